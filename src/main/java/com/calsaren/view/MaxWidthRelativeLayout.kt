/*
 * RelativeLayout that clamps its own measured size between optional minimum and maximum widths and
 * heights. Both constructors read these bounds from XML attributes, and the public properties can
 * change them later. Setting enableMaxSize to false turns all clamping off.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.CalsaRen.R
import com.calsaren.StyleableAttrIds

/**
 * Description: Maximum 크기를 지정할수 있는 레이아웃.
 */

class MaxWidthRelativeLayout : RelativeLayout {
	var maxWidth = 0
	var maxHeight = 0
	var minWidth = 0
	var minHeight = 0
	var enableMaxSize = true

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
		loadAttributes(context, attrs)
	}

	constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		loadAttributes(context, attrs)
	}

	private fun loadAttributes(context: Context, attrs: AttributeSet?) {
		val typedAttributes = context.obtainStyledAttributes(attrs, StyleableAttrIds.MaxWidthRelativeLayout)
		// A missing attribute defaults to 0, which means no limit for that bound.
		maxWidth = typedAttributes.getDimensionPixelSize(R.styleable.MaxWidthRelativeLayout_mw_maxWidth, 0)
		maxHeight = typedAttributes.getDimensionPixelSize(R.styleable.MaxWidthRelativeLayout_mw_maxHeight, 0)
		minWidth = typedAttributes.getDimensionPixelSize(R.styleable.MaxWidthRelativeLayout_mw_minWidth, 0)
		minHeight = typedAttributes.getDimensionPixelSize(R.styleable.MaxWidthRelativeLayout_mw_minHeight, 0)
		typedAttributes.recycle()
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)
		if (enableMaxSize) {
			// These locals shadow the View's measuredWidth and measuredHeight; the right-hand side
			// still reads the values from super.onMeasure.
			val measuredWidth = 
				if (maxWidth > 0 && maxWidth < measuredWidth) maxWidth else measuredWidth
			val measuredHeight = if (maxHeight > 0 && maxHeight < measuredHeight) maxHeight else measuredHeight

			var finalMeasuredWidth = measuredWidth
			var finalMeasuredHeight = measuredHeight

			// Minimums apply after maximums, so a minimum wins: a measured 400 with maxWidth 300
			// gives 300, and a minWidth of 350 then raises it to 350.
			if (minWidth > 0 && minWidth > finalMeasuredWidth) {
				finalMeasuredWidth = minWidth
			}

			if (minHeight > 0 && minHeight > finalMeasuredHeight) {
				finalMeasuredHeight = minHeight
			}

			// Only this container's size changes; children keep the sizes super.onMeasure gave
			// them.
			if (this.measuredWidth != finalMeasuredWidth || this.measuredHeight != finalMeasuredHeight) {
				setMeasuredDimension(finalMeasuredWidth, finalMeasuredHeight)
			}
		}
	}
}
