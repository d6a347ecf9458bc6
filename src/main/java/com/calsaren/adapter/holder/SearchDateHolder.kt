/*
 * Fills a date row in a keyword list from adapter state rather than from the item: each bind puts
 * the adapter's relatedKeyword in the date view and relatedCode in the time view.
 */
package com.calsaren.adapter.holder

import android.view.ViewGroup
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.adapter.LatestKeywordAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo

class SearchDateHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.item_popular_keyword_date) {
    var dateView: TextView
    var timeView: TextView

    init {
        dateView = itemView.findViewById(R.id.tv_date) as TextView
        timeView = itemView.findViewById(R.id.tv_time) as TextView
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        super.bindItem(item, position)
        dateView.text = adapter.relatedKeyword
        timeView.text = adapter.relatedCode
    }

    /**
     * The cast throws if the holder is used under any adapter other than LatestKeywordAdapter.
     */
    override fun getAdapter(): LatestKeywordAdapter {
        return super.getAdapter() as LatestKeywordAdapter
    }
}
