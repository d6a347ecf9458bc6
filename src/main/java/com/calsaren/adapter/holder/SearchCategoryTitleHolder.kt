/*
 * Shows a category title row in a keyword autocomplete list whose text comes from the adapter, not
 * the item: each bind writes the adapter's current searchWord into the tv_keyword view.
 */
package com.calsaren.adapter.holder

import android.view.ViewGroup
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.adapter.KeywordAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.SearchVo

class SearchCategoryTitleHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.item_search_auto_complete_cate_title) {
    val keywordView: TextView

    init {
        keywordView = itemView.findViewById(R.id.tv_keyword) as TextView
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindCategory(item as SearchVo, position)
    }

    /**
     * Narrows the adapter type so bindCategory can read searchWord; the cast throws if the holder
     * sits under any other adapter.
     */
    override fun getAdapter(): KeywordAdapter {
        return super.getAdapter() as KeywordAdapter
    }

    fun bindCategory(item: SearchVo, position: Int) {
        super.bindItem(item, position)
        keywordView.text = adapter.searchWord
    }
}
