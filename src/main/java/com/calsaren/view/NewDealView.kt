/*
 * Abstract list cell that inflates a layout chosen by a subclass, binds one ProductDeal into it,
 * and sends taps, logging and like actions to either a BaseDealDelegate adapter or a DealListener.
 * Construction inflates the layout and looks up every child view. Callers then set the image
 * loader, the adapter or listener and the break widths before calling setDeal. setDeal skips parts
 * whose view is absent and hides parts whose data is empty. It then uses the resulting
 * visibilities to size the shop name, card price, separator lines and row heights, so its steps
 * depend on their order. When an adapter is set, it takes precedence over the listener.
 */
package com.calsaren.view

import com.calsaren.activity.ProductFragmentActivity
import com.calsaren.activity.SearchResultActivity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.adapter.SearchResultAdapter
import com.calsaren.base.BaseDealDelegate
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.ProductDeal
import com.calsaren.listener.DebouncedClickListener
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.calsaren.util.ImageLoader2
import com.calsaren.util.JjimManager
import com.calsaren.util.ToastUtil
import java.text.DecimalFormat

abstract class NewDealView : RelativeLayout {

    var mTvRating: TextView? = null

    var mRlShopInfo: RelativeLayout? = null
    var mIvDealType: ImageView? = null
    var mIvDealOutside: ImageView? = null
    var mTvShopName: TextView? = null

    var mRlLikeInfo: RelativeLayout? = null
    var mRlLike: RelativeLayout? = null
    var mIvLike: ImageView? = null
    var mTvLikeCount: TextView? = null

    var mRlProductField: RelativeLayout? = null
    var mIvProductIcon: ImageView? = null

    var mLlTag: LinearLayout? = null
    var mTvTags: ArrayList<TextView?>? = null
    /**
     * Width budget in pixels for the spec tag row. setDeal copies it and subtracts 67dp when the
     * coupon view or a product icon is shown. While it stays 0, no tag can fit once the margins
     * are counted.
     */
    var mTagBreakWidth: Int = 0
    /**
     * Width budget in pixels shared by title wrapping, the shop name (through getAvailableWidth)
     * and the card price check. It is compared directly with Paint.measureText results.
     */
    var mBreakWidth: Int = 0
    /**
     * Set by setInflated, which setAdapter, setOnDealClickListener and setDeal all call. Nothing
     * in this class sets it back to false.
     */
    var isInflate: Boolean = false

    /**
     * Default bottom margin, in dp, for the pay-info row in view type 301. setDeal uses 3dp
     * instead when the buy-info row is hidden.
     */
    var payInfoBottomMargin = 6f

    // Formatter
    private val decimalFormat = DecimalFormat("#,###")

    /**
     * Fallback receiver for clicks, tracking and likes. It is used only when no adapter is set;
     * for likes it is also used when the icon view is null.
     */
    var mListener: DealListener? = null
    private var adapter: BaseDealDelegate? = null
    private var imageLoader: ImageLoader2? = null

    /**
     * Callbacks used when no BaseDealDelegate is attached. Each one mirrors an adapter call made
     * elsewhere in this class.
     */
    interface DealListener {
        fun onDealClick(deal: ProductDeal)
        fun trackEvent(eventCode: String, did: String?, oid: String?)
        fun onLike(likeIcon: View?, likeCount: View?, position: Int, did: String?)
        fun onCancelLike(likeIcon: View?, likeCount: View?, position: Int, did: String?)
    }

    /**
     * Read by inflateViews while the base constructor is still running, so an override must not
     * depend on subclass properties that are initialised after super returns.
     */
    abstract val inflateResource: Int

    /**
     * Keeps the discount view's left, top and right padding and replaces only the bottom,
     * converting dp to pixels. Does nothing when the view is missing.
     */
    private fun setSpannableTextViewBottomPadding(paddingBottom: Float) {
        if (mTvProductSellerDiscount == null) return
        if (context == null) return
        val paddingLeft = mTvProductSellerDiscount!!.paddingLeft
        val paddingRight = mTvProductSellerDiscount!!.paddingRight
        val pxBottom = CouponUtils.dpToPxFloat(context, paddingBottom)
        val paddingTop = mTvProductSellerDiscount!!.paddingTop
        mTvProductSellerDiscount!!.setPadding(paddingLeft, paddingTop, paddingRight, pxBottom)
    }

    /**
     * An adapter takes precedence over the listener. A SearchResultAdapter gets an empty event
     * code and any other adapter gets "1203". With only a listener, "207004" is sent.
     */
    fun sendClickLog(did: String?, oid: String?) {
        // Copied to a local so the null and type checks smart-cast without !!.
        val adapter = this.adapter
        if (adapter != null) {
            val eventCode = if (adapter !is SearchResultAdapter) "1203" else ""
            adapter.startComparePriceDetail(eventCode, did, oid)
        } else if (mListener != null) {
            mListener!!.trackEvent("207004", did, oid)
        }
    }

