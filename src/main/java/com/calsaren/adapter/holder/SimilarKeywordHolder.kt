/*
 * Shows up to ten related search keywords next to the current query in the search results. The
 * constructor copies the SearchResultAdapter's keyword into the keyword layout. Each bind fills
 * the list only while the row's data is not yet initialized and hides the whole row when there are
 * no keywords. It then sets the top margin from the adapter's display type and the previous row's
 * view type.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.adapter.SearchResultAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.SimilarKeywordRow
import com.calsaren.util.CouponUtils
import com.calsaren.view.NewSimilarKeywordLayout

class SimilarKeywordHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup)
    : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_similar_keyword_holder) {

    private val keywordLayout: NewSimilarKeywordLayout = itemView.findViewById(R.id.similar_keyword_layout)
    private val keywordText: TextView = itemView.findViewById(R.id.tv_keyword)
    private val maxKeywordCount = 10

    override fun getAdapter(): SearchResultAdapter? {
        return super.getAdapter() as SearchResultAdapter
    }

    init {
        // Runs at construction, so the adapter must already be a SearchResultAdapter that holds
        // the keyword.
        keywordLayout.searchKeyword = getAdapter()!!.keyword
    }

    override fun bindItem(info: ViewTypeInfo, position: Int) {
        bindSimilarKeywords(info as SimilarKeywordRow, position)
    }

    fun bindSimilarKeywords(item: SimilarKeywordRow, position: Int) {
        super.bindItem(item, position)
        if(!item.isDataInit) {
            var data: List<String>? = item.getSimilarKeywordData()
            // Fourteen keywords become the first ten; subList returns a view backed by the
            // original list.
            if(data != null && data.size > maxKeywordCount)
                data = data.subList(0, maxKeywordCount)
            if(data != null && data.size > 0) {
                itemView.visibility = View.VISIBLE
                keywordLayout.setItems(data)
                keywordText.text = getAdapter()!!.keyword
            } else {
                itemView.visibility = View.GONE
            }
        }

        val params = itemView.layoutParams as RecyclerView.LayoutParams
        val adapter = adapter!!
        // Display type 1 gives 0 dp. Otherwise an 8 dp gap appears only when a previous row exists
        // and its view type is not 409, so the row at position 0 gets 0 dp.
        if (adapter.displayType == 1) {
            params.topMargin = CouponUtils.dpToPx(context!!, 0)
        } else if (position > 0
            && this.adapter!!.getItem(position - 1) != null
            && this.adapter!!.getItem(position - 1).viewType != 409
        ) {
            params.topMargin = CouponUtils.dpToPx(context!!, 8)
        } else {
            params.topMargin = CouponUtils.dpToPx(context!!, 0)
        }
    }
}
