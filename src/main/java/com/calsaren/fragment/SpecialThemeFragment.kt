/*
 * Shows a pull-to-refresh vertical list of themed deals, fetched four at a time, with a tab strip
 * supplied through the adapter for switching categories. Arguments from newInstance are read in
 * onCreate. onCreateView then builds the views before initData installs the adapter's TabListener
 * and fires the first request, so the views must exist before any fetch. Every fetch goes through
 * requestDeals, which keeps one request in flight; its callback either replaces the list (page 0)
 * or appends to it and advances page. The loading flag, page and selectCategory are shared by the
 * tab callbacks, the refresh gesture, load-more and the response handler.
 */
package com.calsaren.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.activity.SpecialThemeDetailActivity
import com.calsaren.activity.SpecialThemeListActivity
import com.calsaren.adapter.SwipeThemeAdapter
import com.calsaren.base.BaseProductFragment
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.MainListVo
import com.calsaren.bean.SwipeThemeDealListVo
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.TabListener
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.ClickTracker
import com.calsaren.network.NetworkRequest
import com.calsaren.network.RequestManager2
import com.calsaren.util.CommonDataManager
import com.calsaren.util.CouponUtils
import com.calsaren.util.GsonUtil
import com.calsaren.view.CoochaProgressView
import org.json.JSONObject
import java.util.HashMap

class SpecialThemeFragment : BaseProductFragment() {
    private var listener: TabListener? = null
    private var progressView: CoochaProgressView? = null
    private var moveTopButton: View? = null
    private var swipeRefresh: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: SwipeThemeAdapter? = null
    override var position = 0
    private var oneDepth: String? = null
    private var twoDepth: String? = null
    /**
     * Start index for the next load-more request. Any page-0 request resets it to 0, and each
     * batch of four or more items raises it by 4.
     */
    private var page = 0
    private var selectCategory: String? = null
    /**
     * Set by showLoading and cleared by hideLoading. While it is true, tab switches and load-more
     * requests are ignored.
     */
    private var loading = false
    private var request: NetworkRequest? = null
    /**
     * Set when the fragment becomes visible before isReady() is true; onResume replays the
     * visibility change.
     */
    private var pendingResume = false
    /**
     * True only when a non-empty category came in the arguments. The first page-0 response uses it
     * and then clears it.
     */
    private var hasSelectCategory = false
    private var menu: MainListVo.MenuDB? = null
    private var firstResume = true

    /**
     * Finds the tab whose mid equals selectCategory and returns its index, falling back to the
     * first tab. For mids [A, B, C] and selectCategory "B" it returns 1. For selectCategory "X" it
     * sets selectCategory to "A" and returns 0. For a null or empty list it sets selectCategory to
     * "" and returns 0.
     */
    private fun selectTabIndex(tabs: ArrayList<SwipeThemeDealListVo.SwipeThemeTab>?): Int {
        return if (tabs != null && tabs.size > 0) {
            var index = 0
            var selected = false
            for (i in tabs.indices) {
                val tab = tabs[i]
                val mid = tab.mid
                // Tabs with an empty mid can never be matched, even when selectCategory is also
                // empty.
                if (TextUtils.isEmpty(mid)) continue
                if (mid == selectCategory) {
                    index = i
                    selected = true
                    break
                }
            }
            if (!selected) selectCategory = tabs[0].mid
            index
        } else {
            selectCategory = ""
            0
        }
    }

    private fun initData() {
        listener = object : TabListener {
            override fun onItemChanged(
                index: Int,
                count: Int,
                tabName: String?
            ) {
            }

            // Ignored while a fetch is running. Otherwise it logs the click, switches category and
            // reloads from page 0, scrolling to the top only when isVisible is true.
            override fun onCheckChanged(index: Int, mid: String?, isVisible: Boolean) {
                if (loading) return
                val clickShopData = ClickShopData("104043", "104043")
                clickShopData.cur_rank = index.toString()
                clickShopData.s_cid = mid
                ClickTracker.sendClickShopData(activity!!, clickShopData)
                selectCategory = mid
                requestDeals(0, selectCategory, false, isVisible, false)
            }

            override fun onFinish() {
                openThemeList()
            }

            override fun onPageMoved(mid: String?, pmid: String?, pos: Int) {
                openThemeDetail(mid, pmid, pos)
            }

            // The adapter reports this callback as onCancel, and it is used here to load the next
            // batch.
            override fun onCancel() {
                loadMore()
            }
        }
        adapter?.setMoreListener(listener)
        if (selectCategory == null) selectCategory = ""
        // force is true, so this first page-0 load goes through even if the loading flag is set.
        requestDeals(0, selectCategory, true, true, false)
    }

