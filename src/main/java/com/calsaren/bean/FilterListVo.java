/*
 * Filter response: groups, each with an id, a name and options whose fields cover categories,
 * shops, departure dates, delivery types and shop groups. The nested classes are inner, so each
 * level needs an enclosing instance.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;

public class FilterListVo {
	public String code;
	public String msg;
	public String mdate_hhmiss;
	public ArrayList<FilterList> filter_list; 
	
	public class FilterList {
		public int fid;
		public String fname;
		public String filter_keep_cg_cid;
		public ArrayList<Filter> filter_list;
		
		public class Filter {
			public String cg_cid;
			public String codename;
			public String sid;
			public String shop_name;
			public int majoryn;
			public String fd_code;
			public String fd_name;
			public String name;
			public String departure_start_date;
			public String departure_end_date;
			public String delivery_type_code;
			public String delivery_type_name;
			public String shop_group_code;
			public String shop_group_name;
		}
	}
}
