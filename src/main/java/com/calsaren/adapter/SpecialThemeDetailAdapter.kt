/*
 * Builds the rows of a theme detail screen: an optional header, then for each rank group an
 * optional rank label and that group's deals packed two to a grid row, and a tab row at the end
 * when tabs apply. rebuild lays out the first page from scratch, and appendRankList adds later
 * pages and announces only the new range. With tabs disabled the screen pages itself: binding the
 * row eleven from the end asks the activity for the next page, and a grid row holding one deal is
 * held back for the next page to fill. The setters only store values, so they must run before
 * rebuild or appendRankList.
 */
package com.calsaren.adapter

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.activity.SpecialThemeDetailActivity
import com.calsaren.adapter.holder.EmptyDealHolder
import com.calsaren.adapter.holder.ListPaddingHolder2
import com.calsaren.adapter.holder.SpecialThemeBottomTabHolder
import com.calsaren.adapter.holder.SpecialThemeDealHolder
import com.calsaren.adapter.holder.SpecialThemeHeaderHolder
import com.calsaren.adapter.holder.SpecialThemeRankHolder
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseDealDelegate
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.EmptyDealRow
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.SpecialThemeGridRow
import com.calsaren.bean.SpecialThemeHeaderRow
import com.calsaren.bean.SpecialThemeRankRow
import com.calsaren.bean.SpecialThemeTabRow
import com.calsaren.bean.SwipeThemeDealListVo
import com.calsaren.bean.SwipeThemeDetailVo

class SpecialThemeDetailAdapter(context: Context) : BaseDealAdapter(context) {
    private var swipeTabList: ArrayList<SwipeThemeDealListVo.SwipeThemeTab>? = null
    private var swipeTheme: SwipeThemeDealListVo.SwipeTheme? = null
    private var rankDealList: ArrayList<SwipeThemeDetailVo.RankDealList>? = null
    private var selectCid: String? = null
    private var logMid: String? = null
    private var tabEnabled: Boolean = false
    private var dealMode: Boolean = false
    private var pendingGridRow: SpecialThemeGridRow? = null

    /**
     * Returns one of two fixed codes, chosen by dealMode alone; the deal is never read.
     */
    override fun getDealScid(deal: ProductDeal?): String? =
        if (dealMode) {
            "105005"
        } else {
            "104046"
        }

