/*
 * Shows a ranked product list in a RecyclerView, with MyTabSocialPresenter doing the loading and
 * calling back through the MyTabListView methods. onCreateView inflates the layout, and initViews
 * wires up pull-to-refresh, the scroll listener, the adapter and the presenter before starting the
 * first loads. The loading flag is set in setEmptyVisible and cleared in clearList. While it is
 * set, both scroll paging and pull-to-refresh are blocked. A tap on an item goes through the
 * presenter, which calls back showDealProduct; that call opens the item only if showShopClick has
 * already stored clickShopData.
 */
package com.calsaren.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.CalsaRen.R
import com.calsaren.activity.ProductFragmentActivity
import com.calsaren.adapter.SocialTopAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseProductFragment
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.NewSocialTopVo
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.ViewListener
import com.calsaren.presenter.mytab.MyTabListView
import com.calsaren.presenter.mytab.MyTabSocialPresenter
import com.calsaren.util.DpUtil
import com.calsaren.view.CoochaProgressView

class SocialTop50ProductFragment : BaseProductFragment(), MyTabListView {

    private var progressView: CoochaProgressView? = null
    private var topButton: ImageView? = null
    /**
     * Holds the last computed state; updateTopButton applies it even when it does not recompute
     * it, such as when the setting is off or the list has no children.
     */
    private var topButtonVisible = false
    private var recyclerView: RecyclerView? = null
    private var adapter: SocialTopAdapter? = null
    /**
     * True from setEmptyVisible until clearList; no further page or refresh request starts while
     * it is set.
     */
    private var loading = false
    override var position = 0
    private var swipeRefresh: SwipeRefreshLayout? = null
    private var presenter: MyTabSocialPresenter? = null
    /**
     * Set when the fragment becomes visible before it is ready, so onResume can repeat the
     * visibility update.
     */
    private var pendingVisibleUpdate = false

    /**
     * Every scroll refreshes the top button and checks whether the next page should be requested.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            updateTopButton()
            
            val visibleItemCount = recyclerView.childCount
            val totalItemCount = recyclerView.layoutManager!!.itemCount
            val firstVisibleItem = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            
            if (!presenter!!.isLastPage() && !loading) {
                // Asks for the next page when the visible range reaches two items from the end;
                // for example, with 50 items, 6 on screen and the first at 42, 42 + 6 = 48 >= 48,
                // so loading continues from the current display count.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 2) {
                    // 마지막
                    presenter!!.loadRanking(activity, presenter!!.getDisplayItemCount(), false, false)
                }
            }
        }
    }
    
    /**
     * Forwards adapter events to the presenter, which works out the deal and reports back through
     * showDealProduct.
     */
    private val adapterListener = object : ViewListener {
        override fun onSizeChanged(width: Int, height: Int) {
            presenter!!.onDealDetailClick(activity, width, height)
        }

        override fun onChildClick(view: View, groupPosition: Int, childPosition: Int) {
            presenter!!.onDealItemClick(view, groupPosition, childPosition)
        }
    }

