/*
 * Shows a paged product list for one menu category in a RecyclerView, where an AdxRecyclerAdapter
 * wraps the ProductListAdapter and server data fills the inner adapter. refreshAll starts the main
 * info request and the first product page, plus the power shopping request when cid is "" or
 * "TH_01". Each initial response posts a message to FragmentHandler, which finishes loading once
 * messages 1, 4 and 9 have all arrived and none reported failure. Later pages are fetched 30 at a
 * time through the list listener's onCancel, which advances dealOffset. Visibility changes, a
 * local slide banner broadcast and resume flags feed back into the adapter's banner and logging
 * state.
 */
package com.calsaren.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.CalsaRen.R
import com.talralin.ads.nativeads.AdxRecyclerAdapter
import com.android.volley.VolleyError
import com.calsaren.activity.ProductFragmentActivity
import com.calsaren.adapter.ProductListAdapter
import com.calsaren.base.BaseProductFragment
import com.calsaren.bean.CategoryDB
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.InfoListVo
import com.calsaren.bean.MainListVo
import com.calsaren.bean.MallBannerItem
import com.calsaren.bean.ProductVo
import com.calsaren.bean.SubPowerShoppingVo
import com.calsaren.bean.YoutubeBannerItem
import com.calsaren.global.GlobalSettings
import com.calsaren.global.SlidePrefs
import com.calsaren.listener.ScrollListener
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.NetworkRequest
import com.calsaren.network.RequestManager2
import com.calsaren.util.AdxManager
import com.calsaren.util.AppLog
import com.calsaren.util.CommonDataManager
import com.calsaren.util.DpUtil
import com.calsaren.util.FilterUtils
import com.calsaren.util.GsonUtil
import com.calsaren.util.ImageLoader2
import com.calsaren.util.TimerManager
import com.calsaren.view.CoochaProgressView
import org.json.JSONObject
import java.lang.ref.WeakReference

class MainProductFragment : BaseProductFragment(), View.OnClickListener {

    /**
     * Created in onCreateView and set to null in onDestroyView, so most callbacks check it for
     * null before use.
     */
    private var adapter: ProductListAdapter? = null
    private var imageHelper: ImageLoader2? = null
    /**
     * Set by showLoading and cleared by hideLoading, by the non-initial response paths and by the
     * completion check in FragmentHandler.
     */
    private var isLoading = false
    /**
     * Holds only requests started with initial true, so refreshAll and onDetach can cancel an
     * unfinished first load; later page requests are not tracked here.
     */
    private val pendingRequests = ArrayList<NetworkRequest?>()
    /**
     * firstPageLoaded, adsLoaded and hasMore record that messages 1, 4 and 9 arrived; success
     * turns false if any of them reported failure, and refreshAll resets all four.
     */
    private var firstPageLoaded = false
    private var adsLoaded = false
    private var success = true
    /**
     * Start index for the next page. It grows by 30 only when a response returns a full page and
     * goes back to 0 whenever a request starts at offset 0.
     */
    private var dealOffset = 0
    /**
     * Holds the server's deal_cnt from the latest product response, not the number of rows
     * returned.
     */
    private var dealCount = 0
    private var hasBanners = false
    private var hasMore = false
    /**
     * Set through setReloadOnResume; the next onResume requests the first page again as a
     * non-initial load and then clears it.
     */
    var pendingLoad = false
    /**
     * Set by the slide banner broadcast and consumed by onResume, which calls adapter.reload
     * instead of a plain notifyDataSetChanged.
     */
    private var pendingRefresh = false
    /**
     * Lets onResume pass the menu visibility to the adapter on the first resume only.
     */
    private var firstResume = true
    /**
     * Records a visible hint that arrived before isReady, so onResume can replay it.
     */
    private var pendingVisible = false
    private var themeListSet = false
    private var handler: FragmentHandler? = null
    private var adxAdapter: AdxRecyclerAdapter? = null
    private var adType = 0

