/*
 * Shows a paged list of notices, fetching 30 per request from the notice list endpoint and
 * appending each later page to NoticeAdapter. initViews wires the layout manager and adapter, plus
 * a BaseListener set as the adapter's onLoadMoreListener; its onCancel requests the page at
 * pageStart. The response handler advances pageStart and tells the adapter whether the page came
 * back short. isPageLoading, set by showProgress and cleared by hideProgress, stops a second
 * request from starting while one is running. Opening a notice launches the detail screen through
 * resultLauncher, and a returned refresh_list flag makes the adapter reload its read-notice ids.
 */
package com.calsaren.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.adapter.NoticeAdapter
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.bean.NoticeListVo
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.BaseListener
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.RequestManager2
import com.calsaren.util.GsonUtil
import com.calsaren.view.CoochaProgressView
import org.json.JSONObject

class NoticeActivity : ActionBarSubActivity() {
    /**
     * Created in registerResultLauncher during onCreate; openDetail hands it to
     * launchWithTrackingExtras so the detail screen's result comes back to the callback below.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Recomputes the move-to-top button on every scroll event; onDestroy removes it from the
     * RecyclerView.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            updateMoveTopButton()
        }
    }

    /**
     * INIT is the start index of the first page; loadNotices compares its captured startIndex
     * against it to choose between replacing and appending the list.
     */
    private interface CurrentLoadingMode {
        companion object {
            const val INIT = 0
        }
    }

    private var progressView: CoochaProgressView? = null

    private var moveTopButton: View? = null
    private var recyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var pageListener: BaseListener? = null
    private var adapter: NoticeAdapter? = null

    /**
     * Guards onCancel so repeated load-more triggers during one request do not fetch the same page
     * twice.
     */
    private var isPageLoading = false

    /**
     * Sent as page_start_idx for the next request; it grows by 30 after each non-empty page,
     * giving 0, 30, 60 and so on.
     */
    private var pageStart = 0

