/*
 * Renders one row of a two-column deal grid for theme screens and routes taps on each deal. The
 * constructor sizes the row and gives both cells the adapter's image loader. bindItem passes the
 * row to bindDeals, which fills slots 0 and 1, logs impressions and attaches click listeners. Each
 * listener reports clicks, likes and unlikes back to the BaseDealAdapter, then opens the deal
 * through the hosting BaseActivity.
 */
package com.calsaren.adapter.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.adapter.SpecialThemeDetailAdapter
import com.calsaren.adapter.SwipeThemeAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.SpecialThemeGridRow
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils
import com.calsaren.view.NewDealGridView
import com.calsaren.view.NewDealView

class SpecialThemeDealHolder constructor(adapter: BaseRecyclerAdapter, parent: ViewGroup, layout: Int = R.layout.holder_special_theme_deal) : BaseViewHolder<ViewTypeInfo>(adapter, parent, layout) {

    var dealLeft: NewDealGridView = itemView.findViewById<View>(R.id.deal_left) as NewDealGridView
    var dealRight: NewDealGridView = itemView.findViewById<View>(R.id.deal_right) as NewDealGridView

    init {
        applyGridSize()
        // The cast fails at construction unless the adapter is a BaseDealAdapter, which the
        // getAdapter override below also relies on.
        adapter as BaseDealAdapter
        dealLeft.setImageLoader(getDealHelper()!!)
        dealRight.setImageLoader(getDealHelper()!!)
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindDeals(item as SpecialThemeGridRow, position)
    }

    /**
     * A null deal is skipped. Otherwise, when isEpImpSendLog() holds, the deal is flagged with
     * isSendEpLog and its impression URL is logged with code 200.
     */
    fun logImpression(deal: ProductDeal?) {
        if (deal == null) {
            return
        }
        if (deal.isEpImpSendLog()) {
            deal.isSendEpLog = true
            this.adapter.logEp(200, deal.impression_log_url)
        }
    }

    override fun getAdapter(): BaseDealAdapter {
        return super.getAdapter() as BaseDealAdapter
    }

    /**
     * Both cells get half the width left after a 60 dp gap, and the row is that width plus 152 dp
     * tall. For example, on a 1080 px screen where dpToPx gives 180 and 456, itemWidth = (1080 -
     * 180) / 2 = 450 and the row height is 906.
     */
    fun applyGridSize() {
        val gap = CouponUtils.dpToPx(context!!, 60)
        val itemWidth = ((GlobalSettings.getDeviceWidth() - gap) / 2f).toInt()
        itemView.layoutParams.height = itemWidth + CouponUtils.dpToPx(context!!, 152)
        dealLeft.layoutParams.width = itemWidth
        dealRight.layoutParams.width = itemWidth
    }

    /**
     * Slot 0 fills the left cell and slot 1 the right. An empty slot is made INVISIBLE rather than
     * GONE so the cell keeps its space. Its listener is also cleared so a recycled cell cannot act
     * on the deal it showed before.
     */
    fun bindDeals(item: SpecialThemeGridRow, position: Int) {
        super.bindItem(item, position)
        if (item.getDeal(0) != null) {
            dealLeft.visibility = View.VISIBLE
            dealLeft.setDeal(item.getDeal(0) as ProductDeal)
            logImpression(item.getDeal(0) as ProductDeal)
            bindDealClick(dealLeft, item.billLogMid)
        } else {
            dealLeft.visibility = View.INVISIBLE
            dealLeft.setOnDealClickListener(null)
        }
        if (item.getDeal(1) != null) {
            dealRight.visibility = View.VISIBLE
            dealRight.setDeal(item.getDeal(1) as ProductDeal)
            logImpression(item.getDeal(1) as ProductDeal)
            bindDealClick(dealRight, item.billLogMid)
        } else {
            dealRight.visibility = View.INVISIBLE
            dealRight.setOnDealClickListener(null)
        }
    }

    /**
     * The log code and referrer are chosen once, at bind time, from the adapter type and the
     * detail adapter's deal mode. The listener captures them.
     */
    fun bindDealClick(dealView: NewDealGridView, billLogMid: String?) {
        val logCode: String
        val referrer: String?
        if (adapter is SpecialThemeDetailAdapter) {
            if ((adapter as SpecialThemeDetailAdapter).isDealMode()) {
                logCode = "105005"
                referrer = (adapter as SpecialThemeDetailAdapter).keyword
            } else {
                logCode = "104046"
                referrer = null
            }
        } else {
            logCode = if (adapter is SwipeThemeAdapter) "104043" else "104043"
            referrer = null
        }
        dealView.setOnDealClickListener(object : NewDealView.DealListener {
            override fun trackEvent(eventCode: String, did: String?, oid: String?) {
                adapter.startComparePriceDetail(eventCode, did, oid)
            }

            // A click URL, when present, is logged with code 300. The deal is then handed to
            // whichever theme adapter owns it, and the web view request is sent with the chosen
            // log code in both code positions.
            override fun onDealClick(deal: ProductDeal) {
                if (!TextUtils.isEmpty(deal.click_log_url)) {
                    adapter.logEp(300, deal.click_log_url)
                }
                if (adapter is SpecialThemeDetailAdapter) {
                    (adapter as SpecialThemeDetailAdapter).assignDeal(deal)
                } else if (adapter is SwipeThemeAdapter) {
                    (adapter as SwipeThemeAdapter).assignDeal(deal)
                }
                (context as BaseActivity).requestWebViewSchema(
                    logCode,
                    logCode,
                    deal.sid,
                    deal.viewRank.toString(),
                    billLogMid,
                    null,
                    referrer,
                    false,
                    deal,
                    false,
                    deal.oid
                )
            }

            // A null view throws here. The like and unlike calls are passed to the adapter
            // unchanged.
            override fun onLike(view: View?, likeCount: View?, recomCount: Int, did: String?) {
                adapter.likeDeal(view!!, likeCount, recomCount, did)
            }

            override fun onCancelLike(view: View?, likeCount: View?, recomCount: Int, did: String?) {
                adapter.unlikeDeal(view!!, likeCount, recomCount, did)
            }
        })
    }

}
