/*
 * Shows a vertically scrolling list of deals for one category, fetched page by page over the
 * network and extended when the adapter asks for more. A full load starts in reloadAll, which
 * cancels tracked requests and sends the info-list request. Its success handler then asks for deal
 * page 0, whose response replaces the adapter's content, while later pages are appended. The
 * callbacks share the loading flag, pageStart and the requests list, and finishLoading clears the
 * progress view and swipe indicator after both success and error. clickShopData must be filled in
 * onCreate before any request is built, and a visible hint that arrives before the fragment is
 * ready is replayed in onResume.
 */
package com.calsaren.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.activity.ProductFragmentActivity
import com.calsaren.base.BaseProductFragment
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.InfoListVo
import com.calsaren.bean.LikeStatusData
import com.calsaren.bean.MainListVo
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.ProductVo
import com.calsaren.listener.BaseListener
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.NetworkRequest
import com.calsaren.network.RequestManager2
import com.calsaren.adapter.ProductDealAdapter2
import com.calsaren.global.GlobalSettings
import com.calsaren.util.AppLog
import com.calsaren.util.CommonDataManager
import com.calsaren.util.DpUtil
import com.calsaren.util.GsonUtil
import com.calsaren.util.ImageLoader2
import com.calsaren.view.CoochaProgressView
import org.json.JSONObject

// New Best list fragment.
class NewBestGridFragment : BaseProductFragment(), View.OnClickListener {

    /**
     * Item offset for the next page; it is reset to 0 whenever page 0 is requested and advanced by
     * 30 after each full page.
     */
    private var pageStart = 0
    /**
     * Set from outside; onResume consumes it by refetching page 0 and then clearing it.
     */
    private var reloadPending = false
    /**
     * When true, the next onResume rebuilds the adapter instead of only notifying it, then clears
     * the flag.
     */
    private var refreshPending = false
    /**
     * Becomes true once showDeals has passed like statuses to a live adapter.
     */
    private var dataLoaded = false
    /**
     * Records a visible hint that arrived before isReady(); onResume replays it.
     */
    private var pendingVisibleHint = false
    private var reloadListener: BaseListener? = null
    override var position = 0
    private var oneDepthCid: String? = null
    private var twoDepthCid: String? = null
    private var menu: MainListVo.MenuDB? = null
    private var progressView: CoochaProgressView? = null
    private var moveTopButton: View? = null
    private var layoutManager: LinearLayoutManager? = null
    private var recyclerView: RecyclerView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * True while a request started through showLoading is in flight; cleared by finishLoading and
     * by the early-return paths that find no activity.
     */
    private var loading = false
    private var adapter: ProductDealAdapter2? = null
    private var imagePreloader: ImageLoader2? = null
    /**
     * Requests that reloadAll and onDetach cancel: every deal request, plus the info request only
     * when it was sent with isRefresh.
     */
    private val requests = ArrayList<NetworkRequest?>()
    /**
     * Lets onResume set adapter logging only on the first resume.
     */
    private var firstResume = true

    /**
     * Re-evaluates the move-to-top button on every scroll step.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            updateMoveTopButton()
        }
    }

    /**
     * The adapter calls onCancel to ask for the next page, which goes through loadNextPage with
     * the current pageStart.
     */
    private fun setupReloadListener() {
        reloadListener = object : BaseListener {
            override fun onCancel() {
                loadNextPage()
            }

            override fun onItemChanged(position: Int, adapterPos: Int, item: String?) {}
        }
        adapter?.setListener(reloadListener)
    }

    fun setReloadPending(value: Boolean) {
        reloadPending = value
    }

    /**
     * Cancels every tracked request so that responses from an older load cannot land after this
     * one, then restarts from the info list. fromSwipe is passed through so the centre progress
     * view stays hidden during a pull-to-refresh.
     */
    private fun reloadAll(fromSwipe: Boolean) {
        if (requests.size > 0) {
            for (request in requests) {
                request?.cancel()
            }
            requests.clear()
        }

        adapter?.setUpdateTime(System.currentTimeMillis())
        adapter?.setUpdateTime(System.currentTimeMillis())
        requestInfoList(true, fromSwipe)
    }

