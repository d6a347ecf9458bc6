/*
 * Base screen that carries push and deep-link tracking ids from the intent that opened it into
 * every screen it opens, and sets up the shared toolbar, progress dialog, like animation and
 * screen logging. onCreate obtains the Crashlytics and analytics instances, logs the screen,
 * creates the progress dialog and then reads the tracking ids. The overridden startActivity
 * methods and launchWithTrackingExtras add those ids to any outgoing intent that lacks them. The
 * routing helpers send a sid to the endpoint and parse the reply into a WebviewSchemaVo. That
 * result, or a failed request, decides whether NewOutsideActivity, OutsideActivity,
 * ProductDetailActivity or AppToAppActivity opens, and SendLogTask then reports push clicks on a
 * background thread.
 */
package com.calsaren.base

import com.calsaren.activity.NewStyleShopDetailActivity
import com.calsaren.activity.ProductFragmentActivity
import com.calsaren.activity.SearchResultActivity
import com.calsaren.activity.AppToAppActivity
import com.calsaren.activity.NewOutsideActivity
import com.calsaren.activity.OutsideActivity
import com.calsaren.activity.ProductDetailActivity
import android.animation.Animator
import android.app.ActivityManager
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.Process
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.CalsaRen.R
import com.airbnb.lottie.LottieAnimationView
import com.android.volley.VolleyError
import com.calsaren.bean.AppToAppItem
import com.calsaren.bean.WebviewSchemaVo
import com.calsaren.global.GlobalApplication
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.RequestManager2
import com.calsaren.util.Analytics
import com.calsaren.util.CouponUtils
import com.calsaren.util.GsonUtil
import com.calsaren.util.Logger
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URISyntaxException
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * Subclasses must call super.onCreate before any logging method, and every layout they set must
 * contain a Toolbar with id toolbar.
 */
abstract class BaseActivity : AppCompatActivity() {

    companion object

    /**
     * Created in onCreate and nulled by onDestroy or finish; show and hide check for null, so
     * after either of those they do nothing.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * True from onPause until the next onResume.
     */
    open var isPaused: Boolean = false
    /**
     * Follows the show and hide calls even when no dialog exists or the activity is finishing, so
     * it records intent rather than what is on screen.
     */
    var isLoading: Boolean = false

    /**
     * dpid, pmsgid, alid and recobellPushType are copied into outgoing intents by startActivity
     * and launchWithTrackingExtras only when the intent does not already carry that key.
     */
    var dpid: String? = null
        set(value) {
            field = value
        }
    var pmsgid: String? = null
        set(value) {
            field = value
        }
    var alid: String? = null
        set(value) {
            field = value
        }
    var recobellPushType: String? = null
        set(value) {
            field = value
        }

    /**
     * Read from the key_coocha_* extras by readIntentExtras.
     */
    var coochaPushCode: String? = null
    var coochaPushType: String? = null
    var coochaSvcId: String? = null

    /**
     * Class name of the screen that started this one, because every outgoing intent is stamped
     * with the sender's class name under key_request_activity.
     */
    var requestActivity: String? = null
        private set

    /**
     * Unlike the four tracking ids, this value is written into every outgoing intent whenever it
     * is non-null, replacing any value already there.
     */
    var floatingBannerId: String? = null

    private var analytics: FirebaseAnalytics? = null

    /**
     * Assigned in onCreate before logCurrentScreen runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mCrashlytics: FirebaseCrashlytics

    /**
     * Set by each setContentView override.
     */
    var toolbar: Toolbar? = null
        private set
    /**
     * Null when the layout has no appbar view or that view is not an AppBarLayout, because of the
     * safe cast; expandAppBar then does nothing.
     */
    var appBarLayout: AppBarLayout? = null
        private set

    /**
     * Looked up on the first playLikeAnimation call, not in onCreate.
     */
    private var lottieView: LottieAnimationView? = null

    /**
     * Used by launchWithLauncher; if it is never assigned, that call launches nothing.
     */
    var launcher: ActivityResultLauncher<Intent>? = null

