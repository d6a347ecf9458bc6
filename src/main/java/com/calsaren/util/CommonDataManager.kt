/*
 * Keeps one process-wide cache of lists for shops, categories, menus, banners, prices, distances
 * and delivery types. Most getters reload a list from a database helper or from GlobalSettings
 * when the cached copy is null or empty, and the setters replace the cached copy. The category
 * lookups all scan one shared categoryDbList, while countCategories works on the cid-keyed
 * categoryCountMap and changes its entries in place. requestEncodeKey gets the encode key from the
 * server if needed, runs the one-time legacy account migration, and passes the key to a listener.
 * The paging values and the two parameter maps hold search state between screens.
 */
package com.calsaren.util

import android.content.Context
import android.text.TextUtils
import androidx.collection.ArrayMap
import com.android.volley.VolleyError
import com.calsaren.bean.CategoryCountVo
import com.calsaren.bean.CategoryDB
import com.calsaren.bean.EncodeKeyVo
import com.calsaren.bean.MainListVo
import com.calsaren.bean.ShopFilterData
import com.calsaren.bean.SortVo
import com.calsaren.bean.Top100SubMenuData
import com.calsaren.bean.PurchaseShopBannerListVo
import com.calsaren.bean.SearchTabShopVo
import com.calsaren.bean.ShopVo
import com.calsaren.bean.MainCategoryDB
import com.calsaren.bean.DeliveryVo
import com.calsaren.bean.Price
import com.calsaren.bean.DistanceRadius
import com.calsaren.database.helper.CategoryHelper
import com.calsaren.database.helper.DeliveryHelper
import com.calsaren.database.helper.DistanceHelper
import com.calsaren.database.helper.MenuDbHelper
import com.calsaren.database.helper.PriceDatabaseHelper
import com.calsaren.database.helper.PurchaseShopHelper
import com.calsaren.database.helper.ShopDbHelper
import com.calsaren.database.helper.SlidingMenuHelper
import com.calsaren.database.helper.SortDbHelper
import com.calsaren.listener.SingleTextListener
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.BaseModel
import com.calsaren.network.RequestManager2
import com.calsaren.global.GlobalSettings
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import java.lang.reflect.Type
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.WeakHashMap

/**
 * 애플리케이션 전반에서 공통으로 사용되는 데이터를 관리하기 위한 싱글턴 매니저입니다.
 * 대부분의 목록은 처음 요청될 때 DB에서 불러옵니다.
 */
class CommonDataManager {
    companion object {
        /** 현재 관리 중인 싱글턴 인스턴스 */
        @Volatile
        private var sInstance: CommonDataManager? = null

        /**
         * 싱글턴 인스턴스를 반환합니다. 아직 없으면 새로 만듭니다.
         */
        fun obtain(): CommonDataManager {
            // The outer check means that, once the instance exists, callers skip the lock
            // entirely.
            if (sInstance == null) {
                synchronized(CommonDataManager::class.java) {
                    // The check is repeated inside the lock so that two threads that both saw null
                    // before locking still create only one instance.
                    if (sInstance == null) {
                        sInstance = CommonDataManager()
                    }
                }
            }
            // Every path above assigns sInstance, and nothing shown resets it, so the non-null
            // assertion holds.
            return sInstance!!
        }

        @JvmStatic
        fun getInstance(): CommonDataManager = obtain()
    }

    // --- 업체 카테고리 / 업체 목록 ---
    private var searchShopCates: ArrayList<ShopFilterData>? = null
    /**
     * Input to getShuffledShops; it must be set before the first shuffle, or no shop list is
     * built.
     */
    private var shopNames: ArrayList<SearchTabShopVo>? = null
    var shopCateList: ArrayList<String>? = null
    /**
     * Built once from shopNames and then kept; the shuffled flag guards it.
     */
    private var shuffledShops: ArrayList<ShopFilterData>? = null
    /**
     * The three sort lists are loaded with SortDbHelper codes 0 (top), 1 (middle) and 2 (bottom).
     */
    private var topCategories: ArrayList<SortVo.SortDataDB>? = null
    private var middleCategories: ArrayList<SortVo.SortDataDB>? = null
    private var bottomCategories: ArrayList<SortVo.SortDataDB>? = null

