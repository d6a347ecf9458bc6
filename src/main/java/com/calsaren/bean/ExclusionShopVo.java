/*
 * Excluded-shop list response: shop_list starts empty, and getShopData returns a new ShopData on
 * each call without adding it to the list.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;

public class ExclusionShopVo {
	public String code;
	public String msg;
	public ArrayList<ShopData> shop_list;
	
	public ExclusionShopVo() {
		shop_list = new ArrayList<ShopData>();
	}
	
	public ShopData getShopData() {
		mShopData = new ShopData();
		return mShopData;
	}
	
	private ShopData mShopData;
}
