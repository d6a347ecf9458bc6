/*
 * Shows one of two product lists in a RecyclerView: the liked list, paged from the server, or the
 * seen list, read through DealListLoader, depending on the "type" argument read in onCreate.
 * onCreateView builds the views and loads the first page. Each response replaces the adapter's
 * list for page 0 or appends later pages. The shared loading flag makes new list loads wait until
 * the current one finishes. Edit mode tracks selected dids through the adapter's callbacks and
 * deletes them on the server for the liked list or in the local database for the seen list, while
 * a scroll listener toggles the host activity's move-top button.
 */
package com.calsaren.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.activity.LikeProductActivity
import com.calsaren.adapter.LikedDealAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseProductFragment
import com.calsaren.bean.LikeProductVo
import com.calsaren.bean.LikeStatusData
import com.calsaren.bean.ReturnMessage
import com.calsaren.bean.SelectProductDeal
import com.calsaren.database.helper.SeenItemDbHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.RequestResultListener
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.ClickTracker
import com.calsaren.network.RequestManager2
import com.calsaren.util.DealListLoader
import com.calsaren.util.GsonUtil
import com.calsaren.util.JjimManager
import com.calsaren.view.CoochaProgressView
import com.calsaren.view.TwoButtonDialog
import org.json.JSONObject
import java.text.DecimalFormat

class LikeProductListFragment : BaseProductFragment(), View.OnClickListener, RequestResultListener {
    /**
     * Set by showLoading and cleared by hideLoading; while true, loadProducts and loadMyProducts
     * return at once without sending a request.
     */
    protected var loading: Boolean = false
    private var progressView: CoochaProgressView? = null

    private var editMode: Boolean = false
    /**
     * Start index of the next liked-list page: reset to 0 when a first-page load starts, then
     * advanced by 30 each time a page returns 30 or more items, so after one full first page it is
     * 30.
     */
    private var pageOffset: Int = 0
    /**
     * Each scroll re-evaluates the move-top button; removed again in onDestroyView so the listener
     * does not outlive the view.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            updateMoveTopVisibility()
        }
    }
    /**
     * Records a visible hint that arrived before isReady(); onResume replays it by calling
     * setUserVisibleHint(true) again.
     */
    private var visibilityPending = false
    /**
     * Defaults to the liked list; onCreate overwrites it only when the arguments contain "type".
     */
    private var listType: Int = KEY_TYPE_LIKE

    lateinit var mRecyclerView: RecyclerView
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: LikedDealAdapter? = null
    private var sectionLayout: RelativeLayout? = null
    private var likeSectionLayout: RelativeLayout? = null
    private var dealCountText: TextView? = null
    lateinit var mLlEdit: LinearLayout
    private var deleteMenuLayout: RelativeLayout? = null
    lateinit var mTvCancel: TextView
    lateinit var mTvDelete: TextView
    private var selectCountText: TextView? = null
    private var soldOutDeleteText: TextView? = null
    private var moveTopButton: View? = null

    /**
     * Groups thousands for the counts shown, so 1500 becomes "1,500".
     */
    private val priceFormat = DecimalFormat("#,###")
    /**
     * Dids currently marked in edit mode; cleared on entering edit mode and after a successful
     * sold-out delete.
     */
    private val selectedDids = ArrayList<String>()
    /**
     * Gates requestDeleteAll: true at start and on each entry into edit mode, so the first
     * sold-out delete of a session goes to the server.
     */
    private var refreshPending = true
    /**
     * Lets onResume skip its reload on the first resume, because onCreateView has already started
     * the first load.
     */
    private var firstResume = true

