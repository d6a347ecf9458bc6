/*
 * Shows a paged ranking of shops for one gender code, loaded from the style shop ranking API into
 * a ListLoadMoreAdapter. onCreate builds the views, reads the gender from the intent and requests
 * the first page. Pull-to-refresh, tag changes and the adapter's onEmpty callback all call
 * requestShops. A start of 0 clears the list and rebuilds the header rows, while other starts
 * append. The fields pageIndex, hasMore, isPageLoading and request carry paging state between a
 * request and its response callbacks, and only one request is held at a time because each new one
 * cancels the last.
 */
package com.calsaren.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.adapter.ListLoadMoreAdapter
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.StyleShopRankingGender
import com.calsaren.bean.StyleShopRankingVo
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.TextEventListener
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.ClickTracker
import com.calsaren.network.NetworkRequest
import com.calsaren.network.RequestManager2
import com.calsaren.util.GsonUtil
import com.calsaren.view.CoochaProgressView
import com.calsaren.view.CoochaSwipeRefreshLayout
import org.json.JSONObject

class StyleShopRankingActivity : ActionBarSubActivity() {
    private var swipeLayout: CoochaSwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var progressView: CoochaProgressView? = null
    private var topButton: ImageButton? = null
    private var layoutManager: LinearLayoutManager? = null
    private var gender: String? = null
    /**
     * Start index for the next page: fillHeader resets it to 0 and each 200 response adds
     * pageSize, so it is 30 after the first page.
     */
    private var pageIndex = 0
    // true once a page came back shorter than pageSize, so nothing more is loaded
    private var hasMore = false
    /**
     * Set by showLoading and cleared by hideLoading; while true, requests with a non-zero start
     * are dropped.
     */
    private var isPageLoading = false
    /**
     * The pending request; it is cancelled before a new one is sent and cleared when a response or
     * an error arrives.
     */
    private var request: NetworkRequest? = null
    private val pageSize = 30

    private val textEventListener = object : TextEventListener {
        override fun onTitleChanged(sid: String) {
            val clickData = ClickShopData("111006", "111006")
            clickData.sid = sid
            // The current gender goes out as s_cid, so the click follows any gender the server has
            // returned.
            clickData.s_cid = gender
            ClickTracker.sendShopClick(this@StyleShopRankingActivity, clickData)
        }

        override fun onSubtitleChanged(shopId: String) {
            val intent = Intent(this@StyleShopRankingActivity, NewStyleShopDetailActivity::class.java).apply {
                putExtra("key_shop_id", shopId)
            }
            startActivity(intent)
        }

        override fun onTagChanged(tag: String) {
            // The tag is sent as the gender code with start 0, which replaces the whole list; the
            // response then sets gender from the server's value.
            requestShops(0, tag, false)
        }

        override fun onEmpty() {
            // Loads from pageIndex only while hasMore is false, which is the case after a full
            // page of 30.
            if (!hasMore) {
                requestShops(pageIndex, gender, false)
            }
        }
    }

    private fun createAdapter(): RecyclerView.Adapter<*> {
        return ListLoadMoreAdapter(this, textEventListener)
    }

    private fun loadGenderFromIntent() {
        if (intent.extras != null) {
            // Falls back to "1" when the key is missing; with no extras at all, gender stays null
            // and the request sends an empty gender.
            gender = intent.extras!!.getString("SELECTED_GENDER", "1")
        }
    }

