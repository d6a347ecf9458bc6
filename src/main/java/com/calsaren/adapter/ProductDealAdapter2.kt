/*
 * Turns deal data into recycler items: an optional top banner, an optional pinned top deal, then
 * deals paired into two-item BestDealRow rows. Themes from themeList go into a row at the rank
 * they name, and the single swap theme is added after the row that reaches its rank. rebuild()
 * clears the items and lays out dealList from scratch, and appendDeals() continues from there for
 * later pages. The two share themeIndex and leftoverRow, so rebuild() must run before
 * appendDeals(). Clicks pick a scid by item kind and hand off to the hosting BaseActivity.
 */
package com.calsaren.adapter

import com.calsaren.activity.ProductFragmentActivity
import com.calsaren.activity.SearchResultActivity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.adapter.holder.BestDealHolder
import com.calsaren.adapter.holder.BestDealLargeHolder
import com.calsaren.adapter.holder.DealListHolder
import com.calsaren.adapter.holder.EmptyDealHolder
import com.calsaren.adapter.holder.ShoppingBoxBannerHolder
import com.calsaren.adapter.holder.SwipeThemeHolder
import com.calsaren.adapter.holder.TopBannerHolder
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseDealDelegate
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.BestCateDealListVo
import com.calsaren.bean.BestDealRow
import com.calsaren.bean.EmptyDealRow
import com.calsaren.bean.LikeStatusData
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.ProductSearchListVo
import com.calsaren.listener.BaseListener
import com.calsaren.listener.TitleProvider
import com.calsaren.util.ImageLoader2
import com.calsaren.util.Logger
import java.io.Serializable

/**
 * The imageLoader argument must be non-null, because the !! throws before the base class receives
 * it.
 */
class ProductDealAdapter2(context: Context, imageLoader: ImageLoader2?) : BaseDealAdapter(context, imageLoader!!), TitleProvider {

    private var listener: BaseListener? = null
    private var dealList: ArrayList<ProductDeal>? = null
    private var themeList: ArrayList<BestCateDealListVo.Theme>? = null
    private var theme: BestCateDealListVo.Theme? = null
    /**
     * Holds an unfilled row (at most one item) from the last layout pass. Its deals are kept out
     * of dealList so the next appendDeals() sees them as new and places them first.
     */
    private var leftoverRow: BestDealRow? = null
    private var emptyState: Boolean = false
    private var hasMore: Boolean = false
    private var spanCount: Int = 0
    private var updateTime: Long = 0
    /**
     * Index into themeList of the next theme still to place, so a theme is not placed again when
     * more pages arrive. rebuild() resets it to 0.
     */
    private var themeIndex: Int = 0
    var clickScid: String? = null
    var billingTodayScid: String? = null
    // The deal a link names (da deal), shown first with its own scid.
    private var topDeal: ProductDeal? = null
    private var topDealPosition = 0

    /**
     * The value is whatever setSpanCount() stored, and 0 until then.
     */
    override fun getCount(): Int {
        return spanCount
    }

