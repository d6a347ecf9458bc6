/*
 * A LinearLayout that can only be built with XML attributes, keeps its Context and starts its
 * paging fields at three columns, seven items, page index zero and page count zero; LinearLayout
 * does all measuring and layout.
 */
package com.calsaren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class ScreenLockPagingView extends LinearLayout {

	private ArrayList<RelativeLayout> pageViews = null;
	private Context context;
	
	private int columnCount = 3;
	private int itemCount = 7;
	private int pageIndex = 0;
	private int pageCount = 0;
	
	public ScreenLockPagingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
	}

	public ScreenLockPagingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		this.context = context;
	}

}
