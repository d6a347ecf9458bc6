/*
 * Shows the user's viewed products in a RecyclerView. The list comes either from a serialized
 * "data" list in the arguments or from pages fetched through DealListLoader. loadProducts shows
 * the progress view, which sets isPrepared, and cancels any previous request. Its ApiResponse
 * listener then replaces, appends or clears the adapter's deals and hides the progress view again,
 * so isPrepared also blocks later pages while a load is in flight. A move-to-top button owned by
 * the host activity is shown after scrolling when GlobalSettings enables it. A visible hint that
 * arrives before isReady() is deferred to onResume, which also reloads page 0 on every resume.
 */
package com.calsaren.fragment

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.adapter.SeenProductAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.bean.LikeProductVo
import com.calsaren.bean.SelectProductDeal
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiResponse
import com.calsaren.network.ClickTracker
import com.calsaren.network.NetworkRequest
import com.calsaren.util.DealListLoader
import com.calsaren.util.CouponUtils
import com.calsaren.util.GsonUtil
import com.calsaren.view.CoochaProgressView
import org.json.JSONObject
import java.util.ArrayList

class SeenProductFragment2 : SeenProductBaseFragment(), View.OnClickListener {

    private var recyclerView: RecyclerView? = null
    @JvmField var adapter: SeenProductAdapter? = null

    private var progressView: CoochaProgressView? = null

    private var btnMoveTop: View? = null
    private var swipeRefresh: SwipeRefreshLayout? = null

    /**
     * Set when the fragment becomes visible before isReady(); onResume consumes it and re-applies
     * the visible hint.
     */
    private var needsVisibleRefresh = false

    /**
     * Holds the in-flight request so a new load can cancel it; it is cleared once a response or
     * error has been handled.
     */
    private var pendingRequest: NetworkRequest? = null

    private var category = "ALL"

    /**
     * The listener reads the adapter through this getter, so it uses whichever adapter is current
     * when the response arrives, including one installed by setAdapter.
     */
    val adapterInListener: SeenProductAdapter?
        get() = adapter

    override fun onViewReady(rootView: View, inflater: LayoutInflater) {

        progressView = rootView.findViewById<View>(R.id.progress_loading) as CoochaProgressView
        recyclerView = rootView.findViewById<View>(R.id.rv_saw_product) as RecyclerView
        recyclerView!!.setItemViewCacheSize(0)
        val activity = hostActivity

        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView!!.layoutManager = layoutManager
        // With no item animator, setDeals and appendDeals redraw rows without change animations.
        recyclerView!!.itemAnimator = null
        recyclerView!!.addOnScrollListener(scrollListener)
        swipeRefresh = rootView.findViewById<View>(R.id.swipe_container) as SwipeRefreshLayout
        swipeRefresh!!.setColorSchemeResources(R.color.ptr_3)
        swipeRefresh!!.isEnabled = false
        bindMoveTopButton()

        // Adds 8dp of top padding and 48dp of bottom padding, converted with dpToPx.
        if (productId == 1) {
            recyclerView!!.setPadding(0, CouponUtils.dpToPx(this.activity!!, 8), 0, CouponUtils.dpToPx(this.activity!!, 48))
        }

        var data: ArrayList<SelectProductDeal>? = null
        if (arguments != null) {
            val b = arguments!!.getSerializable("data")
            // Only an ArrayList stored under "data" is accepted; its elements are cast to
            // SelectProductDeal without being checked.
            if (b is ArrayList<*>) {
                data = b as ArrayList<SelectProductDeal>?
            }
        }
        adapter = SeenProductAdapter(this.activity!!, data, 0)
        adapter!!.setSpanCount(4)
        adapter!!.setEmptyText("내가 본 상품이 없습니다.")
        recyclerView!!.adapter = adapter
        // Without supplied data the first page is fetched. Note that onResume also calls
        // loadProducts(0), which cancels this request and starts another.
        if (data == null) {
            recyclerView!!.adapter = adapter
            loadProducts(0, category)
        } else {
            recyclerView!!.adapter = adapter
            hideLoading()
        }
    }

    private fun bindMoveTopButton() {
        // Only a fragment whose hint is visible takes the shared button's click listener;
        // setUserVisibleHint rebinds it when the fragment becomes visible.
        if (userVisibleHint) {
            btnMoveTop = hostActivity!!.findViewById(R.id.btn_move_top)
            if (btnMoveTop != null) {
                btnMoveTop!!.setOnClickListener(this)
            }
        }
    }

    private fun hideLoading() {
        // A false isPrepared marks that no load is in flight, which lets loadProducts fetch pages
        // after the first.
        isPrepared = false
        progressView!!.visibility = View.GONE
    }

    private fun showLoading() {
        isPrepared = true
        progressView!!.visibility = View.VISIBLE
    }

