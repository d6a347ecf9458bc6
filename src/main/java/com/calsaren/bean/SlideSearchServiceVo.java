/*
 * Holds a search-service response: a code and a message, a list of search services, a list of best
 * malls, and popup and text fields. The top class and both nested classes implement Serializable.
 * The whole tree can therefore be Java-serialized as long as each list stays a serializable type
 * such as ArrayList.
 */
package com.CalsaRen.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SlideSearchServiceVo implements Serializable {
	public ArrayList<SlideSearchService> slide_search_service_list;
	public String code;
	public String msg;

	public String best_shop_msg;
	public ArrayList<SlideBestMall> slide_best_shopping_mall_list;
	public String search_service_msg;
	public String search_msg;
	
	public String search_service_popup_yn;
	public String search_service_popup_img;
	public String search_service_point_txt;
	
	/**
	 * One search service entry. Point amounts are kept as strings, both as a raw value and as
	 * display text.
	 */
	public static class SlideSearchService implements Serializable {
		public String img_path;
		public String search_service_msg;
		public String search_url;
		public String avail_point;
		public String avail_point_txt;

		public String service_num_id;
		public String service_id;
		public String service_name;
		public String reward_check_domain;
		public String reward_check_param;
		public String webview_script;
	}
	
	/**
	 * One mall entry. It is also Serializable, so the list that holds it can be serialized with
	 * the response.
	 */
	public static class SlideBestMall implements Serializable {
		public String bsshop_id;
		public String img_file;
		public String shop_name;
		public String link_url;
		public String avail_point_txt;
		public String avail_point;
		public String join_cnt;
		public String sid;
	}
}
