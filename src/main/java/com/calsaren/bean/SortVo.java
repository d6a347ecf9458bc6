/*
 * Holds sort options from a response in two lists of SortData, each a code and a name on a
 * FilterItem. SortDataDB adds an int type, which is 0 when not given.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.FilterItem;

import java.util.ArrayList;

public class SortVo {
	public String code;
	public String msg;
	public String mdate_hhmiss;
	public ArrayList<SortData> default_order_list;
	public ArrayList<SortData> shopping_order_list;

	public SortVo() {

	}

	public static class SortData extends FilterItem {
		public String fd_code;
		public String fd_name;

		/**
		 * Uses FilterItem's no-argument constructor, so the view type is whatever that constructor
		 * sets.
		 */
		public SortData(String fd_code, String fd_name) {
			this.fd_code = fd_code;
			this.fd_name = fd_name;
		}

		public SortData(String fd_code, String fd_name, int viewType) {
			super(viewType);
			this.fd_code = fd_code;
			this.fd_name = fd_name;
		}
	}

	public static class SortDataDB extends SortData {
		public int type;

		public SortDataDB(String fd_code, String fd_name) {
			super(fd_code, fd_name);
			type = 0;
		}

		/**
		 * The type is stored as given. No range is checked.
		 */
		public SortDataDB(String fd_code, String fd_name, int type) {
			super(fd_code, fd_name);
			this.type = type;
		}

		public SortDataDB(String fd_code, String fd_name, int type, int viewType) {
			super(fd_code, fd_name, viewType);
			this.type = type;
		}
	}
}
