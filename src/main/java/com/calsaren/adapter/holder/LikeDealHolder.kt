/*
 * Shows one liked deal inside a grid cell view, which is wired once per holder with the holder's
 * image helper, the deal adapter and a cell size.
 */
package com.calsaren.adapter.holder

import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ProductDeal
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils
import com.calsaren.view.LikeDealGridView

class LikeDealHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) :
    BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_like_shop_sub_deal) {

    private val dealGridView: LikeDealGridView = itemView.findViewById(R.id.view_deal)

    override fun getAdapter(): BaseDealAdapter {
        return super.getAdapter() as BaseDealAdapter
    }

    init {
        dealGridView.mImageLoader = dealHelper
        dealGridView.mAdapter = getAdapter()

        val screenWidth = GlobalSettings.getScreenWidth()
        // The cell size is the screen width less 60 dp, split in three; for example, a 1080 px
        // screen where 60 dp is 180 px gives 300 px.
        dealGridView.setLayoutSize((screenWidth - CouponUtils.dpToPx(context!!, 60)) / 3)
    }

    override fun bindItem(info: ViewTypeInfo, position: Int) {
        val deal = info as ProductDeal
        bindDeal(deal, position)
    }

    fun bindDeal(item: ProductDeal, position: Int) {
        super.bindItem(item, position)
        dealGridView.setDeal(item)
    }
}
