/*
 * Runs the app's start screen: it shows the permission notice or a sliding splash image, sends a
 * batch of startup requests that fill databases and global settings, and then opens
 * ProductFragmentActivity. startMainFlow sends most requests from one daemon thread, and
 * goToMain(true) starts a SplashWaiter thread. Many request callbacks set one of the boolean
 * readiness flags that the getters near the end expose. launchProductActivity turns the launching
 * intent's link query or push extras into a bundle for the next screen and then finishes this
 * activity. Update dialogs, the notice popup, the advertising id and the push token are handled
 * alongside and write their results to global settings.
 */
package com.calsaren

import com.calsaren.activity.ProductFragmentActivity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.calsaren.activity.NoticeDialogActivity
import com.calsaren.base.BaseActivity
import com.calsaren.bean.AccountLinkInfoVo
import com.calsaren.bean.AdPopupVo
import com.calsaren.bean.AppVersionVo
import com.calsaren.bean.AutoLoginShopVo
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.FeedbackTypeVo
import com.calsaren.bean.FloatingPopupVo
import com.calsaren.bean.NoticeVo
import com.calsaren.bean.OverseasShopListVo
import com.calsaren.bean.PersonalRecommendVo
import com.calsaren.bean.SamplePurchaseShopListVo
import com.calsaren.bean.TMembersVo
import com.calsaren.database.helper.BannerDatabaseHelper
import com.calsaren.database.helper.PersonalRecommendDatabaseHelper
import com.calsaren.database.helper.PurchaseShopHelper
import com.calsaren.database.helper.ScriptListDatabaseHelper
import com.calsaren.database.helper.ScriptUrlDatabaseHelper
import com.calsaren.dialog.CustomDialog
import com.calsaren.dialog.PermissionInfoDialog
import com.calsaren.global.GlobalConfig
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.ClickTracker
import com.calsaren.network.MainDataLoader
import com.calsaren.network.RequestManager2
import com.calsaren.receiver.CooChaCloseReceiver
import com.calsaren.util.CommonDataManager
import com.calsaren.util.CouponUtils
import com.calsaren.util.DealListLoader
import com.calsaren.util.GlideUtils
import com.calsaren.util.GsonUtil
import com.calsaren.util.ImageCache
import com.calsaren.util.JjimManager
import com.calsaren.util.Logger
import com.calsaren.util.PushTokenManager
import com.calsaren.util.WeakHandler
import com.calsaren.view.TwoButtonDialog
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SplashActivity : BaseActivity() {
    companion object {
        const val APP_VERSION_KEY = "appVersion"
        const val REGISTRATION_ID_KEY = "registration_id"
        const val MESSAGE_KEY = "message"
        /**
         * Request code passed to Google's Play services error dialog in checkPlayServices.
         */
        const val PLAY_SERVICES_REQUEST_CODE = 9000
        /**
         * Length in ms of the splash image slide animation started by GlideImageHandler.
         */
        const val SPLASH_DELAY = 1700L
        /**
         * ActivityVersionHandler tests what against MSG_IMAGE_READY. SplashImageNameHandler uses
         * what as an index into a two-slot array, so only 0 and 1 fit there.
         */
        const val MSG_IMAGE_READY = 0
        const val MSG_IMAGE_PATH = 1
        const val MSG_IMAGE_NAME = 2
        /**
         * The only request code that onRequestPermissionsResult acts on; results for any other
         * code are ignored.
         */
        const val PERMISSION_REQUEST_CODE = 0x25

        // The steps that AppVersionResponseListener and the splash tasks call.
        @JvmStatic fun setForceUpdateDone(activity: SplashActivity, done: Boolean) { activity.forceUpdateDone = done }
        @JvmStatic fun startNetworkCheckStatic(activity: SplashActivity) = activity.startNetworkCheck()
        /**
         * handleAppVersion shows the update dialog that cannot be skipped, and
         * handleAppVersionBeforeMain shows the one that can be dismissed. Neither shows a dialog
         * while the activity is finishing.
         */
        @JvmStatic fun handleAppVersion(activity: SplashActivity, vo: AppVersionVo) = activity.showForceUpdateDialog(vo)
        @JvmStatic fun handleAppVersionBeforeMain(activity: SplashActivity, vo: AppVersionVo) = activity.showNormalUpdateDialog(vo)
        @JvmStatic fun getImageReadyWhat() = MSG_IMAGE_READY
        // The splash image path is fetched and stored by SplashTokenTask; the notice image names by SplashStringTask.
        @JvmStatic fun downloadSplashImage(activity: SplashActivity, url: String, what: Int, handler: Handler) = activity.startTokenTask(url, what, handler)
        @JvmStatic fun downloadNoticeImage(activity: SplashActivity, url: String, what: Int, handler: Handler) = activity.startStringTask(url, what, handler)

        /**
         * Receives the splash image download result. A MSG_IMAGE_READY message with arg1 == 1
         * marks the image ready, and any other arg1 marks it not ready.
         */
        class ActivityVersionHandler(@JvmField val activity: SplashActivity, @JvmField val vo: AppVersionVo) : Handler(activity.mainLooper) {

            override fun handleMessage(msg: Message) {
                if (msg.what == MSG_IMAGE_READY) {
                    activity.splashImageReady = msg.arg1 == 1
                }
                // This check runs for every message, so after an earlier message has marked the
                // image ready, any later message stores img_splash_ver again.
                if (activity.splashImageReady) {
                    GlobalSettings.setSplashImageVersion(vo.img_splash_ver)
                }
            }
        }

        /**
         * Collects notice image names that arrive one per message, each in the slot given by
         * msg.what, and saves them only once every slot is filled.
         */
        class SplashImageNameHandler(@JvmField val activity: SplashActivity, @JvmField val vo: AppVersionVo) : Handler(activity.mainLooper) {

            override fun handleMessage(msg: Message) {
                // The array is created on the first message and kept on the activity, so names
                // from separate messages accumulate.
                if (activity.noticeParams == null) {
                    activity.noticeParams = arrayOfNulls(2)
                }
                activity.noticeParams!![msg.what] = msg.obj as? String
                // Example: what 1 with "b.png" arrives first; slot 0 is still null, so the loop
                // returns. Then what 0 with "a.png" fills slot 0, and "a.png,b.png" is saved along
                // with isp_notice_ver.
                var imgNames = ""
                for (imgIdx in activity.noticeParams!!.indices) {
                    // wait until every image name has arrived
                    if (activity.noticeParams!![imgIdx] == null) return
                    if (imgNames.isNotEmpty()) imgNames += ","
                    imgNames += activity.noticeParams!![imgIdx]
                }
                GlobalSettings.setNoticeImageNames(imgNames)
                GlobalSettings.setNoticeVersion(vo.isp_notice_ver)
            }
        }
    }

    /**
     * Delay in ms before showSplashImage's handler starts loading the splash bitmap.
     */
    @JvmField val DELAY_MS = 700
    @JvmField val SHORT_DELAY_MS = 301
    /**
     * Both values are constant true, so the notice thread in requestNotice waits only on
     * shortcutChecked.
     */
    @JvmField val isFirstRun = true
    @JvmField val isLoggedIn = true
    lateinit var mContext: Context
    /**
     * Readiness flags, each set by one startup step. Most steps set their flag on success, on a
     * non-200 body and on error. personalRecommendChecked and noticeChecked stay false when their
     * request fails.
     */
    @JvmField var accountCheckDone = false
    @JvmField var memberInfoDone = false
    @JvmField var shortcutChecked = false
    @JvmField var noticeChecked = false
    @JvmField var forceUpdateDone = false
    @JvmField var feedbackChecked = false
    @JvmField var bannerChecked = false
    @JvmField var overseasShopChecked = false
    @JvmField var adPopupChecked = false
    @JvmField var floatingPopupChecked = false
    @JvmField var autoLoginChecked = false
    @JvmField var personalRecommendChecked = false
    @JvmField var sampleShopChecked = false
    @JvmField var imageReady = false
    /**
     * Created by startNetworkCheck, which attaches the no-network dialog and calls requestAll on
     * it.
     */
    @JvmField var networkHelper: MainDataLoader? = null
    /**
     * The SplashWaiter thread started by goToMain(true); onDestroy interrupts it.
     */
    @JvmField var loadingThread: Thread? = null
    /**
     * Built by showNoNetworkDialog at the start of startMainFlow and attached to several requests;
     * it is null before that.
     */
    @JvmField var noNetworkDialog: TwoButtonDialog? = null
    /**
     * Set by ActivityVersionHandler messages and decides whether the splash image version is
     * stored.
     */
    @JvmField var splashImageReady = false
    @JvmField var startingBannerId = ""
    @JvmField var bitmapSplash: Bitmap? = null
    @JvmField var bitmapSplash2: Bitmap? = null
    @JvmField var bitmapSplash3: Bitmap? = null
    /**
     * Notice image names indexed by message what, filled by SplashImageNameHandler.
     */
    @JvmField var noticeParams: Array<String?>? = null
    /**
     * Set when the login response reports a dormant account and the activity is not finishing.
     */
    @JvmField var loginFlag = false
    /**
     * Set when the user is sent to the app settings screen after denying the permission; onStart
     * then starts the main flow once.
     */
    @JvmField var resumeCheck = false
    @JvmField var permissionRetry = false
    /**
     * Time at which startMainFlow finished starting the splash work.
     */
    @JvmField var startTime: Long = 0L
    /**
     * Registered in onCreate and used to open the notice dialog. An OK result from that dialog
     * marks the notice as checked.
     */
    @JvmField var activityResultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * While this dialog is showing, checkShortcut returns without setting shortcutChecked.
     */
    @JvmField var updateDialog: AlertDialog? = null
    /**
     * Registered for a local close broadcast in onCreate and unregistered in onDestroy.
     */
    @JvmField val closeReceiver = CooChaCloseReceiver()

    /**
     * Fetches the account link script lists and URL lists, saves them, and stores the server's
     * mdate_hhmiss for the next call. The flag this request sets is bannerChecked, on every
     * outcome.
     */
    fun requestMember() {
        val listener = object : ApiResponse() {
            override fun onResponse(response: JSONObject) {
                val vo = GsonUtil.fromJson(response, AccountLinkInfoVo::class.java)
                if (vo != null && "200" == vo.code) {
                    ScriptListDatabaseHelper.saveScriptLists(mContext, vo.type_script_list)
                    ScriptUrlDatabaseHelper.saveScriptUrls(mContext, vo.type_url_list, 1)
                    if (!TextUtils.isEmpty(vo.mdate_hhmiss)) {
                        GlobalSettings.setAccountLinkMdate(vo.mdate_hhmiss)
                    }
                }
                bannerChecked = true
            }

            override fun onErrorResponse(error: VolleyError) {
                bannerChecked = true
            }
        }
        listener.setShowLoading(false)
        val param = HashMap<String?, String?>()
        // The date is sent only if one was stored. checkAppVersionChange resets it when the app
        // version changes, so the first request after an update sends the reset value.
        val checkDate = GlobalSettings.getAccountLinkMdate()
        if (checkDate != null) {
            param["mdate_hhmiss"] = checkDate
        }
        RequestManager2.request(ApiUrls.getMemberUrl(), param, listener, this)
    }

    /**
     * Checks the saved login with the server. Without an encoded mid and a token there is nothing
     * to check, so both login flags are set at once. Otherwise every response path sets
     * accountCheckDone, while memberInfoDone may wait for requestNoticeInfo.
     */
    fun requestLogin() {
        // Runs before the early return, so it happens even when no login is stored.
        JjimManager.saveDidList(null)
        if ("" == GlobalSettings.getEncodedMid() || "" == GlobalSettings.getTokenAuthKey()) {
            accountCheckDone = true
            memberInfoDone = true
            return
        }
        // If isLoading is true, neither flag is set here.
        if (isLoading) return
        val listener = object : ApiResponse() {
            override fun onResponse(response: JSONObject) {
                hideProgressDialog()
                val code = response.getString("code")
                if ("200" == code) {
                    val memberObj = response.getJSONObject("member")
                    val tMembersVo = GsonUtil.fromJson(memberObj, TMembersVo::class.java)
                    GlobalSettings.setMemberInfo(tMembersVo)
                    // A dormant account is logged out and member loading ends here. An active
                    // account moves on to requestNoticeInfo, which sets memberInfoDone when the
                    // did list request ends.
                    if (response.has("dormancy_yn") && "Y" == response.getString("dormancy_yn")) {
                        GlobalSettings.clearLoginInfo()
                        if (!this@SplashActivity.isFinishing) {
                            loginFlag = true
                        }
                        memberInfoDone = true
                    } else {
                        requestNoticeInfo()
                    }
                } else if ("410" == code) {
                    GlobalSettings.clearLoginInfo()
                    memberInfoDone = true
                } else {
                    memberInfoDone = true
                }
                accountCheckDone = true
            }

            override fun onErrorResponse(error: VolleyError) {
                hideProgressDialog()
                accountCheckDone = true
                memberInfoDone = true
            }
        }
        val param = HashMap<String?, String?>()
        param["encoded_mid"] = GlobalSettings.getEncodedMid()
        param["token_authkey"] = GlobalSettings.getTokenAuthKey()
        // The no-network dialog is attached only if showNoNetworkDialog has already built it.
        val dialog = noNetworkDialog
        if (dialog != null) listener.setDialog(dialog)
        listener.setShowLoading(false)
        RequestManager2.request(ApiUrls.getLoginUrl(), param, listener, this)
    }

    /**
     * Saves the auto-login shop list from the response. autoLoginChecked is set whether parsing
     * returned a value or the request failed.
     */
    fun requestAutoLoginShop() {
        val listener = object : ApiResponse() {
            override fun onResponse(response: JSONObject) {
                val vo = GsonUtil.fromJson(response, AutoLoginShopVo::class.java)
                vo?.insertAutoLoginShopList(this@SplashActivity)
                autoLoginChecked = true
            }

            override fun onErrorResponse(error: VolleyError) {
                autoLoginChecked = true
            }
        }
        listener.setShowLoading(false)
        RequestManager2.request(ApiUrls.getAutoLoginShopUrl(), HashMap<String?, String?>(), listener, this)
    }

    /**
     * Keeps the raw response JSON as the feedback types only for a 200 reply with at least one
     * type, so an empty or failed reply leaves the earlier copy in place.
     */
    fun requestFeedbackType() {
        val listener = object : ApiResponse() {
            override fun onResponse(response: JSONObject) {
                val vo = GsonUtil.fromJson(response.toString(), FeedbackTypeVo::class.java)
                if (vo != null && "200" == vo.code) {
                    if (vo.feedback_type != null && vo.feedback_type!!.size > 0) {
                        GlobalSettings.setFeedbackTypeJson(response.toString())
                    }
                }
                feedbackChecked = true
            }

            override fun onErrorResponse(error: VolleyError) {
                feedbackChecked = true
            }
        }
        val param = HashMap<String?, String?>()
        listener.setShowLoading(false)
        RequestManager2.request(ApiUrls.getFeedbackTypeUrl(), param, listener, this)
    }

    fun requestFloatingPopup() {
        val calendar = CouponUtils.getTodayCalendar()
        // Runs before getAllData below, so banners it removes are not sent as exclusions.
        BannerDatabaseHelper.deleteExpired(applicationContext, calendar.timeInMillis.toString())
        val listener = object : ApiResponse() {
            override fun onResponse(response: JSONObject) {
                val vo = GsonUtil.fromJson(response, FloatingPopupVo::class.java)
                // A body without a banner ends the step without saving anything.
                if (vo.floating_banner == null) {
                    floatingPopupChecked = true
                    return
                }
                // Type 2 is set before saving so that getAllData(mContext, 2) finds the row on the
                // next start and excludes it.
                vo.floating_banner!!.banner_type = 2
                if ("200" == vo.code) {
                    BannerDatabaseHelper.save(this@SplashActivity, vo.floating_banner!!)
                    // Kept for launchProductActivity, which forwards it only when withBanner is
                    // true. A null id becomes empty, and empty ids are not sent.
                    floatingBannerId = vo.floating_banner!!.banner_id ?: ""
                    floatingPopupChecked = true
                } else {
                    floatingPopupChecked = true
                }
            }

            override fun onErrorResponse(error: VolleyError) {
                floatingPopupChecked = true
            }
        }
        val param = HashMap<String?, String?>()
        val bannerList = BannerDatabaseHelper.getAllData(mContext, 2)
        if (bannerList != null && bannerList.isNotEmpty()) {
            // Example: stored ids 11 and 12 give exclusion_banner_ids "11,12". When no banners are
            // stored, the parameter is left out.
            var bannerIds = ""
            var i = 0
            val length = bannerList.size
            while (i < length) {
                bannerIds = if (TextUtils.isEmpty(bannerIds)) {
                    bannerIds + bannerList[i].banner_id
                } else {
                    bannerIds + "," + bannerList[i].banner_id
                }
                i++
            }
            param["exclusion_banner_ids"] = bannerIds
        }
        listener.setShowLoading(false)
        RequestManager2.request(ApiUrls.getFloatingPopupUrl(), param, listener, this)
    }

    /**
     * Reports the advertising id. agreement_yn is "Y" unless the user has limited ad tracking. No
     * listener is passed, so the reply is not read.
     */
    fun sendAdvertisingId(advertisingId: String?, isLimitAdTrackingEnabled: Boolean) {
        val param = HashMap<String?, String?>()
        param["aid"] = advertisingId
        param["agreement_yn"] = if (!isLimitAdTrackingEnabled) "Y" else "N"
        RequestManager2.request(ApiUrls.getAdvertisingIdUrl(), param, null, mContext)
    }

    /**
     * Sends the hasid type; startMainFlow calls this with 1. The reply goes to
     * SplashImageNameTokenListener.
     */
    fun requestHasId(type: Int) {
        val listener = SplashImageNameTokenListener()
        listener.setShowLoading(false)
        val param = HashMap<String?, String?>()
        param["hasid"] = type.toString()
        RequestManager2.request(ApiUrls.getHasIdUrl(), param, listener, this)
    }

    /**
     * Starts a SplashTokenTask for the image URL; the result is sent to handler under what.
     */
    fun startTokenTask(imageUrl: String, what: Int, handler: Handler) {
        SplashTokenTask(imageUrl, this, what, handler).execute()
    }

    fun startStringTask(imageUrl: String, what: Int, handler: Handler) {
        SplashStringTask(imageUrl, this, handler, what).execute()
    }

    /**
     * Reloads the did list for a logged-in member who is not dormant, and marks member info done
     * whether the request succeeds or fails.
     */
    fun requestNoticeInfo() {
        val listener = object : ApiResponse() {
            override fun onResponse(response: JSONObject) {
                hideProgressDialog()
                memberInfoDone = true
            }

            override fun onErrorResponse(error: VolleyError) {
                hideProgressDialog()
                memberInfoDone = true
            }
        }
        listener.setShowLoading(false)
        JjimManager.requestDidList(this, listener)
    }

    /**
     * Second wave of startup requests, reached through the companion helper or by dismissing the
     * normal update dialog. personalRecommendChecked and noticeChecked are set only by requests
     * started here.
     */
    fun startNetworkCheck() {
        networkHelper = MainDataLoader(this)
        networkHelper!!.setDialog(noNetworkDialog)
        networkHelper!!.requestAll()
        requestNotice()
        requestPersonalRecommend()
        requestFeedbackType()
    }

    /**
     * Loads the overseas shipping shop ids and search tab shops into CommonDataManager. A non-200
     * or failed reply clears the coupons instead.
     */
    fun requestOverseasShops() {
        val listener = object : ApiResponse() {
            override fun onResponse(response: JSONObject) {
                val vo = GsonUtil.fromJson(response.toString(), OverseasShopListVo::class.java)
                if (vo != null && "200" == vo.code) {
                    val dataManager = CommonDataManager.getInstance()
                    dataManager.couponList = vo.overseas_shipping_sids ?: ArrayList()
                    val searchTabShops = vo.search_tab_shops
                    // Whenever search_tab_shops is present, it replaces the shop names and turns
                    // shuffling off.
                    if (searchTabShops != null && searchTabShops.size >= 0) {
                        dataManager.setShuffled(false)
                        dataManager.setShopNames(searchTabShops)
                    }
                    dataManager.setPageSize(vo.coocha_start_popup_percent)
                    dataManager.setLastQuery(vo.start_popup_sdk)
                } else {
                    CommonDataManager.getInstance().clearCoupons()
                }
                overseasShopChecked = true
            }

            override fun onErrorResponse(error: VolleyError) {
                CommonDataManager.getInstance().clearCoupons()
                overseasShopChecked = true
            }
        }
        listener.setShowLoading(false)
        // The timestamp query makes the URL differ on each call.
        RequestManager2.requestUrl(ApiUrls.getOverseasShopsUrl() + "?t=" + CouponUtils.getTimestampString(), listener)
    }

    /**
     * personalRecommendChecked is set before parsing, on any response. On error it stays false.
     */
    fun requestPersonalRecommend() {
        val listener = object : ApiResponse() {
            override fun onResponse(response: JSONObject) {
                personalRecommendChecked = true
                val vo = GsonUtil.fromJson(response, PersonalRecommendVo::class.java)
                if (vo != null && "200" == vo.code) {
                    PersonalRecommendDatabaseHelper.replaceAll(mContext, vo.item_list)
                }
            }

            override fun onErrorResponse(error: VolleyError) {}
        }
        val param = HashMap<String?, String?>()
        listener.setShowLoading(false)
        val dialog = noNetworkDialog
        if (dialog != null) listener.setDialog(dialog)
        RequestManager2.request(ApiUrls.getPersonalRecommendUrl(), param, listener, this)
    }

    /**
     * The category list reply is handled by SplashCategoryListListener; no flag is set here.
     */
    fun requestCategoryList() {
        val listener = SplashCategoryListListener()
        listener.setShowLoading(false)
        val param = HashMap<String?, String?>()
        RequestManager2.request(ApiUrls.getCategoryListUrl(), param, listener, this)
    }

    /**
     * Syncs the sample purchase shops, then deletes any stored shop whose sid is not in the
     * response.
     */
    fun requestSamplePurchaseShops() {
        val listener = object : ApiResponse() {
            override fun onResponse(response: JSONObject) {
                val vo = GsonUtil.fromJson(response, SamplePurchaseShopListVo::class.java)
                if (vo != null && "200" == vo.code) {
                    // Example: shop lists [a, b] and [c] give sidList a, b, c, so a stored shop d
                    // is deleted after the sync. Null sids are skipped.
                    val sidList = ArrayList<String?>()
                    var shopIndex: Int
                    for (purchaseShop in vo.purchase_shop_list!!) {
                        shopIndex = 0
                        while (shopIndex < purchaseShop.shop_list!!.size) {
                            val sid = purchaseShop.shop_list!![shopIndex].sid
                            if (sid != null) sidList.add(sid)
                            shopIndex += 1
                        }
                    }
                    PurchaseShopHelper.syncShopList(mContext, vo.purchase_shop_list)
                    PurchaseShopHelper.deleteShopsExcept(mContext, sidList)
                }
                sampleShopChecked = true
            }

            override fun onErrorResponse(error: VolleyError) {
                sampleShopChecked = true
            }
        }
        listener.setShowLoading(false)
        val param = HashMap<String?, String?>()
        RequestManager2.request(ApiUrls.getSamplePurchaseShopsUrl(), param, listener, this)
    }

    /**
     * When CouponUtils.isValidDate(1) fails, the step is skipped and its flag is set.
     */
    fun requestAdPopup() {
        if (!CouponUtils.isValidDate(1)) {
            adPopupChecked = true
            return
        }
        // All type-1 banners are deleted before the request, so afterwards at most the one from
        // this reply is stored.
        BannerDatabaseHelper.deleteByType(applicationContext, 1)
        val listener = object : ApiResponse() {
            override fun onResponse(response: JSONObject) {
                val vo = GsonUtil.fromJson(response, AdPopupVo::class.java)
                if (vo.popup_banner == null) {
                    adPopupChecked = true
                    return
                }
                // Type 1 marks the stored row as the start popup, apart from the type-2 floating
                // banner.
                vo.popup_banner!!.banner_type = 1
                if (vo.code == "200") {
                    BannerDatabaseHelper.save(this@SplashActivity, vo.popup_banner!!)
                    // The banner id is kept for launchProductActivity to forward when withBanner is
                    // true.
                    startingBannerId = vo.popup_banner!!.banner_id ?: ""
                    adPopupChecked = true
                    // The popup image downloads into the image cache in the background.
                    // adPopupChecked is already set, so the readiness check does not wait for the
                    // download.
                    ImageDownloadTask().execute(vo.popup_banner!!.img_path ?: "", vo.popup_banner!!.img_name ?: "")
                } else {
                    adPopupChecked = true
                }
            }

            override fun onErrorResponse(error: VolleyError) {
                adPopupChecked = true
            }
        }
        listener.setShowLoading(false)
        val param = HashMap<String?, String?>()
        RequestManager2.request(ApiUrls.getAdPopupUrl(), param, listener, this)
    }

    /** The server may hand the app another user agent for its list requests (UserAgentResponseListener keeps it). */
    fun requestUserAgent() {
        val listener = UserAgentResponseListener()
        listener.setShowLoading(false)
        RequestManager2.request(ApiUrls.getUserAgentUrl(), HashMap<String?, String?>(), listener, this)
    }

    /**
     * The reply is handled by SplashRecommendListener; no flag is set here.
     */
    fun requestRecommendParams() {
        val listener = SplashRecommendListener()
        listener.setShowLoading(false)
        val param = HashMap<String?, String?>()
        RequestManager2.request(ApiUrls.getRecommendParamsUrl(), param, listener, this)
    }

    /**
     * Sends the market info request for the given category id together with the login, the app
     * signature hash and the last confirm time. The activity is passed to SplashMarketListener
     * twice, as activity and as this.
     */
    fun requestMarketInfo(activity: SplashActivity, av_market_cg_cid: String?) {
        val listener = SplashMarketListener(activity, this)
        val param = HashMap<String?, String?>()
        param["av_market_cg_cid"] = av_market_cg_cid
        param["mid"] = GlobalSettings.getMid()
        param["token_authkey"] = GlobalSettings.getTokenAuthKey()
        param["key_hash_value"] = CouponUtils.getSignatureHash(mContext)
        param["lastConfirmTime"] = GlobalSettings.getLastConfirmTime().toString()
        val dialog = noNetworkDialog
        if (dialog != null) listener.setDialog(dialog)
        RequestManager2.request(ApiUrls.getMarketInfoUrl(), param, listener, this)
    }

    /**
     * Logs the link's alid as a shop click; nothing is sent when alid is null.
     */
    fun sendClickShopLog(alid: String?) {
        if (alid != null) {
            val shopData = ClickShopData("1040", "1040")
            shopData.alid = alid
            ClickTracker.sendClickShop(mContext, shopData)
        }
    }

    /**
     * imageReady is set by the splash image steps: an empty image path, a view that no longer
     * exists, a failed load, or a restart with refresh.
     */
    fun setImageReady(isReady: Boolean) {
        imageReady = isReady
    }

    val isImageReady: Boolean
        get() = imageReady

    /**
     * Loads the stored splash image file into the view after the delay. The activity is held
     * through WeakHandler and the view through a WeakReference, and the handler stops if either is
     * gone or the activity is finishing.
     */
    class GlideImageHandler(activity: SplashActivity, view: ImageView, var imagePath: String) : WeakHandler(activity) {
        var imageRef: WeakReference<ImageView>? = WeakReference(view)
        val activity: SplashActivity? get() = target as SplashActivity?

        override fun onMessage(msg: Message) {
            if (target == null || (target as SplashActivity).isFinishing) return
            // A view that has been collected cannot show the image, so the image step counts as
            // done.
            val view = imageRef!!.get()
            if (view == null) {
                (target as SplashActivity).setImageReady(true)
                return
            }
            GlideUtils.getRequestManager(target as FragmentActivity).asBitmap().load(File(imagePath)).listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                    val activity = this@GlideImageHandler.target as SplashActivity?
                    if (activity!!.isFinishing) return true
                    activity.setImageReady(true)
                    return false
                }

                override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    val activity = this@GlideImageHandler.target as SplashActivity?
                    if (activity!!.isFinishing) return true
                    val layoutParams = view.layoutParams as RelativeLayout.LayoutParams
                    val marginRight = layoutParams.rightMargin
                    // A normal start slides the view to its right margin over SPLASH_DELAY and
                    // passes the animation end to SplashAnimatorListener. A restart from the
                    // no-network dialog carries refresh=true, so the view is placed at once and
                    // the image is marked ready.
                    if (!activity.intent.getBooleanExtra("refresh", false)) {
                        ViewCompat.animate(view).translationX(marginRight.toFloat()).setDuration(SPLASH_DELAY).setListener(SplashAnimatorListener(this@GlideImageHandler))
                    } else {
                        view.x = marginRight.toFloat()
                        activity.setImageReady(true)
                    }
                    return false
                }
            }).into(view)
        }
    }

    /**
     * With no stored path, the image step is done at once. Otherwise GlideImageHandler loads the
     * image after DELAY_MS (700 ms).
     */
    fun showSplashImage() {
        val imageView = findViewById<ImageView>(R.id.img_moving_splash)
        val imagePath = GlobalSettings.getSplashImagePath()
        if (!TextUtils.isEmpty(imagePath)) {
            val handler = GlideImageHandler(this, imageView!!, imagePath)
            handler.sendMessageDelayed(Message(), DELAY_MS.toLong())
        } else {
            imageReady = true
        }
    }

    /**
     * Starts all splash work. The no-network dialog is built before the requests that attach it,
     * and checkAppVersionChange runs before them, so the requests send the sync values it resets.
     * The network requests run on a daemon thread, so they do not keep the process alive.
     */
    fun startMainFlow() {
        FirebaseAnalytics.getInstance(this).setUserId(CouponUtils.getUserId(this))
        showNoNetworkDialog()
        checkAppVersionChange()
        logEvent("앱 실행", "인트로", null)
        ClickTracker.sendPageView(mContext, "1000")
        requestHasId(1)
        // The shortcut pending flag is set whenever the ShortCut preference "allow" is still
        // "Check", which is also its default.
        if (isShortcutAllowed()) {
            GlobalSettings.setShortcutPending(true)
        }
        startAdvertisingIdThread()
        checkFcmToken()
        // These requests start in this order on one daemon thread, and each reply sets its own
        // flag independently of the others.
        val requestThread = Thread {
            requestLogin()
            requestMarketInfo(this, "G")
            requestSamplePurchaseShops()
            requestMember()
            requestCategoryList()
            requestOverseasShops()
            requestAdPopup()
            requestFloatingPopup()
            requestRecommendParams()
            requestAutoLoginShop()
            requestUserAgent()
        }
        requestThread.isDaemon = true
        requestThread.start()
        // Runs on the main thread after the request thread starts. It sets shortcutChecked, which
        // the notice thread waits for.
        checkShortcut()
        clearVillagePrefs()
        // Starts the waiter thread with banner ids to be forwarded; startTime is recorded after
        // that.
        goToMain(true)
        startTime = System.currentTimeMillis()
    }

    /**
     * Runs migration steps when the stored app version differs from the current one. The else-if
     * chain runs at most one step, while the later checks each run on their own. Versions are
     * compared as strings.
     */
    fun checkAppVersionChange() {
        val lastVersion = GlobalSettings.getLastAppVersion()
        if (lastVersion == CouponUtils.getAppVersionName()) return
        // An empty stored version means a first install. The upgrade flag is turned off, the
        // fresh-install flags are turned on, and no other else-if step runs.
        if (TextUtils.isEmpty(lastVersion)) {
            GlobalSettings.setUpgradeUser(false)
            GlobalSettings.setFreshInstall(true)
            GlobalSettings.setFreshInstallGuide(true)
        } else if (lastVersion.compareTo("4.50") < 0) {
            GlobalSettings.setLegacyOption(false)
        } else if (lastVersion.compareTo("4.67") < 0) {
            PurchaseShopHelper.deleteAll(mContext)
        } else if (lastVersion.compareTo("4.89") >= 0 && lastVersion.compareTo("4.95") < 0) {
            updatePersonalRecommendParams()
        } else if (lastVersion.compareTo("5.08") < 0) {
            GlobalSettings.setLayoutCacheValue(0)
        } else if (lastVersion.compareTo("5.15") < 0) {
            updateRecommendPrdIds()
        } else if (lastVersion.compareTo("5.40") < 0) {
            DealListLoader.clearLastUpdateTime()
        }
        if (lastVersion.compareTo("5.24") < 0) {
            val pref = getSharedPreferences("ConfigReview", Context.MODE_PRIVATE)
            // If more than 10 runs were counted, today's date is written as runingReviewTime.
            if (pref.getInt("runingCnt", 0) > 10) {
                val reviewEdit = getSharedPreferences("ConfigReview", Context.MODE_PRIVATE).edit()
                reviewEdit.putString("runingReviewTime", SimpleDateFormat("yyyy-MM-dd").format(Date()))
                reviewEdit.commit()
            }
        }
        if (lastVersion.compareTo("5.84") < 0) {
            GlobalSettings.setMigrationRequired(true)
        }
        // Every sync time and the account link mdate are set to the same constant, so requests
        // that read them start from it. For example, requestMember sends this value as
        // mdate_hhmiss.
        GlobalSettings.setCategorySyncTime("20140101000000")
        GlobalSettings.setBannerSyncTime("20140101000000")
        GlobalSettings.setShopSyncTime("20140101000000")
        GlobalSettings.setMenuSyncTime("20140101000000")
        GlobalSettings.setThemeSyncTime("20140101000000")
        GlobalSettings.setPopupSyncTime("20140101000000")
        GlobalSettings.setFeedbackSyncTime("20140101000000")
        GlobalSettings.setAccountLinkMdate("20140101000000")
        // Stored last, so these steps run once per version change.
        GlobalSettings.setLastAppVersion(CouponUtils.getAppVersionName())
    }

    /**
     * Collects the saved recommend parameter for each stored entry and sends them, and also stores
     * the gender and age product ids. When no parameter is saved, it returns without sending or
     * storing anything.
     */
    fun updatePersonalRecommendParams() {
        val param = HashMap<String?, String?>()
        var genderPrdId = 0
        var agePrdId = 0
        val vos = PersonalRecommendDatabaseHelper.getAllData(this)
        for (vo in vos) {
            val paramValue = GlobalSettings.getRecommendParam(vo.param_key)
            if (!TextUtils.isEmpty(paramValue)) {
                param[vo.param_key] = paramValue
                if ("gender_prdid" == vo.param_key) {
                    // Example: gender_prdid "3" with age_prdid "x" stores "3" and "0", because an
                    // unparsable value leaves its id at 0.
                    try {
                        genderPrdId = Integer.valueOf(paramValue).toInt()
                    } catch (e: java.lang.NumberFormatException) {
                        e.printStackTrace()
                    }
                } else if ("age_prdid" == vo.param_key) {
                    try {
                        agePrdId = Integer.valueOf(paramValue).toInt()
                    } catch (e: java.lang.NumberFormatException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        if (param.size == 0) return
        CouponUtils.setRecommendPrdIds(mContext, genderPrdId.toString(), agePrdId.toString())
        RequestManager2.request(ApiUrls.getPersonalRecommendClickUrl(), param, null, this)
    }

    /**
     * Looks up each saved parameter value through getPersonalRecommend and keeps the matching
     * item's prdid. Unlike updatePersonalRecommendParams, it always stores the ids, as "0" when
     * nothing matched.
     */
    fun updateRecommendPrdIds() {
        var genderPrdId = 0
        var agePrdId = 0
        val vos = PersonalRecommendDatabaseHelper.getAllData(this)
        for (vo in vos) {
            val paramValue = GlobalSettings.getRecommendParam(vo.param_key)
            if (!TextUtils.isEmpty(paramValue)) {
                val item = vo.getPersonalRecommend(paramValue)
                if (item != null) {
                    if ("gender_prdid" == vo.param_key) {
                        genderPrdId = item.prdid
                    } else if ("age_prdid" == vo.param_key) {
                        agePrdId = item.prdid
                    }
                }
            }
        }
        CouponUtils.setRecommendPrdIds(mContext, genderPrdId.toString(), agePrdId.toString())
    }

    /**
     * Sets shortcutChecked unless updateDialog is showing; in that case the notice thread keeps
     * waiting.
     */
    fun checkShortcut() {
        if (updateDialog != null && updateDialog!!.isShowing) return
        val pref = getSharedPreferences("ShortCut", Context.MODE_PRIVATE)
        pref.edit()
        "Check" == pref.getString("allow", "Check")
        shortcutChecked = true
    }

    /**
     * Shown until the permission info has been confirmed. Only its OK button starts the splash
     * image and the main flow, so no startup request runs until the user presses it.
     */
    fun showNoticePopup() {
        val dialog = PermissionInfoDialog(this)
        dialog.setOkClickListener {
            dialog.dismiss()
            GlobalSettings.setPermissionInfoConfirmed()
            showSplashImage()
            proceedAfterPermission()
        }
        dialog.show()
    }

    /**
     * Copies the link's query parameters into the bundle for ProductFragmentActivity. landing is
     * renamed to host and sid to wb, and missing parameters are left out.
     */
    fun parseLandingBundle(intent: Intent?): Bundle {
        val bundle = Bundle()
        if (intent != null && intent.data != null) {
            val landing = intent.data!!.getQueryParameter("landing")
            val landingVal = intent.data!!.getQueryParameter("landing_val")
            val openMenu = intent.data!!.getQueryParameter("open_menu")
            val bLanding = intent.data!!.getQueryParameter("b_landing")
            val bLandingVal = intent.data!!.getQueryParameter("b_landing_val")
            val bTabCid = intent.data!!.getQueryParameter("b_tab_cid")
            val did = intent.data!!.getQueryParameter("did")
            val wb = intent.data!!.getQueryParameter("sid")
            val referrer = intent.data!!.getQueryParameter("referrer")
            val alid = intent.data!!.getQueryParameter("alid")
            val category = intent.data!!.getQueryParameter("category")
            val innerCid = intent.data!!.getQueryParameter("inner_cid")
            val keyword = intent.data!!.getQueryParameter("keyword")
            val shareWb = intent.data!!.getQueryParameter("share_wb")
            val refCampId = intent.data!!.getQueryParameter("ref_camp_id")
            val tabCid = intent.data!!.getQueryParameter("tab_cid")
            val detailThemeId = intent.data!!.getQueryParameter("detail_theme_id")
            val oid = intent.data!!.getQueryParameter("oid")
            val inviteCode = intent.data!!.getQueryParameter("invite_code")
            if (landing != null) bundle.putString("host", landing)
            if (landingVal != null) bundle.putString("landing_val", landingVal)
            if (openMenu != null) bundle.putString("open_menu", openMenu)
            if (bLanding != null) bundle.putString("b_landing", bLanding)
            if (bLandingVal != null) bundle.putString("b_landing_val", bLandingVal)
            if (bTabCid != null) bundle.putString("b_tab_cid", bTabCid)
            if (did != null) bundle.putString("did", did)
            if (wb != null) bundle.putString("wb", wb)
            if (referrer != null) bundle.putString("referrer", referrer)
            if (category != null) bundle.putString("category", category)
            if (innerCid != null) bundle.putString("inner_cid", innerCid)
            if (keyword != null) bundle.putString("keyword", keyword)
            if (shareWb != null) bundle.putString("share_wb", shareWb)
            if (refCampId != null) bundle.putString("ref_camp_id", refCampId)
            if (tabCid != null) bundle.putString("tab_cid", tabCid)
            if (detailThemeId != null) bundle.putString("detail_theme_id", detailThemeId)
            if (oid != null) bundle.putString("oid", oid)
            if (inviteCode != null) bundle.putString("invite_code", inviteCode)
            // An alid clears dpid and pmsgid and is kept on the activity. showReviewPrompt,
            // requestNotice and showNormalUpdateDialog then treat this start as a link start.
            if (alid != null) {
                dpid = null
                pmsgid = null
                this.alid = alid
                bundle.putString("alid", alid)
            }
            return bundle
        }
        return bundle
    }

    fun parseDeepLinkBundle(intent: Intent?): Bundle {
        val bundle = Bundle()
        if (intent != null && intent.data != null) {
            val host = intent.data!!.host
            val did = intent.data!!.getQueryParameter("did")
            // fall back to the raw query when there is no "did" parameter
            val landingVal = did ?: intent.data!!.query
            val bLanding = intent.data!!.getQueryParameter("b_landing")
            val bLandingVal = intent.data!!.getQueryParameter("b_landing_val")
            val wb = intent.data!!.getQueryParameter("sid")
            val referrer = intent.data!!.getQueryParameter("referrer")
            val alid = intent.data!!.getQueryParameter("alid")
            val openMenu = intent.data!!.getQueryParameter("open_menu")
            val oid = intent.data!!.getQueryParameter("oid")
            if (host != null) bundle.putString("host", host)
            if (landingVal != null) bundle.putString("landing_val", landingVal)
            if (openMenu != null) bundle.putString("open_menu", openMenu)
            if (bLanding != null) bundle.putString("b_landing", bLanding)
            if (bLandingVal != null) bundle.putString("b_landing_val", bLandingVal)
            if (did != null) bundle.putString("did", did)
            if (wb != null) bundle.putString("wb", wb)
            if (referrer != null) bundle.putString("referrer", referrer)
            if (oid != null) bundle.putString("oid", oid)
            if (alid != null) {
                dpid = null
                pmsgid = null
                this.alid = alid
                bundle.putString("alid", alid)
            }
        }
        return bundle
    }

    /**
     * Builds the bundle for a push start from the intent extras. pushyn and first_push are always
     * set, and landing codes pass through convertLandingCode.
     */
    fun parsePushBundle(intent: Intent?): Bundle {
        val bundle = Bundle()
        if (intent != null && intent.extras != null) {
            bundle.putString("recobell_push_type", intent.getStringExtra("type"))
            bundle.putString("pushyn", "1")
            bundle.putBoolean("first_push", true)
            if (intent.hasExtra("msgTag")) bundle.putString("pmsgid", intent.getStringExtra("msgTag"))
            if (intent.hasExtra("pushCode")) bundle.putString("key_coocha_push_code", intent.getStringExtra("pushCode"))
            if (intent.hasExtra("pushType")) bundle.putString("key_coocha_push_type", intent.getStringExtra("pushType"))
            if (intent.hasExtra("svcId")) bundle.putString("key_coocha_svc_id", intent.getStringExtra("svcId"))
            val landing = if (intent.hasExtra("landing")) intent.getStringExtra("landing") else null
            val landingVal = if (intent.hasExtra("landing_val")) intent.getStringExtra("landing_val") else null
            val openMenu = if (intent.hasExtra("open_menu")) intent.getStringExtra("open_menu") else null
            var bLanding: String? = null
            var bLandingVal: String? = null
            var bCategory: String? = null
            var bInnerCid: String? = null
            var bKeyword: String? = null
            var bTabCid: String? = null
            // bgld holds a JSON object with the b_ fields. A blank or malformed value leaves all
            // of them null.
            if (intent.hasExtra("bgld")) {
                val bgld = intent.getStringExtra("bgld")
                if (bgld != null && !TextUtils.isEmpty(bgld.trim { it <= ' ' })) {
                    try {
                        val obj = JSONObject(bgld)
                        if (obj.has("landing")) bLanding = obj.getString("landing")
                        if (obj.has("landing_val")) bLandingVal = obj.getString("landing_val")
                        if (obj.has("category")) bCategory = obj.getString("category")
                        if (obj.has("inner_cid")) bInnerCid = obj.getString("inner_cid")
                        if (obj.has("keyword")) bKeyword = obj.getString("keyword")
                        if (obj.has("tab_cid")) bTabCid = obj.getString("tab_cid")
                    } catch (e: java.lang.Exception) {
                    }
                }
            }
            val did = if (intent.hasExtra("did")) intent.getStringExtra("did") else null
            val wb = if (intent.hasExtra("wb")) intent.getStringExtra("wb") else null
            val referrer = if (intent.hasExtra("referrer")) intent.getStringExtra("referrer") else null
            val oid = if (intent.hasExtra("oid")) intent.getStringExtra("oid") else null
            val tabCid = if (intent.hasExtra("tab_cid")) intent.getStringExtra("tab_cid") else null
            val inviteCode = if (intent.hasExtra("invite_code")) intent.getStringExtra("invite_code") else null
            // An unknown landing code converts to null, and that null is still stored under host.
            if (landing != null) bundle.putString("host", convertLandingCode(landing))
            if (landingVal != null) bundle.putString("landing_val", landingVal)
            if (openMenu != null) bundle.putString("open_menu", openMenu)
            if (bLanding != null) bundle.putString("b_landing", convertLandingCode(bLanding))
            if (bLandingVal != null) bundle.putString("b_landing_val", bLandingVal)
            if (bCategory != null) bundle.putString("b_category", bCategory)
            if (bInnerCid != null) bundle.putString("b_inner_cid", bInnerCid)
            if (bKeyword != null) bundle.putString("b_keyword", bKeyword)
            if (bTabCid != null) bundle.putString("b_tab_cid", bTabCid)
            if (did != null) bundle.putString("did", did)
            if (wb != null) bundle.putString("wb", wb)
            if (referrer != null) bundle.putString("referrer", referrer)
            if (oid != null) bundle.putString("oid", oid)
            if (tabCid != null) bundle.putString("tab_cid", tabCid)
            if (inviteCode != null) bundle.putString("invite_code", inviteCode)
        }
        return bundle
    }

    /**
     * Maps a one-letter push landing code to a screen name, for example "P" to product_detail.
     * Blank, unknown or lower-case codes give null.
     */
    fun convertLandingCode(landing: String?): String? {
        if (landing == null || TextUtils.isEmpty(landing.trim { it <= ' ' })) return null
        when (landing) {
            "C" -> return "product_list"
            "D" -> return "product_list_da"
            "H" -> return "homeshopping_detail"
            "P" -> return "product_detail"
            "S" -> return "product_search"
            "O" -> return "price_compare"
            "T" -> return "style_shop"
            "M" -> return "swipe_list"
            "W" -> return "coocha_webview"
        }
        return null
    }

    /**
     * Fetches the newest notice and opens NoticeDialogActivity when its bcid is above the last
     * seen notice id. Link and push starts, and a finishing activity, skip this and set the flag.
     */
    fun requestNotice() {
        if (isFinishing || !TextUtils.isEmpty(dpid) || !TextUtils.isEmpty(pmsgid) || !TextUtils.isEmpty(alid)) {
            noticeChecked = true
            return
        }
        val listener = object : ApiResponse() {
            override fun onResponse(response: JSONObject) {
                val noticeObject: JSONObject
                try {
                    noticeObject = response.getJSONObject("notice")
                } catch (e: java.lang.Exception) {
                    noticeChecked = true
                    return
                }
                val vo = GsonUtil.fromJson(noticeObject, NoticeVo::class.java)
                // Example: with a last notice id of 5, a bcid of "6" opens the notice, while "5"
                // marks it checked at once. Once the notice is shown, noticeChecked is set only by
                // an OK result from the notice activity.
                if (GlobalSettings.getLastNoticeId() < Integer.parseInt(vo.bcid!!)) {
                    // Handler() binds to the thread that runs onResponse, so the posted launch
                    // runs on that thread after the wait.
                    val handler = Handler()
                    val noticeThread = Thread {
                        // wait until the startup checks are done before showing the notice
                        while (!shortcutChecked || !isFirstRun || !isLoggedIn) {
                            try {
                                Thread.sleep(100L)
                            } catch (e: InterruptedException) {
                            }
                        }
                        handler.post {
                            if (this@SplashActivity.isFinishing) return@post
                            val intent = Intent(this@SplashActivity, NoticeDialogActivity::class.java)
                            val bundle = Bundle()
                            bundle.putSerializable("noticeVo", vo)
                            intent.putExtra("bundle", bundle)
                            launchWithTrackingExtras(intent, activityResultLauncher)
                        }
                    }
                    noticeThread.isDaemon = true
                    noticeThread.start()
                } else {
                    noticeChecked = true
                }
            }

            // An error leaves noticeChecked false.
            override fun onErrorResponse(error: VolleyError) {}
        }
        val param = HashMap<String?, String?>()
        val dialog = noNetworkDialog
        if (dialog != null) listener.setDialog(dialog)
        listener.setShowLoading(false)
        RequestManager2.request(ApiUrls.getNoticeListUrl(), param, listener, this)
    }

    /**
     * Returns true only when Play services are available. A problem the user can resolve shows
     * Google's dialog with PLAY_SERVICES_REQUEST_CODE. Otherwise the store page for Play services
     * opens with a toast, and a failure to open it is ignored.
     */
    fun checkPlayServices(): Boolean {
        val apiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = apiAvailability.isGooglePlayServicesAvailable(mContext)
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                val dialog = apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_REQUEST_CODE)
                dialog?.show()
            } else {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")))
                    Toast.makeText(this, R.string.error_google_play_service, Toast.LENGTH_SHORT).show()
                } catch (e: java.lang.Exception) {
                }
            }
            return false
        }
        return true
    }

    /**
     * Builds the ProductFragmentActivity intent from the first matching start source: a landing
     * link, any link with a host and query, a push of type 1 to 4, a dpid start, a slide push, or
     * a cns_push start. It then forwards banner ids if asked and always finishes this activity.
     */
    fun launchProductActivity(withBanner: Boolean) {
        val intent = Intent(this, ProductFragmentActivity::class.java)
        if (getIntent().data != null && getIntent().data!!.getQueryParameter("landing") != null) {
            intent.putExtras(parseLandingBundle(getIntent()))
        } else if (getIntent().data != null && getIntent().data!!.host != null && getIntent().data!!.query != null) {
            intent.putExtras(parseDeepLinkBundle(getIntent()))
        } else if (getIntent().hasExtra("type") && ("1" == getIntent().getStringExtra("type") || "2" == getIntent().getStringExtra("type") || "3" == getIntent().getStringExtra("type") || "4" == getIntent().getStringExtra("type"))) {
            // pmsgid (the push's msgTag) stays, so the push start does not count toward the review prompt.
            dpid = null
            alid = null
            recobellPushType = null
            coochaPushCode = null
            coochaPushType = null
            coochaSvcId = null
            intent.putExtras(parsePushBundle(getIntent()))
        } else if (getIntent().hasExtra("dpid")) {
            dpid = null
            pmsgid = null
            alid = null
            recobellPushType = null
            coochaPushCode = null
            coochaPushType = null
            coochaSvcId = null
            // For these starts the extras are copied unchanged.
            intent.putExtras(getIntent())
        } else if (GlobalConfig.isSlidePushEnabled() && getIntent().hasExtra("type") && "Slide" == getIntent().getStringExtra("type")) {
            intent.putExtras(getIntent())
        } else if (getIntent().hasExtra("cns_push")) {
            intent.putExtras(getIntent())
        }
        // This runs after the parsers, because they store alid from the link. alid then
        // reflects this launch.
        sendClickShopLog(alid)
        // CLEAR_TOP with SINGLE_TOP brings an existing ProductFragmentActivity to the top instead
        // of stacking a new one.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        // Banner ids are forwarded only when withBanner is true. Empty ids are not sent.
        if (withBanner) {
            if (!TextUtils.isEmpty(startingBannerId)) {
                intent.putExtra("starting_banner_id", startingBannerId)
            }
            if (!TextUtils.isEmpty(floatingBannerId)) {
                intent.putExtra("floating_banner_id", floatingBannerId)
            }
        }
        // finish runs even when the activity is already finishing, but the review count, the run
        // count and the start of the next screen happen only when it is not.
        if (!isFinishing) {
            showReviewPrompt()
            incrementRunCount()
            startActivity(intent)
        }
        finish()
    }

    /**
     * Without banners, the next screen opens at once. With banners, the search params and paging
     * are reset and SplashWaiter runs on a daemon thread kept in loadingThread, so onDestroy can
     * interrupt it.
     */
    fun goToMain(withBanner: Boolean) {
        if (!withBanner) {
            launchProductActivity(withBanner)
            return
        }
        CommonDataManager.getInstance().clearSearchParams()
        CommonDataManager.getInstance().resetPaging()
        val thread = Thread(SplashWaiter(withBanner, this))
        loadingThread = thread
        thread.isDaemon = true
        loadingThread!!.start()
    }

    // The readiness flags that SplashWaiter polls.
    val isAccountCheckDone get() = accountCheckDone
    val isMemberInfoDone get() = memberInfoDone
    val isLoginChecked get() = isLoggedIn
    val isFirstRunFlag get() = isFirstRun
    val isShortcutChecked get() = shortcutChecked
    val isAutoLoginChecked get() = autoLoginChecked
    val isForceUpdateDone get() = forceUpdateDone
    val isFeedbackChecked get() = feedbackChecked
    val isBannerChecked get() = bannerChecked
    val isFloatingPopupChecked get() = floatingPopupChecked
    val isAdPopupChecked get() = adPopupChecked
    val isNoticeDone get() = noticeChecked
    val isPersonalRecommendChecked get() = personalRecommendChecked
    val isSampleChecked get() = sampleShopChecked
    val isOverseasChecked get() = overseasShopChecked
    val dialog get() = noNetworkDialog
    val contextOrThrow: Context get() = this

    /**
     * Launches the next screen the same way as launchProductActivity, for callers that reach it
     * through this name.
     */
    fun setSplashFlagAndGo(withBanner: Boolean) = launchProductActivity(withBanner)

    fun setNoticeChecked(checked: Boolean) {
        noticeChecked = checked
    }

    /**
     * Registered in onCreate, which meets registerForActivityResult's rule that registration
     * happens before the activity starts. The paths that return early in onCreate skip this, so
     * the launcher stays null on them.
     */
    fun registerActivityLauncher() {
        activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                setNoticeChecked(true)
            }
        }
    }

    /**
     * Only builds the dialog; it is not shown here. Confirm finishes and restarts this activity
     * with refresh=true and no transition, which skips the splash slide. Cancel only finishes.
     */
    fun showNoNetworkDialog() {
        noNetworkDialog = TwoButtonDialog(this)
        noNetworkDialog!!.setSubtitleText(getString(R.string.no_network_connection_popup))
        noNetworkDialog!!.setYesButton(getString(R.string.confirm)) {
            noNetworkDialog!!.dismiss()
            finish()
            intent.putExtra("refresh", true)
            startActivity(intent)
            overridePendingTransition(0, 0)
        }
        noNetworkDialog!!.setNoButton(getString(R.string.cancel)) {
            noNetworkDialog!!.dismiss()
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        // The close receiver is registered before any early return, so onDestroy's unregister
        // always has a matching registration. From Android O it is registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(closeReceiver, IntentFilter("com.calsaren.ACTION_COOCHA_CLOSE"), Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(closeReceiver, IntentFilter("com.calsaren.ACTION_COOCHA_CLOSE"))
        }
        // A launcher start that only brought an existing task to the front ends here.
        if (intent != null && Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT == (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) &&
            Intent.ACTION_MAIN == intent.action
        ) {
            finish()
            return
        }
        val forceRestart = if (getIntent() != null) getIntent().getBooleanExtra("force_restart", false) else false
        // direct=Y, in any case, skips the splash and opens the next screen without banners.
        if (getIntent() != null && getIntent().data != null && !TextUtils.isEmpty(getIntent().data!!.getQueryParameter("direct"))) {
            val direct = getIntent().data!!.getQueryParameter("direct")?.uppercase(Locale.getDefault())
            if ("Y" == direct) {
                goToMain(false)
                return
            }
        }
        // Unless force_restart is set, a task already rooted at ProductFragmentActivity is opened
        // through isAppInForeground, and setup stops here.
        if (!forceRestart && isAppInForeground()) return
        val width = CouponUtils.getScreenWidth(this)
        val height = CouponUtils.getScreenHeight(this)
        // A changed screen size is saved, and the layout cache value is reset to 0.
        if (GlobalSettings.getDisplayWidth() != width || GlobalSettings.getDisplayHeight() != height) {
            Logger.logInfo("Display size change !!!! width : $width, height : $height")
            GlobalSettings.setDisplayWidth(CouponUtils.getScreenWidth(this))
            GlobalSettings.setDisplayHeight(CouponUtils.getScreenHeight(this))
            GlobalSettings.setLayoutCacheValue(0)
        }
        setContentView(R.layout.activity_splash)
        // Both paths end in showSplashImage and proceedAfterPermission; the first waits for the OK
        // on the permission info dialog.
        if (!GlobalSettings.isPermissionInfoConfirmed()) {
            showNoticePopup()
        } else {
            showSplashImage()
            proceedAfterPermission()
        }
        registerActivityLauncher()
    }

    /**
     * Always returns false, so proceedAfterPermission and onStart never hold back startMainFlow.
     */
    fun isUpdateNeeded(): Boolean {
        return false
    }

    fun proceedAfterPermission() {
        if (!isUpdateNeeded()) {
            startMainFlow()
        }
    }

    /**
     * Interrupts the waiter thread, unregisters the receiver and recycles the splash bitmaps.
     */
    override fun onDestroy() {
        loadingThread?.let {
            it.interrupt()
            loadingThread = null
        }
        unregisterReceiver(closeReceiver)
        if (bitmapSplash != null) {
            bitmapSplash!!.recycle()
        }
        if (bitmapSplash2 != null) {
            bitmapSplash2!!.recycle()
        }
        bitmapSplash3?.recycle()
        bitmapSplash2 = null
        bitmapSplash = null
        super.onDestroy()
    }

    /**
     * Only logs each extra as a string; setIntent is not called, so getIntent still returns the
     * original intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Logger.traceTagged("adeus", " onNewIntent check1 ")
        intent.extras?.let { bundle ->
            val keys = bundle.keySet()
            for (key in keys) {
                Logger.traceTagged("adeus", "Key : $key" + "Value : " + bundle.getString(key))
            }
        }
    }

    /**
     * For PERMISSION_REQUEST_CODE, a grant starts the main flow. A denial after a retry also
     * starts it. Otherwise a dialog offers the app settings: OK sets resumeCheck so onStart starts
     * the flow on return, and the negative button starts it at once.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Logger.logInfo("onRequestPermissionResult")
        when (requestCode) {
            PERMISSION_REQUEST_CODE -> {
                // Anything other than exactly one granted result counts as a denial.
                if (grantResults.size != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (permissionRetry) {
                        if (!isFinishing) {
                            startMainFlow()
                        }
                    } else {
                        val dialog = CustomDialog(mContext)
                        dialog.setTitleResource(0)
                        dialog.setMessage(R.string.permission_denied_explanation_storage)
                        dialog.setPositiveButton(getString(android.R.string.ok)) { _, _ ->
                            resumeCheck = true
                            val intent = Intent()
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            intent.data = Uri.fromParts("package", "com.CalsaRen", null)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                        }
                        dialog.setNegativeButton { _, _ -> startMainFlow() }
                        if (!isFinishing) dialog.show()
                    }
                } else {
                    startMainFlow()
                }
                return
            }
            else -> return
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Starts the flow once after the user returns from app settings. resumeCheck is cleared first
     * so a later onStart does not repeat it.
     */
    override fun onStart() {
        super.onStart()
        if (resumeCheck && !isUpdateNeeded()) {
            resumeCheck = false
            startMainFlow()
        }
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Checks up to 100 running tasks, and the first task rooted in this package decides. If its
     * base is ProductFragmentActivity, goToMain(false) opens it and true is returned; otherwise
     * the result is false.
     */
    fun isAppInForeground(): Boolean {
        val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (taskInfo in am.getRunningTasks(100)) {
            if (taskInfo.baseActivity?.packageName == packageName) {
                if (taskInfo.baseActivity?.className == ProductFragmentActivity::class.java.name) {
                    goToMain(false)
                    return true
                }
                return false
            }
        }
        return false
    }

    /**
     * Counts starts for the review prompt; link and push starts are not counted.
     */
    fun showReviewPrompt() {
        if (!TextUtils.isEmpty(dpid) || !TextUtils.isEmpty(pmsgid) || !TextUtils.isEmpty(alid)) return
        val pref = getSharedPreferences("ConfigReview", Context.MODE_PRIVATE)
        val editor = pref.edit()
        // Example: a stored 4 becomes 5 with runingReview false, and a stored 9 becomes 10 with
        // runingReview true. From 99 on, 100 is never written, so the count stays at 99.
        val loadingCnt = pref.getInt("runingCnt", 0) + 1
        if (loadingCnt < 5) {
            editor.putInt("runingCnt", loadingCnt)
            editor.putBoolean("runingReview", false)
            editor.commit()
        } else if (loadingCnt == 10) {
            editor.putInt("runingCnt", loadingCnt)
            editor.putBoolean("runingReview", true)
            editor.commit()
        } else if (loadingCnt < 100) {
            editor.putInt("runingCnt", loadingCnt)
            editor.putBoolean("runingReview", false)
            editor.commit()
        }
    }

    /**
     * Counts every start that opens the next screen, unlike runingCnt, which skips link and push
     * starts.
     */
    fun incrementRunCount() {
        GlobalSettings.setRunCount(GlobalSettings.getRunCount() + 1)
    }

    /**
     * Each key is removed with its own commit, so each removal is written synchronously.
     */
    fun clearVillagePrefs() {
        GlobalSettings.getPreferences().edit().remove("pref_village_distance").commit()
        GlobalSettings.getPreferences().edit().remove("pref_village_position").commit()
        GlobalSettings.getPreferences().edit().remove("pref_village_cate_info").commit()
        GlobalSettings.getPreferences().edit().remove("pref_village_area_info").commit()
        GlobalSettings.getPreferences().edit().remove("pref_menu_management_home_mid").commit()
        GlobalSettings.getPreferences().edit().remove("pref_coocha_mall_login_use").commit()
    }

    fun isShortcutAllowed(): Boolean {
        return "Check" == getSharedPreferences("ShortCut", Context.MODE_PRIVATE).getString("allow", "Check")
    }

    /**
     * getAdvertisingIdInfo blocks and must not run on the main thread, so it runs on this daemon
     * thread. If no id comes back or one of the listed exceptions is thrown, ANDROID_ID is sent
     * instead with tracking agreed.
     */
    fun startAdvertisingIdThread() {
        val advertisingIdThread = Thread {
            try {
                val info: AdvertisingIdClient.Info = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext)
                if (info.id != null) {
                    sendAdvertisingId(info.id!!, info.isLimitAdTrackingEnabled)
                } else {
                    val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                    sendAdvertisingId(androidId, false)
                }
            } catch (e: IOException) {
                val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                sendAdvertisingId(androidId, false)
            } catch (e: GooglePlayServicesNotAvailableException) {
                val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                sendAdvertisingId(androidId, false)
            } catch (e: GooglePlayServicesRepairableException) {
                val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                sendAdvertisingId(androidId, false)
            } catch (e: NullPointerException) {
                val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                sendAdvertisingId(androidId, false)
            }
        }
        advertisingIdThread.isDaemon = true
        advertisingIdThread.start()
    }

    /**
     * The FCM token is fetched only when Play services are available. On success the token is
     * saved and sent; on failure the error is only logged.
     */
    fun checkFcmToken() {
        if (checkPlayServices()) {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Logger.traceTagged("ZOO", "Fetching FCM registration token failed " + task.exception)
                    return@addOnCompleteListener
                }
                val token = task.result
                Logger.logDebug("token received")
                PushTokenManager.saveRegistrationId(this@SplashActivity, token)
                PushTokenManager.sendPushTokenAsync(this@SplashActivity, token, "")
            }
        }
    }

    /**
     * Downloads the file named urlpath[1] under the base path urlpath[0] and stores its bytes in
     * the image cache under "/" plus the name. Only HTTP 200 returns true; any other status, a bad
     * URL or an I/O error returns false.
     */
    inner class ImageDownloadTask : AsyncTask<String, Void, Boolean>() {
        override fun doInBackground(vararg urlpath: String): Boolean {
            try {
                val url = URL(urlpath[0] + "/" + urlpath[1])
                val conn = url.openConnection() as HttpURLConnection
                try {
                    // Connect and read timeouts are 30 s each.
                    conn.connectTimeout = 30000
                    conn.readTimeout = 30000
                    conn.requestMethod = "GET"
                    if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                        val `is` = conn.inputStream
                        try {
                            val baos = ByteArrayOutputStream()
                            `is`.copyTo(baos, 1024)
                            baos.flush()
                            val bytes = baos.toByteArray()
                            ImageCache.saveObject(ImageCache.getCacheFilePath("/" + urlpath[1]), bytes)
                        } finally {
                            `is`.close()
                        }
                        conn.disconnect()
                        return true
                    }
                } finally {
                    conn.disconnect()
                }
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return false
        }

        fun onImageDownloaded(result: Boolean) {}

        override fun onPostExecute(result: Boolean) {
            onImageDownloaded(result)
        }
    }

    /**
     * An update the user cannot skip: the only action opens download_url and ends the process, and
     * any dismissal also finishes and kills it. Texts from the server replace the defaults when
     * they are set.
     */
    fun showForceUpdateDialog(vo: AppVersionVo) {
        if (isFinishing) return
        val message = if (TextUtils.isEmpty(vo.app_version.update_message))
            getString(R.string.splash_force_update_dialog_msg)
        else
            vo.app_version.update_message
        val okText = if (TextUtils.isEmpty(vo.app_version.button_message))
            getString(R.string.splash_update_dialog_ok)
        else
            vo.app_version.button_message

        val dialog = TwoButtonDialog(this)
        dialog.setTitleText(getString(R.string.splash_update_dialog_title))
        dialog.setSubtitleText(message)
        dialog.setYesButton(okText) {
            try {
                logEvent("앱 실행", "강제 업데이트 창", "확인")
                val mIntent = Intent(Intent.ACTION_VIEW)
                mIntent.data = Uri.parse(vo.app_version.download_url)
                startActivity(mIntent)
                finish()
                android.os.Process.killProcess(android.os.Process.myPid())
            } catch (e: Exception) {
                Logger.logException(e)
            }

            dialog.dismiss()
        }
        dialog.setNoButton(null, null)
        // This runs on every dismissal, so the dismiss at the end of the yes handler, reached when
        // the store launch throws, also ends the app.
        dialog.setOnDismissListener {
            dialog.dismiss()
            finish()
            android.os.Process.killProcess(android.os.Process.myPid())
        }
        logEvent("앱 실행", "강제 업데이트 창", "페이지 진입")
        dialog.show()
    }

    /**
     * An optional update, skipped while finishing and for link and push starts. Accepting opens
     * download_url and ends the process; any dismissal sets forceUpdateDone and continues with
     * startNetworkCheck.
     */
    fun showNormalUpdateDialog(vo: AppVersionVo) {
        if (isFinishing || !TextUtils.isEmpty(dpid) || !TextUtils.isEmpty(pmsgid) || !TextUtils.isEmpty(alid))
            return

        val message = if (TextUtils.isEmpty(vo.app_version.update_message))
            getString(R.string.splash_normal_update_dialog_msg)
        else
            vo.app_version.update_message

        val dialog = TwoButtonDialog(this)
        dialog.setTitleText(getString(R.string.splash_update_dialog_title))
        dialog.setSubtitleText(message)
        dialog.setYesButton(getString(R.string.splash_update_dialog_ok)) {
            logEvent("앱 실행", "업데이트 다이얼로그", "확인")
            try {
                val mIntent = Intent(Intent.ACTION_VIEW)
                mIntent.data = Uri.parse(vo.app_version.download_url)
                startActivity(mIntent)
                finish()
                android.os.Process.killProcess(android.os.Process.myPid())
            } catch (e: Exception) {
                Logger.logException(e)
            }

            dialog.dismiss()
        }
        dialog.setNoButton(getString(R.string.splash_update_dialog_cancel)) {
            logEvent("앱 실행", "업데이트 다이얼로그", "취소")
            dialog.dismiss()
        }
        // Runs for the cancel button and for any other dismissal, so declining always leads to the
        // second wave of requests.
        dialog.setOnDismissListener {
            logEvent("앱 실행", "업데이트 다이얼로그", "취소")
            forceUpdateDone = true
            startNetworkCheck()
        }
        logEvent("앱 실행", "업데이트 다이얼로그", "페이지 진입")
        dialog.show()
    }
}
