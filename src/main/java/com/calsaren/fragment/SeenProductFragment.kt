/*
 * Shows a list of products in a RecyclerView, filled either from a list passed in the fragment
 * arguments or from paged network requests of 20 items. The adapter's load-more callback calls
 * loadNextPage, which asks requestDeals for the next page starting at loadedCount.
 * Pull-to-refresh, refresh and onResume restart at index 0, which replaces the list instead of
 * appending to it. isPrepared is true from showLoading until hideLoading, and loadNextPage skips
 * while it is set. A move-to-top button owned by the host activity is bound only while the
 * fragment is visible, and a visible hint that arrives before isReady is applied on the next
 * onResume.
 */
package com.calsaren.fragment

import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.activity.SeenProductEditActivity
import com.calsaren.adapter.SeenProductAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.bean.SelectProductDeal
import com.calsaren.bean.SelectProductVo
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.BaseListener
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.ClickTracker
import com.calsaren.network.RequestManager2
import com.calsaren.util.CouponUtils
import com.calsaren.util.GsonUtil
import com.calsaren.view.CoochaProgressView
import org.json.JSONObject
import java.util.HashMap

class SeenProductFragment : SeenProductBaseFragment(), View.OnClickListener {
    var adapter: SeenProductAdapter? = null
    private var listener: BaseListener? = null

    private var recyclerView: RecyclerView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var moveTopButton: View? = null
    private var progressView: CoochaProgressView? = null

    /**
     * Start index of the next page: it begins at the size of the argument list, is reset to 0 for
     * a first page and grows by 20 per successful page, so after pages at 0 and 20 it is 40.
     */
    private var loadedCount = 0

    /**
     * Set when the fragment becomes visible before isReady; onResume replays it.
     */
    private var pendingVisibleHint = false
    /**
     * Sent as s_state; this class never changes it.
     */
    private var state = "ALL"

