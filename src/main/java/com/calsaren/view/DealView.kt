/*
 * Binds one ProductDeal into a recyclable deal cell whose layout a subclass supplies through
 * inflateResource. The constructors inflate that layout and look up the child views once. setDeal
 * then writes the image, labels, rank, price rows, the two optional field rows, the jjim toggle
 * and the click listeners, setting both sides of most checks so a reused cell is overwritten. Taps
 * and actions go to a BaseDealDelegate when one is set and otherwise to a DealListener. Callers
 * should set the image loader and the break widths before setDeal, because the bind reads them.
 */
package com.calsaren.view

import com.calsaren.activity.SearchResultActivity
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.CalsaRen.R
import com.calsaren.base.BaseDealDelegate
import com.calsaren.bean.ProductDeal
import com.calsaren.listener.DebouncedClickListener
import com.calsaren.util.CouponUtils
import com.calsaren.util.ImageLoader2
import com.calsaren.util.JjimManager
import com.calsaren.util.ToastUtil
import java.util.Arrays

/**
 * Abstract cell base: subclasses provide inflateResource and may override initViews,
 * loadProductImage, markInitialized and setDeal.
 */
abstract class DealView : RelativeLayout {
    companion object

    /**
     * Fallback callback used only while no adapter is set; each method matches one adapter call
     * made from sendEvent, notifyDealClick, showDetailLayer or showLoginLayer.
     */
    interface DealListener {
        fun onDealSelected(deal: ProductDeal?)
        fun onSelectJjim(v: View?, did: String?)
        fun onOpenLayer(anchor: View?, did: String?)
        fun onDealEvent(code: String?, did: String?, oid: String?)
    }

    /**
     * Child views found once in initViews; setDeal rewrites their text, visibility and listeners
     * on every bind.
     */
    var mRlDescription: RelativeLayout? = null
    var mIvProduct: ImageView? = null
    var mIvIconFreeShipping: ImageView? = null
    var mTvRank: TextView? = null
    var mIvSoldout: ImageView? = null
    var mRlDescriptionInfo: RelativeLayout? = null
    var mLlCompany: LinearLayout? = null
    var mTvCompany: TextView? = null
    var mImgMallLogo: ImageView? = null
    var mRlCompanyAppToApp: RelativeLayout? = null
    var mTvCompanyAppToApp: TextView? = null
    var mTvTitle: TextView? = null
    var mTvProductSellerDiscount: SpannableTextView? = null
    var mTvProductPrice: SpannablePriceTextView? = null
    var mRlJjim: RelativeLayout? = null
    var mRlDealText: RelativeLayout? = null
    var mTvDealText: TextView? = null
    var mRlUserField: RelativeLayout? = null
    var mViewUserFieldJjim: View? = null
    var mTvUserFieldText: TextView? = null
    var mRlProductField: RelativeLayout? = null
    var mRlProductFieldText: RelativeLayout? = null
    var mTvProductFieldText: TextView? = null
    var mTvProductFieldTextRight: TextView? = null
    var mTvHashTag: TextView? = null
    var mRlProductFieldComparePrice: RelativeLayout? = null
    var mRlComparePriceOption: RelativeLayout? = null
    var mTvComparePriceOption: TextView? = null
    var mTvComparePrice: TextView? = null
    var mRlCashText: RelativeLayout? = null
    var mTvCashText: TextView? = null
    var mTvClicked: TextView? = null
    var mVMask: View? = null

    /**
     * Stays null until setImageLoader is called, and while it is null no product image is
     * requested.
     */
    var mImageLoader: ImageLoader2? = null
    /**
     * Pixel width passed to CouponUtils.wrapText for the title; it stays 0 until a caller sets it.
     */
    var mBreakWidth: Int = 0
    /**
     * Pixel width at which the hash tag line is cut by TextPaint.breakText in setDeal.
     */
    var mTagBreakWidth: Int = 0
    /**
     * Set by setAdapter, setOnDealClickListener, setDeal and setInflate; within this class it is
     * read only at the start of setDeal.
     */
    private var initialized: Boolean = false
    var mAdapter: BaseDealDelegate? = null
    var mListener: DealListener? = null
    /**
     * Created once per view in initViews; primarySpan highlights colored_text inside the field
     * texts.
     */
    private var primarySpan: ForegroundColorSpan? = null
    private var secondarySpan: ForegroundColorSpan? = null
    /**
     * 1 for a DealListView and 2 otherwise; setDeal uses it to choose the discount label's bottom
     * margin.
     */
    var mViewType: Int = 0
    /**
     * Label placed before the compare price count; it is a public var, so callers can change it
     * for each instance.
     */
    var mComparePricePrefix: String = "판매처"