    /**
     * initRecyclerView must run before any load, because showLoading needs progressView and the
     * responses need the adapter; bindViews supplies the count and section views that
     * updateDealCount uses.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val frameLayout = inflater.inflate(R.layout.fragment_like_list, container, false)
        initRecyclerView(frameLayout)
        bindViews(frameLayout)
        // The first load passes true so the host activity gets updateActivityTab(1) once the
        // response or the error arrives.
        if (this.listType == KEY_TYPE_LIKE) {
            loadProducts(0, true)
        } else {
            loadMyProducts(0, true)
        }
        return frameLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(this.scrollListener)
        }
    }

    /**
     * With no arguments or no "type" key, the liked list is kept.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            if (bundle.containsKey("type")) {
                this.listType = bundle.getInt("type")
            }
        }
    }

    /**
     * After the first resume, the seen list reloads every time, while the liked list reloads only
     * when GlobalSettings reports a change. The flag is cleared before the reload so the next
     * resume does not repeat it.
     */
    override fun onResume() {
        super.onResume()
        if (this.visibilityPending) {
            this.visibilityPending = false
            setUserVisibleHint(true)
        }
        if (!this.firstResume) {
            if (this.listType == KEY_TYPE_MY_SEEN) {
                loadMyProducts(0, false)
            } else if (GlobalSettings.isLikeListChanged()) {
                GlobalSettings.setLikeListChanged(false)
                loadProducts(0, false)
            }
        }
        this.firstResume = false
    }

