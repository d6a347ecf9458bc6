/*
 * Shows a paged list of deals from the outlet-more endpoint, narrowed by a category or keyword
 * taken from the launching intent. onCreate registers the sort-picker launcher, builds the views
 * and then reads the extras, which triggers the first load. Every load goes through
 * loadOutletPage, which shares pageStart, loading and request across calls and keeps at most one
 * request referenced at a time. A page-0 response replaces the title, sort options and deals,
 * while later pages only append deals. Swipe-to-refresh reloads silently, and a chosen sort
 * reloads from page 0.
 */
package com.calsaren.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.adapter.DealListAdapter
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.bean.OutletMoreVo
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.NetworkRequest
import com.calsaren.network.RequestManager2
import com.calsaren.util.GsonUtil
import com.calsaren.util.ImageLoader2
import com.calsaren.view.CoochaProgressView
import org.json.JSONObject

class OutletMoreActivity : ActionBarSubActivity() {
    private var outletRecycler: RecyclerView? = null
    private var topButton: ImageView? = null
    private var swipeRefresh: SwipeRefreshLayout? = null
    private var loadingView: CoochaProgressView? = null

    private var adapter: DealListAdapter? = null

    private var pageStart = 0
    var category: String? = null
        private set
    var keyword: String? = null
        private set

    private var loading = false
    private var request: NetworkRequest? = null
    private var filterLauncher: ActivityResultLauncher<Intent>? = null

    private fun readOutletExtras() {
        // Only one extra is read: if both keys are present, category wins and keyword stays null.
        intent?.extras?.let { bundle ->
            if (bundle.containsKey(KEY_CATEGORY)) {
                category = intent.getStringExtra(KEY_CATEGORY)
            } else if (bundle.containsKey(KEY_KEYWORD)) {
                keyword = intent.getStringExtra(KEY_KEYWORD)
            }
        }
        loadOutletPage(0, false)
    }

    fun isCalledFromSearchResult(): Boolean {
        // Is false when requestActivity is null or empty; otherwise it compares against the search
        // result screen's fully qualified class name.
        return if (!requestActivity.isNullOrEmpty()) "com.calsaren.activity.SearchResultActivity" == requestActivity else false
    }

