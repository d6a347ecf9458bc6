/*
 * Shows a vertically scrolling deal list for one category path or one search menu, configured
 * entirely from fragment arguments. onCreate resolves the depth ids, the filter codes and the
 * click-tracking data, and onCreateView builds the list adapter, wires the listeners and starts
 * the first load. loadInfo fetches the info list (sub menu tabs, today deals, banners, outlet
 * data) and on success chains loadProducts for page 0, which then pages further deals 30 at a
 * time. Both requests share the requesting flag, so a new request is ignored while one is in
 * flight, and both take their parameters from buildParams, which also mirrors the chosen filters
 * into clickShopData. Category, tab and pull-to-refresh callbacks all re-enter loadInfo.
 */
package com.calsaren.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.CalsaRen.R
import com.talralin.ads.nativeads.AdxRecyclerAdapter
import com.android.volley.VolleyError
import com.calsaren.activity.ProductFragmentActivity
import com.calsaren.adapter.ProductListAdapter3
import com.calsaren.base.BaseProductFragment
import com.calsaren.bean.CategoryDB
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.InfoListVo
import com.calsaren.bean.MainListVo
import com.calsaren.bean.OutletPagerRow
import com.calsaren.bean.ProductVo
import com.calsaren.bean.SwipeSubMenuData
import com.calsaren.bean.sort.FilterSort
import com.calsaren.database.helper.LineMapDbHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.CategoryListener
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.ClickTracker
import com.calsaren.network.NetworkRequest
import com.calsaren.network.RequestManager2
import com.calsaren.util.AdxManager
import com.calsaren.util.CommonDataManager
import com.calsaren.util.CouponUtils
import com.calsaren.util.FilterUtils
import com.calsaren.util.GsonUtil
import com.calsaren.view.CoochaProgressView
import com.calsaren.view.SwipeSubMenuView
import org.json.JSONObject
import java.util.Collections
import java.util.HashMap
import java.util.Random

/**
 * Argument-derived state (depths, filter codes, menu, click data) is set in onCreate and outlives
 * the view. The view, adapter, layout manager and listener fields are nulled in onDestroyView and
 * rebuilt by onCreateView.
 */
@Suppress("unused")
class ProductGridFragment : BaseProductFragment() {

    /**
     * Comes from the arguments, or defaults to the first entry of categoryList. bindViews uses it
     * to pick the adapter's starting page.
     */
    private var selectedCategory: CategoryDB? = null

    /**
     * Depth ids arrive from the arguments. createWithCategory drops empty strings, so a missing
     * level is null rather than "".
     */
    private var oneDepth: String? = null
    var twoDepth: String? = null
        private set
    private var threeDepth: String? = null
    private var fourDepth: String? = null
    private var subCategory: String? = null

    /**
     * Sibling categories at the selected level. bindViews offers them to the adapter as its banner
     * list.
     */
    private var categoryList: ArrayList<CategoryDB>? = null
    /**
     * Set only in search mode, when oneDepth is "S". Supplies banner fields, the tracking codes
     * and the inner keyword switch.
     */
    private var menu: MainListVo.MenuDB? = null

    private var progressView: CoochaProgressView? = null
    private var swipeRefresh: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null

    private var moveTopButton: View? = null

    private var layoutManager: LinearLayoutManager? = null

    var dealAdapter: ProductListAdapter3? = null
        private set

    /**
     * Filter codes for the current category, sorted with FilterSort. buildParams sends a request
     * parameter for each code it recognises, and the adapter gets the same list for its filter
     * row.
     */
    private var filterCodes: ArrayList<Int>? = null
    private var brandKey: String? = null
    private var innerKeyword: String? = null
    private var categoryName: String? = null
    /**
     * In search mode this follows the menu's inner_keyword_use_yn. For categories it is always
     * true. When set, filter code 98 is appended to non-empty filter lists.
     */
    private var innerKeywordEnabled = false
    /**
     * Cleared at the end of the first onResume. Until then, refreshIfPending and onResume do not
     * issue their own reloads.
     */
    private var isFirstResume = true
    /**
     * True from showProgress until hideProgress. Used to keep refreshes from stacking on a load
     * that is already running.
     */
    private var isLoading = false
    /**
     * Records a refresh that was asked for while one could not run yet. onResume or the next
     * refreshIfPending call consumes it, and a page-0 product request clears it.
     */
    private var pendingRefresh = false

    /**
     * Start index of the next deal page. It is reset to 0 before a page-0 request and grows by 30
     * for each non-empty page received.
     */
    private var pageOffset = 0
    /**
     * Last request issued by either loader. loadInfo cancels it before sending a new info request.
     */
    private var currentRequest: NetworkRequest? = null

    /**
     * Ad wrapper around dealAdapter, created on category scroll. Once it exists it is the
     * RecyclerView's adapter.
     */
    private var adxAdapter: AdxRecyclerAdapter? = null
    /**
     * Last category index for which an ad wrapper was built, so the same index does not rebuild
     * it.
     */
    private var menuIndex = 0

