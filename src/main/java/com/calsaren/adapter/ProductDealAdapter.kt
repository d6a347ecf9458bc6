/*
 * Lists ProductDeal entries as single rows drawn by PopularityDealHolder and adds click tracking
 * for deals flagged isBbDeal. setDealList stores the list, and rebuildDealRows copies it into the
 * adapter with one-based ranks. On a bb deal click, sendClick sends a shop click and a
 * BBBillMallData record through ClickTracker, logs an event on the hosting BaseActivity and runs
 * the roulette check. It then hands every click to the base adapter.
 */
package com.calsaren.adapter

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calsaren.adapter.holder.PopularityDealHolder
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseDealDelegate
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.BBBillMallData
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.ProductDeal
import com.calsaren.network.ClickTracker
import com.calsaren.util.RouletteManager
import java.io.Serializable

class ProductDealAdapter(context: Context) : BaseDealAdapter(context) {
    private var dealList: ArrayList<ProductDeal>? = null

    /**
     * A null argument keeps the current list; on the first call that leaves an empty list, so
     * dealList is non-null after any call. The list passed in is stored by reference.
     */
    fun setDealList(items: ArrayList<ProductDeal>?) {
        if (dealList == null) {
            dealList = ArrayList()
        }

        if (items == null) {
            return
        }

        dealList = items
    }

    fun rebuildDealRows() {
        clear()

        if (dealList != null) {
            val size = dealList!!.size
            if (size > 0) {
                var i = 0
                // Each deal gets a one-based viewRank, so the first is 1. Type 100001 is the only
                // type createItemViewHolder handles.
                for (deal in dealList!!) {
                    i++
                    deal.viewRank = i
                    deal.viewType = 100001
                    addItem(deal)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<RecyclerItem>, i: Int) {
        bindItemViewHolder(holder, i)
    }

    /**
     * Every deal uses the base adapter's default scid, whatever dealInfo holds.
     */
    override fun getDealScid(dealInfo: ProductDeal?): String {
        return defaultScid()
    }

    override fun sendClick(data: Serializable?, type: String?, rank: String, isFromProduct: Boolean, dealScid: String?) {
        if (data is ProductDeal) {
            // Only bb deals get the extra tracking, and in that case the context must be a
            // BaseActivity or the cast before logEvent throws.
            if (data.isBbDeal) {
                val itemClickData = ClickShopData("105064", null)
                itemClickData.kwdid = keyword
                ClickTracker.sendClickShop(context, itemClickData)

                (context as BaseActivity).logEvent("가격비교", "상품클릭", null)
                // The record carries the deal's mall deal id and sid together with the keyword,
                // the clicked rank, and ids held by the adapter and its context.
                val cpc = BBBillMallData("1420")
                cpc.mpid = data.mall_deal_id
                cpc.keyword = keyword
                cpc.cur_rank = rank
                cpc.cid = defaultCid
                cpc.s_aids = adId
                cpc.smid = data.sid
                cpc.pmsgid = context.pmsgid
                cpc.alid = context.alid
                cpc.push_type = context.recobellPushType

                ClickTracker.sendBBBillMall(context, cpc)
                RouletteManager.checkRoulette(context)
            }
        }

        // Runs for every click, tracked or not, so the base click handling always follows.
        super.sendClick(data, type, rank, isFromProduct, dealScid)
    }

    override fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, i: Int) {
        super.bindItemViewHolder(holder, i)
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        val holder: PopularityDealHolder? = when (viewType) {
            100001 -> PopularityDealHolder(this, parent)
            else -> null
        }
        return holder as BaseViewHolder<RecyclerItem>
    }

    override fun getExtraBundle(): Bundle? {
        return null
    }

    companion object
}
