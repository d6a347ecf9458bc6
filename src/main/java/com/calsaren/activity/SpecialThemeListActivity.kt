/*
 * Shows a vertical list of special themes that a network API returns in pages of 20, with an
 * optional tab strip above it for switching the parent theme. onCreate builds the views and reads
 * the theme id from the intent, then loadThemeList sends the request. Its response handler either
 * rebuilds the list from the first page, choosing the selected tab and binding the strip, or
 * appends later pages. The fields specialThemeMid, pageStartIdx, themeLoading and request carry
 * the state between requests. The public methods reloadCurrentPage, selectTheme and
 * openThemeDetail reuse that state.
 */
package com.calsaren.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.adapter.SpecialThemeListAdapter
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.SwipeThemeDealListVo
import com.calsaren.bean.SwipeThemeListVo
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.ClickTracker
import com.calsaren.network.NetworkRequest
import com.calsaren.network.RequestManager2
import com.calsaren.util.CouponUtils
import com.calsaren.util.GsonUtil
import com.calsaren.view.CoochaProgressView
import com.calsaren.view.SpecialThemeTopTabView
import org.json.JSONObject
import java.util.HashMap

class SpecialThemeListActivity : ActionBarSubActivity() {

    private var moveTopButton: ImageView? = null
    private var progressView: CoochaProgressView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: SpecialThemeListAdapter? = null

    /**
     * Currently selected theme id, never left null after loadFromIntent. It is sent as the "mid"
     * parameter, and selectDefaultMid may replace it after each first-page response.
     */
    private var specialThemeMid: String? = ""
    /**
     * Set by showLoading and cleared by hideLoading. selectTheme checks it, and loadThemeList
     * checks it for reloads that don't start at offset 0.
     */
    private var themeLoading = false
    /**
     * Offset used by reloadCurrentPage. It is reset to 0 whenever a first page is requested and
     * moves forward by 20 only when a response holds at least 20 items, so a first page of 20
     * makes it 20 and a page of 12 leaves it unchanged.
     */
    private var pageStartIdx = 0
    /**
     * The request in flight, kept so that the next load can cancel it. Both response callbacks
     * clear it.
     */
    private var request: NetworkRequest? = null
    private var topTabView: SpecialThemeTopTabView? = null

    /**
     * Runs on every scroll so the move-to-top button follows the first visible row.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            updateMoveTopVisibility()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_special_theme_list)
        setTitleRes(R.string.title_special_theme_list)
        initViews()
        loadFromIntent()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (recyclerView != null) {
            recyclerView!!.removeOnScrollListener(scrollListener)
        }
        recyclerView = null
        adapter = null
        layoutManager = null
        topTabView = null
    }

    private fun initViews() {
        moveTopButton = findViewById(R.id.btn_move_top)
        moveTopButton!!.setOnClickListener(this)

        progressView = findViewById(R.id.progress_loading)

        swipeRefreshLayout = findViewById(R.id.swipe_container)
        swipeRefreshLayout!!.setColorSchemeResources(R.color.ptr_3)
        // Pull-to-refresh reloads from offset 0 with indicator true, so the centred progress view
        // stays hidden while the swipe spinner shows.
        swipeRefreshLayout!!.setOnRefreshListener { loadThemeList(0, specialThemeMid, isMore = false, indicator = true) }

        recyclerView = findViewById(R.id.rv_special_theme)
        recyclerView!!.itemAnimator = null
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.addOnScrollListener(scrollListener)
        adapter = SpecialThemeListAdapter(this)
        recyclerView!!.adapter = adapter
        topTabView = findViewById(R.id.view_theme_tab)
        // The tab strip loads its images through the adapter's image loader.
        topTabView!!.setImageLoader(adapter!!.imageLoader)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_move_top -> if (recyclerView != null) {
                ClickTracker.sendClick(context!!, "118001")
                recyclerView!!.scrollToPosition(0)
            }
            else -> super.onClick(v)
        }
    }

    /**
     * A missing intent or extra leaves the id as "", so the first request sends an empty mid. The
     * call passes isMore as true, which skips the loading guard in loadThemeList.
     */
    private fun loadFromIntent() {
        if (this.intent != null) {
            specialThemeMid = this.intent.getStringExtra("key_special_theme_mid")
        }
        if (specialThemeMid == null) {
            specialThemeMid = ""
        }
        loadThemeList(0, specialThemeMid, true, false)
    }

    /**
     * Keeps the current id if a tab with a non-empty mid matches it; otherwise takes the first
     * tab's mid. For example, with id "" and tabs with mids "5" and "9", the id becomes "5". A
     * null or empty list sets it to "".
     */
    private fun selectDefaultMid(tabList: ArrayList<SwipeThemeDealListVo.SwipeThemeTab>?) {
        if (tabList != null && tabList.isNotEmpty()) {
            val hasPreviousSelection = tabList.any { tab ->
                val mid = tab.mid
                !TextUtils.isEmpty(mid) && mid == specialThemeMid
            }
            if (!hasPreviousSelection) {
                specialThemeMid = tabList[0].mid
            }
            return
        }
        specialThemeMid = ""
    }

