/*
 * Shows a shop page for a deal, banner or deep link in a CustomWebView and logs the visit.
 * parseIntent turns the Intent's "product_data" object, "url" extra or VIEW data into shared
 * fields such as did, sid and url, then fetches product detail or posts a delayed message to
 * OutsideHandler, which sends visit logs and reveals the web view. Loading runs through
 * initWebviewForIntent, loadIntentUrl, loadUrlWithAdId and loadPage. URL changes go to handleUrl,
 * which queues database scripts that next() injects one at a time. ScriptListener callbacks and
 * checkCompare then judge an auto login through the shared flags autoLoginRunning,
 * isWaitingResponse and isTimedOut.
 */
package com.calsaren.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Html
import android.text.TextUtils
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebSettings
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.ListPopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.adapter.ListPopupAdapter
import com.calsaren.adapter.SeenDealAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseLoggingActivity
import com.calsaren.bean.BBDetailVo
import com.calsaren.bean.BannerDB
import com.calsaren.bean.BestCateDealListVo
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.ComparePriceModel
import com.calsaren.bean.CompareReviewListVo
import com.calsaren.bean.EventData
import com.calsaren.bean.ImageDeal
import com.calsaren.bean.LikeProductVo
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
import com.calsaren.bean.ReturnMessage
import com.calsaren.bean.Script
import com.calsaren.bean.SlideSearchServiceVo
import com.calsaren.bean.SmartClickDeal
import com.calsaren.bean.SyndicationDeal
import com.calsaren.bean.TypeScriptList
import com.calsaren.bean.TypeUrl
import com.calsaren.bean.VillageProductDeal
import com.calsaren.bean.WebviewSchemaVo
import com.calsaren.database.helper.PurchaseShopHelper
import com.calsaren.database.helper.ScriptListDatabaseHelper
import com.calsaren.database.helper.ShopDbHelper
import com.calsaren.database.helper.ScriptUrlDatabaseHelper
import com.calsaren.dialog.CommonAlertDialog
import com.calsaren.global.GlobalPreference
import com.calsaren.listener.OnProgressChangedListener
import com.calsaren.listener.OnUrlChangedListener
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.ClickLogManager
import com.calsaren.network.RequestManager
import com.calsaren.network.ResponseListener
import com.calsaren.outlet.OutletManager
import com.calsaren.network.ClickTracker
import com.calsaren.util.CommonDataManager
import com.calsaren.util.CommonUtil
import com.calsaren.util.CryptoUtil
import com.calsaren.util.ContextHelper
import com.calsaren.util.GsonUtil
import com.calsaren.util.InterestManager
import com.calsaren.util.InterestUtil
import com.calsaren.util.LoadingDialog
import com.calsaren.util.LogUtil
import com.calsaren.util.ScriptUtil
import com.calsaren.util.SeenProductManager
import com.calsaren.util.ShareHelper
import com.calsaren.util.RouletteManager
import com.calsaren.util.ToastUtil
import com.calsaren.view.CoochaProgressView
import com.calsaren.view.ShareListDialog
import com.calsaren.view.TwoButtonDialog
import com.calsaren.webview.CustomWebView
import com.calsaren.webview.ScriptListener
import com.calsaren.webview.ScriptTimer
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale
import java.util.UUID
import org.json.JSONObject

