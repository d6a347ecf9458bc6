/*
 * Hot keyword response where each KeywordBean is a list item with keyword, publish time, rank
 * change, rise flag, index and images.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

public class HotKeywordVo {
	public String code;
	public String msg;
	public String publish_time;
	public ArrayList<KeywordBean> keyword_list;
	
	public static class KeywordBean extends BaseItem {
		/**
		 * RANK_CHANGE_UP and RANK_RISE_UP both equal 1, so only the field read tells the meaning.
		 */
		public static final int RANK_CHANGE_UP = 1;
		public static final int RANK_CHANGE_DOWN = -1;
		public static final int RANK_CHANGE_NONE = 0;
		
		public static final int RANK_RISE_UP = 1;
		public static final int RANK_RISE_NOMAL = 0;
		
		public String keyword;
		public String publishTime;
		public int fluctuation;
		public int rank_rise_yn;
		public int idx;
		
		public ArrayList<ImageDeal> imageList;
	}
}
