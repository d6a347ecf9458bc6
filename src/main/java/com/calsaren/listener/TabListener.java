/*
 * Tab callbacks: a sort check changed within a group, the page moved to a shop with its position,
 * and finishing.
 */
package com.calsaren.listener;

public interface TabListener extends BaseListener {
	void onCheckChanged(int group, String sort, boolean isChecked);
	void onPageMoved(String shopNo, String shopName, int selectedItemPosition);
	void onFinish();
}