    /**
     * onCreate method
     *
     * @param savedInstanceState Bundle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each key is read only when present, so fields keep their null defaults for omitted
        // levels.
        val bundle = arguments
        if (bundle != null) {
            if (bundle.containsKey("oneDepth")) {
                oneDepth = bundle.getString("oneDepth")
            }
            if (bundle.containsKey("twoDepth")) {
                twoDepth = bundle.getString("twoDepth")
            }
            if (bundle.containsKey("threeDepth")) {
                threeDepth = bundle.getString("threeDepth")
            }
            if (bundle.containsKey("fourDepth")) {
                fourDepth = bundle.getString("fourDepth")
            }
            if (bundle.containsKey("selectedCategory")) {
                // The cast requires the stored value to be a CategoryDB.
                selectedCategory = bundle.getSerializable("selectedCategory") as CategoryDB
            }
            if (bundle.containsKey("subCategory")) {
                subCategory = bundle.getString("subCategory")
            }
        }

        // Search mode is chosen when oneDepth is "S", ignoring case. Every other value is treated
        // as a category path.
        val isSearch = "S".equals(oneDepth, true)
        if (isSearch) {
            // A null twoDepth is looked up as an empty menu id.
            menu = CommonDataManager.getInstance().getMenuDb(hostActivity!!, twoDepth ?: "")
            if (menu != null) {
                filterCodes = FilterUtils.getFilterListV2(menu!!.filter)
                categoryName = menu!!.mname
            }
            innerKeywordEnabled = (menu != null && "Y" == menu!!.inner_keyword_use_yn)
        } else {
            // On lines deeper than one level, the sibling lookup also narrows by threeDepth.
            // Otherwise it stops at twoDepth.
            if (LineMapDbHelper.getLineDepth(hostActivity!!, oneDepth!!) > 1) {
                categoryList = CommonDataManager.getInstance().findExactCategories(hostActivity!!, oneDepth, twoDepth, threeDepth, null)
            } else {
                categoryList = CommonDataManager.getInstance().findExactCategories(hostActivity!!, oneDepth, twoDepth, null, null)
            }
            if (selectedCategory == null) {
                // The first sibling found becomes the selection when the arguments carried none.
                // The list must hold at least one entry.
                selectedCategory = categoryList!![0]
            }

            // The category matching all four depths supplies the filter list and display name, so
            // this lookup must succeed.
            val db = CommonDataManager.getInstance().matchCategory(hostActivity!!, oneDepth, twoDepth, threeDepth, fourDepth)
            filterCodes = FilterUtils.getFilterListV2(db!!.filter)
            categoryName = db.cname
            innerKeywordEnabled = true
        }

        // filter code 98 is added when the inner keyword search is enabled
        if (innerKeywordEnabled) {
            // Code 98 is added only to a list that already has codes and lacks it, so it never
            // duplicates. For example, [9, 3] becomes [9, 3, 98] before the sort below.
            filterCodes?.let {
                if (it.size > 0 && !it.contains(98)) {
                    it.add(98)
                }
            }
        }

        if (filterCodes != null) {
            if (filterCodes!!.size > 1) {
                // A list of zero or one code needs no ordering.
                Collections.sort(filterCodes, FilterSort())
            }
        }

        clickShopData = ClickShopData()
        // s_cid takes the deepest depth present. With oneDepth "A", twoDepth "B" and the rest
        // null, s_cid is "B".
        if (fourDepth != null) {
            clickShopData!!.s_cid = fourDepth
        } else if (threeDepth != null) {
            clickShopData!!.s_cid = threeDepth
        } else if (twoDepth != null) {
            clickShopData!!.s_cid = twoDepth
        } else {
            clickShopData!!.s_cid = oneDepth
        }

        // Only search menus carry their own click and billing codes. For categories,
        // applyClickData fills these in.
        if (menu != null) {
            clickShopData!!.click_scid = menu!!.click_list_scid
            clickShopData!!.bill_scid = menu!!.billing_scid
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_grid, container, false)

        // Order matters here. bindViews creates dealAdapter and swipeSubMenuView, which
        // setupListeners hands to each other, and loadInfo dereferences dealAdapter.
        bindViews(view)
        setupListeners()
        setupRefresh()
        // Initial load: restore the saved position and show the full progress view (first is
        // false).
        loadInfo(true, false, false, false)

        return view
    }

    private fun setupRefresh() {
        swipeRefresh!!.setColorSchemeResources(R.color.ptr_3)
        // A pull refresh rebuilds the list and passes first=true, so only the swipe spinner shows,
        // not the progress overlay.
        swipeRefresh!!.setOnRefreshListener {
            loadInfo(false, true, false, true)
        }

        // No off-screen view cache, so rows are rebound whenever they return to the screen.
        recyclerView!!.setItemViewCacheSize(0)
        recyclerView!!.addOnScrollListener(scrollListener)
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            updateTopButtonVisibility()

            // A swipeMenuIndex of -1 means the list holds no inline sub menu row, so there is
            // nothing to pin.
            val dealAdapter = dealAdapter ?: return
            if (dealAdapter.swipeMenuIndex != -1) {
                val firstVisibleItemPosition =
                        layoutManager!!.findFirstVisibleItemPosition()
                // The pinned copy of the tabs appears once the inline tab row reaches or passes
                // the top. With swipeMenuIndex 3, a first visible position of 3 or more shows it,
                // and 2 or less hides it. syncScroll runs only on the hidden-to-shown transition.
                if (dealAdapter.swipeMenuIndex <= firstVisibleItemPosition && swipeSubMenuView!!.visibility != View.VISIBLE) {
                    swipeSubMenuView!!.visibility = View.VISIBLE
                    swipeSubMenuView!!.syncScroll()
                } else if (dealAdapter.swipeMenuIndex > firstVisibleItemPosition) {
                    swipeSubMenuView!!.visibility = View.INVISIBLE
                }
            }
        }
    }

    private fun setupListeners() {
        eventListener = object : CategoryListener {
            override fun onCategoryLoaded(db: CategoryDB?) {
                onCategorySelected(db)
            }

            override fun onCategoryEmpty() {
                // Puts the plain deal adapter back, replacing any ad wrapper.
                recyclerView!!.adapter = dealAdapter
            }

            override fun onCancel() {
                // Reloads from the current pageOffset without rebuilding or restoring the
                // position.
                loadProducts(pageOffset, false, false, false, false)
            }

            override fun onCategoryTabSelected(index: Int) {
                if (clickShopData != null) {
                    clickShopData!!.display_type = index
                }
            }

            override fun onCategoryScrolled(offset: Int, index: Int) {
                if (menuIndex == index) return
                menuIndex = index

                // The old ad wrapper is released before a new one is built around dealAdapter for
                // this offset and index, and that new wrapper becomes the list's adapter.
                adxAdapter?.destroy()
                adxAdapter = AdxManager.getInstance().createAdapter(AdxManager.categoryAdId,
                        activity, dealAdapter!!, offset, index)

                recyclerView!!.adapter = adxAdapter
                adxAdapter!!.loadAds(AdxManager.categoryAdId)
            }

            override fun onItemChanged(group: Int, index: Int, cid: String?) {
                // Keeps the pinned tabs and the inline tabs on the same selection before
                // reloading.
                swipeSubMenuView!!.setMenuSelectPosition(index)
                dealAdapter!!.setSwipeSelectPosition(index)

                subCid = cid

                if (activity is ProductFragmentActivity) {
                    (activity as ProductFragmentActivity).setNeedsRefresh(true)
                }

                // An empty cid is stored as null so no empty sub category is logged.
                if (clickShopData != null) {
                    if (!TextUtils.isEmpty(subCid))
                        clickShopData!!.sub_cid = subCid
                    else
                        clickShopData!!.sub_cid = null
                }
                // Reloads with restoreSubmenuView, so the list returns to the tab row once the new
                // deals arrive.
                loadInfo(false, false, true, false)
            }
        }
        // Both values are null-safe here only because bindViews ran first.
        dealAdapter?.listener = eventListener
        dealAdapter?.scrollView = swipeSubMenuView
    }

    /**
     * Cleared in onDestroyView, which makes menuClickListener a no-op afterwards.
     */
    private var eventListener: CategoryListener? = null

