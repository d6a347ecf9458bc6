/*
 * Flattens a theme's ranked deal lists into one ProductDeal list and shows them as deal rows
 * followed by a closing "more" row for the theme. The calls go setDealList and setThemeInfo,
 * optionally setClickSource, then rebuildRows, which clears and refreshes the adapter. A deal
 * click goes to BaseActivity.requestWebViewSchema with the theme id and click source rather than
 * to the base adapter's click handling.
 */
package com.calsaren.adapter

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calsaren.adapter.holder.SwipeThemeDealHolder
import com.calsaren.adapter.holder.SwipeThemeMoreHolder
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseDealDelegate
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.SwipeThemeDetailVo
import com.calsaren.bean.SwipeThemeMoreViewRow
import com.calsaren.util.ImageLoader2
import com.calsaren.util.Logger
import java.io.Serializable

/**
 * imageHelper must be non-null; a null value throws at construction.
 */
class SwipeThemeDetailAdapter(context: Context, imageHelper: ImageLoader2?) : BaseDealAdapter(context, imageHelper!!) {
    private var dealList: ArrayList<ProductDeal>? = null

    private var themeId: String? = null
    private var themeName: String? = null
    private var clickSource: String? = null

    /**
     * Rank groups are concatenated in order, and null or empty deal lists are skipped, so groups
     * of 2 and 3 deals give 5 deals. The list is replaced on every call, so a null or empty
     * rankList leaves no deals.
     */
    fun setDealList(rankList: ArrayList<SwipeThemeDetailVo.RankDealList>?) {
        if (dealList != null) {
            dealList!!.clear()
        }

        dealList = ArrayList()

        if (rankList != null && rankList.size > 0) {
            for (i in rankList.indices) {
                val temp = rankList[i].deal_list

                if (temp != null && temp.size > 0) {
                    dealList!!.addAll(temp)
                }
            }
        }
    }

    fun setClickSource(clickSource: String?) {
        this.clickSource = clickSource
    }

    fun setThemeInfo(mid: String?, name: String?) {
        themeId = mid
        themeName = name
    }

    fun rebuildRows() {
        clear()

        if (dealList != null) {
            val size = dealList!!.size
            if (size > 0) {
                var i = 0
                while (i < dealList!!.size) {
                    // Zero-based here: the five deals above get viewRank 0 to 4, and sendClick
                    // later passes this value as the rank.
                    dealList!![i].viewRank = i
                    dealList!![i].viewType = 1
                    addItem(dealList!![i])
                    i++
                }
            }
        }

        // Added even when there are no deals, so the list always ends with this row carrying the
        // theme id and name.
        val row = SwipeThemeMoreViewRow(2)
        row.mid = themeId
        row.mname = themeName
        addItem(row)

        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BaseViewHolder<RecyclerItem>, i: Int) {
        bindItemViewHolder(holder, i)
    }

    override fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, i: Int) {
        super.bindItemViewHolder(holder, i)
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        val holder: BaseViewHolder<*>? = when (viewType) {
            1 -> SwipeThemeDealHolder(this, parent)
            2 -> SwipeThemeMoreHolder(this, parent)
            else -> null
        }
        return holder as BaseViewHolder<RecyclerItem>
    }

    /**
     * A fixed scid for every deal in this adapter, independent of dealInfo.
     */
    override fun getDealScid(dealInfo: ProductDeal?): String {
        return "105004"
    }

    /**
     * Clicks on anything other than a ProductDeal are dropped, and super.sendClick is not called.
     * The context must be a BaseActivity for the cast.
     */
    override fun sendClick(data: Serializable?, type: String?, rank: String, isFromProduct: Boolean, dealScid: String?) {
        if (data is ProductDeal) {
            this.assignDeal(data)
            Logger.logDebug("%%%% new getClickScid(data) : " + getClickScid(data))
            (context as BaseActivity).requestWebViewSchema(getClickScid(data), getClickScid(data), data.sid, data.viewRank.toString(), themeId, null, clickSource, true, data, false, data.oid)
        }
    }

    override fun getExtraBundle(): Bundle? {
        return null
    }

    companion object
}
