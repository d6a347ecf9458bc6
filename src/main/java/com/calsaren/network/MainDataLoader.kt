/*
 * Fetches shared reference data from the server, one request per result code, and caches it in the
 * local database, GlobalSettings and the CommonDataManager singleton. requestData picks the URL
 * and parameters for a code and sends them with a fresh listener that carries the same code. The
 * listener's handleResponse uses that code to choose a parsing branch. A "200" reply is mostly
 * saved from the server payload, a "210" reply mostly reuses stored data, and other replies show
 * the configured dialog. Successful branches set loaded flags, seven of which make up isAllLoaded,
 * and setDialog should run before requestAll so each request carries the dialog.
 */
package com.calsaren.network

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.text.TextUtils
import com.android.volley.VolleyError
import com.calsaren.bean.AreaDB
import com.calsaren.bean.BabyAge
import com.calsaren.bean.BrandItem
import com.calsaren.bean.BrandVo
import com.calsaren.bean.CategoryDB
import com.calsaren.bean.CategoryVo
import com.calsaren.bean.DeliveryVo
import com.calsaren.bean.DistanceRadius
import com.calsaren.bean.FilterListVo
import com.calsaren.bean.LocalVo
import com.calsaren.bean.MainCategoryDB
import com.calsaren.bean.MainListVo
import com.calsaren.bean.MallVo
import com.calsaren.bean.PopularCategoryVo
import com.calsaren.bean.Price
import com.calsaren.bean.SlidingMenuCategoryVo
import com.calsaren.bean.StyleShopCateVo
import com.calsaren.database.helper.AreaDatabaseHelper
import com.calsaren.database.helper.BabyAgeDatabaseHelper
import com.calsaren.database.helper.BrandDbHelper
import com.calsaren.database.helper.CategoryHelper
import com.calsaren.database.helper.DeliveryHelper
import com.calsaren.database.helper.DistanceHelper
import com.calsaren.database.helper.LineMapDbHelper
import com.calsaren.database.helper.MallDbHelper
import com.calsaren.database.helper.MenuDbHelper
import com.calsaren.database.helper.PersonalRecommendDatabaseHelper
import com.calsaren.database.helper.PopularCategoryHelper
import com.calsaren.database.helper.PriceDatabaseHelper
import com.calsaren.database.helper.ShopDbHelper
import com.calsaren.database.helper.ShopGroupDbHelper
import com.calsaren.database.helper.SlidingMenuHelper
import com.calsaren.database.helper.SortDbHelper
import com.calsaren.database.helper.StyleShopCateDbHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CommonDataManager
import com.calsaren.util.FilterUtils
import com.calsaren.util.GsonUtil
import com.calsaren.util.Logger
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

/**
 * Requests the common data lists from the server (or falls back to the local
 * database) and keeps track of which of them have been loaded.
 */
