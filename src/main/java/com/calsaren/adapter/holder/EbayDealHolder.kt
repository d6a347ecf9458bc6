/*
 * Shows one eBay deal per recycler row and logs its first display. The holder finds the deal view
 * once and wires it to the adapter and image loader. Each bind sizes the view, rewires it and
 * passes it the deal. The first bind of a row that has a deal marks the row as logged, then sends
 * a click-tracker event and an impression log through the linked adapter.
 */
package com.calsaren.adapter.holder

import android.view.ViewGroup

import com.CalsaRen.R
import com.calsaren.adapter.SyndicationAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.EbayDealRow
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.calsaren.view.EbayDealView

class EbayDealHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) :
    BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_ebay_deal) {

    private val ebayDealView: EbayDealView

    init {
        itemView.let {
            ebayDealView = it.findViewById(R.id.view_deal)
        }
        ebayDealView.setAdapter(getAdapter())
        ebayDealView.setImageLoader(getAdapter().imageLoader)
    }

    override fun getAdapter(): SyndicationAdapter {
        return super.getAdapter() as SyndicationAdapter
    }

    override fun bindItem(info: ViewTypeInfo, position: Int) {
        bindDeal(info as EbayDealRow, position)
    }

    fun bindDeal(item: EbayDealRow, position: Int) {
        super.bindItem(item, position)

        // Half of the screen width after 120dp is removed. For example, a 1080px screen where
        // 120dp is 360px gives (1080 - 360) / 2 = 360px.
        val viewWidth = (GlobalSettings.getScreenWidth() - CouponUtils.dpToPx(context!!, 120)) / 2
        ebayDealView.setViewWidth(viewWidth)
        ebayDealView.setAdapter(adapter)
        ebayDealView.setImageLoader(getAdapter().imageLoader)
        ebayDealView.setDeal(item.deal)
        // The row is marked before the linked adapter is checked, so a row first bound without a
        // linked adapter is never logged on later binds. Null productNum or sid are sent as empty
        // strings.
        if (!item.isSendLog && item.deal != null) {
            item.isSendLog = true
            val productNum = item.deal!!.productNum
            val sid = item.deal!!.sid
            val rank = item.viewRank
            val impUrl = item.deal!!.impTrackingUrl
            val screenName = adapter.pageCid
            if (adapter.getLinkedAdapter() != null) {
                ClickTracker.track(context!!, "105057", productNum?:"", sid?:"", screenName!!, "", rank.toString())
                adapter.getLinkedAdapter()!!.logEp(200, impUrl)
            }
        }
    }
}
