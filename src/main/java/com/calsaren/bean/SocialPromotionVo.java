/*
 * Holds a promotion response. Its list starts empty, and each promotion starts with an empty
 * Partner, so neither needs a null check after construction.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;

public class SocialPromotionVo {

	public String code;
	public String msg;
	public ArrayList<SocialPromotion> social_promotion = new ArrayList<SocialPromotionVo.SocialPromotion>();
	
	public static class SocialPromotion {
		public int pid;
		public Partner partner = new Partner();
		public String tn_img_file;
		public String o_img_path;
	}
	
	public static class Partner {
		public String sid;
		public String sname;
		public String color;
		public String image;
	}
}
