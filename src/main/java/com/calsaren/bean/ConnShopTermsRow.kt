/*
 * A list row holding a shop list, where isInit marks a list that was set but not yet read.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class ConnShopTermsRow(viewType: Int) : ViewTypeInfo() {
    private var purchaseShopList: ArrayList<PurchaseShop>? = null
    var isInit = true

    /**
     * Returns zero when no list is set.
     */
    val listSize: Int
        get() = if (purchaseShopList != null) purchaseShopList!!.size else 0

    init {
        setViewType(viewType)
    }

    /**
     * Reading clears isInit, so any later read sees the list as already taken.
     */
    fun getPurchaseShopList(): ArrayList<PurchaseShop>? {
        isInit = false
        return purchaseShopList
    }

    fun setPurchaseShopList(purchaseShopList: ArrayList<PurchaseShop>?) {
        isInit = true
        this.purchaseShopList = purchaseShopList
    }
}