    /**
     * Applies a category picked from the banner row. It updates the depth, the tracked cid and the
     * filter codes the same way onCreate does, then reloads from the top.
     */
    fun onCategorySelected(db: CategoryDB?) {
        if (db == null) return
        // On deep lines the adapter's fourth level is kept in fourDepth. On one-level lines the
        // third level takes that slot.
        fourDepth = if (LineMapDbHelper.getLineDepth(hostActivity!!, oneDepth!!) > 1) db.four_depth else db.three_depth

        // s_cid takes the deepest non-empty level of the picked category.
        if (!TextUtils.isEmpty(db.four_depth)) {
            clickShopData!!.s_cid = db.four_depth
        } else if (!TextUtils.isEmpty(db.three_depth)) {
            clickShopData!!.s_cid = db.three_depth
        } else if (!TextUtils.isEmpty(db.two_depth)) {
            clickShopData!!.s_cid = db.two_depth
        } else {
            clickShopData!!.s_cid = db.one_depth
        }

        if (activity is ProductFragmentActivity) {
            (hostActivity as ProductFragmentActivity).setSelectedCategory(db)
        }

        // Filter codes are rebuilt from the new category, including the code 98 rule and the sort
        // used in onCreate.
        filterCodes = FilterUtils.getFilterListV2(db.filter)
        if (innerKeywordEnabled && filterCodes != null) {
            if (filterCodes!!.size > 0 && !filterCodes!!.contains(98)) {
                filterCodes!!.add(98)
            }
        }

        if (filterCodes != null) {
            if (filterCodes!!.size > 1)
                Collections.sort(filterCodes, FilterSort())
        }

        dealAdapter?.filterList = filterCodes
        recyclerView?.scrollToPosition(0)
        loadInfo(true, false, false, false)
    }

    private fun bindViews(view: View) {
        progressView = view.findViewById(R.id.progress_loading) as CoochaProgressView
        swipeRefresh = view.findViewById(R.id.swipe_container) as SwipeRefreshLayout
        recyclerView = view.findViewById(R.id.mainProductGridView) as RecyclerView
        recyclerView!!.run {
            // Adds 8dp of bottom padding, keeping the existing padding on the other sides.
            val paddingBottom = CouponUtils.dpToPx(activity!!, 8)
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

            // Item animations are turned off.
            itemAnimator = null
        }

        dealAdapter = ProductListAdapter3(activity!!)
        dealAdapter!!.displayType = 2
        dealAdapter!!.filterList = filterCodes
        // Banner fields come only from a search menu. For categories they stay null.
        dealAdapter!!.bannerImage = if (menu != null) menu!!.img_url else null
        dealAdapter!!.bannerLink = if (menu != null) menu!!.img_link_url else null
        dealAdapter!!.bannerSid = if (menu != null) menu!!.img_link_sid else null
        dealAdapter!!.bannerShopName = if (menu != null) menu!!.img_link_shop_name else null
        dealAdapter!!.searchMode = innerKeywordEnabled

        layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.adapter = dealAdapter

        // In search mode the banner row is cleared only when the inner keyword is on and the menu
        // exists. Otherwise the adapter's own value stands.
        if ("S" == oneDepth) {
            if (innerKeywordEnabled && menu != null) {
                dealAdapter!!.bannerList = null
            }
        } else {
            dealAdapter!!.bannerList = categoryList

            // The category row is kept only when the selected level has several siblings. A deep
            // line needs threeDepth and a one-level line needs twoDepth. Example: a two-level line
            // with threeDepth null is cleared by the outer else. A one-level line with twoDepth
            // set whose lookup returns one category is cleared inside.
            if (LineMapDbHelper.getLineDepth(hostActivity!!, oneDepth!!) <= 1
                    || threeDepth != null) {
                if (LineMapDbHelper.getLineDepth(hostActivity!!, oneDepth!!) > 1
                        || twoDepth != null) {
                    if (LineMapDbHelper.getLineDepth(hostActivity!!, oneDepth!!) > 1
                            && threeDepth != null) {
                        if (CommonDataManager.getInstance().findExactCategories(hostActivity!!, oneDepth, twoDepth, threeDepth, null).size == 1)
                            dealAdapter!!.bannerList = null
                    } else if (LineMapDbHelper.getLineDepth(hostActivity!!, oneDepth!!) <= 1
                            && threeDepth == null) {
                        if (CommonDataManager.getInstance().findExactCategories(hostActivity!!, oneDepth, twoDepth, null, null).size == 1)
                            dealAdapter!!.bannerList = null
                    }
                } else {
                    dealAdapter!!.bannerList = null
                }
            } else {
                dealAdapter!!.bannerList = null
            }
        }

        // select the page of the chosen category
        if (dealAdapter!!.bannerList != null) {
            for (i in 0 until dealAdapter!!.bannerList!!.size) {
                if (dealAdapter!!.bannerList!![i] == selectedCategory) {
                    dealAdapter!!.pageIndex = i
                    break
                }
            }
        }

        dealAdapter!!.filterCode = oneDepth
        dealAdapter!!.subCode = twoDepth
        dealAdapter!!.threeDepth = threeDepth
        dealAdapter!!.fourDepth = fourDepth
        dealAdapter!!.categoryName = categoryName

        // The pinned tab view is bound here. setupListeners and the scroll listener depend on it.
        swipeSubMenuView = view.findViewById(R.id.sv_clearances) as SwipeSubMenuView
        swipeSubMenuView!!.let {
            it.setFragmentView(view)
            it.setImageLoader(dealAdapter!!.imageLoader)
            it.setMenuId(twoDepth)
        }
    }

