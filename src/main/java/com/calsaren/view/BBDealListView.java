/*
 * DealListView variant whose only change is the layout resource id it returns from
 * getInflateResource; all three constructors delegate to the parent unchanged.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.util.AttributeSet;

public class BBDealListView extends DealListView {

	public BBDealListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public BBDealListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BBDealListView(Context context) {
		super(context);
	}

	@Override
	protected int getInflateResource() {
		return 2131427575;
	}

}
