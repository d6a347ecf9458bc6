/*
 * Renders one CoupangAdRow as a card whose layout, list or grid, is chosen once from the
 * cdDisplayType XML attribute before the child views are bound. setDeal fills the product image,
 * the wrapped title, the formatted price and the rocket badge. It also sends a view log at most
 * once per row and installs a click handler that logs the tap and opens the landing URL. Title
 * wrapping uses mBreakWidth, which setViewWidth sets, so setViewWidth should run before setDeal.
 */
package com.calsaren.view

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseDealDelegate
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.CoupangAdRow
import com.calsaren.currency.PriceFormatterFactory
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.calsaren.util.ImageLoader2
import com.calsaren.util.ToastUtil

class CoupangDealView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * These lateinit views are bound by initViews from whichever layout it inflated, so both
     * layouts must contain every id looked up there.
     */
    lateinit var mRlDealInfo: RelativeLayout
    lateinit var mRlDescription: RelativeLayout
    lateinit var mIvProduct: ImageView
    lateinit var mRlDescriptionTop: RelativeLayout
    lateinit var mTvTitle: TextView
    lateinit var mRlPrice: RelativeLayout
    lateinit var mTvProductPrice: SpannablePriceTextView
    lateinit var mIvAd: ImageView
    lateinit var mIvRocket: ImageView
    /**
     * Pixel width passed to CouponUtils.wrapText for the title; it is zero until setViewWidth
     * runs.
     */
    var mBreakWidth = 0
    var isInflate = false
    var mListener: NewDealView.DealListener? = null
    /**
     * Sent as kwdid with every view and click log; stays empty unless the caller sets it.
     */
    var keyword: String = ""
    /**
     * When null, setDeal skips loading the product image, since the call is made through ?.
     */
    var imageLoader: ImageLoader2? = null
    var payInfoBottomMargin = 6.0f
    /**
     * 1 selects the list layout and any other value the grid layout. 0 and 4 also size the card in
     * setViewWidth, and 0 versus other values picks the log codes for viewType 419.
     */
    var displayType = 0
    var adapter: BaseDealDelegate? = null

    /**
     * readDisplayType must run before initViews because the inflated layout depends on
     * displayType.
     */
    init {
        displayType = readDisplayType(context, attrs)
        initViews()
    }

    fun initViews() {
        if (displayType == 1) {
            View.inflate(context, R.layout.view_coupang_deal_list, this)
        } else {
            View.inflate(context, R.layout.view_coupang_deal_grid_main, this)
        }
        mRlDealInfo = findViewById<View>(R.id.rl_deal_info) as RelativeLayout
        mIvProduct = findViewById<View>(R.id.iv_product) as ImageView
        mRlDescriptionTop = findViewById<View>(R.id.rl_description_top) as RelativeLayout
        mTvTitle = findViewById<View>(R.id.tv_title) as TextView
        mRlPrice = findViewById<View>(R.id.rl_price) as RelativeLayout
        mTvProductPrice = findViewById<View>(R.id.tv_product_price) as SpannablePriceTextView
        mIvAd = findViewById<View>(R.id.iv_ad) as ImageView
        mIvRocket = findViewById<View>(R.id.iv_rocket) as ImageView
    }

    /**
     * Returns 0 when no attribute set is given, as for a view built in code. Otherwise it returns
     * cdDisplayType, defaulting to 0, and recycles the TypedArray after the single read.
     */
    fun readDisplayType(context: Context?, attrs: AttributeSet?): Int {
        var value = 0
        if (attrs != null) {
            val ta = context!!.obtainStyledAttributes(attrs, R.styleable.CoupangDealView)
            value = ta.getInt(R.styleable.CoupangDealView_cdDisplayType, 0)
            ta.recycle()
        }
        return value
    }

    fun setDeal(data: CoupangAdRow) {
        imageLoader?.load(data.productImage ?: "", mIvProduct, 0, false)
        mIvAd.setOnClickListener { ToastUtil.showGlobalResMessage(R.string.ad_search_coupang_message) }
        val fontPaint = mTvTitle.paint
        val productName = data.productName ?: ""
        mTvTitle.text = CouponUtils.wrapText(fontPaint, productName, mBreakWidth, true)
        val productPrice = data.productPrice
        // A non-empty price other than "0" goes through the price formatter; if formatting throws,
        // the raw string is shown in bold instead.
        if (!TextUtils.isEmpty(productPrice) && productPrice != "0") {
            try {
                mTvProductPrice.setPrice(productPrice ?: "")
                val dcFormatter = PriceFormatterFactory.createDcFormatterAlt(false, productPrice ?: "")
                mTvProductPrice.setPrice(dcFormatter.formatter.price)
            } catch (e: Exception) {
                mTvProductPrice.text = productPrice
                mTvProductPrice.setTypeface(mTvProductPrice.typeface, Typeface.BOLD)
            }
        } else {
            // A null, empty or "0" price is shown raw on one ellipsized line. An empty result is
            // hidden by the check below, while "0" stays visible.
            mTvProductPrice.setSingleLine()
            mTvProductPrice.ellipsize = TextUtils.TruncateAt.END
            mTvProductPrice.text = productPrice
        }
        // INVISIBLE keeps the space the price occupies in the layout, unlike GONE.
        if (mTvProductPrice.text.length == 0) {
            mTvProductPrice.visibility = View.INVISIBLE
        } else {
            mTvProductPrice.visibility = View.VISIBLE
        }
        // A null isRocket counts as false and removes the badge from the layout.
        if (data.isRocket == true) {
            mIvRocket.visibility = View.VISIBLE
        } else {
            mIvRocket.visibility = View.GONE
        }

        // the view log is sent only once per deal
        if (data.viewType == 32) {
            // isSendViewLog is stored on the row itself, so rebinding the same row to a recycled
            // view sends nothing again. A viewType other than 32 or 419 sends no view log.
            if (!data.isSendViewLog) {
                data.isSendViewLog = true
                val crData = ClickShopData("105061")
                crData.kwdid = keyword
                ClickTracker.sendClickShop(context, crData)
            }
        } else if (data.viewType == 419) {
            if (!data.isSendViewLog) {
                data.isSendViewLog = true
                // Display type 0 logs under one code and every other display type under another.
                val viewLogCode = if (displayType == 0) "102020" else "105069"
                val crData = ClickShopData(viewLogCode)
                crData.kwdid = keyword
                ClickTracker.sendClickShop(context, crData)
            }
        }
        // The click log is sent only when landingUrl is non-empty, but the intent is always
        // attempted. Any exception from parsing or starting it is swallowed, so a missing or
        // unopenable URL makes the tap do nothing.
        setOnClickListener {
            when (data.viewType) {
                32 -> {
                    val clickData = ClickShopData("105062")
                    clickData.kwdid = keyword
                    if (!TextUtils.isEmpty(data.landingUrl)) ClickTracker.sendClickShop(context, clickData)
                }
                419 -> if (!TextUtils.isEmpty(data.landingUrl)) {
                    val clickCode = if (displayType == 0) "102021" else "105070"
                    val clickData = ClickShopData(clickCode)
                    clickData.kwdid = keyword
                    ClickTracker.sendClickShop(context, clickData)
                }
            }
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(data.landingUrl))
                // NEW_TASK lets startActivity work even when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Exception) {
                //ignore
            }
        }
        if (displayType == 1) {
            val lp = mRlDealInfo.layoutParams
            // In list mode the info block height is fixed at 150dp, converted to pixels.
            lp.height = CouponUtils.dpToPxFloat(context, 150.0f)
        }
    }

    /**
     * For grid types 0 and 4, layoutParams must already be set. The card becomes width wide and
     * width plus 135dp tall, with a square image; for example, width 300 at density 2 gives height
     * 570. For list type 1, the break width is width minus the description padding minus 130dp.
     */
    fun setViewWidth(width: Int) {
        mBreakWidth = width
        if (displayType == 0 || displayType == 4) {
            layoutParams.width = width
            layoutParams.height = CouponUtils.dpToPx(context, 135) + width
        }
        if (displayType == 0 || displayType == 4) {
            mIvProduct.layoutParams.width = width
            mIvProduct.layoutParams.height = width
        }
        if (displayType == 1) {
            mBreakWidth = width - mRlDescriptionTop.paddingLeft - mRlDescriptionTop.paddingRight
            mBreakWidth -= CouponUtils.dpToPx(context, 130)
        }
    }
}
