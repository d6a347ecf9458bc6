/*
 * Builds a style-shop list screen from two chained requests: shop info for a gender, then a page
 * of deals for a category cid and that gender. requestShopInfo hands shops and sub-category tabs
 * to the adapter and settles the selected cid, then calls requestDeals with the same start index,
 * refresh and indicator flags. requestDeals fetches pages of 20, replacing the rows when the start
 * index is 0 and appending them otherwise. The fields cid, gender, pageIndex and loading are
 * shared by the responses, pull-to-refresh, scrolling and the adapter's RetryListener callbacks. A
 * floating sub-menu copies the tab row inside the list and is shown once that row scrolls off the
 * top.
 */
package com.calsaren.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.activity.StyleShopRankingActivity
import com.calsaren.adapter.MainStyleShopAdapter
import com.calsaren.base.BaseProductFragment
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.LikeStatusData
import com.calsaren.bean.MainListVo
import com.calsaren.bean.MainStyleShopInfoVo
import com.calsaren.bean.StyleShopDealVo
import com.calsaren.bean.SwipeSubMenuData
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.RetryListener
import com.calsaren.network.ApiEndpoints
import com.calsaren.network.ApiResponse
import com.calsaren.network.ClickTracker
import com.calsaren.network.NetworkRequest
import com.calsaren.network.RequestManager2
import com.calsaren.util.CommonDataManager
import com.calsaren.util.GsonUtil
import com.calsaren.view.CoochaProgressView
import com.calsaren.view.SwipeSubMenuView
import org.json.JSONObject

class StyleShopFragment : BaseProductFragment() {
    // 스와이프 메뉴 cid
    private var cid: String? = null
    // 서브 카테고리 선택
    private var selectCategory: String? = null
    private var hasSelectCategory = false
    /**
     * Set when the fragment becomes visible before isReady() is true; onResume then sets
     * userVisibleHint again so the deferred update runs.
     */
    private var pendingUserVisible = false

    // page index
    private var pageIndex: Int = 0

    // 셀러샵 리스트
    private var shopInfoRequest: NetworkRequest? = null
    private var dealListRequest: NetworkRequest? = null // 쇼핑몰 상품 리스트 정보