    /**
     * Finds the view and attaches its end and cancel listener only once, returns if the layout has
     * no lt_img, then restarts the like animation from the beginning.
     */
    fun playLikeAnimation() {
        if (lottieView == null) {
            lottieView = findViewById(R.id.lt_img)
            // Both ending and cancelling hide the view, so it never stays visible on its last
            // frame.
            lottieView?.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {
                    hideLottieAnimation(false)
                }

                override fun onAnimationEnd(animation: Animator) {
                    hideLottieAnimation(false)
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        }
        if (lottieView == null) {
            return
        }
        // A second tap during playback hides and cancels the running animation first, so the new
        // play starts from frame zero. The cancel triggers onAnimationCancel, whose hide call
        // finds the view already gone and does nothing.
        if (lottieView!!.isAnimating) {
            hideLottieAnimation(false)
        }
        lottieView!!.setAnimation(R.raw.like_center)
        lottieView!!.visibility = View.VISIBLE
        lottieView!!.playAnimation()
    }

    /**
     * The dialog is cancellable, so the back key can close it; only hideProgressDialog sets
     * isLoading back to false.
     */
    fun showProgressDialog() {
        isLoading = true
        if (progressDialog != null && !isFinishing) {
            progressDialog!!.setCancelable(true)
            progressDialog!!.show()
        }
    }

    /**
     * Uses hide rather than dismiss, so the same dialog instance can be shown again; it is
     * dismissed only in onDestroy or finish.
     */
    fun hideProgressDialog() {
        isLoading = false
        if (progressDialog != null && !this.isFinishing) {
            if (progressDialog!!.isShowing)
                progressDialog!!.hide()
        }
    }

    /**
     * Uses the runtime class, so each subclass logs its own fully qualified name unless it
     * overrides this.
     */
    protected open fun logCurrentScreen() = logScreen(this::class.java.name)

    /**
     * Writes a Crashlytics breadcrumb and then sends the analytics screen event; a null name is
     * formatted as the text null.
     */
    protected fun logScreen(screenName: String?) {
        val message = String.format("Screen: %s", screenName)
        mCrashlytics.log(message)
        Analytics.sendScreenEvent(this, screenName)
    }

    /**
     * For example, ("home", "click", "banner") leaves the breadcrumb "Event: home > click >
     * banner" before the analytics event is sent.
     */
    fun logEvent(category: String?, action: String?, label: String?) {
        val message = String.format("Event: %s > %s > %s", category, action, label)
        mCrashlytics.log(message)
        Analytics.sendGaEvent(this, category, action, label)
    }

    /**
     * Price, quantity and currency are fixed at 18.0, 1 and KRW for every call; only the four
     * string arguments vary.
     */
    protected fun logPurchaseEvent(transactionId: String?, dealName: String?, sku: String?, category: String?) {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.TRANSACTION_ID, transactionId)
            putString("deal_name", dealName)
            putString("sku", sku)
            putString("category", category)
            putDouble(FirebaseAnalytics.Param.PRICE, 18.0)
            putLong(FirebaseAnalytics.Param.QUANTITY, 1)
            putString("currency_code", "KRW")
        }
        Analytics.sendPurchaseEvent(this, bundle)
    }

    /**
     * Dismisses the dialog before super.onDestroy so no dialog window outlives the activity, then
     * hides and pauses the like animation.
     */
    override fun onDestroy() {
        progressDialog?.apply {
            dismiss()
            progressDialog = null
        }

        hideLottieAnimation(true)

        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Read by subclasses to skip UI work while the screen is not in the foreground.
        isPaused = true
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
    }

    /**
     * Looks for this process's pid among the running app processes. It returns null for a null
     * context, a null process list or no match.
     */
    protected fun findProcessName(context: Context?): String? {
        if (context == null) return null
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        if (activityManager.runningAppProcesses != null) {
            for (procInfo in activityManager.runningAppProcesses) {
                if (procInfo.pid == Process.myPid()) {
                    return procInfo.processName
                }
            }
        }
        return null
    }

    /**
     * Opens NewOutsideActivity when CouponUtils.isWebViewEnabled accepts vo, including a null vo
     * on the error path, and otherwise OutsideActivity. The caller's extras go in first, so the
     * webview_data and tracking keys written after them replace any same-named keys.
     */
    protected fun startWebViewSchema(vo: WebviewSchemaVo?, finishCurrent: Boolean, extras: Bundle?) {
        val intent = if (CouponUtils.isWebViewEnabled(applicationContext, vo)) {
            val tempIntent = Intent(this, NewOutsideActivity::class.java)
            if (vo?.isp_notice_yn == true) {
                tempIntent.putExtra("isp_notice_yn", true)
            }
            tempIntent
        }
        else {
            Intent(this, OutsideActivity::class.java)
        }
        intent.putExtras(extras)
        intent.putExtra("webview_data", vo)
        intent.putExtra("dpid", dpid)
        intent.putExtra("pmsgid", pmsgid)
        intent.putExtra("alid", alid)
        intent.putExtra("recobell_push_type", recobellPushType)
        // finish runs before startActivity, yet the new screen still opens, because finishing only
        // schedules this activity's removal.
        if (finishCurrent) {
            finish()
        }
        startActivity(intent)
    }

    /**
     * Dismisses the dialog only while not already finishing; because isFinishing also covers
     * destroyed, this skips a dialog that onDestroy has already handled.
     */
    override fun finish() {
        progressDialog?.apply {
            if (!isFinishing) {
                dismiss()
                progressDialog = null
            }
        }
        super.finish()
    }

    /**
     * Also true after destruction, so the dialog helpers and the network callbacks that check it
     * treat a destroyed screen like a finishing one.
     */
    override fun isFinishing(): Boolean {
        return super.isFinishing() || isDestroyed
    }


    /**
     * The order matters: mCrashlytics must exist before logCurrentScreen, and the tracking ids are
     * read last, after the dialog is built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCrashlytics = FirebaseCrashlytics.getInstance()
        analytics = FirebaseAnalytics.getInstance(this)

        logCurrentScreen()

        // From Android P, a WebView used in a process other than the main one needs its own data
        // directory suffix. setDataDirectorySuffix throws IllegalStateException once WebView has
        // been initialised in the process, and that case is ignored here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = findProcessName(this) ?: ""
            if (packageName != processName) {
                try {
                    WebView.setDataDirectorySuffix(processName)
                } catch (e: IllegalStateException) {

                }

            }
        }

        // Until this runs, showProgressDialog and hideProgressDialog find a null dialog and do
        // nothing.
        progressDialog = ProgressDialog(this)
        progressDialog!!.setMessage("Loading...")

        // Code that loads classes through the main thread's context class loader then resolves
        // them with the app's own loader.
        Thread.currentThread().contextClassLoader = this.javaClass.classLoader
        readIntentExtras()
    }

    /**
     * Overwrites all nine tracking fields. A key missing from the intent resets its field to null.
     * A push's own intent names its message id msgTag.
     */
    protected fun readIntentExtras() {
        // Reads whatever getIntent currently returns, so a later call re-reads an intent replaced
        // with setIntent.
        intent?.also { intent ->
            dpid = intent.getStringExtra("dpid")
            pmsgid = intent.getStringExtra("pmsgid") ?: intent.getStringExtra("msgTag")
            alid = intent.getStringExtra("alid")
            floatingBannerId = intent.getStringExtra("floating_banner_id")
            recobellPushType = intent.getStringExtra("recobell_push_type")
            coochaPushCode = intent.getStringExtra("key_coocha_push_code")
            coochaPushType = intent.getStringExtra("key_coocha_push_type")
            coochaSvcId = intent.getStringExtra("key_coocha_svc_id")
            requestActivity = intent.getStringExtra("key_request_activity")
        }
    }


    /**
     * Carries banner_id, and passes no recobell_push_type or referrer_did of its own. The
     * startActivity override still adds recobell_push_type because the key is absent; cid and rank
     * are always empty strings.
     */
    protected fun startOutsideActivityWithBanner(did: String?, vo: WebviewSchemaVo?, url: String?, section: String?, category: String?, bannerDid: String?) {
        val intent = Intent(this, OutsideActivity::class.java)
                .putExtra("did", did)
                .putExtra("cid", "")
                .putExtra("click_scid", section)
                .putExtra("bill_scid", category)
                .putExtra("rank", "")
                .putExtra("dpid", dpid)
                .putExtra("pmsgid", pmsgid)
                .putExtra("alid", alid)
                .putExtra("url", url)
                .putExtra("webview_data", vo)
                .putExtra("banner_id", bannerDid)
        startActivity(intent)
    }

    /**
     * section becomes click_scid and category becomes bill_scid; the tracking ids are written
     * explicitly, so the startActivity override keeps them as given.
     */
    protected fun startOutsideActivity(did: String?, vo: WebviewSchemaVo?, url: String?, section: String?, category: String?, fromWhere: String?) {
        val intent = Intent(this, OutsideActivity::class.java)
                .putExtra("did", did)
                .putExtra("cid", "")
                .putExtra("click_scid", section)
                .putExtra("bill_scid", category)
                .putExtra("rank", "")
                .putExtra("dpid", dpid)
                .putExtra("pmsgid", pmsgid)
                .putExtra("alid", alid)
                .putExtra("recobell_push_type", recobellPushType)
                .putExtra("url", url)
                .putExtra("webview_data", vo)
                .putExtra("referrer_did", fromWhere)
        startActivity(intent)
    }

    /**
     * Leaves click_scid null and sets bill_scid to "1100".
     */
    protected fun startOutsideActivityDefault(did: String?, vo: WebviewSchemaVo?, url: String?, fromWhere: String?) {
        startOutsideActivity(did, vo, url, null, "1100", fromWhere)
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a ProductDetailActivity already in the task: the screens
     * above it are cleared and it gets onNewIntent instead of a new instance being created.
     */
    protected fun startProductDetailActivityWithBanner(did: String?, type: String?, category: String?, bannerDid: String?) {
        val intent = Intent(this, ProductDetailActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("did", did)
                .putExtra("cid", "")
                .putExtra("click_scid", type)
                .putExtra("bill_scid", category)
                .putExtra("rank", "")
                .putExtra("dpid", dpid)
                .putExtra("pmsgid", pmsgid)
                .putExtra("alid", alid)
                .putExtra("banner_id", bannerDid)
        startActivity(intent)
    }

    /**
     * Same flags as the banner variant; by default click_scid is null and bill_scid is "1100", and
     * fromWhere travels as referrer_did.
     */
    protected fun startProductDetailActivity(did: String?,
                                             cid: String?,
                                             section: String? = null,
                                             category: String? = "1100",
                                             fromWhere: String? = null) {
        val intent = Intent(this, ProductDetailActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("did", did)
                .putExtra("cid", "")
                .putExtra("click_scid", section)
                .putExtra("bill_scid", category)
                .putExtra("rank", "")
                .putExtra("dpid", dpid)
                .putExtra("pmsgid", pmsgid)
                .putExtra("alid", alid)
                .putExtra("recobell_push_type", recobellPushType)
                .putExtra("referrer_did", fromWhere)
        startActivity(intent)
    }

    /**
     * Passes the same values as the defaults of startProductDetailActivity.
     */
    protected fun startProductDetailActivityDefault(did: String?, cid: String?, fromWhere: String?) {
        startProductDetailActivity(did, cid, null, "1100", fromWhere)
    }

    /**
     * isp_notice_yn is added only when the vo flag is true, so the target sees a missing key
     * rather than false; rank is "0" here but "" in the Outside variants.
     */
    protected fun startNewOutsideActivityWithBanner(did: String?, vo: WebviewSchemaVo?, section: String?, category: String?, bannerDid: String?) {
        val intent = Intent(this, NewOutsideActivity::class.java)
        if (vo?.isp_notice_yn == true) {
            intent.putExtra("isp_notice_yn", true)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("did", did)
                .putExtra("aid", "")
                .putExtra("click_scid", section)
                .putExtra("bill_scid", category)
                .putExtra("dpid", dpid)
                .putExtra("pmsgid", pmsgid)
                .putExtra("alid", alid)
                .putExtra("rank", "0")
                .putExtra("webview_data", vo)
                .putExtra("banner_id", bannerDid)
        startActivity(intent)
    }

    /**
     * Like the banner variant but with first_push, referrer_did and recobell_push_type instead of
     * banner_id.
     */
    protected fun startNewOutsideActivity(did: String?, vo: WebviewSchemaVo?, section: String?, category: String?, firstPush: Boolean, fromWhere: String?) {
        val intent = Intent(this, NewOutsideActivity::class.java)
        if (vo?.isp_notice_yn == true) {
            intent.putExtra("isp_notice_yn", true)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("did", did)
                .putExtra("aid", "")
                .putExtra("click_scid", section)
                .putExtra("bill_scid", category)
                .putExtra("dpid", dpid)
                .putExtra("pmsgid", pmsgid)
                .putExtra("alid", alid)
                .putExtra("recobell_push_type", recobellPushType)
                .putExtra("rank", "0")
                .putExtra("webview_data", vo)
                .putExtra("first_push", firstPush)
                .putExtra("referrer_did", fromWhere)
        startActivity(intent)
    }

    /**
     * Leaves click_scid null and sets bill_scid to "1100".
     */
    protected fun startNewOutsideActivityDefaultClick(did: String?, vo: WebviewSchemaVo?, firstPush: Boolean, fromWhere: String?) {
        startNewOutsideActivity(did, vo, null, "1100", firstPush, fromWhere)
    }

    /**
     * Resolves sid and opens a screen for a push. If the web view is enabled, NewOutsideActivity
     * opens. Otherwise OutsideActivity opens when url is non-null, or ProductDetailActivity when
     * url is null. targetType records "b" for the two outside screens and "c" for product detail.
     * When category and banner are both null, the Default variants set bill_scid to "1100".
     * Otherwise category fills click_scid and banner fills bill_scid; for example, category "A"
     * with a null banner gives click_scid "A" and a null bill_scid.
     */
    protected fun startWebViewSchemeForPush(did: String?, sid: String, productDetail: String?, category: String?, banner: String?, url: String?, pushcode: String?, pushtype: String?, svcid: String?, firstPush: Boolean, referrerDid: String? = null) {
        val params = HashMap<String, String>()
        params["sid"] = sid
        RequestManager2.sendRequest(ApiUrls.endpointUrl(), params, object : ApiResponse() {
            override fun onResponse(response: JSONObject) {
                // A reply that arrives after the user has left this screen opens nothing.
                if (isFinishing) return

                val vo = GsonUtil.fromJson(response, WebviewSchemaVo::class.java)
                // If the reply does not parse into a vo, no screen opens and no click log is sent.
                vo?.also {
                    var targetType = "b"
                    if (CouponUtils.isWebViewEnabled(applicationContext, vo)) {
                        if (category != null || banner != null) {
                            startNewOutsideActivity(did, vo, category, banner, firstPush, referrerDid)
                        }
                        else {
                            startNewOutsideActivityDefaultClick(did, vo, firstPush, referrerDid)
                        }
                    } else {
                        if (url != null) {
                            if (category != null || banner != null) {
                                startOutsideActivity(did, vo, url, category, banner, referrerDid)
                            } else {
                                startOutsideActivityDefault(did, vo, url, referrerDid)
                            }
                        } else {
                            targetType = "c"
                            if (category != null || banner != null) {
                                // productDetail is passed in the cid position of
                                // startProductDetailActivity.
                                startProductDetailActivity(did, productDetail, category, banner, referrerDid)
                            } else {
                                startProductDetailActivityDefault(did, productDetail, referrerDid)
                            }
                        }
                    }

                    // Logs only when productDetail is "1", pmsgid is set and the push type is "2",
                    // "3" or "4", or "1" with logging enabled. For example, type "1" with logging
                    // off sends nothing. Matching a literal also ensures recobellPushType is
                    // non-null for the !! below.
                    if (productDetail == "1" && pmsgid != null && ("2" == recobellPushType || "3" == recobellPushType || "4" == recobellPushType || ("1" == recobellPushType && GlobalSettings.isLoggingEnabled()))) {
                        SendLogTask(pmsgid!!, recobellPushType!!, targetType, pushcode, pushtype, svcid).execute()
                    }
                }
            }

            // Any request failure opens product detail and reports the click as type "c", under
            // the same conditions as on success.
            override fun onError(error: VolleyError) {
                if (category != null || banner != null) {
                    startProductDetailActivity(did, productDetail, category, banner, referrerDid)
                } else {
                    startProductDetailActivityDefault(did, productDetail, referrerDid)
                }

                if (productDetail == "1" && pmsgid != null && ("2" == recobellPushType || "3" == recobellPushType || "4" == recobellPushType || ("1" == recobellPushType && GlobalSettings.isLoggingEnabled()))) {
                    SendLogTask(pmsgid!!, recobellPushType!!, "c", pushcode, pushtype, svcid).execute()
                }
            }

        }, this)
    }


    /**
     * Runs only from setContentView after setSupportActionBar, which is why supportActionBar is
     * non-null here. The bar shows only for the three listed screen types. ProductFragmentActivity
     * and SearchResultActivity need layout_floating as a LinearLayout inside a RelativeLayout, and
     * its bottom margin is raised by 55dp.
     */
    private fun setupActionBar() {
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        if (this is ActionBarBaseActivity || this is ActionBarSubActivity || this is NewStyleShopDetailActivity) {
            supportActionBar!!.show()
        } else {
            supportActionBar!!.hide()
        }

        if (this is ProductFragmentActivity || this is SearchResultActivity) {
            val layoutFloating = findViewById<LinearLayout>(R.id.layout_floating)
            val params = layoutFloating.layoutParams as RelativeLayout.LayoutParams
            params.bottomMargin = CouponUtils.dpToPx(this, 55)
            layoutFloating.requestLayout()
        }
    }

    /**
     * Acts only while the view is visible, so repeated or re-entrant calls do nothing. With reset,
     * the animation is also paused, which onDestroy uses.
     */
    private fun hideLottieAnimation(reset: Boolean) {
        if (lottieView?.visibility == View.VISIBLE) {
            lottieView!!.visibility = View.GONE
            lottieView!!.cancelAnimation()

            if (reset) {
                lottieView!!.pauseAnimation()
            }
        }
    }

    /**
     * Expands with animation; it does nothing when the layout has no AppBarLayout.
     */
    fun expandAppBar() {
        appBarLayout?.setExpanded(true, true)
    }

    /**
     * The four tracking ids are added only when the key is missing, so values that a helper put
     * explicitly, even null ones, are kept. floating_banner_id is written whenever it is set, and
     * key_request_activity is always replaced with this class's name. For example, an intent from
     * startProductDetailActivityWithBanner gains recobell_push_type here.
     */
    override fun startActivity(intent: Intent?) {
        intent?.also {
            if (it.hasExtra("dpid").not()) {
                it.putExtra("dpid", dpid)
            }
            if (it.hasExtra("pmsgid").not()) {
                it.putExtra("pmsgid", pmsgid)
            }
            if (it.hasExtra("alid").not()) {
                it.putExtra("alid", alid)
            }
            if (it.hasExtra("recobell_push_type").not()) {
                it.putExtra("recobell_push_type", recobellPushType)
            }
            if (floatingBannerId != null) {
                it.putExtra("floating_banner_id", floatingBannerId)
            }
            it.putExtra("key_request_activity", this::class.java.name)
        }

        super.startActivity(intent)
    }

    /**
     * Applies the same tagging for the overload with options; the two overrides and
     * launchWithTrackingExtras must stay in step.
     */
    override fun startActivity(intent: Intent?, options: Bundle?) {
        intent?.also {
            if (it.hasExtra("dpid").not()) {
                it.putExtra("dpid", dpid)
            }
            if (it.hasExtra("pmsgid").not()) {
                it.putExtra("pmsgid", pmsgid)
            }
            if (it.hasExtra("alid").not()) {
                it.putExtra("alid", alid)
            }
            if (it.hasExtra("recobell_push_type").not()) {
                it.putExtra("recobell_push_type", recobellPushType)
            }
            if (floatingBannerId != null) {
                it.putExtra("floating_banner_id", floatingBannerId)
            }
            it.putExtra("key_request_activity", this::class.java.name)
        }

        super.startActivity(intent, options)
    }


    /**
     * Tags the intent in the same way as startActivity and then launches it for a result. A null
     * intent does nothing; a null launcher still adds the extras but launches nothing.
     */
    fun launchWithTrackingExtras(intent: Intent?, launcher: ActivityResultLauncher<Intent>?) {
        intent?.also {
            if (it.hasExtra("dpid").not()) {
                it.putExtra("dpid", dpid)
            }
            if (it.hasExtra("pmsgid").not()) {
                it.putExtra("pmsgid", pmsgid)
            }
            if (it.hasExtra("alid").not()) {
                it.putExtra("alid", alid)
            }
            if (it.hasExtra("recobell_push_type").not()) {
                it.putExtra("recobell_push_type", recobellPushType)
            }
            if (floatingBannerId != null) {
                it.putExtra("floating_banner_id", floatingBannerId)
            }
            it.putExtra("key_request_activity", this::class.java.name)
            launcher?.launch(it)
        }
    }

    /**
     * Same behaviour under another name.
     */
    fun launchActivity(intent: Intent?, launcher: ActivityResultLauncher<Intent>?) = launchWithTrackingExtras(intent, launcher)

    /**
     * Uses the launcher field and does nothing while it is null.
     */
    fun launchWithLauncher(intent: Intent?) {
        launcher?.also {
            launchWithTrackingExtras(intent, it)
        }
    }

    /**
     * The toolbar cast is non-null, so a layout without a toolbar view throws. The appbar cast is
     * safe and leaves appBarLayout null. setupActionBar must follow setSupportActionBar.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbar!!.setContentInsetsAbsolute(0, 0)

        appBarLayout = findViewById<View>(R.id.appbar) as? AppBarLayout
        setSupportActionBar(toolbar)
        setupActionBar()
    }

    /**
     * Same setup as the layout-id overload; all three setContentView overrides must stay
     * identical.
     */
    override fun setContentView(view: View) {
        super.setContentView(view)

        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbar!!.setContentInsetsAbsolute(0, 0)

        appBarLayout = findViewById<View>(R.id.appbar) as? AppBarLayout
        setSupportActionBar(toolbar)
        setupActionBar()
    }

    /**
     * Same setup as the other two overloads.
     */
    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        super.setContentView(view, params)

        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbar!!.setContentInsetsAbsolute(0, 0)

        appBarLayout = findViewById<View>(R.id.appbar) as? AppBarLayout
        setSupportActionBar(toolbar)
        setupActionBar()
    }

    /**
     * Forwards to buildWebViewBundle with a null referrerDid.
     */
    fun requestWebViewSchemaWithPayload(clickScid: String?, billScid: String?,
                                                  sid: String?, rank: String?, clickedCid: String?, aid: String?,
                                                  keyword: String?, nameIsSearch: Boolean, productData: Serializable?,
                                                  firstPush: Boolean, oid: String?, displayType: Int,
                                                  previousList: ArrayList<Parcelable>?, previousListCid: String?,
                                                  accountId: String?, bannerId: String?,
                                                  extras: Bundle? = null) {

        buildWebViewBundle(clickScid, billScid, sid, rank, clickedCid, aid,
                keyword, nameIsSearch, productData, firstPush, oid, displayType,
                previousList, previousListCid, accountId, bannerId, extras, null)
    }


    /**
     * Passes a null accountId and no extras; a blank sid ends in buildWebViewBundle.
     */
    fun requestWebViewSchemaBasic(clickScid: String?, billScid: String?,
                                            sid: String?, rank: String?, clickedCid: String?, aid: String?,
                                            keyword: String?, nameIsSearch: Boolean, productData: Serializable?,
                                            firstPush: Boolean, oid: String?,
                                            displayType: Int = 0, previousList: ArrayList<Parcelable>? = null,
                                            previousListCid: String? = null, bannerId: String? = null) {

        requestWebViewSchemaWithPayload(clickScid, billScid, sid, rank, clickedCid, aid,
                keyword, nameIsSearch, productData, firstPush, oid, displayType,
                previousList, previousListCid, null, bannerId)
    }

    /** The short form that screens, dialogs and holders call. */
    fun requestWebViewSchema(clickScid: String?, billScid: String?, sid: String?, rank: String?, clickedCid: String?,
                             aid: String?, keyword: String?, nameIsSearch: Boolean, productData: Serializable?,
                             firstPush: Boolean, oid: String?) =
            requestWebViewSchemaBasic(clickScid, billScid, sid, rank, clickedCid, aid, keyword, nameIsSearch, productData, firstPush, oid)

    /**
     * A null or empty sid is logged and nothing opens. The caller's extras are copied first, so
     * the named keys and tracking ids written after them replace any same-named entries. The
     * bundle then goes to openAppToAppOrWebView.
     */
    fun buildWebViewBundle(clickScid: String?, billScid: String?,
                                   sid: String?, rank: String?, clickedCid: String?, aid: String?,
                                   keyword: String?, nameIsSearch: Boolean, productData: Serializable?,
                                   firstPush: Boolean, oid: String?,
                                   displayType: Int, previousList : ArrayList<Parcelable>?,
                                   previousListCid : String?,
                                   accountId: String?, bannerId: String?,
                                   extras: Bundle?, referrerDid: String?) {

        if (TextUtils.isEmpty(sid)) {
            Logger.logError("sid is null !!!")
            return
        }

        val bundle = Bundle()

        // A null or empty extras bundle is skipped.
        if (extras != null && extras.isEmpty.not()) {
            bundle.putAll(extras)
        }

        bundle.putString("click_scid", clickScid)
        bundle.putString("bill_scid", billScid)
        bundle.putString("rank", rank)
        bundle.putString("clickedCid", clickedCid)
        bundle.putString("aid", aid)
        bundle.putString("keyword", keyword)
        bundle.putBoolean("name_is_search", nameIsSearch)
        bundle.putSerializable("product_data", productData)
        bundle.putString("oid", oid)
        bundle.putInt("display_type", displayType)
        bundle.putParcelableArrayList("previous_list", previousList)
        bundle.putString("previous_list_cid", previousListCid)
        bundle.putString("account_id", accountId)
        bundle.putString("banner_id", bannerId)
        bundle.putString("dpid", dpid)
        bundle.putString("pmsgid", pmsgid)
        bundle.putString("recobell_push_type", recobellPushType)
        bundle.putString("alid", alid)
        bundle.putString("referrer_did", referrerDid)

        openAppToAppOrWebView(productData, sid, firstPush, bundle)
    }

    /**
     * For an AppToAppItem that reports availability, opens AppToAppActivity when the target
     * package is installed and enabled and its scheme parses. A missing package, an unparseable
     * scheme or a missing activity is caught, so control falls through to the web view request. A
     * disabled package also falls through.
     */
    private fun openAppToAppOrWebView(productData: Serializable?, sid: String?, firstPush: Boolean, bundle: Bundle?) {
        if (productData is AppToAppItem) {
            if (productData.isAppToAppAvailable) {
                try {
                    packageManager.getApplicationInfo(productData.appToAppPackage ?: "", 0).let {
                        if (it.enabled) {
                            // The parsed intent is discarded; this call only lets a malformed
                            // scheme throw before anything opens.
                            Intent.parseUri(productData.appToAppScheme, Intent.URI_INTENT_SCHEME)
                            Intent(this, AppToAppActivity::class.java).let { tempIntent ->
                                tempIntent.putExtras(bundle)
                                tempIntent.putExtra("apptoapp_scheme", productData.appToAppScheme)
                                startActivity(tempIntent)
                                // firstPush decides whether this screen closes once the other app
                                // screen opens.
                                if (firstPush) {
                                    finish()
                                }
                            }
                            // Returns so the sid request below is not sent once AppToAppActivity
                            // has opened.
                            return
                        }
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                } catch (e: URISyntaxException) {
                } catch (e: ActivityNotFoundException) {
                }

            }

        }

        // firstPush becomes finishCurrent, so the screen closes only when the web view opens for a
        // first push; neither callback checks isFinishing.
        class RequestListener(val firstPush: Boolean, val bundle: Bundle?) : ApiResponse() {
            override fun onResponse(response: JSONObject) {
                val vo = GsonUtil.fromJson(response, WebviewSchemaVo::class.java)
                startWebViewSchema(vo, firstPush, bundle)
            }

            override fun onError(error: VolleyError) {
                // 웹뷰가 실패 하더라고 일단 실행시킴
                startWebViewSchema(null, firstPush, bundle)
            }

        }

        val params = HashMap<String, String>()
        // Via buildWebViewBundle, sid is never empty here, because blank values were already
        // rejected.
        params["sid"] = sid ?: ""
        RequestManager2.sendRequest(ApiUrls.endpointUrl(), params, RequestListener(firstPush, bundle), this@BaseActivity)
    }


    /**
     * Sends one click log per execute on a background thread. Type "1" goes to the message
     * endpoint with Action=SendMessage and camelCase fields; any other type goes to the log
     * endpoint with its own field names. Being a nested class, not an inner one, it holds no
     * reference to the activity, and it returns no result.
     */
    class SendLogTask(private val msgTag: String,
                      private val type: String,
                      private val clickType: String,
                      private val pushCode : String?,
                      private val pushType : String?,
                      private val svcId : String?) : AsyncTask<Void, Void, Void>() {

        override fun doInBackground(vararg params: Void?): Void? {
            val data = StringBuilder()
            val cmdParams = HashMap<String, String>()

            val body = JSONObject()
            val logUrl: String?

            if ("1" == type) {
                logUrl = GlobalSettings.messageUrl()
                cmdParams["Action"] = "SendMessage"
                try {
                    body.put("pmsgid", msgTag)
                    body.put("type", type)
                    body.put("logType", clickType)

                    // Formatted with the device's default time zone; Locale.KOREA only affects
                    // formatting symbols.
                    val date = Date(System.currentTimeMillis())
                    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA)
                    val strDate = format.format(date)

                    body.put("arrivalDatetime", strDate)
                    body.put("mdid", CouponUtils.getHashedAndroidId(GlobalApplication.getAppContext()))
                    body.put("appid", "1")
                    body.put("osVersion", Build.VERSION.RELEASE)
                    body.put("appVersion", CouponUtils.getAppVersionName())
                    // The optional push fields are omitted when null or empty rather than sent
                    // blank.
                    if (TextUtils.isEmpty(pushCode).not()) {
                        body.put("pushCode", pushCode)
                    }
                    if (TextUtils.isEmpty(pushType).not()) {
                        body.put("pushType", pushType)
                    }
                    if (TextUtils.isEmpty(svcId).not()) {
                        body.put("svcId", svcId)
                    }
                    // A JSONException stops filling the body, but whatever was added so far is
                    // still sent.
                    body.put("mdtypeCodeid", "1001")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }


            } else {
                logUrl = GlobalSettings.logUrl()
                try {
                    body.put("msgTag", msgTag)
                    body.put("type", type)
                    body.put("click_type", clickType)

                    val date = Date(System.currentTimeMillis())
                    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA)
                    val strDate = format.format(date)

                    body.put("openDatetime", strDate)
                    body.put("mdid", CouponUtils.getHashedAndroidId(GlobalApplication.getAppContext()))
                    body.put("siteid", "1")
                    body.put("brows_version", Build.VERSION.RELEASE)
                    body.put("mdtype_cg_cid", "A")
                    body.put("app_version", CouponUtils.getAppVersionName())

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
            val msg = body.toString()
            // The whole JSON body travels as one query parameter: for type "1" there are two
            // parameters, otherwise just MessageBody, in HashMap order.
            cmdParams["MessageBody"] = msg

            data.setLength(0)
            try {
                // The first parameter gets "?" unless logUrl already has a query, then "&"; later
                // ones get "&".
                var index = 0
                for (key in cmdParams.keys) {
                    if (index == 0) {
                        data.append(if (logUrl.contains("?")) "&" else "?")
                    } else {
                        data.append("&")
                    }
                    // Form encoding turns the space in the timestamp into "+" and escapes JSON
                    // punctuation.
                    data.append(URLEncoder.encode(key, "UTF-8"))
                    data.append("=")
                    data.append(URLEncoder.encode(cmdParams[key], "UTF-8"))
                    ++index
                }
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            val query = data.toString()
            val cmdUrl = logUrl + query
            Logger.trace("url $cmdUrl")
            var outputStream: OutputStream? = null
            var bufferedReader: BufferedReader? = null
            try {
                val url = URL(cmdUrl)
                // The response body is read only to trace it; a non-200 code is logged, and every
                // exception is printed and swallowed.
                val connection = url.openConnection() as HttpURLConnection
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                connection.requestMethod = "GET"
                // Each of connect and read may wait up to 30 seconds.
                connection.connectTimeout = 30000
                connection.readTimeout = 30000
                connection.doInput = true
                connection.doOutput = true

                outputStream = connection.outputStream
                outputStream.flush()
                val resultCode = connection.responseCode
                if (resultCode != HttpURLConnection.HTTP_OK) {
                    Logger.logError(resultCode.toString() + " " + connection.responseMessage)
                } else {
                    data.setLength(0)
                    bufferedReader = BufferedReader(InputStreamReader(connection.inputStream))
                    var line: String? = bufferedReader.readLine()
                    while (line != null) {
                        data.append(line)
                        line = bufferedReader.readLine()
                    }
                    val res = data.toString()
                    Logger.trace("Res = $res")
                }
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    outputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                try {
                    bufferedReader?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
            return null
        }
    }



    /**
     * Same routing as the push variant but with banner_id: the web view gives NewOutsideActivity,
     * otherwise a non-null url gives OutsideActivity and a null url gives product detail. type
     * fills click_scid and category fills bill_scid. No click log is sent, and an unparseable
     * reply opens nothing.
     */
    protected fun openBannerSchema(did: String?, sid: String, type: String?, category: String?, url: String?, bannerDid: String?) {
        val params = HashMap<String, String>()
        params["sid"] = sid
        RequestManager2.sendRequest(ApiUrls.endpointUrl(), params, object : ApiResponse() {
            override fun onResponse(response: JSONObject) {
                if (isFinishing) return
                val vo = GsonUtil.fromJson(response, WebviewSchemaVo::class.java)

                vo?.also {
                    if (CouponUtils.isWebViewEnabled(applicationContext, vo)) {
                        startNewOutsideActivityWithBanner(did, vo, type, category, bannerDid)
                    } else {
                        if (url != null) {
                            startOutsideActivityWithBanner(did, vo, url, type, category, bannerDid)
                        } else {
                            startProductDetailActivityWithBanner(did, type, category, bannerDid)
                        }
                    }
                }
            }

            // Any request failure opens product detail with the banner extras.
            override fun onError(error: VolleyError) {
                startProductDetailActivityWithBanner(did, type, category, bannerDid)
            }

        }, this)
    }
}
