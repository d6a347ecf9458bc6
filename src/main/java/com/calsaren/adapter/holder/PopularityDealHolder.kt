package com.calsaren.adapter.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ProductDeal
import com.calsaren.listener.DebouncedClickListener
import com.calsaren.util.CouponUtils
import com.calsaren.view.SpannablePriceTextView
import com.calsaren.view.SpannableTextView

/**
 * Binds one ProductDeal into the popularity deal layout, with image, optional price, optional
 * discount and title.
 */
class PopularityDealHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_popularity_deal) {
    var image: ImageView? = itemView.findViewById<View>(R.id.iv_product) as ImageView
    var price: SpannablePriceTextView? = itemView.findViewById<View>(R.id.tv_product_price) as SpannablePriceTextView
    var sellerDiscount: SpannableTextView? = itemView.findViewById<View>(R.id.tv_product_seller_discount) as SpannableTextView
    var title: TextView? = itemView.findViewById<View>(R.id.tv_title) as TextView

    /**
     * The cast throws ClassCastException if this holder is attached to an adapter that is not a
     * BaseDealAdapter.
     */
    override fun getAdapter(): BaseDealAdapter? =
        super.getAdapter() as BaseDealAdapter

    override fun bindItem(item: ViewTypeInfo?, position: Int) {
        // Any item that is not a ProductDeal throws ClassCastException here.
        bindDeal(item as ProductDeal, position)
    }

    fun bindDeal(item: ProductDeal, position: Int) {
        super.bindItem(item, position)
        val isType12 = item.field_2?.type == "12"
        CouponUtils.loadImageWithLoader(
            dealHelper!!,
            item.img_url, R.drawable.bg_loading_image_f6f6f9,
            R.drawable.ic_thumbnail_noimage_vector_94, R.color.color_f6f6f9,
            image
        )

        // Both branches set visibility, so a recycled holder never keeps the previous deal's price
        // row.
        if(!TextUtils.isEmpty(item.dc_price)) {
            price!!.visibility = View.VISIBLE
            val cf = item.getNotOneTextPriceText()
            // Whenever dc_price is non-empty, notOneTextPriceText must be non-null or this throws.
            price!!.setPrice(cf!!.currencyCode)
        }
        else {
            price!!.visibility = View.GONE
        }

        if(!TextUtils.isEmpty(item.dc_ratio)) {
            sellerDiscount!!.visibility = View.VISIBLE
            sellerDiscount!!.setComposeMessage(item.dc_ratio!!)
        }
        else {
            sellerDiscount!!.visibility = View.GONE
        }

        title!!.text = item.deal_name
        // Type "12" deals open the deal detail directly with a plain listener. All other deals go
        // through onDealClick behind DebouncedClickListener.
        if(isType12) {
            // The listener is replaced on every bind so that it captures the current item.
            itemView.setOnClickListener { openDeal(this, item, it) }
        }
        else {
            itemView.setOnClickListener(object : DebouncedClickListener() {
                override fun onSingleClick(v: View) {
                    adapter!!.onDealClick(item, item.sid, "" + item.viewRank, true, null)
                }
            })
        }

    }

    companion object {
        fun openDeal(holder: PopularityDealHolder, item: ProductDeal, view: View?) {
            holder.adapter!!.openDealDetail("", item.did, item.oid)
        }
    }

}
