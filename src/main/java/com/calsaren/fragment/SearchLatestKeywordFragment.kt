/*
 * Shows the user's recent search keywords from the local history database. When that history is
 * empty, it switches to an empty-state scroll view and fetches a grid of hot keywords from the
 * server. Tapping a hot keyword saves it through whichever search activity hosts the fragment,
 * opens SearchResultActivity and requests a web-view schema. Scrolling either list makes the host
 * clear its search-field focus. onCreateView builds both adapters and binds every view before
 * loading history, and a page view is sent once, on the first visible hint after the fragment is
 * ready.
 */
package com.calsaren.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.activity.SearchCategoryActivity
import com.calsaren.activity.SearchResultActivity
import com.calsaren.adapter.LatestKeywordAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseProductFragment
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.GetHotKeywordVo
import com.calsaren.bean.ImageDeal
import com.calsaren.database.helper.SearchHistoryDatabaseHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.ClickTracker
import com.calsaren.network.RequestManager2
import com.calsaren.util.CouponUtils
import com.calsaren.util.GsonUtil
import org.json.JSONObject

class SearchLatestKeywordFragment : BaseProductFragment() {
    private var keywordRecyclerView: RecyclerView? = null
    private var keywordAdapter: LatestKeywordAdapter? = null
    lateinit var emptyScrollView: NestedScrollView
    private var emptyTitleLayout: LinearLayout? = null
    lateinit var emptyRecyclerView: RecyclerView
    private var emptyDateLayout: LinearLayout? = null
    private var emptyDateText: TextView? = null
    private var emptyTimeText: TextView? = null
    private var emptyAdapter: LatestKeywordAdapter? = null
    /**
     * Set when the fragment becomes user-visible before isReady() holds, so that onResume can
     * replay the visible hint.
     */
    private var needsVisibilityUpdate = false
    /**
     * Cleared on the first visible hint that arrives once the fragment is ready, so the page view
     * is sent at most once per fragment instance.
     */
    private var isFirstShow = true

    fun scrollToTop() {
        if (keywordRecyclerView != null) {
            keywordRecyclerView!!.scrollToPosition(0)
        }
    }

    /**
     * Requires onCreateView to have run, because keywordRecyclerView is asserted non-null. A null
     * or empty history falls through to showEmptyState, which also starts a hot-keyword request.
     */
    fun loadLatestKeywords() {
        val items = SearchHistoryDatabaseHelper.getSearchHistory(activity!!)
        if (items != null && items.size > 0) {
            keywordRecyclerView!!.visibility = View.VISIBLE
            emptyScrollView.visibility = View.GONE
            keywordAdapter?.setItems(items)
        } else {
            showEmptyState()
        }
    }

    private fun requestHotKeywords() {
        // Both callbacks return early if the activity is gone or finishing, since the success path
        // writes to this fragment's views.
        val responseListener: ApiResponse = object : ApiResponse() {
            override fun onResponse(response: JSONObject) {
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                val getHotKeywordVo = GsonUtil.fromJson(response, GetHotKeywordVo::class.java)
                // Only a parsed response whose code is the string "200" touches the views; any
                // other result leaves the empty-state section as it was.
                if (getHotKeywordVo != null && "200" == getHotKeywordVo.code) {
                    val listData: ArrayList<ImageDeal>? = getHotKeywordVo.image_list
                    if (listData != null && listData.size > 0) {
                        // Tags each deal with LatestKeywordAdapter.typeEmpty so the adapter uses
                        // that view type for it.
                        for (imageDeal: ImageDeal in listData) {
                            imageDeal.viewType = LatestKeywordAdapter.typeEmpty
                        }
                        emptyTitleLayout!!.visibility = View.VISIBLE
                        emptyRecyclerView.visibility = View.VISIBLE
                        emptyDateLayout!!.visibility = View.VISIBLE
                        // Clearing before adding makes a repeated request, such as one from
                        // onRetry, replace the grid instead of appending to it. The single
                        // notifyDataSetChanged then refreshes the grid.
                        emptyAdapter!!.setItems(ArrayList(), false)
                        emptyAdapter!!.addItems(listData as ArrayList<RecyclerItem>, false)
                        emptyAdapter!!.notifyDataSetChanged()
                        // The date label and the time label are both derived from publish_time,
                        // which is asserted non-null here.
                        emptyDateText!!.text = CouponUtils.formatDotDateFromString(
                            getHotKeywordVo.publish_time!!,
                        )
                        emptyTimeText!!.text = CouponUtils.formatHourMinute(getHotKeywordVo.publish_time!!)
                    } else {
                        emptyTitleLayout!!.visibility = View.GONE
                        emptyRecyclerView.visibility = View.GONE
                        emptyDateLayout!!.visibility = View.GONE
                    }
                }
            }

            // After the activity check, an error changes nothing, so the empty-state views keep
            // their previous contents.
            override fun onError(error: VolleyError) {
                if (activity == null || activity!!.isFinishing) {
                    return
                }
            }
        }

        // prgid is read from GlobalSettings and is still sent, as an empty value, when it is
        // unset.
        val mapParam = mapOf<String, String>(
            "prgid" to (GlobalSettings.getString("prgid") ?: ""),
        )

        RequestManager2.request(
            ApiUrls.getHotKeywordUrl(),
            mapParam,
            responseListener,
            activity,
        )
    }

