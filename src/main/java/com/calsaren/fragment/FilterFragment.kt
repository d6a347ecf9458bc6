/*
 * Shows a search filter panel made of three parts: a left-hand menu of filter kinds, one list
 * whose adapter is swapped for each kind, and a flow layout of active filter tags. bindViews reads
 * the arguments written by create, builds the menu and records each filter's starting value in
 * filterValueMap, then opens the requested menu or the first one. Category and shop lists are
 * fetched on demand through RequestManager2 and redrawn when the response arrives, guarded by
 * loading and loaded flags. Tag edits in the flow layout update keyword and selectedBrandList,
 * refresh the visible list and are forwarded to the host's ThrottledTask. On destroy, values that
 * differ from the recorded ones are logged and the host listener is flushed.
 */
package com.calsaren.fragment

import com.calsaren.activity.ProductFragmentActivity
import com.calsaren.activity.SearchResultActivity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.calsaren.adapter.BrandAdapter
import com.calsaren.adapter.CategoryFilterAdapter
import com.calsaren.adapter.DeliveryFilterAdapter
import com.calsaren.adapter.FilterDetailAdapter
import com.calsaren.adapter.FilterRadiusListAdapter
import com.calsaren.adapter.ShopFilterAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseLayoutFragment
import com.calsaren.bean.CategoryCountVo
import com.calsaren.bean.FilterDetailItem
import com.calsaren.bean.FilterMenuItem
import com.calsaren.bean.ShopCountVo
import com.calsaren.bean.ShopVo
import com.calsaren.bean.BrandKey
import com.calsaren.base.ViewTypeInfo
import com.calsaren.database.helper.BrandDbHelper
import com.calsaren.database.helper.DeliveryHelper
import com.calsaren.database.helper.DistanceHelper
import com.calsaren.database.helper.ShopDbHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.ThrottledTask
import com.calsaren.network.ResponseListener
import com.calsaren.network.ApiUrls
import com.calsaren.network.RequestManager2
import com.calsaren.util.AppLog
import com.calsaren.util.CommonDataManager
import com.calsaren.util.FilterUtils
import com.calsaren.util.GsonUtil
import com.calsaren.util.ImageLoader2
import com.calsaren.view.CoochaProgressView
import com.calsaren.view.FilterFlowLayout
import com.calsaren.view.TwoButtonDialog
import com.google.android.material.snackbar.Snackbar
import org.json.JSONObject
import java.util.Arrays
import com.CalsaRen.R

/**
 * 검색 필터 패널.
 *
 * 필터 메뉴별로 목록 어댑터를 바꿔 보여 주고, 화면이 닫힐 때 바뀐 필터를 기록한다.
 */
class FilterFragment : BaseLayoutFragment() {

    /**
     * Normalized cid: the part before the first underscore, as produced by normalizeCid. rawCid
     * keeps the value exactly as passed in, and shop requests send rawCid.
     */
    private var cid: String? = null
    private var cname: String? = null
    private var rawCid: String? = null
    /**
     * Shop entries from the shop-count request. This stays null until loaded and is reset to null
     * when updateArguments sees a new cid.
     */
    private var shopFilterList: ArrayList<ShopVo.ShopDataDB>? = null
    private var brandList: ArrayList<BrandKey>? = null
    /**
     * Comma-separated brand keys currently selected. It is kept in step by the flow layout's
     * listener, onClearClick and setSelectedBrandList.
     */
    private var selectedBrandList: String? = null
    /**
     * keyword is the inner-search keyword (filter code 98). searchKeyword is the outer search term
     * sent with the category and shop requests.
     */
    private var keyword: String? = null
    private var searchKeyword: String? = null

    private var categoryList: ArrayList<CategoryCountVo.Category>? = null
    /**
     * Total count from the category response, passed to CategoryFilterAdapter.
     */
    private var categoryCount = 0
    /**
     * Menu code to open on bind; -1 opens the first menu item instead.
     */
    private var openType = -1
    /**
     * Code of the list currently attached to recyclerView, or -1 before any list is shown.
     * showFilterType skips work when asked for the same code without refresh.
     */
    private var currentType = -1
    /**
     * Loading flags keep the progress view up while a request is in flight. Loaded flags are set
     * on response or on error, so an empty result does not trigger another fetch.
     */
    private var categoryLoading = false
    private var categoryLoaded = false
    private var shopLoading = false
    private var shopLoaded = false

    private var progressView: CoochaProgressView? = null
    /**
     * Set while building the menu when code 98 (inner keyword) or codes 4/9 are present. They
     * decide which groups the detail list gets and whether the detail menu item is added.
     */
    private var hasInnerKeywordFilter = false
    private var hasDetailFilter = false
    private var deliveryAdapter: DeliveryFilterAdapter? = null
    private var categoryAdapter: CategoryFilterAdapter? = null
    private var shopAdapter: ShopFilterAdapter? = null
    private var brandAdapter: BrandAdapter? = null
    private var detailAdapter: FilterDetailAdapter? = null
    private var regionAdapter: FilterRadiusListAdapter? = null
    private var dialog: TwoButtonDialog? = null

    private val clearClickListener = View.OnClickListener { onClearClick(it) }

    /**
     * Menu entries in display order. setupMenuViews gives each entry its TextView, and the entry's
     * index field carries the filter code passed to showFilterType.
     */
    private val filterMenuItems = ArrayList<FilterMenuItem>()

    private val menuClickListener = View.OnClickListener { onTabClick(it) }