    // --- 카테고리 ---
    private var categoryDbList: ArrayList<CategoryDB>? = null
    /**
     * Keyed by cid; countCategories changes the CategoryDB values held here, so counts and flags
     * stay on these objects between calls.
     */
    private var categoryCountMap: ArrayMap<String, CategoryDB>? = null
    var categoryDetails: ArrayList<Top100SubMenuData>? = null
    private var categoryCodes: ArrayList<String>? = null
    private var selectedCategoryList: ArrayList<Any>? = null

    // --- 사용자 / 계정 ---
    private var encodeKey: String? = null
    private var areaList: ArrayList<Any>? = null
    private var coupons: ArrayList<String>? = null
    private var mallList: ArrayList<Any>? = null
    private var popularCategories: ArrayList<Any>? = null
    private var searchShops: ArrayList<ShopVo.ShopDataDB>? = null

    // --- 메뉴 / 배너 ---
    @Suppress("UNCHECKED_CAST")
    private var menuList: ArrayList<MainListVo.MenuDB>? = null
    private var bannerList: ArrayList<MainCategoryDB>? = null
    private var styleShopCategories: ArrayList<Any>? = null
    private var styleMainCategories: ArrayList<Any>? = null
    private var deliveryTypes: ArrayList<DeliveryVo>? = null

    // --- 검색 ---
    private var distanceRadii: ArrayList<DistanceRadius>? = null
    private var prices: ArrayList<Price>? = null
    private var shopBannerList: ArrayList<PurchaseShopBannerListVo.PurchaseShopBannerList>? = null
    /**
     * A null code is stored and looked up under the key "", so null and "" share one entry.
     */
    private var categoryParams: ArrayMap<String, Int>? = null
    private var searchParams: ArrayMap<String, Int>? = null

    // --- 기타 내부 상태 ---
    private var shuffled: Boolean = false
    private val observers = WeakHashMap<Any, Any>()
    /**
     * Starts at 100 until setPageSize replaces it.
     */
    private var pageSize = 100
    private var listOffset = 0
    private var pageIndex = 0
    private var lastQuery: String? = null

    private val optionLabels = arrayOf("리스트 정렬", "쇼핑옵션")
    private val categoryLabels = arrayOf("업체 리스트")

    /**
     * 계정 이전 버전이 1 미만이면 실행됩니다.
     * 버전이 0이면 백업된 계정의 비밀번호를 레거시 방식으로 읽어 다시 저장하고,
     * 업체별 상태를 -1로 설정합니다. 그 뒤 이전 버전을 갱신합니다.
     *
     * 실행했으면 true, 이미 이전이 끝난 상태면 false를 반환합니다.
     */
    private fun migrateLegacyAccounts(context: Context): Boolean {
        // Any version below 1 enters this branch, but only version 0 rewrites accounts; a negative
        // version just has its version updated.
        if (GlobalSettings.getAccountMigrationVersion() < 1) {
            if (GlobalSettings.getAccountMigrationVersion() == 0) {
                val accountList = PurchaseShopHelper.getBackupAccounts(context)
                if (accountList != null && accountList.isNotEmpty()) {
                    for (waccount in accountList) {
                        // Each backup account's password is read the legacy way and stored through
                        // setUserPwd; restoreUserInfo then writes the whole list back in one call.
                        waccount.setUserPwd(waccount.getUserPwdLegacy(context))
                        // An account with a null shop_id sets the state for the key "".
                        GlobalSettings.setShopAccountState(waccount.shop_id ?: "", -1)
                    }
                    PurchaseShopHelper.restoreUserInfo(context, accountList)
                }
            }
            // This runs whether or not any backup accounts were found, and the method then reports
            // true.
            GlobalSettings.updateAccountMigrationVersion()
            return true
        }
        return false
    }

    /**
     * 업체 카테고리 목록을 설정합니다. 목록이 비어 있으면 저장된 목록을 지웁니다.
     * isAll이 true이면 설정에 저장하고, isSearch가 true이면 설정 후 다시 지웁니다.
     */
    fun saveSearchShopCates(arr: ArrayList<ShopFilterData>, isAll: Boolean = true, isSearch: Boolean = false) {
        // An empty list clears both the memory copy and the stored JSON, so nothing empty is ever
        // stored.
        if (arr.isEmpty()) {
            clearSearchShopCates()
            return
        }

        // The memory copy is set first, so callers see the new list even when isAll is false and
        // nothing is stored.
        searchShopCates = arr
        if (isAll) {
            GlobalSettings.setSearchShopCateJson(GsonUtil.toJson2(arr))
        }
        // With isSearch true, everything is wiped straight after saving: for isAll=true,
        // isSearch=true, the JSON is written and then reset to "[]", and the field ends as null.
        if (isSearch) {
            clearSearchShopCates()
        }
    }

