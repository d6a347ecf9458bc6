/*
 * Shows a ranked list of popular search keywords fetched from the server, with loading, empty and
 * retry states. Creating the view starts requestHotKeywords. Its reply marks up to the first three
 * entries with non-empty image lists for the image layout, numbers every entry and hands the list,
 * the publish time and stored demographic data to the adapter. When the adapter reports a chosen
 * gender and birth date, requestRecommend sends them, genderListener saves the returned ids in
 * GlobalSettings and then reloads the keywords, so the next keyword request carries the saved
 * prgid. Keyword taps record the search in the host search activity, open SearchResultActivity and
 * pass the item to requestWebViewSchema.
 */
package com.calsaren.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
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
import com.calsaren.bean.DemoVo
import com.calsaren.bean.HotKeywordVo
import com.calsaren.bean.ImageDeal
import com.calsaren.database.helper.PersonalRecommendDatabaseHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.ClickTracker
import com.calsaren.network.RequestManager2
import com.calsaren.util.CouponUtils
import com.calsaren.util.GsonUtil
import com.calsaren.view.CoochaProgressView
import org.json.JSONObject

class PopularKeywordFragment : BaseProductFragment(), View.OnClickListener {


    private var keywordRecycler: RecyclerView? = null
    private var emptyScroll: ScrollView? = null
    private var retryView: TextView? = null
    private var progressView: CoochaProgressView? = null
    private var adapter: LatestKeywordAdapter? = null
    /**
     * Birth date from the last requestRecommend call, kept so the demographic reply can store it
     * and pass it on with the returned ids.
     */
    private var birthDate: String? = null
    /**
     * Set when the fragment becomes visible before isReady() holds, so onResume can replay the
     * visibility hint later.
     */
    private var pendingLoad = false
    private val pageSize = 20
    /**
     * Number of leading list positions that may use the image layout; with 3, only indices 0 to 2
     * qualify.
     */
    private val imageRankLimit = 3
    /**
     * Ensures the visibility click log is sent only once per fragment instance.
     */
    private var firstVisible = true

    /**
     * Handles the demographic reply; only a readable reply with code "200" saves the ids and
     * triggers a keyword reload.
     */
    private val genderListener = object : ApiResponse() {
        override fun onSuccess(response: Any?) {
            handleResponse(response as JSONObject)
        }

        override fun onError(error: VolleyError) {
            if (isActivityFinished) return
        }

        private fun handleResponse(response: JSONObject) {
            if (isActivityFinished) return
            val vo = GsonUtil.fromJson(response, DemoVo::class.java)
            if (vo != null && "200" == vo.code) {
                val settings = GlobalSettings
                // The prgid stored below is the one requestHotKeywords sends, so these values must
                // be saved before the reload at the end of this block.
                settings.putString("gender_prdid", vo.gender_did)
                settings.putString("birth", birthDate)
                settings.putString("age_prdid", vo.age_did)
                settings.putString("prgid", vo.prgid)
                CouponUtils.reservedWithArgs(activity, vo.gender_did, birthDate, vo.age_did, vo.prgid)
                requestHotKeywords()
            }
        }
    }

    fun scrollToTop() {
        keywordRecycler?.scrollToPosition(0)
    }

    /**
     * Stores birth in birthDate before sending, because genderListener reads it from there rather
     * than from the response.
     */
    fun requestRecommend(gender: String, birth: String) {
        val params = HashMap<String, String>()
        params["gender"] = gender
        params["birth"] = birth
        birthDate = birth
        RequestManager2.request(ApiUrls.getDemographicUrl(), params, genderListener, activity)
    }

    /**
     * Hides the empty view and shows the progress view before the request; it uses the views bound
     * in onCreateView, so calling it before then throws.
     */
    fun requestHotKeywords() {
        emptyScroll!!.visibility = View.GONE
        progressView!!.visibility = View.VISIBLE
        val listener = object : ApiResponse() {
            override fun onSuccess(response: Any?) {
                handleResponse(response as JSONObject)
            }

            override fun onError(error: VolleyError) {
                // The reply can arrive after the host activity has finished, so UI updates are
                // skipped in that case.
                if (activity == null || activity!!.isFinishing) return
                progressView!!.visibility = View.GONE
                showEmptyState()
            }

            private fun handleResponse(response: JSONObject) {
                if (activity == null || activity!!.isFinishing) return
                progressView!!.visibility = View.GONE
                val vo = GsonUtil.fromJson(response, HotKeywordVo::class.java)
                if (vo != null && "200" == vo.code) {
                    // A 200 reply shows the list at once, but a null or empty keyword list still
                    // ends in the empty state below.
                    keywordRecycler!!.visibility = View.VISIBLE
                    // A 200 reply with a null or empty list falls through to the empty state, as
                    // does a reply that is not 200 or cannot be read.
                    if (vo.keyword_list != null && vo.keyword_list!!.size > 0) {
                        // Only the top-ranked keywords that have images use the image layout
                        for (i in vo.keyword_list!!.indices) {
                            val bean = vo.keyword_list!![i]
                            val imageList = bean.imageList
                            // Example: if indices 0, 1 and 3 all have non-empty image lists, 0 and
                            // 1 get typeLatest and 3 gets typeHeader because it is past
                            // imageRankLimit; a null or empty image list at any index also gives
                            // typeHeader.
                            if (i < imageRankLimit && imageList != null) {
                                if (!imageList.isEmpty()) {
                                    bean.viewType = LatestKeywordAdapter.typeLatest
                                } else {
                                    bean.viewType = LatestKeywordAdapter.typeHeader
                                }
                            } else {
                                bean.viewType = LatestKeywordAdapter.typeHeader
                            }
                            // Ranks are 1-based, so index 0 is shown as rank 1.
                            bean.viewRank = i + 1
                        }
                        adapter!!.setItems(vo.keyword_list as ArrayList<RecyclerItem>, false)
                        // publish_time is split into a dotted date and an hour-minute string for
                        // the adapter; a null publish_time throws here.
                        adapter!!.setRelated(CouponUtils.formatDotDateFromString(vo.publish_time!!), CouponUtils.formatHourMinute(vo.publish_time!!))
                        val dbHelper = PersonalRecommendDatabaseHelper
                        dbHelper.getAllData(hostActivity!!)
                        val settings = GlobalSettings
                        // Looks up stored demographic data by the age and gender ids that only
                        // genderListener writes, so they stay unset until a demographic reply has
                        // succeeded.
                        val data = dbHelper.getDemoData(hostActivity!!, settings.getString("age_prdid"), settings.getString("gender_prdid"))
                        adapter!!.keyword = data
                        adapter!!.notifyDataSetChanged()
                        // Returning here skips the empty-state fallback that the failing cases
                        // reach.
                        return
                    }
                }
                showEmptyState()
            }
        }
        val params = HashMap<String, String>()
        // Sends an empty prgid when no demographic reply has stored one yet.
        params["prgid"] = GlobalSettings.getString("prgid") ?: ""
        RequestManager2.request(ApiUrls.getHotKeywordUrl(), params, listener, activity)
    }