    /**
     * The strip appears only for more than four tabs, and it adds 7dp of top padding to the list.
     * Otherwise the strip is hidden and the top padding goes back to 0. The list's other paddings
     * are kept as they were.
     */
    private fun bindTopTab(selectMid: String?, tabList: ArrayList<SwipeThemeDealListVo.SwipeThemeTab>?) {
        val topTab = topTabView ?: return
        val rv = recyclerView ?: return

        val left = rv.paddingLeft
        val right = rv.paddingRight
        val bottom = rv.paddingBottom
        val top: Int
        if (tabList != null && tabList.size > 4) {
            topTab.visibility = View.VISIBLE
            topTab.setData(tabList)
            topTab.setSelectTabMenu(selectMid)
            top = CouponUtils.dpToPxFloat(this, 7f)
        } else {
            topTab.visibility = View.GONE
            top = 0
        }
        rv.setPadding(left, top, right, bottom)
    }

    /**
     * Requests from pageStartIdx, which is non-zero after a full page. While a load is running,
     * such a call returns at once because of the guard in loadThemeList.
     */
    fun reloadCurrentPage() {
        loadThemeList(pageStartIdx, specialThemeMid, isMore = false, indicator = false)
    }

    private fun showLoading(indicator: Boolean) {
        themeLoading = true
        // With indicator true the swipe spinner is already visible, so the progress view is not
        // shown as well.
        if (!indicator) {
            progressView!!.visibility = View.VISIBLE
        }
    }

    private fun hideLoading() {
        themeLoading = false
        progressView!!.visibility = View.GONE
        swipeRefreshLayout!!.isRefreshing = false
    }

    private fun loadThemeList(startIdx: Int, mid: String?, isMore: Boolean, indicator: Boolean) {
        // The only early return. It applies when isMore is false, startIdx is not 0 and a load is
        // running, so loads from offset 0 always go ahead and replace the earlier request.
        if (!isMore && startIdx != 0 && themeLoading) return
        val response: ApiResponse = object : ApiResponse() {
            override fun onSuccess(response: Any?) {
                handleResponse(response as JSONObject)
            }

            override fun onError(error: VolleyError) {
                // Once the activity is finishing, the callbacks stop touching views.
                if (isFinishing) return
                hideLoading()
                request = null
            }

            private fun handleResponse(response: JSONObject) {
                if (isFinishing) return

                val res = response.toString()
                val vo = GsonUtil.fromJson(res, SwipeThemeListVo::class.java)
                if (vo != null && "200" == vo.code) {
                    val itemCount = vo.swipe_theme_list?.size ?: 0
                    if (itemCount < "20".toInt()) {
                        adapter!!.setHasMoreData(true)
                    } else {
                        adapter!!.setHasMoreData(false)
                        pageStartIdx += "20".toInt()
                    }
                    // A first page replaces everything: pick the id, pass it to the adapter, bind
                    // the strip, rebuild the rows and scroll to the top. Later pages are appended.
                    if (startIdx == 0) {
                        selectDefaultMid(vo.swipe_theme_tab_list)
                        adapter!!.setSelectCid(specialThemeMid)
                        bindTopTab(specialThemeMid, vo.swipe_theme_tab_list)
                        adapter!!.rebuildList(vo.swipe_theme_list)
                        if (startIdx == 0 && recyclerView != null) {
                            recyclerView!!.scrollToPosition(0)
                        }
                    } else {
                        adapter!!.appendHeaders(vo.swipe_theme_list)
                    }
                }
                // Runs whether or not the code was "200", so a response that doesn't parse still
                // ends the loading state.
                hideLoading()
                request = null
            }
        }

        val params: MutableMap<String, String> = HashMap()
        params["page_size"] = "20"
        params["page_start_idx"] = startIdx.toString()
        params["mid"] = mid ?: ""
        params["mdate_hhmiss"] = CouponUtils.getTimestampString()

        // Resets the offset before sending, so the response handler adds to 0 for a fresh list.
        if (startIdx == 0) {
            pageStartIdx = startIdx
        }

        showLoading(indicator)
        // Cancels any earlier request still in flight, then stores the new one.
        request?.cancel()
        request = null
        request = RequestManager2.send(ApiUrls.specialThemeListUrl(), params, response, this)
    }

    /**
     * Ignored while a load is running. Otherwise it reloads from offset 0 with the new id, and
     * selectDefaultMid then checks that id against the returned tabs.
     */
    fun selectTheme(mid: String?, position: Int) {
        if (themeLoading) return
        specialThemeMid = mid
        loadThemeList(0, specialThemeMid, isMore = false, indicator = false)
    }

    fun openThemeDetail(mid: String, mname: String?, position: Int) {
        if (isFinishing) return
        // s_cid joins the parent and child ids with "_", so parent "10" and child "25" give
        // "10_25".
        val clickData = ClickShopData("104048", "104048").apply {
            cur_rank = position.toString()
            s_cid = "$specialThemeMid${"_"}$mid"
        }
        ClickTracker.sendClickData(this, clickData)
        // Passes the current parent id, the tapped theme's mid and its name to the detail screen.
        val intent = Intent(this, SpecialThemeDetailActivity::class.java).apply {
            putExtra("key_special_theme_pmid", specialThemeMid)
            putExtra("key_special_theme_mid", mid)
            putExtra("key_special_theme_mname", mname)
        }
        startActivity(intent)
    }

    /**
     * Shows the button only when the global setting allows it and the first visible position is
     * above 0. Every other case hides it.
     */
    private fun updateMoveTopVisibility() {
        if (moveTopButton == null || recyclerView == null) return
        if (isFinishing) return
        if (GlobalSettings.isTopButtonEnabled()) {
            // The cast holds because initViews installs a LinearLayoutManager.
            val lm = recyclerView!!.layoutManager as LinearLayoutManager
            if (lm.findFirstVisibleItemPosition() > 0) {
                moveTopButton!!.visibility = View.VISIBLE
                return
            }
        }
        moveTopButton!!.visibility = View.GONE
    }
}
