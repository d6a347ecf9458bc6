/*
 * Like status for one deal id, compared by id only.
 */
package com.CalsaRen.bean;

import android.text.TextUtils;

public class LikeStatusData {
	private int status;
	private String did;

	public LikeStatusData(int status, String did) {
		this.status = status;
		this.did = did;
	}

	/**
	 * Same non-empty did means equal whatever the status, e.g. (1,"a") and (0,"a"); an empty or
	 * null did never matches. Other types fall to Object.equals.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof LikeStatusData) {
			if(!TextUtils.isEmpty(did))
				return did.equals(((LikeStatusData) o).did);
			else
				return false;
		}
		return super.equals(o);
	}

	public int getStatus() {
		return status;
	}

	public String getDid() {
		return did;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setDid(String did) {
		this.did = did;
	}

	/**
	 * Builds a new ProductDeal and sets only its did here.
	 */
	public ProductDeal getProductDeal() {
		ProductDeal deal = new ProductDeal();
		deal.did = did;
		return deal;
	}
}