    /**
     * The success handler always continues with a reset request for deal page 0, so this request
     * is the first step of every full reload. On error only the loading indicators are cleared and
     * no deal page is requested.
     */
    private fun requestInfoList(isRefresh: Boolean, fromSwipe: Boolean) {
        AppLog.logErrorTagged("Hana", "NewBestGridFragment reqInfoList :  ")
        val response = object : ApiResponse() {
            override fun onSuccess(o: Any) {
                handleResponse(o as JSONObject)
            }

            override fun onError(error: VolleyError) {
                val act = activity
                act?.takeIf { !it.isFinishing }?.let {
                    finishLoading()
                }
            }

            private fun handleResponse(response: JSONObject) {
                val act = activity
                if (act == null || act.isFinishing) return
                // Only a non-refresh call clears loading here; on a refresh the flag stays set
                // until the deal page that follows finishes.
                if (!isRefresh) {
                    loading = false
                }
                val vo = GsonUtil.fromJson(response, InfoListVo::class.java)
                if ("200" == vo.code) {
                }
                requestDealList(true, "", 0, fromSwipe)
            }
        }

        // buildRequestParams also calls isVisibleState = true when the fragment is not visible, so
        // it has a side effect and is not a pure builder.
        val params = buildRequestParams()
        applyShopData()
        // Without an activity no request can be sent, so the loading state and the swipe indicator
        // are reset before returning.
        val act = activity ?: run {
            loading = false
            adapter?.notifyDataSetChanged()
            swipeRefreshLayout!!.isRefreshing = false
            return
        }
        if (act.isFinishing) {
            loading = false
            adapter?.notifyDataSetChanged()
            swipeRefreshLayout!!.isRefreshing = false
            return
        }
        if (act is ProductFragmentActivity) {
            val landingValue = act.landingValue
            val didValue = act.didValue
            // dadid is sent only when the host activity carries a non-blank did value and its
            // landing value names this fragment's category, as decided by matchesCategory.
            if (didValue != null && didValue.trim { it <= ' ' }.isNotEmpty() && matchesCategory(landingValue)) {
                params["dadid"] = didValue
            }
        }
        showLoading(fromSwipe)
        val newRequest = RequestManager2.request(ApiUrls.getInfoListUrl(), params, response, act)
        // Only refresh requests are tracked for cancelling.
        if (isRefresh) {
            requests.add(newRequest)
        }
    }

