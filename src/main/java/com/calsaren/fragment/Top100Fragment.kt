/*
 * Shows a ranked deal list with two tabs, tab 0 for shops and tab 1 for categories, each with a
 * horizontal sub menu of items that filters the list. onCreateView builds the views, wires the sub
 * menu listener and sends the first request. Every load goes through requestPage, which sends the
 * request through RequestManager2; its callback parses a Top100Vo, stores shops and categories,
 * rebuilds the sub menu on tab changes and fills or extends the adapter. The fields selectedTab,
 * selectedCid, selectedPosition, loading, request and loadedCount carry state between user
 * actions, network callbacks and the scroll listener. A copy of the sub menu appears on top of the
 * list once it scrolls past a threshold.
 */
package com.calsaren.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.activity.Top100ShopSelectActivity
import com.calsaren.adapter.Top100Adapter
import com.calsaren.base.BaseProductFragment
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.LikeStatusData
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.Top100RankDeal
import com.calsaren.bean.Top100SocialTopCategoryData
import com.calsaren.bean.Top100SocialTopShopData
import com.calsaren.bean.Top100SubMenuData
import com.calsaren.bean.Top100Vo
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.FilterListener
import com.calsaren.listener.PositionListener
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.NetworkRequest
import com.calsaren.network.RequestManager2
import com.calsaren.util.CommonDataManager
import com.calsaren.util.CouponUtils
import com.calsaren.util.GsonUtil
import com.calsaren.util.LinearLayoutManagerWithAccurateOffset
import com.calsaren.view.CoochaProgressView
import com.calsaren.view.Top100SubMenuView
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

/**
 * Uses clickShopData, isVisibleState, isReady, launchWithRequest and notifyActivity, none of which
 * are declared in this class.
 */
class Top100Fragment : BaseProductFragment() {

    // 쇼핑몰 응답 데이터를 서브 메뉴 항목으로 변환한다.
    private fun buildShopMenuItems(top100SocialTopShopDataList: List<Top100SocialTopShopData>?): ArrayList<Top100SubMenuData>? {
        // The cached categoryDetails list wins whenever it is non-empty, so the response list is
        // converted only while the cache is null or empty. If both are empty, the cache value is
        // written back unchanged. Each logo URL is the path and file name joined.
        var menuItems = CommonDataManager.getInstance().categoryDetails
        // 공통 데이터에 메뉴가 이미 있으면 재사용한다.
        if (menuItems != null && menuItems.size > 0) {
            return menuItems
        }
        // 공통 데이터에 메뉴가 없으면 응답 데이터로 변환해서 사용한다.
        if (top100SocialTopShopDataList != null && top100SocialTopShopDataList.size > 0) {
            menuItems = ArrayList<Top100SubMenuData>()
            for (data in top100SocialTopShopDataList) {
                menuItems.add(
                    Top100SubMenuData(
                        data.sid!!,
                        data.sname!!,
                        data.shop_logo_path + data.shop_logo_name
                    )
                )
            }
        }
        // Once this cache is filled, later calls return it without reading their argument.
        CommonDataManager.getInstance().categoryDetails = menuItems
        return menuItems
    }

    // 탭에 맞는 서브 메뉴 항목을 응답 데이터로 만든다.
    private fun buildMenuItemsForTab(
        selectedTab: Int,
        top100Vo: Top100Vo
    ): ArrayList<Top100SubMenuData>? {
        // Tab 0 maps to shops and tab 1 to categories. Any other tab yields null, which
        // applySubMenuItems ignores.
        return if (selectedTab == 0) {
            buildShopMenuItems(top100Vo.social_top_shops)
        } else if (selectedTab == 1) {
            buildCategoryMenuItems(top100Vo.social_top_category)
        } else {
            null
        }
    }


    /**
     * Nulled in onDestroyView, so listeners that can outlive the view check for null.
     */
    private var adapter: Top100Adapter? = null
    private var subMenuView: Top100SubMenuView? = null
    lateinit var flShowAllShop: FrameLayout
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private var loadingView: CoochaProgressView? = null
    private var recyclerView: RecyclerView? = null
    private var shopSelectLauncher: ActivityResultLauncher<Intent>? = null
    private var layoutManager: LinearLayoutManagerWithAccurateOffset? = null

