package com.calsaren.adapter.holder

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.adapter.SearchResultAdapter
import com.calsaren.adapter.ProductDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.SearchPopularityDealRow

/**
 * Row with a horizontal deal carousel. The title and click code depend on the row's view type.
 */
class SearchPopularityDealHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_search_popularity_deal) {
    private val titleText: TextView
    private val dealRecycler: RecyclerView
    private val dealAdapter: ProductDealAdapter
    // Row whose deals this holder currently shows.
    private var boundRow: SearchPopularityDealRow? = null
    override fun bindItem(item: ViewTypeInfo?, position: Int) {
        bindItem(item as SearchPopularityDealRow, position)
    }

    override fun getAdapter(): SearchResultAdapter {
        return super.getAdapter() as SearchResultAdapter
    }

    fun bindItem(item: SearchPopularityDealRow, position: Int) {
        super.bindItem(item as ViewTypeInfo?, position)
        // isInit lives on the row item, so logging and list setup run on the first bind of that
        // item and when this holder last showed another row, not on later rebinds.
        if (!item.isInit || boundRow !== item) {
            item.isInit = true
            boundRow = item
            adapter.updateSyndicationPending()

            dealAdapter.keyword = adapter.keyword
            // view type 33 is the popular-items row, any other is the high-discount row
            if (item.viewType == 33) {
                titleText.text = "인기가 많은 추천 상품이에요."
                // Each title is paired with its own click code for deal clicks in this carousel.
                dealAdapter.scid = "105023"
            } else {
                titleText.text = "할인율이 높은 추천 상품이에요."
                dealAdapter.scid = "105024"
            }
            dealAdapter.setDealList(item.dealList)
            // Rebuilding must follow setDealList, so the rows come from the new list.
            dealAdapter.rebuildDealRows()
        }
    }

    init {
        titleText = itemView.findViewById(R.id.tv_title)
        dealRecycler = itemView.findViewById(R.id.rv_deal)
        // Each holder creates its own ProductDealAdapter.
        dealRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        dealAdapter = ProductDealAdapter(context)
        dealRecycler.adapter = dealAdapter
    }
}
