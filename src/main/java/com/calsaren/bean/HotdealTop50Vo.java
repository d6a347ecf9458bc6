/*
 * Top-50 response: category menu, ranked groups of deals and a deal count; HotdealRankDeal is
 * inner and needs an enclosing instance.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;

public class HotdealTop50Vo {
	public String code;
	public String msg;
	public ArrayList<SwipeSubMenuData> social_top_categoty;
	public ArrayList<HotdealRankDeal> social_top_rank;
	public int deal_cnt;

	public class HotdealRankDeal {
		public int rank;
		public ArrayList<ProductDeal> deal_list;
	}
}