    private var moveTopButton: View? = null

    /**
     * Set when a visible hint arrives before isReady. onResume consumes it by re-sending the hint.
     */
    private var pendingUserVisible = false
    /**
     * Only the first onResume may reload an empty list and set the adapter's logging flag.
     */
    private var firstResume = true
    /**
     * True from showLoading until hideLoading. It blocks pull-to-refresh and duplicate next-page
     * requests.
     */
    private var loading = false
    /**
     * Index of the selected sub menu item. onItemChanged compares against it to skip reselecting
     * the same row.
     */
    private var selectedPosition = 0
    /**
     * Last count reported by onFilterRangeChanged. It is used to scroll the overlay sub menu when
     * that menu appears.
     */
    private var selectedSubIndex = 0
    /**
     * Changed only by setTabAndCidState when a tab-change response or error arrives, so it keeps
     * the old tab while a request is in flight.
     */
    private var selectedTab = 0
    /**
     * Sent as sid on the shop tab or as s_cid on the category tab.
     */
    private var selectedCid: String? = null
    private var shops: ArrayList<Top100SocialTopShopData>? = null
    private var categories: ArrayList<Top100SocialTopCategoryData>? = null

    /**
     * Set after a failed first-page tab change, so the next successful response rebuilds the sub
     * menu even when it is not a tab change.
     */
    private var needsRefresh = false
    /**
     * Zero means not yet computed. It is filled on the first scroll, when a context is sure to
     * exist.
     */
    private var scrollThreshold = 0
    /**
     * Scroll restoration uses offsetDp + 1, i.e. 78dp.
     */
    private val offsetDp = 77
    private var subMenuListener: FilterListener? = null
    /**
     * Keyed by filter index through onFilterItemSelected. A range change is forwarded to every
     * entry except its source, so each sub menu stays at the same horizontal position.
     */
    private val listeners = SparseArray<PositionListener>()
    /**
     * The in-flight request. It is cancelled before a new one is sent and cleared in
     * onRequestFinished.
     */
    private var request: NetworkRequest? = null
    /**
     * Start index of the next page. It resets to 0 for a first page and grows by the page size
     * (30, or 10 on the category tab) after each non-empty page, not by the number of rows
     * received.
     */
    private var loadedCount = 0

