/*
 * Holds a review response: code, message, a count and a list of reviews; review_count is a
 * separate field, not derived from the list size.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

public class ProductReviewListVo {

	public	String	code;
	public	String	msg;
	public	int review_count;
	public	ArrayList<ReviewListData> review_list;

	public static class ReviewListData extends BaseItem {

		public String oid;
		public String did;
		public String sid;
		public String review_id;
		public String name;
		public String url;
		public String title;
		public String body;
		public String mall_name;
		public String reg_date;
		public int star_point;

		public boolean isExpanded = false;
	}
}