    private fun registerResultLauncher() {
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.data != null) {
                val resultData = result.data
                if (resultData!!.getBooleanExtra("refresh_list", false)) {
                    adapter!!.reloadReadNoticeIds()
                }
            }
        }
    }

    private fun initViews() {

        setTitleRes(R.string.notice_title)

        progressView = findViewById(R.id.progress_loading)

        recyclerView = findViewById(R.id.rv_notice_content)
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.addOnScrollListener(scrollListener)
        adapter = NoticeAdapter(this)
        recyclerView!!.adapter = adapter
        // onCancel does nothing while the activity is finishing or a page request is running;
        // onItemChanged has an empty body here.
        pageListener = object : BaseListener {
            public override fun onCancel() {
                if (this@NoticeActivity.isFinishing) return
                if (!isPageLoading) {
                    loadNotices(pageStart)
                }
            }

            override fun onItemChanged(index: Int, count: Int, text: String?) {}
        }
        adapter!!.onLoadMoreListener = pageListener
        // Runs after the adapter is attached, so the first response has an adapter to fill.
        loadFirstPage()
    }

    private fun hideProgress() {
        isPageLoading = false
        progressView!!.visibility = View.GONE
    }

    /**
     * With backgroundProgress true the loading flag is set without showing the spinner; the only
     * call, in loadNotices, passes false.
     */
    private fun showProgress(backgroundProgress: Boolean) {
        isPageLoading = true
        if (!backgroundProgress) {
            progressView!!.visibility = View.VISIBLE
        }
    }

    /**
     * Resetting pageStart to 0 makes the response replace the list instead of appending to it.
     */
    private fun loadFirstPage() {
        pageStart = CurrentLoadingMode.INIT
        loadNotices(pageStart)
    }

    private fun loadNotices(startIndex: Int) {
        val noticeApiResponse: ApiResponse = object : ApiResponse() {
            override fun onSuccess(res: Any?) {
                handleResponse(res as JSONObject)
            }

            override fun onError(ve: VolleyError) {
                if (this@NoticeActivity.isFinishing) return
                hideProgress()
            }

            // Progress is hidden on every reply, but the list changes only when the parsed body
            // has code "200".
            private fun handleResponse(jo: JSONObject) {
                if (this@NoticeActivity.isFinishing) return
                hideProgress()

                val result: NoticeListVo? =
                    GsonUtil.fromJson(jo.toString(), NoticeListVo::class.java)
                if (result != null && "200" == result.code) {
                    // A missing notice_list counts as zero fetched items.
                    val nFetched = if (result.notice_list != null) {
                        result.notice_list!!.size
                    } else {
                        0
                    }

                    // An empty page leaves pageStart unchanged, so the next load-more asks for the
                    // same start index again.
                    if (nFetched > 0) {
                        pageStart += Integer.parseInt("30")
                    }
                    // A full page of 30 sets isLoading to false; a short page, for example 12
                    // items, sets it to true.
                    adapter!!.isLoading = nFetched < Integer.parseInt("30")

                    // startIndex is the value captured when the request was sent, not the current
                    // pageStart, so only a request made from index 0 replaces the data.
                    if (startIndex == CurrentLoadingMode.INIT) {
                        adapter!!.setData(result.notice_list)
                        adapter!!.rebuildList()
                    } else {
                        adapter!!.appendNotices(result.notice_list)
                    }
                }
            }
        }

        val params: MutableMap<String, String> = HashMap()
        // Must match the 30 used in handleResponse, which advances pageStart and judges whether a
        // page is short.
        params["page_size"] = "30"
        params["page_start_idx"] = startIndex.toString()

        // Sets isPageLoading. The success and error callbacks clear it again, unless the activity is
        // finishing.
        showProgress(false)
        RequestManager2.request(ApiUrls.noticeList(), params, noticeApiResponse, this)
    }

    /**
     * NoticeDetailActivity reads the id from the bcid extra and finishes when it is absent.
     */
    fun openDetail(noticeId: String?) {
        logEvent("설정", "공지사항", "게시물 열람")
        val intent = Intent(this, NoticeDetailActivity::class.java)
        intent.putExtra("bcid", noticeId)
        launchWithTrackingExtras(intent, resultLauncher)
    }

    /**
     * Finds the button and binds it to this activity's onClick on first use. It becomes visible
     * only when GlobalSettings enables it, the list has children and the first visible row is past
     * position 0: a top row at position 3 shows it, position 0 hides it. Visibility is written
     * only when it changes.
     */
    private fun updateMoveTopButton() {
        if (moveTopButton == null) {
            moveTopButton = findViewById(R.id.btn_move_top)
            moveTopButton!!.setOnClickListener(this)
        }

        if (moveTopButton == null) {
            return
        }
        var visibility = View.GONE
        if (GlobalSettings.isMoveTopEnabled()) {
            if (recyclerView != null && recyclerView!!.childCount > 0) {
                val firstVisiblePosition = layoutManager!!.findFirstVisibleItemPosition()
                if (firstVisiblePosition > 0) {
                    visibility = View.VISIBLE
                }
            }
        }
        if (moveTopButton!!.visibility != visibility) {
            moveTopButton!!.visibility = visibility
        }
    }

    /**
     * The move-to-top button jumps straight to row 0 without smooth scrolling; any other id goes
     * to the base class handler.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.btn_move_top) {
            if (recyclerView != null) {
                recyclerView!!.scrollToPosition(0)
            }
        } else {
            super.onClick(v)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notice)
        initViews()
        // Registration runs inside onCreate, before the activity starts, as
        // registerForActivityResult requires.
        registerResultLauncher()
    }

    /**
     * Detaches the scroll listener and drops view and adapter references; the network callbacks
     * check isFinishing before they touch these fields.
     */
    override fun onDestroy() {
        if (recyclerView != null) recyclerView!!.removeOnScrollListener(scrollListener)
        recyclerView = null
        adapter = null
        layoutManager = null
        pageListener = null
        super.onDestroy()
    }
}
