/*
 * Shows one theme's deals as a paged, pull-to-refresh list. The theme comes from Intent extras,
 * and the data is loaded from the theme-detail API. onCreate builds the views first, then reads
 * the extras, which starts the first load. readThemeExtras needs the adapter, and loadDeals needs
 * the progress view. Each loadDeals call cancels any running request, sends a new one, and sets
 * the loading flag. Its listener fills or appends to the adapter, moves startIndex forward, and
 * clears the flag and request.
 */
package com.calsaren.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.adapter.SpecialThemeDetailAdapter
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.bean.SwipeThemeDetailVo
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.ClickTracker
import com.calsaren.network.NetworkRequest
import com.calsaren.network.RequestManager2
import com.calsaren.util.CouponUtils
import com.calsaren.util.GsonUtil
import com.calsaren.util.ToastUtil
import com.calsaren.view.CoochaProgressView
import org.json.JSONObject

class SpecialThemeDetailActivity : ActionBarSubActivity() {
    private var moveTopButton: ImageView? = null
    private var progressView: CoochaProgressView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: SpecialThemeDetailAdapter? = null
    private var themePmid: String? = null
    private var themeMid: String? = null
    private var themeName: String? = null
    /**
     * Offset of the next page to request. A load at index 0 resets it to 0, and it moves forward
     * by pageSize only when a full page arrives. For example, 10 items on the first load make it
     * 10; a later page of 4 leaves it at 10.
     */
    private var startIndex: Int = 0
    /**
     * Sent as the page_size parameter; parsed to an Int when compared with the returned list size.
     */
    private val pageSize: String = "10"
    /**
     * The request currently in flight. It is cancelled before a new one starts and cleared once a
     * response or error is handled.
     */
    private var request: NetworkRequest? = null
    private var fromSearch: Boolean = false
    private var keyword: String? = null

    /**
     * Reads the theme ids, the title and the search keyword, and passes the deal mode and keyword
     * to the adapter before the first page is requested.
     */
    private fun readThemeExtras() {
        if (intent != null) {
            themePmid = intent.getStringExtra("key_special_theme_pmid")
            themeMid = intent.getStringExtra("key_special_theme_mid")
            themeName = intent.getStringExtra("key_special_theme_mname")
            keyword = intent.getStringExtra("keyword")
            val requestActivity = intent
                .getStringExtra("key_request_activity")
            // True only when the caller passed exactly the class name of SearchResultActivity.
            fromSearch = !TextUtils.isEmpty(requestActivity) && requestActivity == SearchResultActivity::class.java.getName()
            if (adapter != null) {
                adapter!!.setDealMode(fromSearch)
                adapter!!.keyword = keyword ?: ""
            }
        }
        // Without a mid, no request can be made, so the screen shows an error and closes; the
        // return stops the first load.
        if (TextUtils.isEmpty(themeMid)) {
            ToastUtil.showGlobalMessage(getString(R.string.toast_theme_detaill_error))
            finish()
            return
        }

        // pmid is not a request parameter; it is only handed to the adapter as the selected cid
        // once the first page arrives.
        if (TextUtils.isEmpty(themePmid)) {
            themePmid = ""
        }
        if (!TextUtils.isEmpty(themeName)) {
            setTitleText(themeName!!)
        }
        // The first load passes visible=true and refresh=false. The progress view shows, the title
        // may be replaced from the response, and the list scrolls to the top.
        loadDeals(0, themePmid, themeMid, true, false)
    }

