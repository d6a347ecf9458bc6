/*
 * Holds a list of YouTube banner entries and the view type given at construction.
 */
package com.CalsaRen.bean;

import com.CalsaRen.adapter.BaseItem;

import java.util.ArrayList;

public class YoutubeBannerItem  extends BaseItem{

	public ArrayList<ProductListVo.YouTubeBannerData> youtube_banner_list;
	
	public YoutubeBannerItem(int viewType){
		this.viewType = viewType;
	}
	
}
