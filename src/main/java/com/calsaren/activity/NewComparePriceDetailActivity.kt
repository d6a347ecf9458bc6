/*
 * Shows the price-comparison detail for one deal and option: model info, summary rows for the
 * first deals, a horizontal option strip, reviews, recommended deals and up to three syndication
 * deals. On create it copies the intent extras into fields, then requests the option group and the
 * deal list in parallel. Each listener stores its parsed model and clears its request field, and
 * onRequestFinished binds both models only once neither request is pending. The delivery-fee and
 * card-discount switches, an option tap and the result returned by the full deal list screen each
 * reload only the deal list with the current flags. Likes, login prompts, click and impression
 * tracking, and page opening are driven by taps and by scroll position.
 */
package com.calsaren.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.adapter.ComparePriceAdapter
import com.calsaren.adapter.ComparePriceAdapter2
import com.calsaren.adapter.ProductListAdapter2
import com.calsaren.adapter.holder.DealSummaryHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.listener.DebouncedClickListener
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.ComparePriceModel
import com.calsaren.bean.ComparePriceModelGroup
import com.calsaren.bean.ReturnMessage
import com.calsaren.bean.SyndicationDeal
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.PagingListener
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.ClickTracker
import com.calsaren.network.NetworkRequest
import com.calsaren.network.RequestManager2
import com.calsaren.util.CouponUtils
import com.calsaren.util.GsonUtil
import com.calsaren.util.ImageLoader2
import com.calsaren.util.JjimManager
import com.calsaren.util.ToastHolder
import com.calsaren.util.ToastUtil
import com.calsaren.view.CoochaProgressView
import com.calsaren.view.ReviewStarView
import com.calsaren.view.SyndicationDealView
import com.calsaren.view.TwoButtonDialog
import java.text.DecimalFormat
import java.util.HashMap
import org.json.JSONObject

open class NewComparePriceDetailActivity : CompareDetailBaseActivity(), CompoundButton.OnCheckedChangeListener {
    /**
     * Groups thousands with commas for review counts, e.g. 12345 formats as "12,345"; only
     * formatReviewCount uses it.
     */
    private val decimalFormat: DecimalFormat = DecimalFormat("#,###")
    /**
     * Sent unchanged as deal_type on every deal-list request and forwarded to the full deal list
     * screen.
     */
    private val dealType: String = "S"
    private var mainLayout: RelativeLayout? = null

    // 로딩
    private var loadingLayout: RelativeLayout? = null
    private var loadingProgress: CoochaProgressView? = null

    // 찜
    private var jjimLayout: RelativeLayout? = null
    private var jjimCount: TextView? = null
    /**
     * Like count shown beside the like button. It is seeded from model_info.like_count on each
     * deal bind, then moved by one on each like, unlike or onResume resync, without asking the
     * server again.
     */
    private var likeCount = 0

    // 외부 이동
    private var goOutsideLayout: RelativeLayout? = null

    // 모델 정보
    private var modelInfoLayout: RelativeLayout? = null
    private var productLayout: RelativeLayout? = null
    private var productImage: ImageView? = null
    private var descLayout: RelativeLayout? = null
    private var dealNameText: TextView? = null
    private var priceLayout: LinearLayout? = null
    private var pricePreText: TextView? = null
    private var priceText: TextView? = null
    private var priceCurrencyText: TextView? = null
    private var descriptionText: TextView? = null
    private var specLayout: RelativeLayout? = null
    private var specContainer: LinearLayout? = null
    private var specMoreLayout: RelativeLayout? = null
    private var specTitle: String? = null
    private var specTip: String? = null
    /**
     * Spec groups handed to ComparePriceSpecActivity; non-null only after a deal bind with more
     * than one spec_detail group.
     */
    private var specDetailList: ArrayList<ComparePriceModel.ComparePriceSpecGroup>? = null
    /**
     * Pixel width available to the deal name, computed once in initModelInfoView and passed to
     * CouponUtils.wrapText when a deal model is bound.
     */
    private var textMaxWidth = 0

    // 옵션 + 가격 정보
    private var optionSummaryLayout: RelativeLayout? = null
    private var dealSummaryTitle: TextView? = null
    private var dealCountText: TextView? = null
    private var deliveryLayout: RelativeLayout? = null
    private var deliveryText: TextView? = null
    private var deliveryFeeSwitch: SwitchCompat? = null
    private var cardDiscountSwitch: SwitchCompat? = null
    private var optionsLayout: RelativeLayout? = null
    private var optionsRecyclerView: RecyclerView? = null
    private var optionAdapter: ComparePriceAdapter? = null

    // deal summary
    private var dealSummaryContainer: LinearLayout? = null
    /**
     * One holder per summary row, built in initDealSummaryViews; its size caps how many deals are
     * summarized.
     */
    private var dealSummaryHolders: ArrayList<DealSummaryHolder>? = null
    /**
     * First entry of the latest deal list, or null when the list was empty or has not arrived yet;
     * the outside-link and product taps do nothing while it is null.
     */
    private var firstDealInfo: ComparePriceModel.DealInfo? = null

    // 전체 보기
    private var showAllDealLayout: RelativeLayout? = null
    private var showAllDealText: TextView? = null

    // 배송비 포함, 카드할인 포함
    var includeDeliveryFee = false
        private set
    var includeCardDiscount = false
        private set

    // 첫 로딩때만 사용하는 flag
    private var firstLoad = true

    // 배송비 뷰 show/hide flag
    var deliveryFeeViewVisible = true
        private set

    // 첫 번째 딜 가격
    var priceSum: String? = null
        private set

    // 가격 비교(deal list)
    private var dealRequest: NetworkRequest? = null
    /**
     * True from loadDeals until its listener reports; while set, loadDeals returns early, so
     * callers that must replace a pending request clear it first.
     */
    private var dealLoading = false
    /**
     * Callback for the deal-list request. Both paths clear dealLoading and dealRequest before
     * calling onRequestFinished, because that method waits for both request fields to be null; on
     * error dealModel stays null, so no deal data is rebound. The isFinishing check drops results
     * that arrive while the activity is closing.
     */
    private val dealListener: ApiResponse = object : ApiResponse() {
        override fun onResponse(response: Any?) {
            handleResponse(response as JSONObject)
        }

        override fun onErrorResponse(error: VolleyError) {
            if (isFinishing) return
            dealLoading = false
            dealRequest = null
            onRequestFinished()
        }

        fun handleResponse(response: JSONObject) {
            if (isFinishing) return
            dealLoading = false
            dealRequest = null
            dealModel = GsonUtil.fromJson(response, ComparePriceModel::class.java)
            onRequestFinished()
        }
    }

    // 옵션 list
    private var optionRequest: NetworkRequest? = null
    /**
     * Guards loadOptions the same way dealLoading guards loadDeals.
     */
    private var optionsLoading = false
    /**
     * Item offset of the next option page, not a page number; it grows by 30 after each successful
     * page and is reset to 0 by refreshData.
     */
    private var optionPageIndex = 0
    /**
     * Set once a page brings fewer than 30 options, or when a returned offset exceeds the returned
     * list size; refreshData clears it.
     */
    private var optionListEnd = false
    /**
     * Same contract as dealListener, for the option-group request: clearing optionRequest lets
     * onRequestFinished proceed, and an error leaves modelGroup null, so nothing option-related is
     * rebound.
     */
    private val optionListListener: ApiResponse = object : ApiResponse() {
        override fun onResponse(response: Any?) {
            handleResponse(response as JSONObject)
        }

        override fun onErrorResponse(error: VolleyError) {
            if (isFinishing) return
            optionsLoading = false
            optionRequest = null
            onRequestFinished()
        }

        fun handleResponse(response: JSONObject) {
            if (isFinishing) return
            optionsLoading = false
            optionRequest = null
            modelGroup = GsonUtil.fromJson(response, ComparePriceModelGroup::class.java)
            onRequestFinished()
        }
    }

