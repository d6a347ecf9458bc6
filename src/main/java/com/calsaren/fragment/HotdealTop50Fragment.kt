/*
 * Shows a ranked hot-deal list with category tabs, pages of twenty, pull-to-refresh and a floating
 * copy of the tab bar. Every load runs two requests in a chain: the partner list request fills the
 * adapter's partner map, then, whether it succeeded or failed, the deals request fetches one page.
 * The first good deals response also fills the tabs and picks the selected one. Selecting a tab
 * updates selectedSubCid and clickShopData, then restarts the chain from index 0. The shared state
 * is isLoading, pageStartIndex, the two selected-category fields and the two request handles.
 */
package com.calsaren.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.adapter.HotdealTop50Adapter
import com.calsaren.base.BaseProductFragment
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.HotdealTop50Vo
import com.calsaren.bean.LikeStatusData
import com.calsaren.bean.MainListVo
import com.calsaren.bean.SocialTopPartnersVo
import com.calsaren.bean.SwipeSubMenuData
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.BaseListener
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.NetworkRequest
import com.calsaren.network.RequestManager2
import com.calsaren.util.CommonDataManager
import com.calsaren.util.CouponUtils
import com.calsaren.util.GsonUtil
import com.calsaren.view.CoochaProgressView
import com.calsaren.view.SwipeSubMenuView
import org.json.JSONObject
import java.util.HashMap

/**
 * 핫딜 순위 프래그먼트
 *
 * 2개의 API를 순차 호출: 제휴사 목록 → 딜 목록
 * SwipeSubMenuView 카테고리 탭 + RecyclerView 기반 무한 스크롤
 */
class HotdealTop50Fragment : BaseProductFragment() {

    private var swipeRefresh: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: HotdealTop50Adapter? = null
    private var progressView: CoochaProgressView? = null
    private var subMenuView: SwipeSubMenuView? = null
    /**
     * Looked up in the host activity's layout, not in this fragment's view, and kept once found.
     */
    private var moveTopButton: View? = null

    private var menu: MainListVo.MenuDB? = null
    /**
     * Set by showLoading and cleared by hideLoading. It only blocks loads that are neither a
     * refresh nor a first-page request.
     */
    private var isLoading = false
    /**
     * Set when the fragment becomes visible before isReady(); onResume then replays
     * setUserVisibleHint(true).
     */
    private var isRefreshPending = false
    /**
     * True until the end of the first onResume, which uses it to retry an empty first load and to
     * set adapter logging once.
     */
    private var isFirstResume = true
    private var isCategoryInitialLoad = false // 카테고리 클릭 진입 시 첫 API 호출에서 selectCategory 해석 필요

    /**
     * Offset of the next page to request. It is reset to 0 for first-page loads and raised by 20
     * after each non-empty page.
     */
    private var pageStartIndex = 0
    override var position = 0
    private var oneDepth: String? = null
    private var twoDepth: String? = null
    private var selectCategory: String? = null  // 카테고리 클릭 시 전달받은 cid

    /**
     * At most one request of each kind is in flight: starting a new one cancels the old one, and
     * onDestroyView cancels both.
     */
    private var partnersRequest: NetworkRequest? = null
    private var dealsRequest: NetworkRequest? = null

    /**
     * Given to the adapter as its loadMoreListener, and reached from tab clicks through
     * clearanceClickListener.
     */
    private var subMenuListener: BaseListener? = null
    private var selectedSubCid: String? = null  // 현재 선택된 서브메뉴 cid (탭 전환 시 API 파라미터)

    /**
     * Requests from pageStartIndex without refresh or scroll. At 0 this replaces the list; after
     * two full pages (40) it requests index 40 and appends the result.
     */
    fun reloadCurrentPage() {
        loadDeals(pageStartIndex, false, false, false)
    }

