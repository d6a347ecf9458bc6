/*
 * Shows a pull-to-refresh, paged list of talk items for one menu, fetched thirty at a time through
 * RequestManager2 and fed into ShoppingNTalkListAdapter. onCreate turns the arguments into
 * clickShopData and menu. onCreateView builds the views, wires the adapter callbacks and requests
 * the first page. loadPage's response handler builds the category bar on that first load, replaces
 * or appends rows and advances pageOffset. The category bar appears both as a row inside the list
 * and as a pinned SwipeSubMenuView that the scroll listener shows once that row scrolls past; a
 * pick from either goes through onSubMenuSelected, which stores its cid in clickShopData.sub_cid
 * and reloads from offset zero.
 */
package com.calsaren.fragment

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
import com.calsaren.adapter.ShoppingNTalkListAdapter
import com.calsaren.base.BaseProductFragment
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.MainListVo
import com.calsaren.bean.ShoppingNTalkListVo
import com.calsaren.bean.SwipeSubMenuData
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.BaseListener
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.ClickTracker
import com.calsaren.network.NetworkRequest
import com.calsaren.network.RequestManager2
import com.calsaren.util.CommonDataManager
import com.calsaren.util.CouponUtils
import com.calsaren.util.GsonUtil
import com.calsaren.view.CoochaProgressView
import com.calsaren.view.SwipeSubMenuView
import org.json.JSONObject

/**
 * 쇼핑 N톡 리스트 페이지 <br></br>
 */
class ShoppingNTalkFragment : BaseProductFragment(), View.OnClickListener {
    /*****************
     * event
     */
    override var position = 0
    /**
     * Menu depth keys from the arguments; twoDepth selects the menu record and, when present, is
     * used over oneDepth as the click s_cid.
     */
    private var oneDepth: String? = null
    private var twoDepth: String? = null
    /**
     * Category cid requested by the caller; a non-empty value becomes the initial sub_cid and so
     * the first request's category_id.
     */
    private var selectedCategory: String? = null
    /**
     * Menu record for twoDepth; null leaves the banner fields and the click and billing scids
     * unset.
     */
    private var menu: MainListVo.MenuDB? = null
    private var progressView: CoochaProgressView? = null

    /**
     * Looked up lazily from the host activity, not from this fragment's layout, and kept after the
     * first hit.
     */
    private var topButton: View? = null

    /*****************
     * values
     */
    private var layoutManager: LinearLayoutManager? = null
    private var recyclerView // 등록된 아이템 목록을 표시하는 리스트 뷰
            : RecyclerView? = null
    private var swipeRefresh: SwipeRefreshLayout? = null
    private var adapter // 어답터 인스턴스
            : ShoppingNTalkListAdapter? = null
    /**
     * Reset to 0 on any offset-0 load and raised by 30 after each full page, so after two full
     * pages it is 60.
     */
    private var pageOffset = 0 // 페이징이 필요할 경우에 다음페이지를 구분하기 위한 변수
    private var subMenuView: SwipeSubMenuView? = null
    private var swipeLine: View? = null
    /**
     * Index of the chosen category; the adapter gets it as selectTab counting from one, so index 0
     * becomes "1".
     */
    private var selectedMenuPosition = 0
    /**
     * True from showLoading until hideLoading; while true, loadPage ignores requests for later
     * pages but not for offset 0 or scrollToTop.
     */
    private var loading = false
    private val subMenuClickListener = object : SwipeSubMenuView.OnSubMenuClickListener {
        override fun onSubMenuClick(position: Int, data: SwipeSubMenuData) {
            onSubMenuSelected(position, data)
        }
    }

    /**
     * Returns the same listener object that loadPage hands to the pinned bar, so bar taps reach
     * onSubMenuSelected.
     */
    val onSubMenuClickListener: SwipeSubMenuView.OnSubMenuClickListener
        /*****************
         * function
         */
        get() = subMenuClickListener
    /**
     * The one request this fragment keeps; loadPage cancels it before issuing another, and
     * success, error and onDestroyView clear it.
     */
    private var requestHandle: NetworkRequest? = null

    /**
     * 리스트가 스크롤 될때 topbutton 및 header view 제어
     */
    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // top button 제어
            updateTopButtonVisibility()