    /**
     * Besides the base behaviour, returns the list to its first row.
     */
    override fun notifyActivity() {
        super.notifyActivity()
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0)
        }
    }

    /**
     * A visible hint that comes before the fragment is ready is only remembered here; onResume
     * calls this method again once the fragment has resumed.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (getUserVisibleHint() && !isReady()) {
            this.visibilityPending = true
        }
    }

    /**
     * This callback adds the did to the selection, skipping a duplicate, and refreshes the
     * selected-count text.
     */
    override fun onRequestFailure(did: String) {
        if (!this.selectedDids.contains(did)) {
            this.selectedDids.add(did)
        }
        refreshSelectedCount()
    }

    /**
     * The opposite callback: removes the did when it is present and refreshes the count text.
     */
    override fun onRequestSuccess(did: String) {
        if (this.selectedDids.contains(did)) {
            this.selectedDids.remove(did)
        }
        refreshSelectedCount()
    }

    override fun onItemChanged(position: Int, likeCount: Int, did: String?) {

    }

    /**
     * Reloads the liked list from pageOffset; when pageOffset is above 0, the response takes the
     * append path and pageOffset is not reset.
     */
    override fun onCancel() {
        loadProducts(this.pageOffset, false)
    }

    /**
     * Vertical, non-reversed layout (orientation 1 is vertical). The adapter reports selection
     * changes back to this fragment through setDealListener; activity!! requires the fragment to
     * be attached.
     */
    private fun initRecyclerView(view: View) {
        this.mRecyclerView = view.findViewById(R.id.rv_main)
        this.layoutManager = LinearLayoutManager(activity, 1, false)
        this.mRecyclerView.layoutManager = this.layoutManager
        this.mRecyclerView.addOnScrollListener(this.scrollListener)
        this.adapter = LikedDealAdapter(activity!!)
        this.adapter!!.setDealListener(this)
        this.mRecyclerView.adapter = this.adapter
        this.progressView = view.findViewById(R.id.progress_loading)
    }

    /**
     * The edit, cancel, delete and sold-out delete views all route to onClick.
     */
    private fun bindViews(view: View) {
        this.sectionLayout = view.findViewById(R.id.rl_section)
        this.likeSectionLayout = view.findViewById(R.id.rl_like_section)
        this.dealCountText = view.findViewById(R.id.tv_deal_count)

        this.mLlEdit = view.findViewById(R.id.ll_edit)
        mLlEdit.setOnClickListener(this)
        this.deleteMenuLayout = view.findViewById(R.id.rl_delete_menu)
        this.mTvCancel = view.findViewById(R.id.tv_cancel)
        this.mTvDelete = view.findViewById(R.id.tv_delete)
        this.selectCountText = view.findViewById(R.id.tv_select_count)
        this.soldOutDeleteText = view.findViewById(R.id.tv_soldout_delete)
        mTvCancel.setOnClickListener(this)
        mTvDelete.setOnClickListener(this)
        soldOutDeleteText!!.setOnClickListener(this)
    }

    /**
     * Does nothing while the adapter has not been created yet.
     */
    fun replaceAdapterItems(deals: ArrayList<LikeStatusData>) {
        adapter?.also { adapter ->
            adapter.updateLikeStatus(deals)
        }
    }

    /**
     * Acts only while in edit mode. With forceReload, the liked list fetches its first page again,
     * while the seen list only scrolls to the top and redraws with its like section shown. The
     * delete menu is hidden in every case.
     */
    fun exitEditMode(forceReload: Boolean) {
        if (this.editMode) {
            this.editMode = false
            adapter!!.setSelectionMode(false)
            if (forceReload) {
                if (this.listType == KEY_TYPE_LIKE) {
                    loadProducts(0, false)
                } else {
                    mRecyclerView.scrollToPosition(0)
                    adapter!!.refreshList()
                    likeSectionLayout!!.visibility = View.VISIBLE
                }
            }

            deleteMenuLayout!!.visibility = View.GONE
        }
    }

    fun deleteProducts(selectedDids: ArrayList<String>) {
        deleteSelectedProducts(selectedDids)
    }

    /**
     * Deletes from the local seen-item database, then updates the count with the number the
     * adapter reports after removing its selected rows, and leaves edit mode with a redraw.
     */
    fun deleteMyProducts(selectedDids: ArrayList<String>) {
        setToolbarTitles(TOOLBAR_TITLE_SEEN, TOOLBAR_TITLE_SEEN, "편집_삭제 성공")
        SeenItemDbHelper.deleteByDids(activity!!, selectedDids)
        // Clears the loader's last update time, as loadMyProducts also does before each load.
        DealListLoader.clearLastUpdateTime()
        updateDealCount(adapter!!.removeSelected())
        adapter!!.refreshList()
        exitEditMode(true)
    }

    /**
     * Confirming sends a click code and runs requestDeleteAll. The dialog is not shown once the
     * activity is finishing.
     */
    fun confirmSoldOutDelete() {
        val dialog = TwoButtonDialog(activity!!)
        dialog.setSubtitleText("판매 종료된 상품 전체를 삭제하시겠습니까?")
        dialog.setYesButton("확인") {
            ClickTracker.sendClickCode(activity!!, "113011")
            requestDeleteAll()
            dialog.dismiss()
        }
        dialog.setNoButton("취소") { dialog.dismiss() }
        if (!activity!!.isFinishing) {
            dialog.show()
        }
    }

    /**
     * Only in edit mode. With a selection it asks before deleting. With none it shows a notice
     * whose only button dismisses it, since setNoButton(null, null) removes the second button.
     */
    fun confirmDelete() {
        if (this.editMode) {
            if (this.selectedDids.size > 0) {
                val dialog = TwoButtonDialog(activity!!)
                dialog.setSubtitleText("상품을 삭제하시겠습니까?")
                dialog.setYesButton("삭제") {
                    // The liked list deletes through the server and the seen list through the
                    // local database.
                    if (listType == KEY_TYPE_LIKE) {
                        deleteProducts(selectedDids)
                    } else {
                        deleteMyProducts(selectedDids)
                    }
                    dialog.dismiss()
                }
                dialog.setNoButton("취소") { dialog.dismiss() }
                if (!activity!!.isFinishing) {
                    dialog.show()
                }
            } else {
                val dialog = TwoButtonDialog(activity!!)
                dialog.setSubtitleText("삭제할 상품을 선택해 주세요.")
                dialog.setYesButton("확인") { dialog.dismiss() }
                dialog.setNoButton(null, null)
                if (!activity!!.isFinishing) {
                    dialog.show()
                }
            }
        }
    }

    /**
     * The selection is cleared even when already editing; the rest runs only on a real entry into
     * edit mode.
     */
    fun enterEditMode() {
        this.selectedDids.clear()
        refreshSelectedCount()
        if (!this.editMode) {
            this.editMode = true
            this.refreshPending = true
            this.mRecyclerView.scrollToPosition(0)
            this.adapter!!.setSelectionMode(true)
            this.adapter!!.refreshList()
            this.likeSectionLayout!!.visibility = View.GONE
            this.deleteMenuLayout!!.visibility = View.VISIBLE
            // The sold-out delete option appears only for the liked list.
            if (listType == KEY_TYPE_LIKE) {
                setToolbarTitles(TOOLBAR_TITLE_HOME, TOOLBAR_TITLE_LIKED, "편집")
                soldOutDeleteText!!.visibility = View.VISIBLE
            } else {
                setToolbarTitles(TOOLBAR_TITLE_HOME, TOOLBAR_TITLE_SEEN, "편집")
                soldOutDeleteText!!.visibility = View.GONE
            }
        }
    }

    // Requests in an edit session go to the server until one succeeds; later ones just reload the list.
    private fun requestDeleteAll() {
        if (!refreshPending) {
            selectedDids.clear()
            refreshSelectedCount()
            loadProducts(0, false)
            return
        }
        // Cleared before the request and set again if it fails, so after a success a second
        // confirm in the same edit session only reloads.
        refreshPending = false
        showLoading()
        // A failed request sets refreshPending again so the next confirm retries on the server;
        // the loading view is hidden only while the activity is still alive.
        val response = object : ApiResponse() {
            override fun onResponse(response: Any?) {
                handleResponse(response as JSONObject)
            }

            override fun onError(error: VolleyError) {
                refreshPending = true
                activity?.let { act ->
                    if (!act.isFinishing) {
                        hideLoading()
                    }
                }
            }

            private fun handleResponse(response: JSONObject) {
                activity?.let { act ->
                    if (!act.isFinishing) {
                        val returnMessage = GsonUtil.fromJson(response.toString(), ReturnMessage::class.java)
                        hideLoading()
                        // Only code "200" counts as success. It refreshes the did list through
                        // JjimManager, clears the selection and reloads the first page; any other
                        // code restores refreshPending.
                        if ("200" == returnMessage?.code && mRecyclerView != null) {
                            JjimManager.requestDidList(activity, null)
                            selectedDids.clear()
                            refreshSelectedCount()
                            loadProducts(0, false)
                        } else {
                            refreshPending = true
                        }
                    }
                }
            }
        }
        val params = HashMap<String, String>()
        params["mid"] = GlobalSettings.getMid()
        params["token_authkey"] = GlobalSettings.getTokenAuthKey()
        params["encoded_mid"] = GlobalSettings.getEncodedMid()
        // The request is sent only while attached; showLoading has already set loading before this
        // check.
        if (activity != null) {
            RequestManager2.request(ApiUrls.getDeleteSoldOutLikeUrl(), params, response, activity!!)
        }
    }

    /**
     * Does nothing for a null or empty selection. On success with code "200", it reloads the first
     * page and then leaves edit mode without a reload.
     */
    private fun deleteSelectedProducts(selectedDids: ArrayList<String>?) {
        if (selectedDids != null && selectedDids.size > 0) {
            showLoading()
            val response = object : ApiResponse() {
                override fun onResponse(response: Any?) {
                    handleResponse(response as JSONObject)
                }

                override fun onError(error: VolleyError) {
                    activity?.let { act ->
                        if (!act.isFinishing) {
                            hideLoading()
                        }
                    }
                }

                private fun handleResponse(response: JSONObject) {
                    activity?.let { act ->
                        if (!act.isFinishing) {
                            val likeProductVo = GsonUtil.fromJson(response.toString(), LikeProductVo::class.java)
                            hideLoading()
                            if ("200" == likeProductVo?.code) {
                                setToolbarTitles(TOOLBAR_TITLE_SEEN, "찜한상품", "편집_삭제 성공")
                                // exitEditMode runs right after the reload is sent, so editMode is
                                // already false when that response comes back, and the response
                                // takes the branch that updates the total count.
                                loadProducts(0, false)
                                exitEditMode(false)
                            }
                        }
                    }
                }
            }
            val act: Activity? = activity
            // JjimManager performs the removal and reports through the response built above.
            JjimManager.requestRemoveDids(act!!, selectedDids, response)
        }
    }

    /**
     * Page size is 30. A call made while a load is running is dropped rather than queued.
     */
    fun loadProducts(startIndex: Int, activityUpdatePending: Boolean) {
        if (!this.loading) {
            showLoading()
            val response = object : ApiResponse() {
                override fun onResponse(response: Any?) {
                    handleResponse(response as JSONObject)
                }

                override fun onError(error: VolleyError) {
                    activity?.let { act ->
                        if (!act.isFinishing) {
                            if (activityUpdatePending) {
                                updateActivityTab(1)
                            }
                            hideLoading()
                        }
                    }
                }

                private fun handleResponse(response: JSONObject) {
                    activity?.let { act ->
                        if (!act.isFinishing) {
                            val likeProductVo = GsonUtil.fromJson(response.toString(), LikeProductVo::class.java)
                            if ("200" == likeProductVo?.code) {
                                // A null list counts as 0 items. A full page of 30 means more may
                                // follow, so load-more is enabled and the offset advances; with 12
                                // items load-more is disabled.
                                val dealCount = likeProductVo.list_by_product?.size ?: 0
                                if (dealCount >= Integer.parseInt("30")) {
                                    pageOffset += Integer.parseInt("30")
                                    adapter!!.setLoadMoreDisabled(false)
                                } else {
                                    adapter!!.setLoadMoreDisabled(true)
                                }
                                // Page 0 replaces the list and outside edit mode updates the
                                // total. In edit mode the total is left alone unless the page is
                                // empty, which ends edit mode and hides the section through a
                                // count of 0.
                                if (startIndex == 0) {
                                    if (!editMode) {
                                        updateDealCount(likeProductVo.total_deal_cnt)
                                    } else if (dealCount == 0) {
                                        exitEditMode(false)
                                        updateDealCount(0)
                                    }
                                    adapter!!.setMode(listType)
                                    adapter!!.replaceDealList(likeProductVo.list_by_product)
                                    adapter!!.setSectionType(likeProductVo.total_deal_cnt)
                                    adapter!!.refreshList()
                                } else {
                                    adapter!!.appendSelectedDeals(likeProductVo.list_by_product)
                                }
                            }
                            // The first load notifies the activity instead of scrolling; later
                            // first-page reloads scroll back to the top.
                            if (activityUpdatePending) {
                                updateActivityTab(1)
                            } else if (startIndex == 0 && mRecyclerView != null) {
                                mRecyclerView.scrollToPosition(0)
                            }
                            // Runs for any code, so a non-200 reply still clears loading.
                            hideLoading()
                        }
                    }
                }
            }
            val params = HashMap<String, String>()
            params["mid"] = GlobalSettings.getMid()
            params["token_authkey"] = GlobalSettings.getTokenAuthKey()
            params["encoded_mid"] = GlobalSettings.getEncodedMid()
            params["page_size"] = "30"
            // The start index goes to the server as a decimal string, for example "30" for the
            // second page.
            params["page_start_idx"] = "" + startIndex
            // Resetting here, before the response arrives, lets the response advance pageOffset
            // from 0.
            if (startIndex == 0) {
                pageOffset = 0
            }
            if (activity != null) {
                RequestManager2.request(ApiUrls.getLikeProductListUrl(), params, response, activity!!)
            }
        }
    }

    /**
     * The refreshPending parameter shadows the field and only decides whether the activity is
     * notified. The response is used only for page 0, and its code is not checked.
     */
    fun loadMyProducts(startIndex: Int, refreshPending: Boolean) {
        if (!this.loading) {
            DealListLoader.clearLastUpdateTime()
            showLoading()
            val response = object : ApiResponse() {
                override fun onResponse(response: Any?) {
                    handleResponse(response as JSONObject)
                }

                override fun onError(error: VolleyError) {
                    activity?.let { act ->
                        if (!act.isFinishing) {
                            if (refreshPending) {
                                updateActivityTab(1)
                            }
                            hideLoading()
                        }
                    }
                }

                private fun handleResponse(response: JSONObject) {
                    activity?.let { act ->
                        if (!act.isFinishing) {
                            val likeProductVo = GsonUtil.fromJson(response.toString(), LikeProductVo::class.java)
                            if (startIndex == 0) {
                                updateDealCount(likeProductVo!!.total_deal_cnt)
                                adapter!!.setMode(listType)
                                adapter!!.replaceDealList(likeProductVo.list_by_product)
                                adapter!!.setSectionType(likeProductVo.total_deal_cnt)
                                adapter!!.refreshList()
                            }
                            if (refreshPending) {
                                updateActivityTab(1)
                            }
                            hideLoading()
                        }
                    }
                }
            }
            if (activity != null) {
                DealListLoader.loadDeals(activity!!, startIndex, response)
            }
        }
    }

    /**
     * Forwards the three strings to BaseActivity.logEvent; does nothing under any other host
     * activity.
     */
    private fun setToolbarTitles(title1: String, title2: String, eventName: String) {
        if (activity is BaseActivity) {
            (activity as BaseActivity).logEvent(title1, title2, eventName)
        }
    }

    /**
     * Does nothing unless the host is LikeProductActivity.
     */
    fun updateActivityTab(type: Int) {
        if (activity is LikeProductActivity) {
            (activity as LikeProductActivity).sendHandlerMessage(type)
        }
    }

    private fun showLoading() {
        this.loading = true
        progressView!!.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        this.loading = false
        progressView!!.visibility = View.GONE
    }

    /**
     * A count of 0 or less only hides the section and leaves the other layouts as they are.
     * Otherwise the formatted count is shown, the delete menu is hidden, and the section itself is
     * shown only outside edit mode.
     */
    private fun updateDealCount(count: Int) {
        if (count <= 0) {
            sectionLayout!!.visibility = View.GONE
            return
        }
        dealCountText!!.text = "" + priceFormat.format(count.toLong())
        likeSectionLayout!!.visibility = View.VISIBLE
        deleteMenuLayout?.visibility = View.GONE
        if (!this.editMode && count > 0) {
            sectionLayout!!.visibility = View.VISIBLE
            likeSectionLayout!!.visibility = View.VISIBLE
        }
    }

    private fun refreshSelectedCount() {
        selectCountText!!.text = priceFormat.format(selectedDids.size.toLong())
    }

    /**
     * Dispatches the four views wired in bindViews.
     */
    override fun onClick(v: View) {
        when(v.id) {
            R.id.ll_edit -> {
                this.enterEditMode()
            }
            R.id.tv_cancel -> {
                this.exitEditMode(true)
            }
            R.id.tv_delete -> {
                this.confirmDelete()
            }
            R.id.tv_soldout_delete -> {
                this.confirmSoldOutDelete()
            }
        }
    }

    /**
     * Only acts while visible. The activity's button is looked up once and cached. It is shown
     * when the setting allows it, the list has children and the first visible row is past position
     * 0, and its visibility is written only when it changes.
     */
    private fun updateMoveTopVisibility() {
        if (getUserVisibleHint()) {
            if (this.moveTopButton == null) {
                moveTopButton = activity!!.findViewById<View>(R.id.btn_move_top)
            }
            if (this.moveTopButton != null) {
                var visibility = View.GONE
                if (GlobalSettings.isMoveTopButtonEnabled() && this.mRecyclerView != null && this.mRecyclerView.childCount > 0
                    && this.layoutManager!!.findFirstVisibleItemPosition() > 0) {
                    visibility = View.VISIBLE
                }
                if (moveTopButton!!.visibility != visibility) {
                    moveTopButton!!.visibility = visibility
                }
            }
        }
    }

    companion object {
        const val KEY_TYPE_LIKE: Int = 1
        const val KEY_TYPE_MY_SEEN: Int = 2
        private const val TOOLBAR_TITLE_HOME = "GNB"
        private const val TOOLBAR_TITLE_LIKED = "내가 좋아하는 상품"
        private const val TOOLBAR_TITLE_SEEN = "내가 본 상품"

        /**
         * Stores the list type under "type", which onCreate reads back; pass KEY_TYPE_LIKE or
         * KEY_TYPE_MY_SEEN.
         */
        fun newInstance(i: Int): LikeProductListFragment {
            val fragment = LikeProductListFragment()
            val args = Bundle()
            args.putInt("type", i)
            fragment.arguments = args
            return fragment
        }
    }
}