    /** 이전 카테고리 및 검색 파라미터를 초기화합니다. */
    fun clearSearchParams() {
        // With both maps null, getCategoryParam and getSearchParam return 0 for every code.
        categoryParams = null
        searchParams = null
    }

    /** 오프셋 및 페이지 번호를 첫 페이지로 재설정합니다. */
    fun resetPaging() {
        listOffset = 0
        pageIndex = 0
    }

    fun setShopNames(shopNames: ArrayList<SearchTabShopVo>?) {
        this.shopNames = shopNames
    }

    /** 목록이 비어 있으면 설정에 저장된 JSON에서 다시 읽어 옵니다. */
    fun getSearchShopCate(): ArrayList<ShopFilterData>? {
        // Also reloads when the list is empty, so with stored "[]" each call parses the JSON
        // again.
        if (searchShopCates.isNullOrEmpty()) {
            val json = GlobalSettings.getSearchShopCateJson() ?: "[]"
            // The anonymous TypeToken subclass keeps the generic ArrayList<ShopFilterData> type at
            // runtime so Gson can build the right element type.
            val type: Type = object : TypeToken<ArrayList<ShopFilterData>?>() {}.type
            searchShopCates = GsonUtil.fromJson(json, type)
        }
        return searchShopCates
    }

    fun getSearchShopCates(): ArrayList<ShopFilterData>? = getSearchShopCate()

    /**
     * Uses the defaults isAll=true and isSearch=false, so the list is also stored in settings.
     */
    fun setSearchShopCates(arr: ArrayList<ShopFilterData>) = saveSearchShopCates(arr)


    fun setTopCategories(topCategories: ArrayList<SortVo.SortDataDB>?) { this.topCategories = topCategories }
    fun getTopCategories(context: Context): ArrayList<SortVo.SortDataDB>? {
        // An empty cached list counts as missing and is read from the database again.
        if (topCategories.isNullOrEmpty()) {
            topCategories = SortDbHelper.getSortList(context, 0)
        }
        return topCategories
    }

    fun setBottomCategories(bottomCategories: ArrayList<SortVo.SortDataDB>?) { this.bottomCategories = bottomCategories }
    fun getBottomCategories(context: Context): ArrayList<SortVo.SortDataDB>? {
        if (bottomCategories.isNullOrEmpty()) {
            bottomCategories = SortDbHelper.getSortList(context, 2)
        }
        return bottomCategories
    }

    fun setMiddleCategories(middleCategories: ArrayList<SortVo.SortDataDB>?) { this.middleCategories = middleCategories }
    fun getMiddleCategories(context: Context): ArrayList<SortVo.SortDataDB>? {
        if (middleCategories.isNullOrEmpty()) {
            middleCategories = SortDbHelper.getSortList(context, 1)
        }
        return middleCategories
    }

    /** 처음 한 번만 업체 목록을 불러와 섞어 둡니다. */
    fun getShuffledShops(context: Context): ArrayList<ShopFilterData>? {
        // If shopNames is still null, the flag stays false, so a later call after setShopNames can
        // still build the list.
        if (!shuffled && shopNames != null) {
            // The flag is set before loading, so a null or empty result from the helper is not
            // retried.
            shuffled = true
            shuffledShops = ShopDbHelper.getShopsByName(context, shopNames!!)
            if (shuffledShops != null && shuffledShops!!.isNotEmpty()) {
                // Shuffles in place, so every caller sees the same random order until the list is
                // rebuilt.
                shuffledShops!!.shuffle()
            }
        }
        return shuffledShops
    }

    fun setShuffled(shuffled: Boolean) { this.shuffled = shuffled }

    fun clearSearchShopCates() {
        // clear() empties the list object itself, which also empties any reference a caller got
        // earlier from getSearchShopCate, before the field is set to null.
        searchShopCates?.apply {
            clear()
            searchShopCates = null
        }
        // The stored JSON is reset even when the memory copy was already null.
        GlobalSettings.setSearchShopCateJson("[]")
    }