    /**
     * Makes onResume set adapter logging only once.
     */
    private var firstResume = true

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            updateMoveTopVisibility()
        }
    }

    override fun onViewReady(rootView: View, inflater: LayoutInflater) {
        attachMoveTopButton()
        progressView = rootView.findViewById(R.id.progress_loading)

        val linearLayoutManager = LinearLayoutManager(hostActivity).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        recyclerView = rootView.findViewById<RecyclerView>(R.id.rv_saw_product).apply {
            // With no off-screen view cache, rows scrolled back into view are bound again.
            setItemViewCacheSize(0)
            layoutManager = linearLayoutManager
            itemAnimator = null
            addOnScrollListener(scrollListener)
        }

        swipeRefreshLayout = rootView.findViewById<SwipeRefreshLayout>(R.id.swipe_container).apply {
            setColorSchemeResources(R.color.ptr_3)
            // isRefresh true keeps progressView hidden, so only the pull spinner shows.
            setOnRefreshListener { requestDeals(0, state, true) }
            // When productId is 1, pull-to-refresh is off and the list gets 8dp top and 48dp
            // bottom padding.
            if (productId == 1) {
                isEnabled = false
                val paddingTop = CouponUtils.dpToPx(requireActivity(), 8)
                val paddingBottom = CouponUtils.dpToPx(requireActivity(), 48)
                recyclerView?.setPadding(0, paddingTop, 0, paddingBottom)
            }
        }

        var data: ArrayList<SelectProductDeal>? = null
        var totalCount = 0
        arguments?.let {
            val serializable = it.getSerializable("data")
            if (serializable is ArrayList<*>) {
                @Suppress("UNCHECKED_CAST")
                data = serializable as ArrayList<SelectProductDeal>?
            }
            // With 20 items passed and a total of 35, isLoaded stays false and the next page
            // starts at 20; a missing key gives 0, so any passed list counts as fully loaded.
            totalCount = it.getInt(SeenProductEditActivity.maxCountKey, 0)

            loadedCount = data?.size ?: 0
            if (loadedCount >= totalCount) {
                isLoaded = true
            }
        }

        adapter = SeenProductAdapter(requireActivity(), data, 1).apply {
            setSpanCount(5)
            setEmptyText(getString(R.string.msg_jjim_notice) + "\n좋아한 상품이 없습니다.")
            setTotalCount(totalCount)

            // Only a missing argument list starts the first request; passed data is shown as is.
            if (data == null) {
                recyclerView?.adapter = this
                requestDeals(0, state, false)
            } else {
                recyclerView?.adapter = this
                hideLoading()
            }

            // onCancel serves as the adapter's load-more signal; item changes are ignored.
            listener = object : BaseListener {
                override fun onCancel() {
                    loadNextPage()
                }

                override fun onItemChanged(index: Int, count: Int, type: String?) = Unit
            }
            setLoadMoreListener(listener)
        }
    }

    fun currentAdapter(): SeenProductAdapter? = adapter

    fun attachMoveTopButton() {
        // While hidden the button stays unbound; binding sets this fragment as its click listener.
        if (!userVisibleHint) return
        moveTopButton = hostActivity!!.findViewById(R.id.btn_move_top)
        moveTopButton?.setOnClickListener(this)
    }

    /**
     * startIndex 0 replaces the list and resets the count, while any other index appends a page;
     * isRefresh only chooses which loading indicator shows.
     */
    fun requestDeals(startIndex: Int, state: String, isRefresh: Boolean) {
        val callback = object : ApiResponse() {
            override fun onSuccess(response: Any?) = handleResponse(response as JSONObject)

            override fun onError(error: VolleyError) {
                // Skips UI work once the fragment is detached or its activity is finishing.
                if (activity == null || requireActivity().isFinishing) return
                // A failed first page empties the list; a failed later page keeps what is shown.
                if (startIndex == 0) adapter?.clearDeals()
                swipeRefreshLayout?.isRefreshing = false
                hideLoading()
            }

            fun handleResponse(response: JSONObject) {
                if (activity == null || requireActivity().isFinishing) return

                val vo = GsonUtil.fromJson(response.toString(), SelectProductVo::class.java)
                // The status code is compared as a string.
                if (vo != null && "200" == vo.code) {
                    (activity as? BaseActivity)?.logEvent("내가 본 상품", "찜한상품", null)
                    // A page shorter than 20 items means everything has been loaded
                    val size = vo.deal_list?.size ?: 0
                    isLoaded = size < 20
                    loadedCount += 20

                    if (startIndex == 0) {
                        adapter?.apply {
                            // The total comes from deal_cnt only on a first page.
                            setTotalCount(vo.deal_cnt)
                            setDeals(vo.deal_list)
                        }
                        recyclerView?.scrollToPosition(0)
                    } else {
                        adapter?.appendDeals(vo.deal_list)
                    }
                } else if (startIndex == 0) adapter?.clearDeals()

                swipeRefreshLayout?.isRefreshing = false
                hideLoading()
            }
        }

        if (startIndex == 0) {
            // The host activity, if it is SeenProductEditActivity, is told the count is back to 0.
            loadedCount = 0
            (context as? SeenProductEditActivity)?.setCount(loadedCount)
        }

        val params = HashMap<String, String?>()
        // The 20 here must match the 20 used for isLoaded and loadedCount.
        params["page_size"] = "20"
        params["page_start_idx"] = startIndex.toString()
        params["s_default_order"] = "1"
        params["s_state"] = state
        params["encoded_mid"] = GlobalSettings.getEncodedMid()
        params["token_authkey"] = GlobalSettings.getTokenAuthKey()
        params["s_mid"] = GlobalSettings.getSMid()

        // With no activity, no request is sent and isPrepared is left unchanged.
        activity?.let {
            showLoading(isRefresh)
            RequestManager2.request(ApiUrls.selectProductListUrl(), params, callback, it)
        }
    }

    fun loadNextPage() {
        // isPrepared blocks a second page request while one is still in flight.
        if (adapter != null && userVisibleHint && !isLoaded && !isPrepared) {
            requestDeals(loadedCount, state, false)
        }
    }

    fun updateMoveTopVisibility() {
        if (moveTopButton == null || recyclerView == null || !userVisibleHint) return

        if (!GlobalSettings.shouldShowMoveTop()) {
            moveTopButton?.isVisible = false
            return
        }

        // An empty list gives -1, which keeps the button hidden.
        val layoutManager = recyclerView?.layoutManager as LinearLayoutManager?
        val firstPos = layoutManager?.findFirstVisibleItemPosition() ?: 0
        // The button shows once the first row has scrolled out of view.
        val showButton = firstPos > 0
        if (showButton) {
            moveTopButton?.isVisible = true
        } else {
            moveTopButton?.isVisible = false
        }
    }

    override fun onClick(view: View) {
        if (view.id == R.id.btn_move_top) {
            recyclerView?.run {
                scrollToPosition(0)
                ClickTracker.logClick(requireActivity(), "118001")
            }
            moveTopButton?.isVisible = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops scroll callbacks from reaching this fragment after it is destroyed.
        recyclerView?.removeOnScrollListener(scrollListener)
    }

    override fun onResume() {
        super.onResume()
        // Setting the hint again runs the binding in setUserVisibleHint, which can now pass
        // isReady.
        if (pendingVisibleHint) {
            pendingVisibleHint = false
            userVisibleHint = true
        }
        val settings = GlobalSettings
        // When logged out, the list is emptied and the rest is skipped, including the first-resume
        // logging setting.
        if (!settings.isLoggedIn()) {
            adapter?.clearDeals()
            return
        }
        // The global flag is used once and then cleared, giving a full reload; otherwise existing
        // rows are only rebound.
        if (settings.isSeenItemRefresh) {
            settings.isSeenItemRefresh = false
            requestDeals(0, state, false)
        } else {
            adapter?.notifyDataSetChanged()
        }
        if (firstResume) {
            firstResume = false
            adapter?.setLogEnabled(userVisibleHint)
        }
    }

    /**
     * A full reload from index 0 that shows progressView rather than the pull spinner.
     */
    fun refresh() = requestDeals(0, state, false)

    fun showLoading(isRefresh: Boolean) {
        // Marks a request as in flight for loadNextPage.
        isPrepared = true
        if (!isRefresh) progressView?.isVisible = true
    }

    private fun hideLoading() {
        isPrepared = false
        progressView?.isVisible = false
    }

    /**
     * When visible and ready, binds and updates the move-top button and turns adapter logging on;
     * when hidden, logging is turned off.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            if (!isReady()) {
                pendingVisibleHint = true
                return
            }
            attachMoveTopButton()
            updateMoveTopVisibility()
            adapter?.setLogEnabled(isVisibleToUser)
        } else {
            adapter?.setLogEnabled(false)
        }
    }
}
