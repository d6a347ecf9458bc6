/*
 * Binds one SmartClickDeal into an inflated row layout showing shop name, wrapped title, product
 * image, shipping fee, discount badge and price, and routes taps to the adapter. Construction
 * inflates the layout, caches the child views and computes mBreakWidth once. Call setImageLoader
 * and setAdapter before setDeal: setDeal skips the image when no loader is set, and a tap
 * dereferences mAdapter. Each optional view has its visibility set on every path through setDeal,
 * so a reused row shows no stale section from a previous deal.
 */
package com.calsaren.view

import com.calsaren.activity.SearchResultActivity
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseDealDelegate
import com.calsaren.bean.SmartClickDeal
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils
import com.calsaren.util.ImageLoader2
import java.text.DecimalFormat

class SmartClickListView : RelativeLayout {

    var mAdapter: BaseDealDelegate? = null
    var mRlDescription: RelativeLayout? = null
    var mIvProduct: ImageView? = null
    var mRlDescriptionInfo: RelativeLayout? = null
    var mTvCompany: TextView? = null
    var mTvTitle: TextView? = null
    var mTvProductSellerDiscount: SpannableTextView? = null
    var mTvProductDcPrice: SpannablePriceTextView? = null
    var mRlUserField: RelativeLayout? = null
    var mTvUserFieldText: TextView? = null

    /**
     * Built once in initViews and shared by every shipping-fee text this row shows.
     */
    private var shippingFeeColorSpan: ForegroundColorSpan? = null
    var mImageLoader: ImageLoader2? = null

    /**
     * Pixel width left for the title. It is computed once in initViews, and setDeal wraps each
     * title to it.
     */
    var mBreakWidth: Int = 0

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    fun initViews() {
        View.inflate(context, R.layout.item_smart_click_list, this)
        shippingFeeColorSpan = ForegroundColorSpan(Color.parseColor("#279dce"))

        mRlDescription = findViewById(R.id.rl_description) as RelativeLayout
        mIvProduct = findViewById(R.id.iv_product) as ImageView
        mRlDescriptionInfo = findViewById(R.id.rl_description_info) as RelativeLayout
        mTvCompany = findViewById(R.id.tv_company) as TextView
        mTvTitle = findViewById(R.id.tv_title) as TextView
        mTvProductSellerDiscount = findViewById(R.id.tv_product_seller_discount) as SpannableTextView
        mTvProductDcPrice = findViewById(R.id.tv_product_dcprice) as SpannablePriceTextView

        mRlUserField = findViewById(R.id.rl_user_field) as RelativeLayout
        mTvUserFieldText = findViewById(R.id.tv_user_field_text) as TextView

        // Width left for the title beside the product image
        var breakWidth = GlobalSettings.getDisplayWidth()
        // This needs the image container's XML width to be a fixed pixel size. If 16dp converts to
        // 48px, a 1080px display with a 300px container and 20px padding on each side leaves
        // 1080-300-20-20-48 = 692px.
        breakWidth -= mRlDescription!!.layoutParams.width
        breakWidth -= mRlDescriptionInfo!!.paddingLeft
        breakWidth -= mRlDescriptionInfo!!.paddingRight
        breakWidth -= CouponUtils.dpToPxFloat(context, 16f)
        mBreakWidth = breakWidth
    }

    fun setAdapter(adapter: BaseDealDelegate?) {
        mAdapter = adapter
    }

    fun setImageLoader(imageLoader: ImageLoader2?) {
        mImageLoader = imageLoader
    }