    // --- 카테고리 ---

    fun setCategoryDbList(categoryDbList: ArrayList<CategoryDB>?) { this.categoryDbList = categoryDbList }

    /**
     * Shared by every category lookup below, each of which loads it the same way when it is null
     * or empty.
     */
    fun getCategoryDbList(context: Context): ArrayList<CategoryDB>? {
        if (categoryDbList.isNullOrEmpty()) {
            categoryDbList = CategoryHelper.getCategories(context)
        }
        return categoryDbList
    }

    fun setCategoryParam(code: String?, param: Int) {
        // The map is created on the first call and lives until clearSearchParams.
        categoryParams = categoryParams ?: ArrayMap()
        categoryParams!![code ?: ""] = param
    }

    fun getCategoryParam(code: String?): Int {
        var cate = 0
        // The trimmed literal is never empty, so the result depends only on the map and key
        // checks; a missing code gives 0.
        if ("category".trim { it <= ' ' }.isNotEmpty() && categoryParams != null) {
            if (categoryParams!!.size > 0 && categoryParams!!.containsKey(code ?: "")) {
                // The non-null assertion holds because containsKey passed and the stored values
                // are non-null Ints.
                cate = categoryParams!![code ?: ""]!!
            }
        }
        return cate
    }

    /**
     * Prefix match: the first null level accepts every row deeper down. For example, cate1="1" and
     * cate2=null returns every row with one_depth "1" at any depth. A null cate1 returns an empty
     * list.
     */
    fun findCategories(context: Context, cate1: String?, cate2: String?, cate3: String?, cate4: String?): ArrayList<CategoryDB> {
        val results = ArrayList<CategoryDB>()
        if (categoryDbList.isNullOrEmpty()) {
            categoryDbList = CategoryHelper.getCategories(context)
        }
        for (db in categoryDbList!!) {
            if (cate1 != null && cate1 == db.one_depth) {
                if (cate2 == null) { results.add(db); continue }
                if (cate2 == db.two_depth) {
                    if (cate3 == null) { results.add(db); continue }
                    if (cate3 == db.three_depth) {
                        if (cate4 == null) { results.add(db); continue }
                        if (cate4 == db.four_depth) results.add(db)
                    }
                }
            }
        }
        return results
    }

    /** findCategories()와 달리 하위 항목들(예: 상위 3에 대한 4)을 결과에 포함하지 않습니다. */
    fun findExactCategories(context: Context, cate1: String?, cate2: String?, cate3: String?, cate4: String?): ArrayList<CategoryDB> {
        val results = ArrayList<CategoryDB>()
        if (categoryDbList.isNullOrEmpty()) {
            categoryDbList = CategoryHelper.getCategories(context)
        }
        for (db in categoryDbList!!) {
            if (cate1 != null && cate1 == db.one_depth) {
                // With only cate1 given, rows need three_depth null, so one-depth and two-depth
                // rows under cate1 match, but three-depth rows do not.
                if (cate2 == null && db.three_depth == null) { results.add(db); continue }
                if (cate2 != null && cate2 == db.two_depth) {
                    // Likewise, with cate3 null, only rows without four_depth match: the two-depth
                    // row itself and its three-depth children.
                    if (cate3 == null && db.four_depth == null) { results.add(db); continue }
                    if (cate3 != null && cate3 == db.three_depth) {
                        // Once cate3 matches, a null cate4 keeps every row under that three-depth
                        // node, including four-depth ones.
                        if (cate4 == null) { results.add(db); continue }
                        if (cate4 == db.four_depth) results.add(db)
                    }
                }
            }
        }
        return results
    }

    /** 카테고리 경로의 앞 1, 4, 7, 10자리를 각 단계의 값으로 사용합니다. */
    fun findCategoryByPath(context: Context, path: String?): CategoryDB? {
        // Each level is a prefix that includes the levels above it. For example, "1002003004"
        // gives "1", "1002", "1002003" and "1002003004". A 5-character path yields only
        // oneDepth and twoDepth. A null path leaves oneDepth null, so nothing matches.
        val oneDepth = if (path != null && path.length >= 1) path.substring(0, 1) else null
        val twoDepth = if (path != null && path.length >= 4) path.substring(0, 4) else null
        val threeDepth = if (path != null && path.length >= 7) path.substring(0, 7) else null
        val fourDepth = if (path != null && path.length >= 10) path.substring(0, 10) else null
        // Returns the single row found at the deepest level the path provides.
        return matchCategory(context, oneDepth, twoDepth, threeDepth, fourDepth)
    }

