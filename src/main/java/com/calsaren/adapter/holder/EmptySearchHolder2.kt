/*
 * Binding casts the row to EmptySearchRow, writes its keyword in quotes above the fixed
 * empty-result message, and sets the row's height from isFullScreen on every bind.
 */
package com.calsaren.adapter.holder

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.EmptySearchRow

/**
 * The "no result" row of a keyword search: names the keyword, and fills the list when the row is
 * full screen.
 */
class EmptySearchHolder2(adapter: BaseRecyclerAdapter, parent: ViewGroup) :
    BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_empty_search) {

    private val keywordText: TextView = itemView.findViewById(R.id.tv_empty_keyword)
    private val messageText: TextView = itemView.findViewById(R.id.tv_empty_message)

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        super.bindItem(item, position)
        // The cast throws if this view type is bound to any other ViewTypeInfo.
        val row = item as EmptySearchRow
        // Example: keyword shoes shows 'shoes'; a null or empty keyword shows blank text rather
        // than a bare pair of quotes.
        keywordText.text = if (TextUtils.isEmpty(row.keyword)) "" else "'" + row.keyword + "'"
        messageText.setText(R.string.search_result_empty)
        val params = itemView.layoutParams
        // Both heights are set on each bind because a reused holder keeps its last height;
        // MATCH_PARENT makes the row as tall as the list.
        params.height = if (row.isFullScreen) RecyclerView.LayoutParams.MATCH_PARENT else RecyclerView.LayoutParams.WRAP_CONTENT
        // Assigning the params back makes the view lay out again with the new height.
        itemView.layoutParams = params
    }
}
