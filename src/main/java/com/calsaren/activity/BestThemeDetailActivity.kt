/*
 * Shows a theme's deals in a vertical RecyclerView, fetched 30 at a time from the best-theme
 * detail endpoint, with an optional category tab bar above the list. onCreate must call initViews
 * before readIntentExtras2, because reading the extras writes into the adapter, then sends a click
 * record and loads the first page. Each loadDeals call cancels any request still running and shows
 * the progress view. A response with start 0 rebuilds the adapter and tabs, while later pages are
 * appended. Tab clicks and adapter callbacks change categoryId and reload from 0, and onTouch
 * drags the tab bar by its top margin.
 */
package com.calsaren.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.adapter.BestThemeDetailAdapter
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.bean.BestThemeDetailVo
import com.calsaren.bean.BestThemeDetailVo.CateList
import com.calsaren.bean.ClickShopData
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.BaseListener
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.ClickTracker
import com.calsaren.network.NetworkRequest
import com.calsaren.network.RequestManager2
import com.calsaren.util.GsonUtil
import com.calsaren.view.CoochaProgressView
import com.calsaren.view.CoochaSlidingTabLayout
import org.json.JSONObject

class BestThemeDetailActivity : ActionBarSubActivity(), OnTouchListener {
    private var recyclerView: RecyclerView? = null
    private var adapter: BestThemeDetailAdapter? = null
    private var progressView: CoochaProgressView? = null
    private var topButton: View? = null
    /**
     * Set only from the "tid" extra and readable from outside through the public getter; sent as
     * the "id" request parameter, or as an empty string when absent.
     */
    var themeId: String? = null
        private set
    private var categoryId: String? = null
    private var sortOrder: String? = null
    /**
     * -1 means no rank was passed, and sendClickData then leaves cur_rank unset.
     */
    private var rank = -1
    private var selectedCid: String? = null
    private var subCid: String? = null
    private var request: NetworkRequest? = null
    /**
     * Grows by 30 for each non-empty page and is reset to 0 on every start-0 load; onCancel
     * reloads from this offset.
     */
    private var dealOffset = 0
    private var tabLayout: CoochaSlidingTabLayout? = null
    private var tabListener: BaseListener? = null
    /**
     * Assigned once by setupTabs, and from then on it blocks setupTabs from rebuilding the tabs.
     */
    var cateList: ArrayList<CateList>? = null
        private set
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_best_theme_detail)
        initViews()
        // Must follow initViews, because adapter!! is dereferenced when "selected_cid" is present.
        readIntentExtras2()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener added in initViews.
        recyclerView?.removeOnScrollListener(scrollListener)
        tabListener = null
    }

    override fun onResume() {
        super.onResume()
        // Rebinds the rows so they reflect any state changed while the activity was in the
        // background.
        adapter?.notifyDataSetChanged()
    }

    private fun readIntentExtras2() {
        if (intent != null && intent.extras != null) {
            val ext = intent.extras
            // Each key is read only when present, so a missing key keeps its default: null ids and
            // rank -1.
            if (ext!!.containsKey("tid")) themeId = intent.getStringExtra("tid")
            if (ext.containsKey("cid")) categoryId = intent.getStringExtra("cid")
            if (ext.containsKey("rank")) rank = intent.getIntExtra("rank", -1)
            if (ext.containsKey("selected_cid")) {
                selectedCid = intent.getStringExtra("selected_cid")
                adapter!!.selectedCid = selectedCid
            }
            if (ext.containsKey("s_cid")) subCid = intent.getStringExtra("s_cid")
            // Default click source when none was passed in
            if (TextUtils.isEmpty(subCid)) subCid = "1914"
        }
        // onItemChanged switches to the new category, moves the tab highlight and reloads page 0;
        // onCancel retries from the current dealOffset.
        tabListener = object : BaseListener {
            override fun onItemChanged(prePagerIndex: Int, pagerIndex: Int, categoryId: String) {
                if (adapter != null) {
                    this@BestThemeDetailActivity.categoryId = categoryId
                    adapter!!.cateId = this@BestThemeDetailActivity.categoryId
                    if (tabLayout != null) {
                        tabLayout!!.setTitleSelectPosition(pagerIndex)
                    }
                    loadDeals(0)
                }
            }

            override fun onCancel() {
                loadDeals(dealOffset)
            }
        }
        // The adapter reports category changes and cancels through this listener.
        adapter?.listener = tabListener
        sendClickData()
        loadDeals(0)
    }

    private fun initViews() {
        recyclerView = findViewById<View>(R.id.rv_best_theme) as RecyclerView
        // The scroll listener toggles both the top button and the tab bar visibility.
        recyclerView!!.addOnScrollListener(scrollListener)
        val layout = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView!!.layoutManager = layout
        adapter = BestThemeDetailAdapter(this)
        recyclerView!!.adapter = adapter
        progressView = findViewById<View>(R.id.progress_loading) as CoochaProgressView
        topButton = findViewById(R.id.btn_move_top)
        // The activity is the click handler; onClick handles the top button and passes other views
        // to super.
        if (topButton != null) topButton!!.setOnClickListener(this)
    }

    private fun hideProgress() {
        // loadDeals reads this flag to drop paging requests while a load is running.
        isLoading = false
        progressView!!.visibility = View.GONE
    }

    private fun showProgress() {
        // Set before the request goes out, and cleared in both the success and the error path.
        isLoading = true
        progressView!!.visibility = View.VISIBLE
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btn_move_top) {
            if (recyclerView != null) {
                recyclerView!!.scrollToPosition(0)
                ClickTracker.sendClickCode(getContext()!!, "118001")
            }
            // Hidden right away; the next scroll event recomputes it through updateTopButton.
            topButton!!.visibility = View.GONE
        } else {
            super.onClick(v)
        }
    }

    /**
     * A dragStartY of 0f means no drag is in progress, so the next DOWN or MOVE records a fresh
     * origin.
     */
    private var dragStartY = 0f
    private var dragStartMargin = 0

    // Drags the category tab bar up and down with the finger and snaps it on release
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Without a tab bar this clears the drag state and lets the event pass.
        if (tabLayout == null) {
            dragStartY = 0f
            dragStartMargin = 0
            return false
        }
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (dragStartY == 0f) {
                dragStartY = event.y
                val params = tabLayout!!.layoutParams as RelativeLayout.LayoutParams
                dragStartMargin = params.topMargin
            }
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            val params = tabLayout!!.layoutParams as RelativeLayout.LayoutParams
            if (dragStartY == 0f) {
                dragStartY = event.y
                dragStartMargin = params.topMargin
            }
            // Example: origin y 200, start margin 0, finger at 150 gives margin -50. With a 120 px
            // bar, a finger at 50 gives -150, which is clamped to -120.
            var topMargin = (event.y - dragStartY + dragStartMargin).toInt()
            if (topMargin > 0) {
                topMargin = 0
                // Resetting the origin at either limit makes the next MOVE measure from the
                // clamped margin, so reversing direction responds at once.
                dragStartY = 0f
            } else if (topMargin < -tabLayout!!.height) {
                topMargin = -tabLayout!!.height
                dragStartY = 0f
            }
            if (params.topMargin != topMargin) {
                params.topMargin = topMargin
                tabLayout!!.requestLayout()
            }
        } else if (event.action == MotionEvent.ACTION_UP) {
            val params = tabLayout!!.layoutParams as RelativeLayout.LayoutParams
            val topMargin = params.topMargin
            // The bar snaps to whichever end is nearer. With height 120, a margin of -70 is at or
            // below -60, so the bar hides at -120; a margin of -40 snaps back to 0.
            if (topMargin <= -tabLayout!!.height / 2) {
                // Only translationY is animated, back to 0, while the margin itself jumps to its
                // snapped value.
                tabLayout!!.animate().translationY(0f).withLayer()
                params.topMargin = -tabLayout!!.height
            } else {
                tabLayout!!.animate().translationY(0f).withLayer()
                params.topMargin = 0
            }
            tabLayout!!.requestLayout()
            dragStartY = 0f
        }
        // Always returns false, so the touched view still receives the events.
        return false
    }

    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            updateTopButton()
            if (this@BestThemeDetailActivity.recyclerView != null && adapter != null && tabLayout != null) {
                val firstChild = this@BestThemeDetailActivity.recyclerView!!.getChildAt(0)
                // Adapter position of the first row on screen, compared against the start of the
                // category section.
                val pos = this@BestThemeDetailActivity.recyclerView!!.getChildAdapterPosition(firstChild)
                if (adapter!!.cateStartPosition <= pos) {
                    if (tabLayout!!.visibility != View.VISIBLE) {
                        tabLayout!!.visibility = View.VISIBLE
                        // Runs only on the change to VISIBLE, not on every scroll.
                        tabLayout!!.syncPartnerScrollOnAttach()
                    }
                }
                // Above the category section the bar is hidden again.
                if (adapter!!.cateStartPosition > pos) {
                    tabLayout!!.visibility = View.GONE
                }
            }
        }
    }

    fun updateTopButton() {
        if (topButton != null && recyclerView != null && !isFinishing) {
            if (GlobalSettings.isMoveTopButtonEnabled()) {
                val layoutManager = recyclerView!!.layoutManager as LinearLayoutManager
                // Shown only when the setting is on and the list is scrolled past its first item;
                // in every other case the button is hidden.
                if (layoutManager.findFirstVisibleItemPosition() > 0) {
                    topButton!!.visibility = View.VISIBLE
                    return
                }
            }
            topButton!!.visibility = View.GONE
        }
    }

    private fun loadDeals(start: Int) {
        // A later page is skipped while a load is running, but a start-0 load always proceeds and
        // replaces the running request.
        if (start != 0 && isLoading) {
            return
        }
        val listener: ApiResponse = object : ApiResponse() {
            override fun onResponse(response: Any?) {
                parseResponse(response as JSONObject)
            }

            override fun onError(e: VolleyError) {
                // Late callbacks after finish leave the views untouched.
                if (isFinishing) {
                    return
                }
                hideProgress()
                request = null
            }

            fun parseResponse(response: JSONObject) {
                if (isFinishing) {
                    return
                }
                val vo: BestThemeDetailVo? = GsonUtil.fromJson(response.toString(), BestThemeDetailVo::class.java)
                // Any code other than "200" leaves the adapter unchanged, but progress is still
                // hidden and the request cleared.
                if (vo != null && "200" == vo.code) {
                    val dealSize = if (vo.deal_list != null) vo.deal_list!!.size else 0
                    if (dealSize > 0) {
                        // A page with no deals leaves the offset unchanged, so onCancel retries
                        // the same offset.
                        dealOffset += "30".toInt()
                    }
                    adapter!!.apply {
                        // The first filter becomes the sort option only while the adapter has
                        // none.
                        if (sortCode == null && vo.filter_list != null && vo.filter_list!!.size > 0) {
                            setSortOption(vo.filter_list!![0])
                        }
                        // When the adapter has no category, it takes the first listed cid if no
                        // categoryId was passed, otherwise the passed categoryId.
                        if (cateId == null && vo.cate_list != null && vo.cate_list!!.size > 0 && TextUtils.isEmpty(categoryId as CharSequence?)) {
                            cateId = vo.cate_list!![0].cid
                        } else if (cateId == null && vo.cate_list != null && vo.cate_list!!.size > 0) {
                            cateId = categoryId
                        }
                        // A short page ends paging: 30 deals keep it open, 12 close it.
                        endReached = dealSize < "30".toInt()
                        if (start == 0) {
                            // setupTabs acts only on the first load that has more than one
                            // category, because it returns early once cateList is set.
                            setupTabs(vo.cate_list)
                            setTitleText(vo.title!!)
                            vo.setThemeDetailInfo()
                            setTheme(themeId, rank)
                            productListKey = vo.theme_type
                            setTitles(vo.deal_title, vo.deal_cnt)
                            setThemeDetailInfo(vo.detail_info)
                            setFilterList(vo.filter_list)
                            setCateList(vo.cate_list)
                            deals = vo.deal_list
                            rebuildItems()
                        } else {
                            // Later pages are appended after the rows already shown.
                            appendDeals(vo.deal_list)
                        }
                    }
                }
                hideProgress()
                request = null
            }
        }
        val params: MutableMap<String?, String?> = HashMap()
        params["id"] = themeId ?: ""
        // cid and s_default_order are sent only when set; page_size is fixed at 30.
        if (!TextUtils.isEmpty(categoryId)) params["cid"] = categoryId ?: ""
        if (sortOrder != null) params["s_default_order"] = sortOrder
        params["page_size"] = "30"
        params["page_start_idx"] = "" + start
        if (start == 0) {
            // A fresh load resets the offset before the request goes out.
            dealOffset = 0
        }
        showProgress()
        if (request != null) {
            // Cancelling the running request keeps an older response from overwriting the new
            // category.
            request!!.cancel()
            request = null
        }
        // Kept so the next load can cancel it; both callbacks clear it.
        request = RequestManager2.sendRequest(ApiUrls.getD_BEST_THEME_DETAIL(), params, listener, this)
    }

    private fun sendClickData() {
        val data = ClickShopData()
        data.click_scid = subCid
        data.s_cid = selectedCid
        data.bannerId = themeId
        if (rank != -1) {
            // cur_rank is sent only when a rank came in with the intent.
            data.cur_rank = Integer.toString(rank)
        }
        ClickTracker.sendClickShopData(this, data)
    }

    fun setupTabs(list: ArrayList<CateList>?) {
        // Tabs are built only for more than one category, and only once per activity.
        if (list != null && list.size > 1 && cateList == null) {
            tabLayout = findViewById<View>(R.id.tab_theme_detail_indicator) as CoochaSlidingTabLayout
            // Kept invisible until the scroll listener reaches the category section.
            tabLayout!!.visibility = View.INVISIBLE
            tabLayout!!.setOnClickPositionListener(object : CoochaSlidingTabLayout.OnPositionClickListener {
                override fun onPositionClicked(position: Int) {
                    if (adapter == null || cateList == null) {
                        return
                    }
                    // Ignores positions beyond the stored list; otherwise selects the tab, jumps
                    // the list to the category section and reloads page 0.
                    if (cateList!!.size > position) {
                        adapter!!.selectedTab = position
                        categoryId = cateList!![position].cid
                        adapter!!.cateId = categoryId
                        scrollToPosition(adapter!!.cateStartPosition)
                        loadDeals(0)
                    }
                }
            })
            cateList = list
            val titles = ArrayList<String>()
            // The highlight falls back to index 0 when categoryId is empty or matches no cid.
            var selectedPos = -1
            for (i in cateList!!.indices) {
                val cname = cateList!![i].cname
                titles.add(cname ?: "")
                if (!TextUtils.isEmpty(categoryId) && categoryId == cateList!![i].cid) {
                    selectedPos = i
                }
            }
            // Posted so titles are set after the bar has been laid out; it is made visible while
            // they are set, then made invisible again.
            tabLayout!!.post(object : Runnable {
                override fun run() {
                    tabLayout!!.visibility = View.VISIBLE
                    tabLayout!!.setTitleList(titles)
                    if (selectedPos != -1) {
                        tabLayout!!.setTitleSelectPosition(selectedPos)
                    } else {
                        tabLayout!!.setTitleSelectPosition(0)
                    }
                    tabLayout!!.visibility = View.INVISIBLE
                }
            })
        }
    }

    private fun scrollToPosition(position: Int) {
        // Guards against an adapter that has no category start position (-1).
        if (recyclerView != null && position != -1) recyclerView!!.scrollToPosition(position)
    }

    companion object {
        const val PAGE_SIZE_LIMIT = 100
    }
}
