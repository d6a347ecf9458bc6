/*
 * Mall list response; each MallDataDB pairs an smid with a name and starts out selected.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;

public class MallVo {

	public String code;
	public String msg;
	public String mdate_hhmiss;
	public ArrayList<MallDataDB> mall_list;

	public static class MallDataDB {

		public boolean isSelect = true;
		public String smid;
		public String name;

		public MallDataDB(String smid, String name) {
			this.smid = smid;
			this.name = name;
		}
	}

}