    /**
     * Returns the first row whose given levels are equal and whose next level is null. For
     * oneDepth="1", twoDepth="1002" and threeDepth=null, it returns the row with two_depth "1002"
     * and no three_depth, not one of its children.
     */
    fun matchCategory(context: Context, oneDepth: String?, twoDepth: String?, threeDepth: String?, fourDepth: String?): CategoryDB? {
        if (categoryDbList.isNullOrEmpty()) {
            categoryDbList = CategoryHelper.getCategories(context)
        }
        for (db in categoryDbList!!) {
            if (oneDepth != null && oneDepth == db.one_depth) {
                if (twoDepth == null) {
                    // A row that goes deeper than the request is skipped so that the scan can
                    // reach the node row itself.
                    if (db.two_depth == null) return db
                    continue
                }
                if (twoDepth == db.two_depth) {
                    if (threeDepth == null) {
                        if (db.three_depth == null) return db
                        continue
                    }
                    if (threeDepth == db.three_depth) {
                        if (fourDepth == null) {
                            if (db.four_depth == null) return db
                            continue
                        }
                        // All four levels are given, so only an exact four-depth row matches.
                        if (fourDepth == db.four_depth) return db
                    }
                }
            }
        }
        return null
    }

    fun setSelectedCategories(selectedCategories: ArrayList<Any>?) { this.selectedCategoryList = selectedCategories }
    /**
     * The getter creates an empty list on first read, so it returns a non-null list unless
     * something reads the field directly; setSelectedCategories(null) just makes it start fresh
     * again.
     */
    val selectedCategories: ArrayList<Any>?
        get() {
            if (selectedCategoryList == null) selectedCategoryList = ArrayList()
            return selectedCategoryList
        }

    fun setLastQuery(lastQuery: String?) { this.lastQuery = lastQuery }
    fun getLastQuery(): String? = lastQuery

    fun setCategoryCodes(categoryCodes: ArrayList<String>?) { this.categoryCodes = categoryCodes }



    fun getCategoryCountMap(context: Context): ArrayMap<String, CategoryDB>? {
        // Loaded with the flag false from CategoryHelper; it is reloaded only while it is null or
        // empty.
        if (categoryCountMap == null || categoryCountMap!!.isEmpty()) {
            categoryCountMap = CategoryHelper.getCategoryMap(context, false)
        }
        return categoryCountMap
    }

    fun findCategoryByCid(context: Context, cid: String): CategoryDB? {
        // An empty cid returns null before the category list is loaded.
        if (TextUtils.isEmpty(cid)) return null
        if (categoryDbList.isNullOrEmpty()) {
            categoryDbList = CategoryHelper.getCategories(context)
        }
        for (db in categoryDbList!!) {
            // Linear scan that returns the first row with an equal cid.
            if (db.cid == cid) return db
        }
        return null
    }

    fun getThreeDepthCategories(context: Context, twoDepth: String): ArrayList<CategoryDB> {
        if (categoryDbList.isNullOrEmpty()) {
            categoryDbList = CategoryHelper.getCategories(context)
        }
        val results = ArrayList<CategoryDB>()
        for (db in categoryDbList!!) {
            // Keeps direct three-depth children of twoDepth: three_depth is set, four_depth is
            // empty, and two_depth equals the argument.
            if (!TextUtils.isEmpty(db.three_depth) && TextUtils.isEmpty(db.four_depth) && db.two_depth != null && db.two_depth == twoDepth) {
                results.add(db)
            }
        }
        return results
    }

    fun getTwoDepthCategories(context: Context, oneDepth: String): ArrayList<CategoryDB> {
        if (categoryDbList.isNullOrEmpty()) {
            categoryDbList = CategoryHelper.getCategories(context)
        }
        val results = ArrayList<CategoryDB>()
        for (db in categoryDbList!!) {
            // Keeps direct two-depth children of oneDepth: two_depth is set, three_depth is empty,
            // and one_depth equals the argument.
            if (!TextUtils.isEmpty(db.two_depth) && TextUtils.isEmpty(db.three_depth) && db.one_depth != null && db.one_depth == oneDepth) {
                results.add(db)
            }
        }
        return results
    }

