/*
 * Builds the settings screen: it binds rows, switches and labels, shows the stored preferences
 * from GlobalSettings in them, and sends every tap through one onClick and one onCheckedChanged.
 * The profile, Q&A and star-shop rows go through navigateByMemberInfo, which fetches member info,
 * stores it and then opens the target. A 410 reply clears the login and starts LoginActivity; for
 * Q&A and shop, the launchers registered in onCreate rerun the same route after a successful
 * login. Push state is kept in step across the switch, GlobalSettings and
 * NotificationPermissionHelper, and the switch listener is detached whenever code sets the switch.
 * onResume refreshes the login name, the shop summary and the new-notice badge each time the
 * screen comes back.
 */
package com.calsaren.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.base.ActionBarBaseActivity
import com.calsaren.bean.TMembersVo
import com.calsaren.database.helper.NoticeDbHelper
import com.calsaren.database.helper.PurchaseShopHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiEndpoints
import com.calsaren.network.RequestManager2
import com.calsaren.util.AppLog
import com.calsaren.util.CouponUtils
import com.calsaren.util.GsonUtil
import com.calsaren.util.NotificationPermissionHelper
import com.calsaren.util.ToastUtil
import com.calsaren.view.TwoButtonDialog
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap

/**
 * Serves as both the click listener and the checked-change listener for its own views; the view id
 * picks the branch in each handler.
 */
class SettingActivity : ActionBarBaseActivity(), CompoundButton.OnCheckedChangeListener {

    /**
     * Route codes passed to navigateByMemberInfo. They pick which screen opens after the member
     * lookup and which launcher handles a forced re-login.
     */
    private val profileCode = 0
    private val qnaCode = 1
    private val starShopCode = 2

    /**
     * Assigned in onCreate, because the Activity Result API needs registration before the activity
     * reaches STARTED; both stay null until then.
     */
    private var qnaLoginLauncher: ActivityResultLauncher<Intent>? = null
    private var shopLoginLauncher: ActivityResultLauncher<Intent>? = null

    private lateinit var idInfoView: TextView
    private lateinit var versionInfoView: TextView
    private lateinit var accountErrorView: TextView
    private lateinit var notificationSwitch: Switch
    private lateinit var webViewSwitch: Switch
    private lateinit var top100Switch: Switch
    private lateinit var noticeNewImage: ImageView

    private lateinit var loginLayout: RelativeLayout
    private lateinit var personalRecommendLayout: RelativeLayout
    private lateinit var noticeLayout: RelativeLayout
    private lateinit var faqLayout: RelativeLayout
    private lateinit var qnaLayout: RelativeLayout
    private lateinit var guideLayout: RelativeLayout
    private lateinit var versionLayout: RelativeLayout
    private lateinit var accountLayout: RelativeLayout
    private lateinit var top100Container: RelativeLayout
    private lateinit var removeCacheLayout: RelativeLayout
    private lateinit var apiChangeLayout: RelativeLayout
    private lateinit var termsText: TextView
    private lateinit var personalText: TextView
    private lateinit var apiVersionText: TextView
    private lateinit var infoLayout: LinearLayout
    private lateinit var infoContentsLayout: RelativeLayout
    private lateinit var infoArrowImage: ImageView