    private fun initViews() {
        swipeLayout = findViewById(R.id.swipe_container)
        swipeLayout!!.setColorSchemeResources(R.color.ptr_3)
        // Refresh passes true, so showLoading leaves the progress view hidden while the swipe
        // spinner is showing.
        swipeLayout!!.setOnRefreshListener { requestShops(0, gender, true) }
        progressView = findViewById(R.id.progress_loading)
        recyclerView = findViewById(R.id.rv_style_shop_ranking)
        layoutManager = LinearLayoutManager(this)
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.adapter = createAdapter()
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateTopButton()
            }
        })
        topButton = findViewById(R.id.btn_move_top)
        topButton!!.setOnClickListener {
            ClickTracker.sendClick(this@StyleShopRankingActivity, "118001")
            // The button hides at once, and updateTopButton shows it again after the list scrolls
            // down.
            topButton!!.visibility = View.GONE
            scrollToTop()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_style_shop_ranking)
        initViews()
        loadGenderFromIntent()
        requestShops(0, gender, false)
    }

    private fun scrollToTop() {
        recyclerView?.scrollToPosition(0)
    }

    private fun hideLoading() {
        isPageLoading = false
        progressView!!.visibility = View.GONE
        // Clears both the progress view and the swipe spinner, whichever one was shown.
        swipeLayout!!.isRefreshing = false
    }

    private fun showLoading(b: Boolean) {
        isPageLoading = true
        if (!b) {
            progressView!!.visibility = View.VISIBLE
        }
    }

    private fun requestShops(start: Int, genderCode: String?, b: Boolean) {
        // Requests with start 0 (first load, refresh, tag change) always go through, but a later
        // page is skipped while another load is pending.
        if (start != 0 && isPageLoading) return
        val params = HashMap<String, String>()
        params["page_size"] = pageSize.toString()
        params["page_start_idx"] = start.toString()
        params["gender"] = genderCode ?: ""
        showLoading(b)
        val response: ApiResponse = object : ApiResponse() {
            override fun onSuccess(any: Any?) {
                // The success payload is cast straight to JSONObject.
                parseResponse(any as JSONObject)
            }

            override fun onError(volleyError: VolleyError) {
                // Once the activity is finishing, the views and loading state are left as they
                // are.
                if (isFinishing) return
                hideLoading()
                request = null
            }

            private fun parseResponse(jsonObject: JSONObject) {
                if (isFinishing) return
                val styleShopRankingVo = GsonUtil
                    .fromJson(jsonObject.toString(), StyleShopRankingVo::class.java) as StyleShopRankingVo
                if ("200" == styleShopRankingVo.code) {
                    // The server's gender replaces the local one, so later pages and click
                    // tracking use it.
                    gender = styleShopRankingVo.gender
                    val rvAdapter = recyclerView!!.adapter as ListLoadMoreAdapter
                    var dataCount = 0
                    if (start == 0) {
                        fillHeader(styleShopRankingVo, rvAdapter)
                    }
                    val termList = styleShopRankingVo.shop_list
                    if (termList != null && termList.size > 0) {
                        rvAdapter.addItems(termList as ArrayList<RecyclerItem>, false)
                    }
                    if (termList != null) {
                        dataCount = termList.size
                    }
                    // Example: 30 items gives false, so onEmpty may load the next page; 12 items
                    // gives true, and paging stops.
                    hasMore = isFullPage(dataCount)
                    // Advances by a full pageSize however many items came back.
                    pageIndex += pageSize
                    rvAdapter.notifyDataSetChanged()
                }
                // Runs for non-200 codes too, so the spinner clears and isPageLoading no longer blocks
                // later pages.
                hideLoading()
                request = null
            }

            private fun fillHeader(
                vo: StyleShopRankingVo,
                rvAdapter: ListLoadMoreAdapter
            ) {
                // A first page resets the paging state and empties the adapter before the header
                // rows go in.
                pageIndex = 0
                hasMore = false
                rvAdapter.clear()
                // The gender row is added only when swich_yn is "Y".
                if ("Y" == vo.swich_yn) {
                    val gender = createGender(vo.gender)
                    rvAdapter.addItem(gender as RecyclerItem)
                }
                if (vo.new_shop_add != null) {
                    val term = vo.new_shop_add as RecyclerItem
                    rvAdapter.addItem(term)
                }
            }

            private fun createGender(genderNm: String?): StyleShopRankingGender? {
                val gender = StyleShopRankingGender()
                gender.gender = genderNm
                return gender
            }

            private fun isFullPage(dataCount: Int): Boolean {
                return dataCount < pageSize
            }
        }
        // Cancelling first is what lets a start 0 request replace a page load that is still
        // pending.
        if (request != null) {
            request!!.cancel()
            request = null
        }
        request = RequestManager2.request(ApiUrls.getStyleShopRankingUrl(), params, response, this)
    }

    private fun updateTopButton() {
        if (isFinishing) return
        // Shows the button only when the setting is on, the list has children and the first
        // visible item is past position 0.
        val visibility: Int = if (GlobalSettings.isTopButtonEnabled() && recyclerView != null
            && recyclerView!!.childCount > 0
            && layoutManager!!.findFirstVisibleItemPosition() > 0
        ) View.VISIBLE else View.GONE
        // The visibility is written only when it changes.
        if (topButton!!.visibility != visibility) {
            topButton!!.visibility = visibility
        }
    }
}
