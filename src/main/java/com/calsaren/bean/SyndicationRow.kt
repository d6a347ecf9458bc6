/*
 * A list row of syndicated deals for one product, with the view type applied through setViewType
 * at construction.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class SyndicationRow(viewType: Int) : ViewTypeInfo() {
    var isSendLog: Boolean = false
    var productDeal: ProductDeal? = null
    var syndiType: Int = SyndicationDeal.TYPE_SYNDI_11ST
    var syndicationDealList: ArrayList<SyndicationDeal>? = null
    var isInit: Boolean = false

    init {
        setViewType(viewType)
    }

    /**
     * Returns null when the list is missing or index is at or past its size.
     */
    fun getSyndicationDeal(index: Int): SyndicationDeal? {
        return if (syndicationDealList != null && syndicationDealList!!.size > index)
            syndicationDealList!![index]
        else null
    }
}
