/*
 * Shows a pull-to-refresh list of events for one category, fetched from the event endpoint and
 * handed to an EventListAdapter. onCreate resolves the category id and the menu record from the
 * arguments, and onCreateView builds the list and sends the first request. onResume and
 * setUserVisibleHint keep the adapter's logging and the activity's move-top button in step with
 * visibility. The loading flag is set in showLoading and cleared in hideLoading, and it blocks
 * overlapping requests except where loadData is told to ignore it. A visible hint that arrives
 * before isReady() holds is parked in pendingUserVisible and replayed on the next resume.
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
import com.calsaren.adapter.EventListAdapter
import com.calsaren.base.BaseProductFragment
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.EventSwipeVo
import com.calsaren.bean.MainListVo
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.RequestManager2
import com.calsaren.util.CommonDataManager
import com.calsaren.util.CouponUtils
import com.calsaren.util.GsonUtil
import com.calsaren.view.CoochaProgressView
import org.json.JSONObject

/**
 * 이벤트 메인 화면의 [View] 를 아래 항목으로 구성
 * - Event views
 */
class EventFragment : BaseProductFragment() {
    // Fargment information
    override var position: Int = 0
    /**
     * Category ids from the arguments; twoDepth, when present, is used as the selected cid over
     * oneDepth.
     */
    private var oneDepth: String? = null
    private var twoDepth: String? = null
    /**
     * Menu record looked up by twoDepth; it supplies the click and billing scids and the banner
     * fields given to the adapter, and it may be null.
     */
    private var menu: MainListVo.MenuDB? = null
    /**
     * Set when the fragment became visible before isReady() held; onResume consumes it by setting
     * the visible hint again.
     */
    private var pendingUserVisible = false

