/*
 * Keeps all outlet deal behaviour, including sizing and image loading, and only swaps the inflated
 * layout for the pager variant.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import com.CalsaRen.R

class OutletPagerDealView : OutletDealView {

    override val inflateResource: Int
        get() = R.layout.include_outlet_pager_deal

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
            : super(context, attrs, defStyle)
}
