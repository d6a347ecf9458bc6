/*
 * Lists the deals of one shop for a compared product, page by page, and reports the user's changes
 * back to the caller through one shared result intent. onCreate builds the views and adapter, then
 * reads the intent extras, then loads the first page. reloadDeals resets paging, and requestDeals
 * sends one deal-list request at a time, guarded by isRequesting; its listener fills
 * PersonalRecommendAdapter behind a header row. The option list passed in by the caller is paged
 * separately by loadMoreDeals, with its own request, flag and listener. Switch toggles and shop
 * changes update the request settings, record them in resultIntent and reload from the first page.
 */
package com.calsaren.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.adapter.PersonalRecommendAdapter
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.ComparePriceModel
import com.calsaren.bean.ComparePriceModelGroup
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.ClickTracker
import com.calsaren.network.NetworkRequest
import com.calsaren.network.RequestManager2
import com.calsaren.util.CouponUtils
import com.calsaren.util.GsonUtil
import com.calsaren.util.ToastUtil
import com.calsaren.view.CoochaProgressView
import org.json.JSONObject

class ComparePriceDealListActivity : ActionBarSubActivity(), CompoundButton.OnCheckedChangeListener {
    private var progressView: CoochaProgressView? = null
    private var moveTopButton: View? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null

    private var dealId: String = ""
    /**
     * Set from the oid extra and by changeShopId; other classes can read it, but only this
     * activity changes it.
     */
    var shopId: String = ""
        private set
    private var categoryId: String = ""
    private var advertiserId: String = ""
    private var brandKey: String = ""
    private var deliveryTypeCode: String = ""
    private var keyword: String = ""
    private var bannerId: String? = null
    private var billScid: String? = null
    private var isKeywordSearch: Boolean = false

    private var adapter: PersonalRecommendAdapter? = null
    /**
     * Option list received from the caller and grown by mergeOptionList; this same list is put
     * into resultIntent, so the caller gets every page loaded here.
     */
    var optionList: ArrayList<Any>? = null
        private set
    private var isLoadingMore = false
    private var isRequesting = false
    private var mainRequest: NetworkRequest? = null
    private var moreRequest: NetworkRequest? = null

    private var dealType: String = "S"
    private var includeDeliveryFee: Boolean = false
    private var includeCardDiscount: Boolean = false
    private var showDeliveryFeeView: Boolean = false

    /**
     * Price of the first deal on the first page, taken from delivery_price_sum when delivery fees
     * are included and that value is not empty, otherwise from nm_price.
     */
    var lowestPrice: String? = null
    /**
     * Start index for the next option page: it begins at the option_page_index extra (default 30)
     * and grows by 30 for each merged page.
     */
    private var optionPageIndex: Int = 0
    private var isLastPage: Boolean = false
    /**
     * Start index sent with the next deal-list request; reloadDeals resets it to 0, and it
     * advances by 30 only when a page brought deals.
     */
    private var dealStartIndex: Int = 0
    /**
     * Created on first use and then reused, so each setResult call carries every extra written so
     * far, not only the latest change.
     */
    private var resultIntent: Intent? = null

    val isIncludeCardDiscount: Boolean
        get() = includeCardDiscount

    val isShowDeliveryFeeView: Boolean
        get() = showDeliveryFeeView

    val isIncludeDeliveryFee: Boolean
        get() = includeDeliveryFee

