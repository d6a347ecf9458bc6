/*
 * ScrollView that caps its own measured height. After the normal measure pass, a height above
 * maxHeight is replaced by maxHeight and the width is kept. setMaxHeight stores the cap and turns
 * the check on.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MaxHeightScrollView extends ScrollView {
	private boolean enabled = true;
	private int maxHeight;
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    if(enabled) {
		    int width = getMeasuredWidth();
		    int height = getMeasuredHeight();
		    // Example: a measured height of 900 px with maxHeight 600 is reported as 600; a
		    // measured 400 stays 400.
		    if(height > maxHeight)
		    {
		    	setMeasuredDimension(width, maxHeight);
		    }
	    }
	}

	public void setMaxHeight(int maxHeight) {
	    enabled = true;
	    this.maxHeight = maxHeight;
	}
	
	public MaxHeightScrollView(Context context) {
		super(context);
	}

	public MaxHeightScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}
	
}