            // 현재 위치의 swipe menu 영역이 보일 경우 헤더뷰 생성 or 미보일 경우 화면에서 삭제
            if (this@ShoppingNTalkFragment.recyclerView == null || adapter == null || adapter!!.swipeSubMenuPosition == -1) return
            // Example: with the category row at adapter position 2, a first visible position of 3
            // shows the pinned bar and 1 hides it again.
            val pos = layoutManager!!.findFirstVisibleItemPosition()
            // Once the first visible row reaches the category row, the pinned bar is shown. The
            // visibility check keeps syncScroll from running on every scroll event. Hidden, the bar
            // stays INVISIBLE, so it keeps its items laid out and can take the in-list row's place.
            if (adapter!!.swipeSubMenuPosition <= pos && (subMenuView!!.visibility != View.VISIBLE)) {
                subMenuView!!.visibility = View.VISIBLE
                swipeLine!!.visibility = View.VISIBLE
                subMenuView!!.syncScroll()
            } else if (adapter!!.swipeSubMenuPosition > pos) {
                subMenuView!!.visibility = View.INVISIBLE
                swipeLine!!.visibility = View.GONE
            }
        }
    }

    /**
     * Joins twoDepth and the current sub_cid, e.g. twoDepth "A" with sub_cid "7" gives "A_7" and
     * no sub_cid gives "A_"; a null twoDepth prints as the text null. Used as the adapter's
     * selectCid and as s_cid in the first-page click.
     */
    fun resolvePageKey(): String {
        val subCid =
            if (clickShopData != null) clickShopData!!.sub_cid ?: "" else ""
        return "${twoDepth}_$subCid"
    }

    /**
     * Must run after initViews, since adapter?.run skips silently while the adapter is null. The
     * adapter gets this listener for loading more and the pinned bar as its scrollView; an
     * onCancel from it reloads at pageOffset, which after a full page is the next 30 items.
     */
    private fun bindAdapterCallbacks() {
        pagingListener = object : BaseListener {
            // A tap on the list's own sub-menu row (viewType, position, cid) selects that category
            // as a tap on the pinned bar does.
            override fun onItemChanged(pageIndex: Int, offset: Int, param: String?) {
                onSubMenuSelected(offset, subMenuList?.getOrNull(offset))
            }
            override fun onCancel() {
                reloadCurrentPage()
            }
        }
        adapter?.run {
            loadMoreListener = pagingListener
            scrollView = subMenuView
        }
    }

    private fun initViews(view: View) {
        progressView = view.findViewById<View>(R.id.progress_loading) as CoochaProgressView

        // 상품 리스트뷰 초기화
        recyclerView = view.findViewById<View>(R.id.mainProductGridView) as RecyclerView
        recyclerView!!.itemAnimator = null
        adapter = ShoppingNTalkListAdapter(activity!!)
        // The banner fields stay null when no menu record was found for twoDepth.
        adapter!!.bannerImage = if (menu == null) null else menu!!.img_url
        adapter!!.bannerLink = if (menu == null) null else menu!!.img_link_url
        adapter!!.bannerSid = if (menu == null) null else menu!!.img_link_sid
        adapter!!.bannerShopName = if (menu == null) null else menu!!.img_link_shop_name
        recyclerView!!.addOnScrollListener(scrollListener)
        val top = recyclerView!!.paddingTop
        // The call below keeps left, top and right as they were and only sets the bottom to 56dp.
        val left = recyclerView!!.paddingLeft
        val right = recyclerView!!.paddingRight
        val bottom = CouponUtils.dpToPx(activity!!, 56)
        recyclerView!!.setPadding(left, top, right, bottom)
        layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.adapter = adapter

        // 새로고침 설정
        swipeRefresh = view.findViewById<View>(R.id.swipe_container) as SwipeRefreshLayout
        swipeRefresh!!.setColorSchemeResources(R.color.ptr_3)
        // Pull-to-refresh asks for offset 0 without the progress view and without scrolling;
        // hideLoading stops the refresh spinner when the response or error arrives.
        swipeRefresh!!.setOnRefreshListener { loadPage(0, false, true, false, true) }

        // swipe menu 초기화
        subMenuView = view.findViewById<View>(R.id.sv_clearances) as SwipeSubMenuView
        subMenuView!!.setFragmentView(view)
        swipeLine = view.findViewById(R.id.view_swipe_line)
        // Runs before any rows exist, so the button ends up GONE, or nothing happens while the
        // fragment is not user-visible.
        updateTopButtonVisibility()
    }

    /**
     * Requests the page at pageOffset with the progress view shown; loadPage drops this while an
     * earlier request is loading, unless pageOffset is zero.
     */
    fun reloadCurrentPage() {
        loadPage(pageOffset, false, false, false, false)
    }

    /**
     * 프로그레스바 삭제 (스와이프 포함)
     */
    private fun hideLoading() {
        loading = false
        progressView!!.visibility = View.GONE
        swipeRefresh!!.isRefreshing = false
    }

    /**
     * Marks a load in progress; the progress view is shown only when the argument is false, which
     * is how allowDuringLoading keeps it hidden for pull-to-refresh.
     */
    private fun showLoading(show: Boolean) {
        loading = true
        if (!show) {
            progressView!!.visibility = View.VISIBLE
        }
    }

    /**
     * 해당 오프셋위치에 해당하는 데이터를 가져와서 어댑터에 셋팅(혹은 추가해줌)
     *
     * @param offset 로드할 데이터의 가져올 위치
     * @param scrollToTop 첫 로드 여부 (로딩 중에도 요청, 카테고리 구성 후 맨 위로 이동)
     * @param preserveCurrentOffset 로드 후 서브메뉴 위치로 이동할지 여부
     * @param allowDuringLoading true이면 로딩 프로그래스바를 표시하지 않음 (스와이프 새로고침)
     */
    private fun loadPage(
        offset: Int,
        scrollToTop: Boolean,
        hideProgressImmediately: Boolean,
        preserveCurrentOffset: Boolean,
        allowDuringLoading: Boolean
    ) {
        // Example: while page 30 is loading, another call for offset 30 is dropped, but an
        // offset-0 call still goes through and replaces the pending request.
        if (scrollToTop || offset == 0 || !loading) {
            val responseListener: ApiResponse = object : ApiResponse() {
                override fun onSuccess(`object`: Any?) {
                    // Responses that arrive after the activity is gone or finishing are dropped,
                    // leaving loading and requestHandle as they were.
                    if (activity == null || activity!!.isFinishing) return
                    val resultJson = `object` as JSONObject
                    isVisibleState = true

                    // 첫 페이지일 때 클릭 정보 전송
                    if (offset == 0) {
                        openShop()
                    }
                    val listVo = GsonUtil.fromJson(
                        resultJson.toString(),
                        ShoppingNTalkListVo::class.java
                    )
                    // 정상처리를 했다면
                    if (listVo != null && "200" == listVo.code) {
                        // category
                        if (scrollToTop && listVo.pikicast_category_list != null && listVo.pikicast_category_list!!.size > 1 && subMenuView != null && subMenuView!!.isSubMenuEmpty) {
                            subMenuView!!.visibility = View.INVISIBLE
                            swipeLine!!.visibility = View.INVISIBLE
                            val categoryList: List<ShoppingNTalkListVo.ShoppingNTalkCategory> =
                                listVo.pikicast_category_list!!
                            // set data
                            val subMenuArrayList: ArrayList<SwipeSubMenuData> = ArrayList()
                            subMenuArrayList.clear()
                            run {
                                var i = 0
                                val size = categoryList.size
                                while (i < size) {
                                    // category_id and category_title are forced non-null, so a
                                    // category missing either throws here.
                                    subMenuArrayList.add(
                                        SwipeSubMenuData(
                                            categoryList[i].category_id!!,
                                            categoryList[i].category_title!!, 0
                                        )
                                    )
                                    i++
                                }
                            }
                            // subMenuView
                            subMenuList = subMenuArrayList
                            subMenuView!!.setSwipeSubMenuList(subMenuArrayList)
                            subMenuView!!.setonClickClearances(onSubMenuClickListener)
                            // adapter
                            adapter!!.setSwipeSubMenu(subMenuArrayList)
                            // A preset sub_cid, from selectCategory or an earlier pick, is turned
                            // into its index so the list's category row marks it.
                            if (!TextUtils.isEmpty(clickShopData!!.sub_cid)) {
                                val pos =
                                    subMenuView!!.findPositionByCid(clickShopData!!.sub_cid!!)
                                adapter!!.setSwipeSelectPosition(pos)
                            }
                        }

                        // update
                        adapter!!.selectCid = resolvePageKey()
                        adapter!!.selectTab = (selectedMenuPosition + 1).toString()
                        // Offset 0 replaces the rows and reloads the adapter; any other offset
                        // appends.
                        if (offset == 0) {
                            adapter!!.setTalks(listVo.pikicast_content_list)
                            adapter!!.reload()
                        } else {
                            adapter!!.appendTalks(listVo.pikicast_content_list)
                        }
                        // Fewer than 30 items, with a null list counted as zero, marks the last
                        // page: the flag goes true and pageOffset stays put. Exactly 30 moves
                        // pageOffset on by 30, e.g. from 0 to 30.
                        val count =
                            listVo.pikicast_content_list?.size ?: 0
                        if (count < Integer.valueOf("30")) {
                            adapter!!.setVisibleFlag(true)
                            adapter!!.rebuildTalkRows() // 마지막 페이지 갱신
                        } else {
                            pageOffset += Integer.valueOf("30")
                            adapter!!.setVisibleFlag(false)
                        }

                        // 첫 로드일 때는 맨 위로, 서브메뉴 선택 시에는 서브메뉴 위치로 이동
                        if (scrollToTop) {
                            recyclerView!!.scrollToPosition(0)
                        } else if (preserveCurrentOffset) {
                            if (adapter!!.swipeSubMenuPosition >= 0) {
                                recyclerView!!.scrollToPosition(adapter!!.swipeSubMenuPosition)
                            }
                        }
                    }
                    hideLoading()
                    requestHandle = null
                }

                // Errors only clear the loading state; rows already shown stay.
                override fun onError(error: VolleyError) {
                    if (activity == null || activity!!.isFinishing) return
                    hideLoading()
                    requestHandle = null
                }
            }
            if (activity != null) {
                // 처음엔 오프셋 초기화
                if (offset == 0) pageOffset = 0
                val params = HashMap<String, String>()
                params["page_size"] = "30"
                params["page_start_idx"] = offset.toString()
                // The current sub_cid, empty when none, filters the list by category.
                params["category_id"] = clickShopData!!.sub_cid ?: ""
                showLoading(allowDuringLoading)
                // Cancels any request still held so only the newest one is tracked.
                if (requestHandle != null) {
                    requestHandle!!.cancel()
                    requestHandle = null
                }
                requestHandle = RequestManager2.request(
                    ApiUrls.shoppingNTalkListUrl(),
                    params,
                    responseListener,
                    activity
                )
            }
        }
    }

    /**
     * Sends the first-page click through ClickTracker using a fresh ClickShopData, so the
     * fragment's own clickShopData is not changed; s_cid carries the page key of the category just
     * loaded.
     */
    private fun openShop() {
        val clickShopData = ClickShopData()
        clickShopData.click_scid = "104033"
        clickShopData.s_cid = resolvePageKey()
        ClickTracker.sendClick(activity!!, clickShopData)
    }

    /**
     * Shared by the pinned bar and the list's own category row. The cid goes into
     * clickShopData.sub_cid, which loadPage sends as category_id; then offset 0 is requested with
     * the progress view and the list returns to the category row afterwards. A null category, such
     * as an index past subMenuList, does nothing.
     */
    fun onSubMenuSelected(position: Int, data: SwipeSubMenuData?) {
        if (data == null || subMenuView == null) return
        subMenuView!!.setMenuSelectPosition(position)
        selectedSubMenu = data
        selectedMenuPosition = position
        if (clickShopData != null) {
            clickShopData!!.sub_cid = selectedSubMenu!!.cid
        }
        adapter!!.setSwipeSelectPosition(position)
        loadPage(0, false, false, true, false)
    }

    private var selectedSubMenu: SwipeSubMenuData? = null
    private var subMenuList: ArrayList<SwipeSubMenuData>? = null

    /**
     * Set when the fragment becomes visible before isReady() is true; onResume replays the
     * visibility call then.
     */
    private var pendingVisibleRefresh = false
    private var pagingListener: BaseListener? = null

    /**
     * top button 노출 여부 갱신
     */
    fun updateTopButtonVisibility() {
        if (!userVisibleHint) return
        if (topButton == null) {
            topButton = activity!!.findViewById(R.id.btn_move_top)
        }
        if (topButton == null) return
        // Visible only when GlobalSettings.isShowingTopMenu() is true and the list has rows, and
        // either the first child is past adapter position 0 or row 0 has moved above its clamped
        // top margin plus padding.
        var visibility = View.GONE
        if (GlobalSettings.isShowingTopMenu()) {
            if (recyclerView != null) {
                if (recyclerView!!.childCount > 0) {
                    val child = recyclerView!!.getChildAt(0)
                    if (recyclerView!!.layoutManager!!.getPosition(child) == 0) {
                        val params = child.layoutParams as ViewGroup.MarginLayoutParams
                        var topMargin = params.topMargin
                        // Positive margins count as zero. Example: with paddingTop 0, a margin of
                        // 12 clamps to 0, and row 0 at top -5 shows the button while top 0 does
                        // not.
                        topMargin = if (topMargin >= 0) 0 else topMargin
                        if (child.top < topMargin + recyclerView!!.paddingTop) {
                            visibility = View.VISIBLE
                        }
                    } else visibility = View.VISIBLE
                }
            } else visibility = View.GONE
        }
        if (topButton!!.visibility != visibility) {
            topButton!!.visibility = visibility
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
        }
    }

    /**
     * Missing arguments leave position 0 and the depths null. s_cid comes from twoDepth, else
     * oneDepth; the click and billing scids come from the menu record when one is found.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        position = if (arguments != null) arguments!!.getInt("position") else 0
        oneDepth = if (arguments != null) arguments!!.getString("oneDepth") else null
        twoDepth = if (arguments != null) arguments!!.getString("twoDepth") else null
        selectedCategory =
            if (arguments != null) arguments!!.getString("selectCategory") else null

        menu = CommonDataManager.getInstance().getMenuDb(
            hostActivity!!,
            twoDepth ?: ""
        )
        clickShopData = ClickShopData()
        if (twoDepth != null) {
            clickShopData!!.s_cid = twoDepth
        } else {
            clickShopData!!.s_cid = oneDepth
        }
        if (menu != null) {
            clickShopData!!.click_scid = menu!!.click_list_scid
            clickShopData!!.bill_scid = menu!!.billing_scid
        }
        if (!TextUtils.isEmpty(selectedCategory)) {
            clickShopData!!.sub_cid = selectedCategory
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.fragment_shopping_n_talk, container, false)
        // initViews must come first, because bindAdapterCallbacks and loadPage both use the
        // adapter and bar it creates. The first load passes scrollToTop so the categories get
        // built.
        initViews(view)
        bindAdapterCallbacks()

        // 상품리스트 api 호출
        loadPage(0, true, false, false, false)
        return view
    }

    override fun onDestroyView() {
        // 리스너 해제
        recyclerView!!.removeOnScrollListener(scrollListener)
        requestHandle?.cancel()
        requestHandle = null
        // The list, adapter and layout manager are released, while progressView and swipeRefresh
        // stay set until the next onCreateView replaces them.
        recyclerView = null
        adapter = null
        layoutManager = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Finishes a visibility change that arrived before the fragment was ready; setting the
        // hint again runs setUserVisibleHint and its top button update.
        if (pendingVisibleRefresh) {
            pendingVisibleRefresh = false
            userVisibleHint = true
        }
    }

    /**
     * On becoming visible, the top button is updated right away when isReady() is true, otherwise
     * deferred to onResume.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            if (!isReady()) {
                pendingVisibleRefresh = true
            } else {
                updateTopButtonVisibility()
            }
        }
    }

    /**
     * After the base handling, the list returns to its first row when the view exists.
     */
    override fun notifyActivity() {
        super.notifyActivity()
        if (recyclerView != null) {
            recyclerView!!.scrollToPosition(0)
        }
    }

    companion object {
        /**
         * The bundle keys match those read in onCreate; selectCategory becomes the initial
         * sub_cid.
         */
        fun newInstance(
            position: Int,
            oneDepth: String?,
            twoDepth: String?,
            selectCategory: String?
        ): ShoppingNTalkFragment {
            val f = ShoppingNTalkFragment()
            val b = Bundle()
            b.putInt("position", position)
            b.putString("oneDepth", oneDepth)
            b.putString("twoDepth", twoDepth)
            b.putString("selectCategory", selectCategory)
            f.arguments = b
            return f
        }
    }
}
