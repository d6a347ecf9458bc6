/*
 * A row holding a left and a right suggested deal, and either one may be null. The init block
 * fixes the view type and both deals.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class EmptySuggestionDealRow(viewType: Int, leftDeal: ProductDeal?, rightDeal: ProductDeal?) : ViewTypeInfo() {
    var mLeftDeal: ProductDeal? = null
    var mRightDeal: ProductDeal? = null

    init {
        setViewType(viewType)
        mLeftDeal = leftDeal
        mRightDeal = rightDeal
    }
}
