/*
 * Shows one shop in a style-shop ranking list as a circular image and the shop name. bindShop
 * loads the image through the ranking adapter's image loader. It also sets a click listener that
 * acts only for a shop with a non-empty sid. That listener sends a click-tracking record carrying
 * the sid, then opens NewStyleShopDetailActivity with the sid passed under "key_shop_id".
 */
package com.calsaren.adapter.holder

import com.calsaren.activity.NewStyleShopDetailActivity
import android.content.Intent
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.adapter.ShopRankingAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.StyleShopRankingShopVo
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.calsaren.view.CircleImageView

class ShopInfoHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_main_style_shop_info) {
    /**
     * Throws ClassCastException if this holder is placed in any adapter other than
     * ShopRankingAdapter.
     */
    override fun getAdapter(): ShopRankingAdapter {
        return super.getAdapter() as ShopRankingAdapter
    }

    val shopImage: CircleImageView
    val shopName: TextView

    override fun bindItem(info: ViewTypeInfo?, position: Int) {
        bindShop(info as StyleShopRankingShopVo, position)
    }

    fun bindShop(item: StyleShopRankingShopVo, position: Int) {
        super.bindItem(item, position)
        // Images come from ShopRankingAdapter.getImageLoader(), so every holder in the list uses
        // the adapter's loader instead of owning one.
        CouponUtils.loadImageWithLoader(adapter.getImageLoader(), item.mainImgUrl, R.drawable.bg_loading_image_f6f6f9, R.drawable.ic_thumbnail_noimage_small_vector_60, R.color.color_f5f5f5, shopImage)
        shopName.text = item.shopName
        itemView.setOnClickListener { v ->
            if (!TextUtils.isEmpty(item.sid)) {
                val clickShopData = ClickShopData("111002", "111002")
                clickShopData.sid = item.sid
                ClickTracker.sendClickShopData(context!!, clickShopData)
                val intent = Intent(context!!, NewStyleShopDetailActivity::class.java)
                intent.putExtra("key_shop_id", item.sid)
                context!!.startActivity(intent)
            }
        }
    }

    /**
     * The views are looked up once per holder and reused for every later bind.
     */
    init {
        shopImage = itemView.findViewById(R.id.iv_shop)
        shopName = itemView.findViewById(R.id.tv_shop_name)
    }
}
