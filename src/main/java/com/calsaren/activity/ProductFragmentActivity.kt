package com.calsaren.activity

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.drawerlayout.widget.DrawerLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.android.volley.VolleyError
import com.CalsaRen.R
import com.calsaren.adapter.InfinitePagerAdapter
import com.calsaren.adapter.MainTabPagerAdapter
import com.calsaren.base.BaseActivity2
import com.calsaren.bean.BannerDB
import com.calsaren.bean.CategoryDB
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.TerminatePopupVo
import com.calsaren.database.helper.BannerDatabaseHelper
import com.calsaren.database.helper.PersonalRecommendDatabaseHelper
import com.calsaren.dialog.FinishAdDialog
import com.calsaren.dialog.FinishingAdxDialog
import com.calsaren.fragment.FilterFragment
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.OnStartPopupAdClickListener
import com.calsaren.listener.ThrottledTask
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.ClickTracker
import com.calsaren.network.RequestManager2
import com.calsaren.util.AdxManager
import com.calsaren.util.CommonDataManager
import com.calsaren.util.GsonUtil
import com.calsaren.util.ImageCache
import com.calsaren.util.ImageLoader2
import com.calsaren.util.StartupAdManager
import com.calsaren.view.BottomBarLayout
import com.calsaren.view.CoochaSlidingTabLayout
import com.calsaren.view.FinishingDialog
import com.calsaren.view.FloatingBannerView
import com.calsaren.view.PushAgreeDialog
import com.calsaren.view.TwoButtonDialog
import com.talralin.ads.nativeads.AdxNativeAdFactory
import org.json.JSONObject
import com.calsaren.webview.CoochaLogWebView
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The main screen: the tabs of the main menu ("S") or of one category line in a pager, the tab strip,
 * the bottom bar and the filter drawer. Links handed on by the splash (extra "host") are routed here.
 */
class ProductFragmentActivity : BaseActivity2(), ViewPager.OnPageChangeListener, OnStartPopupAdClickListener {

    var pagerAdapter: MainTabPagerAdapter? = null
    var viewPager: ViewPager? = null
    var oneDepthCid: String = "S"
    var landingValue: String? = null
    var didValue: String? = null
    var adDialog: Dialog? = null
    private var reloadCategory = false
    private var tabLayout: CoochaSlidingTabLayout? = null
    private var drawerLayout: DrawerLayout? = null
    private var bottomBarLayout: BottomBarLayout? = null
    private var filterFragment: FilterFragment? = null
    /** The filter drawer's listener; a FilterFragment made again by the system takes it in onAttach. */
    val filterListener = object : ThrottledTask() {
        override fun execute(code: Int, key: String?, value: String?) = applyFilter(key, value)
        override fun onStop() {
            drawerLayout?.closeDrawer(Gravity.RIGHT)
        }
    }
    /** The start ad round of this start (util/StartupAdManager), when the start popup did not show. */
    var startupAdManager: StartupAdManager? = null
    /** The exit popup's banner from the server (reqFinishingCoocha); asked for again on a start while none came. */
    var terminatePopup: TerminatePopupVo? = null

