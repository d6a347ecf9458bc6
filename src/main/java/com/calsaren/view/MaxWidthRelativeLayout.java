/*
 * RelativeLayout that clamps its measured size between optional minimum and maximum widths and
 * heights. The limits come from styled attributes when the view is inflated from XML, or from the
 * setters, and a limit of 0 or less is ignored. onMeasure runs the normal measure first, then
 * applies the maxima, then the minima, and reports a new size only when one side changed.
 * enableMaxSize is switched on by every constructor and turns the clamping off when false.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.CalsaRen.R;

public class MaxWidthRelativeLayout extends RelativeLayout {

	private int maxWidth;
	private int minWidth;
	private int maxHeight;
	private int minHeight;
	private boolean enableMaxSize;
	
	public int getMaxHeight() {
		return maxHeight;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public int getMinHeight() {
		return minHeight;
	}

	public int getMinWidth() {
		return minWidth;
	}

	public boolean isEnableMaxSize() {
		return enableMaxSize;
	}

	public void setEnableMaxSize(boolean enableMaxSize) {
		this.enableMaxSize = enableMaxSize;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}

	public void setMinWidth(int minWidth) {
		this.minWidth = minWidth;
	}

	public MaxWidthRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	    readAttributes(context, attrs);
		enableMaxSize = true;
	}

	public MaxWidthRelativeLayout(Context context) {
		super(context);
		enableMaxSize = true;
	}

    /**
     * Reads the four limits by styleable index, each defaulting to 0, meaning no limit; the
     * TypedArray is recycled once read.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
    	TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxWidthRelativeLayout);
    	maxWidth = (int) typedArray.getDimensionPixelSize(1, 0);
    	maxHeight = (int) typedArray.getDimensionPixelSize(0, 0);
    	minWidth = (int) typedArray.getDimensionPixelSize(3, 0);
    	minHeight = (int) typedArray.getDimensionPixelSize(2, 0);
    	typedArray.recycle();
    }	
    
	public MaxWidthRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    readAttributes(context, attrs);
	    enableMaxSize = true;
	}    	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(enableMaxSize)
	    {
		    int width = getMeasuredWidth();
		    int height = getMeasuredHeight();
		    int newWidth = width;
		    int newHeight = height;
		    
		    if(maxWidth > 0 && maxWidth < newWidth)
		    {
		    	newWidth = maxWidth;
		    }
		    if(maxHeight > 0 && maxHeight < newHeight)
		    {
		    	newHeight = maxHeight;
		    }
		    // Minima are applied after maxima, so a minimum wins when the two conflict: a measured
		    // width of 500 with maxWidth 300 and minWidth 400 becomes 300, then 400.
		    if(minWidth > 0 && minWidth > newWidth)
		    {
		    	newWidth = minWidth;
		    }
		    if(minHeight > 0 && minHeight > newHeight)
		    {
		    	newHeight = minHeight;
		    }
		    // When neither side changed, setMeasuredDimension is skipped and the inherited
		    // measurement stays in place.
		    if(width != newWidth || height != newHeight)
		    {
		    	setMeasuredDimension(newWidth, newHeight);
		    }

	    }
	}	
	

}