    // 응답 결과
    private var modelGroup: ComparePriceModelGroup? = null
    /**
     * Parsed responses are parked here until onRequestFinished binds them and resets both to null;
     * each load method also nulls its own field before sending, so only the newest response can be
     * bound.
     */
    private var dealModel: ComparePriceModel? = null

    // intent 값
    var dealId: String = ""
        private set
    var optionId: String? = ""
        private set
    private var partnerId: String = ""
    var categoryId: String = ""
        private set
    private var brandKey: String = ""
    private var deliveryTypeCode: String = ""
    private var keyword: String = ""
    private var billScid: String = ""
    /**
     * Read from the banner_id extra, or empty; handleIntent has to run before requestWebViewSchema
     * reads it, since reading an unassigned lateinit property throws.
     */
    protected lateinit var bannerId: String

    // 검색 결과에서 진입 여부
    private var isSearchResult = false

    // ui에서 핸들링 하는 리프레쉬 레이아웃
    lateinit var refreshLayout: SwipeRefreshLayout

    // scroll view
    private var scrollView: NestedScrollView? = null

    // 로그인 팝업
    private var loginDialog: TwoButtonDialog? = null

    // 이미지 로더
    private var imageLoader: ImageLoader2? = null

    /**
     * Launches the full deal list screen; its result comes back through handleActivityResult.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * On each ACTION_DOWN, swipe-to-refresh is enabled only when the scroll view sits at its top
     * (scrollY 0), so a downward drag inside scrolled content scrolls instead of refreshing. An
     * exception thrown by normal dispatch is swallowed and reported as unhandled (false).
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            if (scrollView != null) {
                if (scrollView!!.scrollY == 0) {
                    refreshLayout.isEnabled = true
                } else {
                    refreshLayout.isEnabled = false
                }
            } else {
                refreshLayout.isEnabled = false
            }
        }
        return try {
            super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Activity class opened for a recommended deal; subclasses can override it to open a different
     * screen.
     */
    protected open val detailActivityClass: Class<*>
        get() = ComparePriceDetailChild1Activity::class.java

    /**
     * Order matters: the views must exist before handleIntent and before refreshData binds results
     * into them. refreshData(false) shows the full loading progress, not the swipe spinner.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_compare_price_detail)
        initViews()
        handleIntent()
        registerResultLauncher()
        refreshData(false)
    }

    /**
     * Looks up every view and wires its listeners; it must run before any response is bound, since
     * the bind methods dereference these fields with !!.
     */
    fun initViews() {
        mainLayout = findViewById(R.id.rl_main)
        initSimpleViews()
        initModelInfoView()
        initDealSummaryViews()
        initRecommendDealViews()
        initSyndicationDeal()
        initReviewSummaryViews()
        initReviewViews()
    }

