package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

/**
 * Selectable row that passes the fixed view type 2 to ViewTypeInfo and stores the chosen tab.
 */
class Top100ShopCategorySelectRow : ViewTypeInfo(2) {
	var selectTab: Int = 0

	companion object {
		const val SHOP = 0
		const val CATEGORY = 1
	}
}
