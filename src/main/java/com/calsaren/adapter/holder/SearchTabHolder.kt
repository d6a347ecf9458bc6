/*
 * Draws a row of three search tabs, total, hot deal and compare price, whose labels and click
 * targets come from a three-entry menu list on the bound row. On bind the labels are filled, each
 * tab gets a listener tied to its menu entry, and the tab at the row's position is highlighted. A
 * click maps the tab's view id to an index and reports it with its menu to the SearchListener.
 * Highlighting on click is left to a later bind or selectTab call.
 */
package com.calsaren.adapter.holder

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.NewSearchMenu
import com.calsaren.bean.SearchTabRow
import com.calsaren.listener.SearchListener

class SearchTabHolder(
    adapter: BaseRecyclerAdapter,
    parent: ViewGroup,
    private val tabListener: SearchListener?
) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_search_header_tab) {
    private val totalTab: RelativeLayout = itemView.findViewById(R.id.layout_tab_total)
    private val totalLabel: TextView = itemView.findViewById(R.id.tv_tab_total)

    private val hotDealTab: RelativeLayout = itemView.findViewById(R.id.layout_tab_hotdeal)
    private val hotDealLabel: TextView = itemView.findViewById(R.id.tv_tab_hotdeal)

    private val comparePriceTab: RelativeLayout = itemView.findViewById(R.id.layout_tab_compare_price)
    private val comparePriceLabel: TextView = itemView.findViewById(R.id.tv_tab_compare_price)

    init {
        // Marks the total tab before the first bind; bindTabRow resets it anyway once a valid menu
        // list arrives.
        totalTab.isSelected = true
    }

    override fun bindItem(info: ViewTypeInfo, position: Int) {
        val tabRow = info as SearchTabRow
        bindTabRow(tabRow, position)
    }

    fun resetTabs() {
        totalTab.isSelected = false
        hotDealTab.isSelected = false
        comparePriceTab.isSelected = false

        totalLabel.typeface = Typeface.DEFAULT
        hotDealLabel.typeface = Typeface.DEFAULT

        comparePriceLabel.typeface = Typeface.DEFAULT
    }

    fun bindTabRow(item: SearchTabRow, position: Int) {
        super.bindItem(item, position)

        if (item.searchMenuList == null) {
            return
        }

        val searchMenuList = item.searchMenuList

        // Rows without exactly three menus are skipped, leaving whatever labels, listeners and
        // highlight the holder had from its last bind.
        if (searchMenuList == null || searchMenuList.size != 3) {
            return
        }

        totalLabel.text = searchMenuList[0].title
        hotDealLabel.text = searchMenuList[1].title
        comparePriceLabel.text = searchMenuList[2].title

        totalTab.setOnClickListener { view -> onTotalClick(this@SearchTabHolder, searchMenuList, view) }
        hotDealTab.setOnClickListener { view -> onHotDealClick(this@SearchTabHolder, searchMenuList, view) }
        comparePriceTab.setOnClickListener { view -> onComparePriceClick(this@SearchTabHolder, searchMenuList, view) }

        resetTabs()
        selectTab(item.position)
    }

    fun selectTab(tab: Int) {
        resetTabs()

        // Values outside 0 to 2 leave all three tabs unselected and at regular weight.
        when (tab) {
            0 -> {
                highlightTab(totalTab, totalLabel)
            }
            1 -> {
                highlightTab(hotDealTab, hotDealLabel)
            }
            2 -> {
                highlightTab(comparePriceTab, comparePriceLabel)
            }
        }
    }

    fun highlightTab(tab: RelativeLayout, label: TextView) {
        tab.isSelected = true
        label.typeface = Typeface.DEFAULT_BOLD
    }

    // Maps the clicked tab layout to its index (0 total, 1 hot deal, 2 compare price)
    fun dispatchTabClick(view: View, menu: NewSearchMenu) {
        // Starts at -1 so a view that is not one of the three tabs is caught by the check below
        // and no event is sent.
        var tab = -1
        when (view.id) {
            R.id.layout_tab_total -> tab = 0
            R.id.layout_tab_hotdeal -> tab = 1
            R.id.layout_tab_compare_price -> tab = 2
        }

        if (tabListener == null || tab == -1) {
            return
        }

        tabListener.onSearchMenuChanged(tab, menu)
    }

    companion object {
        /**
         * Each handler passes the menu at the fixed index of its tab, read from the list captured
         * at bind time.
         */
        fun onTotalClick(holder: SearchTabHolder, searchMenuList: List<NewSearchMenu>, view: View) {
            holder.dispatchTabClick(view, searchMenuList[0])
        }

        fun onHotDealClick(holder: SearchTabHolder, searchMenuList: List<NewSearchMenu>, view: View) {
            holder.dispatchTabClick(view, searchMenuList[1])
        }

        fun onComparePriceClick(holder: SearchTabHolder, searchMenuList: List<NewSearchMenu>, view: View) {
            holder.dispatchTabClick(view, searchMenuList[2])
        }
    }
}
