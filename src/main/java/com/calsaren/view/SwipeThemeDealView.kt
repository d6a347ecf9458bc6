/*
 * Binds a ProductDeal into a card inflated from a fixed layout, with shop name, title, image,
 * discount label, price and a like toggle, and hides the parts whose data is empty. The
 * constructors inflate the layout and cache the child views. Callers then set the adapter and
 * image loader before calling setDeal, because image loading, card clicks and like changes all go
 * through them and do nothing while they are null. Card clicks go to the adapter's sendClick.
 * Toggle clicks call likeDeal or unlikeDeal, depending on whether JjimManager holds the deal id at
 * click time.
 */
package com.calsaren.view

import com.calsaren.activity.SearchResultActivity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseDealDelegate
import com.calsaren.bean.ProductDeal
import com.calsaren.util.CouponUtils
import com.calsaren.util.ImageLoader2
import com.calsaren.util.JjimManager
import com.calsaren.util.ToastUtil

class SwipeThemeDealView : RelativeLayout {

    var mRlDescription: RelativeLayout? = null
    var mIvProduct: ImageView? = null
    var mTvCompany: TextView? = null
    var mTvTitle: TextView? = null
    var mTvProductSellerDiscount: SpannableTextView? = null
    var mTvProductPrice: SpannablePriceTextView? = null
    var mRlJjim: RelativeLayout? = null
    var mRlDescriptionInfo: RelativeLayout? = null

    var cid: String? = null

    var mAdapter: BaseDealDelegate? = null
    var mImageLoader: ImageLoader2? = null
    /**
     * Text width in pixels used for wrapping, recomputed on every setDeal. A value of 0 or less
     * means the text is set unwrapped.
     */
    var mBreakWidth: Int = 0

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    /**
     * The casts throw if the layout has no view with one of these ids or the view has a different
     * type.
     */
    fun initViews() {
        inflate(context, R.layout.include_swipe_theme_deal, this)
        mRlDescription = findViewById<View>(R.id.rl_description) as RelativeLayout
        mIvProduct = findViewById<View>(R.id.iv_product) as ImageView
        mTvCompany = findViewById<View>(R.id.tv_company) as TextView
        mTvTitle = findViewById<View>(R.id.tv_title) as TextView
        mTvProductSellerDiscount = findViewById<View>(R.id.tv_product_seller_discount) as SpannableTextView
        mTvProductPrice = findViewById<View>(R.id.tv_product_price) as SpannablePriceTextView
        mRlJjim = findViewById<View>(R.id.rl_jjim) as RelativeLayout
        mRlDescriptionInfo = findViewById<View>(R.id.rl_description_info) as RelativeLayout
    }

    /**
     * Does nothing until setImageLoader has supplied a non-null loader.
     */
    fun loadImage(url: String?, placeholder: Int = R.drawable.bg_loading_image_f6f6f9, noImage: Int = R.drawable.ic_thumbnail_noimage_vector, background: Int = R.color.color_f6f6f9) {
        mImageLoader?.let {
            CouponUtils.loadImageWithLoader(it, url, placeholder, noImage, background, mIvProduct)
        }
    }

    /**
     * A null view is ignored, so no like request is sent without a view to pass to the adapter.
     */
    fun addJjim(view: View?, did: String?) {
        if (view != null) {
            mAdapter?.likeDeal(view, did)
        }
    }

    fun removeJjim(view: View?, did: String?) {
        if (view != null) {
            mAdapter?.unlikeDeal(view, did)
        }
    }

    fun setAdapter(adapter: BaseDealDelegate?) {
        mAdapter = adapter
    }

    fun setImageLoader(imageLoader: ImageLoader2?) {
        mImageLoader = imageLoader
    }

