/*
 * Binds one liked shop: a title with the shop name and its deal count, a horizontal list of its
 * deals driven by a nested ProductDealAdapter3, and a show-all link that opens
 * LikeShopAllDetailActivity for that shop. The nested adapter is created once per holder and
 * refilled on every bind with the outer adapter's mode and the row's deals.
 */
package com.calsaren.adapter.holder

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.activity.LikeShopAllDetailActivity
import com.calsaren.adapter.LikeShopAdapter
import com.calsaren.adapter.ProductDealAdapter3
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.LikeShopRow

class LikeShopHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup)
    : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_like_shop) {

    // 상점명
    private val shopNameView: TextView = itemView.findViewById(R.id.tv_shop_name)
    // 한번에 보기 버튼 레이아웃
    private val moveAllLayout: LinearLayout = itemView.findViewById(R.id.ll_move_all_list)
    // 상품 리스트
    private val dealRecyclerView: RecyclerView = itemView.findViewById(R.id.rv_main)
    // 상품 리스트의 레이아웃 매니저
    private val layoutManager: LinearLayoutManager = LinearLayoutManager(adapter.context, LinearLayoutManager.HORIZONTAL, false)
    // 상품 리스트 어댑터
    private val dealAdapter: ProductDealAdapter3

    /**
     * The horizontal layout manager and nested adapter are attached once here, so rebinding only
     * swaps data.
     */
    init {
        dealRecyclerView.layoutManager = layoutManager
        dealAdapter = ProductDealAdapter3(adapter.context, getDealHelper())
        dealRecyclerView.adapter = dealAdapter
    }

    override fun getContext(): Context? {
        return super.getContext()
    }

    /**
     * The cast requires this holder to be hosted by a LikeShopAdapter; the mode is read from it on
     * every bind.
     */
    override fun getAdapter(): LikeShopAdapter? {
        return super.getAdapter() as LikeShopAdapter
    }

    override fun bindItem(item: ViewTypeInfo?, position: Int) {
        bind(item as LikeShopRow, position)
    }

    fun bind(data: LikeShopRow, position: Int) {
        super.bindItem(data, position)
        shopNameView.text = "${data.shopName} (${data.deal_cnt})"
        // Show-all appears from ten deals up: deal_cnt 12 gives "Shop (12)" with the link, while 9
        // hides it.
        if (data.deal_cnt >= 10) {
            moveAllLayout.visibility = View.VISIBLE
            moveAllLayout.setOnClickListener {
                val intent = Intent(context, LikeShopAllDetailActivity::class.java)
                intent.putExtra("key_like_product_view_type", adapter!!.mode)
                intent.putExtra("key_like_app_shop_name", data.shopName)
                context!!.startActivity(intent)
            }
        } else {
            moveAllLayout.visibility = View.GONE
            // The listener is cleared so a recycled view cannot open the detail screen of a shop
            // bound earlier.
            moveAllLayout.setOnClickListener(null)
        }
        // Mode and list are passed first and rebuildDealList is called last, once both are in
        // place.
        dealAdapter.setDealMode(adapter!!.mode)
        dealAdapter.setDealList(data.deal_cnt, data.shopName, data.dealList)
        dealAdapter.rebuildDealList()
    }
}
