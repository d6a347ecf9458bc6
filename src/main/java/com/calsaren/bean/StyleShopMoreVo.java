/*
 * Response for a view-more page: status fields, titles, the deal count as text, and sub-category,
 * filter and deal lists.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;

public class StyleShopMoreVo
{
	public String							code;
	public String							msg;
	public String							view_more_title;
	public String							deal_list_title;
	public String							deal_count;
	public ArrayList<StyleShopVo.StyleShopCategory>		sub_cate_list;
	public ArrayList<SortVo.SortDataDB>		filter_list;
	public ArrayList<StyleShopVo.StyleShopDeal>	deal_list;
}
