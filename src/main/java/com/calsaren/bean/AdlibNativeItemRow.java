/*
 * List row with no data of its own; it only passes its view type to BaseItem.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

public class AdlibNativeItemRow extends BaseItem {

	public AdlibNativeItemRow(int viewType) {
		super(viewType);
	}

}