    /**
     * 카운트 정보가 있는 카테고리에 개수를 설정해 반환합니다.
     * 바로 앞 카테고리의 cid로 시작하는 항목이 오면 앞 카테고리를 하위 항목이 있는 것으로 표시합니다.
     */
    fun countCategories(context: Context, categories: ArrayList<CategoryCountVo.Category>?): ArrayList<CategoryDB> {
        // The returned objects are the shared map entries, so each call overwrites the count,
        // isSelected, isVisibility and hasChild values from earlier calls.
        val results = ArrayList<CategoryDB>()
        if (categories != null && categories.isNotEmpty()) {
            val map = getCategoryCountMap(context)
            if (map != null && map.isNotEmpty()) {
                // Grouping pattern: a count of 1234567 becomes "1,234,567" in a locale that groups
                // with commas.
                val formatter: NumberFormat = DecimalFormat("#,###")
                var parentDb: CategoryDB? = null
                for (c in categories) {
                    // A cid not in the map is skipped and does not become parentDb.
                    if (map.containsKey(c.cid)) {
                        val db = map[c.cid]!!
                        db.count = formatter.format(c.count)
                        db.isSelected = false
                        db.isVisibility = false
                        db.hasChild = false
                        
                        // Only the item kept just before is checked, so input order matters:
                        // "1002" followed by "1002003" marks "1002" as having children, but with
                        // another kept item between them it does not.
                        if (parentDb != null) {
                            if (db.cid!!.startsWith(parentDb.cid!!, false)) {
                                parentDb.hasChild = true
                            }
                        }
                        results.add(db)
                        // The current item becomes the parent candidate for the next item.
                        parentDb = db
                    }
                }
            }
        }
        return results
    }

    // --- 사용자 / 계정 ---

    fun setEncodeKey(encodeKey: String?) { this.encodeKey = encodeKey }
    fun getEncodeKey(): String? = encodeKey

    /**
     * 인코딩 키가 없으면 서버에서 받아 온 뒤, 키가 있으면 계정 이전을 실행하고 리스너에 키를 전달합니다.
     */
    fun requestEncodeKey(context: Context, listener: SingleTextListener?) {
        // With no key cached, the result comes back asynchronously through the handler; otherwise
        // the migration and the listener run at once on the caller's thread.
        if (TextUtils.isEmpty(getEncodeKey())) {
            val handler: ApiResponse = object : ApiResponse() {
                override fun onResponse(response: JSONObject) {
                    val vo = GsonUtil.fromJson(response.toString(), EncodeKeyVo::class.java)
                    // The key is stored only when the response code is "200"; any other response
                    // leaves it unchanged.
                    if (vo != null && "200" == vo.code) {
                        setEncodeKey(vo.encode_key)
                    }
                    // The listener is called only if a key exists, so a failed fetch with no
                    // earlier key never calls it.
                    if (!TextUtils.isEmpty(getEncodeKey())) {
                        migrateLegacyAccounts(context)
                        listener?.onTextResult(getEncodeKey())
                    }
                }

                // On a network error, the listener still gets a key if one was cached in the
                // meantime, for example by another request.
                override fun onError(error: VolleyError) {
                    if (!TextUtils.isEmpty(getEncodeKey())) {
                        migrateLegacyAccounts(context)
                        listener?.onTextResult(getEncodeKey())
                    }
                }
            }
            // Sent without a progress indicator and with an empty parameter map.
            handler.setShowProgress(false)
            val params = HashMap<String, String>()
            RequestManager2.sendRequest(ApiUrls.getEncodeKeyUrl(), params, handler, context)
        } else {
            migrateLegacyAccounts(context)
            listener?.onTextResult(getEncodeKey())
        }
    }

    fun setSearchShops(searchShops: ArrayList<ShopVo.ShopDataDB>?) { this.searchShops = searchShops }
    fun getSearchShops(context: Context): ArrayList<ShopVo.ShopDataDB>? {
        // Reloaded from ShopDbHelper whenever it is null or empty.
        if (searchShops == null || searchShops!!.isEmpty()) searchShops = ShopDbHelper.getAllShops(context)
        return searchShops
    }

