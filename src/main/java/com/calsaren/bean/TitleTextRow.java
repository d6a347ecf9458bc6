package com.calsaren.bean;

import com.calsaren.base.ViewTypeInfo;

public class TitleTextRow extends ViewTypeInfo
{
	public String title;
	
	/**
	 * Sets the inherited viewType field directly and does not pass it to a ViewTypeInfo constructor.
	 */
	public TitleTextRow(int viewType) {
		setViewType(viewType);
	}
}