    /**
     * Fetches 30 deals starting at pageIndex. Page 0 replaces the adapter's theme list, deal list
     * and span count and rebuilds it, scrolling to the top only when reset is true; any other page
     * is appended to what is already shown.
     */
    private fun requestDealList(reset: Boolean, cid: String?, pageIndex: Int, fromSwipe: Boolean) {
        val response = object : ApiResponse() {
            override fun onSuccess(o: Any) {
                handleResponse(o as JSONObject)
            }

            override fun onError(error: VolleyError) {
                val act = activity
                act?.takeIf { !it.isFinishing }?.let {
                    loading = false
                    finishLoading()
                }
            }

            private fun handleResponse(response: JSONObject) {
                val act = activity
                if (act == null || act.isFinishing) return
                val vo = GsonUtil.fromJson(response.toString(), ProductVo::class.java)
                val localAdapter = adapter
                if (localAdapter != null && vo != null) {
                    // A null deal_list counts as 0. Example: a full page of 30 moves pageStart
                    // from 0 to 30 for the next call, while a reply of 12 marks the end and leaves
                    // pageStart at 30.
                    val size = if (vo.deal_list != null) vo.deal_list!!.size else 0
                    // a short page means there is nothing more to load
                    if (size < 30) {
                        localAdapter.setEmptyState(true)
                    } else {
                        localAdapter.setEmptyState(false)
                        pageStart += 30
                    }
                    val swipeThemeList = vo.swipeThemeList
                    // Only the first swipe theme is used; an empty or missing list clears the
                    // theme.
                    if (swipeThemeList != null && swipeThemeList.size > 0) {
                        localAdapter.setTheme(swipeThemeList[0])
                    } else {
                        localAdapter.setTheme(null)
                    }
                    if (pageIndex == 0) {
                        if (reset) {
                            recyclerView?.scrollToPosition(0)
                        }
                        localAdapter.setThemeList(vo.getDealThemeList())
                        localAdapter.setDealList(vo.deal_list)
                        localAdapter.setSpanCount(vo.view_change_rank)
                        localAdapter.rebuild()
                    } else {
                        localAdapter.appendDeals(vo.deal_list)
                    }
                }
                loading = false
                finishLoading()
            }
        }

        // Requesting page 0 restarts the offset so that later full pages count from zero.
        if (pageIndex == 0) {
            pageStart = 0
        }

        val params = buildRequestParams()
        params["page_size"] = "30"
        params["page_start_idx"] = pageIndex.toString()
        if (null != cid) {
            params["cid"] = cid
        }

        // For cid "2" with an aids state of 1 for oneDepthCid, the stored aids are copied into
        // clickShopData and sent. oneDepthCid must be non-null here, or the !! throws.
        if (null != cid && cid == "2" && GlobalSettings.getAidsState(oneDepthCid!!) == 1) {
            clickShopData!!.s_aids = GlobalSettings.getAids(oneDepthCid!!)
            params["s_aids"] = clickShopData!!.s_aids ?: ""
        }

        // Copies the current shop data into the adapter before sending, so the adapter holds the
        // same ids the request carries.
        applyShopData()
        val act = activity ?: run {
            loading = false
            adapter?.notifyDataSetChanged()
            swipeRefreshLayout!!.isRefreshing = false
            return
        }
        showLoading(fromSwipe)
        val newRequest = RequestManager2.request(ApiUrls.getDealListUrl(), params, response, act)
        // Every deal request is tracked, so a reload also cancels a pending next page.
        requests.add(newRequest)
    }

    /**
     * Passes pageStart, the item offset reached so far, as the page index. reset is false, so the
     * list keeps its scroll position.
     */
    private fun loadNextPage() {
        requestDealList(false, "", pageStart, false)
    }

    // A pull-to-refresh already shows its own indicator.
    private fun showLoading(fromSwipe: Boolean) {
        loading = true
        if (!fromSwipe) {
            progressView!!.visibility = View.VISIBLE
        }
    }

    /**
     * Called from both the success and the error paths, so the progress view and swipe indicator
     * do not stay on after a response.
     */
    private fun finishLoading() {
        loading = false
        progressView!!.visibility = View.GONE
        swipeRefreshLayout!!.isRefreshing = false
    }

    /**
     * Ignored once the view is gone and no adapter exists; dataLoaded is set only when the
     * statuses reach an adapter.
     */
    fun showDeals(list: ArrayList<LikeStatusData>?) {
        val localAdapter = adapter ?: return
        dataLoaded = true
        localAdapter.applyLikeStatus(list)
    }

    /**
     * Each call first stores the default order from GlobalSettings on clickShopData, then builds a
     * fresh map. loggingYn is "Y" only while the fragment is visible to the user. clickShopData
     * must already exist, which onCreate ensures.
     */
    private fun buildRequestParams(): MutableMap<String, Any> {
        val params = HashMap<String, Any>()
        params["mdate_hhmiss"] = DpUtil.getTimestampString()
        clickShopData!!.s_default_order = GlobalSettings.getDefaultOrder()
        params["s_default_order"] = clickShopData!!.s_default_order ?: ""
        params["smid"] = clickShopData!!.s_cid ?: ""
        if (getUserVisibleHint()) {
            params["loggingYn"] = "Y"
        } else {
            params["loggingYn"] = "N"
            isVisibleState = true
        }
        return params
    }