    /**
     * A null deal returns at once and leaves the previously bound content and listeners in place.
     */
    fun setDeal(deal: ProductDeal?) {
        deal ?: return

        // The listener is replaced on each bind, so a reused view always reports the deal bound
        // most recently.
        setOnClickListener {
            onDealClick(deal)
        }

        // Needs layoutParams to be set already. MATCH_PARENT (-1) or WRAP_CONTENT (-2) gives a
        // negative value and so unwrapped text; a width of 300 with paddings of 10 and 10 gives
        // 280.
        mBreakWidth = layoutParams.width - mRlDescriptionInfo!!.paddingLeft - mRlDescriptionInfo!!.paddingRight
        if (mBreakWidth > 0) {
            mTvCompany!!.text = CouponUtils.wrapText(mTvCompany!!.paint, deal.shop_name ?: "", mBreakWidth)
        } else {
            mTvCompany!!.text = deal.shop_name
        }
        if (mBreakWidth > 0) {
            mTvTitle!!.text = CouponUtils.wrapText(mTvTitle!!.paint, deal.deal_name ?: "", mBreakWidth)
        } else {
            mTvTitle!!.text = deal.deal_name
        }
        loadImage(deal.img_url)
        // dcPadding stays 0 when no discount label is shown, so the price gets no left margin;
        // otherwise it is offset by 5dp.
        val rlpDcMessage = mTvProductSellerDiscount!!.layoutParams as RelativeLayout.LayoutParams
        var dcPadding = 0.0f
        // dc_msg takes precedence over dc_ratio when both are present. The bottom margin is -2dp
        // for a message and -3dp for a ratio.
        if (!TextUtils.isEmpty(deal.dc_msg)) {
            mTvProductSellerDiscount!!.visibility = View.VISIBLE
            mTvProductSellerDiscount!!.setMessage(deal.dc_msg!!)
            rlpDcMessage.bottomMargin = CouponUtils.dpToPxFloat(context, -2.0f)
            dcPadding = 5.0f
        } else if (!TextUtils.isEmpty(deal.dc_ratio)) {
            mTvProductSellerDiscount!!.visibility = View.VISIBLE
            mTvProductSellerDiscount!!.setComposeMessage(deal.dc_ratio!!)
            rlpDcMessage.bottomMargin = -CouponUtils.dpToPxFloat(context, 3.0f)
            dcPadding = 5.0f
        } else {
            mTvProductSellerDiscount!!.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(deal.dc_price)) {
            mTvProductPrice!!.visibility = View.VISIBLE
            // getPriceText is expected to be non-null whenever dc_price is non-empty; a null
            // result throws at the !! below.
            val priceText = deal.getPriceText()
            mTvProductPrice!!.setPriceWithPosition(priceText!!.currencyCode, priceText.formatter)
            val rlpPrice = mTvProductPrice!!.layoutParams as RelativeLayout.LayoutParams
            rlpPrice.leftMargin = CouponUtils.dpToPxFloat(context, dcPadding)
        } else {
            mTvProductPrice!!.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(deal.did)) {
            mRlJjim!!.visibility = View.VISIBLE
            // The selected state shows whether JjimManager held this id at bind time.
            mRlJjim!!.isSelected = JjimManager.isContainsDid(deal.did)
            // Membership is checked again at click time, so changes made after binding are
            // honored. A sold-out deal can still be removed, but adding it only shows a message.
            mRlJjim!!.setOnClickListener { _ ->
                if (JjimManager.isContainsDid(deal.did)) {
                    removeJjim(mRlJjim, deal.did)
                } else {
                    if (deal.isSoldOut()) {
                        ToastUtil.showGlobalResMessage(R.string.mdpick_jjim_soldout)
                    } else {
                        addJjim(mRlJjim, deal.did)
                    }
                }
            }
        } else {
            mRlJjim!!.visibility = View.GONE
        }
    }

    fun onDealClick(deal: ProductDeal) {
        // The view rank is passed as a string, and the flag is true only when the hosting context
        // is a SearchResultActivity.
        mAdapter?.sendClick(deal, deal.sid, "" + deal.viewRank, context is SearchResultActivity, null)
    }
}