    /** The close broadcast ends the main screen. */
    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = finish()
    }

    val isReloadCategory: Boolean get() = reloadCategory
    val isDrawerOpen: Boolean get() = drawerLayout?.isDrawerOpen(Gravity.RIGHT) == true

    fun setReloadCategory(reload: Boolean) { reloadCategory = reload }
    /** Asks nothing on resume: the pages redraw their rows (likes) themselves, and pages made again would drop a picked sub menu. */
    fun setNeedsRefresh(refresh: Boolean) {}
    fun setSelectedCategory(category: CategoryDB?) { pagerAdapter?.setSelectedCategory(category) }

    /** The filter values of this screen are kept under the key of its line and current tab. */
    fun getPrefKey(): String = "pref_" + oneDepthCid + "_" + (pagerAdapter?.getIdAt(currentPage()) ?: "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.getString("one_depth_cid")?.let { oneDepthCid = it }
        setContentView(R.layout.activity_product_fragment)
        // The list rows' sort and area screens (launchWithLauncher) come back here; a choice loads the tabs again.
        launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { if (it.resultCode == RESULT_OK) pagerAdapter?.refreshAllFragments() }
        tabLayout = findViewById(R.id.slidingTabs)
        viewPager = findViewById(R.id.viewPager)
        drawerLayout = findViewById(R.id.drawer_layout)
        bottomBarLayout = findViewById(R.id.bottomBarLayout)
        buildPager(0)
        findViewById<View>(R.id.btn_move_top).setOnClickListener { moveTop(it) }
        // The exit popup's ad slot shows the preloaded ADX ad.
        AdxManager.getInstance().init(this)
        // The splash hands on the floating banner of this start (BaseActivity reads floating_banner_id).
        findViewById<FloatingBannerView>(R.id.view_floating_banner)?.bind(floatingBannerId, oneDepthCid)
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = handleBack()
        })
        register(closeReceiver, "com.calsaren.ACTION_COOCHA_CLOSE")
        // As the old main screen did: the encode key, and with it the one-time account migration, before any shop is linked.
        CommonDataManager.getInstance().requestEncodeKey(this, null)
        initSideMenuAndWebLog()
        if (intent.hasExtra("host")) handleIntent(intent) else showPushAgreeOrGuide()
        showReviewDialog()
        if (!showStartPopup()) startAdRound()
        showPersonalRecommendSetting()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
        reloadTabsIfMenusSaved()
    }

    override fun onStart() {
        super.onStart()
        if (terminatePopup == null) reqFinishingCoocha()
    }

    override fun onResume() {
        super.onResume()
        startupAdManager?.resume()
        reloadTabsIfMenusSaved()
    }

    override fun onPause() {
        startupAdManager?.pause()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("one_depth_cid", oneDepthCid)
    }

    override fun onDestroy() {
        unregisterReceiver(closeReceiver)
        startupAdManager?.destroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(webLogReceiver)
        findViewById<CoochaLogWebView>(R.id.logWebView)?.destroy()
        super.onDestroy()
    }

    private fun register(receiver: BroadcastReceiver, action: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) registerReceiver(receiver, IntentFilter(action), Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(receiver, IntentFilter(action))
    }

    private fun currentPage(): Int {
        val count = pagerAdapter?.count ?: 0
        return if (count == 0) 0 else (viewPager?.currentItem ?: 0) % count
    }

    /**
     * The tabs come from the stored main menu ("S") or from the categories of the line; the pager wraps around. A line
     * deeper than one level shows the categories under a two-depth one: the category's, else the line's first.
     */
    private fun buildPager(page: Int, category: CategoryDB? = null) {
        val twoDepth = category?.two_depth ?: CommonDataManager.getInstance().getTwoDepthCategories(this, oneDepthCid).firstOrNull()?.cid
        val adapter = MainTabPagerAdapter(this, supportFragmentManager, oneDepthCid, twoDepth, null, null)
        adapter.setSelectedCategory(category)
        pagerAdapter = adapter
        viewPager!!.adapter = InfinitePagerAdapter(adapter)
        tabLayout?.setupWithViewPager(viewPager, page)
        tabLayout?.setOnPageChangeListener(this)
    }

    /** Moves to the tab whose menu or category id is cid; false when no tab has it. */
    private fun selectTab(cid: String?): Boolean {
        val adapter = pagerAdapter ?: return false
        for (i in 0 until adapter.count) {
            if (cid != null && cid == adapter.getIdAt(i)) {
                viewPager!!.currentItem = i
                return true
            }
        }
        return false
    }

    /** The list/grid switch: the pager hears only its own adapter (the wrapper, which tells the tabs' adapter); the pages are made again. */
    fun refreshPager() {
        viewPager?.adapter?.notifyDataSetChanged()
    }

    /** Builds the tabs again from the stored lists and keeps the current tab. */
    fun reloadPager() {
        val page = currentPage()
        pagerAdapter?.removeFragments()
        buildPager(page)
        viewPager!!.currentItem = page
    }

    fun onListReloaded() {
        reloadCategory = false
    }

    /** A filter chosen in a list or the drawer is saved for the current tab, and the tabs load again with it. */
    fun applyFilter(key: String?, value: String?) {
        GlobalSettings.getPreferences().edit().putString(getPrefKey() + "_" + key, value).apply()
        pagerAdapter?.refreshAllFragments()
    }

    fun showFilterDrawer(cid: String, title: String?, filterList: ArrayList<Int>?, sectionList: ArrayList<out Parcelable>?,
                         orderType: String?, keyword: String?, categoryList: ArrayList<out Parcelable>?) {
        val fragment = FilterFragment.create(cid, title, filterList, sectionList, orderType, keyword, null, categoryList, 0, filterListener)
        filterFragment?.let { supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss() }
        filterFragment = fragment
        supportFragmentManager.beginTransaction().replace(R.id.filter_container, fragment).commitAllowingStateLoss()
        drawerLayout?.openDrawer(Gravity.RIGHT)
    }

    /** Back closes the filter drawer first; on the main screen it asks before leaving the app. */
    fun handleBack() {
        if (isDrawerOpen) {
            drawerLayout?.closeDrawer(Gravity.RIGHT)
            return
        }
        showTerminatePopup()
    }

    /** The move-to-top button, which the tabs show as their lists scroll, moves the current tab's list to the top. */
    private fun moveTop(button: View) {
        button.visibility = View.GONE
        pagerAdapter?.refreshFragment(viewPager!!.currentItem)
        ClickTracker.sendClickLog(this, "118001")
    }

    /** Asks the server for the exit popup's banner. */
    fun reqFinishingCoocha() {
        if (isFinishing) return
        val listener = object : ApiResponse() {
            override fun onResponse(response: JSONObject) {
                terminatePopup = GsonUtil.fromJson(response, TerminatePopupVo::class.java)
            }

            override fun onErrorResponse(error: VolleyError) {}
        }
        listener.setShowLoading(false)
        RequestManager2.request(ApiUrls.getTerminatePopupUrl(), HashMap<String?, String?>(), listener, this)
    }

    /**
     * Back on the main screen: the exit popup with the server's banner when it gave one, else the exit popup with
     * its ad slot (the preloaded ADX ad; empty when none came). Both ask before the app closes.
     */
    private fun showTerminatePopup() {
        val banner = terminatePopup?.terminate_popup_banner
        if (banner != null) {
            val dialog = FinishingDialog(this, R.style.dialogTransparent, ImageLoader2(this))
            dialog.setBanner(banner)
            if (!isFinishing) dialog.show()
            return
        }
        val dialog = FinishingAdxDialog(this, false)
        dialog.setAdView(AdxNativeAdFactory.getNativeAdView(this, "ADX_NATIVE_AD_UNIT_ID_PLACEHOLDER", null,
            dialog.contentLayout, NativeAdClickListener(this)))
        adDialog = dialog
        dialog.show()
    }

    /** A popup ad of the round or an exit ad closed (100 Mobon, 200 NAS, 300 AdMan, 400 Lorrera). */
    override fun onIndexChanged(index: Int) {
        adDialog = null
    }

    /**
     * The start popup the splash hands on (starting_banner_id), from the second run, not after a push, once its
     * image is stored; false when it does not show.
     */
    private fun showStartPopup(): Boolean {
        val id = intent.getStringExtra("starting_banner_id")
        if (id.isNullOrEmpty() || !dpid.isNullOrEmpty() || !pmsgid.isNullOrEmpty() || GlobalSettings.getRunCount() < 2) return false
        val banner: BannerDB = BannerDatabaseHelper.getData(this, 1, id) ?: return false
        if (ImageCache.loadObject(ImageCache.getCacheFilePath("/" + banner.img_name)) == null || isFinishing) return false
        FinishAdDialog(this, banner).show()
        val data = ClickShopData("1023", null)
        data.sid = banner.banner_id
        ClickTracker.sendClickShopLog(this, data)
        logEvent("앱 실행", "시작팝업", "노출")
        return true
    }

    /**
     * Without a start popup, a start not from a push runs the ad round over the start popup SDKs the server names
     * (start_popup_sdk: mobon, nas, mezzo, lorrera), which shows the first ad that comes or nothing.
     */
    private fun startAdRound() {
        if (!dpid.isNullOrEmpty() || !pmsgid.isNullOrEmpty()) return
        val sdks = listOf("mobon", "nas", "mezzo", "lorrera")
        val order = CommonDataManager.getInstance().getLastQuery().orEmpty().split(",").map { sdks.indexOf(it.trim()) + 1 }.filter { it > 0 }
        val round = StartupAdManager.getOrCreate(object : StartupAdManager.AdResultListener {
            override fun onShown(adType: Int) = logEvent("앱 실행", "시작팝업", "노출")
            override fun onFailed(reason: String) {}
        })
        startupAdManager = round
        round?.start(this, order)
    }

    fun sendCashLog(code: String?, sid: String?) {
        val data = ClickShopData(code, null)
        data.sid = sid
        ClickTracker.sendClickShopLog(this, data)
    }

    fun onRateClick() {
        logEvent("인트로", "리뷰 다이얼로그", "확인")
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    }

    fun onReviewPopupAltClick() {
        logEvent("인트로", "리뷰 다이얼로그", "취소")
    }

    fun onReviewShow() {
        logEvent("인트로", "리뷰 다이얼로그", "페이지 진입")
    }

    /**
     * The splash marks the tenth run with runingReview; after more than ten runs the prompt comes
     * again once 30 days have passed since runingReviewTime.
     */
    private fun showReviewDialog() {
        val pref = getSharedPreferences("ConfigReview", Context.MODE_PRIVATE)
        val running = pref.getInt("runingCnt", 0)
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        val last = pref.getString("runingReviewTime", "")
        val expired = TextUtils.isEmpty(last) ||
                (SimpleDateFormat("yyyy-MM-dd").parse(today)!!.time - SimpleDateFormat("yyyy-MM-dd").parse(last!!)!!.time) / 86400000L >= 30
        if (!pref.getBoolean("runingReview", false) && !(running > 10 && expired)) return
        pref.edit().putBoolean("runingReview", false).putString("runingReviewTime", today).apply()
        val dialog = TwoButtonDialog(this)
        dialog.setSubtitleText(getString(R.string.need_google_review))
        dialog.setYesButton(getString(R.string.memo_yes), ReviewDialogConfirmListener(dialog, this))
        dialog.setNoButton(getString(R.string.memo_no), ReviewDialogOptionTwoListener(dialog, this))
        if (!isFinishing) {
            onReviewShow()
            dialog.show()
        }
    }

    /**
     * A start not from a link offers the push consent popup by its rule and shows the guide when it closes;
     * otherwise the guide shows at once.
     */
    private fun showPushAgreeOrGuide() {
        if (!needPushAgreeDialog()) return showGuideIfNeeded()
        GlobalSettings.setPushAgreeDialogShowTime(System.currentTimeMillis())
        GlobalSettings.setPushAgreeDialogShowCount(GlobalSettings.getPushAgreeDialogShowCount() + 1)
        val dialog = PushAgreeDialog(this)
        dialog.setOnDismissListener { showGuideIfNeeded() }
        dialog.show()
        ClickTracker.sendClickLog(this, "1870")
    }

    /**
     * While the server offers push and it is not agreed: the first time, then up to three times in all, each
     * between 7 and 13 days after the last; after the third it is not offered again.
     */
    private fun needPushAgreeDialog(): Boolean {
        if (!GlobalSettings.isShowPushAgreePopup() || !GlobalSettings.isPushAlarmOpen()) return false
        val count = GlobalSettings.getPushAgreeDialogShowCount()
        if (count >= 3) {
            GlobalSettings.setShowPushAgreePopup(false)
            return false
        }
        val last = GlobalSettings.getPushAgreeDialogShowTime()
        val days = (System.currentTimeMillis() - last) / 86400000L
        return count == 0 || last == 0L || days in 7..12
    }

    /**
     * The personal recommend prompt opens once, from the second run, while recommending is on, not from a push or
     * link, and while no choice is stored.
     */
    private fun showPersonalRecommendSetting() {
        if (!GlobalSettings.isPersonalRecommendUseYn() || GlobalSettings.isPersonalRecommendSettingShown()) return
        if (!dpid.isNullOrEmpty() || !pmsgid.isNullOrEmpty() || intent.hasExtra("host")) return
        if (getSharedPreferences("ConfigReview", Context.MODE_PRIVATE).getInt("runingCnt", 0) < 2) return
        val items = PersonalRecommendDatabaseHelper.getAllData(this)
        if (items.isEmpty() || items.any { GlobalSettings.getPersonalRecommendValue(it.param_key).isNotEmpty() }) return
        startActivity(Intent(this, PersonalRecommendSettingActivity::class.java)
            .putExtra("type", PersonalRecommendSettingActivity.TYPE_PAGER))
    }

    /** The first start after an install shows the guide once. */
    private fun showGuideIfNeeded() {
        val prefs = GlobalSettings.getPreferences()
        if (prefs.getBoolean("freshInstallGuide", false)) {
            GlobalSettings.setFreshInstallGuide(false)
            startActivity(Intent(this, GuideActivity::class.java))
        }
    }

    /**
     * Routes a link handed on by the splash. The hosts of screens that only the old version had
     * (point store, coins, "slide_*") are not routed.
     */
    private fun handleIntent(intent: Intent) {
        if (intent.getBooleanExtra("key_coocha_close", false)) {
            finish()
            return
        }
        if (intent.getBooleanExtra("is_move_home", false)) {
            oneDepthCid = "S"
            reloadPager()
            viewPager!!.currentItem = 0
            return
        }
        (intent.getSerializableExtra("category_item") as CategoryDB?)?.let {
            openCategory(it)
            return
        }
        val host = intent.getStringExtra("host") ?: return
        val landingVal = intent.getStringExtra("landing_val")
        val did = intent.getStringExtra("did")
        when (host) {
            "product_detail", "homeshopping_detail" -> {
                val target = did ?: landingVal ?: return
                startProductDetailActivityDefault(target, null, if ("1" == intent.getStringExtra("pushyn")) "push" else null)
            }
            "product_list", "product_list_da", "swipe_list" -> {
                // The tab of the landing id opens; its list reads landingValue and didValue.
                landingValue = landingVal ?: intent.getStringExtra("category")
                didValue = did
                if (!selectTab(landingValue) && "swipe_list" == host) {
                    startActivity(Intent(this, SpecialThemeDetailActivity::class.java)
                        .putExtra("key_special_theme_pmid", landingVal))
                }
            }
            "product_search" -> startActivity(Intent(this, SearchCategoryActivity::class.java)
                .putExtra("keyword", intent.getStringExtra("keyword") ?: landingVal)
                .putExtra("did", did)
                .putExtra("referrer", intent.getStringExtra("referrer"))
                .putExtra("open_guide", false))
            "coocha_webview" -> if (!TextUtils.isEmpty(landingVal))
                startActivity(Intent(this, NewOutsideActivity::class.java).putExtra("url", landingVal))
            "price_compare" -> startActivity(Intent(this, NewComparePriceDetailActivity::class.java)
                .putExtra("did", landingVal)
                .putExtra("oid", intent.getStringExtra("oid"))
                .putExtra("bill_scid", "1612"))
            "style_shop" -> startActivity(Intent(this, NewStyleShopDetailActivity::class.java)
                .putExtra("key_shop_id", landingVal)
                .putExtra("tab_cid", intent.getStringExtra("tab_cid")))
            "coocha_mall" -> startActivity(Intent(this, NewOutsideActivity::class.java)
                .putExtra("sid", "coochaoutlet")
                .putExtra("url", GlobalSettings.getOutletUrl()))
            "setting" -> startActivity(Intent(this, SettingActivity::class.java))
            "notice" -> startActivity(Intent(this, NoticeActivity::class.java))
            "qna" -> startActivity(Intent(this, SettingActivity::class.java).putExtra("host", "qna"))
            "login" -> if (TextUtils.isEmpty(GlobalSettings.getMid()))
                startActivity(Intent(this, LoginActivity::class.java))
        }
    }

    // The side menu, the menu management's saved tabs and the hidden web log view.
    private var menuUpdateTime = 0L

    /** The list adapters' queued web logs (WebLogQueue) are loaded one by one in the hidden log view. */
    private val webLogReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            findViewById<CoochaLogWebView>(R.id.logWebView)?.startLogUrl()
        }
    }

    private fun initSideMenuAndWebLog() {
        menuUpdateTime = GlobalSettings.getMenuUpdateTime()
        LocalBroadcastManager.getInstance(this).registerReceiver(webLogReceiver, IntentFilter("com.calsaren.ACTION_WEB_LOG_START"))
        findViewById<View>(R.id.btnSlide).setOnClickListener {
            startActivity(Intent(this, SlidingCategoryActivity::class.java)
                .putExtra("key_sliding_select_category", pagerAdapter?.categoryList?.getOrNull(currentPage())))
        }
    }

    /** A category from the side menu shows the tabs of its line, at its two-depth tab (which shows a deeper category). */
    private fun openCategory(category: CategoryDB) {
        oneDepthCid = category.one_depth ?: return
        pagerAdapter?.removeFragments()
        buildPager(0, category)
        selectTab(category.two_depth ?: category.one_depth)
    }

    /** MenuManagementActivity stamps menuUpdateTime when it saves the tabs (and menuMid when a menu was tapped to open it). */
    private fun reloadTabsIfMenusSaved() {
        if (menuUpdateTime == GlobalSettings.getMenuUpdateTime()) return
        menuUpdateTime = GlobalSettings.getMenuUpdateTime()
        val mid = GlobalSettings.getMenuMid()
        if (mid.isNotEmpty()) oneDepthCid = "S"
        if ("S" != oneDepthCid) return
        reloadPager()
        GlobalSettings.setMenuMid(null)
        selectTab(mid)
    }

    override fun onPageSelected(position: Int) {
        filterFragment = null
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