    /**
     * Does nothing when no adapter exists. When a menu is present, its billing scid overwrites the
     * one in clickShopData before the ids are pushed into the adapter.
     */
    private fun applyShopData() {
        val localAdapter = adapter ?: return
        menu?.let {
            clickShopData!!.bill_scid = it.billing_scid
            localAdapter.billingTodayScid = it.billing_today_scid
        }
        localAdapter.clickScid = clickShopData!!.click_scid
        localAdapter.billScid = clickShopData!!.bill_scid
        localAdapter.adId = clickShopData!!.s_aids
        localAdapter.scid = clickShopData!!.s_cid
    }

    /**
     * Blank input never matches. A non-blank twoDepthCid is checked first and decides the answer
     * on its own; otherwise oneDepthCid is used, and when both are blank nothing matches. Example:
     * with twoDepth "7" and oneDepth "3", "7" matches and "3" does not.
     */
    private fun matchesCategory(cid: String?): Boolean {
        if (cid == null || cid.trim { it <= ' ' }.isEmpty()) return false
        if (twoDepthCid?.trim { it <= ' ' }?.isNotEmpty() == true) {
            return cid == twoDepthCid
        }
        return if (oneDepthCid?.trim { it <= ' ' }?.isNotEmpty() == true) {
            cid == oneDepthCid
        } else false
    }