    /**
     * 전시 영역에 출력중인 카테고리 정보와 fragment 의 카테고리 정보가 일치 여부 검사
     *
     */
    fun matchesCategory(cid: String?): Boolean {
        // The id is compared with the deepest non-blank depth. Trimming drops spaces and control
        // characters. With fourDepth null, threeDepth "  " and twoDepth "B", only "B" matches. A
        // blank or null cid always gives false.
        return if (!TextUtils.isEmpty(cid?.trim { it <= ' ' })) {
            if (!TextUtils.isEmpty(fourDepth?.trim { it <= ' ' })) {
                return cid == fourDepth
            } else if (!TextUtils.isEmpty(threeDepth?.trim { it <= ' ' })) {
                return cid == threeDepth
            } else if (!TextUtils.isEmpty(twoDepth?.trim { it <= ' ' })) {
                return cid == twoDepth
            } else if (!TextUtils.isEmpty(oneDepth?.trim { it <= ' ' })) {
                return cid == oneDepth
            } else false
        } else false
    }


    /**
     * hide the loading indicators
     *
     */
    fun hideProgress() {
        // Ends every load, successful or failed, and also stops the pull-to-refresh spinner.
        isLoading = false
        progressView!!.visibility = View.GONE
        swipeRefresh!!.isRefreshing = false
    }

    /**
     *
     * @param filterList
     */
    fun setFilterList(filterList: ArrayList<Int>) {
        // Updates only the adapter's filter row. The filterCodes used by buildParams are
        // unchanged.
        dealAdapter?.filterList = filterList
    }

    /**
     *
     * @param boolean
     */
    fun refreshIfPending(boolean: Boolean) {
        // The flag is stored before the readiness check, so a call made before the fragment is
        // ready is replayed by onResume.
        pendingRefresh = boolean
        if (!isReady()) return

        // Reloads only after the first resume and when no load is running. Otherwise the list is
        // just redrawn and the flag stays set for a later call.
        if (!isFirstResume && !isLoading && pendingRefresh) {
            pendingRefresh = false
            loadInfo(true, false, false, false)
        } else {
            dealAdapter?.notifyDataSetChanged()
        }

    }

    fun setInnerKeyword(keyword: String?) {
        innerKeyword = keyword
    }

    fun setBrandKey(key: String?) {
        brandKey = key
    }

    /**
     * notify gridview refresh
     */
    override fun notifyActivity() {
        super.notifyActivity()
        // Returns the list to the top after the base class handles the notification.
        recyclerView?.scrollToPosition(0)
    }

    private var subCid: String? = null

    /**
     * requesting state
     */
    private var requesting = false

    /**
     * settings progress state_loading
     */
    fun showProgress(first: Boolean) {
        // With first true (pull refresh), the swipe spinner is the only indicator, so the overlay
        // stays hidden.
        isLoading = true
        if (!first) {
            progressView!!.visibility = View.VISIBLE
        }
    }

