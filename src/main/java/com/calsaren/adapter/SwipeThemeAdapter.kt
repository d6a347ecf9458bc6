/*
 * Builds a RecyclerView row list from theme deal groups. Each group gets a header row, a padding
 * row when it has deals, grid rows holding two deals each, and a closing "more" row. Tab rows may
 * come before and after the groups. replaceThemeDeals clears the list and rebuilds it with a full
 * refresh, while appendThemeDeals adds rows after the existing ones and notifies only the inserted
 * range. The integer view types set on the rows here must match the cases in createItemViewHolder.
 * The theme list that builds up across appends sets the header ranks and decides whether binding
 * near the end calls moreListener.onCancel.
 */
package com.calsaren.adapter

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.adapter.holder.EmptyDealHolder
import com.calsaren.adapter.holder.ListPaddingHolder
import com.calsaren.adapter.holder.SpecialThemeBottomTabHolder
import com.calsaren.adapter.holder.SpecialThemeDealHolder
import com.calsaren.adapter.holder.SpecialThemeHeaderHolder
import com.calsaren.adapter.holder.SpecialThemeMoreHolder
import com.calsaren.adapter.holder.SpecialThemeTopTabHolder
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseDealDelegate
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.EmptyDealRow
import com.calsaren.bean.ListPaddingRow
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.SpecialThemeGridRow
import com.calsaren.bean.SpecialThemeHeaderRow
import com.calsaren.bean.SpecialThemeMoreRow
import com.calsaren.bean.SpecialThemeTabRow
import com.calsaren.bean.SwipeThemeDealListVo
import com.calsaren.bean.SwipeThemeDealListVo.SwipeThemeDeal
import com.calsaren.listener.BaseListener

class SwipeThemeAdapter(context: Context) : BaseDealAdapter(context) {
    /**
     * Holds every theme appended since the last replace; its size is the starting point for the
     * next header ranks.
     */
    @JvmField
    var themeList: ArrayList<SwipeThemeDeal>? = null
    @JvmField
    var tabList: ArrayList<SwipeThemeDealListVo.SwipeThemeTab>? = null
    /**
     * Passed to the top tab row once in replaceThemeDeals and then reset to 0, so later rebuilds
     * do not reuse it.
     */
    @JvmField
    var movePosition = 0
    @JvmField
    var pmid: String? = null
    /**
     * When true, a bottom tab row is appended after the themes and the near-end onCancel call in
     * onBindViewHolder is skipped.
     */
    @JvmField
    var tabVisible = false
    @JvmField
    var moreListener: BaseListener? = null

    /**
     * Returns the same fixed value for every deal, whatever the argument.
     */
    public override fun getDealScid(deal: ProductDeal?): String? {
        return "104043"
    }

