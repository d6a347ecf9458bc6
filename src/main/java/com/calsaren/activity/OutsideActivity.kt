package com.calsaren.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Menu

import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.base.BaseActivity
import com.calsaren.bean.BBDetailVo
import com.calsaren.bean.BannerDB
import com.calsaren.bean.BestCateDealListVo
import com.calsaren.bean.ComparePriceModel
import com.calsaren.bean.CompareReviewListVo
import com.calsaren.bean.EventData
import com.calsaren.bean.ImageDeal
import com.calsaren.bean.LowestPriceMartData
import com.calsaren.bean.NewSocialTopVo
import com.calsaren.bean.PreviousDeal
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.ProductDetailVo
import com.calsaren.bean.ProductListVo
import com.calsaren.bean.ProductReviewListVo
import com.calsaren.bean.ProductSearchListVo
import com.calsaren.bean.PurchaseShop
import com.calsaren.bean.PurchaseShopBannerListVo
import com.calsaren.bean.PushListData
import com.calsaren.bean.SmartClickDeal
import com.calsaren.bean.SyndicationDeal
import com.calsaren.bean.VillageProductDeal
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.ClickTracker
import com.calsaren.network.RequestManager2
import com.calsaren.util.CouponUtils
import com.calsaren.util.GsonUtil
import com.calsaren.util.RouletteManager
import com.calsaren.view.CoochaProgressView
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.calsaren.global.GlobalSettings

import java.io.IOException
import java.util.UUID

import org.json.JSONObject

/**
 * Screen that gathers click and deal fields from its launching Intent, posts a delayed message,
 * logs and reports the click, then hands the final link to an ACTION_VIEW intent and finishes.
 * When only a did is known and no link, it first requests the deal detail to get the link. Most
 * public fields are read by ActivityHandler when it builds the click report.
 */
class OutsideActivity : BaseActivity() {
    /**
     * Filled from the "click_scid" extra and set to "0" when absent. The scid getter returns
     * billScid instead whenever billScid is non-empty.
     */
    var clickScid: String? = null
    var billScid: String? = null
    var rank: String? = null
    var dealName: String? = null
    var sdid: String? = null
    var url: String? = null
    var dcPrice: String? = null
    var clickedCid: String? = null
    /**
     * Set from the "display_type" int extra, default 0, and sent as a string in the click report.
     */
    var displayType: Int = 0
        private set
    var aid: String? = null
        private set
    var sid: String? = null
        private set
    var keyword: String? = null
        private set
    var biddNo: String? = null
        private set
    var brandKey: String? = null
        private set
    var deliveryTypeCode: String? = null
        private set
    var dpid4: String? = null
        private set
    var cid: String? = null
        private set
    var did: String? = null
        private set
    var oid: String? = null
        private set

    /**
     * Stays "N" unless a branch in onCreate finds compare_price_count above 1. The review and
     * compare-price types always set "Y".
     */
    var comparePriceYn = "N"

    var accountId: String? = null
    var bannerId: String? = null
        private set
    /**
     * When true, ActivityHandler skips both sendClickReason and the roulette check, though the
     * purchase event is still logged. Several product types set it, as does a ProductDeal with an
     * empty did or a banner whose linktype_cg_cid is not "D".
     */
    private var isBbDeal: Boolean = false
    private var isPurchaseShop: Boolean = false
    private var isSmartClick: Boolean = false
    /**
     * Overwritten in onCreate from GlobalSettings. It delays both the first message and the one
     * sent after a detail fetch.
     */
    private var delayMillis = 1000
    private val enabled = true
    private var progressView: CoochaProgressView? = null

    /**
     * Read from the "referrer_did" extra and passed as the last argument of sendClickReason.
     */
    private var referrerDid: String? = null