    fun appendRankList(_rankDealList: ArrayList<SwipeThemeDetailVo.RankDealList>?) {
        if (_rankDealList != null && _rankDealList.size > 0) {
            // The count before appending is kept so that only the rows added here are announced.
            val itemCount = itemCount
            for (i in 0 until _rankDealList.size) {
                // Only groups ranked 11 or lower get a rank label row; deals in later groups
                // appear without one.
                if (_rankDealList[i].rank <= 11) {
                    val rankRow = SpecialThemeRankRow(VIEW_TYPE_RANK)
                    rankRow.rank = _rankDealList[i].rank
                    addItem(rankRow)
                }
                val deal_list = _rankDealList[i].deal_list
                if (deal_list != null && deal_list.size > 0) {
                    // A half-filled row left over from the previous page goes in front of this page's deals
                    pendingGridRow?.let {
                        if (it.size() > 0) {
                            // The pending row holds at most one deal, because a row that reaches
                            // two deals is added at once. That deal goes to the front of this
                            // group's list, which changes the caller's list, and the loop below
                            // then overwrites its viewRank with this group's rank. The carry also
                            // works between rank groups in the same call, not only between pages.
                            deal_list.add(0, (it.getDeal(0) as ProductDeal?)!!)
                            pendingGridRow = null
                        }
                    }
                    var gridRow = SpecialThemeGridRow(VIEW_TYPE_DEAL)
                    for (item: ProductDeal? in deal_list) {
                        item!!.viewType = VIEW_TYPE_DEAL
                        item.viewRank = _rankDealList[i].rank
                        // Every grid row is tagged with the selected cid and the log mid joined by
                        // an underscore; for example, cid "7" and mid "x" give "7_x".
                        gridRow.billLogMid = "${selectCid}_$logMid"
                        gridRow.addDeal(item)
                        // Deals are paired: with 5 deals, two full rows are added here and one
                        // deal is left in gridRow.
                        if (gridRow.size() == 2) {
                            addItem(gridRow)
                            gridRow = SpecialThemeGridRow(VIEW_TYPE_DEAL)
                        }
                    }
                    if (gridRow.size() > 0) {
                        // With tabs on, a lone deal gets a row of its own. With tabs off, it waits
                        // in pendingGridRow to be merged into the next group or page.
                        if (tabEnabled) {
                            addItem(gridRow)
                        } else {
                            pendingGridRow = gridRow
                        }
                    }
                }
            }
            // This runs on every non-empty page, so each such call can add another tab row after
            // the rows it appended.
            addSwipeTabRow()
            // If no row was added, for example when every group ranks above 11 and has no deals,
            // nothing is announced.
            if (itemCount < this.itemCount) {
                notifyItemRangeInserted(itemCount, this.itemCount - itemCount)
            }
        } else {
            // An empty last page (tabs enabled) still shows the deal the previous page left pending.
            if (tabEnabled && pendingGridRow != null) {
                addItem(pendingGridRow!!)
                pendingGridRow = null
                notifyItemInserted(itemCount - 1)
            }
            // A tab row, when added, is the last row, so a single insert at itemCount - 1 covers
            // it.
            if (addSwipeTabRow()) {
                notifyItemRangeInserted(itemCount - 1, 1)
            }
        }
    }

    fun addSwipeTabRow(): Boolean {
        // A tab row needs tabs enabled, deal mode off and at least four tabs. The result tells
        // callers whether to announce an insert.
        if (tabEnabled && !dealMode && swipeTabList != null && swipeTabList!!.size >= 4) {
            val swipeTabRow = SpecialThemeTabRow(VIEW_TYPE_TAB)
            swipeTabRow.swipeThemeTabList = swipeTabList
            swipeTabRow.selectCid = selectCid
            addItem(swipeTabRow)
            return true
        }
        return false
    }

    fun isDealMode(): Boolean = dealMode

    fun rebuild() {
        clear()
        // Any deal left waiting by earlier appends is dropped, because rebuild starts the grid
        // again from the first deal.
        pendingGridRow = null
        swipeTheme?.let {
            val headerRow = SpecialThemeHeaderRow()
            // A theme whose search keywords are null or empty gets the type that binds the second
            // header layout.
            headerRow.viewType = if ((it.srch_keywords?.size ?: 0) == 0) VIEW_TYPE_HEADER5 else VIEW_TYPE_HEADER
            headerRow.pmid = selectCid
            headerRow.mid = it.mid
            headerRow.theme_desc = it.theme_desc
            headerRow.theme_highlight_word = it.theme_highlight_word
            headerRow.hot_icon_show_yn = it.hot_icon_show_yn
            headerRow.bg_color = it.bg_color
            headerRow.text_color = it.text_color
            headerRow.srch_keywords = it.srch_keywords
            headerRow.view_deal_count = it.view_deal_count
            addItem(headerRow)
        }
        // With no rank groups, the list is the header, an empty message row and possibly the tab
        // row.
        if (rankDealList == null || rankDealList?.size ?: 0 <= 0) {
            val emptyRow = EmptyDealRow(VIEW_TYPE_EMPTY)
            emptyRow.title = context.getString(R.string.txt_theme_deal_empty)
            addItem(emptyRow)
            addSwipeTabRow()
            notifyDataSetChanged()
            return
        }
        val _rankDealList = rankDealList!!
        for (i in 0 until _rankDealList.size) {
            if (_rankDealList[i].rank <= 11) {
                val rankRow = SpecialThemeRankRow(VIEW_TYPE_RANK)
                rankRow.rank = _rankDealList[i].rank
                addItem(rankRow)
            }
            val deal_list = _rankDealList[i].deal_list
            if (deal_list != null && deal_list.size > 0) {
                // Unlike appendRankList, this path always gives a lone leftover deal its own row,
                // whatever the value of tabEnabled.
                var gridRow = SpecialThemeGridRow(VIEW_TYPE_DEAL)
                for (item: ProductDeal? in deal_list) {
                    item!!.viewType = VIEW_TYPE_DEAL
                    item.viewRank = _rankDealList[i].rank
                    gridRow.billLogMid = "${selectCid}_$logMid"
                    gridRow.addDeal(item)
                    if (gridRow.size() == 2) {
                        addItem(gridRow)
                        gridRow = SpecialThemeGridRow(VIEW_TYPE_DEAL)
                    }
                }
                if (gridRow.size() > 0) {
                    addItem(gridRow)
                }
            }
        }
        addSwipeTabRow()
        notifyDataSetChanged()
    }