    /**
     * Keeps the floating sub-menu in step with the tab row. With adapter.selectedPosition 3, a
     * first visible position of 5 shows the menu, and a first visible position of 2 hides it. A
     * selectedPosition of -1 leaves the menu as it is.
     */
    private var scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            updateMoveTopButton()
            val adapter = this@StyleShopFragment.adapter ?: return
            if (adapter.selectedPosition != -1) {
                val manager = this@StyleShopFragment.layoutManager ?: return
                val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
                // The visibility check means syncScroll runs only when the menu switches from
                // hidden to shown, not on every scroll event while it stays visible.
                if (adapter.selectedPosition <= firstVisibleItemPosition && subMenuView != null && subMenuView!!.visibility != View.VISIBLE) {
                    subMenuView!!.visibility = View.VISIBLE
                    subMenuView!!.syncScroll()
                    return
                }

                if (adapter.selectedPosition > firstVisibleItemPosition && subMenuView != null) {
                    // INVISIBLE rather than GONE, so the menu keeps its layout space while hidden.
                    subMenuView!!.visibility = View.INVISIBLE
                }
            }
        }
    }
    /**
     * The adapter's callbacks take this listener's methods for other purposes. onErrorMessage
     * reloads shop info, onCancel loads the next page, onItemChanged switches the sub-category and
     * onRetry opens the ranking screen. It is cleared in onDestroyView.
     */
    private var menuListener: RetryListener? = null
    private var progressView: CoochaProgressView? = null
    private var moveTopButton: View? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: MainStyleShopAdapter? = null

    /**
     * Clicks on the floating sub-menu go to menuListener.onItemChanged, so the floating menu and
     * the in-list tab row switch categories through the same code.
     */
    var menuClickListener: SwipeSubMenuView.OnSubMenuClickListener = object : SwipeSubMenuView.OnSubMenuClickListener {

        override fun onSubMenuClick(position: Int, body: SwipeSubMenuData) {
            menuListener?.let {
                if (body != null) {
                    it.onItemChanged(0, position, body.cid)
                }
            }
        }
    }
    private var subMenuView: SwipeSubMenuView? = null
    private var menuDb: MainListVo.MenuDB? = null

    /**
     * True from showProgress until hideProgress. requestDeals and requestShopInfo check it only
     * for calls that are not refreshes and have a non-zero start index, so first-page loads always
     * go through.
     */
    private var loading: Boolean = false
    override var position: Int = 0
    private var oneDepth: String? = null
    private var twoDepth: String? = null
    private var gender: String? = null

    /**
     * Also stops the pull-to-refresh spinner, because refresh requests end through this same
     * method.
     */
    private fun hideProgress() {
        loading = false
        progressView?.visibility = View.GONE
        swipeRefreshLayout?.isRefreshing = false
    }

    /**
     * Pull-to-refresh and tab switches pass true, which skips the centre spinner. The loading flag
     * is still set in that case.
     */
    private fun showProgress(noIndicator: Boolean) {
        loading = true
        if (!noIndicator) {
            progressView?.visibility = View.VISIBLE
        }
    }

    /**
     * The button belongs to the host activity. It is looked up once and cached, and only a visible
     * fragment changes it. It is shown when move-top is enabled, the list has children and the
     * first visible position is above 0. At position 0 it is GONE.
     */
    private fun updateMoveTopButton() {
        if (!userVisibleHint) {
            return
        }
        if (moveTopButton == null) {
            moveTopButton = activity!!.findViewById(R.id.btn_move_top)
        }
        if (moveTopButton == null) {
            return
        }
        var visibility = View.GONE
        // A null list counts as zero children, so the button stays hidden.
        if (GlobalSettings.isMoveTopEnabled() && recyclerView?.childCount ?: 0 > 0) {
            if ((layoutManager?.findFirstVisibleItemPosition() ?: 0) > 0) {
                visibility = View.VISIBLE
            }
        }
        // The view is assigned only when its visibility changes, because this runs on every scroll
        // event.
        if (moveTopButton!!.visibility != visibility) {
            moveTopButton!!.visibility = visibility
        }
    }

    /**
     * Reads the argument keys written by newInstance. menuDb is found by twoDepth, or by an empty
     * string when twoDepth is null, and supplies the click and billing scids and the banner
     * fields. The shop's s_cid prefers twoDepth over oneDepth.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            if (it.containsKey("position")) {
                this.position = it.getInt("position")
            }
            if (it.containsKey("oneDepth")) {
                this.oneDepth = it.getString("oneDepth")
            }
            if (it.containsKey("twoDepth")) {
                this.twoDepth = it.getString("twoDepth")
            }
            if (it.containsKey("selectCategory")) {
                this.selectCategory = it.getString("selectCategory")
            }
        }

        if (!TextUtils.isEmpty(selectCategory)) {
            hasSelectCategory = true
        }

        menuDb = CommonDataManager.getInstance().getMenuDb(hostActivity!!, twoDepth ?: "")
        clickShopData = ClickShopData()
        clickShopData?.s_cid = twoDepth ?: oneDepth
        menuDb?.let {
            clickShopData?.click_scid = it.click_list_scid
            clickShopData?.bill_scid = it.billing_scid
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_main_style_shop, container, false)

        // The order matters. gender must be loaded before the first request, and bindViews must
        // create the adapter before setupListeners configures it. On first creation cid is null,
        // so the shop-info response selects the first category.
        loadGenderPref()
        bindViews(view)
        setupListeners()
        requestShopInfo(0, false, cid, gender, false)

        return view
    }

    /**
     * Removes the scroll listener and releases the list, adapter and listener. Response handlers
     * use safe calls on these fields, so a late response only skips the UI updates.
     */
    override fun onDestroyView() {
        recyclerView?.removeOnScrollListener(scrollListener)
        recyclerView = null
        adapter = null
        layoutManager = null
        menuListener = null
        super.onDestroyView()
    }

    /**
     * Replays a visibility hint that arrived before the fragment was ready, then rebinds all rows.
     */
    override fun onResume() {
        super.onResume()
        if (pendingUserVisible) {
            pendingUserVisible = false
            userVisibleHint = true
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Acts only when the fragment becomes visible. If it is not ready yet, the update is left for
     * onResume.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            if (!isReady()) {
                pendingUserVisible = true
            } else {
                updateMoveTopButton()
            }
        }
    }

    private fun bindViews(view: View) {
        progressView = view.findViewById(R.id.progress_loading)

        swipeRefreshLayout = view.findViewById(R.id.swipe_container)
        swipeRefreshLayout?.apply {
            setColorSchemeResources(R.color.ptr_3)
            // Refresh passes refresh=true, so the shop-info response resets cid to the first
            // category, and the deal response scrolls to the top.
            setOnRefreshListener { requestShopInfo(0, true, cid, gender, true) }
        }

        recyclerView = view.findViewById<RecyclerView>(R.id.rv_main).apply {
            itemAnimator = null

            this@StyleShopFragment.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            layoutManager = this@StyleShopFragment.layoutManager

            // The banner fields come from menuDb, which onCreate looks up, so onCreate must run
            // first.
            this@StyleShopFragment.adapter = MainStyleShopAdapter(activity!!).apply {
                this.bannerImage = menuDb?.img_url
                this.bannerLink = menuDb?.img_link_url
                this.bannerSid = menuDb?.img_link_sid
                this.bannerShopName = menuDb?.img_link_shop_name
            }
            // 어댑터 연결
            adapter = this@StyleShopFragment.adapter

            // Off-screen row views are not cached, so rows that scroll back into view are rebound
            // by the adapter.
            setItemViewCacheSize(0)
            addOnScrollListener(scrollListener)
        }

        subMenuView = view.findViewById(R.id.sv_clearances)
        subMenuView?.let {
            it.setFragmentView(view)
            // The sub-menu shares the adapter's image loader. adapter!! depends on the adapter
            // having been created just above.
            it.setImageLoader(adapter!!.imageLoader)
        }
    }

    private fun setupListeners() {
        // An empty string stands in for null, so later code never sees a null selectCategory.
        if (selectCategory == null) {
            selectCategory = ""
        }

        if (adapter != null && clickShopData != null) {
            adapter!!.clickScid = clickShopData!!.click_scid
            adapter!!.billScid = clickShopData!!.bill_scid
        }

        menuListener = object : RetryListener {
            override fun onErrorMessage(msg: String?) {
                // Clearing cid makes the response pick the first category. msg is sent as the
                // gender of the new request.
                cid = null
                requestShopInfo(0, true, cid, msg, false)
            }

            override fun onCancel() {
                loadMoreDeals()
            }

            // An empty cid is ignored. Otherwise both tab views move to prevPos, a click is logged
            // and deals reload from index 0 with isTab=true, so the list then scrolls to the
            // selected tab row.
            override fun onItemChanged(index: Int, prevPos: Int, cid: String?) {
                if (!TextUtils.isEmpty(cid) && subMenuView != null) {
                    subMenuView!!.setMenuSelectPosition(prevPos)
                    adapter?.setRowSelectPosition(prevPos)
                    this@StyleShopFragment.cid = cid
                    // 서브카테고리 탭
                    if (!TextUtils.isEmpty(this@StyleShopFragment.cid) && clickShopData != null) {
                        clickShopData!!.sub_cid = this@StyleShopFragment.cid
                    }

                    selectCategory = this@StyleShopFragment.cid
                    val shopData = ClickShopData("111001", "111001")
                    shopData.s_cid = cid
                    ClickTracker.sendClick(context!!, shopData)

                    requestDeals(0, false, this@StyleShopFragment.cid, this@StyleShopFragment.gender, true, false)
                }
            }

            // Logs a click, then opens the ranking screen with the current gender.
            override fun onRetry() {
                val shopData = ClickShopData("111003", "111003")
                ClickTracker.sendClick(context!!, shopData)

                val intent = Intent(context, StyleShopRankingActivity::class.java)
                intent.putExtra("SELECTED_GENDER", gender)
                activity?.startActivity(intent)
            }
        }
        adapter?.setListener(menuListener)
        adapter?.scrollView = subMenuView
    }

    /**
     * Uses the stored gender preference, or the default gender when nothing is stored.
     */
    private fun loadGenderPref() {
        val prefGender = GlobalSettings.getPreference("gender_prdid")
        gender = if (TextUtils.isEmpty(prefGender)) {
            GlobalSettings.getDefaultGender()
        } else prefGender
    }

    /**
     * An empty gender is never stored, so an earlier preference is kept.
     */
    private fun saveGenderPref(gender: String?) {
        if (!TextUtils.isEmpty(gender)) {
            GlobalSettings.setGenderPref(gender)
        }
    }

    /**
     * Continues from pageIndex. Because that index is normally above 0, the loading guard in
     * requestDeals blocks overlapping page loads.
     */
    fun loadMoreDeals() {
        requestDeals(pageIndex, false, cid, gender, false, false)
    }

    fun setDealList(likeList: ArrayList<*>?) {
        // An unchecked cast. The list is assumed to hold LikeStatusData items.
        adapter?.updateLikeStatus(likeList as ArrayList<LikeStatusData>?)
    }

    fun requestShopInfo(startIndex: Int, refresh: Boolean, cid: String?, gender: String?, noIndicator: Boolean) {
        if (!refresh && startIndex != 0 && loading) {
            return
        }

        val responseListener = object : ApiResponse() {
            override fun onSuccess(response: Any) {
                handleResponse(response as JSONObject)
            }

            override fun onError(error: VolleyError) {
                // Callbacks that arrive after the activity is gone or finishing are ignored, so no
                // views are touched.
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                hideProgress()
                shopInfoRequest = null
            }

            private fun handleResponse(response: JSONObject) {
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                val vo = GsonUtil.fromJson(response, MainStyleShopInfoVo::class.java)
                if ("200" == vo.code) {
                    // Saves the gender this request was made with, the parameter and not the
                    // field, and then takes the gender the server returned.
                    saveGenderPref(gender)
                    this@StyleShopFragment.gender = vo.gender

                    // Throws if the response has no swich_yn.
                    val swich_yn = vo.swich_yn!!
                    adapter?.setMainShopList(vo.getShopList(), swich_yn, vo.more_yn, vo.gender)
                    val categoryList = vo.category_list
                    // Tabs are built only for two or more categories. A single category is handled
                    // like none, and cid becomes "".
                    if (categoryList != null && categoryList.size > 1) {
                        // 서브 카테고리 정보가 있는 경우
                        var selectedPos = 0
                        // A refresh always selects the first category. Otherwise a current cid is
                        // kept, and its index becomes selectedPos when it is found. If it is not
                        // found, cid stays as it is and position 0 is highlighted.
                        if (refresh) {
                            this@StyleShopFragment.cid = categoryList[0].cid
                        } else if (!TextUtils.isEmpty(this@StyleShopFragment.cid)) {
                            val selectCid = this@StyleShopFragment.cid
                            for (i in categoryList.indices) {
                                if (selectCid != null && selectCid == categoryList[i].cid) {
                                    selectedPos = i
                                    break
                                }
                            }
                        } else {
                            this@StyleShopFragment.cid = categoryList[0].cid
                        }

                        subMenuView?.let {
                            it.setImageTab(false)
                            // Starts hidden. The scroll listener shows it once the tab row leaves
                            // the top of the list.
                            it.visibility = View.INVISIBLE
                            it.setSwipeSubMenuList(vo.category_list)
                            it.setonClickClearances(menuClickListener)
                        }

                        adapter?.setSwipeSubMenu(vo.category_list, false)
                        subMenuView?.setMenuSelectPosition(selectedPos)
                        adapter?.setRowSelectPosition(selectedPos)
                        adapter?.setRowMovePosition(selectedPos)
                    } else {
                        // 서브 카테고리 정보가 없는 경우
                        saveGenderPref(gender)
                        this@StyleShopFragment.gender = vo.gender
                        subMenuView?.setSwipeSubMenuList(null)
                        subMenuView?.visibility = View.INVISIBLE
                        adapter?.setSwipeSubMenu(null, false)

                        this@StyleShopFragment.cid = ""
                    }
                    adapter?.selectedCid = this@StyleShopFragment.cid
                    // The deal list is loaded only after shop info succeeds, with isTab=false. A
                    // non-200 code only hides progress, and no deals are requested.
                    requestDeals(startIndex, refresh, this@StyleShopFragment.cid, this@StyleShopFragment.gender, false, noIndicator)
                } else {
                    hideProgress()
                }
                shopInfoRequest = null
            }
        }

        val params = HashMap<String, String?>()
        params["gender"] = gender ?: ""

        // Only one shop-info request is kept in flight: a new call cancels the previous one before
        // starting.
        shopInfoRequest?.cancel()
        shopInfoRequest = null
        showProgress(noIndicator)
        shopInfoRequest = RequestManager2.request(ApiEndpoints.mainStyleShopInfoUrl(), params, responseListener, activity)
    }

    fun requestDeals(startIndex: Int, refresh: Boolean, cid: String?, gender: String?, isTab: Boolean, noIndicator: Boolean) {
        if (!refresh && startIndex != 0 && loading) {
            return
        }

        val responseListener = object : ApiResponse() {
            override fun onSuccess(response: Any) {
                handleResponse(response as JSONObject)
            }

            override fun onError(error: VolleyError) {
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                hideProgress()
                dealListRequest = null
            }

            private fun handleResponse(response: JSONObject) {
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                // The base-class flag is set before parsing the response.
                isVisibleState = true
                val vo = GsonUtil.fromJson(response.toString(), StyleShopDealVo::class.java)
                if (vo != null && "200" == vo.code) {
                    var dealCnt = 0
                    if (vo.deal_list != null) dealCnt = vo.deal_list!!.size
                    // The page step is 20. With 20 deals, pageIndex goes from 0 to 20 and more
                    // data is expected. With 7 deals it still goes up by 20, but isNoMoreData
                    // becomes true. An empty page leaves pageIndex unchanged.
                    if (dealCnt > 0) {
                        pageIndex += Integer.parseInt("20")
                    }
                    adapter?.isNoMoreData = dealCnt < Integer.parseInt("20")

                    // A page starting at 0 replaces the list and rebuilds the rows, with
                    // movePosition set from deal_cnt. Later pages are appended.
                    if (startIndex == 0) {
                        adapter?.selectedCid = this@StyleShopFragment.cid
                        adapter?.movePosition = vo.deal_cnt
                        adapter?.setDealList(vo.deal_list)
                        adapter?.rebuildRows()
                    } else {
                        adapter?.appendDeals(vo.deal_list)
                    }
                    // A refresh scrolls to the top. A tab switch scrolls to the selected tab row
                    // so the tabs stay in view.
                    if (refresh) {
                        recyclerView?.scrollToPosition(0)
                    } else if (isTab) {
                        adapter?.apply {
                            if (selectedPosition >= 0) {
                                recyclerView?.scrollToPosition(selectedPosition)
                            }
                        }
                    }
                }
                // Progress is hidden for non-200 codes too, so the loading flag is always
                // released.
                hideProgress()
                dealListRequest = null
            }
        }

        // Starting from 0 restarts paging, so the next loadMoreDeals continues from this page.
        if (startIndex == 0) {
            pageIndex = 0
        }

        val params = HashMap<String, String?>()
        // Sends Y while the fragment is visible. Otherwise it sends N and sets isVisibleState.
        params["loggingYn"] = if (userVisibleHint) "Y" else {
            isVisibleState = true
            "N"
        }
        params["page_start_idx"] = startIndex.toString()
        params["page_size"] = "20"
        params["cid"] = cid ?: ""
        params["gender"] = gender ?: ""

        // Only one deal request is kept in flight: starting a new one cancels the previous one.
        dealListRequest?.cancel()
        dealListRequest = null
        showProgress(noIndicator)

        dealListRequest = RequestManager2.request(ApiEndpoints.styleShopDealListUrl(), params, responseListener, activity)
    }

    /**
     * Runs the base handling, then returns the list to the top.
     */
    override fun notifyActivity() {
        super.notifyActivity()
        recyclerView?.scrollToPosition(0)
    }

    companion object {

        /**
         * Stores the argument keys that onCreate reads back.
         */
        fun newInstance(position: Int, oneDepth: String?, twoDepth: String?, selectCategory: String?): StyleShopFragment {

            val fragment = StyleShopFragment()
            val args = Bundle()
            args.putInt("position", position)
            args.putString("oneDepth", oneDepth)
            args.putString("twoDepth", twoDepth)
            args.putString("selectCategory", selectCategory)
            fragment.arguments = args
            return fragment
        }
    }
}
