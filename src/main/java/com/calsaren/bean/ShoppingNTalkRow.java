/*
 * Row holding a list of ShoppingNTalk items plus the selected category id and tab position.
 * addData creates the list on first use, while size and getItem treat a missing list as empty.
 */
package com.CalsaRen.bean;

import android.text.TextUtils;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

public class ShoppingNTalkRow extends BaseItem {
	public ArrayList<ShoppingNTalkVo.ShoppingNTalk> 	mShoppingNTalks;
	public String	mSelectCid;		//사용자가 선택한 카테고리
	public String 	mSelectTabPosition;

	public ShoppingNTalkRow(int viewType) {
		super(viewType);
	}

	public void addData(ShoppingNTalkVo.ShoppingNTalk shoppingNTalk) {
		if(mShoppingNTalks == null){
			mShoppingNTalks = new ArrayList<ShoppingNTalkVo.ShoppingNTalk>();
		}

		mShoppingNTalks.add(shoppingNTalk);
	}

	public ArrayList<ShoppingNTalkVo.ShoppingNTalk> getData() {
		return mShoppingNTalks;
	}

	public ShoppingNTalkVo.ShoppingNTalk getItem(int position){
		// Returns null once position reaches size(), which covers every position when no list
		// exists.
		if(position < size()){
			return mShoppingNTalks.get(position);
		}
		return null;
	}

	public String getSelectCid() {
		return mSelectCid;
	}

	public String getSelectTabPosition() {
		// Falls back to "1" when the stored position is null or empty.
		return !TextUtils.isEmpty(mSelectTabPosition) ? mSelectTabPosition : "1";
	}

	public void setData(ArrayList<ShoppingNTalkVo.ShoppingNTalk> data){
		this.mShoppingNTalks = data;
	}

	public void setSelectCid(String selectCid) {
		this.mSelectCid = selectCid;
	}

	/**
	 * Stores the tab position that the no-argument getSelectTabPosition returns.
	 */
	public void getSelectTabPosition(String tabPosition) {
		this.mSelectTabPosition = tabPosition;
	}

	public int size(){
		return mShoppingNTalks != null ? mShoppingNTalks.size() : 0;
	}
}