open class NewOutsideActivity : BaseLoggingActivity(), OnProgressChangedListener, View.OnClickListener,
    OnUrlChangedListener, AdapterView.OnItemClickListener, ScriptListener {
    /**
     * Message `what` code for every script message posted to scriptHandler. The cancel listener in
     * handleUrl removes messages with exactly this code, so changing it in one place without the
     * other would leave injected steps running after the user cancels.
     */
    private val scriptMessageWhat = 20160610
    private var containerAddressBar: View? = null
    private var addressText: TextView? = null
    private var headerClose: RelativeLayout? = null
    private var headerMore: RelativeLayout? = null
    private var progressBar: ProgressBar? = null
    private var helper: ContextHelper? = null
    private var context: Context? = null
    private var loadingLayout: LinearLayout? = null
    private var loadingOutside: RelativeLayout? = null
    private var headerShare: RelativeLayout? = null
    private var headerFavor: RelativeLayout? = null
    private var seenListLayout: RelativeLayout? = null
    private var seenList: RecyclerView? = null
    private var addressBarLayout: LinearLayout? = null
    private var addressEdit: EditText? = null
    private var addressButton: Button? = null
    private var seenAdapter: SeenDealAdapter? = null
    private var seenMsgText: TextView? = null
    /**
     * Two scid sources. getScid prefers billScid whenever it is non-empty and otherwise falls back
     * to clickScid, which parseIntent defaults to "0" when the extra is absent.
     */
    private var clickScid: String? = null
    private var billScid: String? = null
    private var rank: String? = null
    private var did: String? = null
    private var dealName: String? = null
    private var sdid: String? = null
    private var cid: String? = null
    private var url: String? = null
    private var dcPrice: String? = null
    private var clickedCid: String? = null
    private var aid: String? = null
    private var sid: String? = null
    private var keyword: String? = null
    private var oid: String? = null
    /**
     * Read from the "display_type" extra, with 0 as the default. It is sent as a decimal string in
     * the order sheet, buy amount and product logs.
     */
    private var displayType: Int = 0
    /**
     * "Y" or "N" flag for the logs. It becomes "Y" when the deal reports more than one compare
     * price, or on any of the review entry paths.
     */
    private var comparePriceYn: String? = "N"
    private var biddNo: String? = null
    private var brandKey: String? = null
    private var deliveryTypeCode: String? = null
    private var webviewSchema: WebviewSchemaVo? = null
    /**
     * Schema entries taken from webviewSchema. They are handed to the web view only when the list
     * is non-null; a null list leaves the web view's earlier setting in place.
     */
    private var schemaList: ArrayList<WebviewSchemaVo.WebviewSchemaData>? = null
    private var shopName: String? = null
    private var selectedPosition = 0
    /**
     * Server or Intent product detail. It stays null on the no-product paths, and requestInterest,
     * removeInterest, shareDeal and onItemClick dereference it, so those paths must only run when
     * a product deal is present.
     */
    private var productDealInfo: ProductDetailVo.PDealInfo? = null
    private var isOutsideCall = false
    private var isPurchaseShop = false
    /**
     * While true, loadPage skips webView.loadUrl. Every branch of initWebviewForIntent clears it
     * before loading, so in practice only resetState leaves it false for the next load.
     */
    private var isLoadBlocked = false
    /**
     * Marks entries that have no product detail to fetch. On these paths the favor button is
     * hidden, loadProductDetail is skipped and OutsideHandler sends no product log.
     */
    private var isNoProduct = false
    /**
     * Mall deals share without the entry at index 1 and without the sold-out checks. onItemClick
     * shifts every tapped position above 0 up by one so the positions match the full four-entry
     * menu.
     */
    private var isMallDeal = false
    private var isReview = false
    private var isSmartClick = false
    private var ispNotice = false
    private var imageUrl: String? = null
    private var purchaseShop: PurchaseShop? = null
    /**
     * Rules for the script set that is currently running: compare type, success and fail lists,
     * cookies, timeout and follow-up scripts. handleUrl replaces it whenever a matching TypeUrl
     * starts scripts.
     */
    private var typeScriptList: TypeScriptList? = null
    /**
     * URL rules for the current shop, loaded in initWebviewForIntent only when shop connection is
     * enabled and sid is set. onPageFinished and handleUrl do nothing script-related while it is
     * null or empty.
     */
    private var typeUrlList: ArrayList<TypeUrl>? = null
    /**
     * FIFO of pending JavaScript steps. next() removes the head and schedules it, while handleUrl,
     * checkCompare and runSuccessScripts refill it.
     */
    private var scriptQueue: ArrayList<Script>? = null
    /**
     * Types whose scripts have already run on this activity. isHandledType skips them (except
     * order-sheet types), and removeLoginTypes prunes login types after the user connects a shop
     * manually.
     */
    private var handledTypes: ArrayList<Int>? = null
    /**
     * True from the moment handleUrl starts login scripts until success, error, cancel, or the
     * first compare-type-200 URL change. While it is set, onUrlChanged sends URL changes to
     * checkCompare instead of handleUrl.
     */
    private var autoLoginRunning = false
    /**
     * Set by timeout(). scriptHandler drops every script message while it is true, and
     * onPageFinished clears it on the next finished page.
     */
    private var isTimedOut = false
    /**
     * True while an auto login waits for the page's answer. timeout() reports an error only in
     * this state, so a timer firing after success or error does nothing.
     */
    private var isWaitingResponse = false
    /**
     * Created lazily in next() on the main looper. It stays alive for the activity's lifetime so
     * pending script messages can be removed by their code.
     */
    private var scriptHandler: Handler? = null
    /**
     * resetState sets this to true. onPageLoaded clears the web view history once on the first
     * loaded page, so back navigation cannot return to pages from before it.
     */
    private var isFirstLoad: Boolean = false
    /**
     * Snapshots taken just before applyProductDetail overwrites url and sid with server values.
     * applyIntentState uses them to re-run initWebviewForIntent or loadIntentUrl once real values
     * exist.
     */
    private var isUrlEmpty: Boolean = false
    private var isSidEmpty: Boolean = false
    private var isSearch: Boolean = false
    /**
     * Delay in milliseconds before the OutsideHandler message. onCreate replaces the default of
     * 1000 with GlobalPreference.getWebviewDelay().
     */
    private var handlerDelay: Int = 1000
    private var accountId: String? = null
    private var bannerId: String? = null
    /**
     * Loaded instead of a reload after a successful shop login, but only when the shop has
     * isRedirectAfterLogin set and this value is non-empty.
     */
    private var redirectUrl: String? = null
    /**
     * Purchase amount parsed from a script result in setResult. requestBuyAmount encrypts it,
     * sends it and sets it back to null, so each parsed amount is sent once.
     */
    private var buyAmount: String? = null
    private var isSlide = false
    /**
     * The value "Y" hides the address text in updateShopVisibility; any other value, including
     * null, shows it.
     */
    private var hideAddressYn: String? = null
    private val screenName = "CPS VIEW"
    /**
     * Gate for sendResult. After the first send it turns false, unless typeUrlList is non-empty
     * and holds an entry equal to TypeUrl("", 300, ""), in which case later results are still
     * sent.
     */
    private var isRequestEnabled = true
    private var slideSearchKeyword: String? = null
    private var shareDialog: ShareListDialog? = null
    private var messageHandler: Handler? = null
    private var shareHelper: ShareHelper? = null
    private var isFirstPush = false
    /**
     * syncLoginCookies writes the login cookies once per activity instance. After a successful
     * write while logged in, this stays true and later calls skip the write.
     */
    private var isCookieSynced = false
    private var slideBestMall: SlideSearchServiceVo.SlideBestMall? = null
    private var isSlideMall = false
    private var pointYn: String? = null
    private var referrerDid: String? = null
    private var loginDialog: TwoButtonDialog? = null
    private var progressView: CoochaProgressView? = null
    private var overseasHintLayout: RelativeLayout? = null
    private var overseasMsgLayout: RelativeLayout? = null
    private var overseasMsgText: TextView? = null
    private var overseasIcon: ImageView? = null
    /**
     * Both launchers are created in registerLaunchers during onCreate. They are null until then,
     * so dialogs and menus that launch through them must only run after onCreate.
     */
    private var shopLoginLauncher: ActivityResultLauncher<Intent>? = null
    private var likeProductLauncher: ActivityResultLauncher<Intent>? = null

    // Compares the current page against the shop's auto login script rules.
    fun checkCompare(step: Int, pageUrl: String?) {
        // Step codes as they are passed here: 0 from onPageFinished, 1 from onUrlChanged during an
        // auto login, 3 from checkCookie with a null pageUrl, and 2 with text to match against the
        // message lists. Step 3 ends in success only on a full cookie match; otherwise it falls
        // through, and the empty pageUrl makes every later block skip.
        if (step == 3 && isCookieMatch()) {
            success()
            return
        }
        var matched = false
        // Step 2 uses the success message list first. Any case-insensitive substring hit means
        // success, and a non-empty list with no hit means failure. The fail list is consulted only
        // when the success list is null or empty.
        if (step == 2 && !TextUtils.isEmpty(pageUrl)) {
            if (typeScriptList!!.compare_message_success_list != null) {
                if (typeScriptList!!.compare_message_success_list!!.size > 0) {
                    for (message in typeScriptList!!.compare_message_success_list!!) {
                        if (message != null && !TextUtils.isEmpty(message.message)) {
                            if (pageUrl!!.lowercase(Locale.getDefault()).contains(
                                    message.message!!.lowercase(Locale.getDefault())
                                )
                            ) {
                                success()
                                return
                            }
                        }
                    }
                    notifyFailure()
                    return
                }
            }
            // Against the fail list, a hit reports that message's own code through error(). A
            // non-empty list with no hit counts as success. If both lists are empty, step 2 falls
            // through to the compare-type logic, where runSuccessScripts ignores step 2.
            if (!TextUtils.isEmpty(pageUrl)) {
                if (typeScriptList!!.compare_message_fail_list != null) {
                    if (typeScriptList!!.compare_message_fail_list!!.size > 0) {
                        for (message in typeScriptList!!.compare_message_fail_list!!) {
                            if (message != null && !TextUtils.isEmpty(message.message)) {
                                if (pageUrl!!.lowercase(Locale.getDefault()).contains(
                                        message.message!!.lowercase(Locale.getDefault())
                                    )
                                ) {
                                    error(message.code)
                                    return
                                }
                            }
                        }
                        success()
                        return
                    }
                }
            }
        }
        // compare_type picks how `matched` is computed. The value 200 is handled only at step 1,
        // and unknown values do nothing at all.
        if (!TextUtils.isEmpty(pageUrl)) {
            val compareType = typeScriptList!!.compare_type
            if (compareType != 200) {
                when (compareType) {
                    // Type 100 counts as matched unless the page is still a login page, meaning a
                    // login-type TypeUrl whose list entry is both a substring of the URL and equal
                    // to the URL's part before '?'. For example, "shop/login?r=1" against the
                    // entry "shop/login" leaves matched false.
                    100 -> {
                        matched = true
                        if (typeUrlList != null && typeUrlList!!.size > 0) {
                            for (typeUrl in typeUrlList!!) {
                                if (matchesUrlList(typeUrl, pageUrl) && TypeUrl.isLoginType(typeUrl.type)
                                    && matchesUrlPrefix(typeUrl, pageUrl)
                                ) {
                                    matched = false
                                    break
                                }
                            }
                        }
                        runSuccessScripts(step, typeScriptList!!.success_script_list, matched)
                    }

                    // Type 101 is a success-URL list: a case-insensitive substring hit of any
                    // non-blank entry sets matched. An empty or null list is reported as a failure
                    // straight away.
                    101 -> {
                        val compareUrlList = typeScriptList!!.compare_url_list
                        if (compareUrlList != null && compareUrlList.size > 0) {
                            for (successUrl in compareUrlList) {
                                if (TextUtils.isEmpty(successUrl)) continue
                                if (pageUrl!!.lowercase(Locale.getDefault()).contains(
                                        successUrl.lowercase(Locale.getDefault())
                                    )
                                ) {
                                    matched = true
                                    break
                                }
                            }
                            runSuccessScripts(step, typeScriptList!!.success_script_list, matched)
                        } else {
                            notifyFailure()
                        }
                    }

                    // Type 102 is a fail-URL list. It starts as matched and any substring hit
                    // clears it, so a URL matching none of the entries counts as a success. An
                    // empty list again means failure.
                    102 -> {
                        val compareUrlList = typeScriptList!!.compare_url_list
                        if (compareUrlList != null && compareUrlList.size > 0) {
                            matched = true
                            for (failUrl in compareUrlList) {
                                if (TextUtils.isEmpty(failUrl)) continue
                                if (pageUrl!!.lowercase(Locale.getDefault()).contains(
                                        failUrl.lowercase(Locale.getDefault())
                                    )
                                ) {
                                    matched = false
                                    break
                                }
                            }
                            runSuccessScripts(step, typeScriptList!!.success_script_list, matched)
                        } else {
                            notifyFailure()
                        }
                    }

                    else -> {}
                }
            } else if (step == 1 && autoLoginRunning) {
                // Clearing the flag first makes this branch run only on the first URL change after
                // the login scripts. That change then queues the check scripts and restarts the
                // timeout instead of judging the page here.
                autoLoginRunning = false
                val checkScripts = typeScriptList!!.check_script_list
                if (checkScripts != null && checkScripts.size > 0) {
                    scriptQueue!!.addAll(checkScripts)
                    ScriptTimer.start(this, typeScriptList!!.timeout)
                    next()
                    return
                }
                // Compare type 200 with no check scripts cannot verify the login, so it is
                // reported as a generic failure (-1).
                notifyFailure()
            }
        }
    }

    fun isCookieMatch(): Boolean {
        // True only when every compare_cookie_list entry is satisfied. A null or empty list, a
        // domain with no cookies, or an entry with an empty cookie_list returns false.
        if (typeScriptList!!.compare_cookie_list != null) {
            if (typeScriptList!!.compare_cookie_list!!.size > 0) {
                val cookieManager = CookieManager.getInstance()
                for (cookieList in typeScriptList!!.compare_cookie_list!!) {
                    val cookie = cookieManager.getCookie(cookieList.domain)
                    val cookies: Array<String>? =
                        if (cookie != null) Regex(";").split(cookie, 0).toTypedArray() else null
                    if (cookies != null && cookies.size > 0 && cookieList.cookie_list != null
                        && cookieList.cookie_list!!.size > 0
                    ) {
                        for (compareCookie in cookieList.cookie_list!!) {
                            var key = compareCookie.key
                            if (!TextUtils.isEmpty(compareCookie.value)) {
                                // With a value the required item is "key=value", for example "b"
                                // and "2" give "b=2". Without a value the bare key must equal a
                                // whole item, so "a" does not match "a=1".
                                key = key + "=" + compareCookie.value
                            }
                            if (!TextUtils.isEmpty(key)) {
                                var found = false
                                for (item in cookies) {
                                    if (!TextUtils.isEmpty(item)) {
                                        if (item.trim { it <= ' ' } == key!!.trim { it <= ' ' }) {
                                            found = true
                                            break
                                        }
                                    }
                                }
                                if (!found) return false
                            }
                        }
                        continue
                    }
                    return false
                }
                return true
            }
        }
        return false
    }

    fun onUrlChanged(url: String) {
        // Empty URLs, about:blank and URLs on the ignore list never trigger scripts. During an
        // auto login every other change is judged as step 1; otherwise it may start new scripts.
        if (!TextUtils.isEmpty(url) && "about:blank" != url && !isIgnoredUrl(url)) {
            if (autoLoginRunning) {
                checkCompare(1, url)
            } else {
                handleUrl(url)
            }
        }
    }

    fun onPageFinished(url: String) {
        if (!isIgnoredUrl(url)) {
            if (!TextUtils.isEmpty(url)) {
                // Judging at step 0 needs rules and a running auto login. The timer is cancelled
                // first so a timeout cannot race the verdict for this page.
                if (typeUrlList != null && typeUrlList!!.size > 0 && autoLoginRunning) {
                    ScriptTimer.cancel()
                    checkCompare(0, url)
                }
            }
            // Every finished page that is not ignored resets both flags, including pages seen
            // while no script runs, so a stale timeout state does not carry over to the next step.
            isWaitingResponse = false
            isTimedOut = false
        }
    }

    fun releaseMessageHandler() {
        // Drops pending what==0 messages and the reference. It is called when the activity
        // finishes from back or close and again in onDestroy, so it has to tolerate a null
        // handler.
        if (messageHandler != null) {
            LogUtil.debug("OUTSIDE", "<< Remove Handler >>")
            messageHandler!!.removeMessages(0)
            messageHandler = null
        }
    }

    fun loadUrlWithAdId(syncFirst: Boolean) {
        val currentUrl = url
        if (currentUrl != null) {
            // Only URLs carrying the literal placeholder need the advertising ID. Fetching it
            // blocks, so it runs on a daemon background thread and the load resumes on the UI
            // thread.
            if (currentUrl.contains("google_aid={google_aid}")) {
                val thread = Thread {
                    var adId: String
                    try {
                        val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext)
                        // An ID is used only when Play services return one and limited ad tracking
                        // is off. Each failure listed below also yields an empty ID, so the
                        // placeholder is always replaced.
                        if (adInfo.id != null && !adInfo.isLimitAdTrackingEnabled) {
                            adId = adInfo.id!!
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
                    // For example "p?google_aid={google_aid}&ios_ifa={ios_ifa}" becomes
                    // "p?google_aid=" followed by the ID, and the second placeholder with its
                    // leading '&' is removed.
                    val newUrl = currentUrl.replace("google_aid={google_aid}", "google_aid=$adId")
                        .replace("&ios_ifa={ios_ifa}", "")
                    runOnUiThread {
                        // If another navigation changed url while the ID was being fetched, the
                        // stale result is dropped so it cannot overwrite the newer page.
                        if (this.url == currentUrl) {
                            this.url = newUrl
                            loadPage(syncFirst)
                        }
                    }
                }
                thread.isDaemon = true
                thread.start()
                return
            }
        }
        loadPage(syncFirst)
    }

    fun requestSeenProducts(type: String?) {
        // Both outcomes hide the progress views. A response without code "200" or without
        // list_by_product gives an empty list, which clears the adapter rather than keeping old
        // entries.
        val listener = object : ApiResponse() {
            override fun onError(error: VolleyError) {
                if (this@NewOutsideActivity.isFinishing) return
                setProgressVisible(false)
                dismissProgress()
            }

            override fun onResponse(response: JSONObject) {
                if (this@NewOutsideActivity.isFinishing) return
                setProgressVisible(false)
                dismissProgress()
                val vo = GsonUtil.fromJson(response.toString(), LikeProductVo::class.java)
                var list: ArrayList<Any?> = ArrayList()
                if (vo != null && "200" == vo.code) {
                    sendGaEvent("내가 본 상품", "내가 본 상품", null)
                    if (vo.list_by_product != null) {
                        list = ArrayList<Any?>(vo.list_by_product!!)
                    } else {
                        list = ArrayList()
                    }
                }
                // The adapter is normally created in onCreate. This branch creates and attaches
                // one only if it is missing when the response arrives.
                if (seenAdapter != null) {
                    seenAdapter!!.setDeals(list as ArrayList<ProductDeal>)
                } else {
                    seenAdapter = SeenDealAdapter(this@NewOutsideActivity)
                    seenList!!.layoutManager = LinearLayoutManager(context)
                    seenList!!.adapter = seenAdapter
                    seenAdapter!!.setDeals(list as ArrayList<ProductDeal>)
                }
            }
        }
        SeenProductManager.loadDeals(this, 0, listener)
    }

    @Synchronized
    fun sendOrderSheetLog() {
        // Fire-and-forget request: neither callback updates any state.
        val listener = object : ResponseListener<JSONObject>() {
            override fun onError(error: VolleyError) {
                this@NewOutsideActivity.isFinishing
            }

            override fun onResponse(response: JSONObject) {
                this@NewOutsideActivity.isFinishing
            }
        }
        // Optional fields are sent only when non-empty. scid falls back to "1", and push_type is
        // left out when it equals "1".
        val params = HashMap<String, String>()
        if (!TextUtils.isEmpty(did)) {
            params["did"] = did ?: ""
        }
        if (!TextUtils.isEmpty(sid)) {
            params["sid"] = sid ?: ""
        }
        if (!TextUtils.isEmpty(getScid())) {
            params["scid"] = getScid()!!
        } else {
            params["scid"] = "1"
        }
        if (!TextUtils.isEmpty(clickedCid)) {
            params["cid"] = clickedCid ?: ""
        }
        if (GlobalPreference.isLogin()) {
            params["mid"] = GlobalPreference.getMid()
        }
        if (!TextUtils.isEmpty(oid)) {
            params["oid"] = oid ?: ""
        }
        if (!TextUtils.isEmpty(keyword)) {
            params["keyword"] = keyword ?: ""
        }
        if (!TextUtils.isEmpty(dcPrice)) {
            params["dc_price"] = dcPrice ?: ""
        }
        params["display_type"] = displayType.toString()
        params["push_yn"] = if (TextUtils.isEmpty(getPushId())) "0" else "1"
        if (!TextUtils.isEmpty(getPushType()) && "1" != getPushType()) {
            params["push_type"] = getPushType() ?: ""
        }
        // The connected shop ids are comma-joined, for example ids A and B give "A,B".
        // shipping_sid_yn is "Y" when the current sid maps to one of them through
        // CommonUtil.getShopId.
        val shippingSids = PurchaseShopHelper.getShopIds(this, false)
        if (!shippingSids.isEmpty()) {
            var sids = ""
            for (shippingSid in shippingSids) {
                if (sids.length > 0) {
                    sids = "$sids,"
                }
                sids += shippingSid
            }
            params["shipping_sids"] = sids
            val shopSid = sid
            if (shopSid != null && shippingSids.contains(CommonUtil.getShopId(this, shopSid))) {
                params["shipping_sid_yn"] = "Y"
            } else {
                params["shipping_sid_yn"] = "N"
            }
        }
        // A missing or empty rank is sent as "0".
        params["cur_rank"] = if (TextUtils.isEmpty(rank)) "0" else rank.toString()
        RequestManager.request(ApiUrls.getOrderSheetLogUrl(), params, listener, this)
    }

    fun requestInterest(dealId: String?) {
        // InterestUtil.isAvailable decides whether the user may add the deal; when it returns
        // false, a login prompt is shown instead of a request.
        if (!InterestUtil.isAvailable(dealId)) {
            showLoginDialog()
            return
        }
        val listener = object : ApiResponse() {
            override fun onError(error: VolleyError) {
            }

            override fun onResponse(response: JSONObject) {
                if (this@NewOutsideActivity.isFinishing) return
                val msg = GsonUtil.fromJson(response.toString(), ReturnMessage::class.java) as ReturnMessage
                // Code "200" marks the deal as favored locally, selects the header button and logs
                // the click. Code "410" asks the user to log in. Any other code changes nothing.
                if ("200" == msg.code) {
                    GlobalPreference.setInterestChanged(true)
                    productDealInfo!!.interestyn = 1
                    setFavorSelected(true)
                    onInterestAdded()
                    ClickLogManager.sendClick(this@NewOutsideActivity, "1345")
                } else if ("410" == msg.code) {
                    showLoginDialog()
                }
            }
        }
        InterestUtil.requestAddDid(this, dealId!!, listener)
    }

    fun removeInterest(dealId: String?) {
        val listener = object : ApiResponse() {
            override fun onError(error: VolleyError) {
            }

            override fun onResponse(response: JSONObject) {
                if (this@NewOutsideActivity.isFinishing) return
                // Removal is judged by the response's msg text equal to "Success", not by a code.
                // Any other reply leaves the favor state unchanged.
                if ("Success" == (GsonUtil.fromJson(response.toString(), ReturnMessage::class.java) as ReturnMessage).msg) {
                    GlobalPreference.setInterestChanged(true)
                    productDealInfo!!.interestyn = 0
                    setFavorSelected(false)
                    InterestManager.getInstance()!!.notifyChanged(this@NewOutsideActivity)
                }
            }
        }
        InterestUtil.requestDeleteDid(this, dealId!!, listener)
    }

    fun loadProductDetail(intent: Intent?, handler: Handler) {
        // did may already come from product_data. Only a null did is read from the "did" extra,
        // and resetState sets did to "" (not null), so after a reset this lookup is skipped.
        if (did == null && intent != null) {
            did = intent.getStringExtra("did")
        }
        if (did != null) {
            // A blank did skips the request, but the handler message is still posted at the end,
            // so OutsideHandler still runs after handlerDelay.
            if (did!!.trim { it <= ' ' }.length > 0) {
                val listener = object : ResponseListener<JSONObject>() {
                    override fun onResponse(response: JSONObject) {
                        if (this@NewOutsideActivity.isFinishing) return
                        val vo = GsonUtil.fromJson(response.toString(), ProductDetailVo::class.java)
                        if (vo != null && vo.deal != null) {
                            productDealInfo = vo.deal
                            // The emptiness snapshot must be taken before applyProductDetail
                            // overwrites url and sid; applyIntentState then re-runs the load with
                            // the server values.
                            isUrlEmpty = TextUtils.isEmpty(url)
                            isSidEmpty = TextUtils.isEmpty(getShopSid())
                            applyProductDetail()
                            applyInterestState()
                            applyIntentState(intent)
                        }
                        // The delayed message is posted whether or not the response held a deal,
                        // so OutsideHandler runs once per request unless the activity is
                        // finishing.
                        handler.sendEmptyMessageDelayed(0, handlerDelay.toLong())
                    }

                    override fun onError(error: VolleyError) {
                        if (this@NewOutsideActivity.isFinishing) return
                        handler.sendEmptyMessageDelayed(0, handlerDelay.toLong())
                    }
                }
                val params = HashMap<String, String>()
                params["mid"] = GlobalPreference.getMid()
                params["did"] = did ?: ""
                params["cid"] = cid ?: ""
                params["loggingYn"] = "N"
                // curRank falls back to "0", and todayYn is derived from getScid() through
                // CommonUtil.getYnFlag.
                if (rank != null && rank!!.length != 0) {
                    params["curRank"] = rank.toString()
                } else {
                    params["curRank"] = "0"
                }
                params["todayYn"] = CommonUtil.getYnFlag(getScid())
                params["s_cid"] = clickedCid ?: ""
                if (!TextUtils.isEmpty(biddNo)) {
                    params["biddNo"] = biddNo ?: ""
                }
                if (!TextUtils.isEmpty(oid)) {
                    params["oid"] = oid ?: ""
                }
                if (isSearch) {
                    params["impl_section"] = "search"
                }
                if (isSlide) {
                    params["slide_yn"] = "Y"
                }
                RequestManager.get(ApiUrls.getProductDetailUrl(), params, listener, this)
                return
            }
        }
        handler.sendEmptyMessageDelayed(0, handlerDelay.toLong())
    }

    @Synchronized
    fun requestBuyAmount() {
        // Nothing to send unless setResult parsed an amount; resetState leaves this field as "",
        // which also skips.
        if (TextUtils.isEmpty(buyAmount)) {
            return
        }
        val listener = object : ResponseListener<JSONObject>() {
            override fun onError(error: VolleyError) {
                this@NewOutsideActivity.isFinishing
            }

            override fun onResponse(response: JSONObject) {
                this@NewOutsideActivity.isFinishing
            }
        }
        val params = HashMap<String, String>()
        // The amount is encrypted with CryptoUtil.encryptAes and the field is cleared immediately,
        // so a second sendResult before the response cannot send the same amount again.
        params["buy_amount"] = CryptoUtil.encryptAes(buyAmount!!)
        buyAmount = null
        if (!TextUtils.isEmpty(did)) {
            params["did"] = did ?: ""
        }
        if (!TextUtils.isEmpty(sid)) {
            params["sid"] = sid ?: ""
        }
        if (!TextUtils.isEmpty(getScid())) {
            params["scid"] = getScid()!!
        } else {
            params["scid"] = "1"
        }
        if (!TextUtils.isEmpty(clickedCid)) {
            params["cid"] = clickedCid ?: ""
        }
        if (GlobalPreference.isLogin()) {
            params["mid"] = GlobalPreference.getMid()
        }
        if (!TextUtils.isEmpty(oid)) {
            params["oid"] = oid ?: ""
        }
        if (!TextUtils.isEmpty(keyword)) {
            params["keyword"] = keyword ?: ""
        }
        if (!TextUtils.isEmpty(dcPrice)) {
            params["dc_price"] = dcPrice ?: ""
        }
        params["display_type"] = displayType.toString()
        params["push_yn"] = if (TextUtils.isEmpty(getPushId())) "0" else "1"
        if (!TextUtils.isEmpty(getPushType()) && "1" != getPushType()) {
            params["push_type"] = getPushType() ?: ""
        }
        // Same shipping fields as the order sheet log: comma-joined connected shop ids and a
        // "Y"/"N" flag for the current shop.
        val shippingSids = PurchaseShopHelper.getShopIds(this, false)
        if (!shippingSids.isEmpty()) {
            var sids = ""
            for (shippingSid in shippingSids) {
                if (sids.length > 0) {
                    sids = "$sids,"
                }
                sids += shippingSid
            }
            params["shipping_sids"] = sids
            val shopSid = sid
            if (shopSid != null && shippingSids.contains(CommonUtil.getShopId(this, shopSid))) {
                params["shipping_sid_yn"] = "Y"
            } else {
                params["shipping_sid_yn"] = "N"
            }
        }
        params["cur_rank"] = if (TextUtils.isEmpty(rank)) "0" else rank.toString()
        RequestManager.request(ApiUrls.getBuyAmountUrl(), params, listener, this)
    }

    fun resetState() {
        // Clears every per-deal field before a reused activity parses a new Intent. Strings become
        // "" rather than null, which matters to null checks such as the one in loadProductDetail.
        clickScid = ""
        billScid = ""
        rank = ""
        did = ""
        dealName = ""
        sdid = ""
        cid = ""
        url = ""
        dcPrice = ""
        clickedCid = ""
        aid = ""
        sid = ""
        keyword = ""
        oid = ""
        comparePriceYn = "N"
        biddNo = null
        webviewSchema = null
        schemaList = null
        shopName = ""
        selectedPosition = 0
        productDealInfo = null
        isOutsideCall = false
        isPurchaseShop = false
        isLoadBlocked = false
        isNoProduct = false
        isMallDeal = false
        isReview = false
        ispNotice = false
        isSmartClick = false
        imageUrl = ""
        purchaseShop = null
        // Setting this to true makes onPageLoaded clear history again on the next page, so back
        // navigation cannot reach the previous deal's pages.
        isFirstLoad = true
        isUrlEmpty = false
        isSidEmpty = false
        isRequestEnabled = true
        buyAmount = ""
        slideSearchKeyword = null
        referrerDid = null
        // Resets OutletManager together with the fields; onDestroy calls OutletManager.clear()
        // instead.
        OutletManager.reset()
    }

    fun resetExtras() {
    }

    fun updateLoginTypes(type: Int, connected: Boolean) {
        // Adds the type when connected is true and it is absent. Otherwise, if the type is already
        // in the list, it is removed.
        if (handledTypes == null) {
            handledTypes = ArrayList()
        }
        var idx = -1
        if (handledTypes!!.size > 0) {
            idx = handledTypes!!.indexOf(type)
        }
        if (connected && idx == -1) {
            handledTypes!!.add(type)
        } else if (idx >= 0 && idx < handledTypes!!.size) {
            handledTypes!!.removeAt(idx)
        }
    }

    fun parseIntent(intent: Intent) {
        // Extras are read first; the product_data branches below may then overwrite shopName,
        // bannerId and dpid.
        isSearch = intent.getBooleanExtra("name_is_search", false)
        clickScid = intent.getStringExtra("click_scid")
        billScid = intent.getStringExtra("bill_scid")
        // Missing click_scid and rank default to "0" so getScid and the logs always have a value.
        if (clickScid == null) clickScid = "0"
        rank = intent.getStringExtra("rank")
        if (rank == null) rank = "0"
        aid = intent.getStringExtra("aid")
        keyword = intent.getStringExtra("keyword")
        clickedCid = intent.getStringExtra("clickedCid")
        dpid = intent.getStringExtra("dpid")
        val serializableExtra = intent.getSerializableExtra("webview_data")
        webviewSchema = if (serializableExtra is WebviewSchemaVo) serializableExtra else null
        displayType = intent.getIntExtra("display_type", 0)
        accountId = intent.getStringExtra("account_id")
        bannerId = intent.getStringExtra("banner_id")
        brandKey = intent.getStringExtra("brand_key")
        deliveryTypeCode = intent.getStringExtra("delivery_type_code")
        slideSearchKeyword = intent.getStringExtra("slide_search_keyword")
        referrerDid = intent.getStringExtra("referrer_did")
        // The first_push extra is consumed, so a later re-parse of the same Intent does not treat
        // it as a first push again.
        if (intent.hasExtra("first_push")) {
            isFirstPush = intent.getBooleanExtra("first_push", false)
            intent.removeExtra("first_push")
        } else {
            isFirstPush = false
        }
        // These flags are reset on every parse, so only the branch for the current product_data
        // can set them.
        isNoProduct = false
        isReview = false
        isSmartClick = false
        ispNotice = intent.getBooleanExtra("isp_notice_yn", false)
        // An imageUrl extra wins: the branches below fill imageUrl only while it is still empty.
        if (intent.getStringExtra("imageUrl") != null && intent.getStringExtra("imageUrl") != "") {
            imageUrl = intent.getStringExtra("imageUrl")
        }
        shopName = intent.getStringExtra("shop_name")
        var compareYn = "N"
        // Exactly one branch runs, chosen by the runtime type of product_data. Each maps its own
        // fields to did, url, sid and friends; entries without a product id set isNoProduct.
        if (intent.getSerializableExtra("product_data") is ProductDetailVo.PDealInfo) {
            productDealInfo = intent.getSerializableExtra("product_data") as ProductDetailVo.PDealInfo
            did = productDealInfo!!.did
            dealName = productDealInfo!!.dealname
            sdid = productDealInfo!!.sdid
            cid = productDealInfo!!.cid
            // Chooses mweb_url when the product reports isAppInstalled, otherwise
            // mweb_url_install; applyProductDetail makes the same choice.
            url = if (productDealInfo!!.isAppInstalled) productDealInfo!!.mweb_url else productDealInfo!!.mweb_url_install
            dcPrice = "" + productDealInfo!!.dc_price
            sid = productDealInfo!!.sid
            shopName = productDealInfo!!.shop_name
            if (TextUtils.isEmpty(imageUrl)) {
                if (!TextUtils.isEmpty(productDealInfo!!.tn_img_file)) {
                    // The thumbnail file name is URL-encoded before being appended to the image
                    // path. Without a thumbnail, the image path is used alone.
                    imageUrl = productDealInfo!!.o_img_path + CommonUtil.urlEncode(productDealInfo!!.tn_img_file)
                } else {
                    imageUrl = productDealInfo!!.o_img_path
                }
            }
            // More than one compare price gives "Y"; otherwise compareYn, still "N" at this point.
            comparePriceYn = if (productDealInfo!!.compare_price_count > 1) "Y" else compareYn
            oid = productDealInfo!!.oid
            biddNo = productDealInfo!!.biddNo
        } else if (intent.getSerializableExtra("product_data") is ProductListVo.DealInfo) {
            val dealInfo = intent.getSerializableExtra("product_data") as ProductListVo.DealInfo
            did = "" + dealInfo.did
            dealName = dealInfo.dealname
            cid = dealInfo.cid
            url = dealInfo.mweb_url
            dcPrice = "" + dealInfo.dc_price
            sid = dealInfo.sid
            if (TextUtils.isEmpty(imageUrl)) {
                if (!TextUtils.isEmpty(dealInfo.tn_img_file)) {
                    imageUrl = dealInfo.o_img_path + CommonUtil.urlEncode(dealInfo.tn_img_file)
                } else {
                    imageUrl = dealInfo.o_img_path
                }
            }
            oid = dealInfo.oid
            comparePriceYn = if (dealInfo.compare_price_count > 1) "Y" else compareYn
            biddNo = dealInfo.biddNo
        } else if (intent.getSerializableExtra("product_data") is ProductDeal) {
            val productDeal = intent.getSerializableExtra("product_data") as ProductDeal
            // A deal without did is a mall deal: its mall_deal_id becomes both did and sdid, and
            // it is treated as a no-product entry.
            if (!TextUtils.isEmpty(productDeal.did)) {
                did = "" + productDeal.did
            } else {
                did = productDeal.mall_deal_id
                sdid = productDeal.mall_deal_id
                isNoProduct = true
                isMallDeal = true
            }
            dealName = productDeal.deal_name
            shopName = productDeal.shop_name
            url = productDeal.mweb_url
            dcPrice = "" + productDeal.dc_price
            sid = productDeal.sid
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = productDeal.img_url
            }
            oid = productDeal.oid
            if (productDeal.field_2 != null) {
                // compare_price_count is a string here. A value that does not parse keeps "N", and
                // an empty value leaves comparePriceYn as it was.
                if (!TextUtils.isEmpty(productDeal.field_2!!.compare_price_count)) {
                    try {
                        if (productDeal.field_2!!.compare_price_count!!.toInt() > 1) {
                            compareYn = "Y"
                        }
                    } catch (e: NumberFormatException) {
                    }
                    comparePriceYn = compareYn
                }
            }
            biddNo = productDeal.biddNo
        } else if (intent.getSerializableExtra("product_data") is BestCateDealListVo.ThemeDealInfo) {
            val themeDealInfo = intent.getSerializableExtra("product_data") as BestCateDealListVo.ThemeDealInfo
            did = "" + themeDealInfo.did
            dealName = themeDealInfo.dealname
            cid = themeDealInfo.cid
            url = themeDealInfo.mweb_url
            dcPrice = themeDealInfo.nm_price.toString()
            sid = themeDealInfo.sid
            bannerId = themeDealInfo.id
            dpid = themeDealInfo.viewRank.toString()
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = themeDealInfo.img_path + CommonUtil.urlEncode(themeDealInfo.img_name)
            }
        } else if (intent.getSerializableExtra("product_data") is LowestPriceMartData) {
            val lowestPriceMartData = intent.getSerializableExtra("product_data") as LowestPriceMartData
            did = lowestPriceMartData.did
            shopName = lowestPriceMartData.shopName
            sid = lowestPriceMartData.sid
            url = lowestPriceMartData.url
        } else if (intent.getSerializableExtra("product_data") is NewSocialTopVo.DealProduct) {
            val dealProduct = intent.getSerializableExtra("product_data") as NewSocialTopVo.DealProduct
            did = dealProduct.did
            dealName = dealProduct.deal_name
            url = dealProduct.mweb_url
            dcPrice = "" + dealProduct.dc_price
            sid = dealProduct.sid
            if (TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(dealProduct.img_url)) {
                imageUrl = dealProduct.img_url
            }
        } else if (intent.getSerializableExtra("product_data") is ProductSearchListVo.ProductBBInfo) {
            isNoProduct = true
            isMallDeal = true
            val productBBInfo = intent.getSerializableExtra("product_data") as ProductSearchListVo.ProductBBInfo
            did = productBBInfo.mall_deal_id
            sdid = productBBInfo.mall_deal_id
            dealName = productBBInfo.deal_name
            cid = productBBInfo.cid
            url = productBBInfo.link_url
            dcPrice = productBBInfo.price.toString()
            sid = productBBInfo.sid
            shopName = productBBInfo.shop_name
            if (TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(productBBInfo.img_url)) {
                imageUrl = productBBInfo.img_url
            }
        } else if (intent.getSerializableExtra("product_data") is ProductListVo.MallLinkLogoData) {
            isNoProduct = true
            val mallLinkLogoData = intent.getSerializableExtra("product_data") as ProductListVo.MallLinkLogoData
            url = mallLinkLogoData.link_url
            sid = mallLinkLogoData.sid
            shopName = mallLinkLogoData.shop_name
        } else if (intent.getSerializableExtra("product_data") is ProductListVo.MallLinkBannerData) {
            val mallLinkBannerData = intent.getSerializableExtra("product_data") as ProductListVo.MallLinkBannerData
            // A product id is used only for link types "D" or "V" with a non-empty did. Any other
            // banner is a no-product entry.
            if (("D" != mallLinkBannerData.linktype_cg_cid && "V" != mallLinkBannerData.linktype_cg_cid)
                || TextUtils.isEmpty(mallLinkBannerData.did)
            ) {
                isNoProduct = true
            } else {
                did = mallLinkBannerData.did
            }
            url = mallLinkBannerData.link_url
            sid = mallLinkBannerData.sid
            shopName = mallLinkBannerData.shop_name
            // Event links get an mdid parameter appended; see prepareEventUrl.
            prepareEventUrl()
        } else if (intent.getSerializableExtra("product_data") is BBDetailVo.ComparePriceData) {
            isNoProduct = true
            isMallDeal = true
            val comparePriceData = intent.getSerializableExtra("product_data") as BBDetailVo.ComparePriceData
            did = comparePriceData.mall_product_id
            sdid = comparePriceData.mall_product_id
            dealName = comparePriceData.deal_name
            cid = ""
            url = comparePriceData.link_url
            dcPrice = comparePriceData.price.toString()
            sid = comparePriceData.sid
            shopName = comparePriceData.shop_name
        } else if (intent.getSerializableExtra("product_data") is PurchaseShop) {
            isPurchaseShop = true
            val shop = intent.getSerializableExtra("product_data") as PurchaseShop
            // An enabled shop whose user state is non-zero opens its join URL; any other shop
            // opens its delivery URL.
            url = if (shop.shop_enable && shop.user_state != 0) shop.shop_join_url else shop.delivery_url
            sid = shop.shop_id
            shopName = shop.shop_name
        } else if (intent.getSerializableExtra("product_data") is BannerDB) {
            val bannerDB = intent.getSerializableExtra("product_data") as BannerDB
            did = bannerDB.did
            url = bannerDB.link_url
            sid = bannerDB.sid
            if (!TextUtils.isEmpty(bannerDB.shop_name)) {
                shopName = bannerDB.shop_name
            }
            if (TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(bannerDB.img_path)
                && !TextUtils.isEmpty(bannerDB.img_name)
            ) {
                imageUrl = bannerDB.img_path + bannerDB.img_name
            }
        } else if (intent.getSerializableExtra("product_data") is ProductListVo.KeywordBannerData) {
            val keywordBannerData = intent.getSerializableExtra("product_data") as ProductListVo.KeywordBannerData
            if ("D" == keywordBannerData.linktype_cg_cid) {
                did = keywordBannerData.did
            } else {
                isNoProduct = true
            }
            url = keywordBannerData.link_url
            sid = keywordBannerData.sid
            shopName = keywordBannerData.shop_name
        } else if (intent.getSerializableExtra("product_data") is PurchaseShopBannerListVo.PurchaseShopBannerList) {
            val purchaseShopBannerList =
                intent.getSerializableExtra("product_data") as PurchaseShopBannerListVo.PurchaseShopBannerList
            if ("D" == purchaseShopBannerList.linktype_cg_cid) {
                did = purchaseShopBannerList.did
            } else {
                isNoProduct = true
            }
            url = purchaseShopBannerList.link_url
            // For this banner type, sid comes from balid.
            sid = purchaseShopBannerList.balid
            shopName = purchaseShopBannerList.shop_name
            if (TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(purchaseShopBannerList.img_path)
                && !TextUtils.isEmpty(purchaseShopBannerList.img_name)
            ) {
                imageUrl = purchaseShopBannerList.img_path + purchaseShopBannerList.img_name
            }
        } else if (intent.getSerializableExtra("product_data") is ProductReviewListVo.ReviewListData) {
            val reviewListData = intent.getSerializableExtra("product_data") as ProductReviewListVo.ReviewListData
            did = reviewListData.did.toString()
            url = reviewListData.url
            sid = reviewListData.sid
            shopName = reviewListData.mall_name
            oid = reviewListData.oid
            // The three review entry types load the review URL and always log comparePriceYn as
            // "Y".
            isReview = true
            comparePriceYn = "Y"
        } else if (intent.getSerializableExtra("product_data") is ComparePriceModel.DealInfo) {
            val dealInfo = intent.getSerializableExtra("product_data") as ComparePriceModel.DealInfo
            did = dealInfo.did.toString()
            url = dealInfo.mweb_url
            sid = dealInfo.sid
            shopName = dealInfo.shop_name
            oid = dealInfo.oid
            isReview = true
            comparePriceYn = "Y"
        } else if (intent.getSerializableExtra("product_data") is CompareReviewListVo.Review) {
            val review = intent.getSerializableExtra("product_data") as CompareReviewListVo.Review
            did = review.did.toString()
            url = review.url
            sid = review.sid
            shopName = review.mall_name
            oid = review.oid
            isReview = true
            comparePriceYn = "Y"
        } else if (intent.getSerializableExtra("product_data") is PreviousDeal) {
            val previousDeal = intent.getSerializableExtra("product_data") as PreviousDeal
            if (!TextUtils.isEmpty(previousDeal.did)) {
                did = previousDeal.did
            } else {
                isNoProduct = true
            }
            url = previousDeal.mweb_url
            sid = previousDeal.sid
            shopName = previousDeal.shop_name
            oid = previousDeal.oid
            comparePriceYn = if (previousDeal.compare_price_count > 1) "Y" else compareYn
        } else if (intent.getSerializableExtra("product_data") is SmartClickDeal) {
            val smartClickDeal = intent.getSerializableExtra("product_data") as SmartClickDeal
            isNoProduct = true
            isSmartClick = true
            url = smartClickDeal.landing
            sid = smartClickDeal.sid
            shopName = smartClickDeal.shop_name
        } else if (intent.getSerializableExtra("product_data") is SlideSearchServiceVo.SlideBestMall) {
            // Slide entries are no-product entries with their own header and menus. The address
            // bar shows the shop name right away when it is available.
            isSlideMall = true
            slideBestMall = intent.getSerializableExtra("product_data") as SlideSearchServiceVo.SlideBestMall
            isNoProduct = true
            isSlide = true
            sid = slideBestMall!!.sid
            url = slideBestMall!!.link_url
            pointYn = intent.getStringExtra("point_yn")
            shopName = slideBestMall!!.shop_name
            if (addressText != null && !TextUtils.isEmpty(shopName)) {
                addressText!!.text = shopName
            }
        } else if (intent.getSerializableExtra("product_data") is VillageProductDeal) {
            // VillageProductDeal is handled through its ProductDeal fields, with the same
            // compare-count parsing as the ProductDeal branch.
            val dealInfo: ProductDeal = intent.getSerializableExtra("product_data") as VillageProductDeal
            did = "" + dealInfo.did
            dealName = dealInfo.deal_name
            url = dealInfo.mweb_url
            dcPrice = "" + dealInfo.dc_price
            sid = dealInfo.sid
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = dealInfo.img_url
            }
            oid = dealInfo.oid
            if (dealInfo.field_2 != null) {
                if (!TextUtils.isEmpty(dealInfo.field_2!!.compare_price_count)) {
                    try {
                        if (dealInfo.field_2!!.compare_price_count!!.toInt() > 1) {
                            compareYn = "Y"
                        }
                    } catch (e: NumberFormatException) {
                    }
                    comparePriceYn = compareYn
                }
            }
            biddNo = dealInfo.biddNo
        } else if (intent.getSerializableExtra("product_data") is ImageDeal) {
            val imageDeal = intent.getSerializableExtra("product_data") as ImageDeal
            did = imageDeal.did
            url = imageDeal.mwebUrlCc
            sid = imageDeal.sid
        } else if (intent.getSerializableExtra("product_data") is SyndicationDeal) {
            val syndicationDeal = intent.getSerializableExtra("product_data") as SyndicationDeal
            isNoProduct = true
            dealName = syndicationDeal.title
            url = syndicationDeal.landingUrl
            sid = syndicationDeal.sid
            shopName = syndicationDeal.shopName
        } else if (intent.getSerializableExtra("product_data") is EventData) {
            val eventData = intent.getSerializableExtra("product_data") as EventData
            did = eventData.did
            sid = eventData.sid
            dealName = eventData.deal_name
            shopName = eventData.shop_name
            url = eventData.web_url
        } else if (intent.getSerializableExtra("product_data") is ProductListVo.YouTubeBannerData) {
            val youTubeBannerData = intent.getSerializableExtra("product_data") as ProductListVo.YouTubeBannerData
            if ("V" == youTubeBannerData.linktype_cg_cid) {
                did = youTubeBannerData.did
            } else {
                isNoProduct = true
            }
            url = youTubeBannerData.deal_link_url
            sid = youTubeBannerData.sid
            shopName = youTubeBannerData.shop_name
            prepareEventUrl()
        } else if (intent.getSerializableExtra("product_data") is PushListData) {
            val pushListData = intent.getSerializableExtra("product_data") as PushListData
            did = pushListData.did
            sid = pushListData.sid
            shopName = pushListData.shop_name
            url = pushListData.mweb_url
        } else if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url")
            sid = intent.getStringExtra("sid")
            prepareEventUrl()
            isOutsideCall = true
        } else if (Intent.ACTION_VIEW == intent.action) {
            isOutsideCall = true
        }
        // The web view client is told whether this is a slide entry; the flag is reset on each
        // parse so a reused activity does not keep it.
        if (isSlide) {
            if (webView!!.coochaWebViewClient != null) {
                webView!!.coochaWebViewClient!!.isCoochaSlide = true
            }
        } else {
            if (webView!!.coochaWebViewClient != null) {
                webView!!.coochaWebViewClient!!.isCoochaSlide = false
            }
        }
        // Login cookies are written before any page loads so the first request already carries
        // them.
        syncLoginCookies()
        // Product entries show both loading views. A slide entry without did hides the outer
        // loading view. The remaining entries show only the outer view.
        if (!isOutsideCall && !isPurchaseShop && !isSlide) {
            loadingLayout!!.visibility = View.VISIBLE
            loadingOutside!!.visibility = View.VISIBLE
            progressView!!.startAnimations()
        } else if (isSlide && TextUtils.isEmpty(did)) {
            loadingOutside!!.visibility = View.GONE
            progressView!!.stopAnimations()
        } else {
            loadingOutside!!.visibility = View.VISIBLE
            progressView!!.startAnimations()
        }
        if (isSlide) {
            seenMsgText!!.visibility = View.GONE
        }
        val handler: Handler = OutsideHandler(this)
        // initViews runs again because the share visibility, sid and text encoding depend on the
        // flags and sid set above; onCreate's earlier call ran with default values.
        initViews()
        loadingLayout = findViewById<View>(R.id.llLoadingLayout) as LinearLayout
        LogUtil.log("########## isOutsideCall : $isOutsideCall/$isNoProduct/$isPurchaseShop")
        // Each branch ends in exactly one delayed OutsideHandler message, either posted directly
        // or through loadProductDetail.
        if (isOutsideCall) {
            headerFavor!!.visibility = View.GONE
            handler.sendEmptyMessageDelayed(0, handlerDelay.toLong())
        } else if (isSmartClick) {
            headerShare!!.visibility = View.GONE
            headerFavor!!.visibility = View.GONE
            initNoProductHeader()
            handler.sendEmptyMessageDelayed(0, handlerDelay.toLong())
        } else if (!isNoProduct && !isPurchaseShop) {
            if (isSlide) {
                headerFavor!!.visibility = View.GONE
                if (!TextUtils.isEmpty(shopName)) {
                    addressText!!.text = shopName
                }
                updateShopVisibility()
                if (productDealInfo == null && did != null) {
                    loadProductDetail(intent, handler)
                } else {
                    handler.sendEmptyMessageDelayed(0, handlerDelay.toLong())
                }
            } else {
                headerFavor!!.visibility = View.VISIBLE
                if (productDealInfo == null) {
                    // Without detail from the Intent, the server detail is fetched;
                    // applyIntentState then corrects a load started with an empty url or sid.
                    loadProductDetail(intent, handler)
                } else {
                    isUrlEmpty = TextUtils.isEmpty(url)
                    isSidEmpty = TextUtils.isEmpty(sid)
                    applyProductDetail()
                    applyInterestState()
                    applyIntentState(intent)
                    handler.sendEmptyMessageDelayed(0, handlerDelay.toLong())
                }
            }
        } else {
            if (isSlide) {
                headerMore!!.visibility = View.GONE
            }
            headerFavor!!.visibility = View.GONE
            initNoProductHeader()
            handler.sendEmptyMessageDelayed(0, handlerDelay.toLong())
        }
        var list: ArrayList<WebviewSchemaVo.WebviewSchemaData>? = null
        if (webviewSchema != null) {
            list = webviewSchema!!.webview_schema_list
        }
        schemaList = list
        if (list != null) {
            webView!!.setSchemaDataList(schemaList)
        }
        if (sid != null) {
            webView!!.sid = sid
            // Three sid values make the web view decode pages as euc-kr and all others as utf-8;
            // initViews checks only the first two of them.
            if (!sid!!.equals("WEMAKEPRICE", ignoreCase = true) && !sid!!.equals("ticketmonster", ignoreCase = true)
                && !sid!!.equals("mywish", ignoreCase = true)
            ) {
                webView!!.settings.defaultTextEncodingName = "utf-8"
            } else {
                webView!!.settings.defaultTextEncodingName = "euc-kr"
            }
        } else {
            webView!!.settings.defaultTextEncodingName = "utf-8"
        }
        // Starts the page load immediately, even while product detail is still being fetched.
        initWebviewForIntent(intent)
        sendGaEvent("상세보기", "웹뷰", "페이지 진입")
    }

    fun setFavorSelected(selected: Boolean) {
        if (headerFavor != null) {
            headerFavor!!.isSelected = selected
        }
    }

    fun loadPage(syncFirst: Boolean) {
        // With syncFirst the current url is passed to the web view's setFirstUrl before loading.
        if (syncFirst) {
            webView!!.setFirstUrl(url)
        }
        if (!isLoadBlocked) {
            webView!!.loadUrl(url!!)
        }
    }

    fun initNoProductHeader() {
        setFavorSelected(false)
        // A shop entry shows its name in the address bar in place of a page title.
        if (isPurchaseShop && !TextUtils.isEmpty(shopName)) {
            addressText!!.text = shopName
        }
    }

    fun applyProductDetail() {
        // Copies server detail into the shared fields, so any url, sid or name taken from the
        // Intent is replaced by the server's values.
        did = productDealInfo!!.did
        dealName = productDealInfo!!.dealname
        sdid = productDealInfo!!.sdid
        cid = productDealInfo!!.cid
        url = if (productDealInfo!!.isAppInstalled) productDealInfo!!.mweb_url else productDealInfo!!.mweb_url_install
        dcPrice = "" + productDealInfo!!.dc_price
        sid = productDealInfo!!.sid
        shopName = productDealInfo!!.shop_name
        oid = productDealInfo!!.oid
        comparePriceYn = if (productDealInfo!!.compare_price_count > 1) "Y" else "N"
        if (!TextUtils.isEmpty(productDealInfo!!.o_img_path)) {
            if (!TextUtils.isEmpty(productDealInfo!!.tn_img_file)) {
                // Unlike parseIntent, the thumbnail name is appended here without URL encoding,
                // and imageUrl is left unchanged when either part is empty.
                imageUrl = productDealInfo!!.o_img_path + productDealInfo!!.tn_img_file
            }
        }
        LogUtil.log("############### setProductDetailInfo did : $did")
        LogUtil.log("############### setProductDetailInfo url : $url")
        LogUtil.log("############### setProductDetailInfo sid : $sid")
        LogUtil.log("############### setProductDetailInfo shopName : $shopName")
    }

    fun applyInterestState() {
        setFavorSelected(productDealInfo!!.interestyn == 1)
        shopName = productDealInfo!!.shop_name
    }

    fun updateShopVisibility() {
        if ("Y" == hideAddressYn) {
            addressText!!.visibility = View.GONE
        } else {
            addressText!!.visibility = View.VISIBLE
        }
    }

    fun prepareEventUrl() {
        val currentUrl = url
        if (currentUrl != null) {
            // For example "p?event_yn=Y" becomes "p?event_yn=Y&mdid=" plus the hashed Android id,
            // and "p" without '?' would get "?mdid=". URLs that already hold mdid are left alone.
            if (currentUrl.contains("event_yn=Y")) {
                if (!url!!.contains("mdid=")) {
                    val baseUrl = url!!
                    val append: String
                    if (baseUrl.contains("?")) {
                        append = "&mdid=" + CommonUtil.getHashedAndroidId(context!!)
                    } else {
                        append = "?mdid=" + CommonUtil.getHashedAndroidId(context!!)
                    }
                    url = baseUrl + append
                }
            }
        }
    }

    fun showShopConnectFailedDialog() {
        // Needs both the connected shop from initWebviewForIntent and a shop record found by child
        // sid; otherwise no dialog is shown.
        if (purchaseShop == null) {
            return
        }
        val shop = PurchaseShopHelper.getShopByChildSidAny(this, sid!!)
        if (shop != null && !TextUtils.isEmpty(shop.shop_id)) {
            sendGaEvent("상세보기", "웹뷰", "계정연결 노출")
            val disableDialog = CommonAlertDialog(this)
            disableDialog.setTitleResource(R.string.msg_dialog_alert_auto_login_disable_title)
            val spanned = Html.fromHtml(getString(R.string.msg_dialog_alert_auto_login_disable_desc))
            disableDialog.setMessage(spanned)
            disableDialog.setPositiveButton("확인", null)
            val failedDialog = CommonAlertDialog(this)
            failedDialog.setTitleText(getString(R.string.dialog_title_connnect_shop_failed, purchaseShop!!.shop_name))
            failedDialog.setMessage(
                getString(
                    R.string.dialog_msg_connnect_shop_failed,
                    purchaseShop!!.shop_name,
                    purchaseShop!!.shop_name,
                    purchaseShop!!.shop_name
                )
            )
            // "Yes" opens the shop connection screen through shopLoginLauncher, whose result
            // reloads or redirects the page. "No" or cancel shows the disable explanation dialog
            // instead.
            failedDialog.setPositiveButton("예", DialogInterface.OnClickListener { _, _ ->
                sendGaEvent("상세보기", "웹뷰", "계정연결 진입")
                ClickLogManager.sendClick(this, "1341")
                val intent = Intent(context, ConnectShopDetailActivity::class.java)
                intent.putExtra(ConnectShopDetailActivity.getShopDataKey(), shop)
                val activity = context as BaseActivity?
                activity!!.launchActivity(intent, shopLoginLauncher)
            })
            failedDialog.setNegativeButton("아니오", DialogInterface.OnClickListener { _, _ ->
                disableDialog.show()
            })
            failedDialog.setOnCancelListener(DialogInterface.OnCancelListener {
                disableDialog.show()
            })
            failedDialog.show()
            ClickLogManager.sendClick(this, "1340")
        }
    }

    fun syncLoginCookies() {
        // Runs only when cookie sync is enabled and a cookie URL is configured; the cookies are
        // written once, and only while both encodeMid and the token are non-empty.
        if (!GlobalPreference.isCookieSyncEnabled()) {
            return
        }
        val cookieUrl = GlobalPreference.getCookieUrl()
        if (!TextUtils.isEmpty(cookieUrl)) {
            val hasLogin = "" != GlobalPreference.getEncodeMid() && "" != GlobalPreference.getTokenAuthKey()
            try {
                val loginUrl = URL(cookieUrl)
                if (!isCookieSynced && hasLogin) {
                    val syncManager = CookieSyncManager.createInstance(this)
                    syncManager.startSync()
                    val cookieManager = CookieManager.getInstance()
                    // Five cookies are written for one fixed domain: the encoded member id, the
                    // auth token, a fixed device type, the app version and the OS release.
                    cookieManager.setCookie(".shopportal.example", "encodeMid=" + GlobalPreference.getEncodeMid())
                    cookieManager.setCookie(".shopportal.example", "tokenAuthkey=" + GlobalPreference.getTokenAuthKey())
                    cookieManager.setCookie(".shopportal.example", "mdtypeCgCid=A")
                    cookieManager.setCookie(".shopportal.example", "appVersion=" + CommonUtil.getAppVersionName())
                    cookieManager.setCookie(".shopportal.example", "browsVersion=" + Build.VERSION.RELEASE)
                    syncManager.stopSync()
                    syncManager.sync()
                    isCookieSynced = hasLogin
                    // If the current page is on the cookie URL's host, it is reloaded so it sees
                    // the new cookies. A null or malformed url throws MalformedURLException and is
                    // only logged.
                    val pageUrl = URL(url)
                    if (loginUrl.host == pageUrl.host) {
                        if (webView != null) {
                            webView!!.reload()
                        }
                    }
                }
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            }
        }
    }

    override fun onProgressChanged(progress: Int) {
        val bar = progressBar
        if (bar != null) {
            // Values below 100 show the bar and set the progress; 100 hides it.
            if (progress < 100) {
                if (!bar.isShown) {
                    progressBar!!.visibility = View.VISIBLE
                }
                progressBar!!.progress = progress
            } else {
                bar.visibility = View.GONE
            }
        }
    }

    fun updateSeenMessage() {
        // Product entries count web view entries. The seen-products hint is shown once, on the
        // first entry after the count passes 1, for example when the count goes from 1 to 2, and
        // never again once the flag is stored.
        if (!isOutsideCall && !isPurchaseShop && !isSlide) {
            GlobalPreference.setWebviewEnterCount(GlobalPreference.getWebviewEnterCount() + 1)
            if (!GlobalPreference.isSeenMessageShown() && GlobalPreference.getWebviewEnterCount() > 1) {
                GlobalPreference.setSeenMessageShown(true)
                seenMsgText!!.visibility = View.VISIBLE
            } else {
                seenMsgText!!.visibility = View.GONE
            }
        } else {
            seenMsgText!!.visibility = View.GONE
        }
    }

    fun removeLoginTypes() {
        if (handledTypes != null) {
            if (handledTypes!!.size > 0) {
                // Keeps only non-login types, so after a manual shop login the login pages can
                // start auto-login scripts again.
                val types = ArrayList<Int>()
                for (type in handledTypes!!) {
                    if (!TypeUrl.isLoginType(type)) {
                        types.add(type)
                    }
                }
                handledTypes = types
            }
        }
    }

    fun isIgnoredUrl(url: String?): Boolean {
        if (!TextUtils.isEmpty(url)) {
            if (typeScriptList != null) {
                if (typeScriptList!!.ignore_url_list != null) {
                    if (typeScriptList!!.ignore_url_list!!.size > 0) {
                        // Only the part before the first '?' is compared, lowercased, for equality
                        // with each entry. For example "Shop/Pay?x=1" matches the entry
                        // "shop/pay".
                        val baseUrl = Regex("\\?").split(url!!, 0).toTypedArray()[0].lowercase(Locale.getDefault())
                        for (ignoreUrl in typeScriptList!!.ignore_url_list!!) {
                            if (baseUrl == ignoreUrl.lowercase(Locale.getDefault())) {
                                return true
                            }
                        }
                    }
                }
            }
        }
        return false
    }

    fun showShareDialog(
        title: String?,
        menuList: ArrayList<String>,
        icons: IntArray,
        listener: AdapterView.OnItemClickListener,
        position: Int,
        checkable: Boolean
    ) {
        // A dialog that is still showing is dismissed and replaced, so only one share dialog
        // exists at a time.
        if (shareDialog != null) {
            if (shareDialog!!.isShowing) {
                shareDialog!!.dismiss()
                shareDialog = null
            }
        }
        shareDialog = ShareListDialog(this, isSlide)
        shareDialog!!.setDialogTitle(title)
        shareDialog!!.setListData(this, menuList)
        shareDialog!!.imageResIds = icons
        // A non-checkable list hides the radio buttons. Item taps go to the listener, which is
        // this activity's onItemClick when called from shareDeal.
        shareDialog!!.hideRadio = !checkable
        shareDialog!!.itemClickListener = listener
        shareDialog!!.selectedPosition = position
        shareDialog!!.itemLayoutRes = R.layout.custom_share_listitem_dialog
        shareDialog!!.show()
    }

    override fun checkCookie() {
        // Runs step 3 only when cookie rules exist, so the cookie check can end an auto login
        // without a URL change.
        if (typeScriptList != null) {
            if (typeScriptList!!.compare_cookie_list != null) {
                if (typeScriptList!!.compare_cookie_list!!.size > 0) {
                    checkCompare(3, null)
                }
            }
        }
    }

    fun matchesUrlList(typeUrl: TypeUrl?, currentUrl: String?): Boolean {
        // A case-insensitive substring test: true when any non-blank entry occurs anywhere in the
        // URL.
        if (!TextUtils.isEmpty(currentUrl) && typeUrl != null && typeUrl.url_list != null) {
            if (typeUrl.url_list!!.size > 0) {
                for (url in typeUrl.url_list!!) {
                    if (!TextUtils.isEmpty(url)) {
                        if (currentUrl!!.lowercase(Locale.getDefault()).contains(url.lowercase(Locale.getDefault()))) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    fun showSeenList() {
        // Fetches the list only when it is still empty, then slides the panel in from the left on
        // the list's parent view.
        if (seenAdapter != null) {
            if (seenAdapter!!.getDealCount() == 0) {
                requestSeenProducts("ALL")
            }
        } else {
            requestSeenProducts("ALL")
        }
        (seenList!!.parent as View).clearAnimation()
        seenListLayout!!.visibility = View.VISIBLE
        val animation = AnimationUtils.loadAnimation(this, R.anim.anim_slide_in_left_300)
        (seenList!!.parent as View).animation = animation
        ClickLogManager.sendClick(context!!, "1607")
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Any touch-down hides the seen-products hint unless a popup is showing.
        if (ev.action == MotionEvent.ACTION_DOWN && !isPopupShowing()) {
            seenMsgText!!.visibility = View.GONE
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onAddressChanged(url: String?) {
        // A new address resets the progress bar to 0 and mirrors the URL into the hidden address
        // field.
        if (url != null) {
            if (progressBar != null) {
                progressBar!!.progress = 0
            }
            if (addressEdit != null) {
                addressEdit!!.setText(url)
            }
        }
    }

    fun matchesUrlPrefix(typeUrl: TypeUrl?, currentUrl: String?): Boolean {
        // Despite the name, this is an equality test: the URL's part before '?', lowercased, must
        // equal an entry exactly.
        if (!TextUtils.isEmpty(currentUrl) && typeUrl != null && typeUrl.url_list != null) {
            if (typeUrl.url_list!!.size > 0) {
                val baseUrl = Regex("\\?").split(currentUrl!!, 0).toTypedArray()[0].lowercase(Locale.getDefault())
                for (url in typeUrl.url_list!!) {
                    if (!TextUtils.isEmpty(url)) {
                        if (url.lowercase(Locale.getDefault()) == baseUrl) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    fun showLoginDialog() {
        // Only one login dialog at a time. An exception thrown by show() is ignored, so the prompt
        // just does not appear.
        if (loginDialog != null) {
            if (loginDialog!!.isShowing) {
                return
            }
        }
        loginDialog = TwoButtonDialog(this)
        loginDialog!!.setSubtitleText(getString(R.string.login_popup_message))
        loginDialog!!.setYesButton("로그인", View.OnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
            loginDialog!!.dismiss()
        })
        loginDialog!!.setNoButton("취소", View.OnClickListener {
            loginDialog!!.dismiss()
        })
        try {
            loginDialog!!.show()
        } catch (e: Exception) {
        }
    }

    override fun error(code: Int) {
        // Runs on the UI thread through runOnUiThread, so script callbacks and the timer may call
        // it from any thread. The result is skipped once the activity is finishing.
        runOnUiThread {
            if (isFinishing) {
                return@runOnUiThread
            }
            autoLoginRunning = false
            isWaitingResponse = false
            LoadingDialog.dismissCurrent()
            // The failure code and its message are stored on the shop record so the connection
            // state persists.
            purchaseShop!!.shop_connect_state = code
            purchaseShop!!.shop_connect_str = CommonUtil.getErrorMessage(code)
            PurchaseShopHelper.updateShop(this, purchaseShop!!, true)
            ToastUtil.showMessage(this, CommonUtil.getErrorMessage(code))
            // Code -1 comes from notifyFailure and shows only the toast; other codes, such as -8
            // from timeout(), also offer to reconnect the shop.
            if (code != -1) {
                showShopConnectFailedDialog()
            }
            ScriptTimer.cancel()
        }
    }

    fun notifyFailure() {
        error(-1)
    }

    fun handleUrl(url: String?) {
        // Each TypeUrl whose list matches the URL and whose type is not yet handled is processed
        // in list order.
        if (typeUrlList != null) {
            if (typeUrlList!!.size != 0) {
                for (typeUrl in typeUrlList!!) {
                    if (matchesUrlList(typeUrl, url) && !isHandledType(typeUrl.type)) {
                        if (TypeUrl.isLoginType(typeUrl.type)) {
                            // Login types start only on an exact page match, with a connected shop
                            // and stored credentials. The first such match is marked handled and
                            // ends the scan, even if no scripts were queued.
                            if (matchesUrlPrefix(typeUrl, url)) {
                                if (purchaseShop != null) {
                                    typeScriptList = ScriptListDatabaseHelper.getScriptList(this, purchaseShop!!.shop_id!!, typeUrl.type)
                                    scriptQueue = ArrayList()
                                    if (purchaseShop!!.user_info != null) {
                                        val userId = purchaseShop!!.user_info!!.user_id
                                        val userPwd = purchaseShop!!.user_info!!.userPwd
                                        if (typeScriptList != null) {
                                            if (typeScriptList!!.script_list != null) {
                                                if (typeScriptList!!.script_list!!.size > 0) {
                                                    for (data in typeScriptList!!.script_list!!) {
                                                        val script = Script(
                                                            ScriptUtil.makeLoginScript(data.script, userId, userPwd),
                                                            data.delay
                                                        )
                                                        scriptQueue!!.add(script)
                                                    }
                                                    autoLoginRunning = true
                                                    isWaitingResponse = true
                                                    // The loading dialog's cancel drops queued script
                                                    // messages, stops the page, cancels the timer and
                                                    // clears both login flags, so the login stops
                                                    // completely.
                                                    LoadingDialog.showProgress(this)!!
                                                        .setOnCancelListener(DialogInterface.OnCancelListener {
                                                            if (scriptHandler != null) {
                                                                scriptHandler!!.removeMessages(scriptMessageWhat)
                                                            }
                                                            webView!!.stopLoading()
                                                            ScriptTimer.cancel()
                                                            autoLoginRunning = false
                                                            isWaitingResponse = false
                                                        })
                                                        .updateMessage("자동 로그인 중...")
                                                    // The timeout starts before the first script is
                                                    // scheduled; timeout() reports error -8 if no
                                                    // verdict arrives in time.
                                                    ScriptTimer.start(this, typeScriptList!!.timeout)
                                                    next()
                                                }
                                            }
                                        }
                                    }
                                }
                                updateLoginTypes(typeUrl.type, true)
                                return
                            }
                            continue
                        }
                        // Order-sheet scripts run on every matching URL, because isHandledType
                        // never treats order-sheet types as handled.
                        if (TypeUrl.isOrderSheet(typeUrl.type)) {
                            typeScriptList = ScriptListDatabaseHelper.getScriptList(this, typeUrl.sid, typeUrl.type)
                            // Each match replaces scriptQueue. Steps still queued from an earlier
                            // match in the same scan are dropped, while a step already posted to
                            // scriptHandler still runs.
                            scriptQueue = ArrayList()
                            if (typeScriptList != null) {
                                for (data in typeScriptList!!.script_list!!) {
                                    val script = Script(ScriptUtil.makeScript(data.script), data.delay)
                                    scriptQueue!!.add(script)
                                }
                                next()
                                updateLoginTypes(typeUrl.type, true)
                            }
                            continue
                        }
                        if (TypeUrl.isOrderSheetStyleShop(typeUrl.type)) {
                            // Shops of this type only get the order sheet log; no scripts run.
                            sendOrderSheetLog()
                            updateLoginTypes(typeUrl.type, true)
                            continue
                        }
                        typeScriptList = ScriptListDatabaseHelper.getScriptList(this, typeUrl.sid, typeUrl.type)
                        scriptQueue = ArrayList()
                        if (typeScriptList != null) {
                            for (data in typeScriptList!!.script_list!!) {
                                val script = Script(ScriptUtil.makeScript(data.script), data.delay)
                                scriptQueue!!.add(script)
                            }
                            next()
                            updateLoginTypes(typeUrl.type, true)
                        }
                    }
                }
            }
        }
    }

    fun showOptionsMenu() {
        val popupWindow = ListPopupWindow(context!!)
        val itemList = ArrayList<ListPopupAdapter.ListData>()
        // Entries depend on the entry type: outside calls get only the new-window and refresh
        // entries, and smart click entries lose the seen and favorites entries.
        if (!isOutsideCall && !isSmartClick) {
            itemList.add(ListPopupAdapter.ListData(2131231980, getString(R.string.actionbar_saw)))
        }
        if (!isOutsideCall && !isSmartClick) {
            itemList.add(ListPopupAdapter.ListData(2131231976, getString(R.string.webview_jjim_product)))
        }
        if (!isOutsideCall && GlobalPreference.isShopConnectEnabled()) {
            itemList.add(ListPopupAdapter.ListData(2131231977, getString(R.string.webview_purchase_conn_shop)))
        }
        itemList.add(ListPopupAdapter.ListData(2131231981, getString(R.string.webview_new_winwdow)))
        itemList.add(ListPopupAdapter.ListData(2131231978, getString(R.string.webview_refresh)))
        if (!isOutsideCall) {
            itemList.add(ListPopupAdapter.ListData(2131231979, getString(R.string.webview_setting)))
        }
        val adapter = ListPopupAdapter(context!!, itemList)
        popupWindow.width = CommonUtil.dpToPx(context!!, 200)
        popupWindow.setAdapter(adapter)
        popupWindow.anchorView = headerClose
        val popupBackground = popupWindow.background
        popupBackground!!.setColorFilter(Color.parseColor("#ebebeb"), PorterDuff.Mode.MULTIPLY)
        // Taps are dispatched by comparing the tapped entry's title with string resources, so
        // entries are identified by their text, not their position.
        popupWindow.setOnItemClickListener { _, _, position, _ ->
            val item = adapter.getItem(position)
            val title = (item as ListPopupAdapter.ListData).title
            if (title != null) {
                if (title == getString(R.string.webview_new_winwdow)) {
                    sendGaEvent("상세보기", "웹뷰", "새 창 열기")
                    ClickLogManager.sendClick(this, "1331")
                    openExternalUrl(url)
                } else if (title == getString(R.string.webview_refresh)) {
                    sendGaEvent("상세보기", "웹뷰", "새로 고침")
                    ClickLogManager.sendClick(this, "1330")
                    if (webView != null) {
                        webView!!.reload()
                    }
                } else if (title == getString(R.string.webview_setting)) {
                    // Settings, favorites and shop connection open another screen and finish this
                    // activity.
                    sendGaEvent("상세보기", "웹뷰", "브라우저 설정")
                    ClickLogManager.sendClick(this, "1332")
                    startActivity(Intent(this, SettingActivity::class.java))
                    finish()
                } else if (title == getString(R.string.actionbar_saw)) {
                    sendGaEvent("상세보기", "웹뷰", "내가 본 상품")
                    showSeenList()
                } else if (title == getString(R.string.share)) {
                    shareDeal()
                } else if (title == getString(R.string.webview_purchase_delivery)) {
                    sendGaEvent("상세보기", "웹뷰", "배송조회")
                    val intent = Intent(this, SeenProductActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    startActivity(intent)
                    finish()
                } else if (title == getString(R.string.webview_jjim_product)) {
                    sendGaEvent("상세보기", "웹뷰", "찜한상품")
                    // Logged-out users get a prompt that logs in through likeProductLauncher; a
                    // result code of 1 then opens the favorites screen.
                    if (!GlobalPreference.isLogin()) {
                        val twoButtonDialog = TwoButtonDialog(this)
                        twoButtonDialog.setSubtitleText(getString(R.string.setting_dlg_confirm_login))
                        twoButtonDialog.setYesButton("로그인", View.OnClickListener {
                            twoButtonDialog.dismiss()
                            launchActivity(Intent(this, LoginActivity::class.java), likeProductLauncher)
                        })
                        twoButtonDialog.setNoButton("취소", View.OnClickListener {
                            twoButtonDialog.dismiss()
                        })
                        twoButtonDialog.show()
                    } else {
                        val intent = Intent(this, LikeProductActivity::class.java)
                        intent.putExtra("move_seen_product", 1)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        startActivity(intent)
                        finish()
                    }
                } else if (title == getString(R.string.webview_purchase_conn_shop)) {
                    sendGaEvent("상세보기", "웹뷰", "계정연결")
                    startActivity(
                        Intent(context, ConnectShopActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    )
                    finish()
                }
            }
            popupWindow.dismiss()
        }
        popupWindow.show()
    }

    override fun onPageLoaded(url: String?) {
        // History is cleared only after the first page of a deal loads, so canGoBack is false on
        // it and back finishes the activity.
        if (isFirstLoad) {
            if (webView != null) {
                webView!!.clearHistory()
            }
            isFirstLoad = false
        }
        // The address bar shows the shop name when known, or a default title otherwise.
        if (!TextUtils.isEmpty(shopName)) {
            addressText!!.text = shopName
            if (webView != null) {
                webView!!.setShopName(shopName)
            }
        } else {
            addressText!!.text = getString(R.string.msg_webview_top_default)
        }
    }

    fun getScid(): String? {
        // For example billScid "" with clickScid "0" returns "0"; a non-empty billScid always
        // wins.
        return if (TextUtils.isEmpty(billScid)) clickScid else billScid
    }

    fun isAutoLoginRunning(): Boolean {
        return autoLoginRunning
    }

    fun getShopSid(): String? {
        return sid
    }

    fun shareDeal() {
        // Product deals need detail with a name and a share URL and must not be sold out. Mall
        // deals skip these checks and share their own url and name.
        if (!isMallDeal) {
            val product = productDealInfo ?: return
            if (product.dealname == null) return
            if (productDealInfo!!.cou_web_url == null) return
            if (productDealInfo!!.soldoutyn == 1) {
                ToastUtil.showGlobalResMessage(R.string.mdpick_share_soldout)
                return
            }
        }
        val menuList = ArrayList<String>()
        menuList.add("URL 복사하기")
        // The icon array below must stay aligned with menuList: mall deals drop the second entry
        // from both.
        if (!isMallDeal) {
            menuList.add("카톡으로 공유하기")
        }
        menuList.add("트위터에 공유하기")
        menuList.add("문자(SMS) 보내기")
        showShareDialog(
            "친구에게 공유하기",
            menuList,
            if (!isMallDeal)
                intArrayOf(
                    R.drawable.icon_copy,
                    R.drawable.icon_kakaotalk,
                    R.drawable.icon_twitter,
                    R.drawable.icon_sms
                ) else intArrayOf(
                R.drawable.icon_copy,
                R.drawable.icon_twitter,
                R.drawable.icon_sms
            ),
            this,
            selectedPosition,
            false
        )
    }

    fun openExternalUrl(url: String?) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            var orgUrl = url
            if (!TextUtils.isEmpty(orgUrl)) {
                // The mdid added by prepareEventUrl is removed before opening outside the app. For
                // example "p?event_yn=Y&mdid=h&x=1" becomes "p?event_yn=Y&x=1"; a URL with more
                // than one '?' is opened unchanged.
                if (orgUrl!!.contains("?") && orgUrl.contains("event_yn=Y") && orgUrl.contains("mdid=")) {
                    val urlArray = Regex("\\?").split(orgUrl, 0).toTypedArray()
                    if (urlArray.size == 2) {
                        val passUrl = urlArray[1]
                        val params = Regex("&").split(passUrl, 0).toTypedArray()
                        var query = ""
                        for (param in params) {
                            if (!param.startsWith("mdid=")) {
                                if (query.length > 0) {
                                    query += "&"
                                }
                                query += param
                            }
                        }
                        orgUrl = urlArray[0] + "?" + query
                    }
                }
            }
            intent.data = Uri.parse(orgUrl)
            // Any failure, including having no app for the URL, shows the network error toast
            // instead of crashing.
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, getString(R.string.msg_network_err), Toast.LENGTH_SHORT).show()
        }
    }

    fun showPopupMenu() {
        val popupWindow = ListPopupWindow(context!!)
        // Menu for slide entries, with only the seen-products and refresh entries; each tap sends
        // a keyword log with its own code.
        val itemList = ArrayList<ListPopupAdapter.ListData>()
        itemList.add(ListPopupAdapter.ListData(R.drawable.bottom_09_off, getString(R.string.actionbar_saw)))
        itemList.add(ListPopupAdapter.ListData(R.drawable.bottom_05_off, getString(R.string.webview_refresh)))
        val adapter = ListPopupAdapter(context!!, itemList)
        popupWindow.width = CommonUtil.dpToPx(context!!, 196)
        popupWindow.setAdapter(adapter)
        popupWindow.anchorView = headerClose
        val popupBackground = popupWindow.background
        popupBackground!!.setColorFilter(Color.parseColor("#ebebeb"), PorterDuff.Mode.MULTIPLY)
        popupWindow.setOnItemClickListener { _, _, position, _ ->
            val item = adapter.getItem(position)
            val title = (item as ListPopupAdapter.ListData).title
            if (title != null) {
                if (title == getString(R.string.webview_new_winwdow)) {
                    sendGaEvent("상세보기", "웹뷰", "새 창 열기")
                    ClickLogManager.sendKeywordLog(context, "1306", null, null)
                    openExternalUrl(url)
                } else if (title == getString(R.string.webview_refresh)) {
                    sendGaEvent("상세보기", "웹뷰", "새로 고침")
                    ClickLogManager.sendKeywordLog(context, "1307", null, null)
                    if (webView != null) {
                        webView!!.reload()
                    }
                } else if (title == getString(R.string.actionbar_saw)) {
                    sendGaEvent("상세보기", "웹뷰", "내가 본 상품")
                    ClickLogManager.sendKeywordLog(context, "1305", null, null)
                    showSeenList()
                } else if (title == getString(R.string.share)) {
                    ClickLogManager.sendKeywordLog(context, "1304", "S", null)
                    shareDeal()
                }
            }
            popupWindow.dismiss()
        }
        popupWindow.show()
    }

    fun applyIntentState(intent: Intent?) {
        // A missing sid means the shop rules and connected shop were never loaded, so the whole
        // setup re-runs. A missing url only needs the load itself.
        if (isSidEmpty) {
            isSidEmpty = false
            isUrlEmpty = false
            initWebviewForIntent(intent)
        } else if (isUrlEmpty) {
            loadIntentUrl(intent)
            isUrlEmpty = false
        }
    }

    override fun next() {
        // Schedules only the head of the queue. The next step is scheduled when the page reports
        // back through setResult, not when this step runs.
        if (!isFinishing) {
            if (scriptQueue != null) {
                if (scriptQueue!!.size > 0) {
                    try {
                        val script = scriptQueue!![0]
                        scriptQueue!!.removeAt(0)
                        if (scriptHandler == null) {
                            scriptHandler = object : Handler(Looper.getMainLooper()) {
                                override fun handleMessage(msg: Message) {
                                    // A script is injected as a "javascript:" URL after its delay,
                                    // unless a timeout happened in the meantime.
                                    if (!isTimedOut && msg.obj is Script) {
                                        webView!!.loadUrl("javascript:" + (msg.obj as Script).script)
                                    }
                                }
                            }
                        }
                        val message = Message()
                        message.what = scriptMessageWhat
                        message.obj = script
                        scriptHandler!!.sendMessageDelayed(message, script.delay)
                    } catch (e: IndexOutOfBoundsException) {
                    }
                }
            }
        }
    }

    fun hideSeenList() {
        (seenList!!.parent as View).clearAnimation()
        val animation = AnimationUtils.loadAnimation(this, R.anim.anim_slide_out_right_300)
        // The panel stays visible during the slide-out and becomes GONE only when the animation
        // ends.
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                seenListLayout!!.visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animation) {
                seenListLayout!!.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        (seenList!!.parent as View).animation = animation
    }

    fun initWebviewForIntent(intent: Intent?) {
        // With shop connection enabled and sid set, this loads the shop's URL rules, requests the
        // encode key and finds the connected shop. Every path then clears isLoadBlocked and loads.
        if (GlobalPreference.isShopConnectEnabled() && !TextUtils.isEmpty(sid)) {
            val shopId = CommonUtil.getShopId(this, sid)
            typeUrlList = ScriptUrlDatabaseHelper.getScriptUrls(this, shopId)
            CommonDataManager.getInstance().requestEncodeKey(this, null)
            purchaseShop = PurchaseShopHelper.getActiveShopByChildSid(this, sid!!)
            if (purchaseShop != null) {
                if (!TextUtils.isEmpty(purchaseShop!!.shop_id)) {
                    isLoadBlocked = false
                    purchaseShop!!.shop_id
                    loadIntentUrl(intent)
                    return
                }
            }
            isLoadBlocked = false
            loadIntentUrl(intent)
        } else {
            isLoadBlocked = false
            loadIntentUrl(intent)
        }
    }

    override fun onBackPressed() {
        // Back closes the seen panel first, then a web view popup, then steps back in history, and
        // only then finishes with a slide-out.
        if (seenListLayout != null) {
            if (seenListLayout!!.visibility == View.VISIBLE) {
                hideSeenList()
                return
            }
        }
        if (webView!!.isShowPopupContainer) {
            webView!!.closePopupWindow()
        } else if (webView!!.canGoBack()) {
            webView!!.goBack()
        } else {
            finish()
            releaseMessageHandler()
            overridePendingTransition(0, R.anim.anim_slide_out_right)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnAddress -> {
                if (addressEdit != null) {
                    // The typed address becomes the current url, so later loads and new-window use
                    // it.
                    url = addressEdit!!.text.toString()
                    webView!!.loadUrl(url!!)
                }
            }

            R.id.layout_seen_list -> {
                if (seenListLayout!!.visibility == View.VISIBLE) {
                    hideSeenList()
                }
            }

            R.id.rl_header_close -> {
                GlobalPreference.setWebviewClosed(true)
                setClosedByUser(true)
                sendGaEvent("상세보기", "웹뷰", "웹뷰 닫기")
                releaseMessageHandler()
                finish()
                overridePendingTransition(0, R.anim.anim_slide_out_right)
            }

            R.id.rl_header_favor -> {
                // Only works when product detail exists. A favored deal is removed. A sold-out
                // deal cannot be added and shows a toast.
                val dealInfo = productDealInfo ?: return
                if (dealInfo.interestyn == 1) {
                    removeInterest(did)
                } else if (productDealInfo!!.soldoutyn == 1) {
                    ToastUtil.showGlobalResMessage(R.string.mdpick_jjim_soldout)
                } else {
                    requestInterest(did)
                }
            }

            // The more button closes the seen panel first and then opens the slide or the full
            // menu.
            R.id.rl_header_more -> {
                if (seenListLayout!!.visibility == View.VISIBLE) {
                    hideSeenList()
                }
                if (isSlide) {
                    ClickLogManager.sendKeywordLog(context, "1303", null, null)
                    showPopupMenu()
                } else {
                    showOptionsMenu()
                }
            }

            R.id.rl_header_share -> {
                if (isSlide) {
                    ClickLogManager.sendKeywordLog(context, "1304", "S", null)
                }
                shareDeal()
            }

            else -> {}
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Asks for portrait; the override of setRequestedOrientation below skips this request on
        // SDK 26.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        overridePendingTransition(R.anim.anim_slide_in_left, 0)
        // The "show_when_locked" extra lets the page appear over the lock screen and dismiss the
        // keyguard.
        if (intent != null && intent.getBooleanExtra("show_when_locked", false)) {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            )
        }
        setContentView(R.layout.activity_new_outside)
        context = this
        helper = ContextHelper(this)
        handlerDelay = GlobalPreference.getWebviewDelay()
        seenMsgText = findViewById<View>(R.id.tv_seen_msg) as TextView
        addressBarLayout = findViewById<View>(R.id.containerAddressBar2) as LinearLayout
        addressEdit = findViewById<View>(R.id.etAddress) as EditText
        addressButton = findViewById<View>(R.id.btnAddress) as Button
        addressButton!!.setOnClickListener(this)
        addressBarLayout!!.visibility = View.GONE
        seenListLayout = findViewById<View>(R.id.layout_seen_list) as RelativeLayout
        seenListLayout!!.setOnClickListener(this)
        seenList = findViewById<View>(R.id.list) as RecyclerView
        // The adapter is created here so the onResponse branch in requestSeenProducts normally
        // only sets deals.
        seenAdapter = SeenDealAdapter(this)
        seenList!!.layoutManager = LinearLayoutManager(context)
        seenList!!.adapter = seenAdapter
        progressView = findViewById<View>(R.id.img_logo) as CoochaProgressView?
        if (savedInstanceState != null) {
            (context as BaseActivity).logEvent("앱 실행", "웹뷰에서 재실행", "페이지 진입")
        }
        if (intent == null) {
            finish()
            return
        }
        // The loading views must exist before parseIntent, which shows or hides them and passes
        // them to OutsideHandler.
        loadingLayout = findViewById<View>(R.id.llLoadingLayout) as LinearLayout
        loadingOutside = findViewById<View>(R.id.llLoadingOutside) as RelativeLayout
        initViews()
        parseIntent(intent)
        // Launchers are registered during onCreate, before the activity starts, which
        // registerForActivityResult requires.
        registerLaunchers()
        if (!isOutsideCall) {
            if (seenAdapter != null) {
                if (seenAdapter!!.getDealCount() == 0) {
                    requestSeenProducts("ALL")
                }
            } else {
                requestSeenProducts("ALL")
            }
        }
        // Product and outside entries check the overseas hint; mall deals skip it.
        if (!isMallDeal) {
            setupOverseasHint()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    public override fun onDestroy() {
        if (webView != null) {
            (webView!!.parent as ViewGroup).removeView(webView)
            webView!!.removeAllViews()
            webView!!.destroy()
            releaseMessageHandler()
        }
        if (loginDialog != null) {
            if (loginDialog!!.isShowing) {
                loginDialog!!.dismiss()
            }
        }
        loginDialog = null
        OutletManager.clear()
        super.onDestroy()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        if (shareDialog != null) {
            if (shareDialog!!.isShowing) {
                shareDialog!!.dismiss()
                shareDialog = null
            }
        }
        var menuPosition = position
        // The mall share menu lacks index 1, so positions above 0 shift up by one. For example,
        // the third mall entry at position 2 becomes 3, which gives link type "M".
        if (isMallDeal && menuPosition > 0) {
            menuPosition++
        }
        LogUtil.log(" onItemClick : position = $menuPosition")
        val linkType: String
        when (menuPosition) {
            0 -> {
                Toast.makeText(this, "복사 완료! 친구에게 공유해주세요!", Toast.LENGTH_SHORT).show()
                sendGaEvent("상세보기", "웹뷰", "공유하기(클립보드에 복사)")
                linkType = "C"
            }

            1 -> {
                sendGaEvent("상세보기", "웹뷰", "공유하기(카카오톡)")
                linkType = "K"
            }

            2 -> {
                sendGaEvent("상세보기", "웹뷰", "공유하기(트위터)")
                linkType = "T"
            }

            3 -> {
                sendGaEvent("상세보기", "웹뷰", "공유하기(SMS)")
                linkType = "M"
            }

            else -> linkType = ""
        }
        if (isSlide) {
            ClickLogManager.sendKeywordLog(context, "1304", linkType, null)
        }
        val logData = ClickShopData("1344", null)
        logData.s_cid = linkType
        ClickLogManager.sendClickShopData(this, logData)
        // Requires non-null did and sid, so sharing from an entry without them throws. dcPrice may
        // be null.
        shareHelper = ShareHelper(this, did!!, sid!!, dcPrice)
        CommonUtil.getAppVersionName()
        if (isSlide) {
            // The slide path appends the market parameter through CommonUtil.appendQueryParams;
            // the product path concatenates "&av_market_cg_cid=G" directly onto cou_web_url.
            val couWebUrl = CommonUtil.appendQueryParams(productDealInfo!!.cou_web_url!!, "av_market_cg_cid=G")
            shareHelper!!.shareByType(
                menuPosition,
                productDealInfo!!.dealname ?: "",
                productDealInfo!!.nm_price,
                productDealInfo!!.dc_price,
                productDealInfo!!.dc_ratio,
                couWebUrl,
                imageUrl,
                productDealInfo!!.dealmemo
            )
        } else if (isMallDeal) {
            shareHelper!!.shareByType(menuPosition, dealName!!, 0L, 0L, 0, url!!, imageUrl, null, true)
        } else {
            shareHelper!!.shareByType(
                menuPosition,
                productDealInfo!!.dealname ?: "",
                productDealInfo!!.nm_price,
                productDealInfo!!.dc_price,
                productDealInfo!!.dc_ratio,
                productDealInfo!!.cou_web_url + "&av_market_cg_cid=G",
                imageUrl,
                productDealInfo!!.dealmemo
            )
        }
        // The shifted position is stored and passed to the next share dialog as its selected
        // position.
        selectedPosition = menuPosition
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // An Intent carrying this flag does not disturb the current page.
        if (intent.getBooleanExtra("key_coocha_slide_webview_is_show", false)) {
            return
        }
        intent.getStringExtra("type")
        // An Intent that is neither a VIEW nor an all-close request restarts the screen: this
        // instance finishes and a fresh one starts with the Intent.
        if (Intent.ACTION_VIEW != intent.action && !intent.getBooleanExtra("webview_all_close", false)) {
            finish()
            startActivity(intent)
            return
        }
        // A VIEW with data while the views exist loads directly, with "coochawebview" in the URI
        // replaced by "http", without resetting the deal state.
        if (containerAddressBar != null && webView != null && Intent.ACTION_VIEW == intent.action
            && intent.data != null
        ) {
            val dataString = intent.dataString
            if (dataString != null && dataString.contains("coochawebview")) {
                intent.data = Uri.parse(Regex("coochawebview").replace(dataString, "http"))
            }
            webView!!.visibility = View.VISIBLE
            updateSeenMessage()
            url = intent.data.toString()
            loadUrlWithAdId(false)
            return
        }
        // The state is reset before either closing or re-parsing, so the new entry starts from
        // clean fields.
        resetExtras()
        resetState()
        if (intent.getBooleanExtra("webview_all_close", false)) {
            finish()
            overridePendingTransition(0, R.anim.anim_slide_out_right)
            return
        }
        parseIntent(intent)
    }

    public override fun onPause() {
        super.onPause()
    }

    public override fun onResume() {
        super.onResume()
        if (webView != null) {
            // The web view is asked to clear its market URL, and login cookies are re-synced on
            // every resume.
            webView!!.clearMarKetUrl()
        }
        syncLoginCookies()
        if (webView!!.coochaWebViewClient != null) {
            // A pending ISP intent stored by the web view client is handled once after returning
            // and then cleared.
            if (webView!!.coochaWebViewClient!!.ispIntent != null) {
                webView!!.coochaWebViewClient!!.loadIntent(webView!!.coochaWebViewClient!!.ispIntent, webView!!)
                webView!!.coochaWebViewClient!!.ispIntent = null
            }
        }
    }

    fun registerLaunchers() {
        shopLoginLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                purchaseShop = PurchaseShopHelper.getActiveShopByChildSid(this, sid!!)
                if (purchaseShop != null) {
                    if (!TextUtils.isEmpty(purchaseShop!!.shop_id)) {
                        removeLoginTypes()
                        if (purchaseShop!!.isRedirectAfterLogin && !TextUtils.isEmpty(redirectUrl)) {
                            webView!!.loadUrl(redirectUrl!!)
                        } else {
                            webView!!.reload()
                        }
                    }
                }
            } else {
                webView!!.reload()
            }
        }
        likeProductLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == 1) {
                val intent = Intent(this, LikeProductActivity::class.java)
                intent.putExtra("move_seen_product", 1)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
                finish()
            }
        }
    }

    fun setupOverseasHint() {
        val overseasSids = CommonDataManager.getInstance().couponList
        overseasHintLayout = findViewById<View>(R.id.rl_overseas_hint) as RelativeLayout?
        overseasMsgLayout = findViewById<View>(R.id.rl_overseas_msg) as RelativeLayout?
        overseasMsgText = findViewById<View>(R.id.tv_overseas_msg) as TextView?
        overseasIcon = findViewById<View>(R.id.ivOverseas) as ImageView?
        if (overseasSids.contains(sid)) {
            if (overseasIcon != null) {
                overseasIcon!!.visibility = View.VISIBLE
            }
            if (overseasIcon != null) {
                overseasIcon!!.setOnClickListener {
                    if (overseasHintLayout != null && overseasHintLayout!!.visibility == View.VISIBLE) {
                        if (overseasHintLayout != null) {
                            overseasHintLayout!!.visibility = View.GONE
                        }
                    } else {
                        if (overseasHintLayout != null) {
                            overseasHintLayout!!.visibility = View.VISIBLE
                        }
                    }
                }
            }
            if (overseasHintLayout != null) {
                overseasHintLayout!!.setOnClickListener {
                    if (overseasHintLayout != null) {
                        overseasHintLayout!!.visibility = View.GONE
                    }
                }
            }
            if (overseasMsgText != null) {
                overseasMsgText!!.text = Html.fromHtml(getString(R.string.outside_5))
            }
        } else {
            if (overseasIcon != null) {
                overseasIcon!!.visibility = View.GONE
            }
        }
    }

    override fun sendOutLink(link: String?) {
        // Null or empty links are ignored. The link opens in a new task, and failures are logged
        // rather than thrown.
        if (!(link == null || link.length == 0)) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (e: Exception) {
                LogUtil.log("sendOutLink Exception link = $link")
                LogUtil.error(e)
            }
        }
    }

    override fun sendResult() {
        // Each result sends the buy amount; see isRequestEnabled for when later results stop
        // sending.
        if (isRequestEnabled) {
            requestBuyAmount()
            if (typeUrlList != null) {
                if (typeUrlList!!.size > 0) {
                    val typeUrl = TypeUrl("", 300, "")
                    if (!typeUrlList!!.contains(typeUrl)) {
                        isRequestEnabled = false
                    }
                }
            }
        }
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // Orientation requests are ignored on SDK 26 (Android 8.0), so the portrait lock in
        // onCreate does not apply there.
        if (Build.VERSION.SDK_INT != 26) {
            super.setRequestedOrientation(requestedOrientation)
        }
    }

    override fun setResult(result: String?) {
        if (!TextUtils.isEmpty(result)) {
            // A non-empty result is parsed into buyAmount, and the next queued script is scheduled
            // either way.
            buyAmount = ScriptUtil.parseResult(result!!)
        }
        next()
    }

    override fun startAppLogin() {
        // Opens login only when no member id is stored.
        if (!isFinishing && TextUtils.isEmpty(GlobalPreference.getMid())) {
            val intent = Intent(this, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
        }
    }

    override fun success() {
        runOnUiThread {
            if (isFinishing) {
                return@runOnUiThread
            }
            // Success clears the login state, resets a non-zero shop connect state to 0 in
            // storage, and reports the shop name.
            autoLoginRunning = false
            isWaitingResponse = false
            LoadingDialog.dismissCurrent()
            ScriptTimer.cancel()
            if (purchaseShop != null) {
                if (purchaseShop!!.shop_connect_state != 0) {
                    purchaseShop!!.shop_connect_state = 0
                    PurchaseShopHelper.updateShop(this, purchaseShop!!, true)
                }
                ToastUtil.showMessage(this, getString(R.string.msg_toast_auto_login_success, purchaseShop!!.shop_name))
                if (!TextUtils.isEmpty(purchaseShop!!.shop_name)) {
                    val label = String.format("[%s] 자동로그인", purchaseShop!!.shop_name)
                    sendGaEvent("상세보기", "웹뷰", label)
                }
            }
            // Re-runs handleUrl on the current page so other matching types can start. The login
            // type was already marked handled in handleUrl, so it does not start again.
            val currentUrl = webView!!.url
            handleUrl(currentUrl ?: "")
        }
    }

    override fun timeout() {
        // A timer that fires after the verdict does nothing. Otherwise isTimedOut stops queued
        // scripts and error -8 is reported.
        if (isWaitingResponse) {
            isTimedOut = true
            error(-8)
        }
    }

    fun initViews() {
        containerAddressBar = findViewById(R.id.containerAddressBar)
        addressText = findViewById<View>(R.id.tvAddressBar) as TextView
        headerShare = findViewById<View>(R.id.rl_header_share) as RelativeLayout
        headerFavor = findViewById<View>(R.id.rl_header_favor) as RelativeLayout
        headerClose = findViewById<View>(R.id.rl_header_close) as RelativeLayout
        headerMore = findViewById<View>(R.id.rl_header_more) as RelativeLayout
        headerShare!!.setOnClickListener(this)
        headerFavor!!.setOnClickListener(this)
        headerClose!!.setOnClickListener(this)
        headerMore!!.setOnClickListener(this)
        // Share is hidden for outside, no-product, shop and review entries, unless the entry is a
        // mall deal.
        if (!isMallDeal && (isOutsideCall || isNoProduct || isPurchaseShop || isReview)) {
            headerShare!!.visibility = View.GONE
        } else {
            headerShare!!.visibility = View.VISIBLE
        }
        progressBar = findViewById<View>(R.id.pbAddress) as ProgressBar
        webView = findViewById<View>(R.id.webviewOutside) as CustomWebView
        webView!!.setOnProgressChangedListener(this)
        webView!!.setOnUrlChangedListener(this)
        webView!!.settings.cacheMode = WebSettings.LOAD_DEFAULT
        var list: ArrayList<WebviewSchemaVo.WebviewSchemaData>? = null
        if (webviewSchema != null) {
            list = webviewSchema!!.webview_schema_list
        }
        schemaList = list
        if (list != null) {
            webView!!.setSchemaDataList(schemaList)
        }
        if (sid != null) {
            webView!!.sid = sid
            // Only two sid values switch the encoding to euc-kr here; parseIntent then applies its
            // own check with three values.
            if (!sid!!.equals("WEMAKEPRICE", ignoreCase = true) && !sid!!.equals("ticketmonster", ignoreCase = true)) {
                webView!!.settings.defaultTextEncodingName = "utf-8"
            } else {
                webView!!.settings.defaultTextEncodingName = "euc-kr"
            }
        } else {
            webView!!.settings.defaultTextEncodingName = "utf-8"
        }
    }

    fun isHandledType(type: Int): Boolean {
        var handled = false
        // Order-sheet types are never treated as handled, so their scripts can run again on each
        // matching page.
        if (!TypeUrl.isOrderSheet(type)) {
            if (handledTypes != null) {
                if (handledTypes!!.contains(type)) {
                    handled = true
                }
            }
        }
        return handled
    }

    /** True while an auto-login script waits for the page's answer (its alerts go to checkCompare). */
    fun isScriptPending(): Boolean = isWaitingResponse

    fun isIspNotice(): Boolean {
        return ispNotice
    }

    fun loadIntentUrl(intent: Intent?) {
        // A VIEW Intent's data replaces url, with "coochawebview" changed to "http". Otherwise a
        // non-empty stored url is loaded.
        if (intent != null && Intent.ACTION_VIEW == intent.action) {
            if (intent.data != null) {
                val dataString = intent.dataString
                if (dataString != null && dataString.contains("coochawebview")) {
                    intent.data = Uri.parse(dataString.replace("coochawebview", "http"))
                }
                url = intent.data.toString()
                loadUrlWithAdId(true)
            }
        } else if (!TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(null)) {
                webView!!.setFirstUrl(null)
                loadUrlWithAdId(false)
                isFirstPush = false
            } else {
                loadUrlWithAdId(true)
            }
        }
    }

    fun runSuccessScripts(step: Int, scripts: ArrayList<Script>?, matched: Boolean) {
        // Step 0 succeeds only when matched and no success scripts are configured; any other case
        // fails. Step 1 queues the success scripts when matched. Other steps do nothing.
        if (step != 0) {
            if (step == 1 && matched && scripts != null && scripts.size > 0) {
                scriptQueue!!.addAll(scripts)
                next()
            }
        } else if (matched && (scripts == null || scripts.size == 0)) {
            success()
        } else {
            notifyFailure()
        }
    }

    override fun setIsBankbook(isBankbook: Boolean) {}

    companion object {
        /**
         * Runs once after handlerDelay for each parse. It logs the visit by entry type, hands the
         * click data to the web view, and then hides loading and shows the page.
         */
        class OutsideHandler(activity: NewOutsideActivity) : Handler(activity.mainLooper) {
            private val activity: NewOutsideActivity = activity

            override fun handleMessage(msg: Message) {
                if (!activity.isFinishing) {
                    if (activity.isOutsideCall) {
                        activity.sendGaEvent("샵포털 외부 유입", null, null)
                    } else if (!activity.isPurchaseShop) {
                        // Every non-shop visit logs a purchase event with a fresh random UUID.
                        // Product entries also send the product log and check the roulette.
                        val uuid = UUID.randomUUID().toString()
                        activity.logPurchaseEvent(uuid, activity.dealName, activity.sdid, activity.cid)
                        if (!activity.isNoProduct) {
                            ClickLogManager.sendProductLog(
                                activity,
                                activity.did,
                                activity.rank,
                                activity.getScid(),
                                activity.clickedCid,
                                activity.dpid,
                                activity.aid,
                                activity.keyword,
                                activity.getShopSid(),
                                activity.getPushId(),
                                activity.oid,
                                activity.comparePriceYn,
                                activity.displayType.toString(),
                                activity.accountId,
                                activity.bannerId,
                                activity.biddNo,
                                activity.alid,
                                activity.getPushType(),
                                activity.brandKey,
                                activity.deliveryTypeCode,
                                null,
                                activity.referrerDid
                            )
                            RouletteManager.checkRoulette(activity)
                        }
                    }
                    val clickData = ClickShopData(
                        activity.clickScid,
                        activity.getScid(),
                        activity.clickedCid,
                        activity.getShopSid(),
                        activity.aid,
                        null,
                        null,
                        null,
                        null,
                        activity.keyword,
                        activity.did,
                        activity.dpid,
                        null
                    )
                    activity.webView!!.setClickLogData(clickData)
                    activity.loadingLayout!!.visibility = View.GONE
                    activity.webView!!.visibility = View.VISIBLE
                    activity.updateSeenMessage()
                }
            }
        }
    }
}
