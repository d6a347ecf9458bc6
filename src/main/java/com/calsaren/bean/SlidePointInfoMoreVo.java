/*
 * A ViewTypeInfo row with an optional key string. The one-argument constructor leaves key null.
 */
package com.calsaren.bean;

import com.calsaren.base.ViewTypeInfo;

public class SlidePointInfoMoreVo extends ViewTypeInfo {
	public String key;
	
	public SlidePointInfoMoreVo(int viewType) {
		super(viewType);
	}
	
	public SlidePointInfoMoreVo(int viewType, String key) {
		super(viewType);
		this.key = key;
	}
}
