package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

/**
 * A quick filter chip: viewType picks the chip (100 sort, 101 free shipping, 102 shop, 103 category,
 * 104 price range), type is the filter code it stands for (-1 for the sort chip).
 */
class FilterQuickRow(viewType: Int, val type: Int) : ViewTypeInfo(viewType)
