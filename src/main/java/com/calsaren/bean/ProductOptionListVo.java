/*
 * Holds a response code, message and a list of options, each naming an oid, did and deal name;
 * toString prints the deal name in quotes.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;

public class ProductOptionListVo {

	public	String code;
	public	String msg;
	public	ArrayList<OptionListData> option_list;

	public static class OptionListData {

		public	String oid;
		public	String did;
		public	String dealname;

		@Override
		public String toString() {
			return "OptionListData{" +
					"oid=" + oid +
					", did=" + did +
					", dealname='" + dealname + '\'' +
					'}';
		}
	}
}
