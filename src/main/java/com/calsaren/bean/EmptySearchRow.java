/*
 * Row for an empty search, holding the searched keyword and a private full-screen flag that stays
 * false until setFullScreen(true) is called.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

public class EmptySearchRow extends BaseItem {
	public String keyword;
	
	private boolean isFullScreen = false;
	
	public EmptySearchRow(int viewType) {
		this.viewType = viewType;
	}
	
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	public boolean isFullScreen() {
		return isFullScreen;
	}
	
	public void setFullScreen(boolean isFullScreen) {
		this.isFullScreen = isFullScreen;
	}
	
}
