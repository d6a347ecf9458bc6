/*
 * Holds the sliding menu's category response: best categories, a today's-pick group and main
 * categories, each main category with its own sub-categories. BestCateDB extends BestCategory with
 * one filter string and a constructor that fills in all fields.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;

public class SlidingMenuCategoryVo {
	public String code;
	public String msg;
	public ArrayList<BestCategory> best_cate_list;
	public TodayPickCategory todays_pick_cate_list;
	public ArrayList<MainCategory> main_cate_list;

	public static class MainCategory {
		public String mid;
		public String title;
		public ArrayList<Category> cate_list;

		public static class Category {
			public String cid;
			public String cname;
		}
	}

	public static class TodayPickCategory {
		public DefaultSelected default_selected;
		public ArrayList<TodayPickCategoryDB> swipe ;
		public TodayPickCategoryDB fixed;
	}

	public static class DefaultSelected {
		public String cid;
	}

	public static class BestCategory {
		public String cid;
		public String cname;
		public String image_path;
		public String image_name;
		/**
		 * Starts at 0, so a best category built without a count reads as zero.
		 */
		public double count = 0;
		public ArrayList<String> filter_list;
	}

	public static class BestCateDB extends BestCategory {
		public String filter;

		public BestCateDB() {
		}

		/**
		 * Sets the inherited fields as well. filter_list stays null because this constructor never
		 * touches it.
		 */
		public BestCateDB(String cid, String cname, String image_path, String image_name, String filter, double count) {
			this.cid = cid;
			this.cname = cname;
			this.image_path = image_path;
			this.image_name = image_name;
			this.filter = filter;
			this.count = count;
		}
	}
}