    /**
     * request deals by pageIdx
     *
     * @param pageIdx Int
     * @param listOnly
     * @param restorePos
     * @param restoreSubmenuView
     * @param first
     */
    fun loadProducts(pageIdx: Int, listOnly: Boolean, restorePos: Boolean, restoreSubmenuView: Boolean, first: Boolean) {
        // Ignored while any info or product request is outstanding.
        if (requesting) return
        requesting = true

        val listener = object : ApiResponse() {
            /**
             * 요청 성공
             *
             * @param response Any?
             */
            override fun onResponse(response: Any?) {
                response as JSONObject

                if (activity == null || activity!!.isFinishing)
                    return

                isVisibleState = true

                val data = GsonUtil.fromJson(response.toString(), ProductVo::class.java)

                if (dealAdapter != null && data != null) {
                    // A missing deal_list counts as zero deals.
                    val dealCount = if (data.deal_list != null) data.deal_list!!.size else 0
                    // Page 0 replaces the deals and the total count. Later pages are appended.
                    if (pageIdx == 0) {
                        dealAdapter!!.totalCount = data.deal_cnt
                        dealAdapter!!.setDealItems(data.deal_list)
                        dealAdapter!!.syndicationList = data.syndication_deal_list
                    } else {
                        dealAdapter!!.appendDeals(data.deal_list)
                    }

                    if (dealCount > 0) {
                        // For example, two non-empty pages leave pageOffset at 60. An empty page
                        // leaves it unchanged.
                        pageOffset += "30".toInt()
                    }

                    // The row structure is rebuilt for page 0 or when listOnly is set. Plain
                    // appends skip this.
                    if (listOnly || pageIdx == 0) {
                        dealAdapter!!.rebuildItems(false)
                        if (!dealAdapter!!.isLoaded) {
                            dealAdapter!!.checkPageBreak()
                        }
                    }

                    // Paging stays enabled only after a full page of 30 with more deals left. With
                    // a total of 75, the first page gives offset 30 < 75, so paging stays on. A
                    // later page of 15 disables paging and flushes the adapter's pending row.
                    if (dealCount >= "30".toInt() && pageOffset < dealAdapter!!.totalCount) {
                        dealAdapter!!.loadDisabled = false
                    } else {
                        dealAdapter!!.loadDisabled = true
                        dealAdapter!!.flushPendingRow()
                    }

                    // The saved position is restored only once, when the host activity has not yet
                    // reloaded its category and the adapter holds a pending deal. After that the
                    // flag is set, so later loads go to the top.
                    if (restorePos) {
                        if (dealAdapter!!.pendingDeal != null && activity != null && activity is ProductFragmentActivity) {
                            if (!(activity as ProductFragmentActivity).isReloadCategory) {
                                val pos = dealAdapter!!.pendingPosition
                                if (pos > 0) {
                                    recyclerView!!.scrollToPosition(pos)
                                }
                                (activity as ProductFragmentActivity).setReloadCategory(true)
                            } else {
                                recyclerView!!.scrollToPosition(0)
                            }
                        } else {
                            recyclerView!!.scrollToPosition(0)
                        }
                    } else {
                        if (restoreSubmenuView) {
                            // Scrolls back to the inline tab row when it exists.
                            if (dealAdapter!!.swipeMenuIndex >= 0) {
                                recyclerView!!.scrollToPosition(dealAdapter!!.swipeMenuIndex)
                            }
                        }
                    }
                }

                requesting = false
                hideProgress()
            }

            /**
             * 요청 실패
             *
             * @param error VolleyError
             */
            override fun onError(error: VolleyError) {
                if (activity == null || activity!!.isFinishing)
                    return

                requesting = false
                hideProgress()
            }
        }

        // A page-0 request restarts the offset and satisfies any pending refresh.
        if (pageIdx == 0) {
            pageOffset = 0
            pendingRefresh = false
        }

        if (activity != null) {
            val params = buildParams()
            // In search mode, a selected tab's cid is sent as s_cid alongside the menu's smid.
            if ("S" == oneDepth && !TextUtils.isEmpty(subCid)) {
                params["s_cid"] = if (subCid != null) subCid!! else ""
            }
            params["page_size"] = "30"
            // The start index is whatever the caller passes. onCancel passes pageOffset.
            params["page_start_idx"] = pageIdx.toString()

            showProgress(first)
            currentRequest = RequestManager2.request(ApiUrls.getProductListUrl(), params, listener, activity)
        }
    }

    /**
     * Builds the shared request parameters from the category, the inner keyword and each filter
     * code in filterCodes. Each value sent is also copied into clickShopData, which applyClickData
     * later pushes to the adapter.
     */
    fun buildParams(): MutableMap<String, Any> {
        val params = HashMap<String, Any>()
        params["mdate_hhmiss"] = CouponUtils.getTimestampString()
        // Search mode sends the id as smid, and categories send it as s_cid. A null id becomes "".
        if ("S" == oneDepth) {
            params["smid"] = if (clickShopData!!.s_cid != null) clickShopData!!.s_cid!! else ""// 스트링
        } else {
            params["s_cid"] = if (clickShopData!!.s_cid != null) clickShopData!!.s_cid!! else "" // 스트링
        }

        // The keyword is stored in the click data first and then read back from it, so the sent
        // value is whatever that object holds.
        var keyword = innerKeyword
        if (!TextUtils.isEmpty(keyword)) {
            clickShopData!!.inner_keyword = keyword
            keyword = clickShopData!!.inner_keyword
            params["inner_keyword"] = if (keyword != null) keyword else ""
        }

        // Logging is requested only when the fragment is visible and the host drawer is closed.
        // Otherwise loggingYn is "N" and the fragment is marked visible.
        if (userVisibleHint && activity is ProductFragmentActivity) {
            if (!(activity as ProductFragmentActivity).isDrawerOpen) {
                params.put("loggingYn", "Y")
            } else {
                isVisibleState = true
                params.put("loggingYn", "N")
            }
        } else {
            isVisibleState = true
            params.put("loggingYn", "N")
        }

        // Without filter codes, only the id, timestamp, keyword and logging flag are sent.
        if (filterCodes == null) return params

        // Code 5 sends the saved sort order. Without it the order is fixed at "1".
        if (filterCodes != null && filterCodes!!.contains(5)) {
            clickShopData!!.s_default_order = GlobalSettings.getDefaultOrder()
        } else {
            clickShopData!!.s_default_order = "1"
        }
        params["s_default_order"] = if (clickShopData!!.s_default_order != null) clickShopData!!.s_default_order!! else ""

        if (filterCodes!!.contains(4)) {
            clickShopData!!.s_shopping_orders = GlobalSettings.getShoppingOrders()
            params["s_shopping_orders"] = if (clickShopData!!.s_shopping_orders != null) clickShopData!!.s_shopping_orders!! else ""
        }

        // Code 9 sends a price filter. Option "0" means a stored "min,max" range: "1000,5000"
        // gives min_price "1000" and max_price "5000". Any other option except "" and "-1" is sent
        // as max_price alone.
        if (filterCodes!!.contains(9)) {
            val max = GlobalSettings.getPriceOption()
            if ("0" == max) {
                val price = GlobalSettings.getPriceRange()
                if (!TextUtils.isEmpty(price) && price.contains(",")) {
                    val arr = price.split(",")
                    clickShopData!!.min_price = arr[0]
                    clickShopData!!.max_price = arr[1]
                    params["min_price"] = if (clickShopData!!.min_price != null) clickShopData!!.min_price!! else ""
                    params["max_price"] = if (clickShopData!!.max_price != null) clickShopData!!.max_price!! else ""
                }
            } else if ("" != max && "-1" != max) {
                clickShopData!!.max_price = max
                params["max_price"] = if (clickShopData!!.max_price != null) clickShopData!!.max_price!! else ""
            }
        }

        // Code 3 sends either the selected shops or the excluded shops, depending on
        // isOverHalfSelected. The click data keeps only the list that was sent.
        if (filterCodes!!.contains(3)) {
            if (CouponUtils.isOverHalfSelected(hostActivity, GlobalSettings.getExclusionShops())) {
                params["s_shops"] = GlobalSettings.getSelectedShops() ?: ""
                clickShopData!!.s_exclusion_shops = null
                clickShopData!!.s_shops = GlobalSettings.getSelectedShops()
            } else {
                params["s_exclusion_shops"] = GlobalSettings.getExclusionShops() ?: ""
                clickShopData!!.s_exclusion_shops = GlobalSettings.getExclusionShops()
                clickShopData!!.s_shops = null
            }
        }

        if (filterCodes!!.contains(1)) {
            // The area is keyed as the filter row and the area picker key it: the list's cid up to its first "_".
            if (GlobalSettings.getAidsFilterType(clickShopData!!.s_cid?.substringBefore("_")) == 1) {
                // Area ids are sent only when the area filter type for that key is 1.
                clickShopData!!.s_aids = GlobalSettings.getAids(clickShopData!!.s_cid?.substringBefore("_"))
                params["s_aids"] = if (clickShopData!!.s_aids != null) clickShopData!!.s_aids!! else ""
            }
        }

        if (filterCodes!!.contains(6)) {
            clickShopData!!.baby_age = GlobalSettings.getBabyAge()
            params["baby_age"] = if (clickShopData!!.baby_age != null) clickShopData!!.baby_age!! else ""
        }

        // Code 7 skips an empty departure date. A null date is still sent, as "".
        if (filterCodes!!.contains(7)) {
            clickShopData!!.departure_date = GlobalSettings.getDepartureDate()
            if ("" != clickShopData!!.departure_date) {
                params["departure_date"] = if (clickShopData!!.departure_date != null) clickShopData!!.departure_date!! else ""
            }
        }

        // Code 12 sends a brand only when a brand key has been set.
        if (filterCodes!!.contains(12) && !TextUtils.isEmpty(brandKey)) {
            clickShopData!!.brand_key = brandKey
            params["brand_key"] = if (brandKey != null) brandKey!! else ""// 스트링
        }

        if (filterCodes!!.contains(13)) {
            val code = FilterUtils.getSavedTarget(activity)
            clickShopData!!.delivery_type_code = code
            params["delivery_type_code"] = code
        }

        return params
    }

