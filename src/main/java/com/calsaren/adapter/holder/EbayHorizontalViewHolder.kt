/*
 * Shows one SyndicationRow as a horizontal strip of deals, using an inner SyndicationAdapter built
 * once per holder. The holder remembers the row it last configured. Rebinding that same row leaves
 * the inner list and its scroll position alone. A different row reloads the deals, copies the
 * outer adapter's displayType, links the inner adapter to the outer one and scrolls back to the
 * start.
 */
package com.calsaren.adapter.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.adapter.SyndicationAdapter
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.SyndicationRow
import com.calsaren.util.ImageLoader2

class EbayHorizontalViewHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_ebay_horizontal) {
    private val recyclerView: RecyclerView = itemView.findViewById(R.id.rv_main)
    /**
     * Created in the constructor with dealHelper!!, so constructing the holder throws when
     * dealHelper is null.
     */
    private var syndicationAdapter: SyndicationAdapter = SyndicationAdapter(context!!, dealHelper!!)

    /** The row whose deals this holder's adapter currently shows. */
    private var boundRow: SyndicationRow? = null

    override fun getAdapter(): BaseDealAdapter {
        return super.getAdapter() as BaseDealAdapter
    }

    init {
        recyclerView.layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun bindItem(info: ViewTypeInfo, position: Int) {
        bindSyndication(info as SyndicationRow, position)
    }

    private fun bindSyndication(item: SyndicationRow?, position: Int) {
        super.bindItem(item, position)

        // isInit lives on the row, so setup runs on a row's first bind and whenever this holder
        // shows a different row. Later binds of the same row in this holder skip it.
        if (!item!!.isInit || boundRow !== item) {
            item.isInit = true
            boundRow = item
            val listener = if (dealHelper == null) ImageLoader2(context!!) else dealHelper

            syndicationAdapter.imageLoader = listener
            syndicationAdapter.setSyndicationDealList(item.syndicationDealList)
            syndicationAdapter.displayType = adapter.displayType
            syndicationAdapter.setLinkedAdapter(adapter)
            // Reattaching the adapter and then rebuilding its rows refreshes the strip for the new
            // deal list. scrollToPosition(0) clears any offset left over from the previous row.
            recyclerView.adapter = syndicationAdapter
            syndicationAdapter.rebuildRows()

            if (recyclerView.layoutManager != null) {
                recyclerView.layoutManager!!.scrollToPosition(0)
            }
        }
    }
}
