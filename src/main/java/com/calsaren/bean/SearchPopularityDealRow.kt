/*
 * List row holding a deal list plus an initialization flag that starts false.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

import java.util.ArrayList

class SearchPopularityDealRow(viewType: Int) : ViewTypeInfo(viewType) {
    var isInit: Boolean = false
    var dealList: ArrayList<ProductDeal>? = null
}