    private fun initViews() {
        setTitleText("샘플스토어")

        loadingView = findViewById(R.id.progress_loading)
        topButton = findViewById<ImageView>(R.id.iv_top).apply {
            setOnClickListener(this@OutletMoreActivity)
        }


        swipeRefresh = findViewById<SwipeRefreshLayout>(R.id.swipe_container).apply {
            setColorSchemeResources(R.color.ptr_3)
            setOnRefreshListener {
                loadOutletPage(0, true)
            }
        }

        outletRecycler = findViewById<RecyclerView>(R.id.recycler_outlet).apply {
            layoutManager = LinearLayoutManager(this@OutletMoreActivity, LinearLayoutManager.VERTICAL, false)
            addOnScrollListener(object: RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (outletRecycler != null) {
                        // This is the adapter position of the first attached child, so the top
                        // button appears once row 0 has scrolled off.
                        val pos: Int = with(outletRecycler!!) { getChildAdapterPosition(getChildAt(0)) }
                        topButton!!.visibility = if (pos > 0) View.VISIBLE else View.GONE
                    }
                }
            })
        }

        adapter = DealListAdapter(this@OutletMoreActivity, ImageLoader2(this@OutletMoreActivity))
        outletRecycler!!.adapter = adapter
    }

    fun loadNextPage() {
        // pageStart already holds the index of the next page, because each non-empty response
        // advances it.
        loadOutletPage(pageStart, false)
    }

    private fun stopLoading() {
        loading = false
        loadingView!!.visibility = View.GONE
        swipeRefresh!!.isRefreshing = false
    }

    /**
     * A silent load skips the progress view because the swipe layout shows its own spinner;
     * stopLoading clears both.
     */
    private fun showLoading(silent: Boolean) {
        loading = true
        if (!silent) loadingView!!.visibility = View.VISIBLE
    }

    private fun loadOutletPage(start: Int, silent: Boolean) {

        // Page-0 loads always go ahead and replace any pending request. Later pages are dropped
        // while a load is running, so repeated scroll triggers can't stack requests for the same
        // page.
        if (start != 0 && loading) return

        val listener = object: ApiResponse() {
            override fun onResponse(response: JSONObject) {
                if (isFinishing) return
                GsonUtil.fromJson(response, OutletMoreVo::class.java)?.let { vo ->
                    if ("200" == vo.code) {
                        val dealList = vo.deal_list
                        val size = dealList?.size ?: 0

                        // With 30 rows returned, pageStart goes from 0 to 30, and the next page
                        // asks for page_start_idx 30. An empty page leaves it unchanged.
                        if (size > 0) pageStart += PAGE_SIZE.toInt()
                        // A short page ends paging. For example, 12 rows gives 12 < 30, so
                        // endReached is true, and 0 rows does the same.
                        adapter!!.endReached = size < PAGE_SIZE.toInt()

                        if (start == 0) {
                            if (!TextUtils.isEmpty(vo.title)) {
                                setTitleText(vo.title!!)
                            }
                            adapter!!.sortType = vo.deal_list_title
                            adapter!!.listTitle = vo.deal_cnt
                            // The adapter's dealList is filled with the sort options
                            // (filter_list), not the deals. Unless a sort is already chosen, the
                            // first option's fd_code becomes listSubtitle, which is sent as
                            // s_default_order on later requests.
                            adapter!!.dealList = vo.filter_list as ArrayList<Any>?
                            if(TextUtils.isEmpty(adapter!!.listSubtitle)) {
                                adapter!!.dealList?.let {
                                    if (it.size > 0) {
                                        adapter!!.listSubtitle = (adapter!!.dealList!![0] as OutletMoreVo.OutletMoreFilter).fd_code
                                        adapter!!.listId = (adapter!!.dealList!![0] as OutletMoreVo.OutletMoreFilter).fd_name
                                    }
                                }
                            }
                            adapter!!.keyword = keyword
                            adapter!!.replaceDeals(vo.deal_list)
                        } else {
                            adapter!!.appendDeals(vo.deal_list)
                        }
                    }
                }
                // This runs even when parsing fails or the code isn't "200", so the loading flag
                // is always cleared after a response.
                stopLoading()
                request = null
            }
            override fun onErrorResponse(error: VolleyError) {
                if (isFinishing) return
                stopLoading()
                request = null
            }
        }


        val params = HashMap<String, String>().apply {
            // Empty or null keyword and category are left out of the query entirely rather than
            // sent as blank values.
            if (!TextUtils.isEmpty(keyword)) put("kwdid", keyword ?: "")
            if (!TextUtils.isEmpty(category)) put("s_cid", category ?: "")
            if (!TextUtils.isEmpty(adapter!!.listSubtitle)) put("s_default_order", adapter!!.listSubtitle ?: "")
            put("page_size", PAGE_SIZE)
            put("page_start_idx", start.toString())
        }


        // pageStart is reset before sending, so the response's increment counts from 0.
        if (start == 0) pageStart = 0

        showLoading(silent)
        // Any earlier request is cancelled and dropped, so the new one is the only one request
        // refers to.
        request?.let {
            it.cancel()
            request = null
        }
        request = RequestManager2.sendRequest(ApiUrls.outletMoreUrl(), params, listener, this@OutletMoreActivity)
    }

    fun openFilterSort() {
        val intent = Intent(this@OutletMoreActivity, OutletFilterSortActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // The picker gets the current sort options and the selected code, and its result comes
            // back through filterLauncher in onCreate.
            putExtra(OutletFilterSortActivity.filterListKey, adapter!!.dealList)
            putExtra(OutletFilterSortActivity.selectedFdCodeKey, adapter!!.listSubtitle)
        }
        launchWithTrackingExtras(intent, filterLauncher)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_top -> outletRecycler!!.scrollToPosition(0)
            else -> super.onClick(v)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_outlet_more)
        // The sort picker's choice becomes the list's order and reloads from page 0.
        filterLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val data = result.data
            if (result.resultCode == RESULT_OK && data != null) {
                adapter!!.listSubtitle = data.getStringExtra("filter_code")
                adapter!!.listId = data.getStringExtra("filter_name")
                loadOutletPage(0, false)
            }
        }
        // Views and the adapter must exist before readOutletExtras, because its load touches
        // adapter, loadingView and swipeRefresh.
        initViews()
        readOutletExtras()
    }

    override fun onResume() {
        super.onResume()
        // The list is redrawn on every return to the screen, without reloading data.
        adapter?.notifyDataSetChanged()
    }




    companion object {
        private const val KEY_CATEGORY = "category"
        private const val KEY_KEYWORD = "keyword"
        /**
         * Kept as a string because it is sent as a request parameter, and converted with toInt
         * wherever rows are counted.
         */
        private const val PAGE_SIZE = "30"
    }
}
