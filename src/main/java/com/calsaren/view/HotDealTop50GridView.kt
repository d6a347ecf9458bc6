/*
 * Binds one product deal from a ProductDeal into an inflated card layout, routing clicks, like
 * toggles and image loading through the adapter set by setAdapter. setAdapter must be called
 * before setDeal, because setDeal returns at once while the adapter is null. setDeal fills the
 * card in order: item click, like button, product image, name, discount, price, count label and
 * shop logo. The logo is shown as an image when a URL is found and falls back to the shop-name
 * text when there is none or the load fails. Child views are looked up once in initViews, so every
 * later !! relies on the layout holding those ids.
 */
package com.calsaren.view

import com.calsaren.activity.SearchResultActivity
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.calsaren.adapter.HotdealTop50Adapter
import com.calsaren.base.BaseDealDelegate
import com.calsaren.bean.ProductDeal
import com.calsaren.listener.DebouncedClickListener
import com.calsaren.util.CouponUtils
import com.calsaren.util.JjimManager

class HotDealTop50GridView : RelativeLayout {

    /**
     * Listeners read this field when tapped, not when bound, so they use whichever adapter is set
     * at that moment.
     */
    var mAdapter: BaseDealDelegate? = null

    // View
    var rlContainer: RelativeLayout? = null
    var rlJJim: RelativeLayout? = null
    var rlImageArea: RelativeLayout? = null
    var imgProduct: ImageView? = null
    var rlMessageView: RelativeLayout? = null
    var tvProductDesc: TextView? = null
    var tvProductSellerDiscount: SpannableTextView? = null
    var tvProductPrice: SpannablePriceTextView? = null
    var tvCountTotal: TextView? = null
    var imgCompanyLogo: ImageView? = null
    var tvCompanyLogo: TextView? = null

    private var maxDescLines: Int = -1

    /**
     * No single-argument constructor exists, so the view can only be created with an attribute
     * set, as from XML inflation.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    fun setAdapter(adapter: BaseDealDelegate?) {
        mAdapter = adapter
    }

    /**
     * Only a HotdealTop50Adapter can supply a logo URL. For any other adapter the shop-name text
     * is shown instead.
     */
    fun getCompanyLogoUrl(sid: String?): String ? {
        return if(mAdapter is HotdealTop50Adapter) {
            (mAdapter as HotdealTop50Adapter).getPartnerLogoUrl(sid)
        } else {
            null
        }
    }

    private fun initViews() {
        View.inflate(context, R.layout.item_social_top_50_product , this)

        rlContainer = findViewById<View>(R.id.rl_container) as RelativeLayout
        rlJJim = findViewById<View>(R.id.rl_jjim) as RelativeLayout
        rlImageArea = findViewById<View>(R.id.rl_image_area) as RelativeLayout
        imgProduct = findViewById<View>(R.id.img_product) as ImageView
        rlMessageView = findViewById<View>(R.id.rl_message_view) as RelativeLayout
        tvProductDesc = findViewById<View>(R.id.tv_product_desc) as TextView
        tvProductSellerDiscount = findViewById<View>(R.id.tv_product_seller_discount) as SpannableTextView
        tvProductPrice = findViewById<View>(R.id.tv_product_price) as SpannablePriceTextView
        tvCountTotal = findViewById<View>(R.id.tv_count_total) as TextView
        imgCompanyLogo = findViewById<View>(R.id.img_company_logo) as ImageView
        tvCompanyLogo = findViewById<View>(R.id.tv_company_logo) as TextView
    }

    /**
     * Argument order is text first, image second; the two are always set together so only one of
     * name or logo shows.
     */
    private fun setCompanyLogoVisibility(textVisibility: Int, imgVisibility: Int) {
        tvCompanyLogo!!.visibility = textVisibility
        imgCompanyLogo!!.visibility = imgVisibility
    }

