/*
 * Shows one product deal: the ids taken from the launching intent drive a single detail request,
 * and the JSON reply is parsed into a ProductDetailVo that bindDetail turns into text, visibility
 * and click wiring. A thumbnail passed in the intent is drawn before the reply arrives, and
 * imageReady stops bindDetail from loading it a second time. After binding, each bottom button and
 * the like icon carry the deal or its did in their view tag, so onClick can route to the like
 * requests, the share and dial dialogs, an external app, or a web view. The views are bound by
 * initViews first, and the loading dialog is created, before either is used.
 */
package com.calsaren.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.PersistableBundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.calsaren.base.BaseActivity2
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.ProductDetailVo
import com.calsaren.bean.ReturnMessage
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiUrls
import com.calsaren.network.ClickTracker
import com.calsaren.network.ApiResponse
import com.calsaren.network.RequestManager2
import com.calsaren.util.GsonUtil
import com.calsaren.util.ImageLoader2
import com.calsaren.util.JjimManager
import com.calsaren.util.ShareHelper
import com.calsaren.util.AppLog
import com.calsaren.util.ToastHolder
import com.calsaren.util.ToastUtil
import com.calsaren.util.CouponUtils
import com.calsaren.util.DialogUtil
import com.calsaren.view.SpannablePriceTextView
import com.calsaren.view.SpannableTextView
import com.calsaren.view.ListDialog
import com.calsaren.view.TwoButtonDialog
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import org.json.JSONObject

/**
 * Screen for one deal that keeps the parsed reply in productDetailVo and the like state in
 * interestState, and handles its own clicks through onClick.
 */
class ProductDetailActivity : BaseActivity2(), View.OnClickListener {

    private lateinit var interestImageView: ImageView
    private lateinit var dealerNameView: TextView
    private lateinit var companyView: TextView
    private lateinit var bpView: TextView
    private lateinit var sellerDiscountView: SpannableTextView
    private lateinit var priceView: SpannablePriceTextView

    private lateinit var productImageView: ImageView
    private lateinit var soldOutImage: ImageView

    private lateinit var additionalDescView: TextView
    private lateinit var periodView: TextView
    private lateinit var salesDeadlineView: TextView
    private lateinit var specialView: TextView

    private lateinit var shareButton: ImageView
    private lateinit var backButton: View

    private lateinit var dutyFreeLayout: RelativeLayout
    private lateinit var usableLayout: LinearLayout
    private lateinit var closeDealLayout: LinearLayout
    private lateinit var specialLayout: LinearLayout
    private lateinit var descTagView: TextView

    private lateinit var bottomLayout: LinearLayout
    private lateinit var bottomAppLayout: RelativeLayout
    private lateinit var bottomWebLayout: RelativeLayout

    private lateinit var deliveryFeeView: TextView
    private lateinit var coochaCouponView: TextView

    /**
     * Uses the default locale, so the purchase count gets that locale's grouping separators, for
     * example 12345 becomes "12,345".
     */
    private val numberFormat = NumberFormat.getInstance()

    private lateinit var imageRequestManager: ImageLoader2
    private var imageUrl: String? = null

    /**
     * Stays null until the detail reply is bound. The like, share, dial and soldout checks all
     * read it, so those handlers can only run correctly after bindDetail has stored it.
     */
    private var productDetailVo: ProductDetailVo? = null

    private var loadingDialog: Dialog? = null
    /**
     * Holds 0 when the deal is not liked and 1 when it is. It is set from interestyn during
     * binding and then by the two like listeners, and onClick reads it to choose between adding
     * and removing.
     */
    private var interestState: Int = 0
    /**
     * Stores the 1-based number of the share option picked last, and the next share dialog opens
     * with it as the selected row.
     */
    private var lastSelectedPosition: Int = 0

    /**
     * Becomes true only after Glide delivers a bitmap, so bindDetail skips its own image load when
     * the intent thumbnail has already been drawn.
     */
    private var imageReady = false
    private var isSearch = false

    /**
     * Defaults to "0" in onCreate when the extra is absent, so getScid falls back to a non-null
     * value whenever billScid is empty.
     */
    private var clickScid: String? = null
    private var billScid: String? = null
    private var did = ""
    private var cid = ""
    private var sid = ""
    private var rank = ""
    private var kwdid = ""
    private var clickedCid: String? = ""

    private var detailOption: String? = ""
    private var sCid: String? = ""
    private var aid = ""
    private var biddNo = ""
    private var brandKey = ""
    private var deliveryTypeCode = ""
    private var referrerDid = ""
    private var orderId: String? = ""
    private var displayType: Int = 0
    private var appClicked: Boolean = false
    private var loginDialog: TwoButtonDialog? = null
    lateinit var mContext: Context