    /**
     * Handler bound to the main looper of the given activity. It ignores the message contents, so
     * any message sent to it runs the log, report and open sequence once.
     */
    class ActivityHandler(val activity: OutsideActivity) : Handler(activity.mainLooper) {
        override fun handleMessage(msg: Message) {
            // A delayed message can arrive after the user has left; a finishing activity skips all
            // work, including opening the link.
            if (activity.isFinishing) {
                return
            }
            try {
                // Logging and click reporting happen only when isLoading is false, but resolveUrl
                // below runs either way.
                if (!activity.isLoading) {
                    // A new random UUID is generated for each handled message and passed to
                    // logPurchaseEvent.
                    val uuidStr = UUID.randomUUID().toString()
                    activity.logPurchaseEvent(uuidStr, activity.dealName, activity.sdid, activity.cid)
                    // PPC상품일때만 sendClickReason 요청 내려준다.
                    if (!activity.isBbDeal) {
                        // The argument order is positional and must match sendClickReason. The
                        // scid getter supplies billScid when it is non-empty, otherwise clickScid.
                        ClickTracker.sendClickReason(activity, activity.did, activity.rank, activity.scid,
                                activity.clickedCid, activity.dpid4, activity.aid, activity.keyword,
                                activity.sid, activity.pmsgid, activity.oid, activity.comparePriceYn,
                                activity.displayType.toString(), activity.accountId, activity.bannerId, activity.biddNo,
                                activity.alid, activity.recobellPushType, activity.brandKey,
                                activity.deliveryTypeCode, null, activity.referrerDid)
                        RouletteManager.checkRoulette(activity)
                    }
                }
                // Opens the link directly, or first fills in the advertising id on a background
                // thread when the link holds that placeholder.
                activity.resolveUrl()
            } catch (e: Exception) {
                // Any exception from logging, reporting or launching ends the screen so it does
                // not stay on the loading animation.
                e.printStackTrace()
                activity.finish()
            }
        }

    }