    /**
     * Passes like statuses to the adapter. It does nothing after onDestroyView has cleared the
     * adapter.
     */
    fun setAdapterList(list: ArrayList<LikeStatusData>?) {
        adapter?.updateLikeStatus(list)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            if (args.containsKey("position")) {
                position = args.getInt("position")
            }
            if (args.containsKey("oneDepth")) {
                oneDepth = args.getString("oneDepth")
            }
            if (args.containsKey("twoDepth")) {
                twoDepth = args.getString("twoDepth")
            }
            // 카테고리 클릭 시 전달받은 서브 카테고리 cid
            if (args.containsKey("selectCategory")) {
                selectCategory = args.getString("selectCategory")
            }
        }
        // 카테고리 클릭으로 진입 시 (selectCategory 있음) — 첫 API 호출 후 categoty 배열에서 cid 매칭 필요
        if (!TextUtils.isEmpty(selectCategory)) {
            isCategoryInitialLoad = true
        }
        // Menu data is looked up by twoDepth, or by an empty key when twoDepth is null; its banner
        // and scid fields are read later in bindViews.
        menu = CommonDataManager.getInstance().getMenuDb(hostActivity!!, twoDepth ?: "")
        clickShopData = ClickShopData()
        // The click-tracking category is twoDepth if one was passed, otherwise oneDepth.
        if (twoDepth != null) {
            clickShopData!!.s_cid = twoDepth
        } else {
            clickShopData!!.s_cid = oneDepth
        }
        menu?.let {
            clickShopData!!.click_scid = it.click_list_scid
            clickShopData!!.bill_scid = it.billing_scid
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_hotdeal_top50, container, false)
        bindViews(rootView)
        // Must run after bindViews, because it wires the listener into the adapter and subMenuView
        // that bindViews creates.
        initSubMenuListeners()
        // 제휴사 목록 초회 로드 (완료 후 딜 목록 로드)
        loadPartners(0, true, false, false)
        return rootView
    }

    override fun onDestroyView() {
        // The in-flight requests are cancelled before the views and adapter are released, because
        // their callbacks dereference these fields with !!.
        recyclerView?.removeOnScrollListener(scrollListener)
        partnersRequest?.cancel()
        partnersRequest = null
        dealsRequest?.cancel()
        dealsRequest = null
        recyclerView = null
        adapter = null
        layoutManager = null
        subMenuListener = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Finishes a visibility change that came before the fragment was ready.
        if (isRefreshPending) {
            isRefreshPending = false
            setUserVisibleHint(true)
        }
        // Retries only when no load is running and the adapter's list is still empty, for example
        // when the first chain failed before the first resume.
        if (isFirstResume && !isLoading && adapter != null && adapter!!.dealList.isNullOrEmpty()) {
            loadPartners(0, true, false, false)
        } else {
            adapter?.notifyDataSetChanged()
        }
        // On the first resume only, logging follows the current visibility hint; after that
        // setUserVisibleHint controls it.
        if (isFirstResume) {
            adapter?.setLogEnabled(userVisibleHint)
        }
        isFirstResume = false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            if (!isReady()) {
                // 준비 전이면 onResume에서 다시 처리
                isRefreshPending = true
                return
            }
            updateMoveTopButton()
            adapter?.setLogEnabled(isVisibleToUser)
        } else {
            // Hiding the fragment also drops any pending replay, so a later onResume won't wrongly
            // mark it visible.
            isRefreshPending = false
            adapter?.setLogEnabled(false)
        }
    }

    override fun notifyActivity() {
        super.notifyActivity()
        // Along with the base class handling, the list is scrolled back to the top.
        recyclerView?.scrollToPosition(0)
    }

    /**
     * View 바인딩 및 RecyclerView/SwipeRefresh 설정
     */
    private fun bindViews(rootView: View) {
        progressView = rootView.findViewById(R.id.progress_loading)
        swipeRefresh = rootView.findViewById(R.id.swipe_container)
        swipeRefresh!!.setColorSchemeResources(R.color.ptr_3)
        // Pull-to-refresh reloads from index 0 with refresh=true, so the list scrolls to the top.
        // It passes silent=true, so the centre progress view stays hidden while the swipe spinner
        // shows.
        swipeRefresh!!.setOnRefreshListener { loadPartners(0, true, false, true) }

        recyclerView = rootView.findViewById(R.id.rv_main)
        recyclerView!!.setItemAnimator(null)
        // 하단 패딩만 8dp로 변경
        val paddingLeft = recyclerView!!.getPaddingLeft()
        val paddingTop = recyclerView!!.getPaddingTop()
        val paddingRight = recyclerView!!.getPaddingRight()
        val paddingBottom = CouponUtils.dpToPxFloat(activity!!, 8f)
        recyclerView!!.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

        layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView!!.setLayoutManager(layoutManager)

        adapter = HotdealTop50Adapter(activity!!)
        adapter!!.bannerImage = menu?.img_url
        adapter!!.bannerLink = menu?.img_link_url
        adapter!!.bannerSid = menu?.img_link_sid
        adapter!!.bannerShopName = menu?.img_link_shop_name
        recyclerView!!.setAdapter(adapter)
        recyclerView!!.setItemViewCacheSize(0)

        // The same listener instance is removed in onDestroyView.
        recyclerView!!.addOnScrollListener(scrollListener)

        // SwipeSubMenuView 바인딩
        subMenuView = rootView.findViewById(R.id.sv_clearances)
        subMenuView!!.setFragmentView(rootView)
        // The floating tab bar uses the adapter's image loader instead of creating its own.
        subMenuView!!.setImageLoader(adapter!!.imageLoader)
    }

    /**
     * 서브메뉴 리스너 초기화 및 adapter 연결
     * - onCancel: 현재 페이지 다시 로드
     * - onItemChanged: 서브메뉴 선택 변경 후 처음부터 다시 로드
     */
    private fun initSubMenuListeners() {
        // Turns a missing category into an empty string. Later checks use TextUtils.isEmpty, which
        // treats null and empty alike.
        if (selectCategory == null) {
            selectCategory = ""
        }

        // Gives the adapter the click and billing scids that onCreate copied from the menu.
        if (adapter != null && clickShopData != null) {
            adapter!!.selectedCid = clickShopData!!.click_scid
            adapter!!.billScid = clickShopData!!.bill_scid
        }

        subMenuListener = object : BaseListener {
            override fun onCancel() {
                reloadCurrentPage()
            }

            /**
             * 서브메뉴 선택 변경
             * - cid가 없거나 subMenuView가 없으면 무시
             * - subMenuView/adapter 선택 상태 갱신
             * - selectedSubCid, clickShopData, selectCategory 갱신
             * - API 재호출 (swipe 위치로 스크롤)
             * @param index 미사용
             * @param position 선택된 서브메뉴 위치
             * @param cid 서브 카테고리 ID
             */
            override fun onItemChanged(index: Int, position: Int, cid: String?) {
                // The adapter's selection is updated with !!, so this path expects bindViews to
                // have created the adapter.
                if (TextUtils.isEmpty(cid) || subMenuView == null) return
                subMenuView!!.setMenuSelectPosition(position)
                adapter!!.setSwipeSelectPosition(position)
                selectedSubCid = cid
                if (!TextUtils.isEmpty(selectedSubCid) && clickShopData != null) {
                    clickShopData!!.sub_cid = selectedSubCid
                }
                selectCategory = selectedSubCid
                // Reloads partners and deals from index 0, not silently, then scrolls to the tab
                // row instead of the top.
                loadPartners(0, false, true, false)
            }
        }

        if (adapter != null) {
            // The adapter holds this listener for loading more; its onCancel reloads from the
            // current pageStartIndex.
            adapter!!.loadMoreListener = subMenuListener
            adapter!!.setSwipeScrollView(subMenuView)
        }
    }

    /**
     * RecyclerView 스크롤 리스너
     * - moveTopButton 갱신
     * - swipe 위치가 안 보일 정도로 스크롤되면 subMenuView 표시, 복귀 시 숨김
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            updateMoveTopButton()
            // 서브메뉴 show/hide: adapter 상태 체크 후 subMenuView 가시성 조정
            adapter?.let { adapter ->
                if (adapter.swipePosition != -1) {
                    val firstVisibleItem = layoutManager!!.findFirstVisibleItemPosition()
                    // For example, with the tab row at position 2 and position 3 first visible,
                    // the in-list row has scrolled away and the floating bar is shown. syncScroll
                    // runs only when it changes to VISIBLE.
                    if (adapter.swipePosition <= firstVisibleItem) {
                        if (subMenuView!!.visibility != View.VISIBLE) {
                            subMenuView!!.visibility = View.VISIBLE
                            subMenuView!!.syncScroll()
                        }
                    } else if (adapter.swipePosition > firstVisibleItem) {
                        subMenuView!!.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    /**
     * MoveTop 버튼 갱신
     * - userVisibleHint false면 early return
     * - 버튼 null이면 activity에서 추출
     * - show = enable 설정 && childCount > 0 && 첫 visible 위치 > 0
     */
    private fun updateMoveTopButton() {
        if (!userVisibleHint) return
        if (moveTopButton == null) {
            moveTopButton = activity!!.findViewById(R.id.btn_move_top)
        }
        if (moveTopButton == null) return
        // The button shows only when the setting allows it, the list has laid out children and the
        // first visible item is past position 0; at position 0 it is GONE.
        val show = (GlobalSettings.isMoveTopEnabled() &&
                recyclerView != null && recyclerView!!.getChildCount() > 0 &&
                layoutManager!!.findFirstVisibleItemPosition() > 0)
        val targetVisibility = if (show) View.VISIBLE else View.GONE
        // Visibility is written only when it changes, because this runs on every scroll event.
        if (moveTopButton!!.visibility != targetVisibility) {
            moveTopButton!!.visibility = targetVisibility
        }
    }

    /**
     * 로딩 중 상태 해제 및 UI 업데이트
     * - isLoading = false
     * - progressView visibility = GONE
     * - swipeRefresh 갱신 중단
     */
    private fun hideLoading() {
        isLoading = false
        // Called on success, on any response code, and on deals errors. It also stops the
        // pull-to-refresh spinner.
        progressView!!.setVisibility(View.GONE)
        swipeRefresh!!.isRefreshing = false
    }

    private fun showLoading(silent: Boolean) {
        isLoading = true
        // A silent load still sets isLoading; it only skips the centre progress view.
        if (!silent) {
            progressView!!.setVisibility(View.VISIBLE)
        }
    }

    /**
     * 핫딜 순위 목록 로드 (pageStartIndex 기반 페이지네이션)
     * @param startIndex 페이지 시작 인덱스 (0=초회)
     * @param refresh 로딩 중이어도 로드하고, 완료 후 맨 위로 스크롤
     * @param scrollToSwipe 완료 후 swipe 위치로 스크롤
     * @param silent 프로그레스 바를 보이지 않음
     *
     * 처리:
     * - response를 HotdealTop50Vo 객체로 변환
     * - 서브메뉴가 비어 있으면 social_top_categoty로 subMenuView 초기화 및 선택 위치 설정
     * - isCategoryInitialLoad: true 시 selectCategory와 일치하는 cid 선택
     * - adapter에 목록 설정 또는 추가, pageStartIndex 증가
     * - 실패 시 로딩 상태만 해제
     */
    private fun loadDeals(startIndex: Int, refresh: Boolean, scrollToSwipe: Boolean, silent: Boolean) {
        // Skipped only for a non-refresh request past the first page while a load is running. For
        // example, reloadCurrentPage at index 40 during a load is ignored, but at index 0 it goes
        // ahead.
        if (refresh || startIndex == 0 || !isLoading) {
            val responseListener = object : ApiResponse() {
                override fun onSuccess(data: Any?) {
                    handleResponse(data as JSONObject)
                }

                override fun onError(error: VolleyError) {
                    // After an error, only the loading state and request handle are cleared; the
                    // list and pageStartIndex stay as they were.
                    if (getActivity() == null || activity!!.isFinishing) return
                    hideLoading()
                    dealsRequest = null
                }

                fun handleResponse(response: JSONObject) {
                    if (getActivity() == null || activity!!.isFinishing) return
                    isVisibleState = true
                    val vo = GsonUtil.fromJson(response, HotdealTop50Vo::class.java)
                    if ("200" == vo.code) {
                        // 서브메뉴가 비어 있으면 카테고리 메뉴 설정 (social_top_categoty array)
                        if (vo.social_top_categoty != null && vo.social_top_categoty!!.size > 1 &&
                                subMenuView != null && subMenuView!!.isSubMenuEmpty
                        ) {
                            // Tab index to select. It stays 0 unless the requested category is
                            // found and clickShopData exists.
                            var validCidPos = 0
                            if (isCategoryInitialLoad) {
                                if (!TextUtils.isEmpty(selectCategory)) {
                                    var i = 0
                                    val size = vo.social_top_categoty!!.size
                                    // Looks for the cid passed in at creation. If nothing matches,
                                    // selectedSubCid stays as it was and the first tab is
                                    // highlighted.
                                    while (i < size) {
                                        if (selectCategory == vo.social_top_categoty!![i].cid) {
                                            selectedSubCid = vo.social_top_categoty!![i].cid
                                            if (!TextUtils.isEmpty(selectedSubCid) && clickShopData != null) {
                                                clickShopData!!.sub_cid = selectedSubCid
                                                validCidPos = i
                                            }
                                            break
                                        }
                                        i++
                                    }
                                    // Cleared whether or not a match was found, so later requests
                                    // don't fall back to the creation-time category.
                                    selectCategory = null
                                }
                            } else {
                                // Without a requested category, the first tab's cid becomes the
                                // active one.
                                selectedSubCid = vo.social_top_categoty!![0].cid
                            }
                            subMenuView!!.setVisibility(View.INVISIBLE)
                            subMenuView!!.setSwipeSubMenuList(vo.social_top_categoty)
                            subMenuView!!.setonClickClearances(clearanceClickListener)
                            adapter!!.initSwipeSubMenu(vo.social_top_categoty)
                            subMenuView!!.setMenuSelectPosition(validCidPos)
                            adapter!!.setSwipeSelectPosition(validCidPos)
                            adapter!!.setSwipeMovePosition(validCidPos)
                            // With no banner image, the refresh spinner starts 40dp above the tab
                            // bar's bottom edge and ends 64dp lower. For a 150px bar at density 3
                            // that is 30px to 222px.
                            if (TextUtils.isEmpty(adapter!!.bannerImage)) {
                                val layoutParams = subMenuView!!.getLayoutParams()
                                val subMenuHeight = layoutParams.height
                                val top = CouponUtils.dpToPxFloat(activity!!, -40f)
                                val bottom = CouponUtils.dpToPxFloat(activity!!, 64f)
                                swipeRefresh!!.setProgressViewOffset(false, subMenuHeight + top, subMenuHeight + top + bottom)
                            }
                        }
                        // Page size 20 matches page_size in the request. A full page of 20 moves
                        // pageStartIndex from 0 to 20; an empty page leaves it unchanged.
                        val rank = if (vo.social_top_rank != null) vo.social_top_rank!!.size else 0
                        if (rank > 0) {
                            pageStartIndex += "20".toInt()
                        }
                        // Any page shorter than 20, even one of 5, blocks further loading.
                        adapter!!.loadBlocked = rank < "20".toInt()
                        if (!TextUtils.isEmpty(selectedSubCid)) {
                            adapter!!.listTag = selectedSubCid!!
                        }
                        // A first-page response replaces the rows; any later page is appended.
                        if (startIndex == 0) {
                            adapter!!.dealList = vo.social_top_rank
                            adapter!!.rebuildRows()
                        } else {
                            adapter!!.appendRankDeals(vo.social_top_rank)
                        }
                        // refresh takes priority over scrollToSwipe. Scrolling to the tab row
                        // needs a placed row (swipePosition >= 0).
                        if (refresh) {
                            recyclerView!!.scrollToPosition(0)
                        } else if (scrollToSwipe && adapter != null) {
                            if (adapter!!.swipePosition >= 0) {
                                recyclerView!!.scrollToPosition(adapter!!.swipePosition)
                            }
                        }
                        // Cleared only on code "200", so a failed first response keeps the
                        // category lookup pending.
                        isCategoryInitialLoad = false
                    }
                    // Runs for any parsed response code, so a non-"200" reply also ends the
                    // loading state.
                    hideLoading()
                    dealsRequest = null
                }
            }

            val params = HashMap<String, String>()
            params.put("page_size", "20")
            params.put("page_start_idx", startIndex.toString())
            params.put("mdate_hhmiss", CouponUtils.getTimestampString())
            params.put("smid", "S_113")
            // 서브메뉴 선택 상태에 따라 s_cid 설정
            if (!TextUtils.isEmpty(selectedSubCid)) {
                params.put("s_cid", selectedSubCid!!)
            } else if (!TextUtils.isEmpty(selectCategory)) {
                params.put("s_cid", selectCategory!!)
            }
            val loggingYn: String
            // Logging is requested only while the fragment is visible to the user.
            if (userVisibleHint) {
                loggingYn = "Y"
            } else {
                isVisibleState = true
                loggingYn = "N"
            }
            params.put("loggingYn", loggingYn)

            // Reset before the request, so a first-page reload counts pages again from 0.
            if (startIndex == 0) {
                pageStartIndex = 0
            }

            showLoading(silent)

            // Only the newest deals request is kept, so an earlier response can't overwrite it.
            if (dealsRequest != null) {
                dealsRequest!!.cancel()
                dealsRequest = null
            }

            dealsRequest = RequestManager2.send(
                ApiUrls.getSocialTopDealsUrl(),
                params, responseListener,
                activity
            )
        }
    }

    /**
     * 제휴사 목록 로드 (실패해도 딜 목록은 로드)
     * @param startIndex 딜 목록 페이지 시작 인덱스
     * @param refresh 로딩 중이어도 로드하고, 완료 후 맨 위로 스크롤
     * @param scrollToSwipe 완료 후 swipe 위치로 스크롤
     * @param silent 프로그레스 바를 보이지 않음
     *
     * 로직:
     * - 로딩 상태 표시
     * - 기존 partnersRequest 취소
     * - onSuccess:
     *   - response를 SocialTopPartnersVo로 파싱
     *   - partners 리스트 유효하면 adapter.buildPartnersMap(vo.partners)
     *   - loadDeals 호출
     * - onError:
     *   - loadDeals 호출 후 partnersRequest = null
     */
    private fun loadPartners(startIndex: Int, refresh: Boolean, scrollToSwipe: Boolean, silent: Boolean) {
        // Same gate as loadDeals. All four callers pass startIndex 0, so the chain always starts;
        // loadDeals then passes its own gate on startIndex 0 even though isLoading is already set.
        if (refresh || startIndex == 0 || !isLoading) {
            val responseListener = object : ApiResponse() {
                override fun onSuccess(data: Any?) {
                    handleResponse(data as JSONObject)
                }

                override fun onError(error: VolleyError) {
                    if (getActivity() == null || activity!!.isFinishing) return
                    // partners 실패해도 딜 목록 로드
                    loadDeals(startIndex, refresh, scrollToSwipe, silent)
                    partnersRequest = null
                }

                fun handleResponse(response: JSONObject) {
                    if (getActivity() == null || activity!!.isFinishing) return
                    val vo = GsonUtil.fromJson(response, SocialTopPartnersVo::class.java)
                    // The partner map is rebuilt only for a "200" response with a non-null list.
                    if (vo != null && "200" == vo.code && vo.partners != null) {
                        adapter!!.buildPartnersMap(vo.partners)
                    }
                    // partners 완료 후 딜 목록 로드
                    loadDeals(startIndex, refresh, scrollToSwipe, silent)
                    // The handle is cleared only after loadDeals has started its own request.
                    partnersRequest = null
                }
            }

            // The partner request sends no parameters.
            val params = HashMap<String, String>()
            showLoading(silent)

            if (partnersRequest != null) {
                partnersRequest!!.cancel()
                partnersRequest = null
            }

            partnersRequest = RequestManager2.send(
                ApiUrls.getSocialTopPartnersUrl(),
                params, responseListener,
                activity
            )
        }
    }

    /**
     * SwipeSubMenuView에서 서브메뉴 클릭 시 호출되는 리스너
     * - subMenuListener.onItemChanged(0, position, cid) 호출
     */
    val clearanceClickListener = object : SwipeSubMenuView.OnSubMenuClickListener {
        // Forwards the click as a tab change with index 0, which onItemChanged does not use.
        override fun onSubMenuClick(position: Int, menu: SwipeSubMenuData) {
            if (subMenuListener != null && menu != null) {
                subMenuListener!!.onItemChanged(0, position, menu.cid)
            }
        }
    }

    companion object {
        /**
         * All four keys are always put, so onCreate's containsKey checks pass and the string
         * values may be null.
         */
        fun newInstance(position: Int, oneDepth: String?, twoDepth: String?, selectCategory: String?): Fragment {
            val fragment: Fragment = HotdealTop50Fragment()
            val bundle = Bundle()
            bundle.putInt("position", position)
            bundle.putString("oneDepth", oneDepth)
            bundle.putString("twoDepth", twoDepth)
            bundle.putString("selectCategory", selectCategory)
            fragment.arguments = bundle
            return fragment
        }
    }
}