    private fun initViews() {
        moveTopButton = findViewById<View>(R.id.btn_move_top) as ImageView
        moveTopButton!!.setOnClickListener(this)
        progressView = findViewById(R.id.progress_loading)
        swipeRefreshLayout = findViewById(R.id.swipe_container)
        swipeRefreshLayout!!.setColorSchemeResources(R.color.ptr_3)
        // A pull-to-refresh reloads from offset 0 with refresh=true. The full-screen progress view
        // stays hidden behind the swipe spinner, and the title is left alone.
        swipeRefreshLayout!!.setOnRefreshListener { loadDeals(0, themePmid, themeMid, false, true) }
        recyclerView = findViewById(R.id.rv_special_theme) as RecyclerView
        recyclerView!!.setItemAnimator(null)
        val left = recyclerView!!.paddingLeft
        val top = recyclerView!!.paddingTop
        val right = recyclerView!!.paddingRight
        // Only the bottom padding changes, to 18dp converted to pixels. The other three sides keep
        // their layout values.
        val bottom = CouponUtils.dpToPxFloat(this, 18f)
        recyclerView!!.setPadding(left, top, right, bottom)
        layoutManager = LinearLayoutManager(this,
                RecyclerView.VERTICAL,
                false)
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.addOnScrollListener(scrollListener)
        adapter = SpecialThemeDetailAdapter(this)
        recyclerView!!.adapter = adapter
    }

    /**
     * Requests the page at startIndex. When it is not offset 0, it is dropped while another load
     * is still running.
     */
    fun loadNextPage() {
        loadDeals(startIndex, themePmid, themeMid, false, false)
    }

    private fun loadDeals(index: Int,
                          pmid: String?,
                          mid: String?,
                          visible: Boolean,
                          refresh: Boolean) {
        // paging requests are skipped while another request is still running
        if (!visible && index != 0 && isLoading) {
            // First-page and visible loads never stop here; they cancel the running request
            // further down instead.
            return
        }
        var listener: ApiResponse = object : ApiResponse() {
            override fun onResponse(o: Any) {
                val response = o as JSONObject
                parseThemeDetail(response)
            }

            // An error clears the loading state but leaves startIndex and the list untouched, so
            // the next page request asks for the same offset again.
            override fun onErrorResponse(error: VolleyError) {
                if (isFinishing()) {
                    return
                }
                hideLoading()

                request = null
            }

            private fun parseThemeDetail(response: JSONObject) {
                if (isFinishing()) {
                    return
                }

                val vo = GsonUtil.fromJson(response.toString(), SwipeThemeDetailVo::class.java)
                if (vo != null) {
                    if ("200" == vo.code) {
                        val dataList = if (vo.swipe_theme_info != null) vo.swipe_theme_info!!.rank_deal_list else null
                        val size = dataList?.size ?: 0
                        // A null list counts as size 0. A short page turns the tab on and does not
                        // advance startIndex; a full page of 10 advances it by 10.
                        if (size < Integer.parseInt(pageSize)) {
                            adapter!!.setTabEnabled(true)
                        } else {
                            adapter!!.setTabEnabled(false)
                            startIndex += Integer.parseInt(pageSize)
                        }

                        // Offset 0 replaces the whole list and header data; any other offset only
                        // appends deals.
                        if (index == 0) {
                            val info = vo.swipe_theme_info
                            // The title from the response is applied only on visible loads, so a
                            // refresh or next-page load never retitles the screen.
                            if (visible && info != null) {
                                val themeInfo = info.theme_info
                                if (themeInfo != null) {
                                    if (!TextUtils.isEmpty(themeInfo.mname)) {
                                        setTitleText(themeInfo.mname!!)
                                    }
                                }
                            }
                            if (info != null) {
                                adapter!!.setSwipeTheme(info.theme_info)
                                adapter!!.setRankDealList(info.rank_deal_list)
                            }
                            adapter!!.setSwipeTabList(vo.swipe_theme_tab_list)
                            adapter!!.setSelectCid(themePmid)
                            adapter!!.setLogMid(themeMid)
                            adapter!!.rebuild()
                            if (visible && recyclerView != null) {
                                recyclerView!!.scrollToPosition(0)
                            }
                        } else {
                            if (vo.swipe_theme_info != null) {
                                adapter!!.appendRankList(vo.swipe_theme_info!!.rank_deal_list)
                            }
                        }
                    } else {
                        // Any code other than "200" shows the server message, or a default
                        // message, and closes the screen.
                        if (!TextUtils.isEmpty(vo.msg)) {
                            ToastUtil.showGlobalMessage(vo.msg!!)
                        } else {
                            ToastUtil.showGlobalMessage(
                                getString(R.string.toast_theme_detaill_error))
                        }
                        finish()
                    }
                }

                // Reached even when parsing yields null, so the loading state is always cleared
                // once the response arrives.
                hideLoading()
                request = null
            }
        }

        val params = HashMap<String, String>()
        params["page_size"] = pageSize
        params["page_start_idx"] = index.toString()
        params["mid"] = mid ?: ""
        // A fresh timestamp is sent with every request.
        params["mdate_hhmiss"] = CouponUtils.getTimestampString()

        // Reset before sending, so a refresh restarts paging even if earlier pages had moved the
        // offset forward.
        if (index == 0) {
            startIndex = 0
        }
        // The refresh flag is passed in. The progress view appears only when this is not a swipe
        // refresh.
        showLoading(refresh)

        // Only one request runs at a time. Volley delivers nothing for a cancelled request, so a
        // stale page cannot reach the adapter.
        if (request != null) {
            request!!.cancel()
            request = null
        }
        request = RequestManager2.request(ApiUrls.swipeThemeDetail(),
                params,
                listener,
                this)

    }