    /**
     * Reads the plain extras, then takes deal fields from "product_data" by its runtime type.
     * Finally it chooses between opening the link after a delay, fetching the deal detail, or
     * finishing.
     */
    public override fun onCreate(inState: Bundle?) {
        super.onCreate(inState)
        // Goes through the override below, so on API level O (26) the portrait request is dropped.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_outside)

        // The setting is converted with toInt before being stored as the delay in milliseconds.
        delayMillis = GlobalSettings.getOutsideDelayMillis().toInt()

        progressView = findViewById(R.id.img_logo)
        // The layout must contain img_logo as a CoochaProgressView, otherwise the !! throws here.
        progressView!!.startAnimations()

        clickScid = intent.getStringExtra("click_scid")
        billScid = intent.getStringExtra("bill_scid")

        // Defaults to "0" so the scid getter has a non-null fallback whenever billScid is empty.
        if (clickScid == null) {
            clickScid = "0"
        }

        rank = intent.getStringExtra("rank")

        // Defaults to "0". fetchDealDetail still guards against null and empty rank on its own.
        if (rank == null) {
            rank = "0"
        }

        aid = intent.getStringExtra("aid")
        keyword = intent.getStringExtra("keyword")
        dpid4 = intent.getStringExtra("dpid")
        clickedCid = intent.getStringExtra("clickedCid")
        displayType = intent.getIntExtra("display_type", 0)
        accountId = intent.getStringExtra("account_id")
        bannerId = intent.getStringExtra("banner_id")
        brandKey = intent.getStringExtra("brand_key")
        deliveryTypeCode = intent.getStringExtra("delivery_type_code")
        referrerDid = intent.getStringExtra("referrer_did")

        isBbDeal = false
        isSmartClick = false //스마트 클릭

        // Each branch reads "product_data" again and tests its type. The first matching branch
        // wins, and a missing or unknown object falls through to the plain "url" string extra.
        when {
            intent.getSerializableExtra("product_data") is ProductDetailVo.PDealInfo -> { // 상세보기의 상품정보상세
                val product = intent.getSerializableExtra("product_data") as ProductDetailVo.PDealInfo
                did = product.did
                dealName = product.dealname
                sdid = product.sdid
                cid = product.cid

                // Picks mweb_url when isAppInstalled is true, otherwise mweb_url_install.
                if (product.isAppInstalled) {
                    url = product.mweb_url
                } else {
                    url = product.mweb_url_install
                }

                dcPrice = product.dc_price.toString() + ""
                sid = product.sid
                // For example, compare_price_count 2 gives "Y", while 1 or 0 leaves "N".
                comparePriceYn = if (product.compare_price_count > 1) "Y" else "N"
                biddNo = product.biddNo
                oid = product.oid
            }
            intent.getSerializableExtra("product_data") is ProductListVo.DealInfo -> {
                val product = intent.getSerializableExtra("product_data") as ProductListVo.DealInfo
                did = product.did.toString() + ""
                dealName = product.dealname
                cid = product.cid
                url = product.mweb_url
                dcPrice = product.dc_price.toString() + ""
                sid = product.sid
                oid = product.oid
                comparePriceYn = if (product.compare_price_count > 1) "Y" else "N"
                biddNo = product.biddNo
            }
            intent.getSerializableExtra("product_data") is ProductDeal -> {
                val product = intent.getSerializableExtra("product_data") as ProductDeal

                // A non-empty did marks a regular deal. An empty one makes mall_deal_id serve as
                // both did and sdid and flags the deal as BB, so no click reason is sent.
                if (!TextUtils.isEmpty(product.did)) {// 일반상품
                    did = product.did.toString() + ""
                } else {
                    did = product.mall_deal_id // 마트상품
                    sdid = product.mall_deal_id
                    isBbDeal = true
                }

                dealName = product.deal_name
                url = product.mweb_url
                dcPrice = product.dc_price.toString() + ""
                sid = product.sid
                oid = product.oid

                // compare_price_count is a string here. "3" gives "Y", "1" gives "N", and
                // unparsable text such as "abc" is caught and also gives "N". A null field_2 or
                // empty count leaves comparePriceYn untouched.
                if (product.field_2 != null && !TextUtils.isEmpty(product.field_2!!.compare_price_count)) {
                    var comparePrice = false
                    try {
                        if (Integer.parseInt(product.field_2!!.compare_price_count!!) > 1)
                            comparePrice = true
                    } catch (e: NumberFormatException) {
                    }

                    comparePriceYn = if (comparePrice) "Y" else "N"
                }

                biddNo = product.biddNo
            }
            intent.getSerializableExtra("product_data") is BestCateDealListVo.ThemeDealInfo -> {
                val product = intent.getSerializableExtra("product_data") as BestCateDealListVo.ThemeDealInfo
                did = product.did.toString() + ""
                dealName = product.dealname
                cid = product.cid
                url = product.mweb_url
                // This type fills dcPrice from nm_price, and fills bannerId and dpid4 from the
                // item's id and viewRank.
                dcPrice = product.nm_price.toString()
                sid = product.sid
                bannerId = product.id
                dpid4 = product.viewRank.toString()
            }
            intent.getSerializableExtra("product_data") is LowestPriceMartData -> { // 최저가 마트 딜
                val product = intent.getSerializableExtra("product_data") as LowestPriceMartData
                did = product.did
                sid = product.sid
                url = product.url
            }
            // Fills only did, name, link, price and sid. The isBbDeal flag stays false, so the
            // click reason is sent.
            intent.getSerializableExtra("product_data") is NewSocialTopVo.DealProduct -> {
                val product = intent.getSerializableExtra("product_data") as NewSocialTopVo.DealProduct
                did = product.did
                dealName = product.deal_name
                url = product.mweb_url
                dcPrice = product.dc_price.toString() + ""
                sid = product.sid
            }
            intent.getSerializableExtra("product_data") is ProductSearchListVo.ProductBBInfo -> { // BB 검색
                isBbDeal = true
                val product = intent.getSerializableExtra("product_data") as ProductSearchListVo.ProductBBInfo
                did = product.mall_deal_id
                dealName = product.deal_name
                // BB types set cid to an empty string, which fetchDealDetail would send as-is.
                cid = ""
                url = product.link_url
                dcPrice = product.price.toString() + ""
                sid = product.sid
            }
            intent.getSerializableExtra("product_data") is BBDetailVo.ComparePriceData -> {
                isBbDeal = true
                val product = intent.getSerializableExtra("product_data") as BBDetailVo.ComparePriceData
                did = product.mall_product_id
                sdid = product.mall_product_id
                dealName = product.deal_name
                cid = ""
                url = product.link_url
                dcPrice = product.price.toString() + ""
                sid = product.sid
            }
            // Has no did, so an empty delivery_url makes onCreate finish without a fetch.
            intent.getSerializableExtra("product_data") is PurchaseShop -> {
                isPurchaseShop = true
                val product = intent.getSerializableExtra("product_data") as PurchaseShop
                url = product.delivery_url
                sid = product.shop_id
            }
            intent.getSerializableExtra("product_data") is BannerDB -> { //배너
                val product = intent.getSerializableExtra("product_data") as BannerDB
                did = product.did
                url = product.link_url
                sid = product.sid
            }
            intent.getSerializableExtra("product_data") is ProductReviewListVo.ReviewListData -> {
                val product = intent.getSerializableExtra("product_data") as ProductReviewListVo.ReviewListData
                did = product.did.toString()
                url = product.url
                sid = product.sid
                oid = product.oid
                comparePriceYn = "Y"
            }
            intent.getSerializableExtra("product_data") is ComparePriceModel.DealInfo -> {
                val product = intent.getSerializableExtra("product_data") as ComparePriceModel.DealInfo
                did = product.did.toString()
                url = product.mweb_url
                sid = product.sid
                oid = product.oid
                comparePriceYn = "Y"
            }
            intent.getSerializableExtra("product_data") is CompareReviewListVo.Review -> {
                val product = intent.getSerializableExtra("product_data") as CompareReviewListVo.Review
                did = product.did.toString()
                url = product.url
                sid = product.sid
                oid = product.oid
                comparePriceYn = "Y"
            }
            intent.getSerializableExtra("product_data") is ProductListVo.MallLinkLogoData -> {
                isBbDeal = true
                val product = intent.getSerializableExtra("product_data") as ProductListVo.MallLinkLogoData
                url = product.link_url
                sid = product.sid
            }
            intent.getSerializableExtra("product_data") is ProductListVo.MallLinkBannerData -> {
                val product = intent.getSerializableExtra("product_data") as ProductListVo.MallLinkBannerData
                // A linktype_cg_cid of "D" links to a deal and keeps did. Any other value leaves
                // did null and marks the click as BB.
                if ("D" == product.linktype_cg_cid) {
                    did = product.did
                } else {
                    isBbDeal = true
                }

                // For event banners, the hashed Android id is appended as mdid with "&" or "?"
                // depending on whether a query string already exists. For example, "a?x=1" becomes
                // "a?x=1&mdid=…" and "a" becomes "a?mdid=…". link_url must be non-null here or the
                // !! throws.
                if ("Y" == product.event_yn) {
                    url = if (product.link_url!!.contains("?"))
                        product.link_url + "&mdid=" + CouponUtils.getHashedAndroidId(this)
                    else
                        product.link_url + "?mdid=" + CouponUtils.getHashedAndroidId(this)
                } else {
                    url = product.link_url
                }

                sid = product.sid
            }
            intent.getSerializableExtra("product_data") is ProductListVo.KeywordBannerData -> {
                val product = intent.getSerializableExtra("product_data") as ProductListVo.KeywordBannerData
                if ("D" == product.linktype_cg_cid) {
                    did = product.did
                } else {
                    isBbDeal = true
                }
                url = product.link_url
                sid = product.sid
            }
            intent.getSerializableExtra("product_data") is PurchaseShopBannerListVo.PurchaseShopBannerList -> {
                val product = intent.getSerializableExtra("product_data") as PurchaseShopBannerListVo.PurchaseShopBannerList
                if ("D" == product.linktype_cg_cid) {
                    did = product.did
                } else {
                    isBbDeal = true
                }
                url = product.link_url
                // This banner type fills sid from balid instead of a sid field.
                sid = product.balid
            }
            intent.getSerializableExtra("product_data") is PreviousDeal-> {
                val product = intent.getSerializableExtra("product_data") as PreviousDeal
                // An empty did marks the deal as BB, which skips the click reason, much as in the
                // ProductDeal branch.
                if (!TextUtils.isEmpty(product.did)) {
                    did = product.did
                } else {
                    isBbDeal = true
                }
                url = product.mweb_url
                sid =  product.sid
                oid = product.oid
            }
            // Smart-click deals are always BB, so only the purchase event is logged.
            intent.getSerializableExtra("product_data") is SmartClickDeal -> { //BB 스마트 클릭 상품
                val deal = intent.getSerializableExtra("product_data") as SmartClickDeal
                isBbDeal = true
                isSmartClick = true
                url = deal.landing
                sid = deal.sid
            }
            intent.getSerializableExtra("product_data") is VillageProductDeal -> {  // 동네코참 전용 딜
                val product = intent.getSerializableExtra("product_data") as VillageProductDeal
                did = product.did.toString() + ""
                dealName = product.deal_name
                url = product.mweb_url
                dcPrice = product.dc_price.toString() + ""
                sid = product.sid
                oid = product.oid

                // Uses the same parse rule as the ProductDeal branch: a count above 1 gives "Y",
                // and unparsable text gives "N".
                if (product.field_2 != null && !TextUtils.isEmpty(product.field_2!!.compare_price_count)) {
                    var comparePrice = false
                    try {
                        if (Integer.parseInt(product.field_2!!.compare_price_count!!) > 1)
                            comparePrice = true
                    } catch (e: NumberFormatException) {
                    }

                    comparePriceYn = if (comparePrice) "Y" else "N"
                }

                biddNo = product.biddNo
            }
            intent.getSerializableExtra("product_data") is ImageDeal -> {
                val product = intent.getSerializableExtra("product_data") as ImageDeal
                did = product.did
                url = product.mwebUrlCc
                sid = product.sid
            }
            intent.getSerializableExtra("product_data") is SyndicationDeal -> {
                val product = intent.getSerializableExtra("product_data") as SyndicationDeal
                dealName = product.title
                url = product.landingUrl
                sid = product.sid
            }
            intent.getSerializableExtra("product_data") is EventData -> {
                val product = intent.getSerializableExtra("product_data") as EventData
                did = product.did
                sid = product.sid
                dealName = product.deal_name
                url = product.web_url
            }
            intent.getSerializableExtra("product_data") is ProductListVo.YouTubeBannerData -> {
                val product = intent.getSerializableExtra("product_data") as ProductListVo.YouTubeBannerData
                // Unlike the other banner types, did is kept only for linktype "V", and isBbDeal
                // is never set here.
                if ("V" == product.linktype_cg_cid) {
                    did = product.did
                }
                url = product.deal_link_url
                sid = product.sid
            }
            intent.getSerializableExtra("product_data") is PushListData -> {
                val product = intent.getSerializableExtra("product_data") as PushListData
                did = product.did
                sid = product.sid
                url = product.mweb_url
            }
            else -> {
                // Used only when "product_data" matches none of the types above, including when it
                // is absent.
                url = intent.getStringExtra("url")
            }
        }

        val handler = ActivityHandler(this)

        // A non-empty link is opened after delayMillis. With no link but a non-empty did, the link
        // is fetched first. With neither, the screen closes at once.
        if (!TextUtils.isEmpty(url)) {
            handler.sendEmptyMessageDelayed(0, delayMillis.toLong())
        } else if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(did)) {
            fetchDealDetail(intent, handler)
        } else {
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    public override fun onDestroy() {
        super.onDestroy()
    }

    public override fun onPause() {
        super.onPause()
    }

    public override fun onResume() {
        super.onResume()
    }

    /**
     * Returns billScid when it is non-empty, otherwise clickScid. For example, billScid "" and
     * clickScid "5" yield "5".
     */
    val scid: String?
        get() = if (TextUtils.isEmpty(billScid)) clickScid else billScid

    /**
     * Callers reach this only with a non-empty url. If no app can handle the intent, startActivity
     * throws, and both callers catch it and finish.
     */
    private fun openUrl() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
        finish()
    }