    /**
     * Handles "slide_banner_refresh" broadcasts. It acts only when slide use is on and the menu
     * mid is "S_01", and it only stores the "refresh" extra for the next onResume instead of
     * reloading at once.
     */
    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!SlidePrefs.isCoochaSlideUse()) {
                return
            }
            if (menu != null && ("S_01" == menu?.mid)) {
                AppLog.logError("####### BroadcastReceiver")
                setRefreshOnResume(intent.getBooleanExtra("refresh", false))
            }
        }
    }
    /**
     * On each scroll keeps the move-top button current and hides the adapter's top banner once the
     * first attached child's adapter position is past getTopBannerPosition. Otherwise the banner
     * follows userVisibleHint. Example: with the banner at position 2, a first child at position 3
     * hides it, and a first child at position 2 shows it while the fragment is visible.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            updateMoveTopButton()
            this@MainProductFragment.recyclerView?.run {
                val firstChild = getChildAt(0)
                val top = getChildAdapterPosition(firstChild)
                val adt = this@MainProductFragment.adapter
                if (adt != null && (adt.getTopBannerPosition() < top)) {
                    adt.setTopBannerVisible(false)
                }else{
                    adt!!.setTopBannerVisible(userVisibleHint)
                }
            }
        }
    }
    private var listListener: ScrollListener? = null
    private var oneDepthCid: String? = null
    private var twoDepthCid: String? = null
    private var referrer: String? = null
    private var category: CategoryDB? = null
    private var menu: MainListVo.MenuDB? = null
    private var filterList: java.util.ArrayList<Int>? = null
    private var progressView: CoochaProgressView? = null
    private var moveTopButton: android.view.View? = null
    private var layoutManager: LinearLayoutManager? = null
    private var recyclerView: androidx.recyclerview.widget.RecyclerView? = null
    private var swipeLayout: androidx.swiperefreshlayout.widget.SwipeRefreshLayout? = null
    /**
     * Category id sent as "cid". resetQuery sets it to "", which makes refreshAll also request
     * power shopping.
     */
    var cid: String? = null
        private set
    /**
     * Passed to the adapter together with cid through setScidAndSortIndex on each product
     * response.
     */
    var page = 1
        private set

    /**
     * Builds the parameters shared by the main info and product list calls, and needs
     * clickShopData from onCreate. The default order is read again from GlobalSettings on each
     * call and written back into clickShopData before it is sent; a null value is sent as an empty
     * string.
     */
    fun buildRequestParams(): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        params["mdate_hhmiss"] = DpUtil.getTimestampString()

        clickShopData!!.let { data ->
            data.s_default_order = GlobalSettings.getDefaultOrder()
            params["s_default_order"] = data.s_default_order ?: ""
            params["smid"] = data.s_cid ?: ""
        }

        // fragment visible 시 Exposured loging 지원.
        if (userVisibleHint) {
            params["loggingYn"] = "Y"
        } else {
            params["loggingYn"] = "N"
            isVisibleState = true
        }

        return params
    }

    fun initEmptyState() {

    }

    /**
     * Puts the query back to page 1 and the "" category that refreshAll treats as a power shopping
     * category.
     */
    fun resetQuery() {
        page = 1
        cid = ""
    }

    /**
     * Builds the ScrollListener handed to the adapter: onCancel asks for the next page, and
     * onLoadingChanged sets pull-to-refresh to the value the adapter passes. If the adapter does
     * not exist yet, the listener is stored but not attached.
     */
    fun setupListListener() {
        val listener = object : ScrollListener {
            override fun onCancel() {
                loadNextPage()
            }

            override fun onLoadingChanged(enabled: Boolean) {
                if (swipeLayout != null) {
                    swipeLayout!!.isEnabled = enabled
                }
            }

            override fun onItemChanged(feedCount: Int, mallCount: Int, youtubeTitle: String?) {}

            override fun onScrolled(dx: Int, dy: Int) {

            }
        }
        listListener = listener
        adapter?.setListener(listener)
    }

    /**
     * Accepts a cid only when it is non-blank and equals twoDepthCid, or equals oneDepthCid when
     * twoDepthCid is null or blank. The equality uses the untrimmed input, so with twoDepthCid "A"
     * the input " A" passes the blank check and still returns false.
     */
    private fun isValidCid(cid: String?): Boolean {
        if (cid == null) {
            return false
        }
        val currentCid = cid.trim { it <= ' ' }
        if (currentCid.isEmpty()) {
            return false
        }
        if (twoDepthCid != null && twoDepthCid!!.trim { it <= ' ' }.isNotEmpty()) {
            return cid == twoDepthCid
        }
        return if (oneDepthCid != null && oneDepthCid!!.trim { it <= ' ' }.isNotEmpty()) {
            cid == oneDepthCid
        } else false
    }

    /**
     * Does nothing until the adapter exists; themeListSet is set only when the list is actually
     * passed on.
     */
    fun applyFilterList(list: ArrayList<String>?) {
        adapter?.let { adt ->
            themeListSet = true
            adt.setFilterList(list)
        }
    }

    /**
     * Requests from dealOffset as a non-initial load, so the response appends when the offset is
     * above 0 and posts no handler message. When dealOffset is still 0 because the first page was
     * short, the request starts at 0 and replaces the deal list instead.
     */
    fun loadNextPage() {
        requestProductList(false, cid, dealOffset, handler, false)
    }

    /**
     * Needs progressView and swipeLayout from onCreateView.
     */
    private fun hideLoading() {
        isLoading = false
        progressView!!.visibility = android.view.View.GONE
        swipeLayout!!.isRefreshing = false
    }

    /**
     * When isRefresh is true the swipe indicator is already spinning, so the centered progress
     * view stays hidden. Pull-to-refresh passes true and the first load passes false.
     */
    fun showLoading(isRefresh: Boolean) {
        isLoading = true
        if (!isRefresh) {
            progressView!!.visibility = android.view.View.VISIBLE
        }
    }

    /**
     * Fetches one page of 30 deals for category starting at offset. Offset 0 replaces the banner
     * and deal lists, and any other offset appends. With initial true the request is tracked for
     * cancelling and its result is reported as message 4; otherwise the loading state is cleared
     * directly.
     */
    private fun requestProductList(
        initial: Boolean,
        category: String?,
        offset: Int,
        handler: Handler?,
        isRefresh: Boolean
    ) {
        val responseHandler = object : ApiResponse() {
            override fun onError(error: VolleyError) {
                // Responses that arrive after the host activity is gone or finishing are dropped
                // without touching the views.
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                if (initial) {
                    // An initial failure is reported as message 4 with false, which keeps
                    // FragmentHandler from completing until the next refreshAll resets success.
                    postMessage(handler, 4, false)
                } else {
                    isLoading = false
                    hideLoading()
                }
            }

            override fun onSuccess(response: JSONObject) {
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                hideLoading()

                val vo : ProductVo? = GsonUtil.fromJson(
                    response.toString(),
                    ProductVo::class.java
                )

                if (adapter != null && vo != null) {
                    val list = vo.deal_list
                    // This local count of rows returned shadows the field, which receives the
                    // server total on the next line.
                    val dealCount = if (list != null) list.size else 0
                    this@MainProductFragment.dealCount = vo.deal_cnt
                    val themeList = vo.swipeThemeList
                    // Only the first swipe theme is used; an empty or missing list clears the
                    // theme.
                    if (themeList != null && themeList.size > 0) {
                        adapter!!.setTheme(themeList[0])
                    }else{
                    adapter!!.setTheme(null)
                    }
                    // A page shorter than 30 is treated as the end: the bottom grid is shown and
                    // the offset stays. Example: offset 0 returns 30 rows, so dealOffset becomes
                    // 30 and the next page asks from 30; if that returns 12, the bottom grid is
                    // shown and dealOffset stays 30.
                    if (dealCount < "30".toInt()) {
                        adapter!!.setHasBottomGrid(true)
                    }else{
                        adapter!!.setHasBottomGrid(false)
                        dealOffset += "30".toInt()
                    }

                    if(adapter != null){
                        adapter!!.setScidAndSortIndex(this@MainProductFragment.cid, this@MainProductFragment.page)
                    }

                    if (offset == 0) {
                        adapter!!.setBannerList(vo.getDealThemeList())
                        adapter!!.setDealList(vo.deal_list)
                        adapter!!.setPageNumber(vo.view_change_rank)
                        // An initial first page only scrolls to the top, since FragmentHandler
                        // reloads the adapter later. A non-initial first page for cid "" or
                        // "TH_01" fetches power shopping, whose success handler reloads; other
                        // categories reload here.
                        if (initial) {
                            recyclerView?.scrollToPosition(0)
                        } else {
                            val currentCid = this@MainProductFragment.cid
                            if (currentCid == "" || currentCid == "TH_01") {
                                requestSubPowerShopping(initial)
                            } else {
                                adapter!!.reload()
                            }
                        }
                    } else {
                        adapter!!.appendDeals(vo.deal_list)
                    }
                }

                // Later pages post no handler message and clear the loading state themselves.
                if (initial) {
                    postMessage(handler, 4, true)
                } else {
                    isLoading = false
                    hideLoading()
                }
            }
        }

        // The reset happens before sending, so a failed first-page request still leaves dealOffset
        // at 0.
        if (offset == 0) {
            dealOffset = 0
        }

        val params = buildRequestParams().apply {
            this["page_size"] = "30"
            this["page_start_idx"] = offset.toString()
            category?.let {
                this["cid"] = it
            }

            // s_aids is added only for category "2" and when the stored aids state for oneDepthCid
            // is 1. The value is also kept in clickShopData, and syncClickData passes it to the
            // adapter.
            if (category != null && "2" == category) {
                if (GlobalSettings.getAidsState(oneDepthCid!!) == 1) {
                    clickShopData!!.s_aids = GlobalSettings.getAids(oneDepthCid!!)
                    this["s_aids"] = clickShopData!!.s_aids ?: ""
                }
            }
        }

        // clickShopData 에 menu 값 동기화
        syncClickData()

        // Without an activity no request is made, and the loading flag and swipe spinner are reset
        // so the list is not left in a loading state.
        if (activity != null) {
            showLoading(isRefresh)
            val request = RequestManager2.request(
                ApiUrls.getProductListUrl(),
                params,
                responseHandler,
                requireActivity()
            )
            if (initial) {
                pendingRequests.add(request)
            }
        } else {
            isLoading = false
            adapter?.notifyDataSetChanged()
            swipeLayout!!.isRefreshing = false
        }
    }

    /**
     * Fetches the power shopping and ad rows with its own parameters (pageSize 2, screen "H")
     * rather than buildRequestParams. For an initial load it posts message 9 with true on both
     * success and error, so this call does not make the completion check fail.
     */
    private fun requestSubPowerShopping(initial: Boolean) {
        val responseHandler = object : ApiResponse() {
            override fun onError(error: VolleyError) {
                hideLoading()
                if (adapter != null) {
                    adapter!!.setPowerShoppingRow("", null)
                }
                if (initial) {
                    postMessage(handler, 9, true)
                }
            }

            override fun onSuccess(response: JSONObject) {
                if (activity == null || requireActivity().isFinishing) {
                    return
                }
                hideLoading()

                val vo = GsonUtil.fromJson(
                    response.toString(),
                    SubPowerShoppingVo::class.java
                )
                // Rows change only when the response code is "200"; otherwise they keep what
                // clearPowerShopping or an earlier response left.
                if (vo != null && vo.code == "200") {
                    if (adapter != null) {
                        adapter!!.setPowerShoppingRow(vo.kwdid, vo.power_shopping_list)
                    }
                    if (adapter != null) {
                        adapter!!.setCoupangAdRow(vo.kwdid, vo.genius_coupang_list)
                    }
                }
                // A non-initial call comes from a product first-page reload, so the adapter is
                // reloaded here once the rows are set.
                if (!initial) {
                    if (adapter != null) {
                        adapter!!.reload()
                    }
                }
                if (initial) {
                    postMessage(handler, 9, true)
                }
            }
        }
        val params = HashMap<String, Any>()
        params["userAgent"] = GlobalSettings.getUserAgent() ?: ""
        params["pageSize"] = "2"
        params["screen"] = "H"
        val prgid = GlobalSettings.getString("prgid")
        val birth = GlobalSettings.getBirth()
        // birth and prgid are sent only as a pair, when both are present.
        if (!birth.isNullOrBlank() && !prgid.isNullOrEmpty()) {
            params["birth"] = birth
            params["prgid"] = prgid
        }

        if (activity != null) {
            RequestManager2.request(
                ApiUrls.getSubPowerShoppingUrl(),
                params,
                responseHandler,
                requireActivity()
            )
        }
    }

    /**
     * Fetches section order, banners, sub deals and content boxes for the adapter. Initial results
     * are reported as message 1; non-initial calls clear isLoading on success.
     */
    fun requestMainInfo(initial: Boolean, handler: Handler?, isRefresh: Boolean) {
        val responseHandler = object : ApiResponse() {
            override fun onError(error: VolleyError) {
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                hideLoading()
                if (initial) {
                    postMessage(handler, 1, false)
                }
            }

            override fun onSuccess(response: JSONObject) {
                if (activity == null || activity!!.isFinishing) {
                    return
                }

                if (!initial) {
                    isLoading = false
                }

                val vo: InfoListVo? = GsonUtil.fromJson(
                    response.toString(), InfoListVo::class.java
                )
                if (adapter != null && vo != null) {
                    adapter!!.setSectionOrder(vo.main_menu_order)
                    // hasBanners is true when banner_list has at least one entry and false when it
                    // is empty or null.
                    hasBanners = (if (vo.banner_list != null) vo.banner_list!!.size else 0) > 0

                    val mallBannerItem = MallBannerItem()
                    mallBannerItem.mall_link_banner_list = vo.mall_link_banner_list
                    mallBannerItem.mall_link_logo_list = vo.mall_link_logo_list
                    adapter!!.addMallBanner(mallBannerItem)
                    // An empty or missing YouTube list passes null, which replaces any banner set
                    // by an earlier response.
                    if (vo.youtube_banner_list != null && vo.youtube_banner_list!!.size > 0) {
                        val data = YoutubeBannerItem(
                            29
                        )
                        data.youtube_banner_list = vo.youtube_banner_list
                        adapter!!.setYoutubeBanner(data)
                    } else {
                        adapter!!.setYoutubeBanner(null)
                    }
                    // The slide banner is updated only while slide use is on; otherwise the
                    // adapter keeps its previous value.
                    if (SlidePrefs.isCoochaSlideUse()) {
                        adapter!!.setSlideBanner(vo.ccslide_banner)
                    }

                    adapter!!.setSubDealList(vo.deal_list)
                    if (vo.da_deal_list != null && vo.da_deal_list!!.size > 0) adapter!!.setDaDeal(
                        vo.da_deal_list!![0]
                    )
                    else adapter!!.setDaDeal(
                        null
                    )
                    adapter!!.getShoppingBox()!!.setList(vo.shopping_box_list)
                    adapter!!.getShoppingNTalk()!!.pikicast_contents_page_title = vo.pikicast_contents_page_title
                    adapter!!.getShoppingNTalk()!!.setList(vo.pikicast_contents)
                }

                if (initial) {
                    postMessage(handler, 1, true)
                }
            }
        }

        val params = buildRequestParams()
        syncClickData()

        if (null != activity && !requireActivity().isFinishing) {

            (activity as? ProductFragmentActivity)?.run {
                // dadid is sent only when the host is a ProductFragmentActivity, didValue is
                // non-blank and landingValue passes isValidCid.
                this.landingValue.let { cid ->
                    this.didValue?.let { dadidValue ->
                        if (dadidValue.trim { it <= ' ' }.isNotEmpty() && isValidCid(
                                cid
                            )
                        ) {
                            params["dadid"] = dadidValue
                        }
                    }
                }
            }

            showLoading(isRefresh)

            val request = RequestManager2.request(
                ApiUrls.getMainInfoUrl(),
                params,
                responseHandler,
                requireActivity()
            )

            if (initial) {
                pendingRequests.add(request)
            }

        } else {
            isLoading = false
            if (adapter != null) {
                adapter?.notifyDataSetChanged()
            }
            swipeLayout!!.isRefreshing = false
        }
    }

    /**
     * Cancels the tracked initial requests, resets the completion flags and power shopping rows,
     * and stamps the adapter times. It then starts main info and the first product page as initial
     * loads. For a cid other than "" or "TH_01" no power shopping call is made, so hasMore is
     * preset to true and the completion check does not wait for message 9.
     */
    fun refreshAll(isRefresh: Boolean) {
        if (pendingRequests.size > 0) {
            for (req in pendingRequests) req?.cancel()
            pendingRequests.clear()
        }

        adsLoaded = false
        firstPageLoaded = false
        hasMore = false
        adapter?.clearPowerShopping()

        // Clears a failure left by an earlier load, since FragmentHandler only ever sets success
        // to false.
        success = true

        adapter?.let { adt ->
            adt.setTimestamp(System.currentTimeMillis())
            adt.setVisibleTime(System.currentTimeMillis())
        }
        requestMainInfo(true, handler, isRefresh)
        requestProductList(true, cid, 0, handler, isRefresh)

        if (cid != "" && cid != "TH_01") {
            hasMore = true
        } else {
            requestSubPowerShopping(true)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
        }
    }

    /**
     * Reads the arguments and builds clickShopData before any request can run. The menu is looked
     * up by twoDepthCid, or "" when that is null, and filterList holds its filter flags, or an
     * empty list when no menu is found.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { args ->
            oneDepthCid = args.getString("oneDepth")
            twoDepthCid = args.getString("twoDepth")

            category = args.getSerializable("selectCategory") as? CategoryDB

            if (args.containsKey("referrer")) {
                referrer = args.getString("referrer")
                // The referrer is removed after reading, so a later onCreate with the same
                // arguments bundle does not see it again.
                args.remove("referrer")
            }
        }

        menu = CommonDataManager.getInstance().getMenuDb(hostActivity!!, twoDepthCid ?: "")
        filterList =
            if (menu != null) FilterUtils.toFlagList(menu!!.filter) else ArrayList<Int>()

        clickShopData = ClickShopData()

        // twoDepthCid wins whenever it is non-null, even when empty; oneDepthCid is used only when
        // twoDepthCid is null.
        if (twoDepthCid != null) {
            clickShopData?.s_cid = twoDepthCid
        } else {
            clickShopData?.s_cid = oneDepthCid
        }

        menu?.let {
            clickShopData?.click_scid = it.click_list_scid
            clickShopData?.bill_scid = it.billing_scid
        }

        imageHelper = ImageLoader2(requireActivity())
        // The receiver is registered under the same slide use and "S_01" conditions that the
        // receiver itself checks.
        if (SlidePrefs.isCoochaSlideUse() && menu != null && "S_01" == menu?.mid) {
            LocalBroadcastManager.getInstance(hostActivity!!)
                .registerReceiver(refreshReceiver, IntentFilter("slide_banner_refresh"))
        }
        // The handler is created here, before onCreateView starts the first requests that post to
        // it.
        handler = FragmentHandler(this)
    }

    /**
     * Order matters here: the progress view, adapter and swipe layout must exist before
     * setupListListener and refreshAll, because showLoading and hideLoading dereference them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_main, container, false).apply {

            progressView = findViewById(R.id.progress_loading)

            recyclerView = findViewById(R.id.mainProductGridView)
            recyclerView!!.itemAnimator = null

            adapter = ProductListAdapter(requireActivity(), imageHelper)
            adapter!!.displayType = 1
            adapter!!.sourceId = referrer
            adapter!!.setTopBannerVisible(userVisibleHint)

            recyclerView!!.addOnScrollListener(scrollListener)
            recyclerView!!.setPadding(
                recyclerView!!.paddingLeft,
                recyclerView!!.paddingTop,
                recyclerView!!.paddingRight,
                recyclerView!!.paddingBottom
            )

            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            recyclerView!!.layoutManager = layoutManager

            adType = 9
            // The RecyclerView receives the ad wrapper, while the fragment keeps working with the
            // inner ProductListAdapter for data and reloads.
            adxAdapter = AdxManager.getInstance().createAdapter(
                AdxManager.bestAdId,
                requireActivity(),
                adapter!!,
                2, 
                adType
            )
            recyclerView!!.adapter = adxAdapter
            adxAdapter!!.loadAds(AdxManager.bestAdId)

            swipeLayout = findViewById(R.id.swipe_container)
            swipeLayout!!.setColorSchemeResources(R.color.ptr_3)
            // Pull-to-refresh passes true, so the centered progress view stays hidden while the
            // swipe indicator spins.
            swipeLayout!!.setOnRefreshListener { refreshAll(true) }

            setupListListener()

            // resetQuery sets cid to "", so this first refreshAll also requests power shopping.
            resetQuery()

            updateMoveTopButton()

            initEmptyState()

            refreshAll(false)
        }

        return root
    }

    /**
     * Unregisters the receiver when the menu mid matches the mid_best string. It then removes
     * queued handler messages and drops the handler, so postMessage from late responses sends
     * nothing.
     */
    override fun onDestroy() {
        menu?.run {
            if (this.mid != null) {
                if (this.mid == getString(R.string.mid_best)) {
                    LocalBroadcastManager.getInstance(hostActivity!!).unregisterReceiver(refreshReceiver)
                }
            }
        }
        imageHelper = null
        handler?.apply {
            this.removeMessages(1)
            this.removeMessages(3)
            this.removeMessages(4)
            this.removeMessages(5)
            this.removeMessages(6)
            this.removeMessages(7)
            this.removeMessages(9)
        }
        handler = null
        super.onDestroy()
    }

    /**
     * Destroys the ad wrapper and releases the view references; later responses that check adapter
     * for null then skip their updates.
     */
    override fun onDestroyView() {
        adxAdapter?.apply {
            this.destroy()
        }
        recyclerView!!.removeOnScrollListener(scrollListener)
        recyclerView = null
        adapter = null
        layoutManager = null
        super.onDestroyView()
    }

    /**
     * Cancels any tracked initial requests still running, so their callbacks do not arrive after
     * detach.
     */
    override fun onDetach() {
        TimerManager.getInstance().removeListener(1000L)

        if (pendingRequests.size > 0) {
            for (req in pendingRequests) req?.run { this.cancel() }
            pendingRequests.clear()
        }
        super.onDetach()
    }

    override fun onPause() {
        super.onPause()

        adapter!!.updateBannerVisibility(false)
    }

    /**
     * Replays a deferred visible hint, then reloads the adapter if a slide refresh is pending or
     * just rebinds it, and finally requests the first page if setReloadOnResume asked for it.
     */
    override fun onResume() {
        super.onResume()

        if (pendingVisible) {
            pendingVisible = false
            setUserVisibleHint(true)
        }

        adapter?.also { adt ->
            if (pendingRefresh) {
                pendingRefresh = false
                adt.reload()
            }else{
                adt.notifyDataSetChanged()
            }
        }

        if (pendingLoad) {
            requestProductList(false, cid, 0, handler, false)
            pendingLoad = false
        }

        if (firstResume) {
            adapter?.setMenuVisibility(userVisibleHint)
        }
        firstResume = false
    }

    /**
     * Wraps the result under "key_is_succeed" for FragmentHandler; nothing is sent once the
     * handler has been set to null in onDestroy.
     */
    private fun postMessage(handler: Handler?, what: Int, result: Boolean) {
        if (handler != null) {
            val data = Bundle().apply { this.putBoolean("key_is_succeed", result) }
            handler.sendMessage(Message().apply {
                this.what = what
                this.data = data
            })
        }
    }

    private fun setRefreshOnResume(refresh: Boolean) {
        pendingRefresh = refresh
    }

    /**
     * Copies the click and billing ids into the adapter before each request, and does nothing
     * while the adapter is null. When a menu exists, its billing_scid overwrites
     * clickShopData.bill_scid on every call.
     */
    private fun syncClickData() {
        if (adapter == null) return

        if (menu != null) {
            this.clickShopData!!.bill_scid = menu!!.billing_scid
            adapter!!.setBillingTodayScid(menu!!.billing_today_scid)
        }
        adapter!!.setClickScid(clickShopData!!.click_scid)
        adapter!!.billScid = clickShopData!!.bill_scid
        adapter!!.setSAids(clickShopData!!.s_aids)
        adapter!!.setSCid(clickShopData!!.s_cid)
    }

    fun setReloadOnResume(reload: Boolean) {
        pendingLoad = reload
    }

    /**
     * When the fragment becomes visible before it is ready, the move-top update is deferred to
     * onResume through pendingVisible. The adapter always receives the new visibility, and the top
     * banner follows the same position rule as the scroll listener.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (userVisibleHint) {
            if (!isReady()) {
                pendingVisible = true
            }else{
                updateMoveTopButton()
            }

            if (adapter != null) {
                adapter!!.setVisibleTime(System.currentTimeMillis())
            }
        }
        // fragment visible 시 Exposured loging 지원.
        if (adapter != null) {
            adapter!!.setMenuVisibility(isVisibleToUser)
        }

        val list = recyclerView
        if (list != null && adapter != null) {
            val firstChild = list.getChildAt(0)
            val top = list.getChildAdapterPosition(firstChild)
            if (adapter != null && adapter!!.getTopBannerPosition() < top) {
                adapter!!.setTopBannerVisible(false)
            }else{
                adapter!!.setTopBannerVisible(isVisibleToUser)
            }
        }
    }

    /**
     * After the base handling, the list jumps back to the first item if the view still exists.
     */
    override fun notifyActivity() {
        super.notifyActivity()
        recyclerView?.let{rv ->
            rv.scrollToPosition(0)
        }
    }

    /**
     * Shows the activity's move-top button only while visible, with the unplugged setting on and
     * rows present. It shows when the first child is not adapter position 0, or when that child
     * has scrolled above the padding plus any negative top margin. Example: with paddingTop 0 and
     * topMargin -10, a child top of -12 shows the button, and -5 hides it.
     */
    fun updateMoveTopButton() {
        if (userVisibleHint) {
            if (moveTopButton == null) {
                moveTopButton = requireActivity().findViewById(R.id.btn_move_top)
            }
            val view = moveTopButton
            if (view != null) {
                var visibility = View.GONE
                val isUseUnplugged = GlobalSettings.isUseUnplugged()
                if (isUseUnplugged && recyclerView != null && recyclerView!!.childCount > 0) {
                    val firstChild = recyclerView!!.getChildAt(0)
                    val pos = recyclerView!!.layoutManager!!.getPosition(firstChild)
                    if (0 == pos) {
                        val marginLayoutParams = firstChild.layoutParams as ViewGroup.MarginLayoutParams
                        val top = if (marginLayoutParams.topMargin < 0) marginLayoutParams.topMargin else 0
                        if (firstChild.top < recyclerView!!.paddingTop + top) {
                            visibility = View.VISIBLE
                        }
                    } else {
                        visibility = View.VISIBLE
                    }
                }
                // The visibility is written only when it changes, since this runs on every scroll
                // event.
                if (view.visibility != visibility) {
                    view.visibility = visibility
                }
            }
        }
    }

    /**
     * Holds the fragment only through a WeakReference, so a queued message does not keep the
     * fragment reachable, and ignores messages once the fragment is gone or detached.
     */
    class FragmentHandler(fragment: MainProductFragment) : Handler() {
        private val fragmentRef = WeakReference<MainProductFragment>(fragment)

        override fun handleMessage(msg: Message) {
            val fragment = fragmentRef.get()
            if (fragment != null && !fragment.isDetached) {
                // 1: main info, 4: product list, 9: power shopping response received
                when (msg.what) {
                    1 -> fragment.firstPageLoaded = true
                    4 -> fragment.adsLoaded = true
                    9 -> fragment.hasMore = true
                }

                msg.data?.run {
                    if (!this.getBoolean("key_is_succeed")) {
                        fragment.success = false
                    }
                }
                // Loading finishes only after main info, the first product page and power shopping
                // (or its preset hasMore) have all succeeded; one failure blocks it until the next
                // refreshAll.
                if (fragment.firstPageLoaded && fragment.adsLoaded && fragment.success && fragment.hasMore) {
                    fragment.isLoading = false
                    fragment.adapter?.setLoadComplete(true)
                    fragment.isVisibleState = true
                    // Stops before touching views when the activity has finished, after the
                    // loading flags are already updated.
                    if (fragment.isActivityFinished) return

                    fragment.hideLoading()
                    fragment.adapter!!.reload()

                    fragment.adapter!!.let { adt ->
                        val activity = fragment.activity
                        // A saved position is restored once per activity: the step is skipped when
                        // isReloadCategory is already true and sets it afterwards. The scroll uses
                        // an 8dp offset and runs only for a position above 0.
                        if (adt.getRestoreItem() != null) {
                            activity?.let { act ->
                                if (act is ProductFragmentActivity) {
                                    if (act.isReloadCategory) return
                                    val restorePosition = adt.getRestorePosition()
                                    val top = DpUtil.dpToPx(fragment.requireActivity(), 8)
                                    if (restorePosition > 0) fragment.layoutManager!!.scrollToPositionWithOffset(restorePosition, top)
                                    act.setReloadCategory(true)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Puts the values into arguments, where onCreate reads oneDepth, twoDepth and referrer.
         */
        fun newInstance(
            position: Int,
            oneDepth: String?,
            twoDepth: String?,
            referrer: String?
        ): MainProductFragment {
            return MainProductFragment().apply {
                arguments = Bundle().apply {
                    putInt("position", position)
                    putString("oneDepth", oneDepth)
                    putString("twoDepth", twoDepth)
                    putString("referrer", referrer)
                }
            }
        }
    }
}