    /**
     * Must run after emptyAdapter is created, because it attaches whatever adapter instance exists
     * at call time; in onCreateView it follows both adapter constructions.
     */
    fun bindEmptyViews(v: View) {
        emptyTitleLayout = v.findViewById(R.id.ll_empty_list_title)
        emptyDateLayout = v.findViewById(R.id.ll_empty_date)
        emptyRecyclerView = v.findViewById(R.id.rv_empty)
        // Three columns, with the grid's own vertical scrolling disabled, so the enclosing
        // NestedScrollView does all the scrolling.
        emptyRecyclerView.layoutManager = object : GridLayoutManager(
            activity,
            3,
        ) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        emptyRecyclerView.adapter = emptyAdapter
        emptyDateText = v.findViewById(R.id.tv_empty_date)
        emptyTimeText = v.findViewById(R.id.tv_empty_time)
    }

    /**
     * Starts the network request before switching visibility; the hot-keyword views fill in later,
     * when the response arrives.
     */
    fun showEmptyState() {
        requestHotKeywords()
        keywordRecyclerView!!.visibility = View.GONE
        emptyScrollView.visibility = View.VISIBLE
    }

    /**
     * Each host search activity exposes its own focus-clearing method; any other host is ignored.
     */
    private fun updateParentActivity() {
        val parent: Any? = activity
        if (parent is SearchCategoryActivity) {
            parent.clearEditTextFocus()
        } else if (parent is SearchResultActivity) {
            parent.clearSearchFocus()
        }
    }

    interface KeywordClickListener {
        fun onKeywordClick(item: ImageDeal)

        fun onRetry()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_latest_keyword, container, false)
        keywordRecyclerView = view.findViewById(R.id.recycler_keyword)
        emptyScrollView = view.findViewById(R.id.sv_empty_latest_keyword)
        // Tapping a history row does nothing here, while retry re-enters the empty state and
        // fetches hot keywords again.
        keywordAdapter = LatestKeywordAdapter(
            requireActivity(),
            object : KeywordClickListener {
                override fun onKeywordClick(item: ImageDeal) {
                    // No-op
                }

                override fun onRetry() {
                    showEmptyState()
                }
            },
        )
        emptyAdapter = LatestKeywordAdapter(
            requireActivity(),
            object : KeywordClickListener {
                override fun onKeywordClick(item: ImageDeal) {
                    val keyword: String? = item.keyword
                    // How the keyword is saved depends on the host: the SearchCategoryActivity
                    // path asserts it non-null, while the SearchResultActivity path passes it
                    // through as is.
                    if (context is SearchCategoryActivity) {
                        (context as SearchCategoryActivity).saveKeyword(keyword!!)
                    } else if (context is SearchResultActivity) {
                        (context as SearchResultActivity).saveRecentSearch(keyword)
                    }

                    val intent = Intent(
                        activity,
                        SearchResultActivity::class.java,
                    ).apply {
                        // CLEAR_TOP together with SINGLE_TOP reuses an existing
                        // SearchResultActivity in the task instead of stacking a new one, and
                        // delivers the keyword extra to it.
                        addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP,
                        )
                        putExtra("keyword", keyword)
                    }
                    if (activity is SearchCategoryActivity) {
                        (activity as SearchCategoryActivity).launchSearchResult(intent)
                    } else if (activity is SearchResultActivity) {
                        (activity as SearchResultActivity).startActivity(intent)
                    }

                    // Suppresses the transition animation, then passes the tapped item and its
                    // keyword to BaseActivity.requestWebViewSchema; this cast assumes the host
                    // extends BaseActivity.
                    activity!!.overridePendingTransition(0, 0)
                    (activity as BaseActivity?)!!.requestWebViewSchema(
                        "105008",
                        "105008",
                        item.sid,
                        "",
                        "",
                        "",
                        item.keyword,
                        true,
                        item,
                        false,
                        "",
                    )
                }

                override fun onRetry() {
                    // No-op
                }
            },
        )
        bindEmptyViews(view)
        val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        keywordRecyclerView!!.layoutManager = layoutManager
        keywordRecyclerView!!.adapter = keywordAdapter

        // Any vertical scroll of the history list (dy != 0) clears the host's search focus, while
        // horizontal-only scroll events are ignored.
        keywordRecyclerView!!.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (dy != 0) {
                        updateParentActivity()
                        keywordRecyclerView!!.findFocus()
                    }
                }
            },
        )

        // Applies the same rule to the empty-state scroll view, triggered by any change in its
        // vertical scroll position.
        emptyScrollView.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (oldScrollY != scrollY) {
                    updateParentActivity()
                    emptyScrollView.findFocus()
                }
            },
        )

        // Runs last, after both adapters and all views are bound, because it may show either the
        // history list or the empty state.
        loadLatestKeywords()

        return view
    }

    /**
     * Removes the scroll listeners, which reference this fragment, before the view hierarchy is
     * torn down.
     */
    override fun onDestroyView() {
        if (keywordRecyclerView != null) {
            keywordRecyclerView!!.clearOnScrollListeners()
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Replays a visibility change that arrived before the fragment was ready.
        if (needsVisibilityUpdate) {
            needsVisibilityUpdate = false
            setUserVisibleHint(true)
        }
    }

    /**
     * Example: a visible hint arrives before the fragment is ready, so needsVisibilityUpdate is
     * set; onResume later calls this again with true, isReady() now holds, and page view 1403 is
     * sent while isFirstShow becomes false. Later visible hints send nothing.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            if (!isReady()) {
                needsVisibilityUpdate = true
            } else {
                if (isFirstShow) {
                    isFirstShow = false
                    // Only the first visible event is tracked.
                    ClickTracker.sendPageView(context!!, "1403")
                }
            }
        }
    }
}
