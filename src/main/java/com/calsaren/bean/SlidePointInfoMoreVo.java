package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

public class SlidePointInfoMoreVo extends BaseItem {
	public String key;
	
	/**
	 * Leaves key null; use the two-argument form to set it.
	 */
	public SlidePointInfoMoreVo(int viewType) {
		super(viewType);
	}
	
	public SlidePointInfoMoreVo(int viewType, String key) {
		super(viewType);
		this.key = key;
	}
}
