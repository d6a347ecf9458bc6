/*
 * Models a shop list response in which ShopDataVo carries one shop's data on top of FilterItem,
 * and ShopDataDB adds chosung and an isOutherItems flag. ShopDataDB's constructors build full shop
 * rows, rows whose view or filter type is passed up to FilterItem, and name-plus-group rows
 * without a sid. Two ShopDataDB entries are equal when their sids match.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.FilterItem;

import java.util.ArrayList;

public class ShopVo {
	public String code; // 결과코드
	public String msg; // 결과메시지
	public String mdate_hhmiss; // 수집 상점 마지막 변경시간(HHMISS)
	public ArrayList<ShopDataVo> shop_list;

	public static class ShopDataVo extends FilterItem {
		public String sid;
		public String name;
		public int majoryn;
		public long count;                //조건에 해당하는 딜 수
		/**
		 * Defaults to true; ShopDataDB constructors that take an int isSelect, or that set it
		 * explicitly, replace this value.
		 */
		public boolean isSelect = true;
		public String groupCode;

		public ShopDataVo() {}

		public ShopDataVo(int viewType) {
			super(viewType);
		}
	}

	public static class ShopDataDB extends ShopDataVo {
		public String chosung;
		public boolean isOutherItems = false;

		public ShopDataDB(String sid, String name, int majoryn, String chosung, String groupCode, int isSelect) {
			this.sid = sid;
			this.name = name;
			this.majoryn = majoryn;
			this.chosung = chosung;
			this.groupCode = groupCode;
			// Only 1 maps to selected; 0, 2 or -1 all give false.
			this.isSelect = isSelect == 1 ? true : false;
		}

		public ShopDataDB(String sid, String name, int majoryn, String chosung, String groupCode, int isSelect, int viewType) {
			super(viewType);
			this.sid = sid;
			this.name = name;
			this.majoryn = majoryn;
			this.chosung = chosung;
			this.groupCode = groupCode;
			this.isSelect = isSelect == 1 ? true : false;
		}
		
		public ShopDataDB(String sid, String name, int majoryn, String chosung, String groupCode) {
			this.sid = sid;
			this.name = name;
			this.majoryn = majoryn;
			this.chosung = chosung;
			this.groupCode = groupCode;
			this.isSelect = false;
		}

		/**
		 * Leaves sid null and isSelect at the inherited default of true.
		 */
		public ShopDataDB(String name, String groupCode, String chosung, int viewType) {
			super(viewType);
			this.name = name;
			this.groupCode = groupCode;
			this.chosung = chosung;
		}

		public ShopDataDB(String name, String groupCode, int viewType) {
			super(viewType);
			this.name = name;
			this.groupCode = groupCode;
		}

        /**
         * Passes filterType to super as the FilterItem view type; this is the only constructor
         * that also records the deal count.
         */
        public ShopDataDB(String sid, String name, int majoryn, String chosung, int filterType, String groupCode, long count) {
            super(filterType);
            this.sid = sid;
            this.name = name;
            this.majoryn = majoryn;
            this.chosung = chosung;
            this.groupCode = groupCode;
            this.isSelect = false;
            this.count = count;
        }

		public ShopDataDB(String sid, String name, int majoryn, String chosung, int filterType, String groupCode) {
			super(filterType);
			this.sid = sid;
			this.name = name;
			this.majoryn = majoryn;
			this.chosung = chosung;
			this.groupCode = groupCode;
			this.isSelect = false;
		}

		@Override
		public boolean equals(Object obj) {
			// Compares only sid and treats two null sids as equal, so entries with different names
			// or groups still match when their sids agree.
			if (obj instanceof ShopDataDB) {
				String otherSid = ((ShopDataDB) obj).sid;
				return otherSid == null ? sid == null : otherSid.equals(sid);
			} else {
				return false;
			}
		}
	}
}