    /**
     * A null list only redraws the current rows, and a non-null list is passed to the adapter as
     * like statuses.
     */
    override fun showProductList(currencyList: ArrayList<*>?) {
        if (adapter != null) {
            if (currencyList == null) {
                adapter!!.notifyDataSetChanged()
            } else {
                 adapter!!.setLikeStatusList(currencyList)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the position stored by newInstance and falls back to 0 when there are no
        // arguments.
        position = if (arguments != null) arguments!!.getInt("key_position") else 0
    }

    fun initViews(view: View) {
        // The top button is looked up in the host activity's layout, not in this fragment's view.
        topButton = activity!!.findViewById<View>(R.id.btn_move_top) as ImageView
        
        progressView = view.findViewById<View>(R.id.progress_loading) as CoochaProgressView
        
        swipeRefresh = view.findViewById<View>(R.id.swipe_container) as SwipeRefreshLayout
        swipeRefresh!!.setColorSchemeResources(R.color.ptr_3)
        swipeRefresh!!.setOnRefreshListener { onRefresh() }
        
        recyclerView = view.findViewById<View>(R.id.recycler_view) as RecyclerView
        recyclerView!!.setItemAnimator(null)
        // Only the bottom padding changes, to 8dp converted to pixels; the other sides keep their
        // layout values.
        recyclerView!!.setPadding(recyclerView!!.getPaddingLeft(), recyclerView!!.getPaddingTop(), recyclerView!!.getPaddingRight(), DpUtil.dpToPxFloat(activity!!, 8.0f))
        
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView!!.setLayoutManager(layoutManager)
        recyclerView!!.addOnScrollListener(scrollListener)
        
        adapter = SocialTopAdapter(context!!)
        adapter!!.itemListener = adapterListener
        // The presenter receives the adapter, so the adapter has to be created first.
        presenter = MyTabSocialPresenter(this, adapter)
        
        recyclerView!!.setAdapter(adapter)

        // Starts the first loads as soon as the views are wired.
        presenter!!.loadShopMenu(activity)
        presenter!!.loadPartners(activity, false)
    }

    private fun updateTopButton() {
        if (userVisibleHint && topButton != null) {
             val visible = GlobalSettings.isShowMoveTopButton()
             if (visible) {
                 val recyclerView = recyclerView
                 if (recyclerView != null && recyclerView.childCount > 0) {
                     val firstChild = recyclerView.getChildAt(0)
                     val firstVisibleItemPosition = recyclerView.layoutManager!!.getPosition(firstChild)
                     if (firstVisibleItemPosition != 0) {
                         topButtonVisible = true
                     } else {
                         // When the first item is at the top, the button depends on how far it has
                         // moved; a positive margin is clamped to 0. For example, with paddingTop
                         // 16 and topMargin -10, the button shows once the child's top goes below
                         // 6.
                         val lp = firstChild.layoutParams as ViewGroup.MarginLayoutParams
                         var topMargin = lp.topMargin
                         if (topMargin >= 0) {
                             topMargin = 0
                         }
                         // Visible once the first item has scrolled above the list's top padding
                         topButtonVisible = firstChild.top < recyclerView.paddingTop + topMargin
                     }
                 }
             }
             topButton!!.setVisibility(if (topButtonVisible) View.VISIBLE else View.GONE)
        }
    }

    override fun clearList() {
        loading = false
        progressView!!.visibility = View.GONE
        swipeRefresh!!.isRefreshing = false
    }

    override fun showDealProduct(dealProduct: NewSocialTopVo.DealProduct?, couponUrl: String?) {
         if (clickShopData != null) {
             (getActivity() as BaseActivity).requestWebViewSchema(
                 clickShopData!!.click_scid,
                 clickShopData!!.bill_scid, 
                 dealProduct!!.sid,
                 couponUrl, "", "", "", 
                 false,
                 dealProduct,
                 false,
                 null
             )
         }
    }

    override fun showShopClick(clickShopData: ClickShopData) {
         this.clickShopData = clickShopData
    }

    /**
     * Returns false while the activity exists and is not finishing, and true otherwise.
     */
    override fun hasMoreItems(): Boolean {
        if (activity != null) {
            if (!activity!!.isFinishing()) {
                return false
            }
        }
        return true
    }

    /**
     * Returns "Y" or "N" according to the current visibility hint.
     */
    override fun getTabTitle(): String {
        return if (userVisibleHint) "Y" else "N"
    }

    /**
     * Restarts the ranking from offset 0, passing the same show value for both flags.
     */
    override fun setLoadingVisible(show: Boolean) {
        if (presenter != null) {
            presenter!!.loadRanking(activity, 0, show, show)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (activity != null && activity is ProductFragmentActivity) {
            (activity as BaseActivity).logEvent("소셜커머스", "화면접속", "1120")
        }
        
        if (!userVisibleHint) {
            isVisibleState = true
        }
        
        val view = inflater.inflate(R.layout.fragment_social_top_50_product, container, false)
        initViews(view)
        return view
    }

    /**
     * Marks a load as running; the progress view is shown only when the result is not empty.
     */
    override fun setEmptyVisible(empty: Boolean) {
         loading = true
         if (!empty) {
             progressView!!.visibility = View.VISIBLE
         }
    }

    /**
     * Scrolls back to the first item without reloading.
     */
    override fun refreshList() {
        recyclerView?.scrollToPosition(0)
    }

    /**
     * If the view is not ready yet, the top button update waits for onResume.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
             if (!isReady()) {
                 pendingVisibleUpdate = true
                 return
             }
             updateTopButton()
        }
    }

    override fun setRefreshing(visible: Boolean) {
        isVisibleState = visible
    }

    override fun notifyActivity() {
        super.notifyActivity()
        recyclerView?.scrollToPosition(0)
    }

    override fun setErrorVisible(error: Boolean) {
        // empty
    }
    
    /**
     * Replays a deferred visibility update exactly once, by clearing the flag before calling
     * setUserVisibleHint.
     */
    override fun onResume() {
        super.onResume()
        if (pendingVisibleUpdate) {
            pendingVisibleUpdate = false
            setUserVisibleHint(true)
        }
    }

    /**
     * Detaches the presenter and unhooks the listeners, then nulls the references so later
     * callbacks find nothing to use.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(presenter != null) {
            presenter!!.detachView()
            presenter = null
        }
        if(recyclerView != null) {
            recyclerView!!.removeOnScrollListener(scrollListener)
            recyclerView = null
        }
        if(adapter != null) {
             adapter!!.clearItemListener()
             adapter = null
        }
    }

    /**
     * A pull while a load is running does nothing; otherwise partners are reloaded with the
     * refresh flag set.
     */
    private fun onRefresh() {
        if (!loading) {
            presenter!!.loadPartners(activity, true)
        }
    }

    companion object {
        /**
         * Stores the position in the arguments so that onCreate can read it back after the
         * fragment is recreated.
         */
        fun newInstance(position: Int): SocialTop50ProductFragment {
            val fragment = SocialTop50ProductFragment()
            val args = Bundle()
            args.putInt("key_position", position)
            fragment.setArguments(args)
            return fragment
        }
    }
}