    // region override
    /**
     * onResume
     *
     */
    override fun onResume() {
        super.onResume()

        // Replays a visible hint that arrived before the fragment was ready.
        if (pendingVisibleHint) {
            pendingVisibleHint = false
            setUserVisibleHint(true)
        }

        // check first resume
        if ((!isFirstResume && !isLoading)
                && (dealAdapter != null && dealAdapter!!.infoDealCount + dealAdapter!!.totalCount == 0)) {
            pendingRefresh = false
            loadInfo(true, false, false, false)
        } else if (!pendingRefresh) {
            dealAdapter?.notifyDataSetChanged()
        } else {
            pendingRefresh = false
            loadInfo(true, false, false, false)
        }

        // Logging starts in step with visibility only on the first resume. Afterwards
        // setUserVisibleHint controls it.
        if (isFirstResume)
            dealAdapter?.setLogEnabled(userVisibleHint)
        isFirstResume = false
    }

    /**
     * onDestroyView
     *
     */
    override fun onDestroyView() {
        adxAdapter?.destroy()
        // The listener is removed while recyclerView is still set. Nulling the adapter makes
        // pending responses skip their adapter updates.
        recyclerView!!.removeOnScrollListener(scrollListener)
        recyclerView = null
        dealAdapter = null
        layoutManager = null
        eventListener = null

        super.onDestroyView()
    }
    // endregion