    fun setListener(listener: BaseListener?) {
        this.listener = listener
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    override fun getClickScid(obj: Any?): String {
        if (obj is ProductDeal) {
            // Deals in these two hosts go through getDealScid() so that the pinned top deal can
            // get its own scid.
            if (context is ProductFragmentActivity) {
                return getDealScid(obj)
            } else if (context is SearchResultActivity) {
                return getDealScid(obj)
            } else {
                return clickScid ?: ""
            }
        } else if (obj is ProductSearchListVo.ProductBBInfo) {
            return "1420"
        } else if (obj is BestCateDealListVo.ThemeDealInfo) {
            return "1905"
        }
        return ""
    }

    override fun getDealScid(deal: ProductDeal?): String {
        // The top deal never receives a grid rank, so its viewRank stays 0 unless the same deal
        // also appears in dealList.
        if (topDeal != null && topDeal!!.equals(deal) && deal!!.viewRank == 0) {
            return "1109"
        }
        return clickScid ?: ""
    }

    override fun getTitle(): String? {
        return ""
    }

    fun appendDeals(deals: ArrayList<ProductDeal>?) {
        if (deals != null && deals.size != 0) {
            if (dealList == null) dealList = ArrayList()

            // This is the caller's list, not a copy, so any leftover deals are also inserted at
            // the front of the list that was passed in.
            val dealsToAdd = deals

            // Working on a copy means dealList is replaced in one step at the end.
            val currentDealList = ArrayList(dealList!!)
            var index = currentDealList.size
            val leftover = ArrayList<RecyclerItem>()
            if (leftoverRow != null) {
                for (obj in leftoverRow!!.dealList!!) {
                    if (obj is ProductDeal) {
                        // Inserting at index 0 puts the pending half-row's deal ahead of the new
                        // page. Since leftover deals were removed from dealList, the contains
                        // check below lets them through.
                        dealsToAdd.add(0, obj)
                    }
                }
            }

            var addRow = BestDealRow()
            var dealToAdd: ProductDeal?
            for (i in dealsToAdd.indices) {
                dealToAdd = dealsToAdd[i] as ProductDeal?

                if (dealToAdd != null && !currentDealList.contains(dealToAdd)) {
                    if (themeList != null && themeList!!.size > 0) {
                        for (themeIndex in themeIndex until themeList!!.size) {
                            val t = themeList!![themeIndex]

                            // The check runs before the deal is ranked, so a theme with rank 5 is
                            // added when four deals are already placed and fills the 5th slot.
                            // That deal then takes viewRank 5.
                            if (t.rank > 0 && t.rank == index + 1) {
                                t.viewType = THEME
                                addRow.addDeal(t)
                                if (flushRowIfFull(addRow, index)) addRow = BestDealRow()
                                this.themeIndex = themeIndex + 1
                            }
                        }
                    }

                    dealToAdd.viewType = GRID
                    val viewRank = index + 1
                    dealToAdd.viewRank = viewRank
                    currentDealList.add(dealToAdd)
                    addRow.addDeal(dealToAdd)

                    if (flushRowIfFull(addRow, index)) addRow = BestDealRow()

                    // index counts only accepted deals, so a skipped duplicate does not open a gap
                    // in the ranks.
                    index = viewRank
                }

            }

            leftoverRow = null
            // A half-filled row is not shown yet. It is kept for the next page, or for
            // updateEmptyState() to show alone.
            if (addRow.size() > 0) {
                leftoverRow = addRow
                for (o in leftoverRow!!.dealList!!) {
                    currentDealList.remove(o)
                }
            }

            dealList = currentDealList

            // This list is always empty; the rows themselves were already added through
            // flushRowIfFull().
            addItems(leftover)
        }
    }

    // Adds the row once it holds two items; the theme is inserted right after the row that reaches its rank.
    fun flushRowIfFull(addRow: BestDealRow, index: Int): Boolean {
        // The index passed in is the 0-based position of the current deal. A row flushed at index
        // 3 (viewRank 4) adds the swap theme if its rank is 4 or 5.
        if (addRow.size() == 2) {
            addItem(addRow)
            if (theme != null && theme!!.rank > 0 && (index + 1 == theme!!.rank || (index + 2) == theme!!.rank)) {
                theme!!.viewType = SWAP
                addItem(theme!!)
            }
            return true
        }
        return false
    }

    fun rebuild() {
        clear()
        leftoverRow = null

        // bannerImage comes from the base class, and the banner item is added only when it is
        // non-empty.
        if (!TextUtils.isEmpty(bannerImage)) {
            val bannerDeal = RecyclerItem(TOP_BANNER)
            addItem(bannerDeal)
        }

        if (topDeal != null) {
            // Because the top deal comes right after the optional banner, its position is 0 or 1.
            val position: Int = itemCount
            topDealPosition = position
            val deal = topDeal
            deal!!.viewType = DEAL_LIST
            addItem(deal)
        }

        if (dealList != null && dealList!!.size > 0) {
            var row = BestDealRow()
            themeIndex = 0
            for (i in 0 until dealList!!.size) {
                val deal = dealList!![i]
                deal.viewType = GRID
                val viewRank = i + 1
                deal.viewRank = viewRank

                // A first deal marked "Y" is shown alone as a large item and is left out of the
                // row pairing. The next deal therefore starts a new row.
                if (i == 0 && "Y" == deal.big_img_yn) {
                    deal.viewType = BEST_DEAL
                    if (row.size() > 0) {
                        row = BestDealRow()
                    }
                    addItem(deal)
                    continue
                }

                if (themeList != null && themeList!!.size > 0) {
                    for (themeIndex in themeIndex until themeList!!.size) {
                        val t = themeList!![themeIndex]
                        if (t.rank > 0 && t.rank == viewRank) {
                            t.viewType = THEME
                            row.addDeal(t)
                            // A theme that fills the row causes a flush before the deal is added,
                            // so the deal starts the next row.
                            if (flushRowIfFull(row, i)) {
                                row = BestDealRow()
                            }
                            this.themeIndex = themeIndex + 1
                        }
                    }
                }

                row.addDeal(deal)

                if (flushRowIfFull(row, i)) row = BestDealRow()

            }


            if (dealList != null && row.size() > 0) {
                leftoverRow = row
                for (o in leftoverRow!!.dealList!!) {
                    dealList!!.remove(o)
                }
            }

        }

        // When the list is finished, the leftover half-row is shown (or a placeholder) instead of
        // being held back for another page.
        if (emptyState) {
            updateEmptyState()
        }
        notifyDataSetChanged()
    }

    fun setEmptyState(emptyState: Boolean) {
        this.emptyState = emptyState
    }

    fun setDealList(dealList: ArrayList<ProductDeal>?) {
        this.dealList = dealList
    }

    override fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        super.bindItemViewHolder(holder, position)
        // No page is requested once the empty state is set or there are no deals.
        if (emptyState || dealList == null || dealList!!.size == 0) return

        // Request the next page when the item 11 positions before the end is bound
        if (position == itemCount - 11 && listener != null) listener!!.onCancel()
    }