    /**
     * Does nothing while the fragment is hidden. The button is looked up in the activity once and
     * then cached.
     */
    private fun updateMoveTopButton() {
        if (!userVisibleHint) return
        if (moveTopButton == null) {
            moveTopButton = activity!!.findViewById(R.id.btn_move_top)
        }
        val button = moveTopButton ?: return

        var state = View.GONE
        if (GlobalSettings.isMoveTopEnabled()) {
            val recycler = recyclerView
            if (recycler != null && recycler.childCount > 0) {
                val firstChild = recycler.getChildAt(0)
                val manager = recycler.layoutManager!!
                // If the first attached child is item 0, the button shows only after that item has
                // scrolled above the top padding, allowing for a negative top margin; any later
                // first item always shows it. Example: with paddingTop 0 and topMargin -10, a top
                // of -15 shows the button and a top of -5 hides it.
                state = if (manager.getPosition(firstChild) == 0) {
                    val topMargin = (firstChild.layoutParams as ViewGroup.MarginLayoutParams).topMargin
                    val offset = if (topMargin < 0) topMargin else 0
                    if (firstChild.top < recycler.paddingTop + offset) View.VISIBLE else View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }
        // Visibility is written only when it changes.
        if (button.visibility != state) {
            button.visibility = state
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
        }
    }

    /**
     * Reads the arguments written by newInstance. The shop category is twoDepthCid when present,
     * else oneDepthCid, and the menu's scids seed clickShopData, which every later request depends
     * on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        position = args?.getInt("position") ?: 0
        oneDepthCid = args?.getString("oneDepth")
        twoDepthCid = args?.getString("twoDepth")
        menu = CommonDataManager.getInstance().getMenuDb(hostActivity!!, twoDepthCid ?: "")
        clickShopData = ClickShopData()
        if (twoDepthCid != null) {
            clickShopData!!.s_cid = twoDepthCid
        } else {
            clickShopData!!.s_cid = oneDepthCid
        }
        menu?.let {
            clickShopData!!.click_scid = it.click_list_scid
            clickShopData!!.bill_scid = it.billing_scid
        }
        imagePreloader = ImageLoader2(activity!!)
    }

    /**
     * Wires up the list, the adapter and swipe refresh, then starts the first full load. The page
     * listener is attached after reloadAll has sent its request.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_new_best_grid, container, false)
        progressView = root.findViewById<View>(R.id.progress_loading) as CoochaProgressView
        val list = (root.findViewById<View>(R.id.mainProductGridView) as RecyclerView).also { recyclerView = it }
        list.itemAnimator = null
        val newAdapter = ProductDealAdapter2(activity!!, imagePreloader)
        adapter = newAdapter
        newAdapter.bannerImage = menu?.let { it.img_url }
        newAdapter.bannerLink = menu?.let { it.img_link_url }
        newAdapter.bannerSid = menu?.let { it.img_link_sid }
        newAdapter.bannerShopName = menu?.let { it.img_link_shop_name }
        newAdapter.setHasMore(userVisibleHint)
        list.addOnScrollListener(scrollListener)
        var paddingLeft = list.paddingLeft
        val paddingTop = list.paddingTop
        val paddingRight = list.paddingRight
        val context = activity!!
        // Keeps the existing left, top and right padding and sets the bottom padding to 8dp.
        list.setPadding(paddingLeft, paddingTop, paddingRight, DpUtil.dpToPx(context, 8))
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        list.layoutManager = layoutManager
        list.adapter = newAdapter
        swipeRefreshLayout = root.findViewById<View>(R.id.swipe_container) as SwipeRefreshLayout
        swipeRefreshLayout?.let {
            it.setColorSchemeResources(R.color.ptr_3)
            it.setOnRefreshListener { reloadAll(true) }
        }
        updateMoveTopButton()
        reloadAll(false)
        setupReloadListener()
        return root
    }

    override fun onResume() {
        super.onResume()
        // Replays a deferred visible hint first, so the setter runs again now that the fragment is
        // ready.
        if (pendingVisibleHint) {
            pendingVisibleHint = false
            userVisibleHint = true
        }
        adapter?.let {
            if (refreshPending) {
                refreshPending = false
                it.rebuild()
            } else {
                it.notifyDataSetChanged()
            }
        }
        // A pending reload fetches page 0 without reset, so the list is not scrolled to the top.
        if (reloadPending) {
            requestDealList(false, "", 0, false)
            reloadPending = false
        }
        if (firstResume) {
            adapter?.setLogEnabled(getUserVisibleHint())
        }
        firstResume = false
    }

    /**
     * Detaches the scroll listener and drops the view-bound references; a later onCreateView
     * builds new ones.
     */
    override fun onDestroyView() {
        recyclerView!!.removeOnScrollListener(scrollListener)
        recyclerView = null
        adapter = null
        layoutManager = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        imagePreloader = null
        super.onDestroy()
    }

    /**
     * Cancels all tracked requests, so none of their responses is delivered after the fragment
     * detaches.
     */
    override fun onDetach() {
        if (requests.size > 0) {
            for (request in requests) {
                request?.cancel()
            }
            requests.clear()
        }
        super.onDetach()
    }

    /**
     * After the base behaviour, the list also returns to its first item.
     */
    override fun notifyActivity() {
        super.notifyActivity()
        recyclerView?.scrollToPosition(0)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A hide event only turns off adapter logging. A show event before the fragment is ready
        // is deferred to onResume.
        if (!getUserVisibleHint()) {
            adapter?.setLogEnabled(false)
            return
        }
        if (!isReady()) {
            pendingVisibleHint = true
            return
        }
        // Once the fragment is ready, a show event also refreshes the move-to-top button.
        updateMoveTopButton()
        adapter?.setLogEnabled(isVisibleToUser)
    }

    companion object Factory {
        /**
         * Stores the arguments under the keys that onCreate reads back.
         */
        fun newInstance(position: Int, oneDepth: String?, twoDepth: String?, selectCategory: String?): NewBestGridFragment {
            val fragment = NewBestGridFragment()
            val args = Bundle()
            args.putInt("position", position)
            args.putString("oneDepth", oneDepth)
            args.putString("twoDepth", twoDepth)
            args.putString("selectCategory", selectCategory)
            fragment.arguments = args
            return fragment
        }
    }
}