    /**
     * Glide listener shared by both thumbnail loads. Both callbacks return false, so Glide still
     * finishes its normal handling after this code runs.
     */
    private val imageLoadListener = object : RequestListener<Bitmap> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>,
            isFirstResource: Boolean
        ): Boolean {
            // Clears the loading background before setting the no-image drawable, so the
            // placeholder does not show behind the fallback icon.
            productImageView.setBackgroundResource(0)
            productImageView.setImageResource(R.drawable.ic_thumbnail_noimage_vector)
            return false
        }

        override fun onResourceReady(
            resource: Bitmap,
            model: Any,
            target: Target<Bitmap>,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            imageReady = true
            return false
        }
    }

    /**
     * Reads every tracking id from the intent, schedules the delayed logging, draws any thumbnail
     * passed in, and then starts the detail request behind the loading dialog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mContext = this@ProductDetailActivity

        setContentView(R.layout.activity_product_detail)
        // Must run before the image load and the request, because the listeners and bindDetail use
        // the lateinit views it assigns.
        initViews()

        imageRequestManager = ImageLoader2(mContext)
        loadingDialog = DialogUtil.createDialog(this@ProductDetailActivity)

        // Missing string extras become empty strings, except click_scid, which becomes "0" and
        // feeds getScid. A missing display_type becomes 0.
        intent.run {
            isSearch = getBooleanExtra("name_is_search", false)
            clickScid = getStringExtra("click_scid")
            billScid = getStringExtra("bill_scid")
            if (clickScid == null) clickScid = "0"
            did = getStringExtra("did") ?: ""
            cid = getStringExtra("cid") ?: ""
            sid = getStringExtra("sid") ?: ""
            rank = getStringExtra("rank") ?: ""
            kwdid = getStringExtra("kwdid") ?: ""
            clickedCid = getStringExtra("clickedCid") ?: ""
            detailOption = getStringExtra("detail_option") ?: ""
            sCid = getStringExtra("s_cid") ?: ""
            aid = getStringExtra("aid") ?: ""
            orderId = getStringExtra("oid") ?: ""
            displayType = getIntExtra("display_type", 0)
            biddNo = getStringExtra("bidd_no") ?: ""
            brandKey = getStringExtra("brand_key") ?: ""
            deliveryTypeCode = getStringExtra("delivery_type_code") ?: ""
            referrerDid = getStringExtra("referrer_did") ?: ""
        }

        AppLog.i("detail_option = $detailOption")

        // Posts the logging work 100 ms later on the main looper, after onCreate has set mContext,
        // cid, kwdid and did, which the handler reads.
        DetailHandler(this).sendEmptyMessageDelayed(0, 100)

        // Draws the thumbnail passed by the caller right away. A null or empty imageUrl extra
        // skips this, and the image then waits for the URL built in bindDetail.
        if (intent.getStringExtra("imageUrl") != null && "" != intent.getStringExtra("imageUrl")) {
            imageUrl = intent.getStringExtra("imageUrl")
            CouponUtils.loadImageWithHandler(
                imageRequestManager,
                imageUrl,
                R.drawable.bg_loading_image_f6f6f9,
                R.drawable.ic_thumbnail_noimage_vector,
                productImageView,
                imageLoadListener
            )
        }

        showLoadingDialog()
        requestDetail(did, cid, rank, sCid, orderId, biddNo)
    }

    companion object {
        /**
         * Handler that runs once per screen open. It logs entry events, sends a page view only
         * when a dpid extra exists, and records did as a seen item.
         */
        class DetailHandler(private val activity: ProductDetailActivity) : Handler(activity.mainLooper) {
            override fun handleMessage(msg: Message) {
                val dpid = activity.intent.getStringExtra("dpid")
                // Both the extra detail-view event and the page-view log are sent only when the
                // launching intent carried a dpid.
                if (dpid != null) {
                    activity.logEvent("상세보기", "화면접속", "1309")
                }

                activity.logEvent("상품정보", "페이지 진입", null)


                if (dpid != null) {
                    ClickTracker.sendPageViewLog(activity.mContext, "1309", activity.cid, null, null, null, null, null, null, activity.kwdid, "")
                }

                CouponUtils.saveSeenItem(activity.mContext, activity.did)
            }
        }
    }

    /**
     * 86,400,000 ms, the boundary between the hours or minutes countdown and the days countdown in
     * bindDetail.
     */
    private val oneDayMillis = 24L * 60L * 60L * 1000L
    /**
     * 3,600,000 ms, used to split the remaining time into whole hours and the leftover minutes.
     */
    private val oneHourMillis = 1L * 60L * 60L * 1000L

    /**
     * Sends billScid when it is non-empty and clickScid otherwise. It feeds the todayYn flag of
     * the detail request and the out-link logs.
     */
    private fun getScid(): String? {
        return if (TextUtils.isEmpty(billScid)) {
            clickScid

        } else {
            billScid

        }
    }

    private val saleEndedMessage = "판매기간이 종료되었습니다."

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // Dismisses the loading dialog before the window goes away, in case the request is still
        // pending when the activity is destroyed.
        loadingDialog?.dismiss()
        super.onDestroy()
    }

    public override fun onPause() {
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
    }

    /**
     * Binds every view the screen uses. Only the back button gets a listener here, because the
     * other click targets are wired in bindDetail once their data exists.
     */
    private fun initViews() {
        dutyFreeLayout = findViewById(R.id.rl_dutyfree)
        usableLayout = findViewById(R.id.ll_product_detail_useable)
        closeDealLayout = findViewById(R.id.ll_product_detail_close_deal)
        specialLayout = findViewById(R.id.ll_product_detail_special)
        descTagView = findViewById(R.id.tv_product_detail_desc_tag)

        interestImageView = findViewById(R.id.productDetailInterest)
        companyView = findViewById(R.id.productDetailCompany)
        dealerNameView = findViewById(R.id.productDetailTitle)
        bpView = findViewById(R.id.productDetailBP)
        sellerDiscountView = findViewById(R.id.tv_product_seller_discount)
        priceView = findViewById(R.id.tv_product_price)

        productImageView = findViewById(R.id.productDetailImage)
        soldOutImage = findViewById(R.id.productDetailSoldOutImg)

        additionalDescView = findViewById(R.id.productDetailAdditionalDes)
        periodView = findViewById(R.id.productDetailPeriod)
        salesDeadlineView = findViewById(R.id.productDetailSalesDeadline)
        specialView = findViewById(R.id.productDetailSpecial)

        shareButton = findViewById(R.id.productDetailShare)

        bottomLayout = findViewById(R.id.productDetailBottom)
        bottomAppLayout = findViewById(R.id.productDetailBottomApp)
        bottomWebLayout = findViewById(R.id.productDetailBottomWeb)

        deliveryFeeView = findViewById(R.id.tvDeliveryFee)
        coochaCouponView = findViewById(R.id.tv_coocha_coupon)

        backButton = findViewById(R.id.rl_action_bar_left)
        backButton.setOnClickListener(this)
    }

    /**
     * Applies one detail reply to the screen. A null reply, a missing deal or a code other than
     * "200" shows a toast and closes the activity. Otherwise it fills image, title, counts,
     * discount, dates, countdown and contacts, and wires the bottom buttons.
     */
    private fun bindDetail(vo: ProductDetailVo?) {
        // Stored before validation, so a rejected reply still replaces any earlier value.
        productDetailVo = vo

        if (vo == null || vo.deal == null || "200" != vo.code) {
            Toast.makeText(
                this@ProductDetailActivity,
                "품절 또는 일시적으로 이용 불가능한 상품 입니다.",
                Toast.LENGTH_SHORT
            ).show()
            finish()
            return
        }
        // The full image URL is the deal's image path followed by the URL-encoded thumbnail file
        // name. The share action reuses this value.
        imageUrl = vo.deal.o_img_path + CouponUtils.urlEncode(vo.deal.tn_img_file)

        if (!imageReady) {
            CouponUtils.loadImageWithHandler(
                imageRequestManager,
                imageUrl,
                R.drawable.bg_loading_image_f6f6f9,
                R.drawable.ic_thumbnail_noimage_vector,
                productImageView,
                imageLoadListener
            )
        }
        companyView.text = vo.deal.shop_name

        // Wrap width is the screen width minus 64 dp, and the title's own Paint measures where
        // wrapText breaks the name.
        val width = CouponUtils.getScreenWidth(this@ProductDetailActivity) - CouponUtils.dpToPx(this@ProductDetailActivity, 64)
        val paint = dealerNameView.paint
        dealerNameView.text = CouponUtils.wrapText(paint, vo.deal.dealname ?: "", width)

        // When bp_viewyn is 1 the purchase count is shown formatted. Every other value leaves the
        // text "-", and the view is only forced visible when the message it checks is present.
        if (vo.deal.bp_viewyn == 1) {
            bpView.visibility = View.VISIBLE
            bpView.text = numberFormat.format(vo.deal.bp) + "개 구매"
        } else if (vo.deal.bp_viewyn == 0) {
            var showBp = false
            if (vo.deal.dc_view_msg?.contains(mContext.getString(R.string.urgent_trip_tag2)) == true) {
                if (vo.deal.airport_name?.isEmpty() == false) {
                    bpView.visibility = View.VISIBLE
                    bpView.text = "-"
                } else {
                    bpView.text = "-"
                }
                showBp = true
            }
            if (!showBp) {
                if (vo.deal.bp_view_msg?.isEmpty() == false) {
                    bpView.visibility = View.VISIBLE
                    bpView.text = "-"
                } else {
                    bpView.text = "-"
                }
            }

        } else {
            bpView.text = "-"
        }
        /*면세*/
        dutyFreeLayout.visibility = if (vo.deal.isDutyfree) View.VISIBLE else View.GONE

        // When dc_view_msg contains the urgent tag, the special, close-deal, usable and tag rows
        // are hidden and the description may grow to 10 lines. A non-empty evt_txt does the same
        // when the tag is absent.
        var uiHidden = false
        if (vo.deal.dc_view_msg?.contains(mContext.getString(R.string.urgent_trip_tag2)) == true) {
            specialLayout.visibility = View.GONE
            closeDealLayout.visibility = View.GONE
            usableLayout.visibility = View.GONE
            descTagView.visibility = View.GONE
            additionalDescView.maxLines = 10
            uiHidden = true
        }
        if (!uiHidden) {
            val evtTxt = vo.deal.evt_txt
            if (!evtTxt.isNullOrEmpty()) {
                specialLayout.visibility = View.GONE
                closeDealLayout.visibility = View.GONE
                usableLayout.visibility = View.GONE
                descTagView.visibility = View.GONE
                additionalDescView.maxLines = 10
            }
        }
        val currencyPricePrm = vo.deal.getNotOneTextPriceText()
        priceView.setPrice(currencyPricePrm.currencyCode)
        // 긴급 특가이거나 이벤트 문구가 있으면 할인 문구를 표시하지 않음
        var holdDisView = false
        if(vo.deal != null){
            if (vo.deal.dc_view_msg?.contains(mContext.getString(R.string.urgent_trip_tag2)) == true) {
                sellerDiscountView.setMessage("")
                holdDisView = true
            }
        }
        if (!holdDisView) {
            if (!vo.deal.evt_txt.isNullOrEmpty()) {
                sellerDiscountView.setMessage("")
                holdDisView = true
            }
        }
        if (!holdDisView) {
            // The ratio is shown only when dc_ratio is above dc_view_ratio and not 100. For
            // example, 30 against 10 calls setComposeMessage(30) and pulls the view 5 dp down with
            // a negative bottom margin, while 100 against 10 clears the text.
            val showCondition = vo.deal.dc_ratio > vo.deal.dc_view_ratio
            if (showCondition) {
                if (vo.deal.dc_ratio == 100 && vo.deal.dc_price == 0.0.toLong()) {
                    sellerDiscountView.setMessage("")
                } else if (vo.deal.dc_ratio == 100 && vo.deal.dc_price != 0.0.toLong()) {
                    sellerDiscountView.setMessage("")
                } else if (vo.deal.dc_ratio == 0 && vo.deal.dc_view_ratio == 0) {
                    sellerDiscountView.setMessage("")
                } else {
                    sellerDiscountView.setComposeMessage(vo.deal.dc_ratio)
                    val params = sellerDiscountView.layoutParams as RelativeLayout.LayoutParams
                    params.bottomMargin = -CouponUtils.dpToPxFloat(this@ProductDetailActivity, 5f)
                    sellerDiscountView.requestLayout()
                }
            } else {
                sellerDiscountView.setMessage("")
            }
            // An empty discount text has its margins zeroed, so no gap is left where the label
            // would be.
            if (sellerDiscountView.text.isEmpty()) {
                val params = sellerDiscountView.layoutParams as RelativeLayout.LayoutParams
                params.setMargins(0, 0, 0, 0)
            }
        }

        // A price_info_use_yn of 0 hides the price, and any other value shows it.
        priceView.visibility = if (vo.deal.price_info_use_yn == 0) View.GONE else View.VISIBLE

        // Dates are digit strings laid out as year, month, day, hour, minute and second. The
        // server's current time and the sale end are split into fields so their difference can
        // drive the countdown.
        val nowY = parseYear(vo.deal.cdate_hhmiss)
        val nowM = parseMonth(vo.deal.cdate_hhmiss)
        val nowD = parseDay(vo.deal.cdate_hhmiss)
        val nowH = parseHour(vo.deal.cdate_hhmiss)
        val nowI = parseMinute(vo.deal.cdate_hhmiss)
        val nowS = parseSecond(vo.deal.cdate_hhmiss)
        parseYear(vo.deal.sdate_hhmiss)
        parseMonth(vo.deal.sdate_hhmiss)
        parseDay(vo.deal.sdate_hhmiss)
        val endY = parseYear(vo.deal.edate_hhmiss)
        val endM = parseMonth(vo.deal.edate_hhmiss)
        val endD = parseDay(vo.deal.edate_hhmiss)
        val endH = parseHour(vo.deal.edate_hhmiss)
        val endI = parseMinute(vo.deal.edate_hhmiss)
        val endS = parseSecond(vo.deal.edate_hhmiss)

        // 품절이미지
        if (vo.deal.soldoutyn == 0) {
            soldOutImage.visibility = View.GONE
        } else {
            soldOutImage.visibility = View.VISIBLE
        }

        if (vo.deal.interestyn == 0) {
            interestImageView.setImageResource(R.drawable.ic_webview_like_unselected_vector)
        } else {
            interestImageView.setImageResource(R.drawable.ic_webview_like_selected_vector)
        }
        interestState = vo.deal.interestyn
        // A blank or whitespace-only memo falls back to the deal name, so the description row
        // never stays empty while a name exists.
        if (vo.deal.dealmemo == null || vo.deal.dealmemo!!.trim().isEmpty()) {
            additionalDescView.text = vo.deal.dealname
        } else {
            additionalDescView.text = vo.deal.dealmemo
        }

        val mList = ArrayList<String>()
        var postfix = ""
        for (i in mList.indices) {
            postfix += mList[i]
            if (i < mList.size - 1) {
                postfix += ", "
            }
        }

        val sDate = vo.deal?.cpuse_sdate_hhmiss
        val eDate = vo.deal?.cpuse_edate_hhmiss
        // Usage period shows "-" when either bound is missing or when the deal's cid starts with
        // "9". Otherwise it shows "start ~ end", each side formatted by formatDate.
        if (sDate.isNullOrEmpty() || eDate.isNullOrEmpty()) {
            periodView.text = "-"
        } else {
            if(vo.deal != null && vo.deal.cid!!.startsWith("9")) {
                periodView.text = "-"
            } else {
                val sdate = formatDate(vo.deal.cpuse_sdate_hhmiss)
                val edate = formatDate(vo.deal.cpuse_edate_hhmiss)
                periodView.text = "$sdate ~ $edate"
            }
        }

        val nowCal: Calendar = Calendar.getInstance()
        val endCal: Calendar = Calendar.getInstance()
        // Calendar months are zero-based, so 1 is subtracted from the parsed month. Both calendars
        // are built from server strings, so the device clock plays no part in the countdown.
        endCal.set(endY, endM - 1, endD, endH, endI, endS)
        nowCal.set(nowY, nowM - 1, nowD, nowH, nowI, nowS)

        var evtCountStr = ""
        val diff = endCal.timeInMillis - nowCal.timeInMillis
        // A gap of up to one day shows hours, or minutes when under an hour. For example,
        // 5,400,000 ms gives hour 1, while 1,800,000 ms gives hour 0 and minute 30. A gap above
        // one day shows whole days, so 2.5 days gives 2. A zero or negative gap adds no suffix.
        if (diff in 1..oneDayMillis) {
            val hour = diff / oneHourMillis
            val minute = diff % oneHourMillis / 60000
            evtCountStr = if (hour == 0L) {
                " ($minute" + "분 남음)"
            } else {
                " ($hour" + "시간 남음)"
            }
        } else if (diff > oneDayMillis) {
            val day = diff / oneDayMillis
            evtCountStr = " ($day" + "일 남음)"
        }

        // The deadline shows the formatted end date with the countdown suffix appended, or "-"
        // when there is no end date.
        if (vo.deal.edate_hhmiss == null || vo.deal.edate_hhmiss!!.isEmpty()) {
            salesDeadlineView.text = "-"
        } else {
            salesDeadlineView.text = formatDate(vo.deal.edate_hhmiss) + evtCountStr
        }

        if (vo.deal.special_cm_msg == null || vo.deal.special_cm_msg!!.isEmpty()) {
            specialView.text = "-"
        } else {
            specialView.text = vo.deal.special_cm_msg
        }

        val deal = productDetailVo!!.deal
        val arsTel = deal.ars_tel
        val culTel = deal.cul_tel
        // With no ARS or CUL phone number, the buttons follow which URLs exist: both URLs wire
        // both buttons, only a web URL hides the app button, and only an app URL hides the web
        // button. The deal goes into each wired button's tag because onClick casts the tag back to
        // PDealInfo.
        bottomLayout.visibility = View.VISIBLE
        if (arsTel.isNullOrEmpty() && culTel.isNullOrEmpty()) {
            if (vo.deal.mweb_url?.isNotEmpty() == true && vo.deal.a2a_a_url?.isNotEmpty() == true) {
                bottomAppLayout.tag = vo.deal
                bottomWebLayout.tag = vo.deal
                bottomAppLayout.setOnClickListener(this)
                bottomWebLayout.setOnClickListener(this)
            } else if (vo.deal.mweb_url != "" && vo.deal.a2a_a_url.isNullOrEmpty()) {
                bottomAppLayout.visibility = View.GONE
                bottomWebLayout.tag = vo.deal
                bottomWebLayout.setOnClickListener(this)
            } else if (vo.deal.a2a_a_url != "" && vo.deal.mweb_url.isNullOrEmpty()) {
                bottomAppLayout.tag = vo.deal
                bottomAppLayout.setOnClickListener(this)
                bottomWebLayout.visibility = View.GONE
            }
        } else {
            // With any phone number present, the app button becomes a call button that opens the
            // number picker, and the web button keeps its normal link.
            bottomAppLayout.tag = vo.deal
            bottomAppLayout.setBackgroundResource(R.drawable.button_tel)
            bottomAppLayout.setOnClickListener { v -> showPhoneOptions(v) }

            bottomWebLayout.tag = vo.deal
            bottomWebLayout.setOnClickListener(this)
        }

        // The like icon's tag holds the deal id that onClick passes to the add or remove request.
        // Listeners are attached only here, so taps before a successful bind do nothing.
        interestImageView.tag = vo.deal.did
        interestImageView.setOnClickListener(this)
        shareButton.setOnClickListener(this)

        if (TextUtils.isEmpty(vo.deal?.deal_delivery_fee)) {
            deliveryFeeView.text = "-"
        } else {
            deliveryFeeView.text = vo.deal?.deal_delivery_fee
        }
        if (TextUtils.isEmpty(vo.deal?.coupon_price)) {
            coochaCouponView.text = "-"
        } else {
            coochaCouponView.text = vo.deal?.coupon_price
        }
    }

    /**
     * Dispatches by view id. The like and share branches first refuse with a toast when the deal
     * is sold out, and the app and web branches set appClicked before leaving the screen.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_action_bar_left -> finish()
            R.id.productDetailInterest -> {
                if (null != productDetailVo && productDetailVo!!.deal != null) {
                    if (1 == productDetailVo!!.deal.soldoutyn) {
                        ToastUtil.showGlobalResMessage(R.string.mdpick_jjim_soldout)
                        return
                    }
                }
                // The tag is the did set in bindDetail. interestState 0 means the tap adds a like,
                // and any other value removes it.
                val did = v.tag as String
                if (interestState == 0) {
                    onInterestAdd(did)
                } else {
                    onInterestRemove(did)
                }
            }
            R.id.productDetailBottomApp -> {
                appClicked = true
                openApp(v.tag as ProductDetailVo.PDealInfo)
            }
            // productDetailInfoParent shares the web-link path, but no code in this class attaches
            // this listener to that view.
            R.id.productDetailInfoParent, R.id.productDetailBottomWeb -> {
                appClicked = true
                openWebLink(v.tag as ProductDetailVo.PDealInfo)
            }
            R.id.productDetailShare -> {
                if (null != productDetailVo && productDetailVo!!.deal != null) {
                    if (1 == productDetailVo!!.deal.soldoutyn) {
                        ToastUtil.showGlobalResMessage(R.string.mdpick_share_soldout)
                        return
                    }
                }
                // The three option labels line up with the icons and with positions 0 to 2 in
                // shareItemClickListener, so the three lists must be reordered together.
                val shareList = ArrayList<String>()
                shareList.add("카톡으로 공유하기")
                shareList.add("트위터에 공유하기")
                shareList.add("문자(SMS) 보내기")
                showShareDialog(
                    "친구에게 공유하기",
                    shareList,
                    intArrayOf(R.drawable.icon_kakaotalk, R.drawable.icon_twitter, R.drawable.icon_sms),
                    shareItemClickListener,
                    lastSelectedPosition,
                    false
                )
            }
        }
    }

    /**
     * Builds the list from whichever numbers are non-empty, one entry each for ARS and CUL, and
     * opens it without radio buttons.
     */
    private fun showPhoneOptions(view: View) {
        val phoneList = ArrayList<String>()
        val deal = productDetailVo!!.deal

        if (deal.ars_tel != null && !deal.ars_tel!!.isEmpty()) {
            phoneList.add(getString(R.string.call_ars))
        }
        if (deal.cul_tel != null && !deal.cul_tel!!.isEmpty()) {
            phoneList.add(getString(R.string.call_cul))
        }

        showShareDialog("전화걸기", phoneList, null, phoneItemClickListener, 0, true)
    }

    /**
     * When JjimManager.isAvailable rejects the did, a login prompt opens instead of sending the
     * request.
     */
    private fun onInterestAdd(did: String?) {
        if (!JjimManager.isAvailable(did)) {
            showLoginPopup()
            return
        }
        JjimManager.requestAddDid(this@ProductDetailActivity, did!!, interestListener)
    }

    /**
     * Unlike onInterestAdd, an unavailable did here returns silently without the login prompt.
     */
    private fun onInterestRemove(did: String?) {
        if (!JjimManager.isAvailable(did)) {
            return
        }
        JjimManager.requestDeleteDid(this@ProductDetailActivity, did!!, unlikeListener)
    }

    /**
     * Builds the POST fields for the detail call. An empty rank becomes curRank "0", todayYn comes
     * from getScid, and biddNo and oid are added only when non-empty. The search flag adds
     * impl_section.
     */
    private fun requestDetail(did: String?, cid: String?, rank: String?, s_cid: String?, orderId: String?, biddNo: String?) {
        val params = HashMap<String, String?>()
        params["mid"] = GlobalSettings.getMid()
        params["did"] = did
        params["cid"] = cid ?: ""
        params["curRank"] = if (rank == null || rank.isEmpty()) "0" else rank
        params["todayYn"] = CouponUtils.getYnFlag(getScid())
        params["s_cid"] = s_cid ?: ""

        if (!TextUtils.isEmpty(biddNo)) params["biddNo"] = biddNo ?: ""
        if (!TextUtils.isEmpty(orderId)) params["oid"] = orderId ?: ""

        if (isSearch) {
            params["impl_section"] = "search"
        }

        RequestManager2.requestJson(ApiUrls.getProductDetailUrl(), params, detailListener, this)
    }

    /**
     * Reply handler for the detail request. Success binds the parsed reply, and an error only
     * hides the loading dialog, leaving the screen without data.
     */
    private val detailListener = object : ApiResponse() {
        override fun onSuccess(data: Any?) {
            handleResponse(data as JSONObject)
        }

        override fun onError(error: VolleyError) {
            if (isFinishing) return
            hideLoadingDialog()
        }

        private fun handleResponse(response: JSONObject) {
            // A reply that lands after finish() is ignored, so no view is touched on a closing
            // activity.
            if (isFinishing) return
            val json = response.toString()
            val vo = GsonUtil.fromJson(response, ProductDetailVo::class.java)

            bindDetail(vo)

            hideLoadingDialog()
        }
    }

    /**
     * Reply handler for adding a like. Code "200" marks likes as changed app-wide, logs, switches
     * the icon, sets interestState to 1 and plays the animation. Code "410" offers login. Errors
     * are ignored.
     */
    private val interestListener = object : ApiResponse() {
        override fun onSuccess(data: Any?) {
            handleResponse(data as JSONObject)
        }

        override fun onError(error: VolleyError) {

        }

        private fun handleResponse(response: JSONObject) {
            if (isFinishing) return
            val json = response.toString()
            val obj = GsonUtil.fromJson(response, ReturnMessage::class.java)
            if ("200" == obj.code) {
                GlobalSettings.setInterestChanged(true)
                logEvent("상품정보", "찜하기", null)
                ClickTracker.sendClickCode(this@ProductDetailActivity, "1308")
                interestImageView.setImageResource(R.drawable.ic_webview_like_selected_vector)
                interestState = 1
                playLikeAnimation()
                // The web button's tagged deal gets the new interestyn, so a web view opened
                // afterwards sees the current like state.
                if (bottomWebLayout.tag != null) {
                    if (bottomWebLayout.tag is ProductDetailVo.PDealInfo) {
                        val taggedDeal = bottomWebLayout.tag as ProductDetailVo.PDealInfo
                        taggedDeal.interestyn = interestState
                        bottomWebLayout.tag = taggedDeal
                    }
                }

            } else if ("410" == obj.code){
                val dialog = TwoButtonDialog(this@ProductDetailActivity)
                dialog.setSubtitleText(getString(R.string.login_popup_message))
                dialog.setYesButton("로그인") {
                    dialog.dismiss()
                    startActivity(Intent(this@ProductDetailActivity, LoginActivity::class.java))
                }
                dialog.setNoButton("취소"){
                    dialog.dismiss()
                }
                dialog.show()
            }
        }
    }

    /**
     * Reply handler for removing a like. It succeeds on msg "Success" rather than on a code, then
     * resets the icon and state to 0 and syncs the web button's tagged deal the same way.
     */
    private val unlikeListener = object : ApiResponse() {
        override fun onSuccess(data: Any?) {
            handleResponse(data as JSONObject)
        }

        override fun onError(error: VolleyError) {

        }

        private fun handleResponse(response: JSONObject) {
            if (isFinishing) return
            val json = response.toString()
            val obj = GsonUtil.fromJson(response, ReturnMessage::class.java)
            if ("Success" == obj.msg) {
                logEvent("상품정보", "찜하기 해제", null)
                GlobalSettings.setInterestChanged(true)
                interestImageView.setImageResource(R.drawable.ic_webview_like_unselected_vector)
                interestState = 0
                ToastHolder.getInstance()!!.init(this@ProductDetailActivity)

                if (bottomWebLayout.tag != null) {
                    if (bottomWebLayout.tag is ProductDetailVo.PDealInfo) {
                        val taggedDeal = bottomWebLayout.tag as ProductDetailVo.PDealInfo
                        taggedDeal.interestyn = interestState
                        bottomWebLayout.tag = taggedDeal
                    }
                }
            }
        }
    }

    /**
     * Opens a ListDialog used for both sharing and dialing. isForCall hides the radio buttons, and
     * checkedPosition preselects a row.
     */
    private fun showShareDialog(title: String, data: ArrayList<String>, resIds: IntArray?, listener: AdapterView.OnItemClickListener, checkedPosition: Int, isForCall: Boolean) {
        val dialog = ListDialog(this)
        dialog.setDialogTitle(title)
        dialog.setListData(this, data)
        dialog.imageResIds = resIds

        dialog.hideRadio = isForCall
        dialog.itemClickListener = listener
        dialog.selectedPosition = checkedPosition
        dialog.itemLayoutRes = R.layout.custom_share_listitem_dialog
        dialog.show()
    }

    /**
     * Matches the tapped label against the ARS and CUL strings to pick the number. ACTION_DIAL
     * only opens the dialer with the number filled in, and a label matching neither starts the
     * dialer with no number.
     */
    private val phoneItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
        val phoneNumber = parent.adapter.getItem(position) as String
        val intent = Intent(Intent.ACTION_DIAL)
        if (phoneNumber == getString(R.string.call_ars)) {
            logEvent("상세보기", "액션성공", "1010")
            ClickTracker.sendClickCode(this@ProductDetailActivity, "1010")
            intent.data = Uri.parse("tel:" + productDetailVo!!.deal.ars_tel)
        } else if (phoneNumber == getString(R.string.call_cul)) {
            logEvent("상세보기", "액션성공", "1011")
            ClickTracker.sendClickCode(this@ProductDetailActivity, "1011")
            intent.data = Uri.parse("tel:" + productDetailVo!!.deal.cul_tel)
        }

        startActivity(intent)
    }

    /**
     * Positions 0, 1 and 2 map to unit codes K, T and M for the click log, while ShareHelper gets
     * position + 1. For example, tapping the third row sends M, calls shareByType(3) and stores 3
     * in lastSelectedPosition.
     */
    private val shareItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
        var shareUnit: String? = ""

        when (position) {
            /* 카카오톡 */
            0 -> {
                shareUnit = "K"

                logEvent("상품정보", "공유하기", "카카오톡")
            }
            /* 트위터 */
            1 -> {
                shareUnit = "T"

                logEvent("상품정보", "공유하기", "트위터")
            }
            /* SMS */
            2 -> {
                shareUnit = "M"

                logEvent("상품정보", "공유하기", "SMS")
            }
        }
        val clickShopData = ClickShopData("1302", null)
        clickShopData.s_cid = shareUnit
        ClickTracker.sendClickShopData(this@ProductDetailActivity, clickShopData)
        // The share itself only runs when the deal and its sid exist. The click log above is sent
        // either way.
        if (null != productDetailVo && productDetailVo!!.deal != null && productDetailVo!!.deal.sid != null) {
            val shareHelper = ShareHelper(this@ProductDetailActivity, did, productDetailVo!!.deal.sid ?: "")
            shareHelper.shareByType(position + 1,
                productDetailVo!!.deal.dealname ?: "",
                productDetailVo!!.deal.nm_price,
                productDetailVo!!.deal.dc_price, productDetailVo!!.deal.dc_ratio,
                productDetailVo!!.deal.cou_web_url + "&av_market_cg_cid=G",
                imageUrl!!,
                productDetailVo!!.deal.dealmemo)
        }
        lastSelectedPosition = position + 1
    }

    private fun onLoginPopupConfirm(view:View){
        loginDialog!!.dismiss()
        startActivity(Intent(this, LoginActivity::class.java))
    }

    private fun onLoginPopupCancel(view:View){
        loginDialog!!.dismiss()
    }

    /**
     * Returns early when a login dialog is already showing, so repeated taps do not stack prompts.
     * Any exception from show is swallowed.
     */
    private fun showLoginPopup(){
        if(loginDialog != null && loginDialog!!.isShowing) return

        loginDialog = TwoButtonDialog(this@ProductDetailActivity)

        loginDialog!!.setSubtitleText(getString(R.string.login_popup_message))
        loginDialog!!.setYesButton("로그인") { view ->
            onLoginPopupConfirm(view)
        }
        loginDialog!!.setNoButton("취소") { view ->
            onLoginPopupCancel(view)
        }
        try {
            loginDialog!!.show()
        } catch (e: Exception){

        }
    }

    /**
     * Tries to open the deal in an external app. If getPackageInfo finds the package, it logs
     * click code 1305 and uses a2a_a_url. If not, it logs 1304 and uses a2a_google_url. An empty
     * result URL falls back to a market details link for the package.
     */
    private fun openApp(deal: ProductDetailVo.PDealInfo) {
        val pm: PackageManager = packageManager

        var url: String?

        if (deal.a2a_pkg_name == null || deal.a2a_pkg_name!!.trim { it <= ' ' }.isEmpty()) {
            deal.a2a_pkg_name = "com.coupang.mobile"
        }
        try {
            @Suppress("DEPRECATION")
            pm.getPackageInfo(deal.a2a_pkg_name!!, PackageManager.GET_META_DATA)
            pm.getLaunchIntentForPackage(deal.a2a_pkg_name!!)
            url = deal.a2a_a_url

            logEvent("상세보기", "클릭", "1305")
            ClickTracker.sendClickLog(this@ProductDetailActivity, "1305", null, did, null, null, null, null, null, kwdid)

            val banner = intent.getStringExtra("dpid")
            ClickTracker.sendOutLinkLog(this, did, rank, getScid(), clickedCid, banner, aid, kwdid, deal.sid, pmsgid,
                    null, null, null, null, null, null, alid, coochaPushCode, brandKey, deliveryTypeCode, null, referrerDid)

            Toast.makeText(this@ProductDetailActivity, "해당 앱의 상품페이지로 이동합니다", Toast.LENGTH_LONG).show()
        } catch (e: PackageManager.NameNotFoundException) {
            url = deal.a2a_google_url

            logEvent("상세보기", "앱으로 연결", "1304")
            ClickTracker.sendClickLog(this@ProductDetailActivity, "1304", null, did, null, null, null, null, null, kwdid)

            val referer = intent.getStringExtra("dpid")
            ClickTracker.sendOutLinkLog(this, did, rank, getScid(), clickedCid, referer, aid, kwdid, deal.sid, pmsgid,
                null, null, null, null, null, null, alid, coochaPushCode, brandKey, deliveryTypeCode, null, referrerDid)

            Toast.makeText(this@ProductDetailActivity, "해당 앱이 설치되어 있지 않아, 스토어로 이동합니다.", Toast.LENGTH_LONG).show()
        }
        val uIntent: Intent
        if (url != null && !url.isEmpty()) {
            uIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        } else {
            uIntent = Intent(Intent.ACTION_VIEW)
            val appDetailUrl = "market://details?id=" + deal.a2a_pkg_name
            uIntent.data = Uri.parse(appDetailUrl)
        }
        // A failed launch, such as no handler for the URI, is only printed, and the screen stays
        // as it is.
        try {
            startActivity(uIntent)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Checks whether the deal's app is installed and logs 1307 if so, or 1306 if not, including
     * when no package name is set. It records the result and biddNo on the deal and hands
     * everything to buildWebViewBundle.
     */
    private fun openWebLink(dealInfo: ProductDetailVo.PDealInfo) {
        var isApp = false
        val pm: PackageManager = packageManager
        try {
            if(dealInfo.a2a_pkg_name != null){
                @Suppress("DEPRECATION")
                pm.getPackageInfo(dealInfo.a2a_pkg_name!!, PackageManager.GET_META_DATA)
                pm.getLaunchIntentForPackage(dealInfo.a2a_pkg_name!!)
                isApp = true
            }
        } catch (e: PackageManager.NameNotFoundException) {
        }

        if(isApp){
            logEvent("상세보기", "아웃링크", null)
            ClickTracker.sendClickLog(this@ProductDetailActivity, "1307", null, did, null, null, null, null, null, kwdid)
        } else {
            logEvent("상세보기", "아웃링크", null)
            ClickTracker.sendClickLog(this@ProductDetailActivity, "1306", null, did, null, null, null, null, null, kwdid)
        }
        dealInfo.isAppInstalled = isApp
        dealInfo.biddNo = biddNo
        // Carries brand_key and delivery_type_code only when they are non-empty, so empty values
        // are never put in the bundle.
        val bdsurl = Bundle()
        if (!TextUtils.isEmpty(brandKey)) {
            bdsurl.putString("brand_key", brandKey)
        }
        if (!TextUtils.isEmpty(deliveryTypeCode)) {
            bdsurl.putString("delivery_type_code", deliveryTypeCode)
        }
        buildWebViewBundle(
            clickScid, getScid(),
            dealInfo.sid,
            rank ?: "0",
            clickedCid,
            aid,
            kwdid,
            isSearch,
            dealInfo,
            false, dealInfo.oid, displayType, null, null, null, null, bdsurl, referrerDid
        )
    }

    /**
     * Takes characters 6 to 7 of the date string as the day. Strings shorter than 8 give 0, and
     * the digits are expected to be numeric.
     */
    private fun parseDay(time: String?): Int {
        return if (time != null && time.length >= 8) {
            Integer.parseInt(time.substring(6, 8))
        } else 0
    }

    /**
     * Hour sits at characters 8 to 9 and needs at least 10 characters, otherwise 0.
     */
    private fun parseHour(time: String?): Int {
        return if (time != null && time.length >= 10) {
            Integer.parseInt(time.substring(8, 10))
        } else 0
    }

    /**
     * Minute sits at characters 10 to 11 and needs at least 12 characters, otherwise 0.
     */
    private fun parseMinute(time: String?): Int {
        return if (time != null && time.length >= 12) {
            Integer.parseInt(time.substring(10, 12))
        } else 0
    }

    /**
     * Month sits at characters 4 to 5 and needs at least 6 characters, otherwise 0.
     */
    private fun parseMonth(time: String?): Int {
        return if (time != null && time.length >= 6) {
            Integer.parseInt(time.substring(4, 6))
        } else 0
    }

    /**
     * Second sits at characters 12 to 13 and needs at least 14 characters, otherwise 0.
     */
    private fun parseSecond(time: String?): Int {
        return if (time != null && time.length >= 14) {
            Integer.parseInt(time.substring(12, 14))
        } else 0
    }

    /**
     * Year is the first four characters, and a shorter or null string gives 0.
     */
    private fun parseYear(time: String?): Int {
        return if (time != null && time.length >= 4) {
            Integer.parseInt(time.substring(0, 4))
        } else 0
    }

    /**
     * Turns a string starting with an 8-digit year-month-day into "YYYY.MM.DD" and drops anything
     * after the day. A non-null string shorter than 8 gives an empty string.
     */
    fun formatDate(time: String?): String {
        return if (time != null && time.length < 8) {
            ""
        } else {
            return time!!.substring(0, 4) + "." + time.substring(4, 6) + "." + time.substring(6, 8)
        }
    }

    /**
     * Needs loadingDialog to have been created in onCreate, and does nothing if it is already
     * showing.
     */
    private fun showLoadingDialog() {
        if (!loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
    }

    /**
     * Skipped once the activity is finishing, and onDestroy then dismisses the dialog instead.
     */
    private fun hideLoadingDialog() {
        if (!isFinishing) {
            if (loadingDialog!!.isShowing) {
                loadingDialog!!.dismiss()
            }
        }
    }


}
