/*
 * Binds a ProductDeal row by passing it to a DealListView. In init, that view is wired to the
 * adapter and to an image loader: the adapter's own loader, or a new ImageLoader2 when the adapter
 * has none. Subclasses can pass another layoutRes and override bindDeal; after showing the deal,
 * bindDeal may also send the deal's impression log through the adapter.
 */
package com.calsaren.adapter.holder

import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.adapter.ProductListAdapter3
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ProductDeal
import com.calsaren.util.ImageLoader2
import com.calsaren.view.DealListView

open class DealListHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup,
                          layoutRes: Int = R.layout.view_deal_list_holder) : BaseViewHolder<ViewTypeInfo>(adapter, parent, layoutRes) {
    val dealListView: DealListView

    init {
        dealListView = itemView.findViewById(R.id.deal_list_view)
        // The adapter must be a BaseDealAdapter, or construction throws ClassCastException.
        dealListView.mAdapter = adapter as BaseDealAdapter

        var imageLoader: ImageLoader2? = adapter.imageLoader
        if (imageLoader == null) {
            imageLoader = ImageLoader2(context!!)
        }
        dealListView.mImageLoader = imageLoader
    }

    override fun getAdapter(): BaseDealAdapter {
        return super.getAdapter() as BaseDealAdapter
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindDeal(item as ProductDeal, position)
    }

    /**
     * Returns true only for a ProductListAdapter3 whose isSmartClickType is set; every other
     * adapter type gives false.
     */
    fun isEpLogSkipped(): Boolean {
        val adapter = adapter
        return if (adapter is ProductListAdapter3) {
            adapter.isSmartClickType
        } else {
            false
        }
    }


    open fun bindDeal(item: ProductDeal, position: Int) {
        super.bindItem(item, position)

        dealListView.setDeal(item)
        // isSendEpLog is set before logEp is called, and only when the deal asks for an impression
        // log and the adapter does not skip it.
        if (item.isEpImpSendLog() && !isEpLogSkipped()) {
            item.isSendEpLog = true
            getAdapter().logEp(200, item.impression_log_url)
        }
    }
}
