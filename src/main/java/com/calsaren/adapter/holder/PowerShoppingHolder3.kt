/*
 * Binds a row showing two power-shopping deals side by side and logs the row item once. The init
 * block finds both deal views and gives each one the adapter and the image loader. Each bind sizes
 * and fills both views from the row's deal list, tags them with the row's keyword id, and sends a
 * click log the first time that row item is bound.
 */
package com.calsaren.adapter.holder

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

class PowerShoppingHolder3(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_power_shopping_list) {
    val deal1View: PowerShoppingDealView
    val deal2View: PowerShoppingDealView
    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindDealList(item as PowerShoppingDealListRow, position)
    }

    override fun getAdapter(): BaseDealAdapter =
        super.getAdapter() as BaseDealAdapter

    fun bindDealList(item: PowerShoppingDealListRow, position: Int) {
        super.bindItem(item, position)
        val dealList = item.dealList
        if (dealList != null) {
            // Both views are filled only when the list holds at least two deals. A shorter or null
            // list leaves both views unchanged.
            if (dealList.size >= 2) {
                // Example: on a 1080px screen at 3x density, 164dp is 492px, so each deal view
                // gets 1080 - 492 = 588px.
                val width = GlobalSettings.getScreenWidth() - CouponUtils.dpToPx(context!!, 164)
                deal1View.setViewWidth(width)
                deal1View.setDeal(dealList[0])
                deal1View.mApiKeyword = item.kwdid
                deal2View.setViewWidth(width)
                deal2View.setDeal(dealList[1])
                deal2View.mApiKeyword = item.kwdid
            }
        }
        // The flag is stored on the row item, not on the holder. Scrolling the row away and back,
        // or binding it into another holder, does not send the log again.
        if (!item.isSendLog) {
            item.isSendLog = true
            val data = ClickShopData("105067")
            data.kwdid = item.kwdid
            ClickTracker.sendClickLog(adapter.context, data)
        }
    }

    /**
     * Assigns the two vals that are declared without initializers. This runs during construction,
     * so both views exist before any bind.
     */
    init {
        deal1View = itemView.findViewById(R.id.view_deal1)
        deal2View = itemView.findViewById(R.id.view_deal2)
        deal1View.setAdapter(this.adapter)
        deal1View.setImageLoader(dealHelper)
        deal2View.setAdapter(this.adapter)
        deal2View.setImageLoader(dealHelper)
    }
}
