/*
 * Binds a ProductDeal to an inflated item layout. It fills a title wrapped to the available width,
 * optional info text, the product image, a discount label, the price and a jjim toggle. The host
 * supplies the adapter and image loader through the setters. setDeal reads layoutParams, so the
 * params must be set before it is called. Clicks on the whole view go to the adapter's sendClick.
 * The jjim button calls likeDeal or unlikeDeal depending on whether JjimManager already holds the
 * deal's did. Without an adapter clicks do nothing, and without a loader no image loads.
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

/**
 * 개인화딜 Deal View
 */
class PersonalDealView : RelativeLayout {

    /**
     * While null, every notify method does nothing.
     */
    var mAdapter: BaseDealDelegate? = null

    var mImageLoader: ImageLoader2? = null

    /**
     * Recomputed on every setDeal from the layout width minus the description info's horizontal
     * padding.
     */
    var mBreakWidth: Int = 0

    var mRlDescription: RelativeLayout? = null
    var mIvProduct: ImageView? = null
    var mTvPersonalInfo: TextView? = null
    var mRlDescriptionInfo: RelativeLayout? = null
    var mTvTitle: TextView? = null
    var mTvProductSellerDiscount: SpannableTextView? = null
    var mTvProductPrice: SpannablePriceTextView? = null
    var mRlJjim : RelativeLayout? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initViews()
    }

    fun setAdapter(adapter: BaseDealDelegate?) {
        mAdapter = adapter
    }

    fun setImageLoader(imageLoader: ImageLoader2?) {
        mImageLoader = imageLoader
    }

    fun notifyDealClick(deal: ProductDeal) {
        val adapter = this.mAdapter
        if (adapter != null) {
            // viewRank is passed as a String, and the Boolean flags whether the hosting context is
            // a SearchResultActivity.
            adapter.sendClick(deal, deal.sid, "" + deal.viewRank, context is SearchResultActivity, null)
        }
    }

    /**
     * Each lookup is cast to a non-null type, so an id missing from the layout fails the cast.
     */
    fun initViews() {
        View.inflate(context, R.layout.include_personal_deal_item, this)

        mRlDescription =  findViewById<View>(R.id.rl_description) as RelativeLayout
        mIvProduct =  findViewById<View>(R.id.iv_product) as ImageView
        mTvPersonalInfo =  findViewById<View>(R.id.tv_personal_info) as TextView
        mTvTitle = findViewById<View>(R.id.tv_title) as TextView
        mTvProductSellerDiscount = findViewById<View>(R.id.tv_product_seller_discount) as SpannableTextView
        mTvProductPrice = findViewById<View>(R.id.tv_product_price) as SpannablePriceTextView
        mRlJjim = findViewById<View>(R.id.rl_jjim) as RelativeLayout
        mRlDescriptionInfo = findViewById<View>(R.id.rl_description_info) as RelativeLayout
    }

    /**
     * The default arguments match the placeholders OutletDealView passes. Nothing loads while
     * mImageLoader is null.
     */
    fun loadImage(imgUrl: String?
                  , defPlaceholder: Int = R.drawable.bg_loading_image_f6f6f9
                  , errPlaceholder: Int = R.drawable.ic_thumbnail_noimage_vector
                  , roundBg: Int = R.color.color_f6f6f9) {

        val imageLoader = this.mImageLoader
        if (imageLoader != null) {
            CouponUtils.loadImageWithLoader(
                imageLoader, imgUrl, defPlaceholder, errPlaceholder, roundBg, mIvProduct)
        }
    }

    /**
     * Forwards to the adapter's likeDeal; the jjim listener calls this only when the did is not
     * yet held and the deal is not sold out.
     */
    fun notifyDescriptionClick(v: View?, did: String?) {
        val adapter = this.mAdapter
        if (adapter != null && v != null) {
            adapter.likeDeal(v, did)
        }
    }

    /**
     * Forwards to the adapter's unlikeDeal; the jjim listener calls this when JjimManager already
     * holds the did.
     */
    fun notifyJjimClick(v: View?, did: String?) {
        val adapter = this.mAdapter
        if (adapter != null && v != null) {
            adapter.unlikeDeal(v, did)
        }
    }
    /**
     * Adapter Item 설정(각 View 에 내려받은 데이터를 설정 처리 한다.)
     *
     * @param deal 딜 데이터
     */
    fun setDeal(deal: ProductDeal?) {
        // A null deal leaves the previous content and listeners in place.
        if(deal == null)
            return

        // 딜 클릭 이벤트 처리를 수행 한다.
        setOnClickListener {
            notifyDealClick(deal)
        }

        // For example, width 360 with 16px padding on each side gives 328. A MATCH_PARENT or
        // WRAP_CONTENT width is negative, so the title is set unwrapped.
        mBreakWidth = layoutParams.width - mRlDescriptionInfo!!.paddingLeft - mRlDescriptionInfo!!.paddingRight
        if(mBreakWidth > 0) {
            val wrappedText = CouponUtils.wrapText(mTvTitle!!.paint, deal.deal_name?:"", mBreakWidth)
            mTvTitle!!.text = wrappedText
        } else {
            mTvTitle!!.text = deal.deal_name
        }

        if(!TextUtils.isEmpty(deal.deal_text)) {
            mTvPersonalInfo!!.visibility = View.VISIBLE
            mTvPersonalInfo!!.text = deal.deal_text
        } else {
            mTvPersonalInfo!!.visibility = View.GONE
        }

        loadImage(deal.img_url)

        val sellerDiscountParam = mTvProductSellerDiscount!!.layoutParams as RelativeLayout.LayoutParams
        var margin : Float
        // dc_msg takes priority over dc_ratio. When either is shown, the price below gets a 5dp
        // left margin; otherwise it gets 0.
        if(!TextUtils.isEmpty(deal.dc_msg)) {
            mTvProductSellerDiscount!!.visibility = View.VISIBLE
            mTvProductSellerDiscount!!.setMessage(deal.dc_msg!!)
            sellerDiscountParam.bottomMargin = CouponUtils.dpToPxFloat(context, -2f)
            margin = 5f
        } else if(!TextUtils.isEmpty(deal.dc_ratio)) {
            mTvProductSellerDiscount!!.visibility = View.VISIBLE
            mTvProductSellerDiscount!!.setComposeMessage(deal.dc_ratio!!)
            // The ratio form pulls the label down 3dp, while the message form above pulls it down
            // 2dp.
            sellerDiscountParam.bottomMargin = -CouponUtils.dpToPxFloat(context, 3f)
            margin = 5f
        }else {
            mTvProductSellerDiscount!!.visibility = View.GONE
            margin = 0f
        }

        if(!TextUtils.isEmpty(deal.dc_price)) {
            mTvProductPrice!!.visibility = View.VISIBLE
            val priceHolder = deal.getPriceText()
            // Asserts that getPriceText returns a holder whenever dc_price is non-empty.
            mTvProductPrice!!.setPriceWithPosition(priceHolder!!.currencyCode, priceHolder.formatter)

            val productPriceParam = mTvProductPrice!!.layoutParams as RelativeLayout.LayoutParams
            productPriceParam.leftMargin = CouponUtils.dpToPxFloat(context, margin)
        }else {
            mTvProductPrice!!.visibility = View.GONE
        }

        if(!TextUtils.isEmpty(deal.did)) {
            mRlJjim!!.visibility = View.VISIBLE
            // The selected state shows whether JjimManager held the did at bind time.
            mRlJjim!!.isSelected = JjimManager.isContainsDid(deal.did)
            // 찜 클릭 이벤트 처리를 수행 한다.
            mRlJjim!!.setOnClickListener {
                // Membership is checked again at click time, so changes made since binding decide
                // between unlike and like. A sold-out deal can still be removed but not added.
                if (JjimManager.isContainsDid(deal.did)) {
                    notifyJjimClick(mRlJjim, deal.did)
                }else {
                    if(deal.isSoldOut()) {
                        ToastUtil.showGlobalResMessage(R.string.mdpick_jjim_soldout)
                    }else {
                        notifyDescriptionClick(mRlJjim, deal.did)
                    }
                }
            }
        } else {
            mRlJjim!!.visibility = View.GONE
        }
    }
}