    /**
     * The numbers match the view types given in this adapter: 1 for the top tab, 2 and 6 for a
     * header with or without the hash-tag layout, 3 for a deal grid, 4 for more, 5 for the bottom
     * tab and 202 for the empty row. Type 212 maps to the padding holder.
     */
    public override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        var holder: BaseViewHolder<*>? = null
        when (viewType) {
            212 -> holder = ListPaddingHolder(this@SwipeThemeAdapter, parent)
            3 -> holder = SpecialThemeDealHolder(this@SwipeThemeAdapter, parent)
            2 -> holder = SpecialThemeHeaderHolder(this@SwipeThemeAdapter, parent, moreListener, R.layout.holder_special_theme_header)
            4 -> holder = SpecialThemeMoreHolder(this@SwipeThemeAdapter, parent, moreListener)
            5 -> holder = SpecialThemeBottomTabHolder(this@SwipeThemeAdapter, parent, moreListener)
            6 -> holder = SpecialThemeHeaderHolder(this@SwipeThemeAdapter, parent, moreListener, R.layout.holder_special_theme_header_no_hash_tag)
            202 -> holder = EmptyDealHolder(this@SwipeThemeAdapter, parent)
            1 -> holder = SpecialThemeTopTabHolder(this@SwipeThemeAdapter, parent, moreListener)
            else -> holder = null
        }
        return holder as BaseViewHolder<RecyclerItem>
    }

    override fun onBindViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        super.onBindViewHolder(holder, position)
        if (!tabVisible && themeList != null && themeList!!.size != 0) {
            // This fires on the row eight from the end; for example, with 40 items that is
            // position 32. It fires again on every rebind of that position.
            if (position == itemCount - 8) {
                if (moreListener != null) {
                    moreListener!!.onCancel()
                }
            }
        }
    }

    fun addTabRowIfNeeded(): Boolean {
        // Fewer than 4 tabs adds nothing and returns false, and callers rely on that result to
        // decide whether to notify an insertion.
        if (tabVisible && tabList != null && tabList!!.size >= 4) {
            val tabRow = SpecialThemeTabRow(5)
            tabRow.swipeThemeTabList = tabList
            tabRow.selectCid = pmid
            addItem(tabRow)
            return true
        }
        return false
    }

    private fun addPaddingRow() {
        val paddingRow = ListPaddingRow()
        paddingRow.bgRes = R.color.white
        paddingRow.heightPixel = com.calsaren.util.CouponUtils.dpToPx(this.context, 20)
        addItem(paddingRow)
    }

    override fun getExtraBundle(): Bundle? {
        return null
    }

    fun setMoreListener(moreListener: BaseListener?) {
        this.moreListener = moreListener
    }

    fun setTabList(tabList: ArrayList<SwipeThemeDealListVo.SwipeThemeTab>?, movePosition: Int) {
        this.tabList = tabList
        this.movePosition = movePosition
    }

    override fun assignDeal(deal: ProductDeal?) {
        super.assignDeal(deal)
    }

    fun setTabVisible(tabVisible: Boolean) {
        this.tabVisible = tabVisible
    }

    fun setPmid(pmid: String?) {
        this.pmid = pmid
    }

    /**
     * The order is clear, then the optional top tab row with the saved movePosition, then the
     * reset, then the deals or an empty-state row. Clearing themeList before the append restarts
     * the header ranks at 1.
     */
    fun replaceThemeDeals(dealList: ArrayList<SwipeThemeDeal>?) {
        this.clear()
        if (tabList != null && tabList!!.size >= 4) {
            val tabRow = SpecialThemeTabRow(1)
            tabRow.swipeThemeTabList = tabList
            tabRow.selectCid = pmid
            tabRow.movePosition = movePosition
            addItem(tabRow)
        }
        movePosition = 0
        if (dealList != null && dealList.size > 0) {
            if (themeList != null) {
                themeList!!.clear()
            }
            appendThemeDeals(dealList)
        } else {
            val row = EmptyDealRow(202)
            row.title = context.getString(R.string.txt_theme_deal_empty)
            addItem(row)
        }
        this.notifyDataSetChanged()
    }

    fun appendThemeDeals(dealList: ArrayList<SwipeThemeDeal>?) {
        // Counted before any rows are added so the inserted range can be reported afterwards.
        val oldCount = itemCount
        if (dealList != null && dealList.size > 0) {
            if (themeList == null) {
                themeList = ArrayList()
            }
            // Themes are added to a copy, and the copy is stored back in themeList only after
            // every row is built.
            val updateList = ArrayList(themeList!!)
            // Ranks continue from the themes already present; for example, with 3 existing themes
            // the next header gets rank 4.
            var theme_index = updateList.size
            val size = dealList.size
            for (i in 0 until size) {
                var grid_row: SpecialThemeGridRow
                var more_row: SpecialThemeMoreRow
                updateList.add(dealList.get(i))
                theme_index++
                // - 기획전 이름
                val header = SpecialThemeHeaderRow()
                // A theme with at least one search keyword uses header type 2, and one with no
                // keywords uses type 6.
                if (dealList.get(i).srch_keywords != null && dealList.get(i).srch_keywords!!.size != 0) {
                    header.viewType = 2
                } else {
                    header.viewType = 6
                }
                header.pmid = pmid
                header.mid = dealList.get(i).mid
                header.theme_desc = dealList.get(i).theme_desc
                header.theme_highlight_word = dealList.get(i).theme_highlight_word
                header.hot_icon_show_yn = dealList.get(i).hot_icon_show_yn
                header.bg_color = dealList.get(i).bg_color
                header.text_color = dealList.get(i).text_color
                header.srch_keywords = dealList.get(i).srch_keywords
                header.view_deal_count = dealList.get(i).view_deal_count
                header.viewRank = theme_index
                this.addItem(header)
                // Both branches start with an empty grid row, but only a theme with deals gets the
                // white 20 dp padding row before it.
                grid_row = (if (dealList.get(i).deal_list != null && dealList.get(i).deal_list!!.size > 0) {
                    addPaddingRow()
                    SpecialThemeGridRow(3)
                } else {
                    SpecialThemeGridRow(3)
                })
                if (dealList.get(i).deal_list != null) {
                    for (deal in dealList.get(i).deal_list!!) {
                        deal.viewType = 3
                        deal.viewRank = theme_index
                        grid_row.billLogMid = "${pmid}_${dealList.get(i).mid}"
                        grid_row.addDeal(deal)
                        //2개 딜일 경우 grid row 에 넣고 아래에서 다른 그리드 딜을 새로 생성
                        if (grid_row.size() == 2) {
                            this.addItem(grid_row)
                            grid_row = SpecialThemeGridRow(3)
                        }
                    }
                    //2개 딜이 되지 않고 for loop 끝났을 경우 마지막으로 그리드 딜 정보 넣어줌
                    if (grid_row.size() > 0) {
                        this.addItem(grid_row)
                    }
                }
                // - "기획전 상세보기" 버튼(하단 버튼)
                more_row = SpecialThemeMoreRow(4)
                more_row.mid = dealList.get(i).mid
                more_row.mname = dealList.get(i).mname
                more_row.viewRank = theme_index
                this.addItem(more_row)
            }
            this.themeList = updateList
            addTabRowIfNeeded()
            // Notifies only when rows were actually added, covering the range from the old end to
            // the new end.
            if (itemCount > oldCount) {
                this.notifyItemRangeInserted(oldCount, itemCount - oldCount)
            }
        } else if (addTabRowIfNeeded()) {
            this.notifyItemRangeInserted(itemCount - 1, 1)
        }
    }

    companion object
}
