/*
 * Shows one power shopping deal. The deal view is given the adapter and image helper once per
 * holder, then on each bind it gets a width and the deal.
 */
package com.calsaren.adapter.holder

import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.PowerShoppingVo
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils
import com.calsaren.view.PowerShoppingDealView

class PowerShoppingHolder2(adapter: BaseRecyclerAdapter, parent: ViewGroup) :
    BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_power_shopping_deal) {

    private val dealView: PowerShoppingDealView = itemView.findViewById(R.id.view_deal)

    override fun getAdapter(): BaseDealAdapter {
        return super.getAdapter() as BaseDealAdapter
    }

    init {
        dealView.setAdapter(getAdapter())
        dealView.setImageLoader(dealHelper)
    }

    override fun bindItem(info: ViewTypeInfo, position: Int) {
        val powerShopping = info as PowerShoppingVo
        bindPowerShopping(powerShopping, position)
    }

    fun bindPowerShopping(item: PowerShoppingVo, position: Int) {
        super.bindItem(item, position)

        val screenWidth = GlobalSettings.getScreenWidth()
        // Each item is half of the screen width after 120 dp is taken off; if 120 dp is 360 px on
        // a 1080 px screen, each item is 360 px wide.
        val itemWidth = (screenWidth - CouponUtils.dpToPx(context!!, 2 * 60)) / 2
        dealView.setViewWidth(itemWidth)
        dealView.setDeal(item)
    }
}