    override fun getExtraBundle(): Bundle? = null

    fun setDealMode(_dealMode: Boolean) {
        dealMode = _dealMode
    }

    fun setTabEnabled(_tabEnabled: Boolean) {
        tabEnabled = _tabEnabled
    }

    fun setLogMid(_logMid: String?) {
        logMid = _logMid
    }

    fun setSelectCid(_selectCid: String?) {
        selectCid = _selectCid
    }

    override fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, i: Int) {
        super.bindItemViewHolder(holder, i)
        // Paging runs only when tabs are disabled and rank data is present. It is triggered by
        // binding position itemCount - 11, for example position 29 of 40 rows, and only when the
        // context is the detail activity.
        if (!tabEnabled && rankDealList != null && rankDealList?.size ?: 0 != 0 && i == itemCount - 11 && context is SpecialThemeDetailActivity) {
            context.loadNextPage()
        }
    }

    fun setRankDealList(_rankDealList: ArrayList<SwipeThemeDetailVo.RankDealList>?) {
        rankDealList = _rankDealList
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> =
        when (viewType) {
            VIEW_TYPE_HEADER -> SpecialThemeHeaderHolder(this, parent, null, R.layout.holder_special_theme_header)
            VIEW_TYPE_HEADER5 -> SpecialThemeHeaderHolder(this, parent, null, R.layout.holder_special_theme_header_no_hash_tag)
            VIEW_TYPE_RANK -> SpecialThemeRankHolder(this, parent)
            VIEW_TYPE_DEAL -> SpecialThemeDealHolder(this, parent)
            VIEW_TYPE_TAB -> SpecialThemeBottomTabHolder(this, parent)
            VIEW_TYPE_PADDING -> ListPaddingHolder2(this, parent)
            VIEW_TYPE_EMPTY -> EmptyDealHolder(this, parent)
            else -> null
        } as BaseViewHolder<RecyclerItem>

    override fun assignDeal(deal: ProductDeal?) {
        super.assignDeal(deal)
    }

    fun setSwipeTheme(_swipeTheme: SwipeThemeDealListVo.SwipeTheme?) {
        swipeTheme = _swipeTheme
    }

    fun setSwipeTabList(_swipeTabList: ArrayList<SwipeThemeDealListVo.SwipeThemeTab>?) {
        swipeTabList = _swipeTabList
    }

    companion object {
        private const val VIEW_TYPE_HEADER = 1
        private const val VIEW_TYPE_RANK = 2
        private const val VIEW_TYPE_DEAL = 3
        private const val VIEW_TYPE_TAB = 4
        private const val VIEW_TYPE_HEADER5 = 5
        private const val VIEW_TYPE_EMPTY = 202
        private const val VIEW_TYPE_PADDING = 212
    }
}