    // region load productList
    /**
     * load home productList
     *
     * @param restorePos restore the saved list position after loading
     * @param listOnly rebuild the deal list after loading
     * @param restoreSubmenuView scroll to the sub menu after loading
     * @param first loading progress (first case)
     */
    fun loadInfo(restorePos: Boolean, listOnly: Boolean, restoreSubmenuView: Boolean, first: Boolean) {
        // Shares the in-flight guard with loadProducts. The whole chain, info then page-0
        // products, runs under it.
        if (requesting) return
        requesting = true

        val listener = object : ApiResponse() {
            /**
             * 요청 성공
             *
             * @param response Any?
             */
            override fun onResponse(response: Any?) {
                response as JSONObject

                if (activity == null || activity!!.isFinishing)
                    return

                isLoading = false
                val data = GsonUtil.fromJson(response.toString(), InfoListVo::class.java)

                if (dealAdapter != null && data != null) {
                    // Tabs are set up only when there are at least two and the pinned view has
                    // none yet, so reloads keep the existing tabs.
                    if (data.swipe_sub_menu_list != null && data.swipe_sub_menu_list!!.size > 1 && swipeSubMenuView != null && swipeSubMenuView!!.isSubMenuEmpty) {
                        // For this one twoDepth value, the tab order is reshuffled with a
                        // time-based seed.
                        if ("S_118" == twoDepth) {
                            val seed = System.nanoTime()
                            Collections.shuffle(data.swipe_sub_menu_list, Random(seed))
                        }

                        var pos = 0
                        // A subCategory from the arguments preselects the tab whose cid matches.
                        // It is consumed here, so only the first load uses it.
                        if (!TextUtils.isEmpty(subCategory)) {
                            pos = 0
                            while (pos < data.swipe_sub_menu_list!!.size) {
                                if (subCategory == data.swipe_sub_menu_list!![pos].cid) {
                                    subCid = data.swipe_sub_menu_list!![pos].cid

                                    if (!TextUtils.isEmpty(subCid) && clickShopData != null) {
                                        clickShopData!!.sub_cid = subCid
                                        dealAdapter!!.searchCid = subCid
                                        pendingCid = subCid!!
                                    }
                                    break
                                }
                                pos++
                            }
                            // no matching sub menu: select the first tab
                            if (pos >= data.swipe_sub_menu_list!!.size) {
                                pos = 0
                            }
                            subCategory = null
                        } else {
                            // With no preselection, the first tab's cid becomes the sub category
                            // sent with later requests.
                            subCid = data.swipe_sub_menu_list!![0].cid

                            if (!TextUtils.isEmpty(subCid) && clickShopData != null) {
                                clickShopData!!.sub_cid = subCid
                                dealAdapter!!.searchCid = subCid
                                pendingCid = subCid!!
                            }
                        }
                        // Called here and in setUserVisibleHint, so the log goes out once both the
                        // cid and visibility are in place.
                        sendClickLog()

                        swipeSubMenuView!!.setImageTab("Y" == data.tab_img_use_yn)
                        // Stays hidden until the scroll listener finds the inline tab row at the
                        // top.
                        swipeSubMenuView!!.visibility = View.INVISIBLE
                        swipeSubMenuView!!.setSwipeSubMenuList(data.swipe_sub_menu_list)
                        swipeSubMenuView!!.setonClickClearances(menuClickListener)
                        dealAdapter!!.initSwipeMenu(data.swipe_sub_menu_list, "Y" == data.tab_img_use_yn)
                        swipeSubMenuView!!.setMenuSelectPosition(pos)
                        dealAdapter!!.setSwipeSelectPosition(pos)
                        dealAdapter!!.setSwipeMovePosition(pos)

                        // Without a banner image, the refresh spinner is moved below the pinned
                        // tabs. At 3x density with a menu 120px tall, top = -120 + 120 = 0 and
                        // bottom = 0 + 192 = 192.
                        if (TextUtils.isEmpty(dealAdapter!!.bannerImage)) {
                            val menuHeight = swipeSubMenuView!!.layoutParams.height
                            val top = CouponUtils.dpToPxFloat(activity!!, (-40).toFloat()) + menuHeight
                            val bottom = top + CouponUtils.dpToPxFloat(activity!!, 64.toFloat())
                            swipeRefresh!!.setProgressViewOffset(false, top, bottom)
                        }
                    }


                    dealAdapter!!.setTodayDealItems(data.deal_list)
                    // onResume reads this count, together with totalCount, to decide whether the
                    // list is empty.
                    dealAdapter!!.infoDealCount = if (data.deal_list != null) data.deal_list!!.size else 0
                    dealAdapter!!.smartClickList = data.smart_click
                    // Only the first DA deal and the first banner are kept.
                    if (data.da_deal_list != null && data.da_deal_list!!.size > 0) {
                        dealAdapter!!.pendingDeal = data.da_deal_list!![0]
                    }
                    if (data.banner_list != null && data.banner_list!!.size > 0) {
                        dealAdapter!!.banner = data.banner_list!![0]
                    }

                    dealAdapter!!.updateViewType(data.display_type)
                    if (data.menu_order != null && data.menu_order!!.size > 0) {
                        dealAdapter!!.sectionTypes = data.menu_order!!
                    }
                    dealAdapter!!.brandList = data.brand_list

                    // outlet page data
                    if (dealAdapter!!.outletRow == null) dealAdapter!!.outletRow = OutletPagerRow()
                    dealAdapter!!.outletRow!!.clear()
                    dealAdapter!!.outletRow!!.title = data.outlet_page_title
                    dealAdapter!!.outletRow!!.brandList = data.outlet_brand_list
                    dealAdapter!!.outletRow!!.dealList = data.outlet_deal_list
                    dealAdapter!!.outletRow!!.moreYn = data.outlet_more_yn
                }

                // The guard is released before chaining, and isLoading was cleared above. Each
                // successful info response therefore goes on to load product page 0 with the same
                // flags.
                requesting = false
                if (!isLoading) {
                    isLoading = true
                    loadProducts(0, listOnly, restorePos, restoreSubmenuView, first)
                }
            }

            /**
             * 요청 실패
             *
             * @param error VolleyError
             */
            override fun onError(error: VolleyError) {
                if (activity == null || activity!!.isFinishing)
                    return

                // On failure no product request follows. The progress is hidden and the current
                // rows are redrawn.
                requesting = false
                hideProgress()
                if (dealAdapter != null)
                    dealAdapter?.notifyDataSetChanged()
            }
        }

        dealAdapter?.startTime = System.currentTimeMillis() // 시작시간

        // buildParams must run before applyClickData, because it fills the click data fields that
        // applyClickData copies into the adapter.
        val params = buildParams()

        applyClickData()
        dealAdapter!!.keyword = innerKeyword
        dealAdapter!!.brandKey = brandKey

        if (activity != null && !activity!!.isFinishing) {
            if (activity is ProductFragmentActivity) {
                val curLandingValue = (activity as ProductFragmentActivity).landingValue
                val didValue = (activity as ProductFragmentActivity).didValue
                // The dadid parameter is added only when the host's landing value names this
                // fragment's category.
                if (!TextUtils.isEmpty(didValue?.trim { it <= ' ' }) && matchesCategory(curLandingValue)) {
                    params["dadid"] = didValue!!
                }
            }

            showProgress(first)
            // Cancels the previous request from either loader before issuing the new one.
            if (currentRequest != null) {
                currentRequest!!.cancel()
            }
            currentRequest = RequestManager2.request(ApiUrls.getInfoListUrl(), params, listener, activity)
        }
    }