    fun loadProducts(page: Int, category: String) {
        // 첫페이지가 아닌데 여전히 prepared 라면 로딩하지 않는다.
        if (page != 0 && isPrepared) return
        // Page 0 always proceeds and replaces any pending request. For example, a request for page
        // 2 made while page 1 is still loading returns here without doing anything.
        val listener: ApiResponse = object : ApiResponse() {
            fun handleResponse(response: JSONObject) {
                // A response that reaches a detached or finishing activity is dropped without
                // calling hideLoading, so isPrepared stays true until the next page-0 load.
                if (activity == null) return
                if (activity!!.isFinishing) {
                    return
                }
                val json = response.toString()
                val productVo = GsonUtil.fromJson(json, LikeProductVo::class.java)
                // Only code "200" counts as success; on page 0 an unparsable body (null productVo)
                // or any other code clears the list.
                if (productVo != null && "200" == productVo.code) {
                    (activity as BaseActivity?)!!.logEvent("내가 본 상품", "내가 본 상품", null)

                    if (productVo.list_by_product != null) {
                        if (productVo.list_by_product!!.size > 0) {
                            // A non-empty result replaces the list on page 0 and is appended on
                            // later pages.
                            if (page == 0) {
                                adapterInListener!!.setDeals(productVo.list_by_product)
                            } else {
                                adapterInListener!!.appendDeals(productVo.list_by_product)
                            }
                        } else {
                            adapterInListener!!.setDeals(productVo.list_by_product)
                        }
                    } else {
                        adapterInListener!!.setDeals(productVo.list_by_product)
                    }
                } else if (page == 0) {
                    adapterInListener!!.clearDeals()
                }
                // Every handled response re-enables paging and forgets the request.
                hideLoading()
                pendingRequest = null
            }

            override fun onSuccess(o: Any) {
                handleResponse((o as JSONObject))
            }

            override fun onError(error: VolleyError) {
                if (activity == null) return
                if (activity!!.isFinishing) {
                    return
                }
                hideLoading()
                pendingRequest = null
                // An error on page 0 empties the list, while an error on a later page keeps the
                // rows already loaded.
                if (page == 0 && adapterInListener != null) adapterInListener!!.clearDeals()
            }
        }

        // Checked before showLoading so the progress view is not shown for a detached fragment.
        if (activity == null) return
        showLoading()
        // Cancelling the previous Volley request keeps its listener from touching the adapter
        // after a newer load has started.
        if (pendingRequest != null) {
            pendingRequest!!.cancel()
            pendingRequest = null
        }
        pendingRequest = DealListLoader.loadDeals(activity, page, listener)
    }

    fun setAdapter(adapter: SeenProductAdapter) {
        this.adapter = adapter
        // Requires the view to have been created, since recyclerView is dereferenced with !!.
        recyclerView!!.adapter = this.adapter
    }

    // 상단바로 이동 버튼 visibility check
    private fun updateMoveTopVisibility() {
        if (btnMoveTop == null || recyclerView == null || !userVisibleHint) return
        if (GlobalSettings.isMoveTopButtonEnabled()) {
            val lm = recyclerView!!.layoutManager as LinearLayoutManager?
            if (lm!!.findFirstVisibleItemPosition() > 0) {
                btnMoveTop!!.visibility = View.VISIBLE
                return
            }
        }
        btnMoveTop!!.visibility = View.GONE
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btn_move_top) {
            if (recyclerView != null) {
                recyclerView!!.scrollToPosition(0)
                // The click code is only sent when the list exists, but the button is hidden
                // either way.
                ClickTracker.sendClickCode(activity!!, "118001")
            }
            btnMoveTop!!.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (recyclerView != null) {
            // Detaches the scroll listener so it no longer calls updateMoveTopVisibility after
            // destruction.
            recyclerView!!.removeOnScrollListener(scrollListener)
        }
    }

    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            updateMoveTopVisibility()
        }
    }

    private var firstResume = true
    override fun onResume() {
        super.onResume()
        if (needsVisibleRefresh) {
            needsVisibleRefresh = false
            // Setting the hint here runs setUserVisibleHint again, now that the fragment has
            // resumed.
            userVisibleHint = true
        }
        // Every resume reloads page 0, which also replaces a list that came from the arguments.
        loadProducts(0, category)
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
            // Logging is initialised only on the first resume; after that, setUserVisibleHint
            // alone toggles it.
            if (firstResume) {
                adapter!!.setLogEnabled(userVisibleHint)
            }
        }
        firstResume = false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            // When isReady() is false, binding and logging are deferred to onResume through
            // needsVisibleRefresh.
            if (!isReady()) {
                needsVisibleRefresh = true
            } else {
                bindMoveTopButton()
                updateMoveTopVisibility()
                if (adapter != null) {
                    adapter!!.setLogEnabled(isVisibleToUser)
                }
            }
        } else if (adapter != null) {
            adapter!!.setLogEnabled(false)
        }
    }

}
