/*
 * Binds a row of two power-shopping deals side by side, each drawn by a PowerShoppingDealView
 * sized to half the screen width minus a side allowance. Both views are wired to the adapter and
 * image loader once at construction. Each bind hides them, fills them only when the row has at
 * least two deals, and sends a click-shop log once per row object.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.PowerShoppingDealListRow
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.calsaren.view.PowerShoppingDealView

class PowerShoppingDealGridHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_power_shopping_deal_grid_main) {

    // 상품 뷰
    private var dealView1: PowerShoppingDealView = itemView.findViewById(R.id.view_deal1)
    // 상품 뷰
    private var dealView2: PowerShoppingDealView = itemView.findViewById(R.id.view_deal2)
    // 아답타
    override fun getAdapter(): BaseDealAdapter {
        return super.getAdapter() as BaseDealAdapter
    }

    init {
        dealView1.setAdapter(getAdapter())
        dealView1.setImageLoader(dealHelper)
        dealView2.setAdapter(getAdapter())
        dealView2.setImageLoader(dealHelper)
    }

    override fun bindItem(item: ViewTypeInfo?, position: Int) {
        bind(item as PowerShoppingDealListRow, position)
    }

    fun bind(data: PowerShoppingDealListRow, position: Int) {
        super.bindItem(data, position)
        // Hiding both first stops a recycled holder from showing the previous row's deals.
        dealView1.visibility = View.INVISIBLE
        dealView2.visibility = View.INVISIBLE
        if (data.dealList != null) {
            // Rows with fewer than two deals keep both views hidden.
            if (data.dealList!!.size >= 2) {
                dealView1.visibility = View.VISIBLE
                dealView2.visibility = View.VISIBLE
                val mMatrix = 2
                val sw = GlobalSettings.getScreenWidth()
                val side = CouponUtils.dpToPx(context!!, 60)
                // For a 1080 px screen where the 60 dp allowance converts to 180 px, each view is
                // (1080 - 180) / 2 = 450 px wide.
                val viewWidth: Int = ((sw - side) / mMatrix.toFloat()).toInt()
                dealView1.setViewWidth(viewWidth)
                dealView1.setDeal(data.dealList!![0])
                dealView1.mApiKeyword = data.kwdid
                dealView2.setViewWidth(viewWidth)
                dealView2.setDeal(data.dealList!![1])
                dealView2.mApiKeyword = data.kwdid
            }
        }
        // The flag lives on the row data and is set before sending, so rebinding the same row,
        // e.g. after scrolling back, does not log again.
        if (!data.isSendLog) {
            data.isSendLog = true

            val clickData = ClickShopData("102018")
            clickData.kwdid = data.kwdid
            ClickTracker.sendClickShopData(adapter.context, clickData)
        }
    }
}