    fun setThemeList(themeList: ArrayList<BestCateDealListVo.Theme>?) {
        this.themeList = themeList
    }

    fun updateEmptyState() {
        emptyState = true
        // Setting the flag here also stops further page requests from bindItemViewHolder().
        val deals = ArrayList<RecyclerItem>()

        if (leftoverRow != null && leftoverRow!!.size() > 0) {
            deals.add(leftoverRow!!)
            addItems(deals)
        } else if (dealList == null || dealList!!.size == 0) {
            deals.add(EmptyDealRow(EMPTY_DEAL))
            addItems(deals)
        } else {
            // When deals exist and no half-row is pending, nothing is added.
            addItems(deals)
        }
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        var holder: BaseViewHolder<*>? = null
        // Items must carry one of these view types. Any other type leaves holder null, and the
        // cast below throws.
        when (viewType) {
            BEST_DEAL -> holder = BestDealLargeHolder(this, parent)
            DEAL_ROW -> holder = BestDealHolder(this, parent)
            SWAP -> holder = SwipeThemeHolder(this, parent)
            DEAL_LIST -> holder = DealListHolder(this, parent)
            TOP_BANNER -> holder = TopBannerHolder(this, parent)
            // Both banner types use the same holder class but a different layout.
            TOP_BANNER_NO_PADDING -> holder = TopBannerHolder(this, parent, R.layout.view_grid_top_banner_no_padding)
            EMPTY_DEAL -> holder = EmptyDealHolder(this, parent)
            SHOPPING_BOX_BANNER -> holder = ShoppingBoxBannerHolder(this, parent)
        }
        @Suppress("UNCHECKED_CAST")
        return holder as BaseViewHolder<RecyclerItem>
    }

    fun setUpdateTime(updateTime: Long) {
        this.updateTime = updateTime
    }

    fun setTheme(theme: BestCateDealListVo.Theme?) {
        this.theme = theme
    }

    fun setSpanCount(spanCount: Int) {
        this.spanCount = spanCount
    }

    override fun getExtraBundle(): Bundle? {
        return null
    }

    override fun sendClick(data: Serializable?, extra0: String?, rank: String, extra2: Boolean, eventVal: String?) {
        Logger.e("%%%% new rank : $rank")
        Logger.e("%%%% new getClickScid(data) : " + getClickScid(data))
        // The deal is passed to the base class only if the data is a ProductDeal, and null is
        // passed otherwise.
        super.assignDeal(data as? ProductDeal)

        if (data is ProductDeal && data.isEpClkSendLog()) {
            logEp(300, data.click_log_url)
        }

        val title = getTitle()
        // The event value is adId only when getTitle() returns "2".
        val evt: String? = if (title != null && "2" == title) adId else null

        (context as BaseActivity).requestWebViewSchemaBasic(getClickScid(data), null, extra0, rank, title, evt, currentKeyword(), extra2, data, false, eventVal, displayType, null, null, sectionTitle)
    }

    fun applyLikeStatus(list: ArrayList<LikeStatusData>?) {
        if (list != null && list.size > 0) {
            val size = list.size
            for (i in 0 until size) {
                val productDeal = list[i].productDeal
                if (dealList == null || !dealList!!.contains(productDeal)) continue

                val index = dealList!!.indexOf(productDeal)

                if (index != -1) {
                    val deal = dealList!![index]

                    // Trace: a current status of 100 takes the incoming status, a different status
                    // becomes 100, and an equal status is left as it is.
                    if (deal.like_status == 100) deal.like_status = list[i].status
                    else if (deal.like_status != list[i].status) deal.like_status = 100
                }
            }
        }

        // This runs even when the list is null or empty.
        notifyDataSetChanged()
    }

    companion object {

        /**
         * View type ids. GRID and THEME mark items that go inside rows and have no holder of their
         * own in createItemViewHolder().
         */
        private const val GRID = 2
        private const val THEME = 3
        private const val BEST_DEAL = 7
        private const val DEAL_ROW = 8
        private const val SWAP = 9
        private const val DEAL_LIST = 14
        private const val EMPTY_DEAL = 16
        private const val SHOPPING_BOX_BANNER = 17
        private const val TOP_BANNER = 100
        private const val TOP_BANNER_NO_PADDING = 102
    }
}
