/*
 * A DealListView variant whose only change is inflating include_bb_deal_list; both constructors
 * pass straight through to DealListView.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import com.CalsaRen.R

/**
 * 뜨핫BBHOT 딜 묶음
 */
class BBDealListView : DealListView {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
    }

    override val inflateResource: Int
        get() = R.layout.include_bb_deal_list
}