    private fun initViews(v: View) {
        progressView = v.findViewById(R.id.progress_loading)
        swipeRefresh = v.findViewById(R.id.swipe_container)
        swipeRefresh!!.setColorSchemeResources(R.color.ptr_3)
        // The last argument is true, so the full-screen progress view stays hidden while the swipe
        // spinner is showing.
        swipeRefresh!!.setOnRefreshListener { requestDeals(0, selectCategory, false, false, true) }
        recyclerView = v.findViewById(R.id.rv_main)
        recyclerView!!.setItemAnimator(null)
        val paddingLeft = recyclerView!!.getPaddingLeft()
        val paddingTop = recyclerView!!.getPaddingTop()
        val paddingRight = recyclerView!!.getPaddingRight()
        // Keeps the layout's left, top and right padding and sets the bottom padding to 18dp
        // converted to pixels.
        val paddingBottom = CouponUtils.dpToPxFloat(activity!!, 18f)
        recyclerView!!.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        // The layout manager is also kept in a field because updateMoveTopVisibility reads its
        // first visible position.
        recyclerView!!.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false).also {
            layoutManager = it
        })
        recyclerView!!.addOnScrollListener(scrollListener)
        adapter = SwipeThemeAdapter(activity!!)
        recyclerView!!.setAdapter(adapter)
    }

    private fun loadMore() {
        if (!loading) requestDeals(page, selectCategory, false, false, false)
    }

    private fun hideLoading() {
        loading = false
        progressView!!.setVisibility(View.GONE)
        swipeRefresh!!.setRefreshing(false)
    }

    /**
     * A true argument skips showing the progress view; either way the fragment is marked as
     * loading.
     */
    private fun showLoading(boolean: Boolean) {
        loading = true
        if (!boolean) progressView!!.setVisibility(View.VISIBLE)
    }

    private fun requestDeals(
        target_page: Int, target_category: String?, force: Boolean, scrollToTop: Boolean, boolean: Boolean
    ) {
        // Only unforced load-more requests (page above 0) are dropped while loading. A page-0
        // request always proceeds and cancels the request in flight.
        if (!force && target_page != 0 && loading) return
        val response: ApiResponse = object : ApiResponse() {
            override fun onSuccess(response: JSONObject) {
                val activity = this@SpecialThemeFragment.activity
                // When the host activity is gone or finishing, the callback returns before
                // hideLoading, so loading stays true.
                if (activity == null || activity.isFinishing()) return
                val postDeals = response.toString()
                val vo: SwipeThemeDealListVo? =
                    GsonUtil.fromJson(postDeals, SwipeThemeDealListVo::class.java)
                if (vo != null && "200" == vo.code) {
                    var size = 0
                    var lastLast = true
                    if (vo.swipe_theme_deal_list != null) size =
                        vo.swipe_theme_deal_list!!.size
                    // A batch shorter than the page size of 4 is treated as the last one: the tab
                    // row is shown and page stays put. For example, a page-0 reply with 4 items
                    // sets page to 4; the next load-more sends page_start_idx 4, and a reply with
                    // 3 items leaves page at 4.
                    lastLast = size < Integer.parseInt(
                        "4"
                    )
                    if (lastLast) {
                        adapter!!.setTabVisible(true)
                    } else {
                        adapter!!.setTabVisible(false)
                        page += Integer.parseInt("4")
                    }
                    // A page-0 reply rebuilds the tabs and replaces the deals. Any other page is
                    // appended to the list.
                    if (target_page == 0) {
                        val selectedIndex = selectTabIndex(vo.swipe_theme_tab_list)
                        adapter!!.setPmid(selectCategory)
                        // The matched tab index is used only while hasSelectCategory is set; later
                        // page-0 loads pass index 0 to the adapter.
                        if (hasSelectCategory) adapter!!.setTabList(
                            vo.swipe_theme_tab_list,
                            selectedIndex
                        ) else adapter!!.setTabList(
                            vo.swipe_theme_tab_list,
                            0
                        )
                        hasSelectCategory = false
                        adapter!!.replaceThemeDeals(vo.swipe_theme_deal_list)
                        if (scrollToTop && recyclerView != null) recyclerView!!.scrollToPosition(0)
                    } else {
                        adapter!!.appendThemeDeals(vo.swipe_theme_deal_list)
                    }
                }
                // Runs for non-200 or unparsable replies too, so the spinner stops while the list
                // stays unchanged.
                hideLoading()
                request = null
            }

            override fun onError(error: VolleyError) {
                val activity = this@SpecialThemeFragment.activity
                if (activity == null || activity.isFinishing()) return
                hideLoading()
                request = null
            }
        }
        val params = HashMap<String, String>()
        params["page_size"] = "4"
        params["page_start_idx"] = target_page.toString()
        params["mid"] = target_category ?: ""
        params["mdate_hhmiss"] = CouponUtils.getTimestampString()
        // A fresh load restarts paging, so a later load-more continues from this reply's batch.
        if (target_page == 0) page = 0
        showLoading(boolean)
        // Only the newest request stays in flight, so a stale response cannot overwrite a newer
        // category's list.
        if (request != null) {
            request!!.cancel()
            request = null
        }
        request = RequestManager2.send(
            ApiUrls.getSwipeThemeDealListUrl(),
            params,
            response,
            activity
        )
    }

    private fun sendClickShopLog() {
        // Sends the menu click log only when the fragment is visible and onCreate found a
        // click_scid for it.
        if (getUserVisibleHint() && clickShopData != null && clickShopData!!.click_scid != null) {
            ClickTracker.sendClickShopData(activity!!, clickShopData!!)
        }
    }

    private fun openThemeDetail(mid: String?, pmid: String?, pos: Int) {
        if (!isActivityFinished) {
            val clickShopData = ClickShopData("104044", "104044")
            clickShopData.cur_rank = pos.toString()
            // The log category combines the parent category and the tapped item's mid, joined by
            // an underscore.
            clickShopData.s_cid = "${selectCategory}_$mid"
            ClickTracker.sendClickShopData(activity!!, clickShopData)
            val intent = Intent(activity, SpecialThemeDetailActivity::class.java)
            intent.putExtra("key_special_theme_pmid", selectCategory)
            intent.putExtra("key_special_theme_mid", mid)
            intent.putExtra("key_special_theme_mname", pmid)
            startActivity(intent)
        }
    }

    private fun openThemeList() {
        if (!isActivityFinished) {
            val clickShopData = ClickShopData("104047", "104047")
            ClickTracker.sendClickShopData(activity!!, clickShopData)
            val intent = Intent(activity, SpecialThemeListActivity::class.java)
            intent.putExtra("key_special_theme_mid", selectCategory)
            startActivity(intent)
        }
    }

    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            updateMoveTopVisibility()
        }
    }

    private fun updateMoveTopVisibility() {
        if (!getUserVisibleHint()) return
        // The button belongs to the host activity's layout. It is looked up once and then cached.
        if (moveTopButton == null) moveTopButton = activity!!.findViewById(R.id.btn_move_top)
        if (moveTopButton == null) return
        val visible: Int
        // Shown only when the setting allows it, the list has rows and the first visible row is
        // past position 0.
        visible = if (GlobalSettings.isMoveTopButtonEnabled() && recyclerView != null && recyclerView!!.getChildCount() > 0 && layoutManager!!.findFirstVisibleItemPosition() > 0) View.VISIBLE else View.GONE
        // Visibility is set only when it changes, because this runs on every scroll event.
        if (moveTopButton!!.getVisibility() != visible) moveTopButton!!.setVisibility(visible)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            if (args.containsKey("position")) {
                position = args.getInt("position")
            }
            if (args.containsKey("oneDepth")) {
                oneDepth = args.getString("oneDepth")
            }
            if (args.containsKey("twoDepth")) {
                twoDepth = args.getString("twoDepth")
            }
            if (args.containsKey("selectCategory")) {
                selectCategory = args.getString(
                    "selectCategory"
                )
            }
            // An empty or missing category leaves the first page-0 reply to select tab 0.
            hasSelectCategory = !TextUtils.isEmpty(selectCategory)
        }
        clickShopData = ClickShopData()
        // The menu entry is looked up by twoDepth, using "" when none was given; it fills the
        // click and billing ids.
        menu = CommonDataManager.getInstance().getMenuDb(hostActivity!!, twoDepth?:"")
        if (menu != null) {
            clickShopData!!.click_scid = menu!!.click_list_scid
            clickShopData!!.bill_scid = menu!!.billing_scid
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.fragment_special_theme, container, false)
        initViews(v)
        initData()
        return v
    }

    /**
     * Removes the scroll listener and cancels the request in flight before the references to the
     * list, adapter and layout manager are dropped.
     */
    override fun onDestroyView() {
        if (recyclerView != null) recyclerView!!.removeOnScrollListener(scrollListener)
        request?.cancel()
        request = null
        recyclerView = null
        adapter = null
        layoutManager = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Replays a visibility change that arrived before isReady() was true, which runs
        // setUserVisibleHint's visible branch again.
        if (pendingResume) {
            pendingResume = false
            userVisibleHint = true
        }
        if (adapter != null) adapter!!.notifyDataSetChanged()
        // Only the first resume copies the visibility hint into the adapter's logging switch;
        // later changes arrive through setUserVisibleHint.
        if (firstResume) adapter?.setLogEnabled(userVisibleHint)
        firstResume = false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            // Until isReady() is true the visible branch is deferred to onResume through
            // pendingResume.
            if (!isReady()) {
                pendingResume = true
            } else {
                updateMoveTopVisibility()
                sendClickShopLog()
                adapter?.setLogEnabled(isVisibleToUser)
            }
        } else {
            adapter?.setLogEnabled(false)
        }
    }

    /**
     * Besides the base behaviour, it jumps the list back to the first row.
     */
    override fun notifyActivity() {
        super.notifyActivity()
        if (recyclerView != null) recyclerView!!.scrollToPosition(0)
    }

    companion object {
        /**
         * Packs the arguments that onCreate reads back; subCategory becomes the category selected
         * at start.
         */
        fun newInstance(
            position: Int,
            title: String?,
            subHeader: String?,
            subCategory: String?
        ): Fragment {
            val fragment: Fragment = SpecialThemeFragment()
            val args = Bundle()
            args.putInt("position", position)
            args.putString("oneDepth", title)
            args.putString("twoDepth", subHeader)
            args.putString("selectCategory", subCategory)
            fragment.setArguments(args)
            return fragment
        }
    }
}