    /**
     * Does nothing when no list came from the caller or the new page is empty, so isLastPage and
     * optionPageIndex stay unchanged and a later loadMoreDeals asks for the same page again. The
     * index always grows by the full page size: from 30 with 12 new options it becomes 60, and
     * paging stops because 12 is under 30.
     */
    private fun mergeOptionList(newList: ArrayList<out Any>?) {
        if (this.optionList != null && newList != null && newList.size > 0) {
            this.optionList!!.addAll(newList)
            // Skips the notify while the adapter is still empty, for example before the first deal
            // page has arrived.
            if (adapter != null && adapter!!.itemCount > 0) {
                adapter!!.notifyDataSetChanged()
            }
            optionPageIndex += 30
            if (newList.size < 30) {
                isLastPage = true
            }
            if (resultIntent == null) {
                resultIntent = Intent()
            }
            resultIntent!!.putExtra("option_page_index", optionPageIndex)
            resultIntent!!.putExtra("option_list", this.optionList)
            setResult(RESULT_OK, resultIntent)
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.switch_card_discount -> {
                // Tracking and the toast happen only when the switch is turned on; turning it off
                // just updates the setting.
                if (isChecked) {
                    val clickShopData = ClickShopData("107001", "107001")
                    ClickTracker.trackClick(this@ComparePriceDealListActivity, clickShopData)
                    ToastUtil.showMessage(this@ComparePriceDealListActivity, getString(R.string.toast_switch_card_discount))
                }
                includeCardDiscount = isChecked
                if (resultIntent == null) {
                    resultIntent = Intent()
                }
                resultIntent!!.putExtra("include_card_discount_yn", includeCardDiscount)
                setResult(RESULT_OK, resultIntent)
                // Passing false shows the center progress view while the list reloads from the
                // first page.
                reloadDeals(false)
            }
            R.id.switch_delivery_fee -> {
                if (isChecked) {
                    val clickShopData = ClickShopData("207006", "207006")
                    ClickTracker.trackClick(this@ComparePriceDealListActivity, clickShopData)
                    ToastUtil.showMessage(this@ComparePriceDealListActivity, getString(R.string.toast_switch_delivery_fee))
                }
                includeDeliveryFee = isChecked
                if (resultIntent == null) {
                    resultIntent = Intent()
                }
                resultIntent!!.putExtra("include_delivery_fee_yn", includeDeliveryFee)
                setResult(RESULT_OK, resultIntent)
                reloadDeals(false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compare_price_deal_list)
        // initViews must run before reloadDeals, which dereferences the adapter and progress view
        // that initViews creates.
        initViews()
        readIntentExtras3()
        reloadDeals(false)
    }

    fun readIntentExtras3() {
        dealId = intent.getStringExtra("did") ?: ""
        shopId = intent.getStringExtra("oid") ?: ""
        categoryId = intent.getStringExtra("cid") ?: ""
        advertiserId = intent.getStringExtra("aid") ?: ""
        brandKey = intent.getStringExtra("brand_key") ?: ""
        deliveryTypeCode = intent.getStringExtra("delivery_type_code") ?: ""
        keyword = intent.getStringExtra("keyword") ?: ""
        isKeywordSearch = intent.getBooleanExtra("is_search_result", false)
        billScid = intent.getStringExtra("bill_scid")
        bannerId = intent.getStringExtra("banner_id")
        optionList = intent.getSerializableExtra("option_list") as? ArrayList<Any>
        dealType = intent.getStringExtra("deal_type") ?: "S"
        includeDeliveryFee = intent.getBooleanExtra("include_delivery_fee_yn", false)
        showDeliveryFeeView = intent.getBooleanExtra("include_delivery_fee_view_yn", false)
        includeCardDiscount = intent.getBooleanExtra("include_card_discount_yn", false)
        // A missing option_page_index counts as 30, and the list is treated as complete when it
        // holds fewer items than the index. For example, 25 options with index 30 mark the last
        // page, while 30 options with index 30 let loadMoreDeals ask for more.
        optionPageIndex = intent.getIntExtra("option_page_index", 30)
        if (optionList == null || optionList!!.size < optionPageIndex) {
            isLastPage = true
        }
    }

    fun initViews() {
        setTitleText(getString(R.string.title_compare_price_deal_list))
        moveTopButton = findViewById(R.id.btn_move_top)
        if (moveTopButton != null) {
            moveTopButton!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    ClickTracker.trackEvent(this@ComparePriceDealListActivity, "118001")
                    if (recyclerView != null) {
                        recyclerView!!.scrollToPosition(0)
                    }
                }
            })
        }
        progressView = findViewById(R.id.progress_loading)
        swipeRefreshLayout = findViewById<View>(R.id.swipe_container) as SwipeRefreshLayout
        swipeRefreshLayout!!.setColorSchemeResources(R.color.ptr_3)
        // Passing true keeps the center progress view hidden, since the swipe indicator already
        // shows the refresh.
        swipeRefreshLayout!!.setOnRefreshListener { reloadDeals(true) }
        recyclerView = findViewById(R.id.recycler_deal)
        layoutManager = LinearLayoutManager(this)
        recyclerView!!.layoutManager = layoutManager
        adapter = PersonalRecommendAdapter(this)
        recyclerView!!.adapter = adapter
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (moveTopButton != null) {
                    // The move-top button shows only when the global setting allows it and the
                    // first visible row is past position 0.
                    val position = if (GlobalSettings.isMoveTopEnabled() && this@ComparePriceDealListActivity.recyclerView != null && this@ComparePriceDealListActivity.recyclerView!!.childCount > 0 && layoutManager != null && layoutManager!!.findFirstVisibleItemPosition() > 0) View.VISIBLE else View.GONE
                    moveTopButton!!.visibility = position
                }
            }
        })
    }

    fun changeShopId(newShopId: String) {
        // Empty or unchanged ids are ignored, so selecting the current shop again neither reloads
        // nor touches the result.
        if (!TextUtils.isEmpty(newShopId) && newShopId != shopId) {
            shopId = newShopId
            reloadDeals(false)
            if (resultIntent == null) {
                resultIntent = Intent()
            }
            resultIntent!!.putExtra("oid", shopId)
            setResult(RESULT_OK, resultIntent)
        }
    }

    fun reloadDeals(showProgress: Boolean) {
        // Clearing the busy flag lets the requestDeals call below go through instead of returning
        // early, and the running request is cancelled before the new one is sent.
        if (isRequesting) {
            isRequesting = false
            mainRequest?.cancel()
        }
        // Resets paging so the adapter's last-page state and the start index match a fresh first
        // page.
        adapter!!.setLastPage(false)
        dealStartIndex = 0
        requestDeals(showProgress)
    }

    fun requestDeals(showProgress: Boolean) {
        // Only one deal-list request runs at a time, and a call made while one is pending is
        // dropped; reloadDeals gets around this by clearing the flag first.
        if (isRequesting) return
        isRequesting = true
        val params = HashMap<String, String>()
        params["oid"] = shopId
        params["did"] = dealId
        // Page size is fixed at 30 here and in the response handler, which advances dealStartIndex
        // by 30 and treats a shorter page as the last.
        params["page_size"] = "30"
        params["page_start_idx"] = dealStartIndex.toString()
        params["deal_type"] = dealType
        params["include_delivery_fee_yn"] = if (includeDeliveryFee) "Y" else "N"
        params["include_card_discount_yn"] = if (includeCardDiscount) "Y" else "N"
        params["all_yn"] = "Y"

        if (!showProgress) {
            progressView!!.visibility = View.VISIBLE
        }
        mainRequest?.cancel()
        mainRequest = RequestManager2.request(ApiUrls.comparePriceDealListUrl(), params, dealListListener, this)
    }

    private val dealListListener = object : ApiResponse() {
        override fun onResponse(response: Any?) {
            handleResponse(response as JSONObject)
        }

        private fun handleResponse(response: JSONObject) {
            // A response arriving after the activity starts finishing is ignored, so no views are
            // touched.
            if (isFinishing) return
            swipeRefreshLayout!!.isRefreshing = false
            progressView!!.visibility = View.GONE
            isRequesting = false
            mainRequest = null
            val model = GsonUtil.fromJson(response, ComparePriceModel::class.java)
            // The busy state is already cleared, so a failed or unparsable response allows a
            // retry. A failed first page drops the deals of the previous option or setting.
            if (model == null || model.code != "200") {
                if (dealStartIndex == 0) clearDeals()
                return
            }
            var pos = 0
            // The first page rebuilds the list with the type-100 header row at position 0, while a
            // later page is appended after the current items, whose count becomes pos.
            if (dealStartIndex == 0) {
                adapter!!.clear()
                adapter!!.addItem(ViewTypeInfo(100))
            } else {
                pos = adapter!!.itemCount
            }
            val dealList = model.deal_list
            val cnt = dealList?.size ?: 0
            if (dealList != null && dealList.size > 0) {
                val size = dealList.size
                for (i in 0 until size) {
                    val info = dealList[i]
                    // pos is 0 only on the first page, so the lowest price comes from the first
                    // deal of that page.
                    if (i == 0 && pos == 0) {
                        lowestPrice = if (includeDeliveryFee && !TextUtils.isEmpty(info.delivery_price_sum)) info.delivery_price_sum else info.nm_price
                    }
                    // Rank is counted within the current page
                    info.viewRank = i + 1
                    adapter!!.addItem(info)
                }
                dealStartIndex += "30".toInt()
            }
            // On a later page with 31 items (header plus 30 deals) and 30 new ones, rows 31 to 60
            // are announced as inserted. The first page always redraws the whole list, because the
            // header alone makes the count exceed 0.
            if (adapter!!.itemCount > pos) {
                if (pos == 0) {
                    adapter!!.notifyDataSetChanged()
                } else {
                    adapter!!.notifyItemRangeInserted(pos, adapter!!.itemCount - pos)
                }
            }
            // A page with fewer than 30 deals, including an empty or missing deal_list, marks the
            // adapter's last page.
            if (cnt < "30".toInt()) {
                adapter!!.setLastPage(true)
            }
            adapter!!.sectionName = model.deal_cnt
        }

        override fun onError(error: VolleyError) {
            if (isFinishing) return
            swipeRefreshLayout!!.isRefreshing = false
            progressView!!.visibility = View.GONE
            isRequesting = false
            mainRequest = null
            // Failure leaves dealStartIndex unchanged, so the next page request retries the same
            // start index.
            if (dealStartIndex == 0) clearDeals()
        }

        // Keeps only the option row at the top.
        private fun clearDeals() {
            adapter!!.clear()
            adapter!!.addItem(ViewTypeInfo(100))
            adapter!!.notifyDataSetChanged()
        }
    }

    fun loadMoreDeals() {
        // Option paging uses its own flag and request, so it can run while a deal-list request is
        // pending; it stops once isLastPage is set or while no shop id is known.
        if (isLastPage || isLoadingMore || TextUtils.isEmpty(shopId)) return
        isLoadingMore = true
        val params = HashMap<String, String>()
        params["did"] = dealId
        params["oid"] = shopId
        params["page_size"] = "30"
        // The option list's own index is sent here, not dealStartIndex.
        params["page_start_idx"] = optionPageIndex.toString()
        moreRequest?.cancel()
        moreRequest = RequestManager2.request(ApiUrls.comparePriceOptionListUrl(), params, moreDealListener, this)
    }

    private val moreDealListener = object : ApiResponse() {
        override fun onResponse(response: Any?) {
            handleResponse(response as JSONObject)
        }

        private fun handleResponse(response: JSONObject) {
            if (isFinishing) return
            isLoadingMore = false
            moreRequest = null
            val group = GsonUtil.fromJson(response, ComparePriceModelGroup::class.java)
            // A failed or unparsable page only clears the busy flag and keeps the index, so the
            // same page can be requested again.
            if (group == null || group.code != "200") return
            mergeOptionList(group.option_list)
        }

        override fun onError(error: VolleyError) {
            if (isFinishing) return
            isLoadingMore = false
            moreRequest = null
        }
    }

    fun onDealClick(info: ComparePriceModel.DealInfo) {
        // The keyword is saved with the seen item only for keyword-search results.
        CouponUtils.saveSeenItem(this, info.did, if (isKeywordSearch) keyword else null)
        val params = Bundle()
        // Brand key and delivery type go into the extras bundle only when they are not empty.
        if (!TextUtils.isEmpty(brandKey)) params.putString("brand_key", brandKey)
        if (!TextUtils.isEmpty(deliveryTypeCode)) params.putString("delivery_type_code", deliveryTypeCode)
        // Passes the banner id and the extras bundle built above, together with the deal's
        // viewRank as text.
        requestWebViewSchemaWithPayload("1610", "207005", info.sid, info.viewRank.toString(), categoryId, advertiserId, keyword, isKeywordSearch, info, false, info.oid, 0, null, null, null, bannerId, params)
    }
}
