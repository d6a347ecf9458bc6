/*
 * Category screen callbacks, which add to the shared item-change and cancel pair: scroll position
 * and delta, a loaded category, an empty result and a tab selection.
 */
package com.calsaren.listener;

import com.calsaren.bean.CategoryDB;

public interface CategoryListener extends BaseListener {
	void onCategoryScrolled(int lastVisibleItem, int dy);
	void onCategoryLoaded(CategoryDB category);
	void onCategoryEmpty();
	void onCategoryTabSelected(int tabPosition);
}
