/*
 * Shows a paged list of reviews for the oid and did passed in the launching intent. onCreate sets
 * up the RecyclerView with a ProductListAdapter2, then reloadReviews requests the first page of
 * 20. Each reply is parsed into CompareReviewInfoVo and appended to the adapter, and startIndex
 * advances so the adapter's onRefresh callback fetches the next page. Only one request is kept in
 * request at a time. A failure on the first page closes the screen, while a failure on a later
 * page is ignored.
 */
package com.calsaren.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.adapter.ProductListAdapter2
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.CompareReviewInfoVo
import com.calsaren.listener.PagingListener
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.NetworkRequest
import com.calsaren.network.RequestManager2
import com.calsaren.util.GsonUtil
import com.calsaren.util.ToastUtil
import org.json.JSONObject

class ComparePriceReviewActivity : ActionBarSubActivity() {
    lateinit var rvReview: RecyclerView
    /**
     * Index reported to the adapter through PagingListener; -1 means none, and onLoadMore resets
     * it to -1.
     */
    private var selectedPosition = -1
    /**
     * Count of reviews loaded so far, sent as page_start_idx on the next request; after a full
     * first page of 20 it is 20.
     */
    private var startIndex = 0
    /**
     * Request in flight, cancelled before a new one is sent and cleared when a reply or error
     * arrives.
     */
    private var request: NetworkRequest? = null

    private var oid: String? = null
    private var did: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_compare_price_review)

        initRecyclerView()
        oid = intent.getStringExtra(EXTRA_OID)
        did = intent.getStringExtra(EXTRA_DID)
        reloadReviews(oid, did, startIndex)
    }

    /**
     * Only a failed first page (startIdx 0) shows a toast and finishes the activity; a failed
     * later page leaves the loaded reviews in place without feedback.
     */
    private fun handleLoadError(startIdx: Int) {
        if (startIdx == 0) {
            ToastUtil.showGlobalResMessage(R.string.review_loading_fail)
            finish()
        }
    }

    private fun initRecyclerView() {
        rvReview = findViewById<View>(R.id.rv_review) as RecyclerView
        val mLayoutManager = LinearLayoutManager(this)
        rvReview.layoutManager = mLayoutManager
        val adapter = ProductListAdapter2(this, object : PagingListener {
            override fun getPageIndex(): Int {
                return selectedPosition
            }

            override fun setPageIndex(index: Int) {
                selectedPosition = index
                rvReview.adapter!!.notifyDataSetChanged()
            }

            override fun onLoadMore() {
                selectedPosition = -1
                rvReview.adapter!!.notifyDataSetChanged()
            }

            // Always reports more pages, whatever the last reply held.
            override fun hasMore(): Boolean {
                return true
            }

            // Requests from the current startIndex, so this appends the next page rather than
            // starting over.
            override fun onRefresh() {
                reloadReviews(oid, did, startIndex)
            }
        })
        rvReview.adapter = adapter
    }

    private fun reloadReviews(oid: String?, did: String?, startIdx: Int) {
        val handler: ApiResponse = object : ApiResponse() {
            fun handleResponse(response: JSONObject) {
                // parse response
                if (isFinishing) {
                    // Drops replies that arrive after the activity began finishing, before any
                    // view is touched.
                    return
                }
                request = null
                val comparePriceReviewModel: CompareReviewInfoVo =
                    GsonUtil.fromJson<CompareReviewInfoVo>(
                        response,
                        CompareReviewInfoVo::class.java
                    )
                if (comparePriceReviewModel.isSuccess) {
                    val adapter = rvReview.adapter as ProductListAdapter2?
                    val newProductVos = comparePriceReviewModel.review_list
                    if (newProductVos != null) {
                        val reviewCnt: Int = newProductVos.size
                        if (reviewCnt > 0) {
                            // Example: with startIndex 0, a page of 20 reviews sets it to 20; an
                            // empty page leaves it unchanged.
                            startIndex += reviewCnt
                        }
                        val restCnt: Int = "20".toInt()
                        // True whenever the page held fewer than the 20 requested; 12 reviews sets
                        // it true, 20 sets it false.
                        adapter!!.isLoadingMore = reviewCnt < restCnt
                        val reviewInfo = comparePriceReviewModel.review_info
                        // The review summary is added once, above the reviews, and only with the
                        // first page.
                        if (startIdx == 0 && reviewInfo != null) {
                            adapter.addItem(reviewInfo as RecyclerItem)
                        }
                        adapter.addItems(newProductVos as ArrayList<RecyclerItem>)
                        rvReview.adapter!!.notifyDataSetChanged()
                    } else {
                        // A successful reply without review_list is handled the same way as a
                        // failed request.
                        handleLoadError(startIdx)
                    }
                } else {
                    handleLoadError(startIdx)
                }
            }

            override fun onResponse(response: Any?) {
                handleResponse(response as JSONObject)
            }

            override fun onErrorResponse(error: VolleyError) {
                if (isFinishing) {
                    return
                }
                request = null
                handleLoadError(startIdx)
            }
        }
        val params: MutableMap<String?, String?> = HashMap()
        // Missing intent extras are sent as empty strings rather than omitted.
        params["oid"] = oid ?: ""
        params["did"] = did ?: ""
        params["page_size"] = "20"
        params["page_start_idx"] = startIdx.toString()
        handler.setShowProgress(false)
        // Cancels any earlier request so that only the newest one is tracked in request.
        request?.cancel()
        request = RequestManager2.sendRequest(ApiUrls.getReviewUrl(), params, handler, this)
    }

    companion object {
        private const val EXTRA_OID = "COMPARE_PRICE_OID"
        private const val EXTRA_DID = "COMPARE_PRICE_DID"

        /**
         * Lets callers build the intent with the same extra keys that onCreate reads.
         */
        val oidKey: String
            get() = EXTRA_OID

        val didKey: String
            get() = EXTRA_DID
    }
}
