/*
 * Shows a "more" row under a shop ranking list; binding adds nothing to the base, and all
 * behaviour lives in the click listener set once at construction.
 */
package com.calsaren.adapter.holder

import android.content.Intent
import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.activity.StyleShopRankingActivity
import com.calsaren.adapter.ShopRankingAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ClickShopData
import com.calsaren.network.ClickTracker

class ShopMoreHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_main_style_shop_more) {

    /**
     * The cast throws if the holder sits under an adapter other than ShopRankingAdapter.
     */
    override fun getAdapter(): ShopRankingAdapter {
        return super.getAdapter() as ShopRankingAdapter
    }

    init {
        // Each tap sends a shop click record, then opens StyleShopRankingActivity with the
        // adapter's categoryId as the SELECTED_GENDER extra; the adapter is read at click time, so
        // the value comes from the adapter the holder is attached to when tapped.
        itemView.setOnClickListener {
            //로그 추가 하기
            val clickShopData = ClickShopData("111004", "111004")
            ClickTracker.sendShopClick(context, clickShopData)
            val intent = Intent(context, StyleShopRankingActivity::class.java)
            intent.putExtra("SELECTED_GENDER", getAdapter().categoryId)
            context.startActivity(intent)
        }
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        super.bindItem(item, position)

    }
}
