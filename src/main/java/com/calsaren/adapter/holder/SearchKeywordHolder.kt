/*
 * Shows one keyword per row: the text view is looked up once at construction, and each bind casts
 * the item to SearchKeywordRow and writes its keyword into that view.
 */
package com.calsaren.adapter.holder

import android.view.ViewGroup
import android.widget.TextView

import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.SearchKeywordRow

/**
 * Row holder showing a single fixed keyword.
 */
class SearchKeywordHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) :
    BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_fix_keyword_info) {

    var keywordText: TextView? = null

    init {
        bindViews()
    }

    override fun bindItem(item: ViewTypeInfo?, position: Int) {
        val it = item as SearchKeywordRow
        bindKeyword(it, position)
    }

    fun bindViews() {
        keywordText = itemView.findViewById(R.id.tv_fix_keyword)
    }

    /**
     * Calls the base bindItem first, then sets the text, so a reused view shows the new row's
     * keyword.
     */
    fun bindKeyword(item: SearchKeywordRow, position: Int) {
        super.bindItem(item, position)
        keywordText!!.text = item.getKeyword()
    }
}
