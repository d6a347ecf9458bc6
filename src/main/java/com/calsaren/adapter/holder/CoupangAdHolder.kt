/*
 * Binds a CoupangAdRow into a CoupangDealView inside a search result list. Construction wires the
 * view to the SearchResultAdapter and the base holder's dealHelper. Each bind sets the row's top
 * margin from the adapter's display type and the previous row, then passes the display width and
 * the row to the view.
 */
package com.calsaren.adapter.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.adapter.SearchResultAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.CoupangAdRow
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils
import com.calsaren.view.CoupangDealView

class CoupangAdHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup, private val keyword: String)
    : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_coupang_deal_ad_holder) {

    private var dealView: CoupangDealView = itemView.findViewById(R.id.view_deal)

    /**
     * getAdapter() casts, so the adapter must be a SearchResultAdapter or construction fails.
     */
    init {
        dealView.adapter = getAdapter()
        dealView.imageLoader = dealHelper
    }
    /**
     * A non-CoupangAdRow item throws ClassCastException here.
     */
    override fun bindItem(info: ViewTypeInfo?, position: Int) {
        val item = info as CoupangAdRow
        bindAd(item, position)
    }

    override fun getAdapter(): SearchResultAdapter {
        return super.getAdapter() as SearchResultAdapter
    }

    private fun bindAd(item: CoupangAdRow, position: Int) {
        super.bindItem(item, position)

        val params = itemView.layoutParams as RecyclerView.LayoutParams
        // The margin is recalculated on every bind because recycled holders keep the previous
        // row's margin. A displayType of 1 gives 0dp. A row after one whose view type is 410 also
        // gives 0dp. Every other case gives 8dp, including position 0 when displayType is not 1.
        if (adapter.displayType == 1) {
            params.topMargin = CouponUtils.dpToPx(context, 0)
        } else if(position > 0 && adapter.getItem(position - 1).getViewType() == 410) {
            params.topMargin = CouponUtils.dpToPx(context, 0)
        } else {
            params.topMargin = CouponUtils.dpToPx(context, 8)
        }

        // The width is pushed before setDeal, so the view can lay out the new deal against the
        // current display width.
        val width = GlobalSettings.getDisplayWidth()
        dealView.setViewWidth(width)
        dealView.setDeal(item)
    }

}