    protected fun initSimpleViews() {
        setTitleText(getString(R.string.title_compare_price_detail))

        // 스와이프 리프레쉬
        refreshLayout = findViewById(R.id.swipe_container)
        refreshLayout.setColorSchemeResources(R.color.ptr_3)

        scrollView = findViewById<NestedScrollView?>(R.id.scroll_view)

        // This listener drives syndication impression tracking; onDestroy removes it again.
        scrollView!!.viewTreeObserver.addOnScrollChangedListener(scrollListener)

        // A swipe passes clear = true, which keeps the full-screen progress hidden, because
        // SwipeRefreshLayout shows its own spinner.
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                refreshData(true)
            }
        })

        // 로딩
        loadingLayout = findViewById(R.id.rl_loading)
        loadingProgress = findViewById(R.id.progress_loading)

        // 찜
        jjimLayout = findViewById<RelativeLayout?>(R.id.rl_jjim)
        jjimCount = findViewById<TextView?>(R.id.tv_jjim)

        // 외부 이동
        goOutsideLayout = findViewById<RelativeLayout?>(R.id.rl_go_outside)

        // This tap and the product tap both open the first deal's page, each passing its own fixed
        // code as clickScid.
        goOutsideLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (firstDealInfo != null) requestWebViewSchema(firstDealInfo!!, "207001")
            }
        })
    }

    protected fun initModelInfoView() {
        modelInfoLayout = findViewById<RelativeLayout?>(R.id.rl_model_info)

        productLayout = findViewById<RelativeLayout?>(R.id.rl_product)
        productLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (firstDealInfo != null) requestWebViewSchema(firstDealInfo!!, "1422")
            }
        })

        productImage = findViewById(R.id.iv_product)
        descLayout = findViewById(R.id.rl_desc)
        dealNameText = findViewById(R.id.tv_deal_name)

        priceLayout = findViewById(R.id.ll_price)
        pricePreText = findViewById(R.id.tv_price_msg)
        priceText = findViewById(R.id.tv_price)
        priceCurrencyText = findViewById(R.id.tv_price_currency)
        descriptionText = findViewById(R.id.tv_description)

        specLayout = findViewById<RelativeLayout?>(R.id.rl_spec)
        specContainer = findViewById(R.id.ll_spec)
        specMoreLayout = findViewById<RelativeLayout?>(R.id.rl_spec_more)

        // Opens the spec screen only when specDetailList holds entries. onDealModelReceived sets
        // it only when spec_detail has more than one group, so otherwise the tap does nothing.
        specLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (specDetailList == null || specDetailList!!.size <= 0) return
                val cs = ClickShopData("207001", "207001")
                ClickTracker.sendClickShop(this@NewComparePriceDetailActivity, cs)
                val intent: Intent =
                    Intent(this@NewComparePriceDetailActivity, ComparePriceSpecActivity::class.java)
                intent.putExtra("spec_title", specTitle)
                intent.putExtra("spec_tip", specTip)
                intent.putExtra("spec_detail_lsit", specDetailList)
                startActivity(intent)
            }
        })


        // Worked example: a 1080 px screen, 48 px side paddings on modelInfoLayout and a 300 px
        // image leave 684 px; 30 px paddings on descLayout then give textMaxWidth = 624. The image
        // width is read from layoutParams before measurement, so it has to be a fixed size in the
        // layout.
        val width: Int = CouponUtils.getScreenWidth(this)
        val textWidth: Int = width - modelInfoLayout!!.paddingLeft -
                modelInfoLayout!!.paddingRight -
                productImage!!.layoutParams.width
        textMaxWidth = textWidth - descLayout!!.paddingLeft - descLayout!!.paddingRight
    }

    /**
     * Binds the option strip, the two price switches and the deal summary rows; this activity is
     * the switches' OnCheckedChangeListener.
     */
    protected fun initDealSummaryViews() {
        optionSummaryLayout = findViewById<RelativeLayout?>(R.id.rl_option_with_deal_summary)
        dealSummaryTitle = findViewById<TextView?>(R.id.tv_deal_summary_title)
        dealCountText = findViewById<TextView?>(R.id.tv_deal_count)

        deliveryLayout = findViewById<RelativeLayout?>(R.id.rl_delivery)
        deliveryText = findViewById(R.id.tv_delivery)
        deliveryFeeSwitch = findViewById<SwitchCompat?>(R.id.switch_delivery_fee)
        deliveryFeeSwitch!!.setOnCheckedChangeListener(this)

        cardDiscountSwitch = findViewById<SwitchCompat?>(R.id.switch_card_discount)
        cardDiscountSwitch!!.setOnCheckedChangeListener(this)

        optionsLayout = findViewById<RelativeLayout?>(R.id.rl_options)
        optionsRecyclerView = findViewById(R.id.recycler_options)
        optionsRecyclerView!!.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
        optionAdapter = ComparePriceAdapter(this)
        optionsRecyclerView!!.setAdapter(optionAdapter)

        dealSummaryContainer = findViewById<LinearLayout?>(R.id.ll_deal_summary)
        dealSummaryHolders = ArrayList<DealSummaryHolder>()
        // Each ViewGroup child of the container becomes one DealSummaryHolder, in child order;
        // other children are skipped. The number of holders caps how many deals
        // onDealModelReceived summarizes.
        val count = dealSummaryContainer!!.getChildCount()
        for (i in 0 ..< count) {
            if (dealSummaryContainer!!.getChildAt(i) is ViewGroup) {
                val holder: DealSummaryHolder =
                    DealSummaryHolder(this, dealSummaryContainer!!.getChildAt(i))
                dealSummaryHolders!!.add(holder)
            }
        }

        showAllDealLayout = findViewById<RelativeLayout?>(R.id.rl_show_all_deal)
        // Hands the current deal, option, paging and switch state to ComparePriceDealListActivity
        // through resultLauncher, so changes made there can be applied in handleActivityResult;
        // option_list carries the options loaded so far.
        showAllDealLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ClickTracker.sendClick(getContext()!!, "107002")
                val intent: Intent =
                    Intent(this@NewComparePriceDetailActivity, ComparePriceDealListActivity::class.java)
                intent.putExtra("did", dealId)
                intent.putExtra("aid", partnerId)
                intent.putExtra("cid", categoryId)
                intent.putExtra("keyword", keyword)
                intent.putExtra("oid", optionId)
                intent.putExtra("bill_scid", billScid)
                intent.putExtra("brand_key", brandKey)
                intent.putExtra("delivery_type_code", deliveryTypeCode)
                intent.putExtra("option_list", optionList)
                intent.putExtra("deal_type", dealType)
                intent.putExtra("include_delivery_fee_yn", includeDeliveryFee)
                intent.putExtra("include_delivery_fee_view_yn", deliveryFeeViewVisible)
                intent.putExtra("include_card_discount_yn", includeCardDiscount)
                intent.putExtra("option_page_index", optionPageIndex)
                intent.putExtra("is_search_result", isSearchResult)
                launchWithTrackingExtras(intent, resultLauncher)
            }
        })
        showAllDealText = findViewById<TextView?>(R.id.tv_show_all_deal)
    }

    protected fun initReviewSummaryViews() {
        reviewSummaryLayout = findViewById<RelativeLayout?>(R.id.rl_rating)
        ratingText = findViewById<TextView?>(R.id.tv_rating)
        ratingCountText = findViewById<TextView?>(R.id.tv_rating_text)
    }

    /**
     * Dismisses a showing login dialog so its window does not outlive the activity, and detaches
     * the scroll listener added in initSimpleViews.
     */
    override fun onDestroy() {
        if (loginDialog != null && loginDialog!!.isShowing
        ) loginDialog!!.dismiss()
        loginDialog = null
        if (scrollView != null) {
            scrollView!!.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        }
        super.onDestroy()
    }

    /**
     * Resyncs the like button with JjimManager after returning from another screen, skipped until
     * the first option group has been bound (firstLoad false). If the stored state differs from
     * the button, likeCount moves by one, e.g. 10 becomes 11 when the deal was liked elsewhere,
     * and the label hides when formatCount returns empty.
     */
    override fun onResume() {
        super.onResume()
        // 다른 화면에서 바뀐 찜 상태를 반영
        if (!firstLoad) {
            if (jjimLayout != null && jjimCount != null) {
                val selected = jjimLayout!!.isSelected
                val isLike = JjimManager.isContainsDid(dealId)
                if (selected != isLike) {
                    try {
                        if (isLike) {
                            likeCount++
                        } else {
                            likeCount--
                        }
                        val formattedCount: String? =
                            CouponUtils.formatCount(likeCount)
                        if (!TextUtils.isEmpty(formattedCount)) {
                            jjimCount!!.visibility = View.VISIBLE
                            jjimCount!!.text = formattedCount
                        } else {
                            jjimCount!!.visibility = View.GONE
                            jjimCount!!.text = "0"
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    jjimLayout!!.isSelected = isLike
                }
            }
        }
    }

    /**
     * Three horizontal recommended-deal strips, each adapter built with its own fixed code string.
     */
    protected fun initRecommendDealViews() {
        recommendDealLayout = findViewById<RelativeLayout?>(R.id.rl_recommend_deal_list)
        sameBrandLayout = findViewById<RelativeLayout?>(R.id.rl_same_brand)
        sameBrandText = findViewById<TextView?>(R.id.tv_same_brand)
        otherBrandLayout = findViewById<RelativeLayout?>(R.id.rl_other_brand)
        otherBrandText = findViewById<TextView?>(R.id.tv_other_brand)
        otherBrandRecycler = findViewById(R.id.recycler_other_brand)
        sameBrandRecycler = findViewById(R.id.recycler_same_brand)
        sameCategoryLayout = findViewById<RelativeLayout?>(R.id.rl_same_category)
        sameCategoryText = findViewById<TextView?>(R.id.tv_same_category)
        sameCategoryRecycler = findViewById(R.id.recycler_same_category)

        sameBrandRecycler!!.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
        sameBrandAdapter = ComparePriceAdapter2(this, imageLoader, "207008")
        sameBrandRecycler!!.setAdapter(sameBrandAdapter)

        otherBrandRecycler!!.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
        otherBrandAdapter = ComparePriceAdapter2(this, imageLoader, "207009")
        otherBrandRecycler!!.setAdapter(otherBrandAdapter)

        sameCategoryRecycler!!.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
        sameCategoryAdapter = ComparePriceAdapter2(this, imageLoader, "207010")
        sameCategoryRecycler!!.setAdapter(sameCategoryAdapter)
    }

    /**
     * Review paging lives in reviewFilter: setPageIndex stores the given index and onLoadMore
     * resets it to -1, each followed by a full adapter refresh; hasMore is always false and
     * onRefresh does nothing.
     */
    protected fun initReviewViews() {
        reviewLayout = findViewById<RelativeLayout?>(R.id.rl_review)
        reviewCountText = findViewById<TextView?>(R.id.tv_review_count)
        reviewScoreText = findViewById<TextView?>(R.id.tv_review_score)
        reviewStarView = findViewById<ReviewStarView?>(R.id.rsv_review_star)
        reviewStarView!!.setStarSize(0)
        reviewRecycler = findViewById(R.id.rv_review)
        reviewRecycler!!.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))

        val reviewAdapter: ProductListAdapter2 = ProductListAdapter2(this, object : PagingListener {
            override fun setPageIndex(pageIndex: Int) {
                reviewFilter = pageIndex
                reviewRecycler!!.getAdapter()!!.notifyDataSetChanged()
            }

            override fun getPageIndex(): Int {
                return reviewFilter
            }

            override fun onRefresh() {
            }

            override fun onLoadMore() {
                reviewFilter = -1
                reviewRecycler!!.getAdapter()!!.notifyDataSetChanged()
            }

            override fun hasMore(): Boolean {
                return false
            }


        })
        reviewRecycler!!.setAdapter(reviewAdapter)
        reviewDivider = findViewById<View?>(R.id.v_review_show_all_divider)
        reviewShowAllLayout = findViewById<LinearLayout?>(R.id.ll_review_show_all)
        reviewShowAllLayout!!.setOnClickListener { openReviewActivity() }
        reviewShowAllCount = findViewById<TextView?>(R.id.tv_review_show_all_count)
    }

    /**
     * Opens the full review screen for the current option and deal, using the key names the review
     * activity defines.
     */
    fun openReviewActivity() {
        val intent: Intent = Intent(this, ComparePriceReviewActivity::class.java)
        intent.putExtra(ComparePriceReviewActivity.oidKey, optionId)
        intent.putExtra(ComparePriceReviewActivity.didKey, dealId)
        startActivity(intent)
    }

    /**
     * Copies each extra into a field, with empty strings for missing ones. An empty did or oid
     * shows a toast and finishes the activity. imageLoader is also created here.
     */
    fun handleIntent() {
        dealId = getIntent().getStringExtra("did") ?: ""
        optionId = getIntent().getStringExtra("oid") ?: ""
        categoryId = getIntent().getStringExtra("cid") ?: ""
        partnerId = getIntent().getStringExtra("aid") ?: ""
        brandKey = getIntent().getStringExtra("brand_key") ?: ""
        deliveryTypeCode = getIntent().getStringExtra("delivery_type_code") ?: ""
        keyword = getIntent().getStringExtra("keyword") ?: ""
        billScid = getIntent().getStringExtra("bill_scid") ?: ""
        bannerId = getIntent().getStringExtra("banner_id") ?: ""
        // An explicit is_search_result extra wins; otherwise the entry counts as from search only
        // when requestActivity names SearchResultActivity. That flag later decides whether keyword
        // goes out as kwdid and is saved with seen items.
        if (getIntent().hasExtra("is_search_result")) {
            isSearchResult = getIntent().getBooleanExtra("is_search_result", false)
        } else {
            isSearchResult = !TextUtils.isEmpty(
                this.requestActivity
            ) && "com.calsaren.activity.SearchResultActivity" == this.requestActivity
        }
        if (TextUtils.isEmpty(optionId) || TextUtils.isEmpty(dealId)) {
            ToastUtil.showMessage(this, "옵션이 없습니다", 0)
            finish()
        }
        imageLoader = ImageLoader2(this)
    }

    protected fun registerResultLauncher() {
        resultLauncher =
            this.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result -> handleActivityResult(result) }
    }

    /**
     * Restarts option paging at offset 0 and reloads both halves of the page; clear is true only
     * for swipe-to-refresh.
     */
    private fun refreshData(clear: Boolean) {
        optionListEnd = false
        optionPageIndex = 0

        // reset list
        loadOptions(clear)
        loadDeals(clear)
    }

    /**
     * Fetches the first 30 deals (page_start_idx 0) for the current option, with the delivery-fee
     * and card-discount flags sent as Y or N. Returns without doing anything while a deal request
     * is pending.
     */
    protected fun loadDeals(clear: Boolean) {
        if (dealLoading) return
        dealLoading = true

        // 비교 상품 딜 리스트
        val params = HashMap<String?, String?>()
        params.put("did", dealId)
        params.put("oid", optionId ?: "")
        params.put("page_size", "30")
        params.put("page_start_idx", "0")
        params.put("deal_type", dealType)
        params.put("include_delivery_fee_yn", if (includeDeliveryFee) "Y" else "N")
        params.put("include_card_discount_yn", if (includeCardDiscount) "Y" else "N")
        params.put("all_yn", "N")

        // The loading overlay is always shown, its progress view only for non-swipe loads;
        // onRequestFinished hides both.
        loadingLayout!!.setVisibility(View.VISIBLE)
        if (!clear) {
            loadingProgress!!.setVisibility(View.VISIBLE)
        }

        // Drops any unbound earlier result, so onRequestFinished can only bind the response to
        // this request.
        dealModel = null

        // Cancels the previous call before the only handle to it is overwritten.
        if (dealRequest != null) dealRequest!!.cancel()
        dealRequest = RequestManager2.request(ApiUrls.getComparePriceDealListUrl(), params, dealListener, this)
    }

    /**
     * Adds a later page of options to the existing list; does nothing while optionList is null or
     * when the page is empty.
     */
    protected fun appendOptionList(list: ArrayList<ComparePriceModelGroup.Option>?) {
        if (optionList != null && list != null && list.size > 0) {
            optionList!!.addAll(list)
            if (optionAdapter != null) optionAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Requests one page of 30 options starting at optionPageIndex. It is skipped when paging has
     * ended, when a page is already loading, or when there is no option id.
     */
    fun loadOptions(clear: Boolean) {
        if (optionListEnd || optionsLoading || TextUtils.isEmpty(optionId)) return

        optionsLoading = true

        // 비교 상품 옵션 리스트
        val params: HashMap<String?, String?> = HashMap<String?, String?>()
        params.put("did", dealId)
        params.put("oid", optionId ?: "")
        params.put("page_size", "30")
        params.put("page_start_idx", "${optionPageIndex}")
        // The keyword goes out as kwdid only for entries from search results; otherwise an empty
        // value is sent.
        params.put("kwdid", if (isSearchResult) keyword else "")

        modelGroup = null

        if (optionRequest != null) optionRequest!!.cancel()

        optionRequest = RequestManager2.request(
            ApiUrls.getComparePriceOptionListUrl(),
            params,
            optionListListener,
            this
        )
    }

    /**
     * Joins the two parallel requests: nothing happens until both request fields are null, that
     * is, until each listener has reported. A single request finishing alone, such as after an
     * option tap or a switch, also passes this check and binds only its own result, because the
     * other model field is null.
     */
    private fun onRequestFinished() {
        if (dealRequest == null && optionRequest == null) {
            // Order matters. On first load onModelGroupReceived may change the delivery-fee
            // setting, and then runs loadDeals. loadDeals clears dealModel, so the deal list
            // fetched with the old setting is dropped and the reloaded one is applied when it
            // arrives.
            onModelGroupReceived(modelGroup)
            onDealModelReceived(dealModel)
            // Reset so that a later finish of the other request cannot bind these results a second
            // time.
            modelGroup = null
            dealModel = null
            // That reload keeps the loading view until it ends.
            if (dealRequest == null) {
                refreshLayout.isRefreshing = false
                loadingLayout!!.setVisibility(View.GONE)
                loadingProgress!!.setVisibility(View.GONE)
            }

            // Posted to the view's handler, or to the main looper when the view has none, so the
            // threshold is computed on a later main-thread pass after the binding above.
            var handler: Handler? = mainLayout!!.getHandler()
            if (handler == null) {
                handler = Handler(Looper.getMainLooper())
            }

            handler.post(object : Runnable {
                override fun run() {
                    updateScrollThreshold()
                }
            })
        }
    }

    /**
     * Binds an option-group response and ignores any code other than "200". The first page
     * replaces the options and recommended deals and, on the very first load only, applies the
     * server's delivery-fee settings and the review summary; later pages only append options.
     * Every successful page advances the paging offset and redraws the syndication deals.
     */
    protected fun onModelGroupReceived(group: ComparePriceModelGroup?) {
        if (group == null) return
        if ("200" == group.code) {
            if (optionPageIndex == 0) {
                if (firstLoad) {
                    firstLoad = false
                    // delivery_free_yn "Y" turns the delivery-fee switch on, any other non-empty
                    // value turns it off, and an empty value keeps the current setting.
                    if (!TextUtils.isEmpty(group.delivery_free_yn)) {
                        val serverDeliveryFee = "Y" == group.delivery_free_yn
                        // Set with the listener detached, so no click is tracked and no toast
                        // shows; a changed value reloads the deals fetched with the old one.
                        deliveryFeeSwitch!!.setOnCheckedChangeListener(null)
                        deliveryFeeSwitch!!.isChecked = serverDeliveryFee
                        deliveryFeeSwitch!!.setOnCheckedChangeListener(this)
                        deliveryText!!.isSelected = deliveryFeeSwitch!!.isChecked
                        if (serverDeliveryFee != includeDeliveryFee) {
                            includeDeliveryFee = serverDeliveryFee
                            loadDeals(false)
                        }
                    }
                    // The delivery-fee row stays visible unless the server sends a non-empty value
                    // other than "Y".
                    if (!TextUtils.isEmpty(group.delivery_free_view_yn)) {
                        deliveryFeeViewVisible = "Y" == group.delivery_free_view_yn
                    }
                    deliveryLayout!!.setVisibility(if (deliveryFeeViewVisible) View.VISIBLE else View.GONE)

                    // Both review sections appear only when review_cnt is positive; the average
                    // shown in each is rounded by CouponUtils.roundOneDecimal.
                    val reviews = group.review_sum_info
                    if (reviews != null && reviews.review_cnt > 0) {
                        val reviewCount = formatReviewCount(reviews.review_cnt)

                        reviewSummaryLayout!!.setVisibility(View.VISIBLE)
                        ratingText!!.setText(CouponUtils.roundOneDecimal(reviews.review_score_avg.toDouble()).toString())
                        ratingCountText!!.setText(
                            String.format(
                                getString(R.string.compare_price_rating_count),
                                reviewCount
                            )
                        )

                        reviewLayout!!.setVisibility(View.VISIBLE)
                        reviewCountText!!.setText(reviewCount)

                        val score = CouponUtils.roundOneDecimal(reviews.review_score_avg.toDouble()).toFloat()
                        reviewStarView!!.setScore(score)
                        reviewScoreText!!.setText(score.toString())
                        // The show-all row and its divider appear only from 4 reviews upward.
                        if (reviews.review_cnt >= 4) {
                            reviewShowAllLayout!!.setVisibility(View.VISIBLE)
                            reviewDivider!!.setVisibility(View.VISIBLE)
                            reviewShowAllCount!!.setText(reviewCount)
                        } else {
                            reviewShowAllLayout!!.setVisibility(View.GONE)
                            reviewDivider!!.setVisibility(View.GONE)
                        }

                        // review_list is cast wholesale to a RecyclerItem list, so its elements
                        // must be RecyclerItem subtypes.
                        val adapter = reviewRecycler!!.getAdapter() as ProductListAdapter2?
                        adapter!!.setItems(
                            group.review_list as ArrayList<RecyclerItem>,
                            true
                        )
                    } else {
                        reviewLayout!!.setVisibility(View.GONE)
                        reviewSummaryLayout!!.setVisibility(View.GONE)
                    }
                }

                // Replaces the option strip on every first page, swipe refreshes included.
                updateOptionList(group.option_list)
                // recommend deal
                val sameBrandDeals = group.same_brand_deal_list
                val otherBrandDeals = group.other_brand_deal_list
                val sameCategoryDeals = group.same_cate_deal_list

                // The recommended section hides only when all three lists are null or empty;
                // otherwise each strip is bound and hides itself when its own list is empty.
                if ((sameBrandDeals == null || sameBrandDeals.size <= 0) &&
                    (otherBrandDeals == null || otherBrandDeals.size <= 0) &&
                    (sameCategoryDeals == null || sameCategoryDeals.size <= 0)
                ) {
                    recommendDealLayout!!.setVisibility(View.GONE)
                } else {
                    recommendDealLayout!!.setVisibility(View.VISIBLE)

                    bindSameBrandDeals(
                        group.same_brand_deal_list_title,
                        group.same_brand_deal_list
                    )
                    bindOtherBrandDeals(
                        group.other_brand_deal_list_title,
                        group.other_brand_deal_list
                    )
                    bindSameCategoryDeals(
                        group.same_cate_deal_list_title,
                        group.same_cate_deal_list
                    )
                }
            } else {
                // Pages after the first only extend the option list; the recommended deals stay as
                // they are.
                appendOptionList(group.option_list)
            }

            // A page shorter than 30 ends paging, while a null option_list does not. The offset
            // grows by 30 every time: after pages of 30 and 12 options it is 60 and paging has
            // stopped.
            if (group.option_list != null && group.option_list!!.size < "30".toInt()) {
                optionListEnd = true
            }
            optionPageIndex += "30".toInt()
            // Reads the modelGroup field, which still holds this same group, because
            // onRequestFinished clears it only after this call returns.
            if (modelGroup!!.isSyndicationDeal) {
                syndicationDealLayout!!.visibility = View.VISIBLE

                val screenWidth: Int = GlobalSettings.getDisplayWidth()
                // Two items share a row after 60 dp of margins: on a 1080 px screen where 60 dp is
                // 180 px, itemWidth = (1080 - 180) / 2 = 450; if 165 dp is 495 px, itemHeight =
                // 1080 - 495 = 585.
                val itemWidth: Int = ((screenWidth - CouponUtils.dpToPx(this, 60)) / 2f).toInt()
                val itemHeight: Int = screenWidth - CouponUtils.dpToPx(this, 165)
                val dealViews = syndicationDealViews
                // Slot i shows syndication deal i, or is hidden with its click listener removed.
                // rank is 1-based and is reused by impression and click tracking.
                for (i in dealViews!!.indices) {
                    val dealView = dealViews[i] as SyndicationDealView
                    if (modelGroup!!.getSyndicationDeal(i) != null) {
                        dealView.visibility = View.VISIBLE
                        val deal = modelGroup!!.getSyndicationDeal(i)
                        deal!!.rank = i + 1
                        dealView.setImageLoader(imageLoader)
                        dealView.setItemWidth(itemWidth, itemHeight)
                        dealView.syndicationDeal = deal
                        dealView.setOnClickListener(DealClickListener(deal, this))
                    } else {
                        dealView.visibility = View.GONE
                        dealView.setOnClickListener(null)
                    }
                }
                // Arms one impression report for this set of deals; a hidden section is marked as
                // already tracked, so nothing is sent for it.
                syndicationTracked = false
            } else {
                syndicationDealLayout!!.visibility = View.GONE
                syndicationTracked = true
            }
        }
    }

    /**
     * Stores list as the option list even when it is null, which makes appendOptionList do nothing
     * until a later first page brings a list.
     */
    protected fun updateOptionList(list: ArrayList<ComparePriceModelGroup.Option>?) {
        optionList = list
        if (list != null && list.size > 0) {
            optionAdapter!!.setItemsAndScroll(optionsRecyclerView!!, optionList)

            optionSummaryLayout!!.setVisibility(View.VISIBLE)
            optionsLayout!!.setVisibility(View.VISIBLE)
        } else {
            optionsLayout!!.setVisibility(View.GONE)
            // optionSummaryLayout holds both the options and the deal summary, so it hides only
            // when both are gone; onDealModelReceived makes the mirror-image check.
            if (dealSummaryContainer!!.getVisibility() == View.GONE) {
                optionSummaryLayout!!.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Binds a deal-list response with code "200": model info and spec summary, the summary rows
     * for the first deals, the show-all row, the deal count and the like button.
     */
    protected fun onDealModelReceived(model: ComparePriceModel?) {
        if (model == null) return
        if ("200" == model.code) {
            if (model.model_info != null) {
                modelInfoLayout!!.setVisibility(View.VISIBLE)
                // Fits the deal name into textMaxWidth with CouponUtils.wrapText; deal_name has to
                // be non-null here.
                val shortText = CouponUtils.wrapText(
                    dealNameText!!.getPaint(), model.model_info!!.deal_name!!,
                    textMaxWidth
                )
                dealNameText!!.setText(shortText)

                CouponUtils.loadImageWithLoader(
                    imageLoader!!,
                    model.model_info!!.img_url,
                    R.drawable.bg_loading_image_f6f6f9,
                    R.drawable.ic_thumbnail_noimage_vector_94,
                    R.color.color_f6f6f9,
                    productImage
                )
                pricePreText!!.setVisibility(if (!TextUtils.isEmpty(model.model_info!!.price_pre_text)) View.VISIBLE else View.GONE)
                pricePreText!!.setText(model.model_info!!.price_pre_text)
                // The price row shows when there is either a price prefix or a lowest price. With
                // both empty it hides; with a prefix alone it stays, while the price and currency
                // texts hide.
                priceLayout!!.visibility = if (TextUtils.isEmpty(model.model_info!!.price_pre_text)
                ) (if (TextUtils.isEmpty(model.model_info!!.lower_price)) View.GONE else View.VISIBLE) else View.VISIBLE
                priceText!!.setVisibility(if (!TextUtils.isEmpty(model.model_info!!.lower_price)) View.VISIBLE else View.GONE)
                priceText!!.setText(model.model_info!!.lower_price)
                priceCurrencyText!!.setVisibility(if (!TextUtils.isEmpty(model.model_info!!.lower_price)) View.VISIBLE else View.GONE)
                descriptionText!!.setText(model.model_info!!.regist_date)

                specTitle = model.model_info!!.spec_title
                specTip = model.model_info!!.tip
                // The spec box needs at least two summary entries; with one or none it hides, and
                // nulling specDetailList disables the spec tap.
                if (model.model_info!!.spec_summary != null && model.model_info!!.spec_summary!!.size > 1) {
                    specLayout!!.setVisibility(View.VISIBLE)
                    // Child i of specContainer shows summary entry i when that entry exists and is
                    // non-empty; spare children hide, and entries beyond the child count are not
                    // shown.
                    for (i in 0 ..< specContainer!!.getChildCount()) {
                        val container = specContainer!!.getChildAt(i) as ViewGroup
                        if (model.model_info!!.spec_summary!!.size > i
                            && !TextUtils.isEmpty(model.model_info!!.spec_summary!![i])
                        ) {
                            container.setVisibility(View.VISIBLE)
                            val textView = container.getChildAt(0) as TextView
                            textView.setText(model.model_info!!.spec_summary!![i])
                        } else {
                            container.setVisibility(View.GONE)
                        }
                    }
                    // The more-detail link and the spec screen need at least two spec_detail
                    // groups, matching the tap check in initModelInfoView.
                    if (model.model_info!!.spec_detail != null && model.model_info!!.spec_detail!!.size > 1) {
                        specDetailList = model.model_info!!.spec_detail
                        specMoreLayout!!.setVisibility(View.VISIBLE)
                    } else {
                        specDetailList = null
                        specMoreLayout!!.setVisibility(View.GONE)
                    }
                } else {
                    specDetailList = null
                    specLayout!!.setVisibility(View.GONE)
                }
            } else {
                modelInfoLayout!!.setVisibility(View.GONE)
            }

            dealList = model.deal_list
            if (dealList != null && dealList!!.size > 0) {
                firstDealInfo = dealList!!.get(0)
                optionSummaryLayout!!.setVisibility(View.VISIBLE)
                dealSummaryContainer!!.setVisibility(View.VISIBLE)

                // Holder i gets deal i, or null once the list runs out, so unused rows are bound
                // empty. The first row also sets priceSum: delivery_price_sum when delivery fees
                // are included and that field is non-empty, else nm_price.
                for (i in 0 ..< dealSummaryHolders!!.size) {
                    var model: ComparePriceModel.DealInfo? = null
                    if (dealList != null && dealList!!.size > i) model = dealList!!.get(i)
                    if (i == 0) {
                        priceSum =
                            if (includeDeliveryFee && !TextUtils.isEmpty(model!!.delivery_price_sum))
                                model.delivery_price_sum
                            else
                                model!!.nm_price
                    }
                    dealSummaryHolders!!.get(i).bind(model, i)
                    // The separator line hides on the last deal and on the last holder: with 3
                    // holders and 2 deals, rows 1 and 2 both lose their line.
                    val hide =
                        ((dealList != null && dealList!!.size - 1 == i) || dealSummaryHolders!!.size - 1 == i)
                    if (hide) dealSummaryHolders!!.get(i).setLineVisibility(View.GONE)
                }
            } else {
                firstDealInfo = null
                dealSummaryContainer!!.setVisibility(View.GONE)
                if (optionsLayout!!.getVisibility() == View.GONE) {
                    optionSummaryLayout!!.setVisibility(View.GONE)
                }
            }

            // Label priority: show_all_text, then deal_cnt followed by a fixed suffix, then a
            // fixed default text.
            if (!(TextUtils.isEmpty(model.show_all_yn) || ("Y" == model.show_all_yn))) {
                showAllDealLayout!!.setVisibility(View.GONE)
            } else {
                showAllDealLayout!!.setVisibility(View.VISIBLE)
                if (!TextUtils.isEmpty(model.show_all_text)) {
                    showAllDealText!!.setText(model.show_all_text)
                } else if (!TextUtils.isEmpty(model.deal_cnt)) {
                    showAllDealText!!.setText(model.deal_cnt + "건 모두 보기")
                } else {
                    showAllDealText!!.setText("모두 보기")
                }
            }
            // An empty deal_cnt leaves the previous count text in place.
            if (!TextUtils.isEmpty(model.deal_cnt)) {
                dealCountText!!.setText(model.deal_cnt)
            }

            // Shown whenever at least one deal was received.
            showAllDealLayout!!.setVisibility(if (dealList != null && dealList!!.size > 0) View.VISIBLE else View.GONE)
            // The selected state comes from JjimManager's stored ids and the count from the
            // server; a count of zero hides the label.
            if (model.model_info != null) {
                val isLike = JjimManager.isContainsDid(dealId)
                likeCount = model.model_info!!.like_count

                jjimLayout!!.isSelected = isLike
                jjimCount!!.text = "${likeCount}"
                jjimCount!!.visibility = if (likeCount > 0) View.VISIBLE else View.GONE
            } else {
                likeCount = 0
            }

            // Attached only after a successful deal bind, so the like button does nothing before
            // the first deal response.
            jjimLayout!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onJjimClick(v)
                }
            })
        }
    }

    /**
     * Chooses between like and unlike from JjimManager's current state; the UI changes only when
     * the matching request succeeds.
     */
    fun onJjimClick(view: View?) {
        if (!TextUtils.isEmpty(dealId)) {
            if (JjimManager.isContainsDid(dealId)) unlikeDeal(dealId)
            else
                likeDeal(dealId)
        }
    }

    /**
     * Reloads only the deal list for a newly tapped option; a null, empty or unchanged oid is
     * ignored.
     */
    fun onOptionSelected(option: ComparePriceModelGroup.Option?) {
        if (option != null && !TextUtils.isEmpty(option.oid) && option.oid != optionId) {
            optionId = option.oid
            // Cleared so that loadDeals cancels a request still running for the old option
            // instead of returning early and leaving its deals shown.
            dealLoading = false
            loadDeals(false)
        }
    }

    /**
     * Both switches share this handler. A pending deal request is cancelled and dealLoading
     * cleared, so loadDeals sends a new request with the flag just set. Tracking and a toast
     * happen only when a switch is turned on; the code that changes the switches itself detaches
     * this listener first, to avoid both.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView!!.id) {
            R.id.switch_delivery_fee -> {
                deliveryText!!.isSelected = isChecked
                if (dealLoading) {
                    dealLoading = false
                    dealRequest!!.cancel()
                }
                if (isChecked) {
                    val cs: ClickShopData =
                        ClickShopData("207006", "207006")
                    ClickTracker.sendClickShop(this, cs)
                    ToastUtil.showMessage(
                        this, getString(R.string.toast_switch_delivery_fee)
                    )
                }
                includeDeliveryFee = isChecked
                loadDeals(false)
            }

            R.id.switch_card_discount -> {
                if (dealLoading) {
                    dealLoading = false
                    dealRequest!!.cancel()
                }
                if (isChecked) {
                    val cs: ClickShopData =
                        ClickShopData("107001", "107001")
                    ClickTracker.sendClickShop(this, cs)
                    ToastUtil.showMessage(
                        this, getString(R.string.toast_switch_card_discount)
                    )
                }
                includeCardDiscount = isChecked
                loadDeals(false)
            }
        }
    }

    /**
     * Formats with the grouping pattern, e.g. 1234 gives "1,234", and falls back to plain digits
     * if formatting throws.
     */
    fun formatReviewCount(count: Int): String {
        var reviewCount: String
        try {
            reviewCount = decimalFormat.format(count.toLong())
        } catch (e: Exception) {
            reviewCount = count.toString()
        }
        return reviewCount
    }

    /**
     * Adds the deal to likes. When JjimManager.isAvailable says no, a login prompt shows and no
     * request is sent. Network errors are ignored and leave the button unchanged.
     */
    fun likeDeal(did: String?) {
        if (!JjimManager.isAvailable(did)) {
            showLoginPopup()
            return
        }

        val listener: ApiResponse = object : ApiResponse() {
            override fun onResponse(response: Any?) {
                handleResponse(response as JSONObject)
            }

            override fun onErrorResponse(error: VolleyError) {
            }

            fun handleResponse(response: JSONObject) {
                if (isFinishing) return
                val message: ReturnMessage? =
                    GsonUtil.fromJson(
                        response.toString(),
                        ReturnMessage::class.java
                    )
                // Code "200" marks the add as done: the button is selected, the count goes up by
                // one, and the animation and click tracking run. Code "410" brings up the login
                // prompt instead.
                if ("200" == message!!.code) {
                    jjimLayout!!.isSelected = true
                    try {
                        likeCount++
                        val formattedCount: String? =
                            CouponUtils.formatCount(likeCount)
                        if (!TextUtils.isEmpty(formattedCount)) {
                            jjimCount!!.visibility = View.VISIBLE
                            jjimCount!!.text = formattedCount
                        } else {
                            jjimCount!!.visibility = View.GONE
                            jjimCount!!.text = "0"
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    playLikeAnimation()
                    ClickTracker.sendClick(
                        this@NewComparePriceDetailActivity,
                        "207007"
                    )
                } else if ("410" == message.code) {
                    showLoginPopup()
                }
            }
        }
        JjimManager.requestAddDid(this, did!!, listener)
    }

    /**
     * Removes the like. Unlike likeDeal, success is judged by the msg field being "Success" rather
     * than by code, and no availability check runs before the request.
     */
    fun unlikeDeal(did: String?) {
        val listener: ApiResponse = object : ApiResponse() {
            override fun onResponse(response: Any?) {
                handleResponse(response as JSONObject)
            }

            override fun onErrorResponse(error: VolleyError) {
            }

            fun handleResponse(response: JSONObject) {
                if (isFinishing) return
                val message: ReturnMessage? =
                    GsonUtil.fromJson(
                        response.toString(),
                        ReturnMessage::class.java
                    )
                if ("Success" == message!!.msg) {
                    jjimLayout!!.isSelected = false
                    try {
                        likeCount--
                        val formattedCount: String? =
                            CouponUtils.formatCount(likeCount)
                        if (!TextUtils.isEmpty(formattedCount)) {
                            jjimCount!!.visibility = View.VISIBLE
                            jjimCount!!.text = formattedCount
                        } else {
                            jjimCount!!.visibility = View.GONE
                            jjimCount!!.text = "0"
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    ToastHolder.getInstance()!!.init(this@NewComparePriceDetailActivity)
                }
            }
        }
        JjimManager.requestDeleteDid(this, did!!, listener)
    }

    /**
     * Shows at most one login dialog at a time: the login button opens LoginActivity and the
     * cancel button only closes it. Any exception from show() is swallowed.
     */
    private fun showLoginPopup() {
        if (loginDialog != null && loginDialog!!.isShowing) return
        loginDialog = TwoButtonDialog(this)
        loginDialog!!.setSubtitleText(
            getString(R.string.login_popup_message)
        )
        loginDialog!!.setYesButton("로그인", object : View.OnClickListener {
            override fun onClick(v: View?) {
                loginDialog!!.dismiss()
                startActivity(Intent(this@NewComparePriceDetailActivity, LoginActivity::class.java))
            }
        })

        loginDialog!!.setNoButton("취소", object : View.OnClickListener {
            override fun onClick(v: View?) {
                loginDialog!!.dismiss()
            }
        })
        try {
            loginDialog!!.show()
        } catch (e: Exception) {
        }
    }

    /**
     * Opens a deal's page through requestWebViewSchemaWithPayload, with clickScid defaulting to
     * billScid. The deal is first recorded as seen, with the keyword attached only for
     * search-result entries.
     */
    fun requestWebViewSchema(item: ComparePriceModel.DealInfo, clickScid: String? = billScid) {
        CouponUtils.saveSeenItem(this, item.did, if (isSearchResult) keyword else null)

        // brand_key and delivery_type_code are added only when non-empty.
        val extras: Bundle = Bundle()
        if (!TextUtils.isEmpty(brandKey)) {
            extras.putString("brand_key", brandKey)
        }
        if (!TextUtils.isEmpty(deliveryTypeCode)) {
            extras.putString("delivery_type_code", deliveryTypeCode)
        }

        requestWebViewSchemaWithPayload(
            "1610", clickScid, item.sid, "${item.viewRank}",
            categoryId, partnerId, keyword, isSearchResult, item, false, item.oid, 0, null, null, null, bannerId, extras
        )
    }

    /**
     * Opens a recommended deal with its own did and oid plus this screen's context. With
     * SINGLE_TOP and REORDER_TO_FRONT, an existing instance of detailActivityClass in the task is
     * brought forward instead of another being stacked.
     */
    fun openRecommendDeal(item: ComparePriceModelGroup.ComparePriceRecommendDeal) {
        val intent: Intent = Intent(this, detailActivityClass)
        intent.putExtra("did", item.did)
        intent.putExtra("aid", partnerId)
        intent.putExtra("cid", categoryId)
        intent.putExtra("keyword", keyword)
        intent.putExtra("oid", item.oid)
        intent.putExtra("bill_scid", billScid)
        intent.putExtra("brand_key", brandKey)
        intent.putExtra("delivery_type_code", deliveryTypeCode)
        intent.putExtra("is_search_result", isSearchResult)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        startActivity(intent)
    }

    /**
     * A null list binds as empty, and the title keeps its previous text when none is sent. A
     * non-empty strip scrolls back to its first item and an empty one hides; the other two bind
     * methods follow the same steps.
     */
    protected fun bindSameBrandDeals(
        title: String?,
        list: ArrayList<ComparePriceModelGroup.ComparePriceRecommendDeal>?
    ) {
        if (!TextUtils.isEmpty(title)) {
            sameBrandText!!.text = title
        }
        sameBrandAdapter!!.updateItems((list ?: ArrayList()) as ArrayList<RecyclerItem>)
        if (sameBrandAdapter!!.getItemCount() > 0) {
            sameBrandRecycler!!.scrollToPosition(0)
            sameBrandLayout!!.visibility = View.VISIBLE
        } else {
            sameBrandLayout!!.visibility = View.GONE
        }
    }

    protected fun bindOtherBrandDeals(
        title: String?,
        list: ArrayList<ComparePriceModelGroup.ComparePriceRecommendDeal>?
    ) {
        if (!TextUtils.isEmpty(title)) {
            otherBrandText!!.text = title
        }
        otherBrandAdapter!!.updateItems((list ?: ArrayList()) as ArrayList<RecyclerItem>)
        if (otherBrandAdapter!!.getItemCount() > 0) {
            otherBrandRecycler!!.scrollToPosition(0)
            otherBrandLayout!!.visibility = View.VISIBLE
        } else {
            otherBrandLayout!!.visibility = View.GONE
        }
    }

    protected fun bindSameCategoryDeals(
        title: String?,
        list: ArrayList<ComparePriceModelGroup.ComparePriceRecommendDeal>?
    ) {
        if (!TextUtils.isEmpty(title)) {
            sameCategoryText!!.text = title
        }
        sameCategoryAdapter!!.updateItems((list ?: ArrayList()) as ArrayList<RecyclerItem>)
        if (sameCategoryAdapter!!.getItemCount() > 0) {
            sameCategoryRecycler!!.scrollToPosition(0)
            sameCategoryLayout!!.visibility = View.VISIBLE
        } else {
            sameCategoryLayout!!.visibility = View.GONE
        }
    }

    /**
     * Applies what the user changed on the full deal list screen and is ignored unless the result
     * is RESULT_OK with data and extras. A change of option or of either switch reloads the deals
     * once, and a returned option list replaces the local one along with its paging offset.
     */
    protected fun handleActivityResult(result: ActivityResult) {
        if (result.getResultCode() != RESULT_OK || result.getData() == null) return
        val intent: Intent = result.getData()!!

        if (intent.getExtras() != null) {
            val newOptionId = intent.getStringExtra("oid") ?: ""
            // isNextRequest is true when no option came back or it equals the current one; only
            // otherwise is the option switched and a reload scheduled.
            val isNextRequest =
                (TextUtils.isEmpty(newOptionId) || newOptionId == optionId)
            var isNextRefresh = false
            if (!isNextRequest) {
                optionId = newOptionId
                isNextRefresh = true
            }
            // Each returned flag defaults to the current value, so a missing extra counts as
            // unchanged. A changed flag is flipped and its switch updated with the listener
            // detached, which avoids onCheckedChanged's tracking, toast and second reload.
            if (includeDeliveryFee != intent.getBooleanExtra(
                    "include_delivery_fee_yn",
                    includeDeliveryFee
                )
            ) {
                includeDeliveryFee = !includeDeliveryFee

                deliveryFeeSwitch!!.setOnCheckedChangeListener(null)
                deliveryFeeSwitch!!.setChecked(includeDeliveryFee)
                deliveryFeeSwitch!!.setOnCheckedChangeListener(this)
                deliveryText!!.setSelected(deliveryFeeSwitch!!.isChecked())

                isNextRefresh = true
            }
            if (includeCardDiscount != intent.getBooleanExtra(
                    "include_card_discount_yn",
                    includeCardDiscount
                )
            ) {
                includeCardDiscount = !includeCardDiscount

                cardDiscountSwitch!!.setOnCheckedChangeListener(null)
                cardDiscountSwitch!!.setChecked(includeCardDiscount)
                cardDiscountSwitch!!.setOnCheckedChangeListener(this)

                isNextRefresh = true
            }

            // dealLoading is cleared so that a request still in flight is replaced instead of
            // making loadDeals return early.
            if (isNextRefresh) {
                dealLoading = false
                loadDeals(false)
            }

            val extraOptionList =
                intent.getSerializableExtra("option_list") as ArrayList<ComparePriceModelGroup.Option>?
            if (extraOptionList != null && extraOptionList.size > 0) {
                optionList = extraOptionList
                optionPageIndex = intent.getIntExtra("option_page_index", 0)
                // Paging stops once the offset passes the list size: an offset of 60 with 42
                // options sets optionListEnd, while 60 with 60 options keeps paging.
                if (optionPageIndex > extraOptionList.size) {
                    optionListEnd = true
                }
            }

            // Rebinds the strip even when no list came back, reusing the current optionList.
            updateOptionList(optionList)
        }
    }

    /**
     * Forwards scroll changes to onScrollChanged; kept as a single instance so that onDestroy can
     * remove the same object.
     */
    private val scrollListener: ViewTreeObserver.OnScrollChangedListener =
        object : ViewTreeObserver.OnScrollChangedListener {
            override fun onScrollChanged() {
                this@NewComparePriceDetailActivity.onScrollChanged()
            }
        }

    private var scrollThreshold = -1
    /**
     * Runs after each bind and reports impressions at once when the syndication section already
     * starts above the threshold; the comparison uses no scroll offset.
     */
    private fun updateScrollThreshold() {
        scrollThreshold =
            mainLayout!!.getHeight() - CouponUtils.dpToPxFloat(this, 117f)

        val dealLayoutY = scrollThreshold.toFloat()
        if (dealLayoutY > syndicationDealLayout!!.y) {
            trackSyndicationImpressions()
        }
    }

    /**
     * Computes the threshold lazily if the layout had no height before, then reports impressions
     * once the section top passes scrollY plus the threshold. E.g. with a threshold of 1800 and
     * the section top at 2500, reporting triggers once scrollY exceeds 700.
     */
    private fun onScrollChanged() {
        if (scrollThreshold == -1) {
            if (mainLayout!!.height > 0) {
                scrollThreshold =
                    mainLayout!!.height - CouponUtils.dpToPxFloat(this, 117f)
            }
        }

        if (scrollView != null && syndicationDealLayout != null && !syndicationTracked) {
            val dealLayoutY = (scrollView!!.scrollY + scrollThreshold).toFloat()
            if (dealLayoutY > syndicationDealLayout!!.y) {
                trackSyndicationImpressions()
            }
        }
    }

    /**
     * Section holding the three syndication slots; subclasses can reach it and the slot list.
     */
    protected var syndicationDealLayout: RelativeLayout? = null
    protected var syndicationDealViews: ArrayList<View?>? = null
    /**
     * True when nothing is left to report; it starts true, so no impression goes out before a
     * syndication list is bound.
     */
    private var syndicationTracked = true

    /**
     * Exactly three slots in layout order; a slot's index is its deal's index and its rank minus
     * one.
     */
    private fun initSyndicationDeal() {
        syndicationDealLayout =
            findViewById<RelativeLayout?>(R.id.rl_syndication_deal_list)

        syndicationDealViews = ArrayList<View?>()
        syndicationDealViews!!.add(findViewById<View?>(R.id.syndication_deal_1))
        syndicationDealViews!!.add(findViewById<View?>(R.id.syndication_deal_2))
        syndicationDealViews!!.add(findViewById<View?>(R.id.syndication_deal_3))
    }

    /**
     * Sends one impression per shown syndication deal, plus its impTrackingUrl when present, then
     * marks the set as tracked. If the section is not visible nothing is marked, so a later call
     * can still report.
     */
    fun trackSyndicationImpressions() {
        if (syndicationTracked) return
        if (syndicationDealLayout == null) return

        if (syndicationDealLayout!!.visibility == View.VISIBLE) {
            val items = syndicationDeals
            if (items != null && items.size > 0) {
                for (deal in items) {
                    ClickTracker.sendImpression(
                        this, "107007", deal!!.productNum!!,
                        deal.sid!!, keyword, "", "" + deal.rank
                    )
                    if (!TextUtils.isEmpty(deal.impTrackingUrl)) {
                        RequestManager2.sendTrackingUrl(deal.impTrackingUrl!!)
                    }
                }
            }
            syndicationTracked = true
        }
    }

    /**
     * Collects the deals of the shown slots in slot order; null only when there are no slots.
     */
    protected val syndicationDeals: ArrayList<SyndicationDeal?>?
        get() {
            if (syndicationDealViews == null || syndicationDealViews!!.size <= 0) return null
            val list = ArrayList<SyndicationDeal?>()
            for (obj in syndicationDealViews!!) {
                val dealView = obj as SyndicationDealView?
                val deal = dealView!!.syndicationDeal
                // Hidden slots and slots never given a deal are skipped, so impressions cover only
                // the shown slots.
                if (dealView.visibility == View.VISIBLE && deal != null) {
                    list.add(deal)
                }
            }
            return list
        }

    /** Opens a tapped syndication deal (its landing page) and sends its click tracking. */
    class DealClickListener(private val deal: SyndicationDeal, private val activity: NewComparePriceDetailActivity) :
        DebouncedClickListener() {
        override fun onSingleClick(v: View) {
            // The click tracking URL goes out before the page opens, which uses this deal's rank
            // and the activity's context values.
            if (!TextUtils.isEmpty(deal.clickTrackingUrl)) RequestManager2.sendTrackingUrl(deal.clickTrackingUrl!!)
            activity.requestWebViewSchemaBasic(
                "107007", activity.billScid, deal.sid, "${deal.rank}", activity.categoryId,
                activity.partnerId, activity.keyword, activity.isSearchResult, deal, false, null
            )
        }
    }

    private var reviewSummaryLayout: RelativeLayout? = null

    private var ratingText: TextView? = null

    private var ratingCountText: TextView? = null

    private var recommendDealLayout: RelativeLayout? = null

    private var sameBrandLayout: RelativeLayout? = null

    private var sameBrandText: TextView? = null

    private var sameBrandRecycler: RecyclerView? = null

    private var sameBrandAdapter: ComparePriceAdapter2? =
        null

    private var otherBrandLayout: RelativeLayout? = null

    private var otherBrandText: TextView? = null

    private var otherBrandRecycler: RecyclerView? = null

    private var otherBrandAdapter: ComparePriceAdapter2? =
        null

    private var sameCategoryLayout: RelativeLayout? = null

    private var sameCategoryText: TextView? = null

    private var sameCategoryRecycler: RecyclerView? = null

    private var sameCategoryAdapter: ComparePriceAdapter2? =
        null

    private var reviewLayout: RelativeLayout? = null

    private var reviewCountText: TextView? = null

    private var reviewScoreText: TextView? = null

    private var reviewStarView: ReviewStarView? = null

    private var reviewRecycler: RecyclerView? = null

    private var reviewDivider: View? = null

    private var reviewShowAllLayout: LinearLayout? = null

    private var reviewShowAllCount: TextView? = null

    /**
     * Deals from the latest successful deal bind; replaced on each one, possibly with null.
     */
    protected var dealList: ArrayList<ComparePriceModel.DealInfo>? = null

    /**
     * 옵션 가격 group list
     */
    private var optionList: ArrayList<ComparePriceModelGroup.Option>? = null

    /**
     * Page index held for the review adapter through its PagingListener; -1 at first and after
     * onLoadMore.
     */
    var reviewFilter: Int = -1
}
