/*
 * Excluded-mall list response; mall_list starts empty, not null.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;

public class ExclusionMallVo {
	public String code;
	public String msg;
	public ArrayList<MallData> mall_list;
	
	public ExclusionMallVo() {
		mall_list = new ArrayList<MallData>();
	}
	
	/**
	 * Each call makes a fresh MallData and overwrites the held one; the new object is not added to
	 * mall_list.
	 */
	public MallData getMallData() {
		mMallData = new MallData();
		return mMallData;
	}
	
	private MallData mMallData;
}
