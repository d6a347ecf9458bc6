/*
 * A RelativeLayout card that inflates its own layout and fills it from a SyndicationDeal with a
 * product image, a wrapped title, the shop name, a digit-grouped price and a pay badge. Callers
 * inject an image loader and a BaseDealDelegate through setters. setViewWidth should run before
 * setDeal, because the width it stores is the break width used to wrap the title. Tapping the card
 * hands the bound deal to the delegate through a debounced listener.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseDealDelegate
import com.calsaren.bean.SyndicationDeal
import com.calsaren.listener.DebouncedClickListener
import com.calsaren.util.CouponUtils
import com.calsaren.util.ImageLoader2
import java.text.DecimalFormat

class EbayDealView : RelativeLayout {
    private var imageLoader: ImageLoader2? = null
    private var adapter: BaseDealDelegate? = null
    lateinit var mIvProduct: ImageView
    lateinit var mTvTitle: TextView
    lateinit var mTvPrice: TextView
    lateinit var mTvShopName: TextView
    lateinit var mIvPayLogo: ImageView
    /**
     * Break width in pixels passed to wrapText for the title. It stays 0 until setViewWidth is
     * called.
     */
    var mBreakWidth = 0
    /**
     * Groups digits by thousands and drops decimals, so a price of 1234567 displays as 1,234,567.
     */
    val decimalFormat: DecimalFormat = DecimalFormat("#,###")

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    /**
     * Both constructors call this, so the lateinit views are bound before any setter can touch
     * them.
     */
    fun initViews() {
        inflate(context, R.layout.view_ebay_deal, this)

        mIvProduct = findViewById(R.id.iv_product)
        mTvTitle = findViewById(R.id.tv_title)
        mTvPrice = findViewById(R.id.tv_price)
        mTvShopName = findViewById(R.id.tv_shop_name)
        mIvPayLogo = findViewById(R.id.iv_pay_logo)
    }

    fun setAdapter(adapter: BaseDealDelegate?) {
        this.adapter = adapter
    }

    fun setImageLoader(imageLoader: ImageLoader2?) {
        this.imageLoader = imageLoader
    }

    fun setDeal(deal: SyndicationDeal?) {
        if (deal == null) return

        // With no injected loader nothing is loaded, and the no-image drawable is shown instead.
        if (imageLoader != null) {
            CouponUtils.loadImageWithLoader(
                imageLoader!!,
                deal.resizeImageUrl,
                R.drawable.bg_loading_image_f6f6f9,
                R.drawable.ic_thumbnail_noimage_vector,
                R.color.color_f6f6f9,
                mIvProduct
            )
        } else {
            mIvProduct.setImageResource(R.drawable.ic_thumbnail_noimage_vector)
        }

        val title: String? = CouponUtils.wrapText(mTvTitle.paint, deal.title ?: "", mBreakWidth, true)
        mTvTitle.text = title
        mTvShopName.text = deal.shopName
        mTvPrice.text = decimalFormat.format(deal.price ?: 0L)
        mIvPayLogo.setImageResource(CouponUtils.getPayBadgeResId(deal.simplePay ?: ""))

        val rank = deal.rank ?: 0

        // A fresh listener is attached on every bind, so a tap always reports the deal that was
        // bound last.
        setOnClickListener(DealClickListener(deal, this))
    }

    /**
     * Makes the product image a square as wide as the card. Reads layoutParams directly, so the
     * view must already have layout params.
     */
    fun setViewWidth(width: Int) {
        mBreakWidth = width
        layoutParams.width = width
        mIvProduct.layoutParams.width = width
        mIvProduct.layoutParams.height = width
    }

    private class DealClickListener(
        private val deal: SyndicationDeal?,
        private val view: EbayDealView
    ) : DebouncedClickListener() {
        /**
         * The debounced base class decides when this runs. The rank is sent as text, for example
         * "0" when the deal has none.
         */
        override fun onSingleClick(v: View) {
            if (deal != null) {
                view.adapter!!.sendClick(deal, deal.sid, (deal.rank ?: 0).toString(), true, null)
            }
        }
    }
}
