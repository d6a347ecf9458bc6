/*
 * TabPageIndicator subclass that keeps the constructing Context in a field and forwards
 * setCurrentItem unchanged to the library indicator; it adds no other behavior.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.util.AttributeSet;

import com.viewpagerindicator.TabPageIndicator;

public class MyTabPageIndicator extends TabPageIndicator{


	private Context context;
	
	public MyTabPageIndicator(Context context) {
		 super(context);
		 this.context = context;
	}

    public MyTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		 this.context = context;
	}

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
}