    /**
     * Both constructors inflate immediately, so initViews and inflateResource run while a subclass
     * is still being constructed, before the subclass's own property initializers have run.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    /**
     * Read from the constructor through initViews, so a subclass must return it without relying on
     * its own fields.
     */
    abstract val inflateResource: Int

    /**
     * The adapter wins: with one set, the event goes to startComparePriceDetail and the listener
     * is never called; with neither set, the event is dropped.
     */
    fun sendEvent(`object`: String?, did: String?, oid: String?) {
        if (mAdapter != null) {
            mAdapter!!.startComparePriceDetail(`object`, did, oid)
        } else if (mListener != null) {
            mListener!!.onDealEvent(`object`, did, oid)
        }
    }

    /**
     * deal must be non-null when an adapter is set, since it is dereferenced with !!. The rank is
     * sent as a string, so viewRank 7 becomes "7", and the flag tells whether the cell's context
     * is a SearchResultActivity.
     */
    fun notifyDealClick(deal: ProductDeal?) {
        if (mAdapter != null) {
            mAdapter!!.sendClick(deal!!, deal.sid, "" + deal.viewRank, context is SearchResultActivity, null)
        } else if (mListener != null) {
            mListener!!.onDealSelected(deal)
        }
    }

    /**
     * Open so that subclasses can react when the view gets an adapter, a listener or its first
     * deal.
     */
    open fun markInitialized() {
        initialized = true
    }

    open fun initViews() {
        // Adds the subclass layout as children of this RelativeLayout; every findViewById below
        // depends on it.
        View.inflate(context, inflateResource, this)

        primarySpan = ForegroundColorSpan(Color.parseColor("#279dce"))
        secondarySpan = ForegroundColorSpan(Color.parseColor("#29d6a8"))

        // Each id cast to a concrete type must exist in the inflated layout with that type,
        // because a non-null cast of a missing view throws; only v_user_field_jjim and v_mask are
        // taken as a plain View.
        mRlDescription = findViewById<View>(R.id.rl_description) as RelativeLayout
        mIvProduct = findViewById<View>(R.id.iv_product) as ImageView
        mIvIconFreeShipping = findViewById<View>(R.id.iv_icon_free_shipping) as ImageView
        mTvRank = findViewById<View>(R.id.tv_rank) as TextView
        mIvSoldout = findViewById<View>(R.id.iv_soldout) as ImageView

        mRlDescriptionInfo = findViewById<View>(R.id.rl_description_info) as RelativeLayout
        mLlCompany = findViewById<View>(R.id.ll_company) as LinearLayout
        mTvCompany = findViewById<View>(R.id.tv_company) as TextView
        mImgMallLogo = findViewById<View>(R.id.img_mall_logo) as ImageView
        mRlCompanyAppToApp = findViewById<View>(R.id.rl_company_app_to_app) as RelativeLayout
        mTvCompanyAppToApp = findViewById<View>(R.id.tv_company_app_to_app) as TextView

        mTvTitle = findViewById<View>(R.id.tv_title) as TextView

        mTvProductSellerDiscount =
            findViewById<View>(R.id.tv_product_seller_discount) as SpannableTextView
        mTvProductPrice = findViewById<View>(R.id.tv_product_price) as SpannablePriceTextView
        mRlJjim = findViewById<View>(R.id.rl_jjim) as RelativeLayout

        mRlDealText = findViewById<View>(R.id.rl_deal_text) as RelativeLayout
        mTvDealText = findViewById<View>(R.id.tv_deal_text) as TextView

        mRlUserField = findViewById<View>(R.id.rl_user_field) as RelativeLayout
        mViewUserFieldJjim = findViewById<View>(R.id.v_user_field_jjim)
        mTvUserFieldText = findViewById<View>(R.id.tv_user_field_text) as TextView

        mRlProductField = findViewById<View>(R.id.rl_product_field) as RelativeLayout
        mRlProductFieldText = findViewById<View>(R.id.rl_product_field_text) as RelativeLayout
        mTvProductFieldText = findViewById<View>(R.id.tv_product_field_text) as TextView
        mTvProductFieldTextRight =
            findViewById<View>(R.id.tv_product_field_text_right) as TextView
        mTvHashTag = findViewById<View>(R.id.tv_hash_tag) as TextView
        if (mTvHashTag != null) {
            // LinkMovementMethod lets the NoUnderlineSpan ranges that setDeal puts on the hash
            // tags receive taps.
            mTvHashTag!!.movementMethod = LinkMovementMethod.getInstance()
        }

        mRlProductFieldComparePrice =
            findViewById<View>(R.id.rl_product_field_compare_price) as RelativeLayout
        mRlComparePriceOption = findViewById<View>(R.id.rl_compare_price_option) as RelativeLayout
        mTvComparePriceOption = findViewById<View>(R.id.tv_compare_price_option) as TextView
        mTvComparePrice = findViewById<View>(R.id.tv_compare_price) as TextView

        mRlCashText = findViewById<View>(R.id.rl_cash_text) as RelativeLayout
        mTvCashText = findViewById<View>(R.id.tv_cash_text) as TextView

        mTvClicked = findViewById<View>(R.id.tv_clicked) as TextView
        mVMask = findViewById<View>(R.id.v_mask)

        // Decided by the concrete subclass type rather than by the layout.
        mViewType = if (this is DealListView) 1 else 2
    }

