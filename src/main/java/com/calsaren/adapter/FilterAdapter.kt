/*
 * Builds the row of quick filters above search results, and resets or opens individual filters.
 * The init block loads the filter codes saved for FilterUtils.savedSearchWord and orders them with
 * FilterSort. rebuildRows turns codes 2, 3, 4 and 9 into FilterQuickRow items placed after a
 * leading row. applyFilter and resetAndApply clear the matching global settings and notify a
 * SearchResultActivity host. sendFilteredList passes the codes, optionally without 2 and 3, to
 * resultListener so it can open the filter fragment.
 */
package com.calsaren.adapter

import android.content.Context
import android.view.ViewGroup
import com.calsaren.activity.SearchResultActivity
import com.calsaren.adapter.holder.FilterQuickHolder
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.FilterQuickRow
import com.calsaren.bean.sort.FilterSort
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.SearchListener
import com.calsaren.util.CommonDataManager
import com.calsaren.util.FilterUtils
import java.util.ArrayList
import java.util.Collections

class FilterAdapter(context: Context) : BaseRecyclerAdapter(context) {

    /**
     * Filter codes in FilterSort order. When this is null, rebuildRows, resetAndApply and
     * sendFilteredList skip their per-code work.
     */
    var filterTypes: ArrayList<Int>?= null
    /**
     * When true, sendFilteredList leaves out codes 2 and 3.
     */
    var excludeSpecial = false
    var resultListener: SearchListener? = null

    init {
        // get filter list
        filterTypes = FilterUtils.getFilterListV2(FilterUtils.savedSearchWord)
        filterTypes?.let {
            if (it.size > 1) {
                Collections.sort(it, FilterSort())
            }
        }

        filterTypes?.size?.let {
        }
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        return FilterQuickHolder(this, parent) as BaseViewHolder<RecyclerItem>
    }

    override fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        super.bindItemViewHolder(holder, position)
    }


    fun setListener(listener: SearchListener) {
        this.resultListener = listener
    }

    /**
     * Restores the default sort code and sort name, then resets every listed filter. Each
     * applyFilter call also notifies the activity, so a list of n codes causes n onFilterChanged
     * calls.
     */
    fun resetAndApply() {
        GlobalSettings.setSortCode("1")
        GlobalSettings.setSortName("쿠차인기순")

        filterTypes?.let {
            if (it.size > 0) {
                it.forEach {
                    applyFilter(it)
                }
            }
        }
    }

    /**
     * Resets one filter by its code. Codes not matched here change nothing, but the activity is
     * still notified. Only a SearchResultActivity context is notified.
     */
    fun applyFilter(filterCode: Int) {
        when(filterCode) {
            2 -> FilterUtils.saveFilterPair(context, "", "")
            3 -> FilterUtils.applyShopFilter(context, null)
            4 -> FilterUtils.saveSortFilter(context, null)
            // Code 8 uses the third entry (index 2) of the distance radius list as the default, so
            // that list must hold at least three entries.
            8 -> CommonDataManager.getInstance().getDistanceRadii(context)!![2].let {
                GlobalSettings.setDistanceCode(it.code)
                GlobalSettings.setDistanceName(it.name)
                GlobalSettings.setDistanceOrder(it.order)
            }
            // Code 9 clears the search keyword when inside search results, and clears the category
            // selection in any other host.
            9 ->
                if (context is SearchResultActivity) {
                    GlobalSettings.setSearchKeyword(null)
                    GlobalSettings.setSearchKeywordType(null)
                    GlobalSettings.setSearchKeywordFilter(null)
                } else {
                    GlobalSettings.setCategoryCid(null)
                    GlobalSettings.setCategoryName(null)
                    GlobalSettings.setCategoryCode(null)
                }
            13 -> FilterUtils.saveDeliveryFilter(context, null)
        }
        (context as? SearchResultActivity)?.onFilterChanged("", "")
    }

    fun sendFilteredList(resultPosition: Int) {
        (context as BaseActivity).logEvent("상품리스트","상세조건", null)
        // Only a SearchResultActivity opens the filter fragment; any other host just logs the
        // event.
        if (context is SearchResultActivity) {
            val searchtList = ArrayList<Int>()
            this.filterTypes?.let {
                if (excludeSpecial) {
                    it.forEach {
                       if (it != 2 && it != 3) {
                           searchtList.add(it)
                       }
                    }
                } else {
                    searchtList.addAll(it)
                }
            }
            resultListener?.showFilterFragment(searchtList, null, null, resultPosition)
        }
    }

    fun rebuildRows() {
        clear()
        // The row built from 100 and -1 always comes first, even when filterTypes is null or
        // empty. Codes other than 2, 3, 4 and 9 get no row; for example, [4, 8, 2] yields rows
        // 100, 101 and 103.
        addItem(FilterQuickRow(100, -1))
        filterTypes?.let {
            if (it.size > 0) {
                it.forEach {
                    when(it) {
                        2 -> addItem(FilterQuickRow(103, it))
                        3 -> addItem(FilterQuickRow(102, it))
                        4 -> addItem(FilterQuickRow(101, it))
                        9 -> addItem(FilterQuickRow(104, it))
                    }
                }
            }
        }
    }

    companion object {
    }

}