    // Main view and related components
    private var progressView: CoochaProgressView? = null
    /**
     * Looked up lazily from the host activity rather than from this fragment's layout, so the view
     * is shared with the activity.
     */
    private var moveTopButton: View? = null
    private var swipeRefresh: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: EventListAdapter? = null
    /**
     * True from showLoading until hideLoading; while it is set, loadData skips requests unless
     * called with isLogged.
     */
    private var loading = false
    /**
     * Cleared at the end of the first onResume, so the empty-list reload and the initial logging
     * state are applied only once.
     */
    private var firstResume = true

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Re-evaluated on every scroll, so the button appears as soon as the first item has
            // scrolled out of view.
            updateMoveTopButton()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            if (it.containsKey(PARAM_POSITION)) {
                position = it.getInt(PARAM_POSITION)
            }
            if (it.containsKey(PARAM_oneDepth)) {
                oneDepth = it.getString(PARAM_oneDepth)
            }
            if (it.containsKey(PARAM_TWODEPTH)) {
                twoDepth = it.getString(PARAM_TWODEPTH)
            }
        }
        // A null twoDepth falls back to an empty key for this lookup.
        menu = CommonDataManager.getInstance().getMenuDb(requireContext(), twoDepth ?: "")
        clickShopData = ClickShopData()
        // newInstance always stores both keys, so twoDepth is null only when null was passed; in
        // that case the top-level cid is used.
        if (twoDepth != null) {
            clickShopData!!.s_cid = twoDepth
        } else {
            clickShopData!!.s_cid = oneDepth
        }
        menu?.let {
            clickShopData!!.click_scid = it.click_list_scid
            clickShopData!!.bill_scid = it.billing_scid
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_event, container, false)
        initViews(rootView)
        // Must run after initViews, which creates the adapter this method writes into.
        applyClickData()
        // isLogged is true, so this first request goes out even if loading is already set.
        loadData(true, false)
        return rootView
    }

    override fun onDestroyView() {
        // The listener is removed before the view references are dropped, so a late scroll
        // callback does not reach a destroyed list.
        recyclerView?.removeOnScrollListener(scrollListener)
        recyclerView = null
        adapter = null
        layoutManager = null

        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // Replays a visible hint that setUserVisibleHint had to defer.
        if (pendingUserVisible) {
            pendingUserVisible = false
            userVisibleHint = true
        }
        // Make sure that the data is ready.
        if (firstResume && !loading && adapter != null && (adapter!!.eventList == null ||
                        adapter!!.eventList!!.size == 0)) {
            // A reload is issued only on the first resume, with no request in flight and a missing
            // or empty list; later resumes just redraw the existing rows.
            loadData(false, false)
        } else {
            adapter?.notifyDataSetChanged()
        }

        if (firstResume) adapter?.setLogEnabled(userVisibleHint)
        firstResume = false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Going hidden only turns off the adapter's logging and leaves the move-top button
        // unchanged.
        if (userVisibleHint) {
            // Before the fragment is ready, the work is deferred; onResume sets the hint again,
            // which re-enters this method.
            if (!isReady()) {
                pendingUserVisible = true
                return
            }

            updateMoveTopButton()
            adapter?.setLogEnabled(isVisibleToUser)
        } else {
            adapter?.setLogEnabled(false)
        }
    }

    override fun notifyActivity() {
        super.notifyActivity()

        // Returns the list to the first item when notified; once the view is destroyed, nothing
        // happens.
        recyclerView?.let {
            it.scrollToPosition(0)
        }
    }

    private fun applyClickData() {
        // Copies the click and billing scids resolved in onCreate into the adapter, which
        // initViews must already have created.
        if (adapter != null && clickShopData != null) {
            adapter!!.selectedCid = clickShopData!!.click_scid
            adapter!!.billScid = clickShopData!!.bill_scid
        }
        adapter!!.scid = clickShopData!!.s_cid
    }

    /**
     * View 설정 초기화
     */
    fun initViews(rootView: View) {
        progressView = rootView.findViewById(R.id.progress_loading)
        swipeRefresh = rootView.findViewById(R.id.swipe_container)
        swipeRefresh!!.setColorSchemeResources(R.color.ptr_3)
        swipeRefresh!!.setOnRefreshListener { loadData(false, true) }

        recyclerView = rootView.findViewById(R.id.rv_main)
        // With no item animator, list updates are applied without animation.
        recyclerView!!.itemAnimator = null
        val paddingLeft = recyclerView!!.paddingLeft
        val paddingTop = recyclerView!!.paddingTop
        val paddingRight = recyclerView!!.paddingRight
        // Keeps the layout's left, top and right padding, but replaces the bottom padding with 8dp
        // converted to pixels.
        val paddingBottom = CouponUtils.dpToPxFloat(requireActivity(), 8f)
        recyclerView!!.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

        layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView!!.layoutManager = layoutManager
        adapter = EventListAdapter(requireActivity())
        // Banner fields come from the menu record and stay null when no menu was found.
        adapter!!.bannerImage = menu?.img_url
        adapter!!.bannerLink = menu?.img_link_url
        adapter!!.bannerSid = menu?.img_link_sid
        adapter!!.bannerShopName = menu?.img_link_shop_name
        recyclerView!!.adapter = adapter
        // With no off-screen view cache, rows that scroll back into view are rebound through the
        // adapter.
        recyclerView!!.setItemViewCacheSize(0)
        recyclerView!!.addOnScrollListener(scrollListener)
    }

    /**
     * 로딩 progress indicator 를 숨깁니다.
     */
    private fun hideLoading() {
        loading = false
        // Clears both indicators, because either one may be showing depending on how the request
        // started.
        progressView!!.visibility = View.GONE
        swipeRefresh!!.isRefreshing = false
    }

    /**
     * 로딩 화면을 보여줍니다.
     *
     * @param isSwipeRefresh pull to refresh 인지 여부입니다.
     */
    private fun showLoading(isSwipeRefresh: Boolean) {
        loading = true
        // A pull-to-refresh already shows the swipe spinner, so the full progress view appears
        // only for other loads.
        if (!isSwipeRefresh) progressView!!.visibility = View.VISIBLE
    }

    /**
     * 이벤트 목록을 불러옵니다.
     *
     * @param isLogged 로딩 중이어도 요청할지 여부입니다.
     * @param isSwipeRefresh pull to refresh 에서의 호출인지 여부입니다.
     */
    private fun loadData(isLogged: Boolean, isSwipeRefresh: Boolean) {
        if (isLogged || !loading) {
            val callback = object : ApiResponse() {
                fun handleResponse(response: JSONObject) {
                    // The response may arrive after the activity has gone; in that case nothing is
                    // touched.
                    if (activity != null && !requireActivity().isFinishing) {
                        isVisibleState = true
                        val vo = GsonUtil.fromJson<EventSwipeVo>(response, EventSwipeVo::class.java)
                        // The list is replaced only for code "200"; any other code still ends the
                        // loading state below.
                        if ("200" == vo.code) {
                            adapter?.eventList = vo.swipe_list
                            adapter?.refreshList()
                        }
                        hideLoading()
                    }
                }

                override fun onSuccess(response: Any?) {
                    handleResponse(response as JSONObject)
                }

                override fun onError(error: VolleyError) {
                    if (activity != null && !requireActivity().isFinishing) {
                        hideLoading()
                    }
                }
            }

            val params = HashMap<String, String>()
            params["mdate_hhmiss"] = CouponUtils.getTimestampString()
            // loggingYn is "Y" only while the fragment is visible to the user, and isVisibleState
            // is set true on both paths.
            params["loggingYn"] = if (userVisibleHint) "Y" else {
                // 보이지 않는 상태에서는 loggingYn 을 N 으로 보냅니다.
                isVisibleState = true
                "N"
            }

            showLoading(isSwipeRefresh)

            // showLoading has already run, so loading is set if another loadData call comes in
            // before this request answers.
            RequestManager2.request(ApiUrls.ApiEndpoints.getEventSwipeUrl(), params, callback, activity)
        }
    }

    private fun updateMoveTopButton() {
        if (userVisibleHint) {
            if (moveTopButton == null) {
                moveTopButton = requireActivity().findViewById(R.id.btn_move_top)
            }

            if (moveTopButton != null) {
                // The button shows only when the global setting allows it, the list has rows and
                // the first visible position is past 0; for example, position 3 shows it and
                // position 0 hides it.
                val visible = (GlobalSettings.isMoveTopButtonEnabled() && recyclerView != null &&
                        recyclerView!!.childCount > 0 && layoutManager!!.findFirstVisibleItemPosition() > 0)
                val visibility = if (visible) View.VISIBLE else View.GONE
                // Visibility is written only when it changes, since this runs on every scroll
                // event.
                if (moveTopButton!!.visibility != visibility) {
                    moveTopButton!!.visibility = visibility
                }
            }
        }
    }

    companion object {
        private const val PARAM_POSITION = "position"
        private const val PARAM_oneDepth = "oneDepth"
        private const val PARAM_TWODEPTH = "twoDepth"

        /**
         * Create a new instance of EventFragment.
         *
         * @param position The index of the current fragment.
         * @param oneDepth 대카테고리 cid
         * @param twoDepth 중카테고리 cid
         * @return A new instance of [EventFragment].
         */
        fun newInstance(position: Int, oneDepth: String?, twoDepth: String?): EventFragment {
            // Both ids are stored even when null, so every containsKey check in onCreate passes
            // for fragments built here.
            val fm = EventFragment()

            val args = Bundle()
            args.putInt(PARAM_POSITION, position)
            args.putString(PARAM_oneDepth, oneDepth)
            args.putString(PARAM_TWODEPTH, twoDepth)
            fm.arguments = args

            return fm
        }
    }
}
