/*
 * Displays one fixed search keyword and, on tap, passes that keyword to the SearchListener given
 * at construction.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.SearchKeywordRow
import com.calsaren.listener.SearchListener

class FixKeywordViewHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup, private val adapterListener: SearchListener) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_fix_keyword_suggest) {

    /**
     * Assigned in init through findViews before any bind, so bindKeyword can read it without an
     * initialization check.
     */
    private lateinit var keywordText: TextView

    init {
        findViews()
    }

    override fun bindItem(info: ViewTypeInfo, position: Int) {
        bindKeyword(info as SearchKeywordRow, position)
    }

    private fun findViews() {
        keywordText = itemView.findViewById(R.id.tv_fix_keyword)
    }

    private fun bindKeyword(item: SearchKeywordRow?, position: Int) {
        super.bindItem(item, position)

        keywordText.text = item!!.getKeyword()
        // The listener is replaced on every bind, so a recycled holder reports the keyword of its
        // current row. A null item throws at the !! above.
        itemView.setOnClickListener { v -> onKeywordClicked(this, item, v) }
    }

    companion object {

        private fun onKeywordClicked(holder: FixKeywordViewHolder, item: SearchKeywordRow, v: View) {
            holder.adapterListener.setSearchWord(item.getKeyword())
        }
    }
}
