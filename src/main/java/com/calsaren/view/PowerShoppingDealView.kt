/*
 * Shows one shopping-ad product as a card, where the layout, width handling and click logging
 * depend on a display type read from the sdType XML attribute. init fixes the type before
 * inflating, and the type selects the list, default or grid layout. Callers set the image loader,
 * adapter, keyword and, for sized types, the width before setDeal, because setDeal uses the loader
 * and wraps the title to mBreakWidth. A tap first logs the click through notifyClick, which reads
 * the adapter keyword or mApiKeyword at that moment, and then opens the deal's clickUrl.
 */
package com.calsaren.view

import com.calsaren.activity.NewOutsideActivity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.CalsaRen.R
import com.calsaren.StyleableAttrIds
import com.calsaren.base.BaseDealDelegate
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.PowerShoppingVo
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.DebouncedClickListener
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.calsaren.util.ImageLoader2
import java.text.DecimalFormat

class PowerShoppingDealView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    lateinit var mIvProduct: ImageView
    lateinit var mTvTitle: TextView
    lateinit var mTvPriceHint: TextView
    lateinit var mTvPrice: TextView
    lateinit var mTvShopName: TextView
    lateinit var mIvPayLogo: ImageView
    lateinit var mLlMallCount: LinearLayout
    lateinit var mTvMallCount: TextView

    /**
     * 0 picks the default layout, 1 the list layout, and any other value the grid layout. Types 0
     * and 4 also get fixed-width handling in setViewWidth.
     */
    var displayType = 0
    /**
     * This is the title wrap width; it stays 0 until setViewWidth is called.
     */
    var mBreakWidth = 0
    private var imageLoader: ImageLoader2? = null
    private var adapter: BaseDealDelegate? = null
    var mApiKeyword: String? = ""
    /**
     * Groups thousands with the default locale's separator, so 12345 shows as 12,345 in a
     * comma-grouping locale.
     */
    val decimalFormat = DecimalFormat("#,###")
    /**
     * This is declared above init so its null initializer runs first. Declared below init, its
     * initializer would overwrite the view that inflateViews found.
     */
    var mIvDealType: ImageView? = null

    init {
        // This must run before inflateViews, which picks the layout from displayType.
        displayType = readDisplayType(context, attrs)
        inflateViews()
    }

    fun readDisplayType(context: Context, attrs: AttributeSet?): Int {
        var type = 0
        // Without attrs, as when built from code, the type stays 0 and the default layout is used.
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, StyleableAttrIds.SyndicationDealView)
            type = a.getInt(R.styleable.SyndicationDealView_sdType, 0)
            a.recycle()
        }
        return type
    }

    fun inflateViews() {
        when (displayType) {
            1 -> View.inflate(context, R.layout.view_power_shopping_deal_list, this)
            0 -> View.inflate(context, R.layout.view_power_shopping_deal, this)
            else -> View.inflate(context, R.layout.view_power_shopping_deal_grid_main, this)
        }
        // Only some layouts contain this view, so it is looked up as nullable. When present, it is
        // shown and opens the fixed detail page.
        mIvDealType = findViewById<View?>(R.id.iv_deal_type) as ImageView?
        if (mIvDealType != null) {
            mIvDealType!!.visibility = View.VISIBLE
            mIvDealType!!.setOnClickListener { v: View? ->
                openDetailUrl(v)
            }
        }
        // The remaining casts are non-null, so every layout variant must define all of these IDs.
        mIvProduct = findViewById<View?>(R.id.iv_product) as ImageView
        mTvTitle = findViewById<View?>(R.id.tv_title) as TextView
        mTvPriceHint = findViewById<View?>(R.id.tv_price_hint) as TextView
        mTvPrice = findViewById<View?>(R.id.tv_price) as TextView
        mTvShopName = findViewById<View?>(R.id.tv_shop_name) as TextView
        mIvPayLogo = findViewById<View?>(R.id.iv_pay_logo) as ImageView
        mLlMallCount = findViewById<View?>(R.id.rl_mall_count) as LinearLayout
        mTvMallCount = findViewById<View?>(R.id.tv_mall_count) as TextView
    }

    /**
     * For types 0 and 4, this writes the width into the existing layout params and makes the
     * product image a square, e.g. 360 by 360 px. Other types only record the wrap width.
     * layoutParams must already exist when this is called.
     */
    fun setViewWidth(width: Int) {
        mBreakWidth = width
        if (displayType == 0 || displayType == 4) {
            val ele = layoutParams
            ele.width = width
        }
        if (displayType == 0 || displayType == 4) {
            val eleProductImage = mIvProduct.layoutParams
            eleProductImage.width = width
            mIvProduct.layoutParams.height = eleProductImage.width
        }
    }

    fun setImageLoader(imageLoader: ImageLoader2?) {
        this.imageLoader = imageLoader
    }

    fun setAdapter(adapter: BaseDealDelegate?) {
        this.adapter = adapter
    }

    fun setDeal(deal: PowerShoppingVo?) {
        if (deal == null) return

        // Only adType 0 counts as an ad; null or any other value takes the non-ad branch with pay
        // icons.
        val isAd = deal.adType != null && deal.adType == 0

        // 이미지 로딩
        if (imageLoader != null) {
            CouponUtils.loadImageWithLoader(
                imageLoader!!, deal.imageUrl,
                R.drawable.bg_loading_image_f6f6f9,
                R.drawable.ic_thumbnail_noimage_vector,
                R.color.color_f6f6f9,
                mIvProduct
            )
        } else {
            mIvProduct.setImageResource(R.drawable.ic_thumbnail_noimage_vector)
        }

        // 기본 정보 설정
        mTvTitle.text = CouponUtils.wrapText(mTvTitle.paint, deal.productTitle ?: "", mBreakWidth, true)
        mTvShopName.text = deal.mallName
        // A null minPrice shows 0.
        mTvPrice.text = decimalFormat.format(deal.minPrice ?: 0L)

        // 광고 유형에 따른 UI 설정
        if (isAd) {
            mTvPriceHint.visibility = View.VISIBLE
            mIvPayLogo.visibility = View.GONE
            if ((deal.mallCount ?: 0L) > 0L) {
                mLlMallCount.visibility = View.VISIBLE
                // The check above treats null as 0, so mallCount is non-null here. Counts of 1000
                // or more show 999+, so 1500 gives 999+ while 999 gives 999.
                if (deal.mallCount!! >= 1000L) {
                    mTvMallCount.text = "999+"
                } else {
                    mTvMallCount.text = decimalFormat.format(deal.mallCount ?: 0L)
                }
            } else {
                mLlMallCount.visibility = View.GONE
            }
        } else {
            mTvPriceHint.visibility = View.GONE
            mLlMallCount.visibility = View.GONE

            // 네이버페이 아이콘 설정
            val payType = deal.naverPayIconType
            if (payType != null && payType == 1) {
                mIvPayLogo.setImageResource(R.drawable.powershopping_npay_vector)
                mIvPayLogo.visibility = View.VISIBLE
            } else if (payType != null && payType == 2) {
                mIvPayLogo.setImageResource(R.drawable.powershopping_npay_plus_vector)
                mIvPayLogo.visibility = View.VISIBLE
            } else {
                mIvPayLogo.visibility = View.GONE
            }
        }

        // 클릭 리스너 설정
        val rank = if (deal.rank != null) deal.rank!! else 0
        setOnClickListener(object : DebouncedClickListener() {
            override fun onSingleClick(v: View) {
                notifyClick(rank)
                // The setting chooses between the in-app browser activity, which receives the link
                // as the url extra, and an external ACTION_VIEW intent.
                if (GlobalSettings.isInAppBrowserEnabled()) {
                    val intent = Intent(getContext(), NewOutsideActivity::class.java)
                    intent.putExtra("url", deal.clickUrl)
                    getContext().startActivity(intent)
                } else {
                    try {
                        getContext().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(deal.clickUrl)))
                    } catch (ex: Exception) {
                    }
                }
            }
        })
    }

    /**
     * Each display type logs under its own event code. Type 0 sends the adapter keyword and rank,
     * while types 1 and others send mApiKeyword without a rank; null keywords become empty
     * strings.
     */
    private fun notifyClick(position: Int) {
        if (displayType == 0) {
            val overTrackerVo = ClickShopData("105060", "")
            overTrackerVo.kwdid = adapter?.keyword ?: ""
            overTrackerVo.cur_rank = position.toString()

            ClickTracker.sendClickLog(context, overTrackerVo)
        } else if (displayType == 1) {
            val overTrackerVo = ClickShopData("105068", "")
            overTrackerVo.kwdid = mApiKeyword ?: ""

            ClickTracker.sendClickLog(context, overTrackerVo)
        } else {
            val overTrackerVo = ClickShopData("102019", "")
            overTrackerVo.kwdid = mApiKeyword ?: ""

            ClickTracker.sendClickLog(context, overTrackerVo)
        }
    }

    fun setAPIKeyword(keyword: String?) {
        this.mApiKeyword = keyword
    }

    private val detailUrl: String
        get() = "https://m.searchad.naver.com/product/shopProduct"

    /**
     * v is ignored, and the page opened is always detailUrl.
     */
    private fun openDetailUrl(v: View?) {
        if (getContext() != null) {
            getContext().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(detailUrl)))
        }
    }
}
