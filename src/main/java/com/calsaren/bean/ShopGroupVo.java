/*
 * Response listing shop groups by code and name, plus the group list's last change time.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;

public class ShopGroupVo {
	public String code;
	public String msg;
	public String mdate_hhmiss; // 수집 상점 그룹 마지막 변경시간
	public ArrayList<ShopGroupDataVo> shop_group_list;

	public static class ShopGroupDataVo {
		public String code;
		public String name;
	}

	public static class ShopGroupDataDB extends ShopGroupDataVo {
		public String chosung;

		/**
		 * Sets code and name only; chosung stays null until assigned.
		 */
		public ShopGroupDataDB(String code, String name) {
			this.code = code;
			this.name = name;
		}
	}
}
