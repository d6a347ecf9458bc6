/*
 * Shows one style shop's detail screen: a banner header that collapses with the app bar, and a
 * pager of category tabs for the shop. onCreate reads the shop id and tab from the intent,
 * registers a like-change receiver, and requests the shop detail. A successful response fills
 * filters, header and categories in that order; a failed or non-"200" response closes the screen.
 * The header animation only runs once computeLayoutMetrics has set the pixel metrics that
 * offsetListener reads. Like changes are stored in jjimManager and pushed to the pager either at
 * once or on the next onResume.
 */
package com.calsaren.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.viewpager.widget.ViewPager
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.adapter.InfinitePagerAdapter
import com.calsaren.adapter.StyleShopPagerAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.StyleShopDetailVo
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.ClickTracker
import com.calsaren.network.RequestManager2
import com.calsaren.util.CommonDataManager
import com.calsaren.util.DpUtil
import com.calsaren.util.GsonUtil
import com.calsaren.util.ImageLoader2
import com.calsaren.util.LikeStatusManager
import com.calsaren.view.CoochaSlidingTabLayout
import com.calsaren.view.StyleShopViewPager
import com.google.android.material.appbar.AppBarLayout
import org.json.JSONObject

/**
 * Hosts the shop detail screen, handles the move-top and back buttons, and passes itself to the
 * tab layout as the page-change listener.
 */
