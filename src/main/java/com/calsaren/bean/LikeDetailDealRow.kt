/*
 * Holds one row's deals in a list that addDeal creates lazily on first use.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class LikeDetailDealRow(viewType: Int) : ViewTypeInfo(viewType) {
    private var mDealList: ArrayList<ProductDeal>? = null

    fun addDeal(productDeal: ProductDeal) {
        if (mDealList == null) {
            mDealList = ArrayList()
        }
        mDealList!!.add(productDeal)
    }

    /**
     * Returns null when no deal was added or position is at or past dealSize; with two deals,
     * getDeal(2) is null.
     */
    fun getDeal(position: Int): ProductDeal? {
        return if (mDealList != null && mDealList!!.size > position) {
            mDealList!![position]
        } else null

    }

    /**
     * Reads 0 until the first addDeal call.
     */
    val dealSize: Int
        get() = mDealList?.size ?: 0
}
