/*
 * Feedback type response forming a tree: each FeedbackType has a code and a name and may hold
 * child types in subCodeList.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;

public class FeedbackTypeVo {
	public static final String SERVICE_COOCHA = "H";
	public static final String SERVICE_COOCHA_MALL = "G";
	public static final String SERVICE_COOCHA_SLIDE = "F";
	
	public String code;
	public String msg;
	public ArrayList<FeedbackType> feedback_type;
	
	public static class FeedbackType {
		public String cg_cid;
		public String codename;
		
		public ArrayList<FeedbackType> subCodeList;
	}
}