    /**
     * Sets the click and billing codes for the current mode, then copies the click data into the
     * adapter's logging fields. Without a keyword or menu, both codes take one fixed default.
     */
    private fun applyClickData() {
        if (dealAdapter == null)
            return
        if (!TextUtils.isEmpty(innerKeyword) && menu == null) {
            clickShopData!!.bill_scid = "1409"
            clickShopData!!.inner_keyword = innerKeyword
        } else if (menu != null) {
            clickShopData!!.bill_scid = menu!!.billing_scid
            dealAdapter!!.hotClickCode = menu!!.billing_today_scid ?: ""
            if (!TextUtils.isEmpty(innerKeyword)) {
                clickShopData!!.inner_keyword = innerKeyword
            }
        } else if (!TextUtils.isEmpty(innerKeyword)) {
            clickShopData!!.click_scid = "1409"
            clickShopData!!.bill_scid = "1409"
            clickShopData!!.inner_keyword = innerKeyword
        } else {
            clickShopData!!.click_scid = "1100"
            clickShopData!!.bill_scid = "1100"
        }


        // A null click code becomes "" in the adapter.
        dealAdapter!!.defaultDealCode = clickShopData!!.click_scid ?: ""
        dealAdapter!!.defaultCid = clickShopData!!.s_cid
        dealAdapter!!.updateEpSCid(clickShopData!!.s_cid)
        dealAdapter!!.searchCid = clickShopData!!.sub_cid
        dealAdapter!!.billScid = clickShopData!!.bill_scid
        dealAdapter!!.adId = clickShopData!!.s_aids
        dealAdapter!!.brandKey = clickShopData!!.brand_key
        dealAdapter!!.deliveryTypeCode = clickShopData!!.delivery_type_code
        dealAdapter!!.scid = if (clickShopData != null) clickShopData!!.s_cid else ""
    }

    // endregion

    private var pendingVisibleHint: Boolean = false

    /**
     * setUserVisibleHint method
     *
     * @param isVisibleToUser boolean
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            // If the hint arrives before the fragment is ready, it is parked and onResume calls
            // this again.
            if (!isReady()) {// wait for that
                pendingVisibleHint = true
                return
            }

            updateTopButtonVisibility()
            if (dealAdapter != null) {
                // On becoming visible, logging is enabled, the start time is reset and the
                // one-time click log is attempted.
                dealAdapter!!.setLogEnabled(isVisibleToUser)
                dealAdapter!!.startTime = System.currentTimeMillis() // 시작시간
            }
            sendClickLog()
        } else {
            dealAdapter?.setLogEnabled(false)
        }
    }

    /**
     * A tab click in the pinned view goes through the same onItemChanged path as the inline tabs,
     * always with group 0.
     */
    var menuClickListener: SwipeSubMenuView.OnSubMenuClickListener =
            object : SwipeSubMenuView.OnSubMenuClickListener {
                override fun onSubMenuClick(index: Int, subMenudata: SwipeSubMenuData) {

                    if (eventListener != null && subMenudata != null) {
                        eventListener!!.onItemChanged(0, index, subMenudata.cid)
                    }
                }

            }
        private set

    private fun updateTopButtonVisibility() {
        // Only the visible fragment controls the move-to-top button, which lives in the host
        // activity.
        if (!userVisibleHint) return
        if (moveTopButton == null)
            // The button is looked up once and cached. If the activity has none, the method stops.
            moveTopButton = activity!!.findViewById(R.id.btn_move_top)

        if (moveTopButton == null) return

        var vis = View.GONE
        if (GlobalSettings.isMoveTopEnabled()) {
            if (recyclerView != null && recyclerView!!.childCount > 0) {
                val pos = layoutManager!!.findFirstVisibleItemPosition()

                // The button is shown once the first visible row is past position 0 and the
                // setting allows it.
                if (pos > 0) {
                    vis = View.VISIBLE
                }
            }
        }

        if (moveTopButton!!.visibility != vis)
            moveTopButton!!.visibility = vis
    }

    private var clickLogSent = false
    /**
     * Cid of the selected sub menu tab, set in loadInfo. sendClickLog needs it non-empty.
     */
    private var pendingCid: String? = ""

    private fun sendClickLog() {
        // Sent at most once per fragment instance, and only for this twoDepth value, after the
        // fragment is visible and a tab cid is known.
        if ("S_118" == twoDepth && !clickLogSent && userVisibleHint && !TextUtils.isEmpty(pendingCid)) {
            clickLogSent = true
            val shopData = ClickShopData()
            shopData.click_scid = "104058"
            shopData.s_cid = pendingCid
            ClickTracker.sendClick(activity!!, shopData)
        }
    }

    companion object {

        /**
         * Creates a fragment for one or two levels, optionally preselecting a sub menu tab. The
         * tab cid goes into the bundle that createWithCategory always sets.
         */
        fun newInstance(position: Int, oneDepth: String, twoDepth: String?, subCategory: String?): ProductGridFragment {
            val f = newInstanceWithFilter(position, oneDepth, twoDepth, null, null)
            if (f.arguments != null) {
                f.arguments!!.putString("subCategory", subCategory)
            }
            return f
        }

        fun newInstanceWithFilter(
                position: Int,
                oneDepth: String,
                twoDepth: String?,
                threeDepth: String?,
                fourDepth: String?
        ): ProductGridFragment {
            return createWithCategory(position, oneDepth, twoDepth, threeDepth, fourDepth, null)
        }

        /**
         * Builds the argument bundle. Empty depth strings are left out so onCreate sees them as
         * null, and the category is stored only when given.
         */
        fun createWithCategory(
            position: Int,
            oneDepth: String?,
            twoDepth: String?,
            threeDepth: String?,
            fourDepth: String?,
            category: CategoryDB?
        ): ProductGridFragment {
            val f = ProductGridFragment()
            val bundle = Bundle()
            bundle.putInt("position", position)
            if (!TextUtils.isEmpty(oneDepth))
                bundle.putString("oneDepth", oneDepth)

            if (!TextUtils.isEmpty(twoDepth))
                bundle.putString("twoDepth", twoDepth)

            if (!TextUtils.isEmpty(threeDepth))
                bundle.putString("threeDepth", threeDepth)

            if (!TextUtils.isEmpty(fourDepth))
                bundle.putString("fourDepth", fourDepth)

            if (category != null) {
                bundle.putSerializable("selectedCategory", category)
            }
            f.arguments = bundle
            return f
        }
    }


    private var swipeSubMenuView: SwipeSubMenuView? = null
}
