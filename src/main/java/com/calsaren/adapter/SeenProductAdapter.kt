/*
 * Shows selectable seen product deals in one of two row styles, chosen by compactMode, which
 * setSpanCount turns on for a span count of 5. dealList is the adapter's own list; setDeals and
 * appendDeals stamp each deal's view type and rank. refreshView rebuilds the shown rows from it,
 * or shows a single empty row. Because view types are stamped when deals arrive, setSpanCount must
 * run before them for compact rows to appear. Deal and selection counts are pushed to the context
 * when it is SeenProductEditActivity.
 */
package com.calsaren.adapter

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calsaren.activity.SeenProductEditActivity
import com.calsaren.adapter.holder.EmptyDealHolder
import com.calsaren.adapter.holder.SelectDealHolder
import com.calsaren.adapter.holder.SelectDealHolder2
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseDealDelegate
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.EmptyDealRow
import com.calsaren.bean.LikeStatusData
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.SelectProductDeal
import com.calsaren.database.helper.SeenItemDbHelper
import com.calsaren.listener.BaseListener
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import java.io.Serializable

/**
 * @param mode 0 - 최근에 본 상품
 */
class SeenProductAdapter(context: Context, list: ArrayList<SelectProductDeal>?, val mode: Int) :
    BaseDealAdapter(context) {
    private var loadMoreListener: BaseListener? = null
    private var dealList: ArrayList<SelectProductDeal>? = null
    private var totalCount: Int = 0
    private var compactMode: Boolean = false
    private var emptyText: String = ""

    /**
     * setDeals runs before any setSpanCount call, so the initial deals always get view type 300.
     */
    init {
        setDeals(list)
        if (dealList != null && context is SeenProductEditActivity) {
            context.setSumCount(dealList!!.size)
        }
    }

    fun setEmptyText(text: String) {
        this.emptyText = text
    }

    fun setLoadMoreListener(listener: BaseListener?) {
        loadMoreListener = listener
    }

    fun setSpanCount(spanCount: Int) {
        assignSpanIndex(spanCount)
        compactMode = (spanCount == 5)
    }

    /**
     * Only a SeenProductEditActivity context receives the count.
     */
    fun updateSelectionCount() {
        var count = 0
        val dataList: java.util.ArrayList<SelectProductDeal>? = dealList
        // A null dealList counts as no selection.
        for (deal in dataList.orEmpty()) {
            if (deal.isSelected) {
                count++
            }
        }
        if (context is SeenProductEditActivity) {
            context.updateSelectionUi(count)
        }
    }

    /**
     * In mode 0 the stored keyword for the deal's did is passed to updateKeyword and "1600" is
     * returned; otherwise "1601" is returned. A null deal or did throws.
     */
    override fun getDealScid(deal: ProductDeal?): String? {
        if (mode == 0) {
            // 최근 본 상품
            val item = SeenItemDbHelper.getItem(context, deal!!.did!!)
            val keyword = item?.keyword ?: ""
            updateKeyword(keyword)
            return "1600"
        }
        return "1601"
    }

    /**
     * Ranks continue after the held deals: with 10 held and 3 appended, the new ranks are 11, 12
     * and 13. A null or empty list changes nothing.
     */
    fun appendDeals(list: ArrayList<SelectProductDeal>?) {
        if (list != null && list.size > 0) {
            if (this.dealList == null) {
                this.dealList = ArrayList()
            }
            val start = this.dealList!!.size + 1
            for (i in list.indices) {
                list[i].viewType = if (this.compactMode) 3 else 300
                list[i].viewRank = start + i
                this.dealList!!.add(list[i])
            }

            addItems(list)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        bindItemViewHolder(holder, position)
    }

    fun clearDeals() {
        dealList?.clear()
        dealList = null
        refreshView()
    }

    /**
     * Deals flagged by isEpClkSendLog also log their click URL before the base click handling
     * runs.
     */
    override fun sendClick(data: Serializable?, code: String?, rank: String, isAd: Boolean, extra: String?) {
        if (data is ProductDeal) {
            if (data.isEpClkSendLog()) {
                logEp(300, data.click_log_url)
            }
        }
        super.sendClick(data, code, rank, isAd, extra)
    }

    fun getDealList(): ArrayList<SelectProductDeal>? {
        return dealList
    }

    /**
     * In compact mode the count is totalCount rather than the number of held deals.
     */
    fun getDealCount(): Int {
        return if (compactMode) {
            totalCount
        } else {
            dealList?.size ?: 0
        }
    }

    override fun getExtraBundle(): Bundle? = null

    /**
     * totalCount moves by the change in size: 50 total with 20 held, replaced by 17, gives 47. The
     * deals are copied but not restamped or redrawn.
     */
    fun replaceDeals(dataList: ArrayList<SelectProductDeal>): Int {
        val oldSize = dealList?.size ?: 0
        val newSize = dataList.size
        totalCount -= (oldSize - newSize)
        dealList = ArrayList(dataList)
        return dealList!!.size
    }

    /**
     * Positions at or beyond itemCount are ignored. The row must be a SelectProductDeal, since it
     * is cast. The count is pushed before the row is redrawn.
     */
    fun setItemSelected(position: Int, selected: Boolean) {
        if (position < itemCount) {
            (getItem(position) as SelectProductDeal).isSelected = selected
            updateSelectionCount()
            notifyItemChanged(position)
        }
    }

    fun refreshSelection() {
        refreshView()
        updateSelectionCount()
    }

    /**
     * Logs the out-link event and a "1306" click track, then records the deal as seen. For
     * type-300 rows, the keyword stored for that deal is passed along.
     */
    override fun handleOutLink(data: Any?) {
        if (data is ProductDeal) {
            (context as BaseActivity).logEvent("상세보기", "아웃링크", null)
            ClickTracker.track(context, "1306", null, data.did, null, null, null, null, null, currentKeyword())
            if (data.viewType == 300) {
                val item = SeenItemDbHelper.getItem(context, data.did!!)
                CouponUtils.saveSeenItem(context, data.did, item?.keyword)
            } else {
                CouponUtils.saveSeenItem(context, data.did)
            }
        }
    }

    /**
     * This uses the same rule as the liked-deal list: a held 100 takes the incoming status, a
     * differing other status becomes 100, and an equal one stays.
     */
    fun updateLikeStatus(likeStatusList: ArrayList<LikeStatusData>?) {
        if (likeStatusList != null && likeStatusList.size > 0) {
            val len = likeStatusList.size
            for (i in 0 until len) {
                val productDeal = likeStatusList[i].productDeal
                if (dealList == null) continue
                dealList?.let { dataList ->
                    if (dataList.contains(productDeal)) {
                        val idx = dataList.indexOf(productDeal)
                        if (idx != -1) {
                            dataList[idx].let {
                                if (it.like_status == 100) {
                                    it.like_status = likeStatusList[i].status
                                } else if (it.like_status != likeStatusList[i].status) {
                                    it.like_status = 100
                                }
                            }
                        }

                    }
                }
            }
        }

        notifyDataSetChanged()
    }

    /**
     * There is no guard here: whenever the row at itemCount - 11 binds, for example position 9 of
     * 20 rows, onCancel is called.
     */
    override fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        super.bindItemViewHolder(holder, position)
        if (position == itemCount - 11) {
            loadMoreListener?.onCancel()
        }
    }

    /**
     * The empty row uses view type 1 and takes emptyText as its title. Deals are added keeping
     * their stamped types.
     */
    fun refreshView() {
        clear()
        if (dealList == null || dealList!!.size <= 0) {
            val emptyList = EmptyDealRow(1)
            emptyList.title = emptyText
            addItem(emptyList)
            notifyDataSetChanged()
        } else {
            addItems(dealList as ArrayList<RecyclerItem>)
            notifyDataSetChanged()
        }
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        val holder: BaseViewHolder<*>? = when (viewType) {
            1 -> EmptyDealHolder(this, parent)
            300 -> SelectDealHolder(this, parent)
            3 -> SelectDealHolder2(this, parent)
            else -> null
        }
        return holder as BaseViewHolder<RecyclerItem>
    }

    fun setTotalCount(count: Int) {
        totalCount = count
        if (context is SeenProductEditActivity) {
            context.setSumCount(totalCount)
        }
    }

    /**
     * A null list keeps whatever dealList already holds and just redraws it. Otherwise only the
     * list is copied: the deals are shared, so the ranks 1 to n and view types stamped here also
     * show in the caller's objects.
     */
    fun setDeals(list: ArrayList<SelectProductDeal>?) {
        if (list == null) {
            refreshView()
            return
        }

        if (this.dealList != null) this.dealList!!.clear()
        this.dealList = ArrayList(list)
        for (i in 0 until this.dealList!!.size) {
            this.dealList!![i].viewType = if (this.compactMode) 3 else 300
            this.dealList!![i].viewRank = i + 1
        }

        refreshView()
    }

    companion object

}