    fun setDeal(deal: ProductDeal?) {
        if (deal == null || mAdapter == null) {
            return
        }

        rlContainer!!.visibility = View.VISIBLE
        rlContainer!!.setOnClickListener(object: DebouncedClickListener() {
            override fun onSingleClick(v: View) {
                // The rank is passed as a string, and the last flag records whether the hosting
                // context is a SearchResultActivity.
                mAdapter!!.sendClick(deal, deal.sid, "" + deal.viewRank, context is SearchResultActivity, null)
            }
        })

        // The like button appears only when the deal has a did; otherwise it is hidden and no
        // click listener is attached.
        if (!TextUtils.isEmpty(deal.did)) {
            rlJJim!!.visibility = View.VISIBLE
            // The selected state is recomputed on every bind from JjimManager, so a reused view
            // does not keep the previous deal's state.
            rlJJim!!.isSelected = JjimManager.isContainsDid(deal.did)
            rlJJim!!.setOnClickListener { v -> onJjimClick(deal, v) }
        } else {
            rlJJim!!.visibility = View.GONE
        }

        if(mAdapter != null) {
            // When the adapter has no imageLoader, the product image is left untouched.
            if (mAdapter!!.imageLoader != null) {
                CouponUtils.loadImageWithLoader(mAdapter!!.imageLoader, deal.img_url
                        , R.drawable.bg_loading_image_f6f6f9, R.drawable.ic_thumbnail_noimage_vector, -1, imgProduct)
            }
        }

        if(maxDescLines > 0) {
            tvProductDesc!!.text = CouponUtils.wrapText(tvProductDesc!!.paint,
                    deal.deal_name ?: "", maxDescLines)
        } else {
            tvProductDesc!!.text = deal.deal_name
        }

        // Returning here also skips the price, count label and logo steps below.
        if(tvProductSellerDiscount == null) {
            return
        }

        // dc_ratio takes priority over dc_msg. When both are set, only the composed ratio shows.
        // When both are empty, the text is cleared and the view is hidden so no earlier discount
        // remains.
        if (!TextUtils.isEmpty(deal.dc_ratio)) {
            tvProductSellerDiscount!!.setComposeMessage(deal.dc_ratio!!)
            tvProductSellerDiscount!!.visibility = View.VISIBLE
        } else if (!TextUtils.isEmpty(deal.dc_msg)) {
            tvProductSellerDiscount!!.setMessage(deal.dc_msg!!)
            tvProductSellerDiscount!!.visibility = View.VISIBLE
        } else {
            tvProductSellerDiscount!!.text = ""
            tvProductSellerDiscount!!.visibility = View.GONE
        }

        tvProductPrice!!.setPriceWithPosition(deal.getPriceText()!!.currencyCode, deal.getPriceText()!!.formatter)

        // Falls back to the fixed label when field_1 is null or its text is empty.
        if (deal.field_1 !== null && !TextUtils.isEmpty(deal.field_1?.text)) {
            tvCountTotal!!.text = deal.field_1!!.text
        } else {
            tvCountTotal!!.text = "쇼핑몰BEST"
        }

        // The shop name is always set first, so the text fallback is ready if the logo is missing
        // or fails to load.
        tvCompanyLogo!!.text = deal.shop_name
        val companyLogoUrl = getCompanyLogoUrl(deal.sid)
        // A null or empty URL, which any adapter other than HotdealTop50Adapter yields, goes
        // straight to the text fallback.
        if (!TextUtils.isEmpty(companyLogoUrl)) {
            setCompanyLogoVisibility(View.GONE, View.VISIBLE)
            CouponUtils.loadImageWithHandler(mAdapter!!.imageLoader, companyLogoUrl!!, 0, 0,
                    imgCompanyLogo!!, object : RequestListener<Bitmap> {
                override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>,
                                             dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    setCompanyLogoVisibility(View.GONE, View.VISIBLE)
                    // Returning false lets Glide go on to place the bitmap into imgCompanyLogo as
                    // usual.
                    return false
                }

                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                    // A failed load swaps back to the shop-name text.
                    setCompanyLogoVisibility(View.VISIBLE, View.GONE)
                    return false
                }
            })
        } else {
            setCompanyLogoVisibility(View.VISIBLE, View.GONE)
        }
    }

    private fun onJjimClick(deal: ProductDeal, v: View) {
        // Like or unlike is chosen from JjimManager at tap time, not from the button's selected
        // state.
        if (JjimManager.isContainsDid(deal.did)) {
            mAdapter!!.unlikeDeal(rlJJim!!, deal.did)
        } else {
            mAdapter!!.likeDeal(rlJJim!!, deal.did)
        }
    }
}