    fun setAreaList(areaList: ArrayList<Any>?) { this.areaList = areaList }

    /** 목록이 없으면 빈 목록을 반환합니다. */
    var couponList: ArrayList<String>
        get() = coupons ?: ArrayList()
        set(couponList) { coupons = couponList }

    /**
     * After clearing, couponList returns a new empty list on each read, so items added to that
     * list are not kept.
     */
    fun clearCoupons() {
        coupons = null
    }

    fun setMallList(mallList: ArrayList<Any>?) { this.mallList = mallList }

    fun setPopularCategories(popularCategories: ArrayList<Any>?) { this.popularCategories = popularCategories }

    // --- 메뉴 / 배너 ---

    @Suppress("UNCHECKED_CAST")
    fun setMenuList(menuList: ArrayList<MainListVo.MenuDB>?) { this.menuList = menuList }

    @Suppress("UNCHECKED_CAST")
    fun getMenuList(context: Context): ArrayList<MainListVo.MenuDB>? {
        if (menuList.isNullOrEmpty()) {
            // Loaded once through the MenuDbHelper instance and reused while it is not empty.
            menuList = MenuDbHelper.instance.getMenuList(context)
        }
        return menuList
    }

    /**
     * Not cached; each call asks MenuDbHelper again.
     */
    fun getMenuDb(context: Context, mid: String): MainListVo.MenuDB? {
        return MenuDbHelper.instance.getMenuByMid(context, mid)
    }

    @Suppress("UNCHECKED_CAST")
    fun setBannerList(bannerList: ArrayList<MainCategoryDB>?) { this.bannerList = bannerList }
    fun getBannerList(context: Context): ArrayList<MainCategoryDB>? {
        if (bannerList.isNullOrEmpty()) {
            // Banners come from the sliding-menu categories and are reused while not empty.
            bannerList = SlidingMenuHelper.getSlidingMenuCategories(context)
        }
        return bannerList
    }

    fun setStyleShopCategories(styleShopCategories: ArrayList<Any>?) { this.styleShopCategories = styleShopCategories }
    fun setStyleMainCategories(styleMainCategories: ArrayList<Any>?) { this.styleMainCategories = styleMainCategories }

    fun getDeliveryTypes(context: Context): ArrayList<DeliveryVo>? {
        // Reloaded from DeliveryHelper whenever it is null or empty.
        if (deliveryTypes.isNullOrEmpty()) deliveryTypes = DeliveryHelper.getDeliveryTypes(context)
        return deliveryTypes
    }

    // --- 검색 ---

    fun setPurchaseShopBanners(purchaseShopBanners: ArrayList<PurchaseShopBannerListVo.PurchaseShopBannerList>?) { this.shopBannerList = purchaseShopBanners }
    /**
     * Not loaded lazily; this is null until setPurchaseShopBanners is called.
     */
    val purchaseShopBanners: ArrayList<PurchaseShopBannerListVo.PurchaseShopBannerList>? get() = shopBannerList

    fun setSearchParam(code: String?, param: Int) {
        // Same scheme as setCategoryParam: the map is created on first use, and a null code is
        // stored under "".
        searchParams = searchParams ?: ArrayMap()
        searchParams!![code ?: ""] = param
    }

    fun getSearchParam(code: String?): Int {
        var search = 0
        // As in getCategoryParam, the literal check is always true, so a missing map or code gives
        // 0.
        if ("search".trim { it <= ' ' }.isNotEmpty() && searchParams != null) {
            if (searchParams!!.size > 0 && searchParams!!.containsKey(code ?: "")) {
                search = searchParams!![code ?: ""]!!
            }
        }
        return search
    }

    fun setPageSize(pageSize: Int) { this.pageSize = pageSize }
    fun getPageSize(): Int = pageSize

    fun getPrices(context: Context): ArrayList<Price>? {
        // Reloaded from PriceDatabaseHelper whenever it is null or empty.
        if (prices == null || prices!!.isEmpty()) {
            prices = PriceDatabaseHelper.getAllData(context)
        }
        return prices
    }

    fun getDistanceRadii(context: Context): ArrayList<DistanceRadius>? {
        // Reloaded from DistanceHelper whenever it is null or empty.
        if (distanceRadii.isNullOrEmpty()) distanceRadii = DistanceHelper.getDistanceRadii(context)
        return distanceRadii
    }
}
