/*
 * Shows a screen for linking shopping accounts: an optional auto-scrolling banner pager at the top
 * and a vertical list of shops grouped by PurchaseShopHelper below it. onCreate fills the pager
 * from CommonDataManager's cached banners, wraps BannerAdapter in InfinitePagerAdapter and sends
 * one tracking click per distinct banner shown. A Timer advances the pager every three seconds; it
 * is stopped in onPause and restarted in onResume. Opening a shop detail goes through a result
 * launcher whose callback reloads the grouped shops and passes the child's result code on to this
 * activity's caller.
 */
package com.calsaren.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.CalsaRen.R
import com.calsaren.adapter.ConnShopAdapter
import com.calsaren.adapter.InfinitePagerAdapter
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.bean.ClickShopData
import android.util.SparseArray
import com.calsaren.bean.PurchaseShop
import com.calsaren.bean.PurchaseShopBannerListVo.PurchaseShopBannerList
import com.calsaren.database.helper.PurchaseShopHelper
import com.calsaren.dialog.ConfirmDialog
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ClickTracker
import com.calsaren.util.CommonDataManager
import com.calsaren.util.CouponUtils
import com.calsaren.util.ImageLoader2
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Timer
import java.util.TimerTask

class ConnectShopActivity : ActionBarSubActivity() {
    private var shopList: RecyclerView? = null
    private var shopAdapter: ConnShopAdapter? = null
    private var bannerPager: ViewPager? = null
    /**
     * Non-null only while auto-scroll runs; it is cancelled and set to null in onPause.
     */
    private var autoScrollTimer: Timer? = null
    /**
     * Balids already reported as viewed, so each banner is tracked at most once per activity
     * instance; created only when banners exist.
     */
    private var trackedShopIds: MutableList<String>? = null
    private var banners: List<PurchaseShopBannerList>? = null
    private var imageLoader: ImageLoader2? = null
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Returns the asset's text with a newline after each line read, so a non-empty result always
     * ends in "\n". It returns "" if the asset cannot be opened, and whatever was read so far if
     * reading fails midway.
     */
    private fun loadAssetText(fileName: String): String {
        try {
            val stream = assets.open(fileName)
            val sb = StringBuilder()
            val br = BufferedReader(InputStreamReader(stream))
            try {
                var line: String?
                while (br.readLine().also { line = it } != null) {
                    sb.append(line)
                    sb.append("\n")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    br.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return sb.toString()
        } catch (e2: IOException) {
            e2.printStackTrace()
            return ""
        }
    }

    /**
     * Builds one page per banner from R.layout.row_connectshop_banner and loads its image from
     * img_path plus img_name.
     */
    internal inner class BannerAdapter(mContext: Context, banners: List<PurchaseShopBannerList>?) : PagerAdapter() {
        val imageLoader = ImageLoader2(mContext)
        private val banners: List<PurchaseShopBannerList>?
        private val inflater: LayoutInflater
        private val context: Context

        init {
            this.banners = banners
            context = mContext
            inflater = LayoutInflater.from(mContext)
        }

        /**
         * Returns null instead of throwing when position is at or past the end, for example
         * position 3 with three banners.
         */
        fun getBanner(position: Int): PurchaseShopBannerList? {
            return if (count > position) banners!![position] else null
        }

        override fun getCount(): Int {
            return banners?.size ?: 0
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val banner: PurchaseShopBannerList? = getBanner(position)
            val itemView: View = inflater.inflate(R.layout.row_connectshop_banner, null)
            val jumbotronImage = itemView.findViewById<View?>(R.id.iv_banner) as ImageView
            // The banner is captured when the page is built; if it was null, the banner!! below
            // throws inside the try, so the click only prints a stack trace.
            itemView.setOnClickListener(View.OnClickListener {
                try {
                    requestWebViewSchema(
                        "1740",
                        "1740",
                        banner!!.sid,
                        "",
                        "",
                        "",
                        "",
                        false,
                        banner,
                        false,
                        null
                    )
                    // Banners whose linktype_cg_cid is "D" skip this second click event with scid
                    // "1741"; every other banner sends it after requestWebViewSchema.
                    if ("D" != banner.linktype_cg_cid) {
                        val click: ClickShopData = ClickShopData()
                        click.click_scid = "1741"
                        click.sid = banner.balid
                        ClickTracker.sendShopClick(this@ConnectShopActivity, click)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
            banner?.let {
                CouponUtils.loadImageWithLoader(imageLoader, it.img_path + it.img_name, 0, 0, -1, jumbotronImage)
            }
            container.addView(itemView)
            return itemView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }
    }

    /**
     * registerForActivityResult has to run before the activity reaches STARTED, which is why
     * onCreate calls this.
     */
    private fun registerResultLauncher() {
        activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            shopAdapter!!.setGroupedShops(PurchaseShopHelper.getShopsGrouped(this@ConnectShopActivity) as SparseArray<List<PurchaseShop>>)
            // After the detail screen returns, the grouped shops are reloaded and the rows rebuilt
            // so changes made there show in the list.
            shopAdapter!!.rebuildRows()
            // Forwards the detail screen's result code unchanged as this activity's own result.
            setResult(result.resultCode)
        }
    }

    private fun trackShopClick(balid: String) {
        // A repeated balid, including "" for a banner without one, is ignored, so swiping back and
        // forth does not resend the event.
        if (!trackedShopIds!!.contains(balid)) {
            trackedShopIds!!.add(balid)
            val click: ClickShopData = ClickShopData()
            click.click_scid = "1740"
            click.sid = balid
            ClickTracker.sendShopClick(this, click)
        }
    }

    /**
     * Cancels any running timer before making a new one, so calls from both onCreate and onResume
     * leave exactly one timer. With one or no banner nothing is scheduled.
     */
    private fun startAutoScroll() {
        if (banners != null) {
            if (banners!!.size > 1) {
                if (autoScrollTimer != null) {
                    autoScrollTimer!!.cancel()
                    autoScrollTimer!!.purge()
                }
                autoScrollTimer = Timer()
                autoScrollTimer!!.scheduleAtFixedRate(object : TimerTask() {
                    override fun run() {
                        // TimerTask runs on a background thread, so the pager is moved on the UI
                        // thread.
                        runOnUiThread {
                            // With more than two banners the index simply grows, for example 5 to
                            // 6, and the position is mapped back to a banner in onPageSelected.
                            // With exactly two it wraps: (1 + 1) % 2 = 0.
                            if (banners!!.size > 2) {
                                bannerPager!!.setCurrentItem(bannerPager!!.currentItem + 1, true)
                            } else {
                                bannerPager!!.setCurrentItem(
                                    (bannerPager!!.currentItem + 1) % banners!!.size, true
                                )
                            }
                        }
                    }
                }, 3000, 3000)
            }
        }
    }

    /**
     * Shows the terms text read from the terms1.txt asset in a ConfirmDialog with a single button.
     */
    fun showPrivacyTerms() {
        val termsKeymap: ConfirmDialog = ConfirmDialog(this)
        termsKeymap.setTitleRes(R.string.txt_title_terms_use_private_info)
        termsKeymap.setStatus(loadAssetText("terms1.txt"))
        termsKeymap.setYesButton("확인",null)

        termsKeymap.show()
    }

    /**
     * Same as showPrivacyTerms but uses the terms2.txt asset and the purchase-service title.
     */
    fun showPurchaseTerms() {
        val termsKeymap: ConfirmDialog = ConfirmDialog(this)
        termsKeymap.setTitleRes(R.string.txt_title_terms_use_purchase_service)
        termsKeymap.setStatus(loadAssetText("terms2.txt"))
        termsKeymap.setYesButton("확인",null)
        termsKeymap.show()
    }

    /**
     * Routes through activityResultLauncher so the list refreshes when the detail screen finishes.
     */
    fun openShopDetail(shop: PurchaseShop) {
        val intent: Intent = Intent(this, ConnectShopDetailActivity::class.java)
        intent.putExtra(ConnectShopDetailActivity.getShopDataKey(), shop)
        launchWithTrackingExtras(intent, activityResultLauncher)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val guideOption: Boolean
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_connect_shop)
        imageLoader = ImageLoader2(this)
        bannerPager = findViewById<View?>(R.id.pager_banner) as ViewPager

        // Sets the pager height to 13.9% of CouponUtils.getDisplayLength; a value of 1080 gives
        // (1080 * 0.139).toInt() = 150.
        bannerPager!!.getLayoutParams().height =
            (CouponUtils.getDisplayLength(this) * 0.139f).toInt()
        banners = CommonDataManager.getInstance().purchaseShopBanners
        if (banners != null && banners!!.size > 0) {
            trackedShopIds = ArrayList<String>(banners!!.size)

            val pagerAdapter = InfinitePagerAdapter(
                BannerAdapter(
                    this@ConnectShopActivity, banners
                )
            )
            bannerPager!!.adapter = pagerAdapter
            bannerPager!!.setVisibility(View.VISIBLE)
            bannerPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int, positionOffset: Float, positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // The modulo maps pager positions past the end back onto the list; with three
                    // banners, position 7 gives index 1.
                    val realIndex: Int = position % banners!!.size
                    val banner: PurchaseShopBannerList = banners!!.get(realIndex)
                    trackShopClick(banner.balid ?: "")
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })

            // onPageSelected does not fire for the page shown at start, so the first banner is
            // tracked here directly.
            trackShopClick(banners!![0].balid ?: "")
            startAutoScroll()
        } else {
            // With no cached banners the pager is hidden and trackedShopIds stays null, which is
            // fine only because trackShopClick is never reached in that case.
            bannerPager!!.setVisibility(View.GONE)
        }

        logEvent("설정", "계정연결", "페이지 진입")
        ClickTracker.trackPage(this, "1720")
        registerResultLauncher()
        // The guide opens if the global setting asks for it or the launching intent carries
        // show_guide set to true.
        if (getIntent() != null && getIntent().getBooleanExtra("show_guide", false)) guideOption =
            true
        else guideOption = false
        if (GlobalSettings.shouldShowConnectShopGuide() || guideOption) {
            val intent = Intent(this, SearchGuideActivity::class.java)
            intent.putExtra("guide_img_res", intArrayOf(2131232795))
            intent.putExtra("guide_type", 16)
            startActivity(intent)
        }
        PurchaseShopHelper.noop(this)
        shopList = findViewById<View?>(R.id.rv_shop_list) as RecyclerView
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        shopList!!.setLayoutManager(layoutManager)
        shopAdapter = ConnShopAdapter(this, imageLoader!!)
        shopList!!.setAdapter(shopAdapter)
        // Both the grouped shops and the terms shop list are set before rebuildRows, which builds
        // the rows from them.
        shopAdapter!!.setGroupedShops(PurchaseShopHelper.getShopsGrouped(this) as SparseArray<List<PurchaseShop>>)
        shopAdapter!!.setTermsShopList(PurchaseShopHelper.getPurchaseServiceShops(this))
        shopAdapter!!.rebuildRows()
    }

    override fun onPause() {
        super.onPause()
        // Stops the timer so the pager is not moved while the activity is in the background.
        if (autoScrollTimer != null) {
            autoScrollTimer!!.cancel()
            autoScrollTimer!!.purge()
            autoScrollTimer = null
        }
    }

    override fun onResume() {
        super.onResume()
        // Starts auto-scroll again after a pause; startAutoScroll replaces any timer already
        // running.
        startAutoScroll()
    }

    companion object
}
