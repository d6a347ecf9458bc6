/*
 * Builds the rows of a theme list screen: an optional top tab row, then one numbered header row
 * per theme, or a single empty row when there are no themes. rebuildList starts over and restarts
 * the numbering, while appendHeaders adds more themes and continues it. headerList keeps every
 * theme appended so far, and both the numbering and the paging check read it. When hasMoreData is
 * false, binding the row eleven from the end asks the activity to reload its current page.
 */
package com.calsaren.adapter

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.activity.SpecialThemeListActivity
import com.calsaren.adapter.holder.EmptyDealHolder
import com.calsaren.adapter.holder.SpecialThemeHeaderHolder
import com.calsaren.adapter.holder.SpecialThemeTopTabHolder
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseDealDelegate
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.EmptyDealRow
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.SpecialThemeHeaderRow
import com.calsaren.bean.SpecialThemeTabRow
import com.calsaren.bean.SwipeThemeDealListVo

class SpecialThemeListAdapter(context: Context) : BaseDealAdapter(context) {
    private var tabList: ArrayList<SwipeThemeDealListVo.SwipeThemeTab>? = null
    private var headerList: ArrayList<SwipeThemeDealListVo.SwipeTheme>? = null
    private var selectCid: String? = null
    private var hasMoreData: Boolean = false

    /**
     * No deal code is supplied for any deal.
     */
    override fun getDealScid(data: ProductDeal?): String? {
        return null
    }

    fun appendHeaders(headers: ArrayList<SwipeThemeDealListVo.SwipeTheme>?) {
        if (headers != null && headers.size > 0) {
            if (headerList == null) headerList = ArrayList()

            // A copy is extended and swapped in after the loop, so headerList itself is not
            // modified while the rows are built.
            val newList = ArrayList<SwipeThemeDealListVo.SwipeTheme>(
                headerList!!
            )
            var pos = 0

            val itemCount = itemCount
            // Numbering continues from the themes already held: with 3 stored and 2 new, the new
            // rows get viewRank 4 and 5.
            pos = newList.size
            for (i in 0 until headers.size) {
                pos++
                newList.add(headers[i])
                val viewHolder = SpecialThemeHeaderRow(VIEW_TYPE_HEADER)
                viewHolder.viewRank = pos
                viewHolder.mid = headers[i].mid
                viewHolder.mname = headers[i].mname
                viewHolder.theme_desc = headers[i].theme_desc
                viewHolder.theme_highlight_word = headers[i].theme_highlight_word
                viewHolder.hot_icon_show_yn = headers[i].hot_icon_show_yn
                viewHolder.bg_color = headers[i].bg_color
                viewHolder.text_color = headers[i].text_color
                viewHolder.srch_keywords = headers[i].srch_keywords
                viewHolder.view_deal_count = headers[i].view_deal_count
                addItem(viewHolder)
            }
            headerList = newList
            // An insert is announced only when the row count grew, and it starts at the old count.
            if (itemCount < this.itemCount) {
                notifyItemRangeInserted(itemCount, this.itemCount - itemCount)
            }
        }
    }

    fun rebuildList(headers: ArrayList<SwipeThemeDealListVo.SwipeTheme>?) {
        clear()
        // A tab row is added only when there are at least four tabs; it goes first and is flagged
        // isBottomPadding.
        if (tabList != null) { // 탭
            if (tabList!!.size >= 4) {
                val swipeTabHolder = SpecialThemeTabRow(VIEW_TYPE_TAB)
                swipeTabHolder.swipeThemeTabList = tabList
                swipeTabHolder.selectCid = selectCid
                swipeTabHolder.isBottomPadding = true
                addItem(swipeTabHolder)
            }
        }

        // An empty theme list still shows the tab row, if any, above the empty message.
        if (headers == null || headers.size <= 0) {
            val empty = EmptyDealRow(VIEW_TYPE_EMPTY)
            empty.title = context.getString(R.string.txt_theme_deal_empty)
            addItem(empty)
        } else {
            if (headerList != null) {
                // Clearing the list before appendHeaders makes the numbering start again at 1.
                headerList!!.clear()
            }
            appendHeaders(headers)
        }
        // A full refresh follows the range insert that appendHeaders sent, so observers see the
        // whole rebuilt list.
        notifyDataSetChanged()
    }

    fun setHasMoreData(_hasMoreData: Boolean) {
        hasMoreData = _hasMoreData
    }

    fun setSelectCid(_selectCid: String?) {
        selectCid = _selectCid
    }

    override fun getExtraBundle(): Bundle? = null

    override fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, i: Int) {
        super.bindItemViewHolder(holder, i)
        // Fires only when hasMoreData is false, at least one theme is held, the bound position is
        // itemCount - 11 (for example 19 of 30 rows), and the context is the list activity.
        if (!hasMoreData && headerList != null && headerList!!.size > 0 && i == itemCount - 11 && context is SpecialThemeListActivity) {
            context.reloadCurrentPage()
        }
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        return when (viewType) {
            VIEW_TYPE_HEADER -> SpecialThemeHeaderHolder(this, parent)
            VIEW_TYPE_TAB -> SpecialThemeTopTabHolder(this, parent)
            VIEW_TYPE_EMPTY -> EmptyDealHolder(this, parent)
            else -> null
        } as BaseViewHolder<RecyclerItem>
    }

    companion object {
        private const val VIEW_TYPE_TAB = 1
        private const val VIEW_TYPE_HEADER = 2
        private const val VIEW_TYPE_EMPTY = 202
    }
}
