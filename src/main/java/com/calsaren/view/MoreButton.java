/*
 * Empty RelativeLayout subclass; the one-argument constructor delegates to the two-argument one
 * with null attributes.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MoreButton extends RelativeLayout {

	private String text = "";
	
	public MoreButton(Context context) {
		this(context, null);
	}
	
	public MoreButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