    /**
     * Clears the flag checked by loadDeals and hides both indicators; used after both a success
     * and an error.
     */
    private fun hideLoading() {
        isLoading = false
        progressView!!.visibility = View.GONE
        swipeRefreshLayout!!.isRefreshing = false
    }

    private fun showLoading(visible: Boolean) {
        isLoading = true
        if (!visible) {
            progressView!!.visibility = View.VISIBLE
        }
    }

    override fun onClick(view: View) {
        val id = view.id
        when (id) {
            R.id.btn_move_top -> if (recyclerView != null) {
                // Logs the click with its tracking code before jumping to the first item.
                ClickTracker.trackClick(getContext()!!, "118001")
                recyclerView!!.scrollToPosition(0)
            }
            else -> super.onClick(view)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_special_theme_detail)
        initViews()
        // Must run after initViews, because it uses the adapter, and the load it starts uses the
        // progress view.
        readThemeExtras()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (recyclerView != null) {
            // Detaches the scroll listener and drops the view references, so no later callback
            // touches the list.
            recyclerView!!.removeOnScrollListener(scrollListener)
        }
        recyclerView = null
        adapter = null
        layoutManager = null
    }

    override fun onPause() {
        super.onPause()
        if (adapter != null) {
            // Adapter logging stays off while the screen is paused.
            adapter!!.setLogEnabled(false)
        }
    }

    override fun onResume() {
        super.onResume()
        if (adapter != null) {
            // Rebinds every row on return, then turns logging back on.
            adapter!!.notifyDataSetChanged()
        }
        if (adapter != null) {
            adapter!!.setLogEnabled(true)
        }
    }

    /**
     * Opens the swipe list through a custom-scheme deep link, with the given mid as tab_cid, in a
     * new task, and closes this screen.
     */
    fun openSwipeList(mid: String) {
        val url = "coocha://?landing=swipe_list&landing_val=S_102&tab_cid=" + mid
        val viewIntent = Intent("android.intent.action.VIEW",
                Uri.parse(url))
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(viewIntent)
        finish()
    }

    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            updateMoveTopButton()
        }
    }

    /**
     * The button shows only when the global setting allows it and the first visible item is past
     * position 0. An empty list reports -1, so the button stays hidden.
     */
    private fun updateMoveTopButton() {
        if (moveTopButton == null || recyclerView == null || isFinishing) {
            return
        }
        var value = false
        if (GlobalSettings.isMoveTopEnabled()) {
            val layoutManager = recyclerView!!.layoutManager as LinearLayoutManager
            val position = layoutManager.findFirstVisibleItemPosition()
            if (position > 0) {
                value = true
            }
        }
        moveTopButton!!.visibility = if (value) View.VISIBLE else View.GONE
    }

}
