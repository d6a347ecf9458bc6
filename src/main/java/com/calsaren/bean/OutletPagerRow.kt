/*
 * A list row of view type 401 that holds a title, a more flag, deal and brand lists, and two
 * change flags that checkChanged resets to false.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class OutletPagerRow : ViewTypeInfo(401) {

    var title: String? = null
    var moreYn: String? = null
    var dealList: ArrayList<ProductDeal>? = null
    var brandList: ArrayList<OutletBrand>? = null

    var isChanged = true
    var isChangedJjim = false

    fun checkChanged() {
        isChanged = false
        isChangedJjim = false
    }

    /**
     * Empties and drops both lists, then sets isChanged so the row reads as changed; isChangedJjim
     * is left as it is.
     */
    fun clear() {

        dealList?.let { it.clear() }
        dealList = null

        brandList?.let { it.clear() }
        brandList = null

        isChanged = true
    }

    /**
     * Only dealList counts here, so a row with brands but no deals is still empty.
     */
    fun isEmpty() : Boolean {
        return dealList == null || dealList!!.size == 0
    }

}