    var mRlDealInfo: RelativeLayout? = null
    var mRlDescription: RelativeLayout? = null
    var mIvProduct: ImageView? = null
    var mRlDemoInfo: RelativeLayout? = null
    var mTvDemoText: TextView? = null
    var mVDealCoupon: View? = null
    var mRlDescriptionTop: RelativeLayout? = null
    var mTvTitle: TextView? = null
    var mRlPrice: RelativeLayout? = null
    var mTvProductSellerDiscount: SpannableTextView? = null
    var mTvProductPrice: SpannablePriceTextView? = null
    var mCardPrice: TextView? = null

    var mRlDescriptionBottom: RelativeLayout? = null
    var mRlPayInfo: RelativeLayout? = null
    var mIvPayLogo: ImageView? = null
    var mTvDescription: TextView? = null

    var mRlBuyInfo: RelativeLayout? = null
    var mTvBuyCount: TextView? = null
    var mTvReviewCount: TextView? = null
    var mVCenterLine1: View? = null
    var mVCenterLine2: View? = null
    var mRlRating: RelativeLayout? = null
    var mIvRating: ImageView? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateViews()
    }

    /**
     * Subclasses may override this to use other placeholder, error and colour resources. The
     * default passes a loading background, a no-image vector and a colour resource.
     */
    open fun loadImage(url: String?) {
        loadImageWithPlaceholder(
            url,
            R.drawable.bg_loading_image_f6f6f9,
            R.drawable.ic_thumbnail_noimage_vector,
            R.color.color_3c65b8
        )
    }

    fun loadImageWithPlaceholder(
        url: String?,
        placeholderResId: Int,
        errorResId: Int,
        cdnDefaultColorResId: Int
    ) {
        // Loading is skipped when setImageLoader has not been called, so the product image keeps
        // whatever it showed before.
        imageLoader?.let { loader ->
            CouponUtils.loadImageWithLoader(
                loader,
                url,
                placeholderResId,
                errorResId,
                cdnDefaultColorResId,
                mIvProduct
            )
        }
    }

    /**
     * Estimates, in pixels, the width of the discount text plus the bold price text plus
     * marginDp+6dp. It uses a fresh TextPaint with fixed text sizes rather than the views' own
     * paints. dc_msg is measured at 12dp and dc_ratio at 16dp, following the same precedence as
     * setDeal, and the price at 17dp bold. Returns -1 when either view or the deal is null, and
     * setDeal then hides the card price. It reads the views' current text, so it must run after
     * the discount and price are written.
     */
    fun measureCardPriceWidth(productdeal: ProductDeal?, marginDp: Float): Float {
        if (mTvProductSellerDiscount == null) return -1f
        if (mTvProductPrice == null) return -1f
        if (productdeal == null) return -1f
        val paint = TextPaint()
        paint.isFakeBoldText = false
        var width = 0f
        if (!TextUtils.isEmpty(productdeal.dc_msg)) {
            paint.textSize = resources.getDimension(R.dimen.text_size_12dp)
            width += paint.measureText(mTvProductSellerDiscount!!.text.toString())
        } else if (!TextUtils.isEmpty(productdeal.dc_ratio)) {
            paint.textSize = resources.getDimension(R.dimen.text_size_16dp)
            width += paint.measureText(mTvProductSellerDiscount!!.text.toString())
        }
        paint.textSize = resources.getDimension(R.dimen.text_size_17dp)
        paint.typeface = Typeface.DEFAULT_BOLD
        width += paint.measureText(mTvProductPrice!!.text.toString())
        width += CouponUtils.dpToPxFloat(context, marginDp + 6f)
        return width
    }

    /**
     * True only for a SearchResultAdapter whose search code is "C".
     */
    fun isCompactMode(): Boolean {
        val adapter = this.adapter
        if (adapter != null && adapter is SearchResultAdapter) {
            if (adapter.getSearchCode() == "C") {
                return true
            }
        }
        return false
    }

    fun setImageLoader(loader: ImageLoader2?) {
        this.imageLoader = loader
    }

    open fun setInflated() {
        isInflate = true
    }

    /**
     * Also marks the view as inflated. The stored adapter is checked before the listener on the
     * click, logging and like paths.
     */
    fun setAdapter(adapter: BaseDealDelegate?) {
        this.adapter = adapter
        setInflated()
    }

    /**
     * Called from both constructors, so it runs before any subclass initialiser. Views read with
     * as? may be absent from a subclass layout and are then null. The hard casts (demo info, demo
     * text, description top, title) require those ids in every layout, or construction throws.
     */
    open fun inflateViews() {
        View.inflate(context, inflateResource, this)

        // The list is cleared before it is refilled, so a repeated call still leaves exactly three
        // entries, one per tag id, with null for any missing id.
        if (mTvTags == null) mTvTags = ArrayList()
        mTvTags!!.clear()

        mRlDealInfo = findViewById<View>(R.id.rl_deal_info) as? RelativeLayout
        mRlDescription = findViewById<View>(R.id.rl_description) as? RelativeLayout
        mIvProduct = findViewById<View>(R.id.iv_product) as? ImageView
        mRlDemoInfo = findViewById<View>(R.id.rl_demo_info) as RelativeLayout
        mTvDemoText = findViewById<View>(R.id.tv_demo_text) as TextView
        mVDealCoupon = findViewById(R.id.v_deal_coupon)
        mRlDescriptionTop = findViewById<View>(R.id.rl_description_top) as RelativeLayout
        mTvTitle = findViewById<View>(R.id.tv_title) as TextView
        mRlPrice = findViewById<View>(R.id.rl_price) as? RelativeLayout
        mTvProductSellerDiscount =
            findViewById<View>(R.id.tv_product_seller_discount) as? SpannableTextView
        mTvProductPrice = findViewById<View>(R.id.tv_product_price) as? SpannablePriceTextView
        mCardPrice = findViewById<View>(R.id.tv_card_price) as? TextView
        mRlDescriptionBottom = findViewById<View>(R.id.rl_description_bottom) as? RelativeLayout
        mRlPayInfo = findViewById<View>(R.id.rl_pay_info) as? RelativeLayout
        mIvPayLogo = findViewById<View>(R.id.iv_pay_logo) as? ImageView
        mTvDescription = findViewById<View>(R.id.tv_description) as? TextView
        mRlBuyInfo = findViewById<View>(R.id.rl_buy_info) as? RelativeLayout
        mTvBuyCount = findViewById<View>(R.id.tv_buy_count) as? TextView
        mTvReviewCount = findViewById<View>(R.id.tv_review_count) as? TextView
        mVCenterLine1 = findViewById(R.id.view_center_line1)
        mVCenterLine2 = findViewById(R.id.view_center_line2)
        mRlRating = findViewById<View>(R.id.rl_rating) as? RelativeLayout
        mIvRating = findViewById<View>(R.id.iv_rating) as? ImageView
        mTvRating = findViewById<View>(R.id.tv_rating) as? TextView
        mRlShopInfo = findViewById<View>(R.id.rl_shop_info) as? RelativeLayout
        mIvDealType = findViewById<View>(R.id.iv_deal_type) as? ImageView
        mIvDealOutside = findViewById<View>(R.id.iv_deal_outside) as? ImageView
        mTvShopName = findViewById<View>(R.id.tv_shop_name) as? TextView
        mRlLikeInfo = findViewById<View>(R.id.rl_like_info) as? RelativeLayout
        mRlLike = findViewById<View>(R.id.rl_like) as? RelativeLayout
        mIvLike = findViewById<View>(R.id.iv_like) as? ImageView
        mTvLikeCount = findViewById<View>(R.id.tv_like_count) as? TextView
        mRlProductField = findViewById<View>(R.id.rl_product_field) as? RelativeLayout
        mIvProductIcon = findViewById<View>(R.id.iv_product_icon) as? ImageView

        mLlTag = findViewById<View>(R.id.ll_tag) as? LinearLayout
        mTvTags!!.add(findViewById<View>(R.id.tv_tag1) as? TextView)
        mTvTags!!.add(findViewById<View>(R.id.tv_tag2) as? TextView)
        mTvTags!!.add(findViewById<View>(R.id.tv_tag3) as? TextView)
    }


    fun setOnDealClickListener(l: DealListener?) {
        mListener = l
        setInflated()
    }

    /**
     * A null deal only marks the view as inflated and leaves the previous content in place. Later
     * steps read visibilities set by earlier ones: the like area comes before bindShopName, the
     * discount and price come before the card price check, and the rows and separators come before
     * the view-type layout rules.
     */
    open fun setDeal(deal: ProductDeal?) {
        if (!isInflate) {
            setInflated()
        }
        if (deal == null) {
            return
        }

        // The handler captures this deal, so each bind replaces it. For product field type "12" it
        // is replaced again further down.
        setOnClickListener(object : DebouncedClickListener() {
            override fun onSingleClick(v: View) {
                handleDealClick(deal)
            }
        })

        // Product field type "12" switches buy count to review count, enables tags, and makes a
        // tap open the deal's compare detail.
        val isYouMay = deal.productField != null && "12" == deal.productField!!.type

        loadImage(deal.img_url)

        // The banner needs both text and a colour; if either is empty, the banner is hidden.
        if (TextUtils.isEmpty(deal.deal_text) || TextUtils.isEmpty(deal.demo_color)) {
            mRlDemoInfo!!.visibility = View.GONE
        } else {
            mRlDemoInfo!!.visibility = View.VISIBLE
            mTvDemoText!!.text = deal.deal_text

            try {
                if (!TextUtils.isEmpty(deal.demo_color) && CouponUtils.isValidColor(deal.demo_color ?: "")) {
                    // Every # is stripped and a single one is added back, so both "ff0000" and
                    // "#ff0000" parse. A parse exception hides the banner instead of crashing.
                    mRlDemoInfo!!.setBackgroundColor(Color.parseColor("#" + deal.demo_color!!.replace("#", "")))
                }
            } catch (ignored: Exception) {
                mRlDemoInfo!!.visibility = View.GONE
            }
        }

        val tvTitlePaint = mTvTitle!!.paint!!
        // The title is wrapped to mBreakWidth using the title's own paint. The result is kept
        // because the view-type 300/3/415 rule checks it for a newline.
        val productName = CouponUtils.wrapText(tvTitlePaint, deal.deal_name ?: "", mBreakWidth, true)
        mTvTitle!!.text = productName

        if (mIvPayLogo != null) {
            // A result of -1 means there is no badge for this pay array, and the icon is hidden.
            val payResId = CouponUtils.getPayBadgeResId(deal.simple_pay_arr ?: "")
            if (payResId != -1) {
                mIvPayLogo!!.visibility = View.VISIBLE
                mIvPayLogo!!.setImageResource(CouponUtils.getPayBadgeResId(deal.simple_pay_arr ?: ""))
            } else {
                mIvPayLogo!!.visibility = View.GONE
            }
        }

        // Buy count and review count never show together: buy count appears only outside type
        // "12", and review count only inside it.
        if (mTvBuyCount != null) {
            if (!isYouMay) {
                if (deal.isBp()) {
                    mTvBuyCount!!.visibility = View.VISIBLE
                    mTvBuyCount!!.text = "구매 " + deal.bp
                } else {
                    mTvBuyCount!!.visibility = View.GONE
                }
            } else {
                mTvBuyCount!!.visibility = View.GONE
            }
        }

        if (mTvReviewCount != null) {
            if (isYouMay) {
                if (deal.isPointNum()) {
                    mTvReviewCount!!.visibility = View.VISIBLE
                    mTvReviewCount!!.text = "리뷰 " + deal.point_num
                } else {
                    mTvReviewCount!!.visibility = View.GONE
                }
            } else {
                mTvReviewCount!!.visibility = View.GONE
            }
        }

        // mTvRating is dereferenced whenever the rating row exists, so any layout with rl_rating
        // must also contain tv_rating.
        if (mRlRating != null) {
            if (deal.isPoint()) {
                mRlRating!!.visibility = View.VISIBLE
                mTvRating!!.text = CouponUtils.formatOneDecimalString(deal.point ?: "")
            } else {
                mRlRating!!.visibility = View.GONE
            }
        }

        if (mIvDealType != null) {
            // Tapping the badge shows one toast inside a ProductFragmentActivity and a different
            // one elsewhere. The other branch clears the listener so a rebound view keeps no old
            // handler.
            if (deal.isHotClickDeal) {
                mIvDealType!!.visibility = View.VISIBLE
                mIvDealType!!.setOnClickListener {
                    if (context is ProductFragmentActivity) {
                        ToastUtil.showGlobalMessage("해당 광고는 광고주의 낙찰가를 기준으로, 카테고리와 연관된 상품이 노출됩니다.")
                    } else {
                        ToastUtil.showGlobalMessage("해당 광고는 광고주의 낙찰가를 기준으로, 검색어와 연관된 상품이 노출됩니다.")
                    }
                }
            } else {
                mIvDealType!!.visibility = View.GONE
                mIvDealType!!.setOnClickListener(null)
            }
        }

        if (mIvDealOutside != null) {
            if (deal.isOverseasDeal) {
                mIvDealOutside!!.visibility = View.VISIBLE
                // Moves the overseas icon 3dp to the left when the hot-click badge sits beside it;
                // otherwise there is no offset.
                val leftMargin = if (deal.isHotClickDeal) -3 else 0
                (mIvDealOutside!!.layoutParams as RelativeLayout.LayoutParams).leftMargin = CouponUtils.dpToPx(context, leftMargin)
                mIvDealOutside!!.setOnClickListener {
                    ToastUtil.showGlobalMessage("환율 및 관∙부과세에 따라 가격이 달라질 수 있습니다.")
                }
            } else {
                mIvDealOutside!!.visibility = View.GONE
                mIvDealOutside!!.setOnClickListener(null)
            }
        }

        if (mTvBuyCount != null && mTvReviewCount != null) {

            val line1 = if ((mTvBuyCount!!.visibility == View.VISIBLE &&
                        (mTvReviewCount!!.visibility == View.VISIBLE || mRlRating!!.visibility == View.VISIBLE)))
                View.VISIBLE
            else
                View.GONE
            mVCenterLine1!!.visibility = line1
        }

        if (mTvReviewCount != null && mRlRating != null) {
            val line2 = if (mTvReviewCount!!.visibility == View.VISIBLE && mRlRating!!.visibility == View.VISIBLE) View.VISIBLE else View.GONE
            mVCenterLine2!!.visibility = line2
        }

        // The tag budget starts from mTagBreakWidth and loses 67dp when the coupon view or a
        // product icon shares the row. Example: a 400px budget with an icon showing leaves 400px
        // minus 67dp for tags.
        var tagBreakWidth = mTagBreakWidth
        // A coupon-enabled deal with keyword type "7005" shows the coupon view and hides the
        // product icon. Otherwise the icon is chosen in the priority popular, then hot, then like,
        // or hidden if none applies.
        if (deal.isDealCUseyn() && "7005" == deal.keyword_type) {
            mVDealCoupon!!.visibility = View.VISIBLE
            if (mIvProductIcon != null) {
                mIvProductIcon!!.visibility = View.GONE
            }
            if (mVDealCoupon!!.visibility == View.VISIBLE) {
                tagBreakWidth -= CouponUtils.dpToPx(context, 67)
            }
        } else if (mIvProductIcon == null) {
            if (mVDealCoupon != null) {
                mVDealCoupon!!.visibility = View.GONE
            }
        } else {
            if (mVDealCoupon != null) {
                mVDealCoupon!!.visibility = View.GONE
            }
            if (deal.isPopuplarYn()) {
                mIvProductIcon!!.visibility = View.VISIBLE
                mIvProductIcon!!.setImageResource(R.drawable.ic_list_popular_vector)
            } else if (deal.isHotYn()) {
                mIvProductIcon!!.visibility = View.VISIBLE
                mIvProductIcon!!.setImageResource(R.drawable.ic_list_hot_vector)
            } else if (deal.isLikeYn()) {
                mIvProductIcon!!.visibility = View.VISIBLE
                mIvProductIcon!!.setImageResource(R.drawable.ic_list_like_vector)
            } else
                mIvProductIcon!!.visibility = View.GONE

            if (mIvProductIcon!!.visibility == View.VISIBLE) {
                tagBreakWidth -= CouponUtils.dpToPx(context, 67)
            }
        }

        // Keyword type "7003" shows the product field text. Any other type shows the free-delivery
        // label when the deal qualifies.
        if (mTvDescription != null) {
            if ("7003" == deal.keyword_type) {
                if (deal.productField != null && !TextUtils.isEmpty(deal.productField!!.text)) {
                    mTvDescription!!.visibility = View.VISIBLE
                    mTvDescription!!.text = deal.productField!!.text
                } else {
                    mTvDescription!!.visibility = View.GONE
                }
            } else {
                if (deal.isFreeDelivery()) {
                    mTvDescription!!.visibility = View.VISIBLE
                    mTvDescription!!.text = "무료배송"
                } else {
                    mTvDescription!!.visibility = View.GONE
                }
            }
        }

        // marginDp is the gap before the price, in dp, and is also passed to
        // measureCardPriceWidth. dc_msg takes precedence over dc_ratio. For one specific shop id,
        // applyText covers the whole message, with no gap and 2dp bottom padding. Other shops use
        // setMessage with a 4dp gap and 4dp or 3.5dp padding, depending on whether the view type
        // is 301. dc_ratio gets a 4dp gap and 1.5dp or 2dp padding.
        var marginDp = 0f
        if (!TextUtils.isEmpty(deal.dc_msg)) {
            mTvProductSellerDiscount!!.visibility = View.VISIBLE
            if ("bobaedream" != CouponUtils.getShopId(context, deal.sid)) {
                mTvProductSellerDiscount!!.setMessage(deal.dc_msg ?: "")
                marginDp = 4f

                when (deal.viewType) {
                    301 ->
                        setSpannableTextViewBottomPadding(4f)
                    else -> setSpannableTextViewBottomPadding(3.5f)
                }
            } else {
                mTvProductSellerDiscount!!.applyText(deal.dc_msg ?: "", 0, (deal.dc_msg ?: "").length, true)
                marginDp = 0f
                setSpannableTextViewBottomPadding(2f)
            }
        } else if (!TextUtils.isEmpty(deal.dc_ratio)) {
            mTvProductSellerDiscount!!.visibility = View.VISIBLE
            mTvProductSellerDiscount!!.setComposeMessage(deal.dc_ratio ?: "")
            marginDp = 4f
            when (deal.viewType) {
                301 ->
                    setSpannableTextViewBottomPadding(1.5f)
                else -> setSpannableTextViewBottomPadding(2f)
            }
        } else {
            mTvProductSellerDiscount!!.visibility = View.GONE
            marginDp = 0f
        }

        // A deal without a did gets an INVISIBLE like area, which still takes up its space.
        if (!TextUtils.isEmpty(deal.did)) {
            val isFavorite = JjimManager.isContainsDid(deal.did)
            var likeCount = deal.like_count

            // like_count is adjusted against JjimManager's membership for this did. Status 101
            // while favourited adds one, and status 102 while not favourited subtracts one.
            // Example: like_count 5, favourited, status 101 shows 6; every other combination shows
            // 5.
            if (isFavorite && deal.like_status == 101) {
                ++likeCount
            } else if (!isFavorite && deal.like_status == 102) {
                --likeCount
            }

            // A count of zero or below hides the label and resets its text to "0".
            if (likeCount > 0) {
                mTvLikeCount!!.visibility = View.VISIBLE
                mTvLikeCount!!.text = CouponUtils.formatCount(likeCount)
            } else {
                mTvLikeCount!!.visibility = View.GONE
                mTvLikeCount!!.text = "0"
            }

            mRlLikeInfo!!.visibility = View.VISIBLE
            mIvLike!!.isSelected = isFavorite
            val finalLikeCount = likeCount
            // The handler checks membership again at tap time instead of using isFavorite, so it
            // follows changes made after binding. A sold-out deal cannot be liked but can still be
            // unliked. With a SearchResultAdapter, click data carrying its keyword is sent before
            // onLike. The count captured at bind time goes into the position argument.
            mRlLike!!.setOnClickListener {
                if (JjimManager.isContainsDid(deal.did)) {
                    onCancelLike(mIvLike, mTvLikeCount, finalLikeCount, deal.did)
                } else if (deal.isSoldOut()) {
                    ToastUtil.showGlobalResMessage(R.string.mdpick_jjim_soldout)
                } else {
                    if (adapter is SearchResultAdapter)
                        ClickTracker.sendClickShopData(context, ClickShopData("105041", "105041").setKwdid
                            ((adapter as SearchResultAdapter).keyword))
                    onLike(mIvLike, mTvLikeCount, finalLikeCount, deal.did)
                }
            }

        } else {
            mRlLikeInfo!!.visibility = View.INVISIBLE
            mTvLikeCount!!.visibility = View.GONE
        }

        // Must come after the like block, because getAvailableWidth subtracts the like area's
        // current width.
        bindShopName(deal)

        if (isYouMay) {
            // Replaces the deal-click listener set above, so for this type a tap opens the
            // deal's compare detail.
            setOnClickListener { sendClickLog(deal.did, deal.oid) }

            if (mLlTag != null && mTvTags != null) {
                if (deal.spec != null && deal.spec!!.size > 0) {
                    mLlTag!!.visibility = View.VISIBLE
                    // Each tag gets 10dp of left and right padding, which also counts toward its
                    // measured width below.
                    val margin = CouponUtils.dpToPx(context, 10)

                    // Re-measure unless a smaller spec count was already settled
                    if (deal.specCount == -1 || deal.spec!!.size >= deal.specCount) {

                        val marginText = CouponUtils.dpToPx(context, 12)
                        var width = 0
                        // Each tag adds its text width plus 12dp plus twice the 10dp padding to a
                        // running total, and shows only while the total still fits tagBreakWidth.
                        // The total only grows, so once one tag fails, every later tag is hidden
                        // too. Example at 1px per dp: texts of 60px and 80px add 92 and 112, for a
                        // total of 204; a 180px budget shows only the first tag.
                        for (i in mTvTags!!.indices) {
                            val tag = mTvTags!![i]!!
                            tag.setPadding(margin, 0, margin, 0)
                            tag.setBackgroundResource(R.drawable.bg_rounded_16dp_f7f7f7)
                            if (deal.spec!!.size > i) {
                                val text = deal.spec!![i]
                                val paint = tag.paint!!
                                width = (width + paint.measureText(text) + marginText + margin + margin).toInt()
                                if (tagBreakWidth >= width) {
                                    // Because the total only grows, specCount ends at the index of
                                    // the last tag that fitted.
                                    deal.specCount = i
                                    tag.text = text
                                    tag.visibility = View.VISIBLE
                                } else {
                                    tag.visibility = View.GONE
                                }
                            } else
                                tag.visibility = View.GONE
                        }

                    } else {

                        // Shows tags by the stored specCount without measuring them again.
                        for (i in mTvTags!!.indices) {
                            val tag = mTvTags!![i]!!
                            tag.setPadding(margin, 0, margin, 0)
                            tag.setBackgroundResource(R.drawable.bg_rounded_16dp_f7f7f7)
                            if (deal.specCount > i) {
                                val text = deal.spec!![i]
                                tag.text = text
                                tag.visibility = View.VISIBLE
                            } else {
                                tag.visibility = View.GONE
                            }
                        }
                    }
                } else
                    mLlTag!!.visibility = View.GONE
            }
        }

        // The price's left margin is the discount gap chosen above, converted from dp.
        if (!TextUtils.isEmpty(deal.dc_price)) {
            mTvProductPrice!!.visibility = View.VISIBLE
            mTvProductPrice!!.setPrice(deal.dc_price!!)
            val notOneTextPriceText = deal.getNotOneTextPriceText()
            mTvProductPrice!!.setPrice(notOneTextPriceText!!.currencyCode)
            (mTvProductPrice!!.layoutParams as RelativeLayout.LayoutParams).leftMargin = CouponUtils.dpToPxFloat(context, marginDp)
        } else {
            mTvProductPrice!!.visibility = View.GONE
        }

        if (mRlProductField != null) {
            // The product field row appears only in compact mode, for type "12", and only while
            // the tag row is showing.
            if (isCompactMode() && isYouMay && isVisible(mLlTag)) {
                mRlProductField!!.visibility = VISIBLE
            } else {
                mRlProductField!!.visibility = GONE
            }
        }

        if (mCardPrice != null) {
            if (deal.isCardPrice()) {
                // Example: with mBreakWidth 300px and a measured 200px, an 80px card text leaves
                // 20 and is shown, while a 110px one leaves -10 and is hidden.
                val priceTotalWidth = measureCardPriceWidth(deal, marginDp)
                if (priceTotalWidth == -1f) {
                    mCardPrice!!.visibility = View.GONE
                } else {
                    val cardPriceTextWidth = mCardPrice!!.paint!!.measureText(deal.cardPrice)
                    if (mBreakWidth - priceTotalWidth - cardPriceTextWidth > 0) {
                        mCardPrice!!.visibility = View.VISIBLE
                        mCardPrice!!.text = deal.cardPrice
                    } else {
                        mCardPrice!!.visibility = View.GONE
                    }
                }
            } else {
                mCardPrice!!.visibility = View.GONE
            }
        }

        // Type 301 hides the buy row when the buy count, review count and rating are all gone, and
        // then reduces the pay row's bottom margin from payInfoBottomMargin to 3dp.
        if (301 == deal.viewType) {

            var newPayInfoBottomMargin = payInfoBottomMargin
            if (mRlBuyInfo != null) {
                if (((mTvBuyCount!!.visibility == View.GONE && mTvReviewCount!!.visibility == View.GONE
                            && mRlRating!!.visibility == View.GONE))) {
                    mRlBuyInfo!!.visibility = View.GONE
                    newPayInfoBottomMargin = 3f
                } else {
                    mRlBuyInfo!!.visibility = View.VISIBLE
                }
            }

            if (mRlPayInfo != null) {
                (mRlPayInfo!!.layoutParams as RelativeLayout.LayoutParams).bottomMargin =
                    CouponUtils.dpToPxFloat(context, newPayInfoBottomMargin)
            }

        } else if (300 == deal.viewType || 3 == deal.viewType || 415 == deal.viewType) {
            if (mRlPayInfo != null) {
                if (mIvPayLogo!!.visibility == View.GONE && mTvDescription!!.visibility == View.GONE) {
                    mRlPayInfo!!.visibility = View.GONE
                } else {
                    mRlPayInfo!!.visibility = View.VISIBLE
                }
            }

            if (mRlBuyInfo != null) {
                if (mTvBuyCount!!.visibility == View.GONE && mTvReviewCount!!.visibility == View.GONE
                    && mRlRating!!.visibility == View.GONE
                ) {
                    mRlBuyInfo!!.visibility = View.GONE
                } else {
                    mRlBuyInfo!!.visibility = View.VISIBLE
                }
            }

            if (mRlShopInfo != null) {
                if (mIvDealType!!.visibility == View.GONE && mTvShopName!!.visibility == View.GONE) {
                    mRlShopInfo!!.visibility = View.INVISIBLE
                } else {
                    mRlShopInfo!!.visibility = View.VISIBLE
                }
            }

            if (mRlDealInfo != null) {
                // A title containing a newline, with both the pay and buy rows visible, gets
                // 168dp; every other case gets 150dp.
                if (!TextUtils.isEmpty(productName) && productName.contains("\n")) {
                    if (mRlPayInfo!!.visibility == View.VISIBLE && mRlBuyInfo!!.visibility == View.VISIBLE) {
                        mRlDealInfo!!.layoutParams.height = CouponUtils.dpToPxFloat(context, 168f)
                    } else {
                        mRlDealInfo!!.layoutParams.height = CouponUtils.dpToPxFloat(context, 150f)
                    }
                } else {
                    mRlDealInfo!!.layoutParams.height = CouponUtils.dpToPxFloat(context, 150f)
                }
            }
        }
    }

    /**
     * The adapter path reports the sid, the view rank as a string, and whether the host is a
     * SearchResultActivity. Otherwise the listener receives the deal. With neither set, the tap
     * does nothing.
     */
    fun handleDealClick(deal: ProductDeal) {
        if (adapter != null) {
            adapter!!.sendClick(
                deal, deal.sid,
                deal.viewRank.toString() + "", context is SearchResultActivity, null
            )
        } else if (mListener != null) {
            mListener!!.onDealClick(deal)
        }
    }

    /**
     * The adapter handles the like only when both it and the icon view are non-null. Otherwise the
     * listener, if set, gets the call, even with a null view.
     */
    fun onLike(v: View?, count: View?, position: Int, did: String?) {
        val adapter = this.adapter
        if (adapter == null || v == null) {
            if (mListener != null) {
                mListener!!.onLike(v, count, position, did)
            }
        } else {
            adapter.likeDeal(v, count, position, did)
        }
    }

    /**
     * Same routing as onLike, ending in unlikeDeal or the listener's onCancelLike.
     */
    fun onCancelLike(v: View?, count: View?, position: Int, did: String?) {
        val adapter = this.adapter
        if (adapter == null || v == null) {
            if (mListener != null) {
                mListener!!.onCancelLike(v, count, position, did)
            }
        } else {
            adapter.unlikeDeal(v, count, position, did)
        }
    }

    /**
     * For type "12" the shop line shows the compare price count after a prefix, grouped in
     * thousands (1234 becomes 1,234); a value that is not an integer is shown as given. Other
     * types show shop_name. Either text is ellipsized to getAvailableWidth, which depends on the
     * like area bound earlier in setDeal.
     */
    fun bindShopName(item: ProductDeal) {
        if (mTvShopName == null) return
        val isYouMay = item.productField != null && "12" == item.productField!!.type
        if (isYouMay) {
            if (item.productField != null && !TextUtils.isEmpty(item.productField!!.compare_price_count)) {
                mTvShopName!!.visibility = View.VISIBLE
                val availableWidth = getAvailableWidth(item)

                var shopName: String? = ""

                try {
                    shopName = "판매처 " + decimalFormat.format(Integer.parseInt(item.productField!!.compare_price_count!!))
                } catch (e: Exception) {
                    shopName = "판매처 " + item.productField!!.compare_price_count
                }

                if (!TextUtils.isEmpty(shopName)) {
                    val paint = mTvShopName!!.paint!!
                    shopName = CouponUtils.ellipsizeText(paint, shopName, availableWidth.toInt())
                }

                mTvShopName!!.text = shopName
            } else {
                mTvShopName!!.visibility = View.GONE
            }
        } else {
            if (!TextUtils.isEmpty(item.shop_name)) {
                mTvShopName!!.visibility = View.VISIBLE

                val availableWidth = getAvailableWidth(item)

                var shopName: String? = ""
                val paint = mTvShopName!!.paint!!
                shopName = CouponUtils.ellipsizeText(paint, item.shop_name ?: "", availableWidth.toInt())
                mTvShopName!!.text = shopName
            } else {
                mTvShopName!!.visibility = View.GONE
            }
        }
    }

    /**
     * A null view counts as not visible.
     */
    fun isVisible(v: View?): Boolean {
        return v != null && v.visibility == View.VISIBLE
    }

    /**
     * Starts from mBreakWidth and subtracts 26dp for the hot-click badge and 24dp for a visible
     * like area. It also subtracts the like count's text width plus 4dp when that label is visible
     * and not empty. Example: a hot-click deal with like count "12" leaves mBreakWidth minus 54dp
     * minus the width of "12". With no shop-name view or a null item, mBreakWidth is returned
     * unchanged.
     */
    fun getAvailableWidth(item: ProductDeal?): Float {
        var adjBreakWidth = mBreakWidth.toFloat()
        if (mTvShopName != null && item != null) {
            if (item.isHotClickDeal) {
                adjBreakWidth -= CouponUtils.dpToPxFloat(context, 26f)
            }
            if (mRlLikeInfo != null && mRlLikeInfo!!.visibility == View.VISIBLE) {
                adjBreakWidth -= CouponUtils.dpToPxFloat(context, 20f)

                adjBreakWidth -= CouponUtils.dpToPxFloat(context, 4f)
                if (mTvLikeCount != null && mTvLikeCount!!.visibility == View.VISIBLE) {
                    if (!TextUtils.isEmpty(mTvLikeCount!!.text!!.toString())) {
                        val paint = mTvLikeCount!!.paint!!
                        adjBreakWidth -= paint.measureText(mTvLikeCount!!.text!!.toString())
                        adjBreakWidth -= CouponUtils.dpToPxFloat(context, 4f)
                    }
                }
            }
        }
        return adjBreakWidth
    }
}
