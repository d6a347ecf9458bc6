/*
 * Abstract base for shop cards that inflates the subclass's layout and binds one item's thumbnail,
 * title and optional series subtitle. On click, it opens the item's web page. Subclasses supply
 * inflateResource and applyLayoutSize, which sizes the children from this view's layoutParams and
 * sets mBreakWidth for title wrapping. Sizing runs from setAdapter or from the first setData,
 * guarded by the inflated flag that the base applyLayoutSize sets; setInflate(false) makes the
 * next setData size again. setImageLoader must come before setData, because loadImage uses the
 * loader with !!.
 */
package com.calsaren.view

import com.calsaren.activity.NewOutsideActivity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseDealDelegate
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.ShoppingNTalkVo
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.calsaren.util.ImageLoader2

abstract class ShoppingNTalkView : RelativeLayout {
    var mAdapter: BaseDealDelegate? = null
    var mImageLoader: ImageLoader2? = null
    var mRlContent: RelativeLayout? = null
    var mIvContent: ImageView? = null
    var mIvDescriptionDim: ImageView? = null
    var mRlDescription: RelativeLayout? = null
    var mTvContentName: TextView? = null
    var mTvContentSubName: TextView? = null
    private var inflated = false
    var mBreakWidth = 0
    private var clickScid: String? = null
    private var subCid: String? = null
    private var utmCampaign: String? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    /**
     * Sends a click-tracking record only when clickScid is non-empty, with an empty s_cid when
     * subCid is empty. It then opens NewOutsideActivity with the item's web URL plus the campaign
     * query, and a title that falls back to a fixed default.
     */
    fun openShop(vo: ShoppingNTalkVo.ShoppingNTalk) {
        if (!TextUtils.isEmpty(clickScid)) {
            val data = ClickShopData()
            data.click_scid = clickScid
            data.s_cid = if (!TextUtils.isEmpty(subCid)) subCid else ""
            ClickTracker.sendShopClick(context, data)
        }
        val intent = Intent(context, NewOutsideActivity::class.java)
        intent.putExtra("url", CouponUtils.appendQueryParams(vo.mweb_url ?: "", urlUtmCampaignData ?: ""))
        intent.putExtra("shop_name", if (!TextUtils.isEmpty(vo.webview_title)) vo.webview_title else "쇼핑N톡")
        context.startActivity(intent)
    }

    /**
     * Subclass overrides call this first to mark sizing as done. They read the layoutParams width
     * and height as pixels, so the view needs layout params before this runs.
     */
    open fun applyLayoutSize() {
        inflated = true
    }

    /**
     * Runs inside the base constructor, so inflateResource is read before subclass initialization
     * and must not depend on subclass state. The subtitle view may be absent from a layout, hence
     * the nullable cast.
     */
    fun initViews() {
        inflate(context, inflateResource, this)
        mRlContent = findViewById<View>(R.id.rl_content) as RelativeLayout
        mIvContent = findViewById<View>(R.id.iv_content) as ImageView
        mIvDescriptionDim = findViewById<View>(R.id.iv_description_dim) as ImageView
        mRlDescription = findViewById<View>(R.id.rl_description) as RelativeLayout
        mTvContentName = findViewById<View>(R.id.tv_content_name) as TextView
        mTvContentSubName = findViewById<View>(R.id.tv_content_sub_name) as TextView?
    }

    fun loadImage(url: String?, loadingId: Int = R.drawable.bg_loading_image_f6f6f9, noImageId : Int = R.drawable.ic_thumbnail_noimage_vector, streamImageBackground : Int = R.color.color_f6f6f9) {
        CouponUtils.loadImageWithLoader(mImageLoader!!, url, loadingId, noImageId, streamImageBackground, mIvContent)
    }

    fun setClickInfo(clickScid: String?, subCid: String?) {
        this.clickScid = clickScid
        this.subCid = subCid
    }

    /**
     * Returns an empty string when nothing is set; otherwise it returns the stored value prefixed
     * with utm_campaign=tab, so setting "2" gives utm_campaign=tab2.
     */
    var urlUtmCampaignData: String?
        get() = if (TextUtils.isEmpty(utmCampaign)) "" else "utm_campaign=tab" + utmCampaign
        set(tabIndex) {
            utmCampaign = tabIndex
        }

    fun setAdapter(adapter: BaseDealDelegate?) {
        this.mAdapter = adapter
        applyLayoutSize()
    }

    abstract val inflateResource: Int
    fun setData(data: ShoppingNTalkVo.ShoppingNTalk) {
        if (!inflated) {
            applyLayoutSize()
        }
        setOnClickListener { v -> openShop(data) }
        loadImage(data.thumbnail_url)
        if (!TextUtils.isEmpty(data.title)) {
            // Carriage returns are stripped from the item itself before the title is wrapped to
            // mBreakWidth. An empty title leaves the previous text in place.
            data.title = data.title!!.replace("\r", "")
            mTvContentName!!.text = CouponUtils.wrapText(mTvContentName!!.paint, data.title ?: "", mBreakWidth)
        }
        if (mTvContentSubName != null) {
            if (data.isSeriesOrderingDisplayed() && data.seriesTitle != null) {
                mTvContentSubName!!.visibility = VISIBLE
                mTvContentSubName!!.text = data.seriesTitle
            } else {
                // INVISIBLE, unlike GONE, keeps the subtitle's space in the layout.
                mTvContentSubName!!.visibility = INVISIBLE
            }
        }
    }

    fun setImageLoader(imageLoader: ImageLoader2?) {
        this.mImageLoader = imageLoader
    }

    fun setInflate(inflate: Boolean) {
        inflated = inflate
    }
}