    /**
     * The placeholder is matched literally, including the "google_aid=" prefix, so any other
     * spelling is opened unchanged.
     */
    private fun resolveUrl() {
        // the advertising id must be fetched off the main thread before the placeholder can be filled in
        if (url != null && url!!.contains("google_aid={google_aid}")) {
            val runnable = Runnable { appendAdvertisingId() }
            val thread = Thread(runnable)
            // A daemon thread does not keep the process alive if the screen is abandoned while the
            // id lookup blocks.
            thread.isDaemon = true
            thread.start()
        } else {
            openUrl()
        }
    }

    /**
     * Ignores every orientation request on API level O and passes all others through.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            super.setRequestedOrientation(requestedOrientation)
        }
    }

    /**
     * Runs on the worker thread started by resolveUrl, because getAdvertisingIdInfo blocks. A null
     * id, limited ad tracking, or any of the caught failures yields an empty id.
     */
    private fun appendAdvertisingId() {
        var adId: String?
        try {
            val info = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext)
            if (info.id != null && !info.isLimitAdTrackingEnabled) {
                adId = info.id
            } else {
                adId = ""
            }
        } catch (e: IOException) {
            adId = ""
        } catch (e: GooglePlayServicesNotAvailableException) {
            adId = ""
        } catch (e: GooglePlayServicesRepairableException) {
            adId = ""
        } catch (e: NullPointerException) {
            adId = ""
        }

