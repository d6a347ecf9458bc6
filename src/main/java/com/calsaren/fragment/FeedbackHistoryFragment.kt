/*
 * Shows the user's feedback history, fetched page by page from the server, in a RecyclerView
 * driven by QnaAdapter, with pull-to-refresh and deletion behind a confirmation dialog. The
 * history and delete requests share the isLoading flag, so only one request runs at a time and any
 * call made while one is running is dropped. Pages of 30 are requested by start index; pageIndex
 * advances by 30 after each non-empty page, and adapter.finished marks the end of the data.
 * Visibility work that arrives before the fragment is ready is deferred through needsReload until
 * onResume.
 */
package com.calsaren.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.activity.QnaActivity
import com.calsaren.adapter.QnaAdapter
import com.calsaren.base.BaseProductFragment
import com.calsaren.base.RecyclerItem
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.FeedbackHistoryVo
import com.calsaren.dialog.CustomDialog
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.RequestManager2
import com.calsaren.network.RequestParams
import com.calsaren.util.GsonUtil
import com.calsaren.util.ToastUtil
import com.calsaren.view.CoochaProgressView
import com.calsaren.view.CoochaSwipeRefreshLayout
import org.json.JSONObject

class FeedbackHistoryFragment : BaseProductFragment() {
    private var swipeRefreshLayout: CoochaSwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var progressView: CoochaProgressView? = null
    private var adapter: QnaAdapter? = null
    /**
     * Start index of the next page to request; reset to 0 whenever page 0 is requested.
     */
    private var pageIndex = 0
    /**
     * Shared by loadFeedbackHistory and deleteFeedback, so only one request is in flight.
     */
    private var isLoading = false
    /**
     * Set when the fragment became visible before isReady(); onResume replays that visibility
     * handling.
     */
    private var needsReload = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_feedback_history, container, false)
        swipeRefreshLayout = rootView.findViewById<View>(R.id.swipe_container) as CoochaSwipeRefreshLayout
        swipeRefreshLayout!!.setColorSchemeResources(R.color.ptr_3)
        // Pull-to-refresh reloads page 0 silently, showing the swipe spinner instead of the
        // progress view.
        swipeRefreshLayout!!.setOnRefreshListener {
            reloadFirstPage()
        }
        recyclerView = rootView.findViewById<View>(R.id.recycler_history) as RecyclerView
        val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(activity)
        recyclerView!!.layoutManager = mLayoutManager
        adapter = QnaAdapter(this)
        recyclerView!!.adapter = adapter
        progressView = rootView.findViewById<View>(R.id.progress_loading) as CoochaProgressView
        loadFeedbackHistory(0, false)
        return rootView
    }

    override fun onResume() {
        super.onResume()
        if (needsReload) {
            needsReload = false
            setUserVisibleHint(true)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            // Not ready yet, so the work is deferred to the next onResume.
            if (!isReady()) {
                needsReload = true
                return
            }

            // 표시될 때만 필요한 기능이 있으면 실행
            if (activity is QnaActivity) {
                (activity as QnaActivity).hideKeyboard();
                // Reloads only when QnaActivity reports pending work, and clears the flag so the
                // reload happens once.
                if (recyclerView != null && (activity as QnaActivity).isPending()) {
                    (activity as QnaActivity).setPending(false)
                    loadFeedbackHistory(0, false)
                }
            }
        }
    }

    private fun reloadFirstPage() {
        loadFeedbackHistory(0, true)
    }

    /**
     * Because pageIndex has already advanced past the loaded rows, this requests the next page:
     * after a full first page, pageIndex is 30, so page_start_idx is 30.
     */
    fun reloadCurrentPage() {
        loadFeedbackHistory(pageIndex, false)
    }

    /**
     * Ignored while a request is running; choosing the positive button deletes the item.
     */
    fun showDeleteDialog(iid: String) {
        if (isLoading) {
            return
        }
        val dialog = CustomDialog(activity!!)
        dialog.setTitleResource(0)
        dialog.setMessage(R.string.msg_feedback_delete)
        dialog.setPositiveButton(
            "예"
        ) { di, i -> confirmDelete(iid, di, i) }
        dialog.setNegativeButton("아니오", null)
        dialog.show()
    }

    private fun confirmDelete(iid: String, di: DialogInterface, i: Int) {
        deleteFeedback(iid)
    }

    fun deleteFeedback(iid: String) {
        if (isLoading) {
            return
        }
        isLoading = true;
        val callback: ApiResponse = object : ApiResponse() {
            override fun onSuccess(o: Any) {
                handleDeleteResponse(o as JSONObject)
            }

            override fun onError(error: VolleyError) {
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                progressView!!.visibility = View.GONE
                isLoading = false;
            }

            fun handleDeleteResponse(response: JSONObject) {
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                progressView!!.visibility = View.GONE
                isLoading = false;
                // The code value must equal the string "200"; a numeric 200 does not match it.
                if (response.has("code")
                    && "200" == response["code"]
                ) {
                    // After a delete, the list reloads from page 0 so the removed row disappears.
                    loadFeedbackHistory(0, false)
                } else if (response.has("msg")
                    && !TextUtils.isEmpty(response.getString("msg"))
                ) {
                    // A failure with no message shows nothing.
                    ToastUtil.showMessage(activity!!, response.getString("msg"))
                }
            }
        }
        if (activity == null || activity!!.isFinishing) {
            return
        }
        progressView!!.visibility = View.VISIBLE
        val params = RequestParams(activity!!)
        params.getParams()["mid"] = GlobalSettings.getMid()
        params.getParams()["encoded_mid"] = GlobalSettings.getEncodedMid()
        params.getParams()["token_authkey"] = GlobalSettings.getTokenAuthKey()
        params.getParams()["iid"] = iid
        RequestManager2.sendRequest(
            ApiUrls.ApiEndpoints.getFeedbackDeleteUrl(),
            params.getParams(),
            callback,
            activity
        )
    }

    fun loadFeedbackHistory(pageIdx: Int, silent: Boolean) {
        if (isLoading) {
            return
        }
        isLoading = true;
        val callback: ApiResponse = object : ApiResponse() {
            override fun onSuccess(o: Any) {
                handleHistoryResponse(o as JSONObject)
            }

            override fun onError(error: VolleyError) {
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                progressView!!.visibility = View.GONE
                swipeRefreshLayout!!.isRefreshing = false
                isLoading = false;
            }

            fun handleHistoryResponse(response: JSONObject) {
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                progressView!!.visibility = View.GONE
                swipeRefreshLayout!!.isRefreshing = false
                isLoading = false
                val vo =
                    GsonUtil.fromJson(response, FeedbackHistoryVo::class.java) as FeedbackHistoryVo?
                if (vo != null) {
                    // A missing list counts as an empty page.
                    val count = if (vo.feedback_list != null) vo.feedback_list!!.size else 0
                    // Page 0 replaces the contents; if it is empty, a single ViewTypeInfo(1000)
                    // row is shown in place of the list.
                    if (pageIdx == 0) {
                        adapter!!.clear()
                        if (count == 0) {
                            adapter!!.addItem(ViewTypeInfo(1000))
                            adapter!!.notifyDataSetChanged()
                        } else {
                            adapter!!.updateItems(vo.feedback_list as ArrayList<RecyclerItem>)
                            recyclerView!!.scrollToPosition(0);
                        }
                    } else {
                        // Later pages append rows and never clear the list; an empty later page
                        // adds nothing.
                        if (count > 0) adapter!!.addItems(vo.feedback_list as ArrayList<RecyclerItem>)
                    }
                    if (count > 0) {
                        // Advances by the page size. For example, 45 items give 30 and then 60
                        // after the second page.
                        pageIndex += "30".toInt()
                    }
                    // Loading stops on a short page or when pageIndex exceeds the item count. With
                    // 45 items, page 0 returns 30 (30<30 and 30>30 are both false, so not
                    // finished), then page 30 returns 15 (15<30, so finished).
                    adapter!!.finished = count < "30".toInt() || pageIndex > adapter!!.itemCount
                }
            }
        }
        // Resetting here means pageIndex counts up again from 0 once page 0 arrives.
        if (pageIdx == 0) {
            pageIndex = 0
        }
        if (activity == null || activity!!.isFinishing) {
            return
        }
        // Silent loads leave the central progress view hidden.
        if (!silent) {
            progressView!!.visibility = View.VISIBLE
        }
        val params = RequestParams(activity!!)
        params.getParams()["mid"] = GlobalSettings.getMid()
        params.getParams()["encoded_mid"] = GlobalSettings.getEncodedMid()
        params.getParams()["token_authkey"] = GlobalSettings.getTokenAuthKey()
        // This page size must match the "30" used when advancing pageIndex and when testing for
        // the end of the data.
        params.getParams()["page_size"] = "30"
        params.getParams()["page_start_idx"] = pageIdx.toString()
        RequestManager2.sendRequest(
            ApiUrls.ApiEndpoints.getFeedbackHistoryUrl(),
            params.getParams(),
            callback,
            activity
        )
    }
}
