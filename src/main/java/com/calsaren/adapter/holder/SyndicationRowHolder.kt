/*
 * Binds a row of up to two syndicated deals, where the second slot can instead show a regular
 * ProductDeal in an optional grid view. The constructor wires image loaders and debounced click
 * listeners to both deal views once and sizes them from the screen width, so bindRow only swaps
 * data and visibility. On a row's first bind, the row marks itself logged and sets the per-type
 * sent flag on a SearchResultAdapter. It then sends one impression per syndication deal. Non-11st
 * deals go to ClickTracker plus the adapter's EP log, while 11st deals go through logImpression
 * with ids chosen by adapter type.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.adapter.ProductListAdapter3
import com.calsaren.adapter.SearchResultAdapter
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.SyndicationDeal
import com.calsaren.bean.SyndicationImpLog
import com.calsaren.bean.SyndicationRow
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.DebouncedClickListener
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.calsaren.view.NewDealGridView
import com.calsaren.view.SyndicationDealView

/**
 * viewType is not stored; it is used only in layoutItems to decide whether the row height is
 * fixed.
 */
class SyndicationRowHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup, layoutId: Int, viewType: Int) : BaseViewHolder<ViewTypeInfo>(adapter, parent, layoutId) {

    val firstDeal: SyndicationDealView = itemView.findViewById(R.id.syndication_deal_1)
    val secondDeal: SyndicationDealView = itemView.findViewById(R.id.syndication_deal_2)
    /**
     * This is null when the layout has no deal_right view, so every grid access is guarded by
     * hasGridView or a safe call.
     */
    val gridView: NewDealGridView? = itemView.findViewById(R.id.deal_right)

    init {
        firstDeal.setImageLoader(dealHelper!!)
        secondDeal.setImageLoader(dealHelper!!)
        bindDealClick(firstDeal)
        bindDealClick(secondDeal)
        layoutItems(viewType)
        if(hasGridView()) {
            gridView?.setAdapter(adapter as BaseDealAdapter)
            gridView?.setImageLoader(dealHelper!!)
        }
    }

    override fun bindItem(item: ViewTypeInfo?, position: Int) {
        bindRow(item as SyndicationRow, position)
    }

    /**
     * Logs only when isEpImpSendLog allows it, setting isSendEpLog before passing code 200 and the
     * deal's impression_log_url to logEp.
     */
    fun sendImpressionLog(deal: ProductDeal?) {
        if(deal == null)
            return

        deal.run {
            if (this.isEpImpSendLog()) {
                this.isSendEpLog = true
                adapter!!.logEp(200, this.impression_log_url)
            }
        }

    }

    override fun getAdapter(): BaseDealAdapter? =
        super.getAdapter() as BaseDealAdapter

    fun layoutItems(viewType: Int) {
        val screenWidth = GlobalSettings.getScreenWidth()
        // Each deal gets half of the screen width that remains after 60 dp. For example, a 1080 px
        // screen with 60 dp as 180 px gives (1080 - 180) / 2.0 = 450. The height is the screen
        // width less 165 dp.
        val max = (screenWidth - CouponUtils.dpToPx(context!!, 60)) / 2.0f
        val w = max.toInt()
        val h = screenWidth - CouponUtils.dpToPx(context!!, 165)

        // Only view type 407 fixes the row height, at 186 dp plus one deal width; other types keep
        // the layout's own height.
        if (viewType == 407) {
            val lp = itemView.layoutParams
            lp.height = CouponUtils.dpToPx(context!!, 186) + w
        }

        firstDeal.setItemWidth(w, h)
        secondDeal.setItemWidth(w, h)

        if(hasGridView()) {
            // The grid gets the same width as one deal, so it can stand in for the second slot.
            gridView!!.layoutParams.width = w
        }
    }

    fun hasGridView(): Boolean {
        return (gridView != null)
    }

    fun bindRow(item: SyndicationRow, position: Int) {
        super.bindItem(item, position)

        if (item.getSyndicationDeal(0) != null) {
            firstDeal.syndicationDeal = item.getSyndicationDeal(0)
        }

        // The second slot shows, in order of preference, a second syndication deal or the row's
        // ProductDeal in the grid, which may also send its EP impression. Otherwise both are
        // hidden.
        if (item.getSyndicationDeal(1) != null) {
            secondDeal.visibility = View.VISIBLE
            setGridVisibility(View.GONE)
            secondDeal.syndicationDeal = item.getSyndicationDeal(1)
        } else if ((item.productDeal != null) && hasGridView()) {
            secondDeal.visibility = View.GONE
            setGridVisibility(View.VISIBLE)
            gridView!!.setDeal(item.productDeal)
            sendImpressionLog(item.productDeal)
        } else {
            secondDeal.visibility = View.GONE
            setGridVisibility(View.GONE)
        }

        // The flag is set before any sending, so rebinding the same row object logs nothing again.
        if(!item.isSendLog) {
            item.isSendLog = true
            if (adapter is SearchResultAdapter) {
                if (item.syndiType == SyndicationDeal.TYPE_SYNDI_11ST) {
                    (adapter as SearchResultAdapter).setSyndicationSendLog(true)
                } else {
                    (adapter as SearchResultAdapter).setEbaySendLog(true)
                }
            }

            // sid!! throws if the keyword is null and the row has a deal whose syndiType is not 1.
            var sid = adapter!!.keyword
            if(item.syndicationDealList != null && item.syndicationDealList!!.size > 0) {
                for(d: SyndicationDeal in item.syndicationDealList!!) {
                    val type = d.syndiType
                    // A null syndiType counts as non-11st and takes the ClickTracker path.
                    if(type == null || type != SyndicationDeal.TYPE_SYNDI_11ST) {
                        // 노출 로그 전송
                        ClickTracker.sendImpressionLog(context!!, "105057", d.productNum ?: "", d.sid
                                ?: "", sid!!, "", d.rank.toString())
                        adapter!!.logEp(200, d.impTrackingUrl)
                    } else {
                        var cid = ""
                        var gid = ""
                        // For SearchResultAdapter only cid is set. For ProductListAdapter3, gid
                        // takes the adapter's default cid and sid is blanked. Because sid is
                        // declared outside the loop, any later non-11st deal in that row then
                        // passes an empty sid to ClickTracker. Other adapters send empty cid and
                        // gid.
                        if(adapter is SearchResultAdapter) {
                            cid = "105053"
                        } else if(adapter is ProductListAdapter3) {
                            gid = adapter!!.defaultCid ?: ""
                            cid = "106012"
                            sid = ""
                        }

                        adapter!!.logImpression(SyndicationImpLog.TYPE_11ST, cid, sid ?: "", gid, d)
                    }
                }
            }
        }
    }

    fun setGridVisibility(visibility: Int) {
        if(hasGridView()) {
            gridView!!.visibility = visibility
        }
    }

    /**
     * Reads the deal from the view at click time, so the listener set once in init follows
     * whichever deal bindRow last assigned. A null rank is sent as "0", and a view with no deal
     * ignores the click.
     */
    class SyndicationDealClickListener(private val view: SyndicationDealView,
                                      private val holder: SyndicationRowHolder) : DebouncedClickListener() {
        override fun onSingleClick(v: View) {
            view.syndicationDeal?.let {
                holder.adapter!!.sendClick(it, it.sid, "${it.rank ?: 0}", true, null)
            }
        }
    }

    fun bindDealClick(view: SyndicationDealView) {
        view.setOnClickListener(SyndicationDealClickListener(view, this))
    }

}
