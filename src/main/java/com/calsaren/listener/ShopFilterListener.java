/*
 * Receives the shop filter data when a filter is applied or reset.
 */
package com.calsaren.listener;

import com.calsaren.bean.ShopFilterData;

public interface ShopFilterListener {
	void onFilterApplied(ShopFilterData data);
	void onFilterReset(ShopFilterData data);
}
