/*
 * Carries a review list response: code, message, a review count kept as a string, and Review
 * items.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

public class CompareReviewListVo {
    
    public String code;
    public String msg;
    public String review_count;
    public ArrayList<Review> review_list;
    
	public static class Review extends BaseItem {
	    public String did; 
	    public String sid;
	    public String name;
	    public String title;
	    public String url;
	    public String body;
	    public String reg_date;
	    public int star_point;
	    public String oid; 
	    public String review_id;
        public String mall_name; 
	    
	    /**
	     * Starts false for every new Review and is not part of the review data itself.
	     */
	    public boolean isExpanded = false;
	}

}