        // For example, "…?google_aid={google_aid}&ios_ifa={ios_ifa}" with id "abc" becomes
        // "…?google_aid=abc". adId is non-null on every path above.
        url = url!!.replace("google_aid={google_aid}", "google_aid=" + adId!!)
        // Only the form with a leading "&" is removed, so an ios_ifa placeholder in another
        // position stays in the link.
        url = url!!.replace("&ios_ifa={ios_ifa}", "")

        // Moves back to the main thread so the intent launch and finish happen there.
        runOnUiThread { openUrlOnUiThread() }
    }

    /**
     * This path runs outside the handler's try block, so it catches launch failures itself and
     * closes the screen.
     */
    private fun openUrlOnUiThread() {
        try {
            openUrl()
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }

    }

    /**
     * Requests the deal detail for did and, when it has a link, feeds it into the same
     * delayed-message path as onCreate. It finishes on blank ids, errors, or a reply without a
     * link.
     */
    private fun fetchDealDetail(intent: Intent?, handler: Handler) {
        // The "did" extra is read only when no product branch set did.
        if (did == null && intent != null) {
            did = intent.getStringExtra("did")
        }

        if (did != null) {

            // Declared here but only assigned once the trimmed id proves non-empty.
            var curRank : String? = null
            // trim characters up to ' ' from both ends of did
            var start = 0
            var end = did!!.length - 1
            var startedTrimming = false

            // Walks inward from both ends, dropping any character whose code is at or below the
            // space character. For example, " 12 \n" leaves start 1 and end 2, giving "12", while
            // an all-blank id ends with start past end and an empty result.
            while (start <= end) {
                val character = did!![if (startedTrimming) end else start]
                val isBlank = character <= ' '
                if (startedTrimming) {
                    if (!isBlank) break
                    end--
                } else if (isBlank) {
                    start++
                } else {
                    startedTrimming = true
                }
            }

            val trimmedDid = did!!.subSequence(start, end + 1).toString()

            // The trimmed copy only decides whether to send the request; params carry did as
            // stored.
            if (trimmedDid.length > 0) {
                val params = HashMap<String, String>()
                params["mid"] = GlobalSettings.getMid()
                params["did"] = did ?: ""
                params["cid"] = cid ?: ""
                params["loggingYn"] = "N"

                // A null or empty rank is sent as "0", otherwise rank is sent as-is.
                if (rank == null) {
                    curRank = "0"
                } else if (rank!!.length == 0) {
                    curRank = "0"
                } else {
                    curRank = rank
                }

                params["curRank"] = curRank ?: "0"
                // Derived from the scid getter, so billScid takes precedence when it is non-empty.
                params["todayYn"] = CouponUtils.getYnFlag(scid)
                params["s_cid"] = clickedCid ?: ""

                // biddNo and oid are sent only when non-empty, so the server never receives them
                // blank.
                if (!TextUtils.isEmpty(biddNo))
                    params["biddNo"] = biddNo ?: ""
                if (!TextUtils.isEmpty(oid))
                    params["oid"] = oid ?: ""

                // The activity is passed as the final argument of the request call alongside the
                // response callback.
                RequestManager2.request(ApiUrls.getProductDetailUrl(), params, object : ApiResponse() {
                    override fun onSuccess(response: Any?) {
                        handleResponse(response as JSONObject)
                    }

                    // A failed request ends the screen unless it is already finishing.
                    override fun onError(error: VolleyError) {
                        if (this@OutsideActivity.isFinishing)
                            return

                        finish()
                    }

                    private fun handleResponse(response: JSONObject) {
                        if (this@OutsideActivity.isFinishing)
                            return

                        val json = response.toString()
                        // The whole reply is re-serialised and parsed as ProductDetailVo. A failed
                        // parse or a missing deal ends the screen.
                        val detailVo = GsonUtil.fromJson(json, ProductDetailVo::class.java)
                        if (detailVo != null && detailVo.deal != null) {
                            // The fetched link is handled by the same handler, so logging, the
                            // placeholder fill and opening all still apply.
                            this@OutsideActivity.url = detailVo.deal?.mweb_url

                            if (!TextUtils.isEmpty(url))
                                handler.sendEmptyMessageDelayed(0, delayMillis.toLong())
                            else
                                finish()

                        } else {
                            finish()
                        }
                    }
                }, this@OutsideActivity)
            } else {
                // Reached when did contains only blank characters.
                finish()
            }
        }
    }

}
