/*
 * First child depth of the detail screen; its next depth is ComparePriceDetailChild2Activity.
 */
package com.CalsaRen.activity;

public class ComparePriceDetailChild1Activity extends NewComparePriceDetailActivity {
	
	@Override
	public Class getNextDepthClass() {
		return ComparePriceDetailChild2Activity.class;
	}
}
