/*
 * Shows a vertically scrolling, paged list of deals for one shop category, fetched 20 at a time
 * from the deal-list endpoint. onCreate reads the arguments set by newInstance, and onCreateView
 * builds the views, wires the listeners and starts the first load. loadDeals sends one request at
 * a time, cancelling any earlier one. parseResponse then either replaces the adapter's deals
 * (start index 0) or appends them. onResume and setUserVisibleHint decide whether to reload,
 * redraw, log a click or update the host activity's move-to-top button, and they share isLoading,
 * dealOffset and currentRequest with the load path.
 */
package com.calsaren.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.activity.NewStyleShopDetailActivity
import com.calsaren.adapter.DealGridAdapter
import com.calsaren.base.BaseProductFragment
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.LikeStatusData
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.StyleShopDealVo
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.SimpleBaseListener
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.ClickTracker
import com.calsaren.network.NetworkRequest
import com.calsaren.network.RequestManager2
import com.calsaren.util.CouponUtils
import com.calsaren.util.GsonUtil
import com.calsaren.util.ImageLoader2
import com.calsaren.view.CoochaProgressView
import com.calsaren.view.CoochaSwipeRefreshLayout
import org.json.JSONObject

class StyleShopDetailCateFragment : BaseProductFragment() {
    private var dealHelper: ImageLoader2? = null
    /**
     * Set from outside; when true, onResume clears it and reloads from index 0.
     */
    var needsReload = false
    /**
     * Records a visible hint that arrived before isReady(); onResume replays it by setting
     * userVisibleHint again.
     */
    private var pendingVisibleHint = false
    private var isLoading = false
    /**
     * Below 3 the list gets an 8dp top padding; below 5, becoming visible forces an adapter
     * redraw.
     */
    private var pageCount = 0
    /**
     * At most one request is kept; a new load or onDestroyView cancels it.
     */
    private var currentRequest: NetworkRequest? = null

