/*
 * Shows one recent search keyword with a delete button, reusing SearchKeywordHolder3 for display
 * and supplying its fixed scid, section name and click label. Deleting removes the entry from the
 * search-history database, hands the reloaded history to the hosting search screen, flags recent
 * keywords as changed, then drops the row or clears the list.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.activity.SearchCategoryActivity
import com.calsaren.activity.SearchResultActivity
import com.calsaren.adapter.LatestKeywordAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.SearchVo
import com.calsaren.database.helper.SearchHistoryDatabaseHelper
import com.calsaren.global.GlobalSettings

class LatestKeywordHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) :
    SearchKeywordHolder3(adapter, parent, R.layout.item_latest_keyword) {
    private val deleteButton: View = itemView.findViewById(R.id.rl_delete)

    override fun bindItem(recyclerItem: RecyclerItem, position: Int) {
        super.bindItem(recyclerItem, position)
        val vo = recyclerItem as SearchVo
        // The listener is reassigned on every bind so it deletes the item currently shown.
        deleteButton.setOnClickListener { onDeleteClick(this, vo, it) }
    }
    override fun getScid(): String? {
        return "1408"
    }
    override fun getSectionName(): String? {
        return "최근검색어"
    }
    override fun getClickLabel(): String? {
        return "최근검색어탭 - 키워드 클릭"
    }

    override fun getAdapter(): LatestKeywordAdapter {
        return super.getAdapter() as LatestKeywordAdapter
    }

    private fun onDeleteClick(holder: LatestKeywordHolder, item: SearchVo, view: View) {

        val helper = SearchHistoryDatabaseHelper
        helper.deleteByRegdate(context!!, item.regdate)
        val list = helper.getSearchHistory(context!!)
        if (context is SearchCategoryActivity) {
            (context as SearchCategoryActivity).setRecentlyHistoryList(list)
        } else if (context is SearchResultActivity) {
            (context as SearchResultActivity).setRecentSearches(list)
        }
        GlobalSettings.setRecentKeywordChanged(true)
        val items = adapter.items!!
        // Counts rows of type typeRelated, stopping at two, since only whether more than one
        // exists matters.
        var count = 0
        for (viewItem in items) {
            if (viewItem.viewType == LatestKeywordAdapter.typeRelated) {
                count++
                if (count > 1) {
                    break
                }
            }
        }
        // When more than one such row exists only this item is removed; otherwise setItems(null)
        // empties the whole adapter.
        if (count > 1) {
            items.remove(item)
            adapter.notifyDataSetChanged()
        } else {
            adapter.setItems(null)
        }
    }
}