    /**
     * Counts taps on the version row since the last onResume; only the long-press handler reads
     * it.
     */
    private var versionClickCount = 0
    /**
     * Created at the end of init. The switch handlers use safe calls, so they do nothing on the
     * helper while it is null.
     */
    private var pushHelper: NotificationPermissionHelper? = null

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before init, since bindViews looks up its views in this layout.
        setContentView(R.layout.activity_setting)
        setContext(this)
        // A login that succeeds (result code 1) goes on to the screen the row asked for.
        qnaLoginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == 1) navigateByMemberInfo(qnaCode)
        }
        shopLoginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == 1) navigateByMemberInfo(starShopCode)
        }
        // Runs after both launchers are registered, because openQnaFromIntent can reach
        // qnaLoginLauncher, either through the login dialog or through a 410 reply.
        init()
    }

    /**
     * Order matters: bindViews fills the lateinit views that setupClickListeners and the version
     * label need. pushHelper is built last, so it is still null while openQnaFromIntent runs.
     */
    fun init() {
        updateCategoryTitle(null as String?)
        bindViews()
        setupClickListeners()
        versionInfoView.text = GlobalSettings.getAppVersionName()
        // Lets an incoming intent jump straight into the Q&A flow instead of showing the plain
        // list.
        openQnaFromIntent()

        pushHelper = NotificationPermissionHelper(this).also { helper ->
            helper.setListener(object : NotificationPermissionHelper.PermissionResultListener {
                // Receives the final permission state, stores it as the push preference and
                // mirrors it on the switch.
                override fun onResult(enabled: Boolean) {
                    GlobalSettings.setPushAllowed(enabled)
                    if (::notificationSwitch.isInitialized) {
                        // Detaching first keeps the assignment from re-entering onCheckedChanged,
                        // which would reset the prompt flag and record consent a second time.
                        notificationSwitch.setOnCheckedChangeListener(null)
                        notificationSwitch.isChecked = enabled
                        notificationSwitch.setOnCheckedChangeListener(this@SettingActivity)
                    }
                    if (enabled) {
                        logEvent("설정", "푸시알림 설정", "체크")
                    }
                }
            })
        }
    }

    fun openQnaFromIntent() {
        val host = intent.getStringExtra("host")
        // A missing extra (null) or any value other than "qna" leaves the screen as a plain
        // settings page.
        if ("qna" != host) {
            return
        }
        if (GlobalSettings.isLoggedIn()) {
            navigateByMemberInfo(qnaCode)
        } else {
            showLoginDialog()
        }
    }

    /**
     * Has to run before anything touches the lateinit views; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    fun bindViews() {
        accountErrorView = findViewById(R.id.settingInfoAccountError)
        idInfoView = findViewById(R.id.settingIdInfo)
        versionInfoView = findViewById(R.id.settingVersionInfo)
        notificationSwitch = findViewById(R.id.settingCheckBox)
        webViewSwitch = findViewById(R.id.cbWebViewSetting)
        top100Switch = findViewById(R.id.cbtop100count)
        noticeNewImage = findViewById(R.id.img_notice_new)

        loginLayout = findViewById(R.id.settingTypeLogin)
        personalRecommendLayout = findViewById(R.id.settingPersonalRecommend)
        noticeLayout = findViewById(R.id.settingTypeNotice)
        faqLayout = findViewById(R.id.settingTypeFaq)
        qnaLayout = findViewById(R.id.settingTypeQna)
        guideLayout = findViewById(R.id.settingTypeGuide)
        versionLayout = findViewById(R.id.settingTypeVersion)
        accountLayout = findViewById(R.id.settingTypeAccount)
        top100Container = findViewById(R.id.container_top_100_count)
        removeCacheLayout = findViewById(R.id.container_remove_webview_cache)
        apiChangeLayout = findViewById(R.id.settingTypeApiChange)
        termsText = findViewById(R.id.txtTermsDetail)
        personalText = findViewById(R.id.txtPersonalDetail)
        apiVersionText = findViewById(R.id.settingApiVersionInfo)
        infoLayout = findViewById(R.id.layout_info)
        infoContentsLayout = findViewById(R.id.layout_info_contents)
        infoArrowImage = findViewById(R.id.img_info)

        // The info header gets its listener here rather than in setupClickListeners; onClick uses
        // it to fold the info contents open or shut.
        infoLayout.setOnClickListener(this)

        // With shop connect disabled, the account row and its divider line are hidden together so
        // no stray separator is left behind.
        if (!GlobalSettings.isShopConnectEnabled()) {
            accountLayout.visibility = View.GONE
            findViewById<View>(R.id.v_line_1).visibility = View.GONE
        }

        // TextUtils.isEmpty treats null as empty, so a null or "" FAQ URL both hide the row.
        faqLayout.visibility =
            if (TextUtils.isEmpty(GlobalSettings.getFaqUrl())) View.GONE else View.VISIBLE

        // The top-100 row is hidden on every start of this screen.
        top100Container?.visibility = View.GONE

        // The API change row is hidden, but its version label is still filled in. Server type 2
        // maps to Real, 1 to Stage and anything else to Dev; for example, 0 gives "Dev".
        if (apiChangeLayout != null && apiVersionText != null) {
            apiChangeLayout.visibility = View.GONE
            val serverName = when {
                GlobalSettings.getServerType() == 2 -> "Real"
                GlobalSettings.getServerType() == 1 -> "Stage"
                else -> "Dev"
            }
            val version = GlobalSettings.getAppVersionName()
            apiVersionText.text = "서버 : $serverName, 앱 버전 : $version"
        }
    }

    /**
     * The initial switch states are set before the listeners are attached, so these first
     * assignments fire no onCheckedChanged.
     */
    fun setupClickListeners() {
        updatePurchaseShopInfo()
        updatePushSwitch()
        updateWebViewSwitch(GlobalSettings.isWebViewSwitchOn())

        notificationSwitch.setOnCheckedChangeListener(this)
        webViewSwitch.setOnCheckedChangeListener(this)

        loginLayout.setOnClickListener(this)
        personalRecommendLayout.setOnClickListener(this)
        noticeLayout.setOnClickListener(this)
        faqLayout.setOnClickListener(this)
        qnaLayout.setOnClickListener(this)
        guideLayout.setOnClickListener(this)
        versionLayout.setOnClickListener(this)
        termsText.setOnClickListener(this)
        personalText.setOnClickListener(this)
        accountLayout.setOnClickListener(this)
        removeCacheLayout.setOnClickListener(this)
        // After 3 or 5 taps on the version row, a long press shows and copies debug info
        versionLayout.setOnLongClickListener { v ->
            when (versionClickCount) {
                // Exactly three taps: the hashed Android ID replaces the version text and goes to
                // the clipboard, as both the clip label and its text.
                3 -> {
                    val hashedAndroidId = CouponUtils.getHashedAndroidId(getContext()!!)
                    versionInfoView.text = hashedAndroidId
                    // Both branches put the same string on the clipboard; the else branch uses the
                    // deprecated android.text.ClipboardManager text setter instead of ClipData.
                    if (CouponUtils.alwaysTrue()) {
                        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                        val clipData = ClipData.newPlainText(hashedAndroidId, hashedAndroidId)
                        clipboard.setPrimaryClip(clipData)
                    } else {
                        @Suppress("DEPRECATION")
                        val clipboard = getSystemService(CLIPBOARD_SERVICE) as android.text.ClipboardManager
                        clipboard.text = hashedAndroidId
                    }
                }

                // Exactly five taps: the user ID is shown and copied, and a null ID blanks the
                // label instead. Other counts, such as 4 or 6, do nothing, and the count is reset
                // only in onResume.
                5 -> {
                    val userId = GlobalSettings.getUserId()
                    if (userId != null) {
                        versionInfoView.text = userId
                        if (CouponUtils.alwaysTrue()) {
                            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                            val clipData = ClipData.newPlainText(userId, userId)
                            clipboard.setPrimaryClip(clipData)
                        } else {
                            @Suppress("DEPRECATION")
                            val clipboard = getSystemService(CLIPBOARD_SERVICE) as android.text.ClipboardManager
                            clipboard.text = userId
                        }
                    } else {
                        versionInfoView.text = ""
                    }
                }
            }
            // Reports the long press as not consumed.
            return@setOnLongClickListener false
        }
    }

    /**
     * Summarises the connected purchase shops in accountErrorView.
     */
    fun updatePurchaseShopInfo() {
        val purchaseShops = PurchaseShopHelper.getAllShops(getContext()!!)
        var errorCount = 0
        // Stops at the first shop whose state is neither 0 nor -98, so errorCount can only be 0 or
        // 1.
        for (shop in purchaseShops) {
            val connectState = shop.shop_connect_state
            if (connectState != 0 && connectState != -98) {
                errorCount++
                break
            }
        }
        if (accountErrorView == null) return
        // A failed shop takes priority. Otherwise one shop shows its name, and three shops show
        // the first name with a count of 2. No shops hides the label.
        if (errorCount > 0) {
            accountErrorView.visibility = View.VISIBLE
            accountErrorView.text = "로그인 실패한 쇼핑몰이 있습니다."
        } else if (purchaseShops.size == 1) {
            accountErrorView.visibility = View.VISIBLE
            accountErrorView.text = "${purchaseShops[0].shop_name} 계정 연결"
        } else if (purchaseShops.size > 1) {
            accountErrorView.visibility = View.VISIBLE
            accountErrorView.text = "${purchaseShops[0].shop_name} 외 ${purchaseShops.size - 1}개 계정 연결"
        } else {
            accountErrorView.visibility = View.GONE
            accountErrorView.text = ""
        }
    }

    /**
     * Sets the switch from the stored preference. It is called before the listener is attached, so
     * it triggers nothing.
     */
    fun updatePushSwitch() {
        AppLog.logDebug("GlobalPreference.getSETUP_GCM_ALLOW() : " + GlobalSettings.isPushAllowed())
        notificationSwitch.isChecked = GlobalSettings.isPushAllowed()
    }

    /**
     * Also forces the WebView settings container visible, whatever the value of isOn.
     */
    fun updateWebViewSwitch(isOn: Boolean) {
        findViewById<View>(R.id.container_setting_webview).visibility = View.VISIBLE
        webViewSwitch.isChecked = isOn
    }

    /**
     * Posts the encoded mid and auth key to the member-info endpoint behind a progress dialog.
     * Both callbacks close the dialog unless the activity is finishing.
     */
    fun navigateByMemberInfo(codeType: Int) {
        val listener = object : ApiResponse() {
            override fun onResponse(response: Any) = handleResponse(response as JSONObject)

            override fun onErrorResponse(error: VolleyError) {
                if (this@SettingActivity.isFinishing) return
                hideProgressDialog()
            }

            private fun handleResponse(response: JSONObject) {
                if (this@SettingActivity.isFinishing) return
                hideProgressDialog()
                // Only codes 200 and 410 lead anywhere; any other code just closes the dialog.
                val code = response.getString("code") ?: ""
                if ("200" == code) {
                    val memberObject = response.getJSONObject("member")
                    // The parsed member is stored globally before any screen opens, so the next
                    // screen can read it from GlobalSettings as well as from the extra.
                    val member = GsonUtil.fromJson(memberObject, TMembersVo::class.java)
                    GlobalSettings.setMember(member)

                    var mainIntent: Intent? = null
                    // codeType picks the target: profile opens EditProfileActivity, qna opens
                    // QnaActivity with feedback type code "H", and starShop builds an ACTION_VIEW
                    // intent on a web URL carrying the encoded mid. Any other value leaves
                    // mainIntent null, so nothing starts.
                    if (codeType == profileCode) {
                        mainIntent = Intent(this@SettingActivity, EditProfileActivity::class.java)
                    } else if (codeType == qnaCode) {
                        logEvent("설정", "문의/건의사항", "페이지 진입")
                        mainIntent = Intent(this@SettingActivity, QnaActivity::class.java)
                        val title = "H"
                        mainIntent.putExtra("name_feedback_type_code", title)
                    } else if (codeType == starShopCode) {
                        val uriStr = Uri.parse(
                            "http://203.0.113.1:8080/mobileWeb/giftting/starShop.do?mid=" +
                                    GlobalSettings.getEncodedMid() + "&refer=A"
                        )
                        mainIntent = Intent(Intent.ACTION_VIEW, uriStr)
                    }

                    if (mainIntent != null) {
                        // Only the in-app activities get the member extra; the ACTION_VIEW intent
                        // goes out without it.
                        if (codeType != starShopCode) {
                            mainIntent.putExtra("member_data", member)
                        }
                        startActivity(mainIntent)
                    }
                } else if ("410" == code) {
                    // The stored login is cleared. Profile simply opens login, while qna and
                    // starShop go through launchers, so a result code of 1 reruns this method with
                    // the same code.
                    GlobalSettings.clearLogin()
                    if (codeType == profileCode) {
                        val intent = Intent(this@SettingActivity, LoginActivity::class.java)
                        startActivity(intent)
                    } else if (codeType == qnaCode) {
                        val intent = Intent(this@SettingActivity, LoginActivity::class.java)
                        launchWithTrackingExtras(intent, qnaLoginLauncher)
                    } else if (codeType == starShopCode) {
                        val intent = Intent(this@SettingActivity, LoginActivity::class.java)
                        launchWithTrackingExtras(intent, shopLoginLauncher)
                    }
                }
            }
        }
        val params = HashMap<String, String>()
        params["encoded_mid"] = GlobalSettings.getEncodedMid()
        params["token_authkey"] = GlobalSettings.getAuthKey()
        showProgressDialog()
        RequestManager2.request(ApiEndpoints.getMemberInfoUrl(), params, listener, this)
    }

    /**
     * Fetches the notice list and shows the badge when recent notices exist that are not yet
     * stored locally.
     */
    fun checkNoticeNew(noticeNewImg: View?) {
        // The callback reads now, and date is reused as the holder for each parsed rdate.
        val now = Calendar.getInstance()
        val date = Calendar.getInstance()
        // rdate is parsed as yyyyMMdd; a ParseException skips only that notice, and the loop goes
        // on.
        val infoFormat = SimpleDateFormat("yyyyMMdd")
        val listener = object : ApiResponse() {
            override fun onResponse(response: Any) = handleResponse(response as JSONObject)

            override fun onErrorResponse(error: VolleyError) {
                if (this@SettingActivity.isFinishing) return
            }

            private fun handleResponse(response: JSONObject) {
                if (this@SettingActivity.isFinishing) return
                val code = response.getString("code") ?: ""
                if ("200" == code) {
                        val newIds = ArrayList<String>()
                        val arr = response.getJSONArray("notice_list")
                        var needMore = false
                        // Collects the bcid of the leading notices up to the first one that
                        // isOlderThanWeek reports as old. For example, dates of two days ago, four
                        // days ago and ten days ago keep the first two ids.
                        for (i in 0 until arr.length()) {
                            val noticeObject = arr.getJSONObject(i)
                            try {
                                date.time = infoFormat.parse(noticeObject.getString("rdate"))
                                // Only an old first notice marks the whole list as old
                                if (i == 0) {
                                    needMore = CouponUtils.isOlderThanWeek(now, date)
                                    if (needMore) break
                                } else if (CouponUtils.isOlderThanWeek(now, date)) {
                                    break
                                }
                                newIds.add(noticeObject.getString("bcid"))
                            } catch (e: ParseException) {
                                e.printStackTrace()
                            }
                        }
                        // The badge is hidden when every collected id is already saved, or when
                        // the first notice was old; otherwise it shows. An empty id list with a
                        // non-null saved list hides it, since containsAll of an empty list is
                        // true.
                        val savedNoticeIds = NoticeDbHelper.instance.getNoticeIds(getContext()!!)
                        if (savedNoticeIds != null && savedNoticeIds.containsAll(newIds)) {
                            noticeNewImg!!.visibility = View.GONE
                        } else if (needMore) {
                            noticeNewImg!!.visibility = View.GONE
                        } else {
                            noticeNewImg!!.visibility = View.VISIBLE
                        }
                } else {
                    // A non-200 code hides the badge; a network error leaves it as it was.
                    noticeNewImg!!.visibility = View.GONE
                }
            }
        }
        // The notice list is requested with an empty parameter map.
        val params = HashMap<String, String>()
        RequestManager2.request(ApiEndpoints.getNoticeListUrl(), params, listener, this)
    }

    /**
     * Asks the user to confirm before login. The yes button launches login through
     * qnaLoginLauncher, so a successful login continues into Q&A.
     */
    fun showLoginDialog() {
        val dialog = TwoButtonDialog(this)
        dialog.setSubtitleText(getString(R.string.setting_dlg_confirm_login))
        dialog.setYesButton("로그인") {
            dialog.dismiss()
            val intent = Intent(this@SettingActivity, LoginActivity::class.java)
            launchWithTrackingExtras(intent, qnaLoginLauncher)
        }
        dialog.setNoButton("취소") { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Opens the recommendation settings, passing the settings type from typeSetting().
     */
    fun openPersonalRecommend() {
        val intent = Intent(this, NewPersonalRecommendSettingActivity::class.java)
        intent.putExtra("type", NewPersonalRecommendSettingActivity.typeSetting())
        startActivity(intent)
    }

    /**
     * Handles changes the user makes; code that sets a switch detaches this listener first.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.settingCheckBox -> {
                // The notification-prompted flag is reset on every push toggle, whether the switch
                // is turned on or off.
                GlobalSettings.setNotificationPrompted(false)
                if (notificationSwitch.isChecked) {
                    // If the switch is turned on while notifications are already enabled, consent
                    // is recorded directly; otherwise the helper is asked to request permission
                    // with its rationale.
                    if (pushHelper != null && pushHelper!!.areNotificationsEnabled()) {
                        logEvent("설정", "푸시알림 설정", "체크")
                        pushHelper?.recordPushConsent(true)
                    } else {
                        pushHelper?.requestPermissionWithRationale()
                    }
                } else {
                    logEvent("설정", "푸시알림 설정", "해제")
                    pushHelper?.recordPushConsent(false)
                }
            }

            R.id.cbWebViewSetting -> {
                if (!webViewSwitch.isChecked) {
                    logEvent("설정", "브라우저 사용 설정", "해제")
                    // Turning the WebView switch off clears this package's preferred-activity
                    // defaults before the new state is saved.
                    getPackageManager().clearPackagePreferredActivities(getPackageName())
                } else {
                    logEvent("설정", "브라우저 사용 설정", "체크")
                }
                GlobalSettings.setWebViewEnabled(webViewSwitch.isChecked)
            }

            // The top-100 setting is stored straight from isChecked.
            R.id.cbtop100count -> {
                GlobalSettings.setTop100Enabled(isChecked)
            }
        }
    }

    /**
     * Dispatches by view id; any id not listed falls through to the base class.
     */
    override fun onClick(v: View) {
        when (v.id) {
            // A logged-in user gets a fresh member lookup before the profile opens. Anyone else
            // goes to login without a launcher, so nothing continues after login.
            R.id.settingTypeLogin -> {
                if (GlobalSettings.isLoggedIn()) {
                    navigateByMemberInfo(profileCode)
                } else {
                    startActivity(Intent(this, LoginActivity::class.java))
                }
            }

            R.id.settingTypeNotice -> {
                logEvent("설정", "공지사항", "페이지 진입")
                startActivity(Intent(this, NoticeActivity::class.java))
            }

            R.id.settingTypeFaq -> {
                logEvent("설정", "자주묻는질문", "페이지 진입")
                startActivity(Intent(this, FaqActivity::class.java))
            }

            R.id.settingTypeQna -> {
                if (GlobalSettings.isLoggedIn()) {
                    navigateByMemberInfo(qnaCode)
                } else {
                    showLoginDialog()
                }
            }

            R.id.settingTypeGuide -> {
                logEvent("설정", "이용가이드", null)
                startActivity(Intent(this, NewGuideActivity::class.java))
            }

            // A tap here only counts; the long-press handler acts on the count.
            R.id.settingTypeVersion -> {
                versionClickCount++
            }

            R.id.settingTypeAccount -> {
                logEvent("설정", "계정연결", "자동로그인")
                startActivity(Intent(this, ConnectShopActivity::class.java))
            }

            R.id.settingPersonalRecommend -> {
                openPersonalRecommend()
            }

            // Toggles the info contents and swaps the arrow drawable to match the new state.
            R.id.layout_info -> {
                if (infoContentsLayout.visibility == View.VISIBLE) {
                    infoContentsLayout.visibility = View.GONE
                    infoArrowImage.setImageResource(R.drawable.menu_dropdown)
                } else {
                    infoContentsLayout.visibility = View.VISIBLE
                    infoArrowImage.setImageResource(R.drawable.menu_dropdown_spin2)
                }
            }

            // After confirmation, all WebView cookies are removed and then flushed so the removal
            // reaches persistent storage, and a toast confirms it.
            R.id.container_remove_webview_cache -> {
                val dialog = TwoButtonDialog(getContext()!!)
                dialog.setButtonTexts(
                    0,
                    R.string.remove_webview_cache_msg,
                    R.string.cancel,
                    R.string.confirm
                )
                dialog.setYesClickListener(View.OnClickListener {
                    dialog.dismiss()
                    CookieManager.getInstance().removeAllCookies(null)
                    CookieManager.getInstance().flush()
                    ToastUtil.showGlobalMessage(getString(R.string.toast_webview_cache_msg))
                })
                dialog.show()
            }

            // The terms and privacy rows open their pages through a plain ACTION_VIEW intent, so
            // whichever app handles web URLs shows them.
            R.id.txtTermsDetail -> {
                logEvent("설정", "이용약관", null)
                val uri = Uri.parse("https://m.shop.example/etc/agreement.do?chnl=a&appYn=1")
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setData(uri)
                startActivity(intent)
            }

            R.id.txtPersonalDetail -> {
                logEvent("설정", "개인정보취급방침", null)
                val uri = Uri.parse("https://m.shop.example/etc/privacy.do?chnl=a&appYn=1")
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setData(uri)
                startActivity(intent)
            }

            else -> super.onClick(v)
        }
    }

    /**
     * Hands the result to the helper; a true return logs the push event, and a null helper counts
     * as false.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val wasEnabled = pushHelper?.onRequestPermissionsResult(requestCode, permissions, grantResults) ?: false
        if (wasEnabled) {
            logEvent("설정", "푸시알림 설정", "체크")
        }
    }

    /**
     * Resetting the tap counter means the debug long press needs fresh taps after each return to
     * the screen.
     */
    override fun onResume() {
        super.onResume()
        versionClickCount = 0
        if (GlobalSettings.isLoggedIn()) {
            idInfoView.visibility = View.VISIBLE
            idInfoView.text = GlobalSettings.getLoginName()
        } else {
            idInfoView.visibility = View.GONE
            idInfoView.text = ""
        }
        updatePurchaseShopInfo()
        checkNoticeNew(noticeNewImage)
        // When system notifications are off and no permission request is pending, the stored push
        // flag and the switch are forced off, with the listener detached so no consent is
        // recorded. While a request is pending, the state is left for the helper to settle.
        if (pushHelper != null && pushHelper?.areNotificationsEnabled() == false) {
            if (!pushHelper!!.isRequestPending()) {
                GlobalSettings.setPushAllowed(false)
                if (::notificationSwitch.isInitialized) {
                    notificationSwitch.setOnCheckedChangeListener(null)
                    notificationSwitch.isChecked = false
                    notificationSwitch.setOnCheckedChangeListener(this)
                }
            }
        }
        // The helper's own onResume runs last, after the switch has been synced.
        pushHelper?.onResume()
    }
}