@Suppress("UNCHECKED_CAST")
class MainDataLoader(
    private val activity: Activity?
) {
    // Result codes
    private val notifyCode: Int = 101
    private val brandCode: Int = 102
    private val categoryCode: Int = 103
    private val reloadCode: Int = 104

    /**
     * Each code from 200 up is the key shared by requestData, which maps it to a URL and
     * parameters, and handleResponse, which maps the same value back to a parsing branch, so
     * changing a value here moves both sides together.
     */
    private val mainListCode: Int = 200
    private val categoryListCode: Int = 201
    private val localCode: Int = 202
    private val storeListCode: Int = 203
    private val mallCode: Int = 204
    private val couponListCode: Int = 205
    private val personalRecommendCode: Int = 206
    private val slidingCode: Int = 207
    private val filterListCode: Int = 208
    private val popularCategoryCode: Int = 209
    private val otherFilterCode: Int = 210
    private val styleShopCode: Int = 211
    private val brandListCode: Int = 212

    // Loaded flags
    private var popularCategoryLoaded: Boolean = false
    /**
     * Volatile because this flag and filterLoaded are written inside background threads started
     * from handleResponse, and isAllLoaded may read them from another thread.
     */
    @Volatile
    private var otherFilterLoaded: Boolean = false
    private var styleShopLoaded: Boolean = false

    /**
     * Dialog shown by showDialogSafely when a reply can neither be used nor replaced from stored
     * data; isDialog records that setDialog has been called.
     */
    private var mdialog: Dialog? = null
    private var isDialog: Boolean = false

    /**
     * A flag becomes true only in a branch that succeeded from the server or from stored data.
     * Failing branches leave it false, so isAllLoaded keeps returning false until a later request
     * for that code succeeds.
     */
    private var slidingLoaded: Boolean = false
    private var mainLoaded: Boolean = false
    private var categoryLoaded: Boolean = false
    private var localLoaded: Boolean = false
    private var mallLoaded: Boolean = false
    @Volatile
    private var filterLoaded: Boolean = false

    /**
     * Only seven flags are checked: mallLoaded and styleShopLoaded are not part of it, and
     * requestAll requests neither mall nor style shop. Even when every reply is "200", this stays
     * false until the filter and other-filter background threads finish.
     */
    val isAllLoaded: Boolean
        get() = (categoryLoaded && filterLoaded && localLoaded && mainLoaded
                && otherFilterLoaded && popularCategoryLoaded && slidingLoaded)

    /**
     * A new listener is built for every request. requestData sets its result code before sending,
     * and handleResponse reads that code back, so one listener never serves two codes.
     */
    private fun createResponseListener(): ApiResponse {
        return object : ApiResponse() {
            override fun onResponse(response: Any?) {
                // The response must be a JSONObject, otherwise this cast throws ClassCastException
                // before any branch runs.
                handleResponse(response as JSONObject)
            }

            override fun onError(error: VolleyError) {
                // Network errors are only logged. The matching loaded flag stays false and no
                // dialog is shown, so isAllLoaded stays false for this session unless the code is
                // requested again.
                Logger.logException(error)
            }

            private fun handleResponse(response: JSONObject) {
                when (getResultCode()) {
                    slidingCode -> {
                        val s = response.toString()
                        Logger.logError(s)
                        // This branch parses the JSONObject itself, while most others parse its
                        // string. There is no "210" case: any non-"200" reply falls back to the
                        // stored sliding categories.
                        val slidingMenuCategoryVo = GsonUtil.fromJson(response, SlidingMenuCategoryVo::class.java)
                        if ("200" == slidingMenuCategoryVo.code) {
                            Logger.trace("sliding list : Server")
                            // The activity passed to the constructor must be non-null for every
                            // handler that reaches a database helper, or these assertions throw.
                            val slidingList = SlidingMenuHelper.saveSlidingMenuCategories(activity!!, slidingMenuCategoryVo.main_cate_list!!)
                            saveSlidingList(slidingList)
                            slidingLoaded = true
                        } else {
                            val list = SlidingMenuHelper.getSlidingMenuCategories(activity!!)
                            // With neither a usable reply nor stored categories there is nothing
                            // to publish, so the dialog is shown and slidingLoaded stays false.
                            if (list == null || list.size == 0) {
                                showDialogSafely(mdialog)
                                return
                            }
                            saveSlidingList(list)
                            slidingLoaded = true
                        }
                    }
                    categoryListCode -> {
                        val s = response.toString()
                        val categoryVo = GsonUtil.fromJson(s, CategoryVo::class.java)!!
                        if ("200" == categoryVo.code) {
                            Logger.trace("category : Server")
                            // The saved tree's mdate is stored so the next category request sends
                            // it as mdate_hhmiss, and the returned list is what gets published.
                            val categoryList = CategoryHelper.saveCategoryTree(activity!!, categoryVo.cate_list)
                            GlobalSettings.setCategoryMdate(categoryVo.mdate_hhmiss)
                            saveCategoryList(categoryList)
                            categoryLoaded = true
                        } else if ("210" == categoryVo.code) {
                            Logger.trace("category : DB")
                            val list = CategoryHelper.getCategories(activity!!)
                            // After a "210" reply an empty store leaves nothing to fall back on.
                            // The stored mdate is reset to a fixed value and categoryListCode is
                            // requested again, returning before categoryLoaded is set, so the flag
                            // stays false until that retry succeeds.
                            if (list == null || list.size == 0) {
                                GlobalSettings.setCategoryMdate("20140101000000")
                                requestData(categoryListCode)
                                return
                            }
                            saveCategoryList(list)
                            categoryLoaded = true
                        } else {
                            showDialogSafely(mdialog)
                        }
                    }
                    localCode -> {
                        val s = response.toString()
                        val areaVo = GsonUtil.fromJson(s, LocalVo::class.java)!!
                        if ("200" == areaVo.code) {
                            Logger.trace("local : Server")
                            // Areas are saved and their mdate stored just as categories are, so
                            // the next local request sends that mdate.
                            val areaList = AreaDatabaseHelper.saveAreas(activity!!, areaVo.area_list)
                            GlobalSettings.setLocalMdate(areaVo.mdate_hhmiss)
                            saveLocalList(areaList)
                            localLoaded = true
                        } else if ("210" == areaVo.code) {
                            Logger.trace("local : DB")
                            val areaList = AreaDatabaseHelper.getAreaList(activity!!)
                            // Same recovery as for categories: the local mdate is reset and
                            // localCode requested again, returning before localLoaded is set.
                            if (areaList == null || areaList.size == 0) {
                                GlobalSettings.setLocalMdate("20140101000000")
                                requestData(localCode)
                                return
                            }
                            saveLocalList(areaList)
                            localLoaded = true
                        } else {
                            showDialogSafely(mdialog)
                        }
                    }
                    // Replies for the store list, coupon list and personal recommend codes are
                    // accepted but ignored, so nothing is stored and no flag changes for them.
                    storeListCode -> { }
                    mallCode -> {
                        val s = response.toString()
                        val mallVo = GsonUtil.fromJson(s, MallVo::class.java)!!
                        if ("200" == mallVo.code) {
                            Logger.trace("mall : Server")
                            // Saving and publishing run on a new thread, so mallLoaded turns true
                            // only after the save finishes, some time after this handler has
                            // returned.
                            Thread {
                                MallDbHelper.saveMalls(activity!!, mallVo.mall_list!!)
                                GlobalSettings.setMallMdate(mallVo.mdate_hhmiss)
                                CommonDataManager.getInstance().setMallList(mallVo.mall_list as ArrayList<Any>?)
                                mallLoaded = true
                            }.start()
                        } else if ("210" == mallVo.code) {
                            Logger.trace("mall : DB")
                            val list = MallDbHelper.getMalls(activity!!)
                            // An empty mall store triggers the same mdate reset and re-request as
                            // categories and areas.
                            if (list == null || list.size == 0) {
                                GlobalSettings.setMallMdate("20140101000000")
                                requestData(mallCode)
                                return
                            }
                            CommonDataManager.getInstance().setMallList(list as ArrayList<Any>)
                            mallLoaded = true
                        } else {
                            showDialogSafely(mdialog)
                        }
                    }
                    couponListCode, personalRecommendCode -> { }
                    filterListCode -> {
                        val s = response.toString()
                        val filterListVo = GsonUtil.fromJson(s, FilterListVo::class.java)!!
                        val code = filterListVo.code
                        if ("200" == code) {
                            Logger.trace("filter_list : Server")
                            // All filter groups are processed on one background thread. The mdate,
                            // the saved marker and filterLoaded are written only after every group
                            // has been handled, so an exception in any group leaves filterLoaded
                            // false.
                            Thread {
                                for (filterList in filterListVo.filter_list!!) {
                                    // Groups are dispatched by fid. fid 1 and any value not listed
                                    // below are skipped without error.
                                    when (filterList.fid) {
                                        1 -> { }
                                        3 -> {
                                            // The current shops are read before they are replaced
                                            // so that updateSelectedShops can carry the earlier
                                            // selection over to the new rows.
                                            val beforeList = ShopDbHelper.getAllShops(activity!!)
                                            val afterList = java.util.ArrayList<FilterListVo.FilterList.Filter>()
                                            val filtersByName = HashMap<String, FilterListVo.FilterList.Filter>()
                                            val shopFilters = filterList.filter_list!!
                                            // Filters sharing a name are merged into one entry with "|"-joined sids
                                            for (filter in shopFilters) {
                                                val eName = filter.name!!
                                                val eSid = filter.sid!!
                                                // For filters A with sid 1, B with sid 2 and A with
                                                // sid 3, the third one is merged into the first,
                                                // giving sid "1|3". The merged entry is removed and
                                                // added again, so afterList ends as B, A.
                                                if (filtersByName.containsKey(eName)) {
                                                    val sameNameFilter = filtersByName[eName]!!
                                                    // Removing and re-adding moves a merged filter
                                                    // behind later names, so the final order follows
                                                    // each name's last occurrence, not its first.
                                                    afterList.remove(sameNameFilter)
                                                    filtersByName.remove(eName)
                                                    sameNameFilter.sid = sameNameFilter.sid + "|" + eSid
                                                    filtersByName[eName] = sameNameFilter
                                                    afterList.add(sameNameFilter)
                                                } else {
                                                    filtersByName[eName] = filter
                                                    afterList.add(filter)
                                                }
                                            }
                                            // The order matters: rows are replaced first, then old
                                            // selections are reapplied and availability
                                            // recomputed. Only then are the refreshed shops
                                            // published and the saved shop filter written back
                                            // from the updated table.
                                            ShopDbHelper.replaceShops(activity, afterList)
                                            ShopDbHelper.updateSelectedShops(activity, beforeList)
                                            ShopDbHelper.updateShopAvailability(activity)
                                            CommonDataManager.getInstance().setSearchShops(ShopDbHelper.getAllShops(activity))
                                            FilterUtils.saveShopFilter(activity, FilterUtils.getSavedShopIds(activity))
                                        }
                                        11 -> {
                                            val shopGroups = filterList.filter_list!!
                                            // Shop groups are stored as received, with no merging
                                            // of duplicate names.
                                            ShopGroupDbHelper.replaceShopGroups(activity!!, shopGroups)
                                        }
                                        4 -> {
                                            // The third argument to saveFilters differs per group:
                                            // 1 here, 0 for fid 5 and 2 for fid 10. Each call's
                                            // returned list is what gets published to
                                            // CommonDataManager.
                                            CommonDataManager.getInstance().setMiddleCategories(SortDbHelper.saveFilters(activity!!, filterList.filter_list!!, 1))
                                        }
                                        5 -> {
                                            CommonDataManager.getInstance().setTopCategories(SortDbHelper.saveFilters(activity!!, filterList.filter_list!!, 0))
                                        }
                                        6 -> {
                                            // Order numbers come from list position, so three
                                            // entries are stored with orders 0, 1 and 2 in the
                                            // order the server sent them.
                                            var index = 0
                                            val babyAges = java.util.ArrayList<BabyAge>()
                                            val list = filterList.filter_list!!
                                            for (filter in list) {
                                                val fdCode = filter.fd_code!!
                                                val fdName = filter.fd_name!!
                                                val orderNoBaby = index
                                                index++
                                                babyAges.add(BabyAge(fdCode, fdName, orderNoBaby))
                                            }
                                            BabyAgeDatabaseHelper.saveBabyAges(activity!!, babyAges)
                                        }
                                        8 -> {
                                            // Distance radii are numbered by position in the same
                                            // way as baby ages.
                                            var index = 0
                                            val distanceRadius = java.util.ArrayList<DistanceRadius>()
                                            val list = filterList.filter_list!!
                                            for (filter in list) {
                                                val fdCode = filter.fd_code!!
                                                val fdName = filter.fd_name!!
                                                val orderNo = index
                                                index++
                                                distanceRadius.add(DistanceRadius(fdCode, fdName, orderNo))
                                            }
                                            DistanceHelper.saveDistanceRadii(activity!!, distanceRadius)
                                        }
                                        7 -> {
                                            val list = filterList.filter_list!!
                                            // Only the first entry's departure start and end dates
                                            // are used. An empty list leaves the stored dates
                                            // unchanged.
                                            if (list.size >= 1) {
                                                GlobalSettings.setDepartureStartDate(filterList.filter_list!![0].departure_start_date)
                                                GlobalSettings.setDepartureEndDate(filterList.filter_list!![0].departure_end_date)
                                            }
                                        }
                                        9 -> {
                                            var index = 0
                                            val priceList = java.util.ArrayList<Price>()
                                            for (filter in filterList.filter_list!!) {
                                                // The first price code is overwritten on every
                                                // refresh, while the last one is written only when
                                                // none is stored yet. With three entries, index 0
                                                // sets the first code, index 2 sets the last code if
                                                // it is empty, and the rows get orders 0, 1 and 2.
                                                if (index == 0) {
                                                    GlobalSettings.setFirstPriceCode(filter.fd_code)
                                                }
                                                if (index == filterList.filter_list!!.size - 1 && TextUtils.isEmpty(GlobalSettings.getLastPriceCode())) {
                                                    GlobalSettings.setLastPriceCode(filter.fd_code)
                                                }
                                                priceList.add(Price(filter.fd_code, filter.fd_name!!, index))
                                                index++
                                            }
                                            PriceDatabaseHelper.replaceAll(activity!!, priceList)
                                        }
                                        10 -> {
                                            val bottomCategories = SortDbHelper.saveFilters(activity!!, filterList.filter_list!!, 2)
                                            CommonDataManager.getInstance().setBottomCategories(bottomCategories)
                                        }
                                        13 -> {
                                            val list = filterList.filter_list!!
                                            // An empty delivery list leaves the stored delivery
                                            // types untouched instead of saving an empty set.
                                            if (list.size > 0) {
                                                val deliveryVoList = java.util.ArrayList<DeliveryVo>()
                                                for (filter in filterList.filter_list!!) {
                                                    deliveryVoList.add(DeliveryVo(filter.delivery_type_code!!, filter.delivery_type_name!!))
                                                }
                                                DeliveryHelper.saveDeliveryTypes(activity!!, deliveryVoList)
                                            }
                                        }
                                    }
                                }
                                // The mdate is kept only when the reply carries one, so an empty
                                // value never overwrites the earlier mdate.
                                if (!TextUtils.isEmpty(filterListVo.mdate_hhmiss)) {
                                    GlobalSettings.setFilterListMdate(filterListVo.mdate_hhmiss)
                                }
                                GlobalSettings.setFilterListSaved(true)
                                filterLoaded = true
                            }.start()
                        } else if ("210" == code || GlobalSettings.isFilterListSaved()) {
                            Logger.trace("filter_list : DB")
                            GlobalSettings.setFilterListSaved(true)
                            filterLoaded = true
                        } else {
                            showDialogSafely(mdialog)
                        }
                    }
                    popularCategoryCode -> {
                        val s = response.toString()
                        val popVo = GsonUtil.fromJson(s, PopularCategoryVo::class.java)!!
                        // The popular list is saved and published directly from the reply, and the
                        // saved marker lets later non-"200" replies fall back to stored data.
                        if ("200" == popVo.code) {
                            Logger.trace("popular_category : Server")
                            PopularCategoryHelper.savePopularCategories(activity!!, popVo.popular_cate_list!!)
                            CommonDataManager.getInstance().setPopularCategories(popVo.popular_cate_list as ArrayList<Any>?)
                            GlobalSettings.setPopularCategorySaved(true)
                            popularCategoryLoaded = true
                        } else if ("210" == popVo.code || GlobalSettings.isPopularCategorySaved()) {
                            Logger.trace("popular_category : DB")
                            val popularCategoryList = PopularCategoryHelper.getPopularCategories(activity!!)
                            CommonDataManager.getInstance().setPopularCategories(popularCategoryList as ArrayList<Any>)
                            GlobalSettings.setPopularCategorySaved(true)
                            popularCategoryLoaded = true
                        } else {
                            showDialogSafely(mdialog)
                        }
                    }
                    otherFilterCode -> {
                        val s = response.toString()
                        val otherFilterVo = GsonUtil.fromJson(s, CategoryVo::class.java)!!
                        if ("200" == otherFilterVo.code) {
                            Logger.trace("other_filter : Server : $response")
                            Thread {
                                // For each of the three lists only the first element's filter_list
                                // is serialized to JSON. An empty list keeps the JSON stored
                                // earlier.
                                if (otherFilterVo.mytown_list!!.isNotEmpty()) {
                                    GlobalSettings.setMytownFilterJson(GsonUtil.toJson2(otherFilterVo.mytown_list!![0].filter_list))
                                }
                                if (otherFilterVo.search_list!!.isNotEmpty()) {
                                    GlobalSettings.setSearchFilterJson(GsonUtil.toJson2(otherFilterVo.search_list!![0].filter_list))
                                }
                                if (otherFilterVo.mytown_map_list!!.isNotEmpty()) {
                                    GlobalSettings.setMytownMapFilterJson(GsonUtil.toJson2(otherFilterVo.mytown_map_list!![0].filter_list))
                                }
                                GlobalSettings.setOtherFilterSaved(true)
                                otherFilterLoaded = true
                            }.start()
                        } else if (GlobalSettings.isOtherFilterSaved()) {
                            otherFilterLoaded = true
                        } else {
                            showDialogSafely(mdialog)
                        }
                    }
                    styleShopCode -> {
                        val s = response.toString()
                        val styleShopVo = GsonUtil.fromJson(s, StyleShopCateVo::class.java)!!
                        if ("200" == styleShopVo.code) {
                            // Each style list is published only when it is non-empty, yet the
                            // database is replaced with the whole reply in either case.
                            if (styleShopVo.main_cate_list != null && styleShopVo.main_cate_list!!.size > 0) {
                                CommonDataManager.getInstance().setStyleMainCategories(styleShopVo.main_cate_list as ArrayList<Any>?)
                            }
                            if (styleShopVo.shop_cate_list != null && styleShopVo.shop_cate_list!!.size > 0) {
                                CommonDataManager.getInstance().setStyleShopCategories(styleShopVo.shop_cate_list as ArrayList<Any>?)
                            }
                            StyleShopCateDbHelper.replaceStyleShopCategories(activity!!, styleShopVo)
                            styleShopLoaded = true
                        } else if ("210" == styleShopVo.code) {
                            // The stored style categories are read twice, with true for the main
                            // categories and false for the shop categories.
                            CommonDataManager.getInstance().setStyleMainCategories(
                                StyleShopCateDbHelper.getStyleShopCategories(activity!!, true) as ArrayList<Any>)
                            CommonDataManager.getInstance().setStyleShopCategories(
                                StyleShopCateDbHelper.getStyleShopCategories(activity, false) as ArrayList<Any>)
                            styleShopLoaded = true
                        } else {
                            showDialogSafely(mdialog)
                        }
                    }
                    mainListCode -> {
                        // Unlike the other branches, mainLoaded is set for every reply code,
                        // errors included. A non-"200" reply is only passed to saveMainList.
                        val mainListVo = GsonUtil.fromJson(response, MainListVo::class.java)
                        if ("200" == mainListVo.code) {
                            Logger.trace("main list : Server")
                            mainListVo.sortMainList()
                            saveMainList(mainListVo)
                            // This variable and mainListVo.menu_list refer to the same list, so
                            // the removal below also changes the list given to getMenusByMids.
                            var mainListVoMenuList: ArrayList<MainListVo.Menu>? = mainListVo.menu_list
                            val hiddenMenu = MainListVo.Menu().apply { mid = "S_53" }
                            // remove matches by Menu equality, so an entry is dropped only if
                            // Menu's equals treats it as equal to this Menu that has only a mid
                            // set.
                            mainListVoMenuList!!.remove(hiddenMenu)
                            LineMapDbHelper.saveLineMaps(activity!!, mainListVo.linemap_list)
                            val menusInDB = MenuDbHelper.instance.getMenusByMids(activity, mainListVo.menu_list)
                            val result = java.util.ArrayList<MainListVo.Menu>()
                            // Keep the stored enable state of known menus and mark new ones
                            if (menusInDB.size > 0) {
                                for (m in mainListVoMenuList) {
                                    if (!menusInDB.contains(m)) {
                                        // A menu not yet in the database gets new_count 3. A known
                                        // one keeps its stored enable_yn, located through equality
                                        // with indexOf. When the database holds none of these
                                        // menus, the list is stored as received.
                                        m.new_count = 3
                                    } else {
                                        m.enable_yn = menusInDB[menusInDB.indexOf(m)].enable_yn
                                    }
                                    result.add(m)
                                }
                                mainListVoMenuList = result
                            }
                            MenuDbHelper.instance.replaceMenus(activity, mainListVoMenuList)
                        } else {
                            saveMainList(mainListVo)
                        }
                        mainLoaded = true
                    }
                    brandListCode -> {
                        val s = response.toString()
                        val popularBrandVo = GsonUtil.fromJson(s, BrandVo::class.java)!!
                        // Brands are handled only on "200" with a non-null, non-empty list. Every
                        // other reply sets no flag and shows no dialog.
                        if ("200" == popularBrandVo.code && popularBrandVo.brand_filter_list != null) {
                            val brandList = popularBrandVo.brand_filter_list!!
                            if (brandList.size > 0) {
                                Logger.trace("popularBrandVo : Server")
                                // The mdate is stored before the insert thread starts, so a
                                // following request may already send the new mdate while the
                                // insert is still running.
                                GlobalSettings.setBrandListMdate(popularBrandVo.mdate_hhmiss)
                                Thread {
                                    val brandItems = java.util.ArrayList<BrandItem>()
                                    for (b in popularBrandVo.brand_filter_list!!) {
                                        brandItems.add(BrandItem(b.brand_key, b.brand_name, b.img_url))
                                    }
                                    BrandDbHelper.insertBrands(activity!!, brandItems)
                                }.start()
                            }
                        }
                    }
                }
            }
        }
    }

    // Builds the parameters for the given result code and sends the request
    private fun requestData(resultCode: Int) {
        val url: String
        val mdate: String?
        val pmid: String
        // Each handled code supplies a URL, an mdate and a pmid. Codes whose mdate is "" never
        // send mdate_hhmiss, and an unknown code returns before a listener is created or a request
        // sent.
        when (resultCode) {
            slidingCode -> {
                url = ApiUrls.getSlidingMenuUrl()
                mdate = ""
                pmid = ""
            }
            mainListCode -> {
                url = ApiUrls.getMainListUrl()
                mdate = ""
                // The main list is the only request that sends a pmid.
                pmid = "S"
            }
            localCode -> {
                url = ApiUrls.getLocalUrl()
                // mdate comes from GlobalSettings, so it is whatever the last successful or reset
                // handler stored for this code.
                mdate = GlobalSettings.getLocalMdate()
                pmid = ""
            }
            categoryListCode -> {
                url = ApiUrls.getCategoryUrl()
                mdate = GlobalSettings.getCategoryMdate()
                pmid = ""
            }
            storeListCode -> {
                url = ApiUrls.getStoreListUrl()
                mdate = GlobalSettings.getStoreListMdate()
                pmid = ""
            }
            mallCode -> {
                url = ApiUrls.getMallUrl()
                mdate = GlobalSettings.getMallMdate()
                pmid = ""
            }
            couponListCode -> {
                url = ApiUrls.getCouponListUrl()
                mdate = GlobalSettings.getCouponListMdate()
                pmid = ""
            }
            personalRecommendCode -> {
                url = ApiUrls.getPersonalRecommendUrl()
                mdate = GlobalSettings.getPersonalRecommendMdate()
                pmid = ""
            }
            filterListCode -> {
                url = ApiUrls.getFilterListUrl()
                mdate = GlobalSettings.getFilterListMdate()
                pmid = ""
            }
            popularCategoryCode -> {
                url = ApiUrls.getPopularCategoryUrl()
                mdate = ""
                pmid = ""
            }
            otherFilterCode -> {
                url = ApiUrls.getOtherFilterUrl()
                mdate = ""
                pmid = ""
            }
            styleShopCode -> {
                url = ApiUrls.getStyleShopUrl()
                mdate = ""
                pmid = ""
            }
            brandListCode -> {
                url = ApiUrls.getBrandListUrl()
                mdate = GlobalSettings.getBrandListMdate()
                pmid = ""
            }
            else -> return
        }

        val response = createResponseListener()
        response.setResultCode(resultCode)
        // A dialog is attached only after setDialog was called with a non-null dialog.
        if (isDialog) {
            val dialog = mdialog
            if (dialog != null) {
                response.setDialog(dialog)
            }
        }
        val jObj = HashMap<String, String>()
        // A null or empty mdate and an empty pmid are left out, so a request whose mdate and pmid
        // are both "" sends only its personal parameters, or nothing.
        if (mdate != null && mdate != "") {
            jObj["mdate_hhmiss"] = mdate
        }
        if (pmid != "") {
            jObj["pmid"] = pmid
        }
        // Personal recommend parameters are added only to sliding and style shop requests, and
        // only for keys whose stored value is non-empty.
        if ((resultCode == slidingCode || resultCode == styleShopCode) && activity != null) {
            val prList = PersonalRecommendDatabaseHelper.getAllData(activity)
            for (prVo in prList) {
                var value = GlobalSettings.getPersonalRecommendParam(prVo.param_key)
                if (!TextUtils.isEmpty(value)) {
                    if (value == null) value = ""
                    jObj[prVo.param_key] = value
                }
            }
        }
        if (resultCode == otherFilterCode) {
            // The other-filter request is the only one sent through sendFilterRequest; every other
            // code uses sendRequest.
            com.calsaren.network.RequestManager2.sendFilterRequest(url, jObj, response, activity)
        } else {
            com.calsaren.network.RequestManager2.sendRequest(url, jObj, response, activity)
        }
    }

    /**
     * isDialog becomes true even for null, yet requestData attaches only a non-null dialog. It
     * must run before requestAll to reach those requests, while showDialogSafely reads mdialog
     * when each reply arrives.
     */
    fun setDialog(dialog: Dialog?) {
        isDialog = true
        this.mdialog = dialog
    }

    /**
     * Sends eight requests back to back without waiting. Replies can arrive in any order, and each
     * handler updates only its own flags, apart from the re-requests after an empty store.
     */
    fun requestAll() {
        requestData(slidingCode)
        requestData(mainListCode)
        requestData(categoryListCode)
        requestData(localCode)
        requestData(filterListCode)
        requestData(popularCategoryCode)
        requestData(otherFilterCode)
        requestData(brandListCode)
    }

    /**
     * Shows the dialog only when it is not already showing and its host Activity is not finishing.
     * The dialog's context must be a ContextWrapper, or the cast throws.
     */
    private fun showDialogSafely(dialog: Dialog?) {
        if (dialog == null) return
        if (dialog.isShowing) return
        val ctx = (dialog.context as ContextWrapper).baseContext as? Activity
        if (ctx == null || ctx.isFinishing) return
        dialog.show()
    }

    /**
     * These helpers publish loaded lists into the CommonDataManager singleton, where the rest of
     * the app reads them.
     */
    companion object {
        fun saveCategoryList(categoryList: ArrayList<CategoryDB>?) {
            CommonDataManager.getInstance().setCategoryDbList(categoryList)
        }

        fun saveLocalList(localList: ArrayList<AreaDB>?) {
            // Areas are passed on as an untyped list, so readers must cast the elements back
            // themselves.
            CommonDataManager.getInstance().setAreaList(localList as ArrayList<Any>?)
        }

        fun saveSlidingList(slidingList: ArrayList<MainCategoryDB>?) {
            CommonDataManager.getInstance().setBannerList(slidingList)
        }

        /**
         * For a null argument a MainListVo is built with one menu per name. Index 0 gives mid
         * "S_01" and sort 1; index 13 gives "S_014" and sort 14, because the number is appended to
         * "S_0" without padding.
         */
        fun saveMainList(orgMainList: MainListVo?) {
            var mainListVo = orgMainList
            if (mainListVo == null) {
                mainListVo = MainListVo()
                val menus = arrayOf(
                    "베스트",
                    "소셜TOP50",
                    "홈쇼핑 핫딜",
                    "오픈마켓 핫딜",
                    "백화점/종합몰 핫딜",
                    "여행 긴급모객",
                    "실시간 급상승",
                    "브랜드TOP100",
                    "소셜기획전",
                    "유아동 핫딜",
                    "생필품 핫딜",
                    "오늘오픈",
                    "오늘마감",
                    "매진임박"
                )
                for (i in menus.indices) {
                    val menu = MainListVo.Menu().apply {
                        mid = "S_0" + (i + 1)
                        mname = menus[i]
                        sort = i + 1
                    }
                    mainListVo.menu_list!!.add(menu)
                }
            }
        }
    }
}