    /**
     * Clears the adapter, if one exists, and swaps the list for the empty scroll view.
     */
    private fun showEmptyState() {
        if (adapter != null) adapter!!.setItems(null)
        keywordRecycler!!.visibility = View.GONE
        emptyScroll!!.visibility = View.VISIBLE
    }

    override fun onClick(v: View) {
        // The retry text reloads the keyword list.
        if (v.id == R.id.tv_retry) {
            requestHotKeywords()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_popular_keyword, container, false)
        keywordRecycler = view.findViewById<View>(R.id.recycler_keyword) as RecyclerView
        emptyScroll = view.findViewById<View>(R.id.sv_empty) as ScrollView
        retryView = view.findViewById<View>(R.id.tv_retry) as TextView
        progressView = view.findViewById<View>(R.id.progress_loading) as CoochaProgressView
        retryView!!.setOnClickListener(this)
        // The adapter reports keyword taps and gender and birth choices through this listener.
        adapter = LatestKeywordAdapter(activity!!, object : OnKeywordListener {
            override fun onKeywordClick(keyword: String?, data: ImageDeal, referrer: String?) {
                // Only the two search activities save the keyword and launch the result screen;
                // with any other host, only the steps after the launch block run.
                if (activity is SearchCategoryActivity) {
                    (activity as SearchCategoryActivity).saveKeyword(keyword!!)
                } else if (activity is SearchResultActivity) {
                    (activity as SearchResultActivity).saveRecentSearch(keyword)
                }
                val intent = Intent(activity, SearchResultActivity::class.java)
                // With CLEAR_TOP and SINGLE_TOP, an existing SearchResultActivity in the task
                // receives the new keyword instead of another copy being stacked on it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("keyword", keyword)
                if (activity is SearchCategoryActivity) {
                    (activity as SearchCategoryActivity).launchSearchResult(intent)
                    // Passing 0 for both animations turns off the transition.
                    activity!!.overridePendingTransition(0, 0)
                } else if (activity is SearchResultActivity) {
                    (activity as SearchResultActivity).startActivity(intent)
                    activity!!.overridePendingTransition(0, 0)
                }
                // Records the tapped deal and keyword as a seen item before the web view request.
                CouponUtils.saveSeenItem(context, data.did, keyword)
                (activity as BaseActivity).requestWebViewSchema("105022", "105022", data.sid, referrer, "", "", keyword, true, data,
                        false, "")
            }

            // Routes the choice into the demographic request, whose reply then reloads the
            // keywords.
            override fun onGenderBirthSelected(gender: String, birth: String) {
                requestRecommend(gender, birth)
            }
        })
        keywordRecycler!!.layoutManager = LinearLayoutManager(activity)
        keywordRecycler!!.adapter = adapter
        keywordRecycler!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Any vertical scroll clears focus from the host's search field.
                if (dy != 0) {
                    if (activity is SearchCategoryActivity) {
                        (activity as SearchCategoryActivity).clearEditTextFocus()
                    } else if (activity is SearchResultActivity) {
                        (activity as SearchResultActivity).clearSearchFocus()
                    }
                    keywordRecycler!!.findFocus()
                }
            }
        })
        // Starts the first keyword load as soon as the views are bound.
        requestHotKeywords()
        return view
    }

    override fun onDestroyView() {
        // Removes the scroll listener, which reads views and the host activity, before the view is
        // torn down.
        keywordRecycler?.clearOnScrollListeners()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Clears the flag first, then replays the hint that was deferred while the fragment was
        // not ready.
        if (pendingLoad) {
            pendingLoad = false
            userVisibleHint = true
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            // Defers the work until onResume when the fragment is not ready yet.
            if (!isReady()) {
                pendingLoad = true
                return
            }
            if (firstVisible) {
                firstVisible = false
                ClickTracker.sendClickLog(context!!, "1402")
            }
        }
    }

    /**
     * Callbacks that LatestKeywordAdapter uses to report a keyword tap and a gender and birth date
     * choice.
     */
    interface OnKeywordListener {
        fun onKeywordClick(keyword: String?, data: ImageDeal, referrer: String?)
        fun onGenderBirthSelected(gender: String, birth: String)
    }
}