    private var inputMethodManager: InputMethodManager? = null
    private var imageLoader: ImageLoader2? = null
    private var recyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var filterMenuLayout: RelativeLayout? = null
    private var filteringMessage: TextView? = null
    private var clearButton: TextView? = null
    private var filterFlowLayout: FilterFlowLayout? = null
    private var topShopRadioLayout: LinearLayout? = null
    private var chosungLayout: LinearLayout? = null
    private var chosungChecker: ImageView? = null
    private var chosungValue: TextView? = null
    private var categoryLayout: LinearLayout? = null
    private var categoryChecker: ImageView? = null
    private var categoryValue: TextView? = null

    // 가나다순 색인 선택 여부
    private var chosungSelected = false

    /**
     * Starting value of each filter, keyed by filter code and recorded in buildFilterMenu.
     * dispatchFilterChanges compares the current saved values against these.
     */
    private var filterValueMap: ArrayMap<Int, String?>? = null

    /** 현재 Activity 의 필터+키워드 변경 리스너 */
    private var filterChangeListener: ThrottledTask? = null

    companion object {
        /**
         * Builds a fragment whose arguments carry the filter setup; bindViews reads them back
         * under the same keys.
         */
        fun create(
            cid: String?,
            cname: String?,
            filterList: ArrayList<Int>?,
            brandList: ArrayList<out Parcelable>?,
            selectedBrandList: String?,
            keyword: String?,
            searchKeyword: String?,
            categoryList: ArrayList<out Parcelable>?,
            openType: Int,
            bgListener: ThrottledTask?
        ): FilterFragment {
            val fragment = FilterFragment()
            // The listener lives on the instance, not in the Bundle; a fragment recreated from its
            // arguments takes its host's listener in onAttach.
            fragment.filterChangeListener = bgListener
            val args = Bundle().apply {
                putString("cid", cid)
                putString("cname", cname)
                putIntegerArrayList("filter_list", filterList)
                putParcelableArrayList("brand_list", brandList)
                putString("selected_brand_list", selectedBrandList)
                putString("keyword", keyword)
                putString("search_keyword", searchKeyword)
                putInt("open_type", openType)
                putParcelableArrayList("category_list", categoryList)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only fills the listener when create did not set one. A SearchResultActivity host is
        // tried first, then a ProductFragmentActivity host; any other host leaves it null.
        if (filterChangeListener == null) filterChangeListener = (context as? SearchResultActivity)?.filterListener ?: (context as? ProductFragmentActivity)?.filterListener
    }

    /**
     * 필터 타입별 어댑터를 목록에 붙인다.
     */
    fun showFilterType(type: Int, refresh: Boolean, filterType: Int = -1)
    {
        // A repeated request for the list already shown does nothing unless refresh is true, as
        // the load callbacks and selectMenuItem pass.
        if (currentType == type && !refresh) return
        currentType = type
        // The top shop radio row is hidden for every type.
        topShopRadioLayout!!.visibility = View.GONE
        when (type) {
            // Category list, the menu labelled "카테고리" in buildFilterMenu.
            2 -> {
                if (categoryLoading) {
                    showProgress()
                } else {
                    hideProgress()
                }

                // With no list and no finished load, the list is emptied and a fetch starts; the
                // response handler calls back here with refresh=true. Because categoryLoaded is
                // then true even after an error, the second pass builds the adapter instead of
                // fetching again.
                if (categoryList == null || categoryList!!.isEmpty()) {
                    if (!categoryLoaded) {
                        recyclerView!!.adapter = null
                        loadCategoryFilters()
                        return
                    }
                }

                // The adapter is built once and filled with counts only when categoryList is
                // non-null. Later visits only reapply the saved selection and redraw.
                if (categoryAdapter == null) {
                    categoryAdapter = CategoryFilterAdapter(this, activity!!, categoryList, categoryCount)
                    val selectedCategory = FilterUtils.getSavedCategory(activity)
                    categoryAdapter!!.setSelectId(selectedCategory)
                    if (categoryList != null) {
                        val commonDataManager = CommonDataManager.getInstance()
                        categoryAdapter!!.updateItems(ArrayList<ViewTypeInfo>(commonDataManager.countCategories(activity!!, categoryList)))
                    }
                } else {
                    val selectedCategory = FilterUtils.getSavedCategory(activity)
                    categoryAdapter!!.setSelectId(selectedCategory)
                    categoryAdapter!!.refresh()
                }
                recyclerView!!.adapter = categoryAdapter
            }
            3 -> {
                if (shopLoading) {
                    showProgress()
                } else {
                    hideProgress()
                }

                // Same fetch-then-redraw path as categories, using shopLoading and shopLoaded.
                if (shopFilterList == null || shopFilterList!!.size <= 0) {
                    if (!shopLoaded) {
                        recyclerView!!.adapter = null
                        loadShopFilters()
                        return
                    }
                }

                // Saved shop ids are reapplied on every visit. Items are also reset from
                // shopFilterList each time, so a list reloaded after a cid change appears.
                val savedShops = FilterUtils.getSavedShopIds(activity)
                if (shopAdapter == null) {
                    shopAdapter = ShopFilterAdapter(this, activity!!)
                }

                if (shopFilterList != null) {
                    val shopList = ShopDbHelper.getShopsWithCount(activity!!, shopFilterList)
                    shopAdapter!!.setItems(ArrayList<ViewTypeInfo>(shopList), false)
                }
                shopAdapter!!.setSelectedValues(savedShops)
                recyclerView!!.adapter = shopAdapter
            }
            // Distance radius list, filled once from DistanceHelper; the saved radius selection is
            // reapplied on each visit.
            8 -> {
                hideProgress()
                if (regionAdapter == null) {
                    regionAdapter = FilterRadiusListAdapter(this, activity!!)
                    regionAdapter!!.setItems(ArrayList<ViewTypeInfo>(DistanceHelper.getDistanceRadii(activity!!)), true)
                }
                val savedRegion = FilterUtils.getDefaultFilterList(activity)
                regionAdapter!!.setSelectedValues(savedRegion)
                recyclerView!!.adapter = regionAdapter
            }
            // Detail list (menu "상세검색"). Groups are built once from the has*Filter flags; each
            // visit resets all groups, then updates the group for filterType, which is -1 by
            // default.
            98 -> {
                hideProgress()
                if (detailAdapter == null) {
                    detailAdapter = FilterDetailAdapter(this, activity!!)
                    detailAdapter!!.setGroupedItems(buildDetailFilterMap(), true)
                }
                detailAdapter!!.inputName = cname
                detailAdapter!!.resetAllGroups()
                detailAdapter!!.updateGroup(filterType)
                recyclerView!!.adapter = detailAdapter
            }
            // The comma-separated selection is split into keys on each visit, so brand changes
            // made through the flow layout are reflected.
            12 -> {
                hideProgress()
                val savedBrands = selectedBrandList ?: ""
                val ids = FilterUtils.splitSelectedBrandKeys(savedBrands)
                if (brandAdapter == null) {
                    brandAdapter = BrandAdapter(this, activity!!)
                    brandAdapter!!.mImageLoader = imageLoader
                    brandAdapter!!.setItems(ArrayList<ViewTypeInfo>(BrandDbHelper.getBrands(activity!!, brandList) ?: arrayListOf()), true)
                }
                brandAdapter!!.setSelectedValues(ids)
                recyclerView!!.adapter = brandAdapter
            }
            // Delivery list, filled once from CommonDataManager; the saved delivery types are
            // reapplied on each visit.
            13 -> {
                hideProgress()
                if (deliveryAdapter == null) {
                    deliveryAdapter = DeliveryFilterAdapter(this, activity!!)
                    deliveryAdapter!!.setItems(ArrayList<ViewTypeInfo>(CommonDataManager.getInstance().getDeliveryTypes(activity!!) ?: arrayListOf()), true)
                }
                val deliverTypes = FilterUtils.getSavedListFilter(activity)
                deliveryAdapter!!.setSelectedValues(deliverTypes)
                recyclerView!!.adapter = deliveryAdapter
            }
            else -> {}
        }
    }

    /**
     * Walks filterList in order, adding a menu item for each kind that is shown and recording each
     * kind's starting value. Category shows only when FilterUtils.hasSavedFilter is true, while
     * brand and delivery show only when it is false. Codes 4, 9 and 98 add no item of their own. A
     * null or empty list stops the host listener instead.
     */
    private fun buildFilterMenu(
        cid: String?,
        filterList: ArrayList<Int>?,
        brandList: ArrayList<BrandKey>?,
        selectedBrands: String?,
        keyword: String?,
        categoryList: ArrayList<CategoryCountVo.Category>?
    ) {
        if (filterList != null && filterList.size > 0) {
            for (i in filterList.indices) {
                when (val filterCode = filterList[i]) {
                    2 -> {
                        if (FilterUtils.hasSavedFilter(activity!!)) {
                            putFilterValue(filterCode, FilterUtils.getSavedCategory(activity))
                            filterMenuItems.add(FilterMenuItem("카테고리", filterCode))
                        }
                    }
                    3 -> {
                        // The shop menu appears only when the shop table has rows; with no saved
                        // shops its recorded value is "".
                        if (ShopDbHelper.getShopCount(activity!!) > 0) {
                            val shoplist = FilterUtils.getSavedShopIds(activity)
                            if (shoplist != null && shoplist.size > 0) {
                                // Sorted so the recorded value matches the sorted string
                                // dispatchFilterChanges builds, whatever order the ids were saved
                                // in.
                                shoplist.sort()
                                putFilterValue(filterCode, TextUtils.join(",", shoplist))
                            } else {
                                putFilterValue(filterCode, "")
                            }
                            filterMenuItems.add(FilterMenuItem("쇼핑몰", filterCode))
                        }
                    }
                    4 -> {
                        putFilterValue(filterCode, FilterUtils.getSavedSubTitle(activity))
                        hasDetailFilter = true
                    }
                    9 -> {
                        putFilterValue(filterCode, FilterUtils.getSavedIdOrDefault(activity))
                        hasDetailFilter = true
                    }
                    98 -> {
                        putFilterValue(filterCode, keyword)
                        hasInnerKeywordFilter = true
                    }
                    12 -> {
                        if (!FilterUtils.hasSavedFilter(activity!!)) {
                            if (FilterUtils.hasMatchingShops(activity, brandList?.mapTo(ArrayList()) { it.brand_key })) {
                                if (!TextUtils.isEmpty(selectedBrands)) {
                                    // Example: "b,a" is recorded as "a,b", matching the sorting
                                    // applied to code 12 in dispatchFilterChanges.
                                    val splitArray = selectedBrands!!.split(",".toRegex()).toTypedArray()
                                    val list: MutableList<String> = ArrayList(Arrays.asList(*splitArray))
                                    list.sort()

                                    val sortSelectedBrands = TextUtils.join(",", list)
                                    putFilterValue(filterCode, sortSelectedBrands)
                                } else {
                                    putFilterValue(filterCode, "")
                                }
                                filterMenuItems.add(FilterMenuItem("브랜드", filterCode))
                            }
                        }
                    }
                    13 -> {
                        if (!FilterUtils.hasSavedFilter(activity!!)) {
                            if (DeliveryHelper.getDeliveryTypeCount(activity!!) > 0) {
                                putFilterValue(filterCode, FilterUtils.getSavedTarget(activity))
                                filterMenuItems.add(FilterMenuItem("배송혜택", filterCode))
                            }
                        }
                    }
                }
            }

            if (hasInnerKeywordFilter || hasDetailFilter) {
                // One detail item with code 98 is inserted at index 0 when any of codes 4, 9 or 98
                // was present, so it becomes the first entry and gets tv_menu_0.
                filterMenuItems.add(0, FilterMenuItem("상세검색", 98))
            }
        } else {
            notifyFilterEmpty()
        }
    }

    /**
     * Maps the detail codes 4, 9 and 98 to 98, the code the detail menu is shown under; other
     * codes pass through unchanged.
     */
    private fun toGroupType(type: Int): Int =
        if (type == 4 || type == 9 || type == 98) 98 else type

    /** cid 의 "_" 앞부분만 남긴다. 임시 cid 는 그대로 둔다. */
    private fun normalizeCid(cid: String?): String {
        // Example: "1234_5" becomes "1234" and "pref_temp" stays as it is. Null or empty becomes
        // "" after a logged error.
        var result = cid
        if (TextUtils.isEmpty(result)) {
            AppLog.logError("Cid is empty : $result")
            result = ""
        }
        if ("pref_temp" != result && "pref_mytown_temp" != result) {
            val parts = result!!.split("_".toRegex()).toTypedArray()
            if (parts.size > 0) {
                result = parts[0]
            }
        }
        return result
    }

    /** 상세검색 그룹별 항목 맵 */
    private fun buildDetailFilterMap(): LinkedHashMap<FilterDetailItem, ArrayList<FilterDetailItem>?> {
        // Insertion order sets group order: inner keyword first, then product options (only when
        // there are any), then price. Group headers take 9000 as their last argument and child
        // items take 9001.
        val map = LinkedHashMap<FilterDetailItem, ArrayList<FilterDetailItem>?>()
        if (hasInnerKeywordFilter) {
            val keywordInnerGroup = getString(R.string.group_filter_inner_keyword)
            map[FilterDetailItem(98, keywordInnerGroup, 9000)] = null
        }
        if (hasDetailFilter) {
            val options = buildOptionItems(4)
            if (options.size > 0) {
                val optionGroup = getString(R.string.group_filter_product_option)
                map[FilterDetailItem(4, optionGroup, 9000)] = options
            }
            val priceGroup = getString(R.string.group_filter_price)
            map[FilterDetailItem(9, priceGroup, 9000)] = buildPriceItems(9)
        }
        return map
    }

    private fun buildPriceItems(subType: Int): ArrayList<FilterDetailItem> {
        val commonDataManager = CommonDataManager.getInstance()
        val priceList = commonDataManager.getPrices(activity!!)
        val items = ArrayList<FilterDetailItem>()
        // Stays true when the list is empty or every code is "0", and the custom-entry item is
        // added only when some code differs. Example: codes "0" and "1" give two items plus "직접입력"
        // with code "0" and order 100.
        var isAproxiMax = true
        if (priceList != null && priceList.size > 0) {
            for (priceVo in priceList) {
                if ("0" != priceVo.code) {
                    isAproxiMax = false
                }
                items.add(FilterDetailItem(subType, priceVo.name, priceVo.code!!, priceVo.order, 9001))
            }
        }
        if (!isAproxiMax) {
            items.add(FilterDetailItem(subType, "직접입력", "0", 100, 9001))
        }
        return items
    }

    private fun buildOptionItems(subType: Int): ArrayList<FilterDetailItem> {
        val commonDataManager = CommonDataManager.getInstance()
        val detailFilterList = commonDataManager.getMiddleCategories(activity!!)
        val items = ArrayList<FilterDetailItem>()
        if (detailFilterList != null && detailFilterList.size > 0) {
            for (sortDB in detailFilterList) {
                // One item per middle category, using its fd_name and fd_code.
                items.add(FilterDetailItem(subType, sortDB.fd_name, sortDB.fd_code, 9001))
            }
        }
        return items
    }

    fun getKeyword(): String? = keyword

    // 권한 허용 후에는 할 일이 없다.
    private fun onPermissionGranted() {
    }

    /**
     * Returns the recorded starting value, or null for a code never recorded.
     */
    fun getFilterValue(type: Int): String? {
        return if (filterValueMap != null && filterValueMap!!.containsKey(type)) filterValueMap!![type] else null
    }

    fun hideKeyboard() {
        if (inputMethodManager != null) {
            // Uses the list's window token, so recyclerView must already be bound.
            inputMethodManager!!.hideSoftInputFromWindow(recyclerView!!.windowToken, 0)
        }
    }

    /** 처음 값과 달라진 필터를 기록하고 화면을 갱신한다. */
    private fun dispatchFilterChanges() {
        // Holds action+key+label strings already logged, so each label is logged at most once.
        // Codes 4 and 9 both use key "상세검색", so changing both logs one event.
        val trackKeywordList = ArrayList<String>()
        if (filterValueMap != null && filterValueMap!!.size > 0) {
            for (type in filterValueMap!!.keys) {
                val oldValue = getFilterValue(type)
                var newValue: String? = ""
                var key = ""
                var action = "필터"
                var label = "설정적용"
                when (type) {
                    13 -> {
                        newValue = FilterUtils.getSavedTarget(activity)
                        key = "배송혜택"
                    }
                    1 -> {
                        // For code 1, the value is the list filter type followed by either the
                        // sorted brand keys (when the type is "1") or "lat,lng" (when both are set
                        // and neither is "0.0").
                        val listFilter = GlobalSettings.getListFilterType(cid!!)
                        var filterDetail = ""
                        if (listFilter == "1") {
                            val selectedBrands = FilterUtils.loadBrandKeys(cid)
                            if (selectedBrands != null && selectedBrands.size > 0) {

                                selectedBrands.sort()

                                filterDetail = TextUtils.join(",", selectedBrands)
                            }
                        } else {
                            val lat = GlobalSettings.getLatLng()[0]!!
                            val lng = GlobalSettings.getLatLng()[1]!!
                            if (!TextUtils.isEmpty(lat) && "0.0" != lat && !TextUtils.isEmpty(lng) && "0.0" != lng) {
                                filterDetail = "$lat,$lng"
                            }
                        }
                        newValue = listFilter + filterDetail
                        key = "지역"
                    }
                    2 -> {
                        newValue = FilterUtils.getSavedCategory(activity)
                        key = "카테고리"
                    }
                    12 -> {
                        // Sorted like the recorded value so that reordering alone is not treated
                        // as a change.
                        var fixedBrandList = ""
                        if (!TextUtils.isEmpty(selectedBrandList)) {
                            val splitArray = selectedBrandList!!.split(",".toRegex()).toTypedArray()
                            val list: MutableList<String> = ArrayList(Arrays.asList(*splitArray))
                            list.sort()
                            fixedBrandList = TextUtils.join(",", list)
                        }
                        newValue = fixedBrandList
                        key = "브랜드"
                    }
                    3 -> {
                        val shoplist = FilterUtils.getSavedShopIds(activity)
                        newValue = ""
                        if (shoplist != null && shoplist.size > 0) {

                            shoplist.sort()

                            newValue = TextUtils.join(",", shoplist)
                        }
                        key = "쇼핑몰"
                    }
                    4 -> {
                        newValue = FilterUtils.getSavedSubTitle(activity)
                        key = "상세검색"
                    }
                    9 -> {
                        newValue = FilterUtils.getSavedIdOrDefault(activity)
                        key = "상세검색"
                    }
                    8 -> {
                        newValue = FilterUtils.getDefaultSub(activity)
                        key = "거리 반경"
                    }
                    else -> {
                        // Unlisted codes, 98 among them, clear action, so they are never logged.
                        action = ""
                        label = ""
                    }
                }
                // An event is logged only for a non-empty action and key, a label not logged yet,
                // and a value that isValueChanged reports as different.
                if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(key) && !trackKeywordList.contains(action + key + label) && isValueChanged(oldValue, newValue)) {
                    trackKeywordList.add(action + key + label)
                    (activity as BaseActivity).logEvent(action, key, label)
                }
            }
        }
        val act = activity
        // The activity listener is flushed (its last change reloads the host's lists) and the
        // search host tracks the keyword only when at least one filter changed.
        if (trackKeywordList.size > 0) {
            if (filterChangeListener != null) {
                filterChangeListener!!.flush()
            }
            if (act is SearchResultActivity) {
                act.sendKeywordTrack()
            }
        }
    }

    /**
     * Binds up to six menu entries, in order, to the views named tv_menu_0 through tv_menu_5,
     * looked up by resource name; the first view is highlighted regardless. filterMenuLayout must
     * already be bound, otherwise nothing is bound.
     */
    private fun setupMenuViews(view: View?) {
        if (filterMenuLayout == null) {
            return
        }
        if (filterMenuItems.size > 0 && activity != null) {
            // 좌측 메뉴는 tv_menu_0 ~ tv_menu_5 여섯 개.
            for (i in 0..5) {
                val menuTextViewId = activity!!.resources.getIdentifier("tv_menu_$i", "id", activity!!.packageName)
                val textView = view!!.findViewById<View>(menuTextViewId) as TextView
                if (i == 0) {
                    textView.isSelected = true
                    textView.typeface = Typeface.DEFAULT_BOLD
                }
                if (filterMenuItems.size > i) {
                    val menuItem = filterMenuItems[i]
                    menuItem.textView = textView
                    textView.visibility = View.VISIBLE
                    textView.text = menuItem.menuName
                    textView.setOnClickListener { onMenuItemClick(menuItem, it) }
                }
            }
        }
    }

    /**
     * Null and empty are treated alike. Examples: "" to "a" is true, "a" to "" is true, "a" to "b"
     * is true, "a" to "a" is false, and null to "" is false.
     */
    private fun isValueChanged(prev: String?, curr: String?): Boolean {
        return if (TextUtils.isEmpty(prev) && !TextUtils.isEmpty(curr)) true else if (!TextUtils.isEmpty(prev) && TextUtils.isEmpty(curr)) true else !TextUtils.isEmpty(prev) && prev != curr
    }

    /**
     * Called when there are no filter codes; stops the host's throttled listener.
     */
    private fun notifyFilterEmpty() {
        if (filterChangeListener != null) {
            filterChangeListener!!.onStop()
        }
    }

    /**
     * Passes the fragment's own keyword and brand selection.
     */
    fun notifyFilterChanged(type: Int) {
        dispatchFilterChange(type, keyword, selectedBrandList)
    }

    /**
     * Brand (12) and keyword (98) tags carry text; every other code adds a tag with null. The tag
     * is added to the flow layout before the host listener is scheduled.
     */
    fun dispatchFilterChange(type: Int, keyword: String?, selectedBrands: String?) {
        var tagValue: String? = null
        if (type == 12) {
            tagValue = selectedBrands
        } else if (type == 98) {
            tagValue = keyword
        }
        if (filterFlowLayout != null) {
            filterFlowLayout!!.addFilterTag(type, tagValue)
        }
        if (filterChangeListener != null) {
            filterChangeListener!!.schedule(type, keyword, selectedBrands)
        }
    }

    private fun hideProgress() {
        progressView!!.visibility = View.GONE
    }

    private fun showProgress() {
        progressView!!.visibility = View.VISIBLE
    }

    /**
     * Creates the map on first use; a later value for the same code overwrites the earlier one.
     */
    private fun putFilterValue(filterType: Int, filterValue: String?) {
        if (filterValueMap == null) {
            filterValueMap = ArrayMap<Int, String?>()
        }
        filterValueMap!![filterType] = filterValue
    }

    /**
     * Refreshes only when the changed code belongs to the list on screen, with the detail codes
     * grouped under 98. The shop refresh is skipped while the alphabetical index is selected.
     */
    private fun refreshSelectedAdapter(type: Int) {
        if (toGroupType(type) != currentType) {
            return
        }
        when (type) {
            2 -> categoryAdapter?.onSelectionChanged(true)
            3 -> if (!chosungSelected) {
                if (shopAdapter != null) {
                    shopAdapter!!.onSelectionChanged(true)
                }
            }
            8 -> regionAdapter?.refreshSelection(true, true)
            12 -> brandAdapter?.onSelectionChanged(true)
            13 -> deliveryAdapter?.onSelectionChanged(true)
            4, 9, 98 -> detailAdapter?.applySelection(type, true, true)
            else -> {}
        }
    }

    /**
     * Sends the search keyword, or "" when there is none, to the category-count URL. Progress
     * stays visible until either callback hides it.
     */
    private fun loadCategoryFilters() {
        val responded = object : ResponseListener<JSONObject>() {
            override fun onResponse(response: JSONObject) {
                // Responses arriving after the activity is gone or finishing are dropped.
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                categoryLoaded = true
                categoryLoading = false
                val categoryVo = GsonUtil.fromJson(response.toString(), CategoryCountVo::class.java)
                // Only a response whose code is "200" replaces the list and count; otherwise the
                // previous list stays.
                if (categoryVo != null && "200" == categoryVo.code) {
                    categoryList = categoryVo.filter_list
                    categoryCount = categoryVo.total_count
                }

                // Redraws only if the category list is still the one shown.
                if (currentType == 2) {
                    showFilterType(currentType, true)
                }

                hideProgress()
            }

            override fun onError(error: VolleyError) {
                // 실패해도 로드를 마친 것으로 보고 목록을 다시 그린다.
                if (activity == null || activity!!.isFinishing) return
                categoryLoaded = true
                categoryLoading = false
                if (currentType == 2) {
                    showFilterType(currentType, true)
                }
                hideProgress()
            }
        }
        val categoryApiParams = HashMap<String, String>()
        categoryApiParams["keyword"] = if (searchKeyword != null) searchKeyword!! else ""
        categoryLoading = true
        showProgress()
        RequestManager2.request(ApiUrls.getCategoryCountUrl(), categoryApiParams, responded, activity)
    }

    private fun loadShopFilters() {
        val responded = object : ResponseListener<JSONObject>() {
            override fun onResponse(response: JSONObject) {
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                shopLoaded = true
                shopLoading = false
                val shopVo = GsonUtil.fromJson(response.toString(), ShopCountVo::class.java)
                if (shopVo != null && "200" == shopVo.code) {
                    shopFilterList = shopVo.filter_list
                }
                // Redraws only if the shop list is still the one shown.
                if (currentType == 3) {
                    showFilterType(currentType, true)
                }

                hideProgress()
            }

            override fun onError(error: VolleyError) {
                // 실패해도 로드를 마친 것으로 보고 목록을 다시 그린다.
                if (activity == null || activity!!.isFinishing) return
                shopLoaded = true
                shopLoading = false
                if (currentType == 3) {
                    showFilterType(currentType, true)
                }
                hideProgress()
            }
        }
        val shopApilParams = HashMap<String, String>()
        // A search keyword takes priority. Otherwise a normalized cid of "S" sends rawCid as smid,
        // and any other cid sends rawCid as s_cid. Example: rawCid "S_12" normalizes to "S",
        // giving smid="S_12".
        if (!TextUtils.isEmpty(searchKeyword)) {
            shopApilParams["keyword"] = searchKeyword!!
        } else if ("S" == cid) {
            shopApilParams["smid"] = if (rawCid != null) rawCid!! else ""
        } else {
            shopApilParams["s_cid"] = if (rawCid != null) rawCid!! else ""
        }
        shopLoading = true
        showProgress()
        RequestManager2.request(ApiUrls.getShopCountUrl(), shopApilParams, responded, activity)
    }

    /**
     * Redraws the tags and resets the menu styles. It then highlights and shows the item found by
     * equality with a probe item built from filterType, falling back to the first item when none
     * matches. The code is also passed on so the detail list can open its group.
     */
    fun selectMenuItem(filterType: Int = -1) {
        if (filterFlowLayout != null) {
            filterFlowLayout!!.refreshFilterViews()
        }
        resetMenuStyles()
        if (filterMenuItems.size > 0) {
            var index = filterMenuItems.indexOf(FilterMenuItem("",
                filterType
            ))
            if (index == -1) {
                index = 0
            }
            filterMenuItems[index].textView!!.isSelected = true
            filterMenuItems[index].textView!!.typeface = Typeface.DEFAULT_BOLD
            showFilterType(filterMenuItems[index].index, true, filterType)
        }
    }

    private fun resetMenuStyles() {
        for (item in filterMenuItems) {
            item.textView!!.isSelected = false
            item.textView!!.typeface = Typeface.DEFAULT
        }
    }

    /**
     * Puts the item at position flush with the top of the list.
     */
    fun scrollToPosition(position: Int) {
        if (layoutManager != null) {
            layoutManager!!.scrollToPositionWithOffset(position, 0)
        }
    }

    private fun setCategorySelected(isSelected: Boolean) {
        categoryChecker!!.isSelected = isSelected
        categoryValue!!.isSelected = isSelected
    }

    private fun setChosungSelected(isSelected: Boolean) {
        chosungChecker!!.isSelected = isSelected
        chosungValue!!.isSelected = isSelected
    }

    /**
     * Order matters here. Arguments are read and the menu built before any view lookup. bindViews2
     * binds progressView before any list is shown. filterMenuLayout is found before
     * setupMenuViews, which returns early without it.
     */
    override fun bindViews(view: View) {
        inputMethodManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imageLoader = ImageLoader2(activity!!)

        val args = arguments!!
        cid = args.getString("cid")
        // rawCid keeps the value before normalization, for shop requests and for the comparison in
        // updateArguments.
        rawCid = cid
        cid = normalizeCid(cid)
        cname = args.getString("cname")
        val filterList = args.getIntegerArrayList("filter_list")
        brandList = args.getParcelableArrayList<BrandKey>("brand_list")
        selectedBrandList = args.getString("selected_brand_list")
        keyword = args.getString("keyword")
        searchKeyword = args.getString("search_keyword")
        categoryList = args.getParcelableArrayList<CategoryCountVo.Category>("category_list")
        categoryCount = args.getInt("category_count")
        openType = args.getInt("open_type")
        buildFilterMenu(cid, filterList, brandList, selectedBrandList, keyword, categoryList)
        bindViews2(view)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView!!.itemAnimator = null
        layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView!!.layoutManager = layoutManager
        filterMenuLayout = view.findViewById(R.id.rv_filter_menu)
        setupMenuViews(view)
        filteringMessage = view.findViewById(R.id.tv_filtering_message)
        clearButton = view.findViewById(R.id.tv_clear)
        clearButton!!.setOnClickListener(clearClickListener)
        filterFlowLayout = view.findViewById(R.id.flow_filter)
        filterFlowLayout!!.mFilterList = filterList
        filterFlowLayout!!.mBrandList = brandList
        filterFlowLayout!!.mSelectedBrandList = selectedBrandList
        filterFlowLayout!!.mKeyword = keyword
        // Flow layout edits store the new keyword and brands. A code above -1 refreshes that one
        // list, while -1 or lower refreshes every code in filterList; the change is then forwarded
        // to the host listener.
        filterFlowLayout!!.setOnFilterChangedListener(object : ThrottledTask() {
            override fun execute(filterType: Int, keyword: String?, selectedBrands: String?) {
                hideKeyboard()
                this@FilterFragment.keyword = keyword
                this@FilterFragment.selectedBrandList = selectedBrands
                if (filterType > -1) {
                    refreshSelectedAdapter(filterType)
                } else if (filterList != null) {
                    for (i in filterList) {
                        refreshSelectedAdapter(i)
                    }
                }

                if (filterChangeListener != null) {
                    filterChangeListener!!.schedule(filterType, keyword, selectedBrands)
                }
            }

            override fun onVisibilityChanged(visible: Boolean) {
                filteringMessage!!.visibility = if (visible) View.VISIBLE else View.GONE
                clearButton!!.isSelected = !visible
            }
        })
        filterFlowLayout!!.refreshFilterViews()
        val shopMenus = filterMenuItems

        // A given openType goes through selectMenuItem for highlighting. Otherwise the first
        // item's list is shown, and setupMenuViews has already highlighted tv_menu_0.
        if (openType != -1) {
            selectMenuItem(openType)
        } else if (shopMenus.size > 0) {
            val filterMenuItem = shopMenus[0]
            showFilterType(filterMenuItem.index, false)
        }
    }

    /**
     * Writes cid and cname into the arguments. When cid is non-null and differs from rawCid, it
     * may replace cname from the category table, renormalizes cid and drops the shop list; a null
     * or unchanged cid only updates the arguments.
     */
    fun updateArguments(context: Context, cid: String?, cname: String?) {
        val args = arguments!!
        args.putString("cid", cid)
        args.putString("cname", cname)
        if (cid != null && cid != rawCid) {
            rawCid = cid
            if (!cid.startsWith("S")) { // 쇼핑몰 cid 는 db 에서 찾지 않는다.
                val category = CommonDataManager.getInstance().findCategoryByCid(context, cid)
                if (category != null) {
                    if (!TextUtils.isEmpty(category.cname)) {
                        this.cname = category.cname
                        args.putString("cname", this.cname)
                    }
                }
            }

            this.cid = normalizeCid(rawCid)
            arguments = args
            // The shop list is dropped, and a refetch starts at once only if the shop tab is
            // showing. shopLoaded is reset so the shop tab refetches when opened later.
            shopFilterList = null
            shopLoaded = false
            if (currentType == 3) {
                loadShopFilters()
            }
        }
    }

    /**
     * Keeps the flow layout's copy in step when the layout is bound.
     */
    fun setKeyword(keyword: String?) {
        this.keyword = keyword
        if (filterFlowLayout != null) {
            filterFlowLayout!!.mKeyword = this.keyword
        }
    }

    /**
     * Only the fragment's copy changes; it is read on the next brand visit and in
     * dispatchFilterChanges.
     */
    fun setSelectedBrandList(selectedBrandList: String?) {
        this.selectedBrandList = selectedBrandList
    }

    /**
     * Both tab rows share menuClickListener. The two checker pairs start in opposite states taken
     * from chosungSelected, so exactly one appears selected.
     */
    private fun bindViews2(view: View?) {
        if (view == null) {
            return
        }
        topShopRadioLayout = view.findViewById(R.id.ll_top_shop_radio_button)
        topShopRadioLayout!!.visibility = View.GONE
        recyclerView = view.findViewById(R.id.recycler_view)
        chosungLayout = view.findViewById(R.id.ll_chosung)
        chosungLayout!!.setOnClickListener(menuClickListener)
        chosungChecker = view.findViewById(R.id.img_chosung_checker)
        chosungValue = view.findViewById(R.id.tv_chosung_value)
        categoryLayout = view.findViewById(R.id.ll_category)
        categoryLayout!!.setOnClickListener(menuClickListener)
        categoryChecker = view.findViewById(R.id.img_category_checker)
        categoryValue = view.findViewById(R.id.tv_category_value)
        progressView = view.findViewById(R.id.progress_loading)
        setChosungSelected(chosungSelected)
        setCategorySelected(!chosungSelected)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Changes are dispatched before super.onDestroy, while activity is still reachable for logging
     * and for the host listener.
     */
    override fun onDestroy() {
        dispatchFilterChanges()
        super.onDestroy()
    }

    /**
     * Runs after onDestroy, so the recorded values are cleared only after dispatchFilterChanges
     * has used them.
     */
    override fun onDetach() {
        if (deliveryAdapter != null) {
            deliveryAdapter!!.clear()
        }

        if (categoryAdapter != null) {
            categoryAdapter!!.clear()
        }

        if (shopAdapter != null) {
            shopAdapter!!.clear()
        }

        if (brandAdapter != null) {
            brandAdapter!!.clear()
        }

        if (detailAdapter != null) {
            detailAdapter!!.clear()
        }

        filterMenuItems.clear()
        filterValueMap?.clear()
        filterFlowLayout?.removeAllViews()
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
            dialog = null
        }
        inputMethodManager = null
        super.onDetach()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        AppLog.logDebug("onRequestPermissionResult")
        // Only request code 35 is handled. A denied or empty result shows a snackbar whose action
        // opens the app's settings page.
        if (requestCode == 35) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted()
            } else {
                showSnackbar(R.string.permission_denied_explanation,
                    R.string.actionbar_setting
                ) { openAppSettings(it) }
            }
        }
    }

    private fun showSnackbar(
        @StringRes mainTextStringId: Int,
        @StringRes actionStringId: Int,
        listener: View.OnClickListener
    ) {
        // Anchored on the activity's content view and shown for LENGTH_LONG.
        Snackbar.make(
            activity!!.findViewById(android.R.id.content),
            getString(mainTextStringId),
            Snackbar.LENGTH_LONG
        )
            .setAction(getString(actionStringId), listener).show()
    }

    /**
     * 가나다순/카테고리 전환 탭.
     * 전환할 목록이 준비되지 않아 두 경로 모두 NullPointerException 으로 끝난다.
     */
    private fun onTabClick(v: View) {
        when (v.id) {
            R.id.ll_category -> {
                if (!chosungSelected) return
                chosungSelected = false
                setChosungSelected(false)
                setCategorySelected(true)
                shopAdapter!!
                throw NullPointerException()
            }
            R.id.ll_chosung -> {
                if (chosungSelected) return
                chosungSelected = true
                setChosungSelected(true)
                setCategorySelected(false)
                throw NullPointerException()
            }
        }
    }

    /**
     * Restyles only when the tapped view is not already selected, and logs the menu name when the
     * host is a BaseActivity. It then shows the list without refresh, so tapping the menu already
     * shown redraws nothing.
     */
    private fun onMenuItemClick(item: FilterMenuItem, v: View) {
        if (!v.isSelected) {
            resetMenuStyles()
            v.isSelected = true
            (v as TextView).typeface = Typeface.DEFAULT_BOLD
        }

        if (activity is BaseActivity) {
            (activity as BaseActivity).logEvent("상세조건", item.menuName, null)
        }
        showFilterType(item.index, false)
    }

    /**
     * Clears the fragment's keyword and brand selection, then has the flow layout reset its tags.
     */
    private fun onClearClick(v: View) {
        this@FilterFragment.selectedBrandList = null
        this@FilterFragment.keyword = null
        if (filterFlowLayout != null) {
            filterFlowLayout!!.resetAll()
        }
    }

    /**
     * Opens the system app-details settings page for the package given in the "package" URI, in a
     * new task.
     */
    private fun openAppSettings(view: View) {
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        val uri = Uri.fromParts("package", "com.CalsaRen", null)
        intent.data = uri
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_filter

}
