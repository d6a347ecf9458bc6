/*
 * Holds a response with a code, a date, a message, a repeat count and a list of package entries.
 * Each entry has a name, a package name and an id.
 */
package com.CalsaRen.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SlideCpiPackageVo {
	public String code;
	public String date;
	public String msg;
	public String repeat_cnt;
	public ArrayList<CpiPackageInfo> cpi_package_info;
	
	public static class CpiPackageInfo implements Serializable {
		public String name;
		public String package_name;
		public String id;
	}
}