    /**
     * Each scroll-state change re-checks whether the move-to-top button should show.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            updateMoveTopButton()
        }
    }

    lateinit var refreshLayout: CoochaSwipeRefreshLayout
    private var recyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: DealGridAdapter? = null
    private var listener: SimpleBaseListener? = null
    private var progressView: CoochaProgressView? = null
    private var moveTopButton: View? = null
    var shopId: String? = null
        private set
    var categoryId: String? = null
        private set
    private var categoryName: String? = null
    private var gender: String? = null
    /**
     * Start index for the next page. It resets to 0 when a load from index 0 begins and grows by
     * 20 per non-empty page, so after two pages onCancel asks for page_start_idx 40.
     */
    private var dealOffset = 0
    /**
     * Stays true until the first onResume finishes, so that resume does not repeat the load
     * onCreateView already started.
     */
    private var initialLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without arguments; newInstance always sets them.
        val args = arguments!!
        if (args.containsKey("sid")) {
            shopId = args.getString("sid")
        }
        if (args.containsKey("category")) {
            categoryId = args.getString("category")
        }
        if (args.containsKey("category_name")) {
            categoryName = args.getString("category_name")
        }
        if (args.containsKey("key_shop_genders")) {
            gender = args.getString("key_shop_genders")
        }
        if (args.containsKey("page_count")) {
            pageCount = args.getInt("page_count", 0)
        }
        // Shares the image loader of a NewStyleShopDetailActivity host; any other host gets a new
        // ImageLoader2.
        if (activity is NewStyleShopDetailActivity) {
            dealHelper = (activity as NewStyleShopDetailActivity).imageManager
        }
        if (dealHelper == null) {
            dealHelper = ImageLoader2(activity!!)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_style_shop_detail_cate, container, false)
        initViews(rootView)
        bindListeners()
        // Passing true as onResume also makes parseResponse scroll to the top once this first page
        // arrives.
        loadDeals(0, true, shopId, categoryId, gender, false)
        return rootView
    }

    override fun onDestroyView() {
        if (recyclerView != null) {
            recyclerView!!.removeOnScrollListener(scrollListener)
            recyclerView = null
        }
        // The request is cancelled before adapter is cleared, because parseResponse dereferences
        // adapter with !!.
        if (currentRequest != null) {
            currentRequest!!.cancel()
            currentRequest = null
        }
        adapter = null
        layoutManager = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (pendingVisibleHint) {
            pendingVisibleHint = false
            userVisibleHint = true
        }
        // Reloads when a later resume finds no load running and topPadding is 0 (it holds deal_cnt
        // from the last first-page load). Otherwise it only redraws, unless needsReload asks for a
        // reload.
        if (!initialLoad && !isLoading && adapter != null && adapter!!.topPadding == 0) {
            needsReload = false
            loadDeals(0, false, shopId, categoryId, gender, false)
        } else if (!needsReload) {
            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
            }
        } else {
            needsReload = false
            loadDeals(0, false, shopId, categoryId, gender, false)
        }
        initialLoad = false
    }

    private fun bindListeners() {
        // Swipe refresh reloads from 0 with noAni true, so only the swipe spinner shows, not the
        // progress view.
        refreshLayout.setOnRefreshListener { loadDeals(0, false, shopId, categoryId, gender, true) }
        listener = object : SimpleBaseListener {
            override fun onCancel() {
                // Requests the page at dealOffset; loadDeals drops this if a load is already
                // running and the offset is non-zero.
                loadDeals(dealOffset, false, shopId, categoryId, gender, false)
            }

            override fun onItemChanged(position: Int, itemPosition: Int, type: String?) {}
        }
        // Relies on initViews having created the adapter first, as onCreateView does.
        adapter!!.listener = listener
    }

    private fun initViews(rootView: View) {
        refreshLayout = rootView.findViewById(R.id.swipe_container)
        refreshLayout.setColorSchemeResources(R.color.ptr_3)
        recyclerView = rootView.findViewById<View>(R.id.rv_main) as RecyclerView
        recyclerView!!.itemAnimator = null
        layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView!!.layoutManager = layoutManager
        adapter = DealGridAdapter(activity!!, dealHelper)
        adapter!!.defaultCid = categoryId
        recyclerView!!.adapter = adapter
        recyclerView!!.addOnScrollListener(scrollListener)
        progressView = rootView.findViewById(R.id.progress_loading)
        if (pageCount < 3) {
            recyclerView!!.setPadding(recyclerView!!.paddingLeft,
                CouponUtils.dpToPxFloat(activity!!, 8f),
                recyclerView!!.paddingRight,
                recyclerView!!.paddingBottom)
        }
    }

    fun setDealList(items: ArrayList<LikeStatusData>?) {
        if (adapter != null) {
            adapter!!.updateLikeStatus(items)
        }
    }

    /**
     * Clears both the progress view and the swipe spinner, and allows paging loads again.
     */
    private fun hideLoading() {
        isLoading = false
        progressView!!.visibility = View.GONE
        refreshLayout.setRefreshing(false)
    }

    /**
     * With noAni the progress view stays hidden, but isLoading is still set.
     */
    private fun showLoading(noAni: Boolean) {
        isLoading = true
        if (!noAni) {
            progressView!!.visibility = View.VISIBLE
        }
    }

    private fun loadDeals(offset: Int, onResume: Boolean, shopId: String?,
                          categoryId: String?, gender: String?, noAni: Boolean) {
        // Only paging loads are dropped while busy; a load from 0, or one with onResume true, goes
        // ahead and cancels the running request.
        if (!onResume && offset != 0 && isLoading) {
            return
        }
        val responser = object : ApiResponse() {
            override fun onSuccess(response: Any?) {
                parseResponse(response as JSONObject, offset, onResume)
            }

            override fun onError(error: VolleyError) {
                // Without this check, an error after the activity finished would still touch the
                // views.
                if (isActivityFinished) return
                hideLoading()
                currentRequest = null
            }
        }
        if (offset == 0) {
            dealOffset = 0
        }
        val params: MutableMap<String, String> = HashMap()
        // Missing ids are sent as empty strings rather than left out.
        params["sid"] = shopId ?: ""
        params["cid"] = categoryId ?: ""
        params["gender"] = gender ?: ""
        params["page_start_idx"] = offset.toString()
        params["page_size"] = "20"
        params["s_default_order"] = GlobalSettings.sortFourthCode ?: ""
        showLoading(noAni)
        if (currentRequest != null) {
            currentRequest!!.cancel()
            currentRequest = null
        }
        currentRequest = RequestManager2.request(ApiUrls.dealList(), params, responser, activity)
    }

    private fun parseResponse(response: JSONObject, pageStart: Int, isRefresh: Boolean) {
        if (isActivityFinished) return
        val json = response.toString()
        val jsonData = GsonUtil.fromJson(json, StyleShopDealVo::class.java)
        if (jsonData != null && "200" == jsonData.code) {
            val dataList = jsonData.deal_list
            // Adds 20 whatever the real size was, so a page of 12 still moves the offset by 20.
            if ((dataList?.size ?: 0) > 0) {
                dealOffset += "20".toInt()
            }
            // A page shorter than 20 marks the end: 12 items set it true, 20 set it false. A last
            // page of exactly 20 is flagged only when the next request comes back empty.
            adapter!!.noMoreData = ((dataList?.size ?: 0)) < "20".toInt()
            if (pageStart == 0) {
                // The total count from the response goes into topPadding; onResume treats 0 there
                // as a sign to reload.
                adapter!!.topPadding = jsonData.deal_cnt
                adapter!!.setDeals(jsonData.deal_list)
                adapter!!.rebuildRows()
            } else {
                adapter!!.appendDeals(jsonData.deal_list)
            }
            if (isRefresh) {
                recyclerView?.scrollToPosition(0)
            }
        }
        // Runs even when parsing fails or the code is not "200", so the loading state always ends.
        hideLoading()
        currentRequest = null
    }

    private fun sendClickLog() {
        // The click is logged only while the fragment is the one the user sees.
        if (userVisibleHint) {
            val data = ClickShopData("111008", "111008")
            data.sid = shopId
            data.s_cid = categoryId
            ClickTracker.sendClick(activity!!, data)
        }
    }

    /**
     * Looks up the button in the activity once and caches it. It shows only when the setting is
     * on, rows exist and the first visible position is above 0, so at position 0 it is GONE.
     * Visibility is written only when it changes.
     */
    private fun updateMoveTopButton() {
        if (userVisibleHint) {
            if (moveTopButton == null) {
                moveTopButton = activity!!.findViewById(R.id.btn_move_top)
            }
            if (moveTopButton != null) {
                val visibility = if (GlobalSettings.isMoveTopEnabled()
                    && recyclerView != null && recyclerView!!.childCount > 0
                    && layoutManager!!.findFirstVisibleItemPosition() > 0)
                    View.VISIBLE
                else
                    View.GONE
                if (moveTopButton!!.visibility != visibility) {
                    moveTopButton!!.visibility = visibility
                }
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            // Before the fragment is ready, the work is deferred through pendingVisibleHint to
            // onResume.
            if (!isReady()) {
                pendingVisibleHint = true
                return
            }
            sendClickLog()
            updateMoveTopButton()
            if (pageCount < 5) {
                if (adapter != null) {
                    adapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Returns the list to the top and hides the move-to-top button.
     */
    override fun notifyActivity() {
        super.notifyActivity()
        recyclerView?.scrollToPosition(0)
        moveTopButton?.visibility = View.GONE
    }

    companion object {
        /**
         * The argument keys must match those read in onCreate; "position" is stored but not read
         * there.
         */
        fun newInstance(position: Int, shopId: String?, category: String?, categoryName: String?, gender: String?, pageCount: Int): StyleShopDetailCateFragment {
            val fragment = StyleShopDetailCateFragment()
            val args = Bundle()
            args.putInt("position", position)
            args.putString("sid", shopId)
            args.putString("category", category)
            args.putString("category_name", categoryName)
            args.putString("key_shop_genders", gender)
            args.putInt("page_count", pageCount)
            fragment.arguments = args
            return fragment
        }
    }
}
