/*
 * Shows recently seen products in a three-column grid, with at most twelve products followed by a
 * full-width more item when the list is longer. loadSeenProducts asks DealListLoader for the list,
 * and its listener clears the adapter and then either fills the grid or shows the empty layout.
 * Loads start when the view is created, on onResume while ready and visible, and whenever the
 * fragment becomes visible; a hint that arrives before isReady() holds is kept in pendingLoad and
 * replayed from onResume. The first load made through the visibility hint also sends a click log.
 */
package com.calsaren.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.activity.SearchCategoryActivity
import com.calsaren.activity.SearchResultActivity
import com.calsaren.adapter.LatestSeenMoreAdapter
import com.calsaren.base.BaseProductFragment
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.LikeProductVo
import com.calsaren.network.ApiResponse
import com.calsaren.network.ClickTracker
import com.calsaren.util.DealListLoader
import com.calsaren.util.GsonUtil
import com.calsaren.view.CoochaProgressView
import org.json.JSONObject

class SeenProductFragment3 : BaseProductFragment() {


    private var recyclerView: RecyclerView? = null
    private var progressView: CoochaProgressView? = null
    private var emptyLayout: RelativeLayout? = null
    private var adapter: LatestSeenMoreAdapter? = null
    private var pendingLoad = false
    private var firstLoad = true

    /**
     * Scrolls to the top and hides an empty list; it does not fetch anything.
     */
    fun refreshList() {
        if (recyclerView != null) recyclerView!!.scrollToPosition(0)
        if (recyclerView != null && adapter != null && adapter!!.itemCount == 0) {
            recyclerView!!.visibility = View.GONE
        }
    }

    fun loadSeenProducts() {
        val listener = object : ApiResponse() {
            override fun onSuccess(response: Any?) {
                handleResponse(response as JSONObject)
            }

            // A failed request clears the grid and shows the empty layout.
            override fun onError(error: VolleyError) {
                if (activity == null || activity!!.isFinishing) return
                adapter!!.clear()
                recyclerView!!.visibility = View.GONE
                progressView!!.visibility = View.GONE
                emptyLayout!!.visibility = View.VISIBLE
            }

            private fun handleResponse(response: JSONObject) {
                if (activity == null || activity!!.isFinishing) return
                // Clears before parsing so a failed or empty reply leaves no stale products on
                // screen.
                adapter!!.clear()
                val vo = GsonUtil.fromJson(response.toString(), LikeProductVo::class.java)
                if (vo != null && "200" == vo.code && vo.list_by_product != null) {
                    if (vo.list_by_product!!.size > 0) {
                        recyclerView!!.visibility = View.VISIBLE
                        progressView!!.visibility = View.GONE
                        emptyLayout!!.visibility = View.GONE
                        // At most 12 products, then a full-width item in place of the rest
                        for (i in vo.list_by_product!!.indices) {
                            // Example: with 15 products, indices 0 to 11 are added, index 12 adds
                            // the more item and stops, giving 13 items; with exactly 12 products
                            // the loop ends without a more item.
                            if (adapter!!.itemCount >= 12) {
                                adapter!!.addItem(ViewTypeInfo(LatestSeenMoreAdapter.moreType))
                                break
                            }
                            adapter!!.addItem(vo.list_by_product!![i])
                        }
                        adapter!!.notifyDataSetChanged()
                        return
                    }
                }
                // Reached for a reply that is not 200, cannot be read, or has a null or empty
                // product list.
                recyclerView!!.visibility = View.GONE
                progressView!!.visibility = View.GONE
                emptyLayout!!.visibility = View.VISIBLE
            }
        }
        // Skipped while detached; otherwise the views bound in onCreateView must exist, since they
        // are dereferenced with !!.
        if (activity != null) {
            progressView!!.visibility = View.VISIBLE
            emptyLayout!!.visibility = View.GONE
            DealListLoader.loadDeals(activity, 0, listener)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_search_seen, container, false)
        emptyLayout = v.findViewById<View>(R.id.rl_empty_seen) as RelativeLayout
        progressView = v.findViewById<View>(R.id.progress_loading) as CoochaProgressView
        recyclerView = v.findViewById<View>(R.id.rv_seen) as RecyclerView
        // Three columns; the span lookup below lets the more item fill a whole row.
        val lm = GridLayoutManager(activity, 3)
        lm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Only the more item spans all 3 columns, and each product takes 1.
                return if (adapter!!.getItemViewType(position) == LatestSeenMoreAdapter.moreType) 3 else 1
            }
        }
        recyclerView!!.layoutManager = lm
        adapter = LatestSeenMoreAdapter(activity!!)
        recyclerView!!.adapter = adapter
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy != 0) {
                    if (activity is SearchCategoryActivity) {
                        (activity as SearchCategoryActivity).clearEditTextFocus()
                    } else if (activity is SearchResultActivity) {
                        (activity as SearchResultActivity).clearSearchFocus()
                    }
                    this@SeenProductFragment3.recyclerView!!.findFocus()
                }
            }
        })
        // Starts the first load as soon as the views are bound.
        loadSeenProducts()
        return v
    }

    override fun onDestroyView() {
        recyclerView?.clearOnScrollListeners()
        super.onDestroyView()
    }

    /**
     * The pending path replays the visibility hint, which loads the list; otherwise a ready and
     * visible fragment reloads, so returning to it refreshes the seen products.
     */
    override fun onResume() {
        super.onResume()
        if (pendingLoad) {
            pendingLoad = false
            userVisibleHint = true
        } else if (isReady() && userVisibleHint) {
            loadSeenProducts()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            // Defers the load until onResume when the fragment is not ready yet.
            if (!isReady()) {
                pendingLoad = true
                return
            }
            loadSeenProducts()
            // The click log is sent only on the first load triggered by visibility.
            if (firstLoad) {
                firstLoad = false
                ClickTracker.sendClickLog(context!!, "105020")
            }
        }
    }
}