    fun setDeal(deal: SmartClickDeal?) {
        // A null deal leaves the previous binding in place, including its click listener.
        if (null == deal) return

        if (!TextUtils.isEmpty(deal.shop_name)) {
            mTvCompany!!.visibility = View.VISIBLE
            mTvCompany!!.text = deal.shop_name
        } else {
            mTvCompany!!.visibility = View.GONE
        }
        // A null title becomes empty. Wrapping uses the title view's own paint, so the measured
        // break matches the drawn text.
        mTvTitle!!.text = CouponUtils.wrapText(mTvTitle!!.getPaint(), deal.title ?: "", mBreakWidth)
        mImageLoader?.let {
            CouponUtils.loadImageWithLoader(it, deal.imgL, R.drawable.bg_loading_image_f6f6f9, R.drawable.ic_thumbnail_noimage_vector, -1, mIvProduct)
        }

        // Server-supplied text wins over the numeric fee. Only the part after the prefix is
        // coloured: the span runs from the prefix length to the prefix length plus the fee text
        // length.
        if (!TextUtils.isEmpty(deal.shipping_fee_txt)) {
            mRlUserField!!.visibility = View.VISIBLE
            val spannable = SpannableString("배송비 " + deal.shipping_fee_txt)
            spannable.setSpan(shippingFeeColorSpan, "배송비 ".length, "배송비 ".length + deal.shipping_fee_txt!!.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            mTvUserFieldText!!.text = spannable
        } else if (deal.shipping_fee > 0) {
            mRlUserField!!.visibility = View.VISIBLE
            val formatter = DecimalFormat("#,###")
            mTvUserFieldText!!.text = "배송비 " + formatter.format(deal.shipping_fee) + "원"
        } else {
            // The text is cleared as well as hidden, so a reused row keeps no old fee.
            mRlUserField!!.visibility = View.GONE
            mTvUserFieldText!!.text = ""
        }

        val lp = mTvProductSellerDiscount!!.layoutParams as RelativeLayout.LayoutParams
        // Stays 0 only when the badge is hidden. The price margin below uses it, so the price sits
        // 5dp from a visible badge or flush otherwise.
        var leftSpacing = 0f
        when {
            // Text rate is preferred. The numeric sale_rate is used only when there is no text and
            // it is positive; zero or negative hides the badge.
            !TextUtils.isEmpty(deal.sale_rate_txt) -> {
                leftSpacing = 5f
                mTvProductSellerDiscount!!.visibility = View.VISIBLE
                mTvProductSellerDiscount!!.setMessage(deal.sale_rate_txt!!)
                lp.bottomMargin = CouponUtils.dpToPxFloat(context, 3f)
            }
            deal.sale_rate <= 0 -> mTvProductSellerDiscount!!.visibility = View.GONE
            else -> {
                leftSpacing = 5f
                mTvProductSellerDiscount!!.visibility = View.VISIBLE
                mTvProductSellerDiscount!!.setComposeMessage(deal.sale_rate)
                // The negation of 0dp makes the bottom margin zero, removing the 3dp set in the
                // text case.
                lp.bottomMargin = -CouponUtils.dpToPxFloat(context, 0f)
            }
        }

        // Both prices non-zero: sell_price formatted with "#,###" (12000 becomes "12,000") is
        // passed with getDcPriceText's currency code and formatter.
        if (deal.sale_price != 0 && deal.sell_price != 0) {
            mTvProductDcPrice!!.visibility = View.VISIBLE
            val pr = deal.getDcPriceText()
            val formatter = DecimalFormat("#,###")
            // getDcPriceText must return non-null whenever sale_price is non-zero.
            mTvProductDcPrice!!.setDiscountPrice(formatter.format(deal.sell_price) + "원", pr!!.currencyCode, pr.formatter)
            val lp2 = mTvProductDcPrice!!.layoutParams as RelativeLayout.LayoutParams
            lp2.leftMargin = CouponUtils.dpToPxFloat(context, leftSpacing)
        } else if (deal.sale_price != 0) {
            mTvProductDcPrice!!.visibility = View.VISIBLE
            val pr = deal.getDcPriceText()
            mTvProductDcPrice!!.setPriceWithPosition(pr!!.currencyCode, pr.formatter)
            val lp2 = mTvProductDcPrice!!.layoutParams as RelativeLayout.LayoutParams
            lp2.leftMargin = CouponUtils.dpToPxFloat(context, leftSpacing)
        } else {
            mTvProductDcPrice!!.visibility = View.GONE
        }
        // The listener is replaced on each bind and captures this deal. The fourth argument is
        // true only when the hosting context is a SearchResultActivity.
        setOnClickListener {
            mAdapter!!.sendClick(deal, deal.sid, "" + deal.viewRank, context is SearchResultActivity, null)
        }
    }
}
