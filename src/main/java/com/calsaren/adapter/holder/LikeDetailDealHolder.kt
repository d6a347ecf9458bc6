/*
 * Lays out up to three deals side by side in one row of a like-detail list. The constructor sizes
 * the three grid views once and gives each the adapter and image helper. Each bind then sets the
 * left deal when one exists, and shows or hides the center and right views by whether their slot
 * holds a deal.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.LikeDetailDealRow
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils
import com.calsaren.view.LikeDealGridView

class LikeDetailDealHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_like_detail_deal) {
    val leftView = itemView.findViewById<LikeDealGridView>(R.id.view_deal_left)
    val centerView = itemView.findViewById<LikeDealGridView>(R.id.view_deal_center)
    val rightView = itemView.findViewById<LikeDealGridView>(R.id.view_deal_right)

    init {
        // Three equal thumbnails share the display width minus 60dp; e.g. a 1080px display where
        // 60dp is 180px gives (1080 - 180) / 3 = 300px each.
        val thumbnailSize = (GlobalSettings.getDisplayWidth() - CouponUtils.dpToPx(context!!, 60)) / 3
        leftView.apply {
            mImageLoader = dealHelper
            mAdapter = this@LikeDetailDealHolder.getAdapter()
            setLayoutSize(thumbnailSize)
        }
        centerView.apply {
            mImageLoader = dealHelper
            mAdapter = this@LikeDetailDealHolder.getAdapter()
            setLayoutSize(thumbnailSize)
        }
        rightView.apply {
            mImageLoader = dealHelper
            mAdapter = this@LikeDetailDealHolder.getAdapter()
            setLayoutSize(thumbnailSize)
        }
    }

    override fun bindItem(item: ViewTypeInfo?, position: Int) {
        bindDeals(item as LikeDetailDealRow, position)
    }

    override fun getAdapter(): BaseDealAdapter {
        return super.getAdapter() as BaseDealAdapter
    }

    fun bindDeals(item: LikeDetailDealRow, position: Int) {
        super.bindItem(item, position)
        // Slot 0 changes only the content of the left view, never its visibility.
        if(item.getDeal(0) != null) {
            leftView.setDeal(item.getDeal(0)!!)
        }
        if(item.getDeal(1) != null) {
            centerView.visibility = View.VISIBLE
            centerView.setDeal(item.getDeal(1)!!)
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space, so the remaining views stay
            // in their columns.
            centerView.visibility = View.INVISIBLE
        }
        if(item.getDeal(2) != null) {
            rightView.visibility = View.VISIBLE
            rightView.setDeal(item.getDeal(2)!!)
        } else {
            rightView.visibility = View.INVISIBLE
        }
    }
}
