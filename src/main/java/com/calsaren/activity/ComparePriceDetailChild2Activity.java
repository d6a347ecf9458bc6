/*
 * Second child depth of the detail screen; its next depth is NewComparePriceDetailActivity.
 */
package com.CalsaRen.activity;

public class ComparePriceDetailChild2Activity extends NewComparePriceDetailActivity {
	
	@Override
	public Class getNextDepthClass() {
		return NewComparePriceDetailActivity.class;
	}
}