    /**
     * The default shows a loading drawable while the image loads, a vector placeholder on error,
     * and a fixed background color.
     */
    open fun loadProductImage(imageUrl: String?) {
        loadImageWithPlaceholder(
            imageUrl,
            R.drawable.bg_loading_image_f6f6f9,
            R.drawable.ic_thumbnail_noimage_vector,
            R.color.color_f6f6f9
        )
    }

    fun loadImageWithPlaceholder(
        imageUrl: String?,
        loadingRes: Int,
        errorRes: Int,
        backgroundColorRes: Int
    ) {
        // Without a loader, mIvProduct is left untouched by this call.
        if (mImageLoader != null) {
            CouponUtils.loadImageWithLoader(
                mImageLoader!!,
                imageUrl,
                loadingRes,
                errorRes,
                backgroundColorRes,
                mIvProduct
            )
        }
    }

    /**
     * With an adapter and a non-null anchor this calls the adapter's likeDeal. A null anchor falls
     * through to the listener's onSelectJjim even when an adapter is set.
     */
    fun showDetailLayer(anchor: View?, did: String?) {
        if (mAdapter != null && anchor != null) {
            mAdapter!!.likeDeal(anchor, did)
        } else if (mListener != null) {
            mListener!!.onSelectJjim(anchor, did)
        }
    }

    /**
     * Routes the same way as showDetailLayer, but to the adapter's unlikeDeal or the listener's
     * onOpenLayer. setDeal calls it when the deal's did is already in JjimManager.
     */
    fun showLoginLayer(anchor: View?, did: String?) {
        if (mAdapter != null && anchor != null) {
            mAdapter!!.unlikeDeal(anchor, did)
        } else if (mListener != null) {
            mListener!!.onOpenLayer(anchor, did)
        }
    }

    /**
     * Once an adapter is set, sendEvent, notifyDealClick and the jjim calls go to it instead of
     * the listener.
     */
    fun setAdapter(adapter: BaseDealDelegate?) {
        this.mAdapter = adapter
        markInitialized()
    }

