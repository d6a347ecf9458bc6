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
import androidx.drawerlayout.widget.DrawerLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.CalsaRen.R
import com.calsaren.adapter.InfinitePagerAdapter
import com.calsaren.adapter.MainTabPagerAdapter
import com.calsaren.base.BaseActivity2
import com.calsaren.bean.CategoryDB
import com.calsaren.bean.ClickShopData
import com.calsaren.fragment.FilterFragment
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.ThrottledTask
import com.calsaren.network.ClickTracker
import com.calsaren.view.BottomBarLayout
import com.calsaren.view.CoochaSlidingTabLayout
import com.calsaren.view.FloatingBannerView
import com.calsaren.view.TwoButtonDialog
import com.calsaren.webview.CoochaLogWebView
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The main screen: the tabs of the main menu ("S") or of one category line in a pager, the tab strip,
 * the bottom bar and the filter drawer. Links handed on by the splash (extra "host") are routed here.
 */
class ProductFragmentActivity : BaseActivity2(), ViewPager.OnPageChangeListener {

    var pagerAdapter: MainTabPagerAdapter? = null
    var viewPager: ViewPager? = null
    var oneDepthCid: String = "S"
    var landingValue: String? = null
    var didValue: String? = null
    var adDialog: Dialog? = null
    private var reloadCategory = false
    private var needsRefresh = false
    private var tabLayout: CoochaSlidingTabLayout? = null
    private var drawerLayout: DrawerLayout? = null
    private var bottomBarLayout: BottomBarLayout? = null
    private var filterFragment: FilterFragment? = null
    private var exitDialog: TwoButtonDialog? = null

    /** The close broadcast ends the main screen; a change of likes refreshes the pages on the next resume. */
    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = finish()
    }
    private val likesReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = setNeedsRefresh(true)
    }

    val isReloadCategory: Boolean get() = reloadCategory
    val isDrawerOpen: Boolean get() = drawerLayout?.isDrawerOpen(Gravity.RIGHT) == true

    fun setReloadCategory(reload: Boolean) { reloadCategory = reload }
    fun setNeedsRefresh(refresh: Boolean) { needsRefresh = refresh }
    fun setSelectedCategory(category: CategoryDB?) { pagerAdapter?.setSelectedCategory(category) }

    /** The filter values of this screen are kept under the key of its line and current tab. */
    fun getPrefKey(): String = "pref_" + oneDepthCid + "_" + (pagerAdapter?.getIdAt(currentPage()) ?: "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.getString("one_depth_cid")?.let { oneDepthCid = it }
        setContentView(R.layout.activity_product_fragment)
        tabLayout = findViewById(R.id.slidingTabs)
        viewPager = findViewById(R.id.viewPager)
        drawerLayout = findViewById(R.id.drawer_layout)
        bottomBarLayout = findViewById(R.id.bottomBarLayout)
        buildPager(0)
        // The splash hands on the floating banner of this start (BaseActivity reads floating_banner_id).
        findViewById<FloatingBannerView>(R.id.view_floating_banner)?.bind(floatingBannerId, oneDepthCid)
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = handleBack()
        })
        register(closeReceiver, "com.calsaren.ACTION_COOCHA_CLOSE")
        register(likesReceiver, "com.calsaren.ACTION_JJIM_DATA_SET_CHANGED")
        initSideMenuAndWebLog()
        if (intent.hasExtra("host")) handleIntent(intent) else showGuideIfNeeded()
        showReviewDialog()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
        reloadTabsIfMenusSaved()
    }

    override fun onResume() {
        super.onResume()
        reloadTabsIfMenusSaved()
        if (needsRefresh) {
            needsRefresh = false
            refreshPager()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("one_depth_cid", oneDepthCid)
    }

    override fun onDestroy() {
        unregisterReceiver(closeReceiver)
        unregisterReceiver(likesReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(webLogReceiver)
        findViewById<CoochaLogWebView>(R.id.logWebView)?.destroy()
        super.onDestroy()
    }

    private fun register(receiver: BroadcastReceiver, action: String) {
        if (Build.VERSION.SDK_INT >= 26) registerReceiver(receiver, IntentFilter(action), Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(receiver, IntentFilter(action))
    }

    private fun currentPage(): Int {
        val count = pagerAdapter?.count ?: 0
        return if (count == 0) 0 else (viewPager?.currentItem ?: 0) % count
    }

    /** The tabs come from the stored main menu ("S") or from the categories of the line; the pager wraps around. */
    private fun buildPager(page: Int, category: CategoryDB? = null) {
        val adapter = MainTabPagerAdapter(this, supportFragmentManager, oneDepthCid, null, null, null)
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

    fun refreshPager() {
        pagerAdapter?.notifyDataSetChanged()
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

    /** A filter chosen in a list is saved for the current tab, and the tab loads again. */
    fun applyFilter(key: String?, value: String?) {
        GlobalSettings.getPreferences().edit().putString(getPrefKey() + "_" + key, value).apply()
        refreshPager()
    }

    fun showFilterDrawer(cid: String, title: String?, filterList: ArrayList<Int>?, sectionList: ArrayList<out Parcelable>?,
                         orderType: String?, keyword: String?, categoryList: ArrayList<out Parcelable>?) {
        val listener = object : ThrottledTask() {
            override fun execute(code: Int, key: String?, value: String?) = applyFilter(key, value)
            override fun onStop() {
                drawerLayout?.closeDrawer(Gravity.RIGHT)
            }
        }
        val fragment = FilterFragment.create(cid, title, filterList, sectionList, orderType, keyword, null, categoryList, 0, listener)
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
        val dialog = TwoButtonDialog(this)
        dialog.setSubtitleText(getString(R.string.need_exit))
        dialog.setYesButton(getString(R.string.memo_yes)) {
            dialog.dismiss()
            finish()
        }
        dialog.setNoButton(getString(R.string.cancel)) { dialog.dismiss() }
        exitDialog = dialog
        if (!isFinishing) dialog.show()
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