class NewStyleShopDetailActivity : BaseActivity(), View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Runs on every app bar offset change and maps the offset to a percent that drives the
     * header's position, padding, fade and title scale.
     */
    private val offsetListener = object:  AppBarLayout.OnOffsetChangedListener {
        override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
            // maxOffset stays 0 until computeLayoutMetrics runs, so offsets before the response
            // arrives are ignored.
            if (maxOffset <= 0) return
            // verticalOffset is 0 when expanded and negative when collapsing, so percent runs from
            // 0 toward -100. For example, with bannerHeight - maxOffset = 300px and verticalOffset
            // = -150, percent is -50.
            val percent: Int = (verticalOffset / (bannerHeight - maxOffset) * 100).toInt()
            // Skips the view updates when the whole-number percent has not changed since the last
            // call.
            if (currentPercent == percent) return
            currentPercent = percent

            // Because percent is negative, the info block moves up from infoTranslationY toward
            // startPadding, its left padding grows, and the description fades out. At -50 the
            // alpha is 0.5.
            shopInfoLayout!!.translationY = (infoTranslationY + translationStep * percent)
            shopInfoLayout!!.setPadding((startPadding - paddingStep * percent).toInt(), 0, shopInfoLayout!!.paddingRight, 0)
            descriptionView!!.alpha = (1 + percent / 100f)
            shopTitleLayout!!.scaleX = 1 + scaleStep * percent
            shopTitleLayout!!.scaleY = 1 + scaleStep * percent
        }

    }

    var imageManager: ImageLoader2? = null
        private set

    private var bannerLayout: RelativeLayout? = null
    private var bannerImage: ImageView? = null
    private var shopInfoLayout: RelativeLayout? = null
    private var shopTitleLayout: RelativeLayout? = null
    private var shopNameView: TextView? = null
    private var descriptionView: TextView? = null

    private var backButtonLayout: RelativeLayout? = null

    private var moveTopButton: ImageButton? = null

    /**
     * Last percent applied by offsetListener.
     */
    private var currentPercent: Int = 0
    /**
     * Pixel values filled by computeLayoutMetrics. Each *Step field is the change per one percent
     * of collapse.
     */
    private var bannerHeight: Float = 0f
    private var maxOffset: Float = 0f
    private var startPadding: Float = 0f
    /**
     * Sizes in dp, converted to pixels in computeLayoutMetrics. scaleFromDp and scaleToDp are used
     * only as a ratio for the title scale.
     */
    private val maxOffsetDp: Float = 64f
    private val startPaddingDp: Float = 20f
    private val paddingStepDp: Float = 35f
    private val bannerBaseDp: Float = 164.5f
    private val scaleFromDp: Float = 24f
    private val scaleToDp: Float = 20f
    private val hiddenInfoDp: Float = 26f
    private var infoTranslationY: Float = 0f
    private var translationStep: Float = 0f
    private var paddingStep: Float = 0f
    private var scaleStep: Float = 0f


    private var tabLayout: CoochaSlidingTabLayout? = null
    private var viewPager: StyleShopViewPager? = null
    private var categoryAdapter: StyleShopPagerAdapter? = null

    private var shopId: String? = null
    private var tabCid: String? = null

    /**
     * The receiver is registered in initIntentData and unregistered in onDestroy. needsRefresh
     * marks like changes that have been received but not yet pushed to the pager.
     */
    private var jjimReceiver: BroadcastReceiver? = null
    private var needsRefresh: Boolean = false
    private var jjimManager: LikeStatusManager? = null

    /**
     * Order matters: the app bar listener is attached first but does nothing until metrics exist.
     * initIntentData may finish() the activity when no shop id is given. The views must be bound
     * before the request's callbacks fill them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_style_shop_detail)

        setTitle("")

        imageManager = ImageLoader2(this@NewStyleShopDetailActivity)
        jjimManager = LikeStatusManager()

        appBarLayout!!.addOnOffsetChangedListener(offsetListener)

        initIntentData()

        initViews()
        // The section row's sort button (launchWithLauncher) comes back here.
        launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { if (it.resultCode == RESULT_OK) categoryAdapter?.refreshAllFragments() }

        // request data from API
        requestShopDetail(shopId)
    }

    /**
     * Releases the receiver and the offset listener registered during onCreate.
     */
    override fun onDestroy() {
        jjimReceiver?.let {
            unregisterReceiver(it)
            jjimReceiver = null
        }

        appBarLayout?.let {
            it.removeOnOffsetChangedListener(offsetListener)
        }

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Pushes like changes that were deferred by the receiver, but only once the pager has
        // pages. The statuses are cleared after use so they are not applied twice.
        if (needsRefresh && categoryAdapter?.count ?: 0 > 0) {
            needsRefresh = false
            categoryAdapter!!.refreshFragments(jjimManager!!.getStatuses())
            jjimManager!!.clear()
        }
    }

    /**
     * Move-top sends a click event, refreshes the visible page and hides the button.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_move_top -> {
                ClickTracker.sendClick(this@NewStyleShopDetailActivity, "118001")
                categoryAdapter!!.refreshPage(viewPager!!.currentItem)
                moveTopButton!!.visibility = View.GONE
            }
            R.id.rl_action_bar_left -> {
                finish()
            }
        }
    }

    /**
     * Clears the global filter selection before reading the intent, so this screen starts with no
     * filter from another screen.
     */
    private fun initIntentData() {
        GlobalSettings.setSelectedFilterCode("")
        GlobalSettings.setSelectedFilterName("")

        CommonDataManager.getInstance().setSelectedCategories(null)

        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("key_shop_id"))
                shopId = intent.getStringExtra("key_shop_id")

            if (intent.extras!!.containsKey("tab_cid"))
                tabCid = intent.getStringExtra("tab_cid")
        }

        if (TextUtils.isEmpty(shopId)) {
            finish()
        }

        // Sends a shop click event for the opened shop id.
        if (!TextUtils.isEmpty(shopId)) {
            val cd = ClickShopData("111007","111007")
            cd.sid = shopId
            ClickTracker.sendShopClick(this@NewStyleShopDetailActivity, cd)
        }

        // Collects liked or unliked ids from the like-change broadcast into jjimManager.
        jjimReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    "com.calsaren.ACTION_JJIM_DATA_SET_CHANGED" -> {
                        val jjim = intent.getIntExtra("key_is_all_modify", -1)
                        val isLikeAdd = intent.getBooleanExtra("key_is_like_add", false)
                        val didArrayList = intent.getStringArrayListExtra("key_like_dids")
                        if (didArrayList != null) {
                            if (isLikeAdd) {
                                jjimManager!!.addLikes(didArrayList)
                            } else {
                                jjimManager!!.addDislikes(didArrayList)
                            }
                        }
                        // When key_is_all_modify equals 101 and the pager has pages, fragments are
                        // refreshed right away. Any other value is deferred to onResume.
                        if (jjim == 101) {
                            if (categoryAdapter != null && categoryAdapter!!.count > 0) {
                                categoryAdapter!!.refreshFragments(jjimManager!!.getStatuses())
                                jjimManager!!.clear()
                            }
                        } else {
                            needsRefresh = true
                        }
                    }
                }
            }
        }

        // From API 26 the receiver is registered as not exported, so only broadcasts from inside
        // the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            registerReceiver(jjimReceiver, IntentFilter("com.calsaren.ACTION_JJIM_DATA_SET_CHANGED"), Context.RECEIVER_NOT_EXPORTED)
        else
            registerReceiver(jjimReceiver, IntentFilter("com.calsaren.ACTION_JJIM_DATA_SET_CHANGED"))
    }

    /**
     * Binds the header, toolbar, tab and pager views, and wires this activity as their listener.
     */
    private fun initViews() {
        bannerLayout = findViewById(R.id.rl_shop_banner)
        bannerImage = findViewById(R.id.iv_banner)
        shopInfoLayout = findViewById(R.id.rl_shop_info)
        shopTitleLayout = findViewById(R.id.rl_shop_title)
        shopNameView = findViewById(R.id.tv_shop_name)
        descriptionView = findViewById(R.id.tv_description)

        // setup toolbar
        backButtonLayout = findViewById(R.id.rl_action_bar_left)
        backButtonLayout!!.setOnClickListener(this)

        tabLayout = findViewById(R.id.tab_page_indicator)
        tabLayout!!.setOnPageChangeListener(this)
        viewPager = findViewById(R.id.pager_category)
        moveTopButton = findViewById(R.id.btn_move_top)
        moveTopButton!!.setOnClickListener(this)
    }

    /**
     * Posts the shop id as "sid", sending an empty string when it is null, and routes the result
     * to the apply* methods.
     */
    private fun requestShopDetail(sid: String?) {

        val listener = object : ApiResponse() {
            override fun onResponse(jsonObject: JSONObject) {
                // Ignores responses that arrive after the activity has started finishing.
                if (isFinishing) return
                val jsonString = jsonObject.toString()

                val shopDetailVo = GsonUtil.fromJson(jsonString, StyleShopDetailVo::class.java)

                // Filters are applied before categories, so the selection in GlobalSettings and
                // CommonDataManager is already set when the pager adapter is created.
                if (shopDetailVo != null && "200" == shopDetailVo.code) {
                    applyFilters(shopDetailVo)
                    applyHeader(shopDetailVo)
                    applyCategories(shopDetailVo)
                } else {
                    finish()
                }
            }

            override fun onError(error: VolleyError) {
                if (isFinishing) return
                finish()
            }
        }

        val params = HashMap<String, String>().apply {
            this["sid"] = sid ?: ""
        }
        RequestManager2.sendRequest(
            ApiUrls.getStyleShopDetailUrl(),
            params,
            listener,
            this
        )
    }

    /**
     * Fills the name, the optional description and the banner image, then sizes the collapse
     * animation according to whether a description is shown.
     */
    private fun applyHeader(shopDetailVo: StyleShopDetailVo?) {
        if (shopDetailVo != null) {
            // shop name
            shopNameView!!.text = shopDetailVo.shop_name

            var hasDescription = false
            if (!TextUtils.isEmpty(shopDetailVo.shop_desc)) {
                descriptionView!!.visibility = View.VISIBLE
                descriptionView!!.text = shopDetailVo.shop_desc
                hasDescription = true
            } else {
                descriptionView!!.visibility = View.GONE
            }

            // load banner image
            DpUtil.loadImageWithLoader(
                imageManager!!, shopDetailVo.shop_bg_img_url,
                R.drawable.bg_loading_image_f6f6f9,
                R.drawable.bg_loading_image_f6f6f9, 0,
                bannerImage
            )

            // The metrics depend on hasDescription, so they are computed only after the
            // description's visibility is decided.
            computeLayoutMetrics(hasDescription)
            shopInfoLayout!!.visibility = View.VISIBLE
        } else {
            shopTitleLayout!!.visibility = View.GONE
        }
    }

    /**
     * Converts the dp constants into the pixel values that offsetListener uses, and places the
     * info block at its expanded position.
     */
    fun computeLayoutMetrics(hasDescription: Boolean) {
        // Without a description the info block sits lower: 164.5 + 26 = 190.5dp instead of
        // 164.5dp.
        val baseDp = bannerBaseDp + (if (hasDescription) 0f else hiddenInfoDp)
        // Uses the banner's height from its layout params, not its measured height.
        bannerHeight = bannerLayout!!.layoutParams.height.toFloat()
        val targetPercent = DpUtil.dpToPxFloat(this, baseDp) / bannerHeight
        // bannerHeight * (px / bannerHeight) equals the base offset in pixels, so the info block
        // starts that far down from the top.
        infoTranslationY = bannerHeight * targetPercent
        startPadding = DpUtil.dpToPxFloat(this, startPaddingDp).toFloat()
        translationStep = (infoTranslationY - startPadding) / 100f
        paddingStep = DpUtil.dpToPxFloat(this, paddingStepDp) / 100f
        maxOffset = DpUtil.dpToPxFloat(this, maxOffsetDp).toFloat()
        // |20/24 - 1| / 100 ≈ 0.001667 per percent, so at -100 the title scales to about 0.833,
        // which is 20/24.
        scaleStep = Math.abs(scaleToDp / scaleFromDp - 1) / 100f

        shopInfoLayout!!.translationY = infoTranslationY
        // Pivots at the title's center, so scaling shrinks the title toward its middle.
        shopTitleLayout!!.pivotX = shopTitleLayout!!.width / 2f
        shopTitleLayout!!.pivotY = shopTitleLayout!!.height / 2f
    }

    private fun applyFilters(shopDetailVo: StyleShopDetailVo?) {
        if (shopDetailVo != null) {
            // A list with zero or one entry is treated the same as no filters.
            if (shopDetailVo.filter_list == null || shopDetailVo.filter_list!!.size <= 1) {
                // no filter data
                CommonDataManager.getInstance().setSelectedCategories(null)
                GlobalSettings.setSelectedFilterCode("")
                GlobalSettings.setSelectedFilterName("")
            } else {
                // set filter data
                CommonDataManager.getInstance().setSelectedCategories(shopDetailVo.filter_list as ArrayList<Any>?)
                // With two or more filters, the first entry becomes the selected filter.
                GlobalSettings.setSelectedFilterCode(shopDetailVo.filter_list!![0].fd_code)
                GlobalSettings.setSelectedFilterName(shopDetailVo.filter_list!![0].fd_name)
            }
        }
    }

    /**
     * Builds the category pager for this shop and opens it on the tab named by tabCid, if any.
     */
    private fun applyCategories(shopDetailVo: StyleShopDetailVo?) {
        if (shopDetailVo != null) {
            val fm = supportFragmentManager

            // construct adapter
            categoryAdapter =
                StyleShopPagerAdapter(this@NewStyleShopDetailActivity, fm, shopId!!, shopDetailVo.gender!!)
            // set category data to adapter
            categoryAdapter!!.subCategories = shopDetailVo.category_list

            // Falls back to the first tab when tabCid is null or matches no category.
            var startPosition = 0
            if (tabCid != null && shopDetailVo.category_list != null) {
                val subCateSize = shopDetailVo.category_list!!.size
                for (i in 0 until subCateSize) {
                    val vo = shopDetailVo.category_list!![i]
                    if (tabCid == vo.cid) {
                        startPosition = i
                        // tabCid is cleared after a match, so the requested tab is only applied
                        // once.
                        tabCid = null
                        break
                    }
                }
            }

            // The category adapter is wrapped in InfinitePagerAdapter before it is given to the
            // pager.
            val adapter = InfinitePagerAdapter(categoryAdapter!!)
            viewPager!!.adapter = adapter

            tabLayout!!.setupWithViewPager(viewPager, startPosition)
            // The tab strip is shown only when there are more than two categories.
            if (categoryAdapter!!.count > 2) {
                tabLayout!!.visibility = View.VISIBLE
            } else {
                tabLayout!!.visibility = View.GONE
            }
        }
    }

    /**
     * These are the page-change callbacks given to tabLayout in initViews; none of them does
     * anything here.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }

    override fun onPageSelected(position: Int) { }

    override fun onPageScrollStateChanged(state: Int) { }

}