    /**
     * Rebinds every part of the cell for one deal. deal must be non-null, because it is
     * dereferenced right after the click listener is set. Later steps override earlier ones, so
     * order matters: a type 12 product field replaces the cell click listener, and the
     * clicked-deal check at the end overrides the jjim and rank visibility.
     */
    open fun setDeal(deal: ProductDeal?) {
        if (!initialized) {
            markInitialized()
        }

        // Set again on every bind, so a cell last used for a type 12 compare deal gets its normal
        // deal click back; the listener captures this call's deal.
        setOnClickListener(object : DebouncedClickListener() {
            override fun onSingleClick(v: View) {
                notifyDealClick(deal)
            }
        })

        loadProductImage(deal!!.img_url)

        mIvIconFreeShipping!!.visibility = if (deal.isFreeDelivery()) View.VISIBLE else View.GONE

        // The app-to-app badge replaces the company row only when the layout has the badge view;
        // without it, the company row is shown even for app-to-app deals.
        if (deal.isAppToAppAvailable && mRlCompanyAppToApp != null) {
            if (mLlCompany != null) {
                mLlCompany!!.visibility = View.GONE
            }
            if (mRlCompanyAppToApp != null) {
                mRlCompanyAppToApp!!.visibility = View.VISIBLE
            }

            if (!TextUtils.isEmpty(deal.apptoapp_text)) {
                mTvCompanyAppToApp!!.text = deal.apptoapp_text
            } else {
                // Fixed label used when the deal has no apptoapp_text.
                mTvCompanyAppToApp!!.text = "티몬 APP"
            }

            // A server color is used only when it is non-empty and CouponUtils.isValidColor
            // accepts it. Any '#' is stripped and a single one is prefixed, so "1a2b3c" and
            // "#1a2b3c" parse to the same color.
            if (!TextUtils.isEmpty(deal.apptoapp_text_color) && CouponUtils.isValidColor(
                    deal.apptoapp_text_color ?: ""
                )
            ) {
                mTvCompanyAppToApp!!.setTextColor(
                    Color.parseColor(
                        "#" + deal.apptoapp_text_color!!.replace(
                            "#",
                            ""
                        )
                    )
                )
            } else {
                mTvCompanyAppToApp!!.setTextColor(context.resources.getColor(R.color.white))
            }

            if (!TextUtils.isEmpty(deal.apptoapp_button_color) && CouponUtils.isValidColor(
                    deal.apptoapp_button_color ?: ""
                )
            ) {
                // Tints the badge background. The else branch sets color_ff7433, so a recycled
                // badge never keeps the previous deal's tint.
                DrawableCompat.setTint(
                    mRlCompanyAppToApp!!.background,
                    Color.parseColor(
                        "#" + deal.apptoapp_button_color!!.replace(
                            "#",
                            ""
                        )
                    )
                )
            } else {
                DrawableCompat.setTint(
                    mRlCompanyAppToApp!!.background,
                    context.resources.getColor(R.color.color_ff7433)
                )
            }
        } else {
            if (mLlCompany != null) {
                mLlCompany!!.visibility = View.VISIBLE
            }
            if (mRlCompanyAppToApp != null) {
                mRlCompanyAppToApp!!.visibility = View.GONE
            }
            if (mTvCompany != null) {
                mTvCompany!!.text = deal.shop_name
            }
            if (mImgMallLogo != null) {
                // mall_type 1 shows the mall logo, and any other value hides it.
                if (deal.mall_type == 1) {
                    mImgMallLogo!!.visibility = View.VISIBLE
                } else {
                    mImgMallLogo!!.visibility = View.GONE
                }
            }
        }

        // Rank rules: adapter scid S_118 shows ranks 1 to 50, S_114 never shows a rank, deal
        // viewType 302 or 305 hides it, and otherwise ranks 1 to 100 show. For example, viewRank
        // 75 is visible in the default case but hidden under S_118, and viewRank 0 is hidden in
        // every branch.
        if (mAdapter != null && "S_118" == mAdapter!!.scid) {
            mTvRank!!.visibility = if (deal.viewRank > 0 && deal.viewRank <= 50) View.VISIBLE else View.GONE
            mTvRank!!.text = deal.viewRank.toString() + ""
        } else if (mAdapter != null && "S_114" == mAdapter!!.scid) {
            mTvRank!!.visibility = View.GONE
        } else if (deal.viewType == 302 || deal.viewType == 305) {
            mTvRank!!.visibility = View.GONE
        } else {
            mTvRank!!.visibility = if (deal.viewRank > 0 && deal.viewRank <= 100) View.VISIBLE else View.GONE
            mTvRank!!.text = "" + deal.viewRank
        }

        // The title is wrapped by CouponUtils.wrapText against mBreakWidth, using the title view's
        // own paint.
        mTvTitle!!.text = CouponUtils.wrapText(
            mTvTitle!!.paint,
            deal.deal_name ?: "",
            mBreakWidth
        )

        // These layout params are edited in place and persist across binds, so both visible
        // branches below set bottomMargin explicitly.
        val productSellerParamsLayout =
            mTvProductSellerDiscount!!.layoutParams as RelativeLayout.LayoutParams

        var productPriceMarginDp = 0f

        // dc_msg takes precedence over dc_ratio. Either one shows the discount label and gives the
        // price a 5dp left margin; with neither, the margin is 0dp.
        if (!TextUtils.isEmpty(deal.dc_msg)) {
            mTvProductSellerDiscount!!.visibility = View.VISIBLE
            mTvProductSellerDiscount!!.setMessage(deal.dc_msg!!)
            if (mViewType == 1) {
                productSellerParamsLayout.bottomMargin = CouponUtils.dpToPxFloat(context, 3f)
            } else {
                productSellerParamsLayout.bottomMargin = CouponUtils.dpToPxFloat(context, 0f)
            }
            productPriceMarginDp = 5f
        } else if (!TextUtils.isEmpty(deal.dc_ratio)) {
            mTvProductSellerDiscount!!.visibility = View.VISIBLE
            mTvProductSellerDiscount!!.setComposeMessage(deal.dc_ratio!!)
            if (mViewType == 1) {
                // The margin is negated here: cells with mViewType 2 get a bottom margin of minus
                // 3dp, and list cells get 0.
                productSellerParamsLayout.bottomMargin = -CouponUtils.dpToPxFloat(context, 0f)
            } else {
                productSellerParamsLayout.bottomMargin = -CouponUtils.dpToPxFloat(context, 3f)
            }
            productPriceMarginDp = 5f
        } else {
            mTvProductSellerDiscount!!.visibility = View.GONE
        }

        // getPriceText must return non-null whenever dc_price is set; its currency code and
        // formatter go to SpannablePriceTextView.
        if (!TextUtils.isEmpty(deal.dc_price)) {
            mTvProductPrice!!.visibility = View.VISIBLE
            val priceText = deal.getPriceText()
            mTvProductPrice!!.setPriceWithPosition(
                priceText!!.currencyCode,
                priceText.formatter
            )
            val priceParams =
                mTvProductPrice!!.layoutParams as RelativeLayout.LayoutParams
            // 0dp without a discount label and 5dp with one, as chosen above.
            priceParams.leftMargin = CouponUtils.dpToPxFloat(context, productPriceMarginDp)
        } else {
            mTvProductPrice!!.visibility = View.GONE
        }

        if (mRlDealText != null) {
            if (!TextUtils.isEmpty(deal.deal_text)) {
                mRlDealText!!.visibility = View.VISIBLE
                mTvDealText!!.text = deal.deal_text
            } else {
                mRlDealText!!.visibility = View.GONE
            }
        }

        mIvSoldout!!.visibility = if (deal.isSoldOut()) View.VISIBLE else View.GONE

        // field_1 drives the user row. Type 2 shows clickable text, types 1 and 3 show plain text
        // with the jjim spacer hidden, and an empty or unknown type makes the row INVISIBLE, so it
        // still takes its space.
        val userField = deal.field_1
        run {
            if (mRlUserField != null) {
                if (userField != null && !TextUtils.isEmpty(userField.type)) {
                    mRlUserField!!.visibility = View.VISIBLE
                    when (userField.type) {
                        "2" -> {
                            mTvUserFieldText!!.visibility = View.VISIBLE

                            // colored_text is highlighted only where it occurs in text. For
                            // example, text "Free 3,000" with colored_text "3,000" gives start 5
                            // and a span over 5 to 10; when it is not found, the plain text is
                            // shown. text must be non-null whenever colored_text is set.
                            if (!TextUtils.isEmpty(userField.colored_text)) {
                                val span =
                                    SpannableString(userField.text)
                                val start = userField.text!!.indexOf(
                                    userField.colored_text!!
                                )
                                if (start != -1) {
                                    span.setSpan(
                                        primarySpan,
                                        start,
                                        start + userField.colored_text!!.length,
                                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                    )
                                    mTvUserFieldText!!.text = span
                                } else {
                                    mTvUserFieldText!!.text = userField.text
                                }
                            } else {
                                mTvUserFieldText!!.text = userField.text
                            }
                            // Tapping the text reports event 207003 for this deal through
                            // sendEvent.
                            mTvUserFieldText!!.setOnClickListener { view ->
                                sendEvent("207003", deal.did, deal.oid)
                            }
                        }
                        "1", "3" -> {
                            mViewUserFieldJjim!!.visibility = View.GONE
                            mTvUserFieldText!!.visibility = View.VISIBLE
                            if (!TextUtils.isEmpty(userField.colored_text)) {
                                val span =
                                    SpannableString(userField.text)
                                val start = userField.text!!.indexOf(
                                    userField.colored_text!!
                                )
                                if (start != -1) {
                                    span.setSpan(
                                        primarySpan,
                                        start,
                                        start + userField.colored_text!!.length,
                                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                    )
                                    mTvUserFieldText!!.text = span
                                } else {
                                    mTvUserFieldText!!.text = userField.text
                                }
                            } else {
                                mTvUserFieldText!!.text = userField.text
                            }
                            // Clears any listener that a previous type 2 bind left on this reused
                            // TextView.
                            mTvUserFieldText!!.setOnClickListener(null)
                        }
                        else -> mRlUserField!!.visibility = View.INVISIBLE
                    }
                } else {
                    mRlUserField!!.visibility = View.INVISIBLE
                }
            }
        }

        // field_2 drives the product row. Any non-empty type hides the cash text row first, and
        // types 13, 11 and 12 each show at most one of the text, hash tag and compare price areas.
        // Empty or unknown types make the row INVISIBLE.
        val productField = deal.field_2
        run {
            if (mRlProductField != null) {
                if (productField != null && !TextUtils.isEmpty(productField.type)) {
                    mRlProductField!!.visibility = View.VISIBLE
                    if (mRlCashText != null) {
                        mRlCashText!!.visibility = View.GONE
                    }
                    when (productField.type) {
                        "13" -> {
                            // The text area stays visible when either the field text or
                            // distance_text is present; distance_text goes to the right-hand
                            // label.
                            if (TextUtils.isEmpty(productField.text) && TextUtils.isEmpty(deal.distance_text)) {
                                mRlProductFieldText!!.visibility = View.GONE
                            } else {
                                mRlProductFieldText!!.visibility = View.VISIBLE

                                if (!TextUtils.isEmpty(productField.colored_text)) {
                                    val span =
                                        SpannableString(productField.text)
                                    val start = productField.text!!.indexOf(
                                        productField.colored_text!!
                                    )
                                    if (start != -1) {
                                        span.setSpan(
                                            primarySpan,
                                            start,
                                            start + productField.colored_text!!.length,
                                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                        )
                                        mTvProductFieldText!!.text = span
                                    } else {
                                        mTvProductFieldText!!.text = productField.text
                                    }
                                } else {
                                    mTvProductFieldText!!.text = productField.text
                                }
                                mTvProductFieldTextRight!!.visibility =
                                    if (TextUtils.isEmpty(deal.distance_text)) View.GONE else View.VISIBLE
                                mTvProductFieldTextRight!!.text = deal.distance_text
                            }

                            mTvHashTag!!.visibility = View.GONE
                            mRlProductFieldComparePrice!!.visibility = View.GONE
                        }
                        "11" -> {
                            // Tags are joined with one non-breaking space before the first '#',
                            // three spaces before each later '#' and one after the last tag, and
                            // the result is then cut to fit mTagBreakWidth.
                            mTvHashTag!!.visibility = View.VISIBLE

                            val tags: MutableList<String> = ArrayList()
                            if (productField.hash_tag != null && productField.hash_tag!!.isNotEmpty()) {
                                for (tag in productField.hash_tag!!) {
                                    if (!TextUtils.isEmpty(tag)) {
                                        tags.add(tag)
                                    }
                                }
                            }

                            if (tags.size > 0) {
                                // A non-breaking space decoded from the HTML entity, used so the
                                // gaps between tags are not treated as line-break points.
                                val placeholder =
                                    Html.fromHtml("&#160;").toString()
                                val splitter = placeholder + placeholder + placeholder + "#"

                                val tagText =
                                    placeholder + "#" + TextUtils.join(
                                        splitter,
                                        tags
                                    ) + placeholder

                                // Cut the tag line at the available width
                                val runText = tagText.substring(
                                    0, mTvHashTag!!.paint.breakText(
                                        tagText,
                                        true,
                                        mTagBreakWidth.toFloat(),
                                        null
                                    )
                                )
                                // Splitting the cut text on the separator gives the tags that at
                                // least partly fit. Kotlin's split with limit 0 keeps a trailing
                                // empty piece when the cut falls right after a separator, and that
                                // empty piece is then dropped below.
                                var shownTags: Array<String> =
                                    Regex(splitter).split(runText, 0).toTypedArray()

                                // For example, tags a and bb cut after the first b split into
                                // "nbsp#a" and "b". Since "b" lacks "bb" plus a trailing nbsp, it
                                // is dropped and only #a is shown.
                                val last = tags[shownTags.size - 1]
                                val temp = shownTags[shownTags.size - 1]
                                // Drop the last tag if it was cut off
                                if (TextUtils.isEmpty(temp) || !temp.contains(
                                        last + placeholder
                                    )
                                ) {
                                    shownTags = Arrays.copyOfRange(shownTags, 0, shownTags.size - 1)
                                }
                                // Rejoining and adding one trailing space rebuilds the exact
                                // spacing that the span loop below measures.
                                mTvHashTag!!.text = TextUtils.join(splitter, shownTags) + placeholder

                                // This cast holds because the movement method set in initViews
                                // makes the TextView store its text as a Spannable.
                                val fullText = mTvHashTag!!.text
                                val fullspaned = fullText as Spannable
                                if (productField.hash_tag != null) {
                                    // Each span covers one tag with a space on each side and skips
                                    // the single space between them. For tags a and bb the text is
                                    // nbsp#a nbsp nbsp nbsp#bb nbsp: the first span covers 0 to 4,
                                    // index moves to 5, and the second covers 5 to 10. The loop
                                    // stops at the first tag whose span would run past the text.
                                    var index = 0
                                    for (tag in productField.hash_tag!!) {
                                        if (!TextUtils.isEmpty(tag)) {
                                            // "#tag" with one spacer on each side
                                            val tagLength = ("#" + tag).length + 2
                                            val endIndex = index + tagLength
                                            if (endIndex > fullspaned.length) {
                                                break
                                            }
                                            fullspaned.setSpan(
                                                NoUnderlineSpan(),
                                                index,
                                                endIndex,
                                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                            )
                                            fullspaned.setSpan(
                                                BackgroundColorSpan(0x12000000),
                                                index,
                                                endIndex,
                                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                            )
                                            index += tagLength + 1
                                        }
                                    }
                                }
                            } else {
                                // Clears tags left over from a previous bind when no non-empty tag
                                // exists.
                                mTvHashTag!!.text = ""
                            }

                            mRlProductFieldText!!.visibility = View.GONE
                            mRlProductFieldComparePrice!!.visibility = View.GONE
                        }
                        "12" -> {
                            mTvHashTag!!.visibility = View.GONE
                            mRlProductFieldText!!.visibility = View.GONE

                            mRlProductFieldComparePrice!!.visibility = View.VISIBLE

                            // Each tap opens this deal's compare detail: the option area with scid
                            // "207004", the count or the rest of the cell with a null one.
                            val onClickListener = View.OnClickListener { v ->
                                sendEvent(
                                    if (v === mRlComparePriceOption) "207004" else null,
                                    deal.did,
                                    deal.oid
                                )
                            }

                            // The same listener goes on the option area, the count and the whole
                            // cell, replacing the debounced deal click that setDeal set at its
                            // start.
                            mRlComparePriceOption!!.setOnClickListener(onClickListener)
                            mTvComparePrice!!.setOnClickListener(onClickListener)
                            this.setOnClickListener(onClickListener)

                            if (!TextUtils.isEmpty(productField.option_view_yn)) {
                                // The value is compared after uppercase, so "y" and "Y" both show
                                // the option area. Anything else, or an empty value, hides it with
                                // INVISIBLE, which keeps its space.
                                if ("Y" == productField.option_view_yn!!.uppercase()) {
                                    mRlComparePriceOption!!.visibility = View.VISIBLE
                                    if (!TextUtils.isEmpty(productField.text)) {
                                        mTvComparePriceOption!!.text = productField.text
                                    } else {
                                        // Fixed label used when the field gives no option text.
                                        mTvComparePriceOption!!.text = "옵션선택"
                                    }
                                } else {
                                    mRlComparePriceOption!!.visibility = View.INVISIBLE
                                }
                            } else {
                                mRlComparePriceOption!!.visibility = View.INVISIBLE
                            }

                            // Counts above 99 are capped: "150" shows the prefix with " 99+", "12"
                            // shows " 12", a non-numeric value such as "1k" is shown as given
                            // through the catch, and an empty count shows the prefix alone.
                            if (!TextUtils.isEmpty(productField.compare_price_count)) {
                                try {
                                    val count = productField.compare_price_count!!.toInt()
                                    if (count > 99) {
                                        mTvComparePrice!!.text = mComparePricePrefix + " 99+"
                                    } else {
                                        mTvComparePrice!!.text =
                                            String.format(mComparePricePrefix + " %d", count)
                                    }
                                } catch (e: Exception) {
                                    mTvComparePrice!!.text = String.format(
                                        mComparePricePrefix + " %s",
                                        productField.compare_price_count
                                    )
                                }
                            } else {
                                mTvComparePrice!!.text = mComparePricePrefix
                            }
                        }
                        else -> mRlProductField!!.visibility = View.INVISIBLE
                    }
                } else {
                    mRlProductField!!.visibility = View.INVISIBLE
                }
            }
        }

        // The jjim toggle shows only for deals with a did. Its selected state copies JjimManager
        // at bind time, while the click reads JjimManager again, so changes made after binding are
        // followed.
        if (!TextUtils.isEmpty(deal.did)) {
            mRlJjim!!.visibility = View.VISIBLE
            mRlJjim!!.isSelected = JjimManager.isContainsDid(deal.did)
            mRlJjim!!.setOnClickListener { v ->
                if (JjimManager.isContainsDid(deal.did)) {
                    showLoginLayer(mRlJjim, deal.did)
                } else {
                    // A sold-out deal cannot be added and shows a toast instead, but a sold-out
                    // deal already in JjimManager can still be removed through the branch above.
                    if (deal.isSoldOut()) {
                        ToastUtil.showGlobalResMessage(R.string.mdpick_jjim_soldout)
                    } else {
                        showDetailLayer(mRlJjim, deal.did)
                    }
                }
            }
        } else {
            mRlJjim!!.visibility = View.GONE
        }

        // Runs last so that it overrides the jjim and rank visibility set above: the adapter's
        // current deal, when its viewRank is 0, gets the clicked label and the mask. The else
        // branch restores jjim and clears the mask, but leaves mTvRank as set above.
        if (mAdapter != null) {
            val clickedDeal = mAdapter!!.deal
            if (clickedDeal != null && clickedDeal == deal && deal.viewRank == 0) {
                mRlJjim!!.visibility = View.GONE
                mTvRank!!.visibility = View.GONE
                mTvClicked!!.visibility = View.VISIBLE
                mVMask!!.setBackgroundResource(R.drawable.bg_mask_ec3c40)
            } else {
                mRlJjim!!.visibility = if (TextUtils.isEmpty(deal.did)) View.GONE else View.VISIBLE
                mTvClicked!!.visibility = View.GONE
                // Resource 0 removes the mask background that a previous clicked bind may have
                // left on this cell.
                mVMask!!.setBackgroundResource(0)
            }
        }
    }

    fun setImageLoader(imageLoader: ImageLoader2?) {
        this.mImageLoader = imageLoader
    }

    /**
     * Writes the flag directly, unlike markInitialized, and can set it back to false.
     */
    fun setInflate(inflate: Boolean) {
        this.initialized = inflate
    }

    /**
     * The listener is used only while mAdapter is null.
     */
    fun setOnDealClickListener(listener: DealListener?) {
        this.mListener = listener
        markInitialized()
    }

    /**
     * A ClickableSpan whose tap does nothing. Overriding updateDrawState without calling super
     * leaves out both the underline and the link color that ClickableSpan would apply.
     */
    class NoUnderlineSpan : ClickableSpan() {
        override fun onClick(widget: View) {}
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }
}
