/*
 * Two hooks adapt the shared recycler base for recommended deals on the price comparison screen.
 * Every row, whatever its view type, is built as a CompareRecommendDealHolder that receives this
 * adapter. The holder can then reach the shared image loader and report taps back through
 * onDealClick.
 */
package com.calsaren.adapter

import android.content.Context
import android.view.ViewGroup
import com.calsaren.activity.NewComparePriceDetailActivity
import com.calsaren.adapter.holder.CompareRecommendDealHolder
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.ComparePriceModelGroup
import com.calsaren.network.ClickTracker
import com.calsaren.util.ImageLoader2

class ComparePriceAdapter2(context: Context, imageLoader: ImageLoader2?, private val scid: String) : BaseRecyclerAdapter(context) {
    /**
     * Uses the caller's loader when one is given and otherwise creates its own; the private setter
     * keeps the holders sharing this one instance.
     */
    var imageLoader: ImageLoader2 = imageLoader ?: ImageLoader2(context)
        private set

    fun onDealClick(item: ComparePriceModelGroup.ComparePriceRecommendDeal) {
        // The click is recorded before any navigation, with the constructor's scid passed as both
        // identifiers.
        ClickTracker.trackClick(context, ClickShopData(scid, scid))
        // Only a NewComparePriceDetailActivity host opens the deal; under any other context the
        // tap is tracked and nothing else happens.
        if (context is NewComparePriceDetailActivity) {
            context.openRecommendDeal(item)
        }
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        return CompareRecommendDealHolder(this, parent)
    }
}
