/*
 * Feedback history response whose entries are list items with question text, optional file URL,
 * answer text, and status and type codes.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

public class FeedbackHistoryVo {
	public String code;
	public String msg;
	public ArrayList<FeedbackHistory> feedback_list;
	
	public static class FeedbackHistory extends BaseItem {
		public String contents;
		public String file_url;
		public String ans_contents;
		public String i_status;
		public String rdate_time;
		public String i_sub_type;
		public String title;
		public String i_type;
		public String iid;
		
		public String answer_yn;
		
		/**
		 * Passes 0 to the base item; the class is static, so it can be created without an outer
		 * instance.
		 */
		public FeedbackHistory() {
			super(0);
		}
	}
}