    companion object {
        // 뎁스 정보를 인자로 넘겨 프래그먼트를 만든다.
        fun newInstance(oneDepth: String?, twoDepth: String?): Fragment {
            val fragment = Top100Fragment()
            val bundle = Bundle()
            bundle.putString("oneDepth", oneDepth)
            bundle.putString("twoDepth", twoDepth)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Does nothing beyond the move-top update until the adapter reports a sub menu row
     * (subMenuPosition != -1). The threshold is 129dp; at a density of 3 that is 387px, so the
     * overlay appears once the accurate scroll offset reaches 387px.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            updateMoveTopVisibility()
            if (adapter == null || adapter!!.subMenuPosition == -1) {
                return
            }
            if (scrollThreshold == 0) {
                // 스크롤 임계값을 계산한다.
                scrollThreshold = CouponUtils.dpToPx(context!!, 129)
            }
            val scrollOffset = layoutManager!!.getAccurateScrollOffset()
            // The visibility check makes the show branch run once per crossing, not on every
            // scroll event.
            if (scrollThreshold <= scrollOffset && subMenuView!!.visibility != View.VISIBLE) {
                // 하단 메뉴가 보일 위치에서는 서브 메뉴를 표시한다.
                subMenuView!!.scrollToX(selectedSubIndex)
                subMenuView!!.visibility = View.VISIBLE
                subMenuView!!.updateMenuSelection(selectedPosition, selectedTab)
                // Computed after the menu is made visible, because resolveSubMenuVisibility
                // requires the overlay to be VISIBLE.
                flShowAllShop.visibility = resolveSubMenuVisibility(selectedTab)
            } else if (scrollThreshold > scrollOffset) {
                // 스크롤 위치가 임계값 미만이면 서브 메뉴를 숨긴다.
                subMenuView!!.visibility = View.INVISIBLE
                if (selectedTab == 0) {
                    flShowAllShop.visibility = View.INVISIBLE
                }
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A hide only turns off the adapter's logging. Before isReady is true, a show is deferred
        // until onResume.
        if (userVisibleHint) {
            if (!isReady()) {
                pendingUserVisible = true
            } else {
                updateMoveTopVisibility()
                if (adapter != null) {
                    adapter!!.setLogEnabled(isVisibleToUser)
                }
            }
        } else {
            adapter?.setLogEnabled(false)
        }
    }

    /**
     * The launcher is registered here because the Activity Result API requires registration before
     * the fragment is started. s_cid defaults to twoDepth, or to oneDepth when twoDepth is absent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var oneDepth: String? = null
        var twoDepth: String? = null
        if (arguments != null) {
            // 뎁스 값을 읽어 상위 메뉴 정보를 구성한다.
            oneDepth = if (requireArguments().containsKey("oneDepth")) {
                requireArguments().getString("oneDepth")
            } else {
                null
            }
            if (requireArguments().containsKey("twoDepth")) {
                twoDepth = requireArguments().getString("twoDepth")
            }
        }
        // The menu row is looked up by twoDepth, or by an empty key when there is none.
        val menu = CommonDataManager.getInstance().getMenuDb(requireContext(), twoDepth ?: "")
        shopSelectLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode != Activity.RESULT_OK) {
                return@registerForActivityResult
            }
            // A result is applied only if the shop tab is still selected. For example, a returned
            // position of 3 and cid X selects row 3 in the adapter and overlay, then reloads page
            // 0 with X.
            if (selectedTab == 0 && result.data != null) {
                // Activity Result API로 Activity 결과를 받음.
                val position = result.data!!.getIntExtra("RES_EXTRA_POSITION", 0)
                val cid = result.data!!.getStringExtra("RES_EXTRA_CID")
                selectedPosition = position
                selectedCid = cid
                adapter!!.selectSubMenuPosition(position, true)
                if (subMenuView!!.visibility == View.VISIBLE) {
                    // 하단 메뉴 선택 상태를 갱신한다.
                    subMenuView!!.updateMenuSelection(selectedPosition, selectedTab)
                    subMenuView!!.focusChild(position)
                }
                if (!TextUtils.isEmpty(selectedCid) && clickShopData != null) {
                    clickShopData!!.sub_cid = selectedCid
                }
                // restoreScroll is true on this path, so the response applies the selection again
                // and scrolls back to the sub menu row.
                loadWithCidAndPosition(cid, position)
            }
        }
        // clickShopData is created anew on each onCreate and is later updated with sub_cid by
        // selection and request building.
        clickShopData = ClickShopData()
        // s_cid 기본값을 설정한다.
        if (twoDepth != null) {
            clickShopData!!.s_cid = twoDepth
        } else {
            clickShopData!!.s_cid = oneDepth
        }
        if (menu != null) {
            clickShopData!!.click_scid = menu.click_list_scid
            clickShopData!!.bill_scid = menu.billing_scid
        }
    }


    // 서브메뉴와 스크롤 연동을 위한 리스너를 연결한다.
    private fun setupListeners() {
        // Must run after initViews: the setup call below dereferences the adapter, and subMenuView
        // must already be found.
        var menuItems: ArrayList<Top100SubMenuData>?
        if (adapter != null) {
            if (clickShopData != null) {
                adapter!!.selectedCid = clickShopData!!.click_scid
                adapter!!.billScid = clickShopData!!.bill_scid
            }
        }
        menuItems = CommonDataManager.getInstance().categoryDetails
        if (menuItems != null && menuItems.size > 0) {
            // The initial selectedCid comes from the first cached menu item, if any.
            selectedCid = menuItems[0].id
        }
        subMenuListener = object : FilterListener {
            override fun onFilterItemSelected(index: Int, listener: PositionListener) {
                listeners.put(index, listener)
            }


            // Selecting the already selected row is ignored. Otherwise an in-flight request is
            // cancelled and the loading state is cleared, so the new page-0 load is not blocked.
            override fun onItemChanged(index: Int, droppedRow: Int, droppedPosition: String?) {
                if (selectedPosition == droppedRow) {
                    return
                }

                if (loading) {
                    if (request != null) {
                        request!!.cancel()
                    }
                    onRequestFinished()
                }
                loadWithCidAndPosition(droppedPosition, droppedRow)
            }

            // Reports selectedTab, which stays on the old tab until a tab-change response arrives.
            override fun getFilterIndex(): Int = selectedTab

            override fun getFilterName(): String? = selectedCid

            // Used as the load-more trigger: it requests the page starting at loadedCount.
            override fun onCancel() {
                loadNextPage()
            }

            // For example, index 1 with count 3 stores 3 and calls onPositionSelected(3) on every
            // registered listener except index 1.
            override fun onFilterRangeChanged(index: Int, count: Int) {
                selectedSubIndex = count
                for (i in 0 until listeners.size()) {
                    val `val` = listeners.keyAt(i)
                    if (`val` != index) {
                        listeners[`val`]!!.onPositionSelected(count)
                    }
                }
            }

            // Re-selecting the current tab is ignored. If the new tab has no data yet, the cid is
            // empty and nothing is loaded.
            override fun onFilterPositionChanged(index: Int) {
                if (selectedTab == index) {
                    return
                }

                if (loading) {
                    if (request != null) {
                        request!!.cancel()
                    }
                    onRequestFinished()
                }

                // 선택한 탭에 맞는 첫 번째 항목을 가져온다.
                val cid = getFirstCidForTab(index)
                if (!TextUtils.isEmpty(cid)) {
                    loadTabWithSelection(index, cid)
                }
            }


            // Only the shop tab opens the shop picker.
            override fun onReset() {
                if (selectedTab != 0) return

                openShopSelectActivity()
            }
        }
        if (subMenuView != null) {
            subMenuView!!.setup(adapter!!.imageLoader, 4, subMenuListener)
        }
        if (adapter != null) {
            adapter!!.setDealListener(subMenuListener)
        }
    }

    // 쇼핑몰 선택 화면으로 이동한다.
    private fun openShopSelectActivity() {
        // Passes the current position so the picker receives it. Its result comes back through
        // shopSelectLauncher, registered in onCreate.
        val intent = Intent(
            context,
            Top100ShopSelectActivity::class.java
        )
        intent.putExtra(Top100ShopSelectActivity.EXTRA_SELECTED_POSITION, selectedPosition)
        launchWithRequest(intent, shopSelectLauncher)
    }

    // 전체 쇼핑몰 버튼의 표시 여부를 계산한다.
    private fun resolveSubMenuVisibility(selectedTab: Int): Int {
        // VISIBLE only on the shop tab with the overlay showing and at least 10 shops; 9 shops
        // gives GONE. The shops list must already be loaded when the overlay is visible on tab 0.
        return if (selectedTab == 0 && subMenuView!!.visibility == View.VISIBLE && shops!!.size >= 10) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    // 카테고리 응답 데이터를 서브 메뉴 항목으로 변환한다.
    private fun buildCategoryMenuItems(top100SocialTopCategoryDataList: List<Top100SocialTopCategoryData>?): ArrayList<Top100SubMenuData>? {
        // Unlike the shop conversion, this one neither reads nor writes the shared cache. Icon
        // URLs join path and file name.
        val menuItems = ArrayList<Top100SubMenuData>()
        for (data in top100SocialTopCategoryDataList!!) {
            menuItems.add(
                Top100SubMenuData(
                    data.cid!!,
                    data.cname!!,
                    data.icon_img_path + data.icon_img_name
                )
            )
        }
        return menuItems
    }

    // 선택한 탭에 맞는 첫 번째 항목을 가져온다.
    private fun getFirstCidForTab(selectedTab: Int): String {
        // The shop tab goes through buildShopMenuItems, so a non-empty cached list supplies the
        // first id instead of shops. An empty string means no data, and the caller then loads
        // nothing.
        if (selectedTab == 0) {
            val shopList = shops
            if (shopList != null && shopList.size > 0) {
                // 공통 데이터에서 메뉴 목록을 재사용한다.
                val menuItems = buildShopMenuItems(shopList)
                return menuItems!![0].id
            }
        } else if (selectedTab == 1) {
            val categoryList = categories
            if (categoryList != null && categoryList.size > 0) {
                return categoryList[0].cid ?: ""
            }
        }
        return ""
    }

    // 상단 이동 버튼 노출 여부를 갱신한다.
    private fun updateMoveTopVisibility() {
        // The button lives in the activity layout, so it is looked up once and reused. It shows
        // only when the global setting allows it and the first visible row is past 0, and it is
        // written only when the visibility changes.
        if (userVisibleHint) {
            if (moveTopButton == null) {
                moveTopButton = requireActivity().findViewById(R.id.btn_move_top)
            }
            if (moveTopButton != null) {
                var visibility = View.GONE
                if (GlobalSettings.isMoveTopButtonEnabled() && recyclerView != null && recyclerView!!.childCount > 0) {
                    if (layoutManager!!.findFirstVisibleItemPosition() > 0) {
                        visibility = View.VISIBLE
                    }
                }
                if (moveTopButton!!.visibility != visibility) {
                    moveTopButton!!.visibility = visibility
                }
            }
        }
    }

    // 당겨서 새로고침 시 첫 페이지를 다시 불러온다.
    private fun onRefresh() {
        // Silent, because the swipe layout shows its own spinner. Ignored while any load is
        // running.
        if (loading) {
            return
        }
        reloadPage(0, false, true)
    }

    // 다음 페이지를 불러온다.
    private fun loadNextPage() {
        // Goes through requestPage's guard, so it is dropped while another load is running.
        reloadPage(loadedCount, false, false)
    }

    // 현재 탭과 선택 항목으로 목록을 불러온다.
    private fun reloadPage(pageStartIndex: Int, scrollToTop: Boolean, silent: Boolean) {
        // Uses the current tab and cid, so the sub menu is not rebuilt unless needsRefresh is set.
        requestPage(pageStartIndex, scrollToTop, false, silent, false, selectedTab, selectedCid, 0)
    }

    // 선택한 카테고리/쇼핑몰을 유지한 채 목록을 갱신한다.
    private fun loadWithCidAndPosition(cid: String?, position: Int) {
        // Keeps the tab and resets to page 0. The response applies the new selection and scrolls
        // back to the sub menu row.
        requestPage(0, false, true, false, false, selectedTab, cid, position)
    }

    // 카테고리/쇼핑몰 탭을 바꿀 때 목록을 새로 불러온다.
    private fun loadTabWithSelection(tabIndex: Int, cid: String?) {
        // Tab-change path: the tab, the cid and the sub menu are committed only when the response
        // arrives, then the list jumps to the top.
        requestPage(0, true, false, false, true, tabIndex, cid, 0)
    }

    // Top100 목록을 요청한다.
    private fun requestPage(
        pageStartIndex: Int,
        scrollToTop: Boolean,
        restoreScroll: Boolean,
        silent: Boolean,
        updateTab: Boolean,
        tabIndex: Int,
        cid: String?,
        pendingPosition: Int
    ) {
        // Only next-page requests are dropped while loading. For example, loadedCount 30 during a
        // load returns here, while any page-0 request goes on and cancels the running one below.
        if (!scrollToTop && pageStartIndex != 0 && loading) {
            return
        }
        val callback: ApiResponse = object : ApiResponse() {
            override fun onSuccess(response: JSONObject) {
                // Late responses after the activity is gone or finishing are ignored, which also
                // skips onRequestFinished.
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                isVisibleState = true
                val responseText = response.toString()
                val top100Vo = GsonUtil.fromJson(response, Top100Vo::class.java)
                // Tab and selection state are committed on both success and error, so the UI
                // follows the user's choice even if loading fails.
                if (updateTab) {
                    setTabAndCidState(tabIndex, cid)
                }
                if (restoreScroll) {
                    applySelection(pendingPosition, cid, tabIndex)
                }
                if (top100Vo.isSuccess) {
                    if (top100Vo.social_top_shops != null) {
                        shops = top100Vo.social_top_shops
                    }
                    if (top100Vo.social_top_category != null) {
                        categories = top100Vo.social_top_category
                    }
                    // Sub menu items are replaced only on a tab change or after an earlier failed
                    // tab change.
                    if (updateTab || needsRefresh) {
                        applyTabVisibility(tabIndex)
                        val menuItems = buildMenuItemsForTab(tabIndex, top100Vo)
                        applySubMenuItems(menuItems)
                        needsRefresh = false
                    }
                    val size: Int = if (top100Vo.social_top_rank != null) {
                        top100Vo.social_top_rank!!.size
                    } else {
                        0
                    }
                    if (size > 0) {
                        // The count of rank groups decides whether to advance. On the shop tab, 5
                        // groups still add 30.
                        loadedCount += getPageSize(tabIndex).toInt()
                    }
                    // Receives true when fewer rows than the page size arrived, e.g. 7 of 10 on
                    // the category tab.
                    adapter!!.setLoadingMore(size < getPageSize(tabIndex).toInt())
                    // A first page replaces the list and a later page appends. On success, a null
                    // social_top_rank is treated as an empty list.
                    if (pageStartIndex == 0) {
                        adapter!!.setRankDealList(
                            mergeRankDeals(
                                tabIndex,
                                top100Vo.social_top_rank ?: ArrayList()
                            )
                        )
                        adapter!!.rebuildItems(true)
                    } else {
                        adapter!!.appendRankDeals(mergeRankDeals(tabIndex, top100Vo.social_top_rank ?: ArrayList())!!)
                    }
                    // A tab change jumps to the top. A selection change scrolls the sub menu row
                    // 78dp above the viewport top, but only while the overlay is visible.
                    if (scrollToTop) {
                        // 목록을 맨 위로 이동한다.
                        recyclerView!!.scrollToPosition(0)
                    } else if (restoreScroll && adapter != null) {
                        if (adapter!!.subMenuPosition >= 0 && subMenuView!!.visibility == View.VISIBLE) {
                            layoutManager!!.scrollToPositionWithOffset(
                                adapter!!.subMenuPosition,
                                -CouponUtils.dpToPx(context!!, offsetDp + 1)
                            )
                        }
                    }
                } else {
                    // An unsuccessful response is handled the same way as a network error.
                    applyResponseState(updateTab, tabIndex, pageStartIndex == 0)
                }
                onRequestFinished()
            }

            override fun onError(error: VolleyError) {
                if (activity == null || activity!!.isFinishing) return
                if (updateTab) {
                    setTabAndCidState(tabIndex, cid)
                }
                if (restoreScroll) {
                    applySelection(pendingPosition, cid, tabIndex)
                }
                applyResponseState(updateTab, tabIndex, pageStartIndex == 0)
                onRequestFinished()
            }
        }
        // Only one request is kept: a new one always cancels the previous one.
        if (request != null) {
            request!!.cancel()
            request = null
        }
        // Reset before sending, so a failed first page also leaves loadedCount at 0.
        if (pageStartIndex == 0) {
            loadedCount = 0
        }
        showLoading(silent)
        // The callback above is the only place where loading ends for this request, via
        // onRequestFinished.
        request = RequestManager2.sendRequest(
            ApiUrls.getTop100Url(),
            buildRequestParams(pageStartIndex, tabIndex, cid),
            callback,
            activity
        )
    }

    // 목록 요청 파라미터를 만든다.
    private fun buildRequestParams(
        startIdx: Int,
        selectedTab: Int,
        selectedSubMenuId: String?
    ): HashMap<String, String> {
        // Side effects: it copies the requested id into clickShopData.sub_cid, even when that id
        // is null, and sets isVisibleState when the fragment is not visible.
        val params = HashMap<String, String>()
        params["page_size"] = getPageSize(selectedTab)
        params["page_start_idx"] = startIdx.toString()
        params["mdate_hhmiss"] = CouponUtils.getTimestampString()
        params["smid"] = "S_149"
        // An empty id leaves out sid or s_cid entirely.
        if (selectedTab == 0) {
            // 쇼핑몰 탭은 sid로 조회한다.
            if (!TextUtils.isEmpty(selectedSubMenuId)) {
                params["sid"] = selectedSubMenuId ?: ""
            }
        } else if (selectedTab == 1) {
            // 카테고리 탭은 s_cid로 조회한다.
            if (!TextUtils.isEmpty(selectedSubMenuId)) {
                params["s_cid"] = selectedSubMenuId ?: ""
            }
        }
        if (clickShopData != null) {
            clickShopData!!.sub_cid = selectedSubMenuId
        }
        // Y while the fragment is visible to the user, otherwise N.
        params["loggingYn"] = if (userVisibleHint) "Y" else {
            isVisibleState = true
            "N"
        }
        return params
    }

    /**
     * Returned as a string for the request parameters; callers convert it with toInt.
     */
    private fun getPageSize(selectedTab: Int): String {
        return if (selectedTab == 1) "10" else "30"
    }

    /**
     * Shared by success and error on the selection-change path. The adapter is passed false here,
     * while the picker result path passes true.
     */
    private fun applySelection(pendingPosition: Int, cid: String?, tabIndex: Int) {
        selectedPosition = pendingPosition
        selectedCid = cid
        adapter!!.selectSubMenuPosition(pendingPosition, false)
        if (subMenuView!!.visibility == View.VISIBLE) {
            subMenuView!!.updateMenuSelection(pendingPosition, tabIndex)
        }
        if (!TextUtils.isEmpty(cid) && clickShopData != null) {
            clickShopData!!.sub_cid = cid
        }
    }

    /**
     * A tab change always starts at the first sub menu item.
     */
    private fun setTabAndCidState(tabIndex: Int, cid: String?) {
        selectedTab = tabIndex
        selectedPosition = 0
        selectedCid = cid
    }


    // 탭에 맞게 전체 쇼핑몰 버튼 표시 여부와 어댑터 탭을 갱신한다.
    private fun applyTabVisibility(tabIndex: Int) {
        // Must run after the overlay visibility is set, since resolveSubMenuVisibility reads it.
        flShowAllShop.visibility = resolveSubMenuVisibility(tabIndex)
        adapter!!.selectTab(tabIndex)
    }


    // 서브 메뉴 목록을 적용하고 첫 항목을 선택한다.
    private fun applySubMenuItems(menuItems: ArrayList<Top100SubMenuData>?) {
        // A list with zero or one item is ignored, and the previous sub menu and selection stay.
        if (menuItems == null || menuItems.size <= 1) {
            return
        }
        selectedPosition = 0
        selectedCid = menuItems[0].id
        if (clickShopData != null) {
            clickShopData!!.sub_cid = selectedCid
        }
        // Both the overlay and the button are hidden. The scroll listener shows them again once
        // the threshold is crossed.
        subMenuView!!.visibility = View.INVISIBLE
        flShowAllShop.visibility = View.INVISIBLE
        subMenuView!!.setSwipeSubMenuList(menuItems)
        subMenuView!!.scrollToX(0)
        adapter!!.setSubMenuData(menuItems)
        adapter!!.resetSubMenuSelection()
    }

    /**
     * Called on every finished, cancelled-by-user or failed load. It ends the loading state and
     * clears request.
     */
    private fun onRequestFinished() {
        hideLoading()
        request = null
    }

    // 로딩 UI를 종료하고 Swipe 상태를 초기화한다.
    private fun hideLoading() {
        // Also stops the pull-to-refresh spinner, whichever path started the load.
        loading = false
        loadingView!!.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = false
    }

    // 사용자 액션에 따라 로딩 UI를 표시한다.
    private fun showLoading(silent: Boolean) {
        // loading is set even for silent loads; silent only skips the progress view.
        loading = true
        if (!silent) {
            loadingView!!.visibility = View.VISIBLE
        }
    }

    // 요청 실패 시 첫 페이지 목록을 비운다.
    private fun applyResponseState(updateTab: Boolean, tabIndex: Int, isFirstPage: Boolean) {
        // A failed later page leaves the list as it is. A failed first page empties the list, and
        // on a tab change it also drops the sub menu and sets needsRefresh.
        if (!isFirstPage) return

        if (updateTab) {
            applyTabVisibility(tabIndex)
        }
        adapter!!.setRankDealList(null)
        if (updateTab) {
            needsRefresh = true
            adapter!!.setSubMenuData(null)
        }
        adapter!!.rebuildItems(false)
    }


    /**
     * On any tab except 1, all rank groups are flattened into one group, and each deal's viewRank
     * is set from its group. For example, rank 1 with deals A and B plus rank 2 with C gives one
     * item holding A, B and C with ranks 1, 1 and 2. The deals are changed in place. On tab 1, or
     * with a null or empty list, the input is returned as is.
     */
    private fun mergeRankDeals(
        selectedTab: Int,
        socialTopRank: ArrayList<Top100RankDeal>?
    ): ArrayList<Top100RankDeal>? {
        // 카테고리 탭이 아니면 모든 순위 항목을 하나의 목록으로 합친다.
        if (selectedTab != 1 && socialTopRank != null && socialTopRank.size > 0) {
            val mergedList = ArrayList<Top100RankDeal>()
            val mergedItem = Top100RankDeal()
            val mergedDealList = ArrayList<ProductDeal>()

            for (item in socialTopRank) {
                val dealList = item.deal_list!!
                for (deal in dealList) {
                    deal.viewRank = item.rank
                }
                mergedDealList.addAll(dealList)
            }

            mergedItem.deal_list = mergedDealList
            mergedList.add(mergedItem)
            return mergedList
        }
        return socialTopRank
    }

    // 뷰를 초기화한다.
    private fun initViews(view: View) {
        // Assigns every view field used later, including the layoutManager and adapter fields,
        // through the also blocks.
        loadingView = view.findViewById(R.id.progress_loading)
        swipeRefreshLayout = view.findViewById(R.id.swipe_container)!!
        swipeRefreshLayout.setColorSchemeResources(R.color.ptr_3)
        swipeRefreshLayout.setOnRefreshListener { this@Top100Fragment.onRefresh() }

        recyclerView = view.findViewById(R.id.rv_main)
        recyclerView!!.apply {
            // Item animations are turned off, and the bottom padding is 8dp.
            itemAnimator = null
            setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                CouponUtils.dpToPxFloat(requireActivity(), 8f)
            )
            layoutManager = LinearLayoutManagerWithAccurateOffset(requireActivity(), 4).also {
                this@Top100Fragment.layoutManager = it
            }
            adapter = Top100Adapter(requireActivity()).also { this@Top100Fragment.adapter = it }
            // With a cache size of 0, off-screen rows are not kept in the view cache.
            setItemViewCacheSize(0)
            addOnScrollListener(scrollListener)
        }

        flShowAllShop = view.findViewById(R.id.fl_show_all_shop)!!
        flShowAllShop.setOnClickListener {
            this@Top100Fragment.openShopSelectActivity()
        }

        subMenuView = view.findViewById(R.id.sv_clearances)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Order matters: views, then listeners that need adapter and subMenuView, then the first
        // load.
        val view = inflater.inflate(R.layout.fragment_top100, container, false)

        initViews(view)
        setupListeners()

        val menuItems = CommonDataManager.getInstance().categoryDetails
        // The first cached menu id, if any. An empty string sends no sid or s_cid.
        val restoreCid = if (menuItems?.size ?: 0 > 0) menuItems!![0].id else ""
        loadTabWithSelection(selectedTab, restoreCid)

        return view
    }

    /**
     * Cancels the request and clears loading, so a recreated view can load again. Callbacks that
     * still arrive check the activity, not these nulled fields.
     */
    override fun onDestroyView() {
        if (recyclerView != null) {
            recyclerView!!.removeOnScrollListener(scrollListener)
        }
        if (request != null) {
            request!!.cancel()
            request = null
        }
        loading = false
        recyclerView = null
        adapter = null
        layoutManager = null
        subMenuListener = null
        listeners.clear()
        super.onDestroyView()
    }

    /**
     * Re-sending the pending hint runs setUserVisibleHint again now that the fragment is resumed.
     * On the first resume an empty, idle adapter triggers a visible reload from the top; otherwise
     * the adapter is redrawn.
     */
    override fun onResume() {
        super.onResume()
        // 보류된 표시 상태를 적용한다.
        if (pendingUserVisible) {
            pendingUserVisible = false
            userVisibleHint = true
        }
        if (firstResume && !loading && adapter != null && !adapter!!.hasRankDeals) {
            // 첫 복귀 시 데이터가 없으면 새로 불러온다.
            reloadPage(0, true, false)
        } else if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
        if (firstResume) {
            if (adapter != null) {
                adapter!!.setLogEnabled(userVisibleHint)
            }
        }
        firstResume = false
    }

    /**
     * Also scrolls the list back to the first row when a view exists.
     */
    override fun notifyActivity() {
        super.notifyActivity()
        if (recyclerView != null) {
            recyclerView!!.scrollToPosition(0)
        }
    }

    /**
     * Forwards like states to the adapter. Does nothing once the view is destroyed.
     */
    fun updateAdapterList(rankDealList: ArrayList<LikeStatusData>?) {
        if (adapter != null) {
            adapter!!.updateLikeStatus(rankDealList)
        }
    }
}
