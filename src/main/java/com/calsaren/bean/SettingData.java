/*
 * Bundles the slide menu's selections: four Integer-keyed string maps, a map of ShopAddData by
 * String key, and a position array.
 */
package com.CalsaRen.bean;

import java.util.HashMap;

/**
 * 
 * 슬라이드 메뉴 선택 관련 데이터 저장용
 */
public class SettingData {
	public HashMap<Integer, String> localParam;
	public HashMap<Integer, String> categoryParam;
	public HashMap<Integer, String> sortParam;
	public HashMap<Integer, String> optionParam;
	public HashMap<String, ShopAddData> shopParam;
	public int[] position;

	/**
	 * Stores each argument by reference, so later changes to the caller's maps or array show
	 * through this object.
	 */
	public SettingData(HashMap<Integer, String> localParam, HashMap<Integer, String> categoryParam, HashMap<Integer, String> sortParam, HashMap<Integer, String> optionParam,
			HashMap<String, ShopAddData> shopParam, int[] position) {
		this.localParam = localParam;
		this.categoryParam = categoryParam;
		this.sortParam = sortParam;
		this.optionParam = optionParam;
		this.shopParam = shopParam;
		this.position = position;
	}

	public static class ShopAddData {
        public int		section;
		public String 	sid;
		public String 	name;
		/**
		 * A new ShopAddData counts as selected until isSelect is cleared.
		 */
		public boolean 	isSelect = true;
	}
}
