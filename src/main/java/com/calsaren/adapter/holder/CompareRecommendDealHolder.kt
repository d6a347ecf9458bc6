/*
 * Renders one recommended deal in the price-comparison list: bindItem casts the row to
 * ComparePriceRecommendDeal and hands it to bindDeal, which fills the thumbnail, a title wrapped
 * to a width fixed at construction, an optional price prefix and the lowest price. Clicks go back
 * to the owning ComparePriceAdapter2 through onDealClick, so the holder must be created by that
 * adapter type.
 */
package com.calsaren.adapter.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.adapter.ComparePriceAdapter2
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ComparePriceModelGroup
import com.calsaren.util.CouponUtils

class CompareRecommendDealHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup)
    : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_compare_price_recommend_deal) {

    private val thumbnail = itemView.findViewById<ImageView>(R.id.iv_product)
    private val descLayout = itemView.findViewById<RelativeLayout>(R.id.rl_desc)
    private val mTvTitle = itemView.findViewById<TextView>(R.id.tv_title)
    private val priceMsgView = itemView.findViewById<TextView>(R.id.tv_price_msg)
    private val priceView = itemView.findViewById<TextView>(R.id.tv_price)
    /**
     * Computed once from the item's layout-params width minus the horizontal padding of the item
     * and of the description block; for example 360 − 12 − 12 − 8 − 8 leaves 320 px for wrapping
     * the title.
     */
    private val textWidth = itemView.layoutParams.width - itemView.paddingLeft - itemView.paddingRight -
            descLayout.paddingLeft - descLayout.paddingRight

    override fun bindItem(info: ViewTypeInfo, position: Int) {
        bindDeal(info as ComparePriceModelGroup.ComparePriceRecommendDeal, position)
    }

    /**
     * Non-null cast: an adapter of another type, or none at all, throws here instead of returning
     * null.
     */
    override fun getAdapter(): ComparePriceAdapter2? {
        return super.getAdapter() as ComparePriceAdapter2
    }

    fun bindDeal(item: ComparePriceModelGroup.ComparePriceRecommendDeal, position: Int) {
        super.bindItem(item, position)
        val adapter = adapter!!

        CouponUtils.loadImageWithLoader(
            adapter.imageLoader,
            item.img_url,
            R.drawable.bg_loading_image_f6f6f9,
            R.drawable.ic_thumbnail_noimage_vector_125,
            R.color.color_f7f7f9,
            thumbnail
        )
        val paint = mTvTitle.paint

        // deal_name must be set, since the !! throws on null before any text is assigned.
        mTvTitle.text = CouponUtils.wrapText(paint, item.deal_name!!, textWidth)
        priceMsgView.text = item.price_pre_text
        priceMsgView.visibility = if (!TextUtils.isEmpty(item.price_pre_text)) View.VISIBLE else View.GONE
        priceView.text = item.lower_price
        itemView.setOnClickListener { view -> onDealClick(item, view) }
    }

    private fun onDealClick(item: ComparePriceModelGroup.ComparePriceRecommendDeal, view: View) {
        adapter!!.onDealClick(item)
    }
}
