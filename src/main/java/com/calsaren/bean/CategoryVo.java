/*
 * Holds a status, a timestamp string, a list of top-level categories created empty, and three
 * lists of FilterObject that stay null until assigned. A nested FourDepthCategory holds a
 * category's lists and the selected id and name.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;
import java.util.List;

public class CategoryVo {

	public String code;
	
	public String msg;
	
    public String mdate_hhmiss;
	
	public List<OneDepthCategory> cate_list = new ArrayList<OneDepthCategory>(); // 카테고리

	public ArrayList<FilterObject> search_list;

	public ArrayList<FilterObject> mytown_map_list;

	public ArrayList<FilterObject> mytown_list;

	public static class FourDepthCategory {

		public String cid;

		public String cname;

		public List<String> cate_list;

		public List<String> filter_list;

		public String selectCid;

		public String selectCname;
	}

    public void getJson() {
    }
}
