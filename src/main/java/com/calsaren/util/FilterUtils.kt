/*
 * Reads and writes saved list-filter state in GlobalSettings, choosing between two parallel slot
 * sets: search slots when the context is a SearchResultActivity, and main slots for any other or
 * null context. Getters turn stored strings into lists, labels, or null when nothing is set. Save
 * methods build those strings from selections, using CommonDataManager and BrandDbHelper data. A
 * shop filter is stored as chosen ids, excluded ids and a label together, and for the main list
 * the shop getters rebuild all three from the excluded ids alone. Brand and area filters are keyed
 * by a type or cid instead.
 */
package com.calsaren.util

import com.calsaren.activity.SearchResultActivity
import android.content.Context
import android.text.TextUtils
import com.CalsaRen.R
import com.calsaren.bean.BrandKey
import com.calsaren.bean.ShopVo
import com.calsaren.database.helper.BrandDbHelper
import com.calsaren.global.GlobalSettings
import com.google.gson.reflect.TypeToken

object FilterUtils {
    /**
     * Four menu title string resources in a fixed order, so a position from 0 to 3 selects one
     * title.
     */
    val menuTitleResIds: IntArray = intArrayOf(
        R.string.main_menu_best,
        R.string.main_menu_today_open,
        R.string.main_menu_today_close,
        R.string.main_menu_impending_a_sell_out,
    )

    fun isSearchResult(context: Context?): Boolean {
        return context is SearchResultActivity
    }

    /**
     * Null is read as an empty string, and unlike most getters here the value does not depend on
     * the screen.
     */
    val savedSearchWord: String
        get() = GlobalSettings.getSearchWord() ?: ""

    /**
     * An empty string means no category, which is the test hasSavedFilter applies.
     */
    fun getSavedCategory(context: Context?): String {
        val isSearchResult = isSearchResult(context)

        return when {
            isSearchResult -> {
                return GlobalSettings.getSearchCategory() ?: ""
            }
            else -> {
                GlobalSettings.getMainCategory() ?: ""
            }
        }
    }

    fun getSavedTarget(context: Context?): String {
        val isSearchResult = isSearchResult(context)

        return when {
            isSearchResult -> {
                GlobalSettings.getSearchTarget() ?: ""
            }
            else -> {
                GlobalSettings.getMainTarget() ?: ""
            }
        }
    }

    /**
     * Splits the saved target on commas, and an empty or missing target gives an empty list.
     * Pieces are not trimmed and empty pieces are kept, so "1,,2" yields three entries.
     */
    fun getSavedListFilter(context: Context?): ArrayList<String> {
        val list = ArrayList<String>()
        val target = getSavedTarget(context)

        if (!TextUtils.isEmpty(target)) {
            val indexes = ArrayList(listOf(*target.split(",".toRegex()).toTypedArray()))

            return indexes
        }
        return list
    }

    /**
     * The stored label is returned only while the keyword slot of the same screen is non-empty.
     * With no keyword the result is null, even if a label is still stored.
     */
    fun getSavedFilterLabel(context: Context?): String? {
        val isSearchResult = isSearchResult(context)

        val target = if (isSearchResult) {
            GlobalSettings.getSearchKeyword()
        } else {
            GlobalSettings.getMainKeyword()
        }
        if (!TextUtils.isEmpty(target)) {
            return if (isSearchResult) {
                GlobalSettings.getSearchFilterLabel()
            } else {
                GlobalSettings.getMainFilterLabel()
            }
        }
        return null
    }

    /**
     * A null or empty region id becomes "-1", the same value getSavedRegion treats as no region
     * selected.
     */
    fun getSavedIdOrDefault(context: Context?): String {
        val isSearchResult = isSearchResult(context)

        var regionId = if (isSearchResult) {
            GlobalSettings.getSearchRegionId()
        } else {
            GlobalSettings.getMainRegionId()
        }

        if (regionId == null)
            regionId = ""

        return when {
            TextUtils.isEmpty(regionId) -> {
                "-1"
            }
            else -> {
                regionId
            }
        }
    }

    fun getSavedBrandCode(context: Context?): String {
        val isSearchResult = isSearchResult(context)

        return when {
            isSearchResult -> {
                GlobalSettings.getSearchBrandCode() ?: ""
            }
            else -> {
                GlobalSettings.getMainBrandCode() ?: ""
            }
        }
    }

    /**
     * Never returns null. This subtitle slot also decides whether getSavedBrandName reports
     * anything.
     */
    fun getSavedSubTitle(context: Context?): String {
        val isSearchResult = isSearchResult(context)

        val subTitle = when {
            isSearchResult -> {
                GlobalSettings.getSearchSubTitle() ?: ""
            }
            else -> {
                GlobalSettings.getMainSubTitle() ?: ""
            }
        }

        return when {
            TextUtils.isEmpty(subTitle) -> {
                ""
            }
            else -> {
                subTitle
            }
        }
    }

    /**
     * The brand name is reported only when the subtitle slot of the same screen is non-empty. The
     * brand name slot itself is not tested, so it is returned as stored.
     */
    fun getSavedBrandName(context: Context?): String? {
        val isSearchResult = isSearchResult(context)

        when {
            isSearchResult -> {
                val target = GlobalSettings.getSearchSubTitle()

                return when {
                    TextUtils.isEmpty(target) -> {
                        null
                    }

                    else -> {
                        GlobalSettings.getSearchBrandName()
                    }
                }
            }

            else -> {
                val target = GlobalSettings.getMainSubTitle()

                return when {
                    TextUtils.isEmpty(target) -> {
                        null
                    }

                    else -> {
                        GlobalSettings.getMainBrandName()
                    }
                }
            }
        }
    }

    /**
     * Returns the chosen shop ids of the current screen as a list, or an empty list when none are
     * stored.
     */
    fun getSavedShopIds(context: Context?): ArrayList<String> {
        val isSearchResult = isSearchResult(context)

        var target = if (isSearchResult) {
            GlobalSettings.getSearchShopIds()
        } else {
            GlobalSettings.getMainShopIds()
        }

        // Main list only: when no chosen ids are stored but excluded ids are, the filter is
        // rebuilt from the shop catalogue, which writes the main slots, and the chosen ids are
        // then read back.
        if (!isSearchResult) {
            val shopOrigin = GlobalSettings.getMainExcludedShopIds()

            if (TextUtils.isEmpty(target) && !TextUtils.isEmpty(shopOrigin)) {
                val shopList = ArrayList(listOf(*shopOrigin.split(",".toRegex()).toTypedArray()))

                // applyShopFilter removes matched ids from shopList. Because this context is not a
                // search screen, it stores into the main slots that the next line reads.
                applyShopFilter(context, shopList)

                target = GlobalSettings.getMainShopIds()
            }
        }

        when {
            TextUtils.isEmpty(target) -> {
                val list = ArrayList<String>()

                return list
            }
            else -> {
                val list = ArrayList(listOf(*target.split(",".toRegex()).toTypedArray()))

                return list
            }
        }
    }

    /**
     * Returns the shop label of the current screen, or null when no shop filter is in effect.
     */
    fun getSavedShopName(context: Context?): String? {
        val isSearchResult = isSearchResult(context)

        when {
            isSearchResult -> {
                var target = GlobalSettings.getSearchShopIds()

                // On the search screen the stored label counts only while chosen ids are stored.
                if (!TextUtils.isEmpty(target)) {
                    target = GlobalSettings.getSearchShopName()

                    return target
                }
                return null
            }
            else -> {
                val selectOrigin = GlobalSettings.getMainShopName()
                val shopOrigin = GlobalSettings.getMainExcludedShopIds()

                // Main list with no label but with stored excluded ids: the shop filter is
                // rebuilt, which also saves the ids and label, and the new label is returned even
                // when it is empty.
                if (TextUtils.isEmpty(selectOrigin) && !TextUtils.isEmpty(shopOrigin)) {
                    val shopList = ArrayList(listOf(*shopOrigin.split(",".toRegex()).toTypedArray()))

                    return applyShopFilter(context, shopList)
                }

                // Otherwise the stored label counts only while chosen ids are stored; with none,
                // null is returned even if a label remains.
                val target = GlobalSettings.getMainShopIds()

                return if (TextUtils.isEmpty(target)) {
                    return null
                } else {
                    selectOrigin
                }
            }
        }
    }

    /**
     * Returns null when the id is empty or "-1", the no-region value from getSavedIdOrDefault. A
     * valid id with a null stored name gives an empty string, not null.
     */
    fun getSavedRegion(context: Context?): String? {
        val isSearchResult = isSearchResult(context)

        var regionId: String
        var regionName: String?

        when {
            isSearchResult -> {
                regionId = GlobalSettings.getSearchRegionId() ?: ""
                regionName = GlobalSettings.getSearchRegionName() ?: ""
            }
            else -> {
                regionId = GlobalSettings.getMainRegionId() ?: ""
                regionName = GlobalSettings.getMainRegionName() ?: ""
            }
        }

        if (TextUtils.isEmpty(regionId) || regionId == "-1")
            regionName = null

        return regionName
    }

    /**
     * Parses a JSON array of ints. A null input is parsed as an empty string, and GsonUtil's
     * result for it is passed through.
     */
    fun getFilterListV2(exFilterlist: String?): ArrayList<Int>? {
        val filterList = GsonUtil.fromJson<ArrayList<Int>>(exFilterlist ?: "", object : TypeToken<List<Int>?>() {}.type)

        // Code 4 always brings code 9 along: [4, 1] becomes [4, 1, 9], while [4, 9] and [1, 2] are
        // left unchanged.
        if (filterList != null && filterList.contains(4) && !filterList.contains(9)) {
            filterList.add(9)
        }

        return filterList
    }

    // Maps the saved filter codes to their filter flag values
    fun toFlagList(filterlist: String?): ArrayList<Int> {
        val alExFilter = ArrayList<Int>()

        // Empty or null input returns an empty list without parsing.
        if (TextUtils.isEmpty(filterlist)) {
            return alExFilter
        }

        // A failed parse, where GsonUtil returns null, also gives an empty list.
        val list = GsonUtil.fromJsonList(filterlist!!) ?: return alExFilter

        for (it in list) {
            // Entries that are not integer strings are skipped; Integer.valueOf only tests whether
            // the entry parses.
            try {
                Integer.valueOf(it)
            } catch (e: NumberFormatException) {
                continue
            }

            when {
                // Each recognised code adds one flag value, in input order. A code with no branch,
                // such as 9, adds nothing. Codes 5 and 10 add the same value, so the result can
                // hold duplicates. For example, ["1","x","9","2"] gives [65536, 256].
                1 == it.toInt() -> {
                    alExFilter.add(65536)
                }

                3 == it.toInt() -> {
                    alExFilter.add(16777216)
                }

                4 == it.toInt() -> {
                    alExFilter.add(1048576)
                }

                5 == it.toInt() -> {
                    alExFilter.add(268435456)
                }

                6 == it.toInt() -> {
                    alExFilter.add(16)
                }

                8 == it.toInt() -> {
                    alExFilter.add(4096)
                }

                7 == it.toInt() -> {
                    alExFilter.add(1)
                }

                2 == it.toInt() -> {
                    alExFilter.add(256)
                }

                10 == it.toInt() -> {
                    alExFilter.add(268435456)
                }
            }
        }

        return alExFilter
    }

    /** The label of the saved delivery filter (saveDeliveryFilter). */
    fun getSavedDelivery(context: Context?): String {
        return if (isSearchResult(context)) GlobalSettings.getSearchDeliveryLabel() else GlobalSettings.getMainDeliveryLabel()
    }

    /**
     * A non-empty keyword here is what makes getSavedFilterLabel report the stored label.
     */
    fun getSavedKeyword(context: Context?): String {
        val isSearchResult = isSearchResult(context)

        return when {
            isSearchResult -> GlobalSettings.getSearchKeyword() ?: ""
            else -> {
                GlobalSettings.getMainKeyword() ?: ""
            }
        }
    }

    // Rebuilds the saved shop filter from the excluded shop ids and returns the shop label
    fun applyShopFilter(context: Context?, excludedShopIds: ArrayList<String>?): String {
        var shopName = ""
        var shopInClause = ""
        var excludedIds = ""

        // A null context returns an empty label and writes nothing, because both the catalogue
        // lookup and the screen check need it.
        if (context == null)
            return shopName

        // A null or empty id list skips matching, so empty chosen ids, excluded ids and label are
        // all stored below.
        if (excludedShopIds != null && excludedShopIds.size > 0) {
            val searchShops = CommonDataManager.getInstance().getSearchShops(context)
            val selectedShops = ArrayList<ShopVo.ShopDataDB>()
            val excludedShops = ArrayList<ShopVo.ShopDataDB>()

            if (searchShops != null) {
                var selected = ""
                var excluded = ""

                // Walks the catalogue in its own order. Shops whose sid is in the list become
                // excluded and all others become chosen, each group joined into a comma string.
                // Matched ids are removed from the caller's list.
                searchShops.forEach {
                    if (excludedShopIds.contains(it.sid)) {
                        excluded += if ("" == excluded) {
                            it.sid
                        } else {
                            ",${it.sid}"
                        }

                        excludedShops.add(it)

                        excludedShopIds.remove(it.sid)
                    } else {
                        selected += if ("" == selected) {
                            it.sid
                        } else {
                            ",${it.sid}"
                        }

                        selectedShops.add(it)
                    }
                }

                shopInClause = selected
                excludedIds = excluded
            }

            // No chosen shop clears both id strings and leaves the label empty, and one chosen
            // shop uses its name. With several, a label is built only when at least one shop was
            // excluded, so choosing every shop leaves the label empty.
            when (selectedShops.size) {
                0 -> {
                    shopInClause = ""
                    excludedIds = ""
                }
                1 -> shopName = selectedShops[0].name ?: ""
                else -> {
                    if (excludedShops.size > 0 && searchShops != null) {
                        // Counts the other chosen shops. With 10 catalogue shops and 3 excluded, 7
                        // are chosen and the label is the first chosen name followed by 6.
                        val shopIndex = searchShops.size - excludedShops.size - 1

                        shopName = "${selectedShops[0].name}외 $shopIndex"
                    }
                }
            }
        } else {
            shopInClause = ""
        }

        // All three slots of the current screen are overwritten together, including when every
        // value is empty.
        if (isSearchResult(context)) {
            GlobalSettings.setSearchExcludedShopIds(excludedIds)
            GlobalSettings.setSearchShopIds(shopInClause)
            GlobalSettings.setSearchShopName(shopName)
        } else {
            GlobalSettings.setMainExcludedShopIds(excludedIds)
            GlobalSettings.setMainShopIds(shopInClause)
            GlobalSettings.setMainShopName(shopName)
        }

        return shopName
    }

    fun getDefaultText(context: Context?): String {
        return ""
    }

    fun getDefaultSub(context: Context?): String {
        return ""
    }

    fun getDefaultValue(context: Context?): String {
        return ""
    }

    /**
     * getDefaultValue always returns an empty string, so this always returns a new empty list. A
     * non-empty default would become a one-item list.
     */
    fun getDefaultFilterList(context: Context?): ArrayList<String> {
        val defVal = getDefaultValue(context)

        if (!TextUtils.isEmpty(defVal)) {
            val list = ArrayList<String>()

            list.add(defVal)

            return list
        }

        return ArrayList()
    }

    fun getBrandNameLabel(
        context: Context?,
        brandObtainKeys: ArrayList<String>?,
        selectBrandKeys: String?,
    ): String? {
        var brandName = ""

        if (context == null)
            return brandName

        // Looks up brand rows for the obtainable keys. The first returned row whose key is in the
        // comma-separated selection gives the label. Returns an empty string for a null context,
        // no keys, no rows, no selection or no match.
        if (brandObtainKeys != null && brandObtainKeys.size > 0) {
            val brands = BrandDbHelper.getBrands(context, brandObtainKeys.mapTo(ArrayList()) { BrandKey(it) })
            var selectBrands: ArrayList<String>? = null

            if (!TextUtils.isEmpty(selectBrandKeys))
                selectBrands = ArrayList(listOf(*selectBrandKeys!!.split(",".toRegex()).toTypedArray()))

            if (brands != null && brands.size > 0 && selectBrands != null && selectBrands.size > 0) {
                for (item in brands) {
                    for (brandKey in selectBrands) {
                        if (item.brand_key != brandKey)
                            continue

                        brandName = item.brand_name

                        // For a selection of "a,b,c" with row a matched, the label is that brand
                        // name followed by the count 2. A single selection gives the bare name.
                        if (selectBrands.size > 1)
                            brandName = "${item.brand_name}외 ${selectBrands.size - 1}"

                        break
                    }

                    // A matched row with an empty brand_name does not end the search, so a later
                    // row can still supply the label.
                    if (!TextUtils.isEmpty(brandName))
                        return brandName
                }
            }
        }

        return brandName
    }

    /**
     * An empty input gives an empty list rather than a list holding one empty string; pieces are
     * not trimmed.
     */
    fun splitSelectedBrandKeys(selectBrandKeys: String): ArrayList<String> {
        return if (!TextUtils.isEmpty(selectBrandKeys))
            ArrayList(listOf(*selectBrandKeys.split(",".toRegex()).toTypedArray()))
        else
            ArrayList()
    }

    /**
     * Stores keys and label per brandType, and a null type is stored under an empty string. Keys
     * are joined only when a theme name and at least one key are given. Otherwise the keys are
     * cleared and the label is the theme name as passed, possibly null.
     */
    fun saveBrandFilter(
        brandType: String?,
        themeName: String?,
        selectBrandKeys: ArrayList<String>?,
    ) {
        var brandName = themeName
        var brandKeys = ""

        if (!TextUtils.isEmpty(themeName) && selectBrandKeys != null && selectBrandKeys.size > 0) {
            if (selectBrandKeys.size > 1)
                // Three keys with a theme name give that name followed by the count 2, the number
                // of other keys.
                brandName = "${themeName}외 ${selectBrandKeys.size - 1}"

            brandKeys = TextUtils.join(",", selectBrandKeys)
        }

        GlobalSettings.setBrandKeys(brandType ?: "", brandKeys)
        GlobalSettings.setBrandName(brandType ?: "", brandName)
    }

    /**
     * Reads back the comma list saved by saveBrandFilter. An empty type, or no saved keys, gives
     * an empty list.
     */
    fun loadBrandKeys(brandType: String?): ArrayList<String> {
        return if (TextUtils.isEmpty(brandType)) {
            ArrayList()
        } else {
            val selectBrandKeys = GlobalSettings.getBrandKeys(brandType!!)

            if (TextUtils.isEmpty(selectBrandKeys))
                ArrayList()
            else
                ArrayList(listOf(*selectBrandKeys.split(",".toRegex()).toTypedArray()))
        }
    }

    /**
     * Wraps each id in a BrandKey and asks BrandDbHelper for a count, returning true when at least
     * one row matches. A null context throws before the query.
     */
    fun hasMatchingShops(context: Context?, selectedShopIds: ArrayList<String>?): Boolean {
        return BrandDbHelper.countBrands(context!!, selectedShopIds?.mapTo(ArrayList()) { BrandKey(it) }) > 0
    }

    /**
     * Checks label, shop, category, region and brand in that order and stops at the first one that
     * is set. The shop check can rebuild and save the main shop filter, and it runs only when no
     * filter label is found.
     */
    fun hasSavedFilter(context: Context): Boolean {
        if (getSavedFilterLabel(context) != null)
            return true

        if (getSavedShopName(context) != null)
            return true

        if (getSavedCategory(context).isNotEmpty())
            return true

        if (getSavedRegion(context) != null)
            return true

        return getSavedBrandName(context) != null
    }

    fun noOp(context: Context?, type: String?, filterLabel: String?, targetCount: Int) {

    }

    /**
     * The code is kept only when it matches the fd_code of a middle category that has a non-empty
     * fd_name, which is stored alongside. An empty, unknown or unnamed code clears both slots. A
     * non-empty code with a null context throws.
     */
    fun saveSortFilter(context: Context?, sortCode: String?) {
        var sortName = ""
        var sortValue = ""

        if (!TextUtils.isEmpty(sortCode)) {
            val cateList = CommonDataManager.getInstance().getMiddleCategories(context!!)
            val cateInfo = cateList?.firstOrNull { sortCode == it.fd_code }

            if (cateInfo != null)
                sortName = cateInfo.fd_name

            if (!TextUtils.isEmpty(sortName))
                sortValue = sortCode ?: ""
        }

        if (isSearchResult(context)) {
            GlobalSettings.setSearchSortCode(sortValue)
            GlobalSettings.setSearchSortName(sortName)
        } else {
            GlobalSettings.setMainSortCode(sortValue)
            GlobalSettings.setMainSortName(sortName)
        }
    }

    /**
     * Stores the range as "min,max" with price type "0", plus a grouped label: "1000" and "50000"
     * give "1,000 ~ 50,000" in a locale that groups with commas. Non-integer input makes toInt
     * throw after the type and range are stored, leaving the old label in place.
     */
    fun savePriceRange(context: Context?, minPrice: String, maxPrice: String) {
        if (isSearchResult(context)) {
            GlobalSettings.setSearchPriceType("0")
            GlobalSettings.setSearchPriceRange("$minPrice,$maxPrice")

            val minTemp = String.format("%,d", minPrice.toInt())
            val maxTemp = String.format("%,d", maxPrice.toInt())

            GlobalSettings.setSearchPriceLabel("$minTemp ~ $maxTemp")
        } else {
            GlobalSettings.setMainPriceType("0")
            GlobalSettings.setMainPriceRange("$minPrice,$maxPrice")

            val minTemp = String.format("%,d", minPrice.toInt())
            val maxTemp = String.format("%,d", maxPrice.toInt())

            GlobalSettings.setMainPriceLabel("$minTemp ~ $maxTemp")
        }
    }

    /**
     * Reuses the price slots: keywordSub is written as the price type and keywordValue as the
     * price label, replacing any saved price label.
     */
    fun saveKeywordFilter(context: Context?, keywordValue: String?, keywordSub: String?) {
        if (isSearchResult(context)) {
            GlobalSettings.setSearchPriceType(keywordSub)
            GlobalSettings.setSearchPriceLabel(keywordValue)
        } else {
            GlobalSettings.setMainPriceType(keywordSub)
            GlobalSettings.setMainPriceLabel(keywordValue)
        }
    }

    /**
     * Mirrors applyShopFilter with the roles swapped: listed ids are the chosen shops, and every
     * other catalogue shop is stored as excluded. With 10 shops and 3 chosen, the label is the
     * first chosen name followed by 2. Choosing every shop leaves the label empty, and matched ids
     * are removed from the caller's list.
     */
    fun saveShopFilter(context: Context?, selectedShopIds: ArrayList<String>?) {
        if (context == null) return

        var excludedIds = ""
        var shopInClause = ""
        var shopLabel = ""

        if (selectedShopIds != null && selectedShopIds.size > 0) {
            val searchShops = CommonDataManager.getInstance().getSearchShops(context)
            val selectedShops = ArrayList<ShopVo.ShopDataDB>()
            val unselectedShops = ArrayList<ShopVo.ShopDataDB>()

            if (searchShops != null) {
                var selected = ""
                var unselected = ""

                searchShops.forEach {
                    if (selectedShopIds.contains(it.sid)) {
                        selected += if ("" == selected) {
                            it.sid
                        } else {
                            ",${it.sid}"
                        }

                        selectedShops.add(it)

                        selectedShopIds.remove(it.sid)
                    } else {
                        unselected += if ("" == unselected) {
                            it.sid
                        } else {
                            ",${it.sid}"
                        }

                        unselectedShops.add(it)
                    }
                }

                shopInClause = selected
                excludedIds = unselected
            }

            when (selectedShops.size) {
                0 -> {
                    shopInClause = ""
                    excludedIds = ""
                }

                1 -> shopLabel = selectedShops[0].name ?: ""

                else -> {
                    if (unselectedShops.size > 0 && searchShops != null) {
                        val shopIndex = searchShops.size - unselectedShops.size - 1

                        shopLabel = "${selectedShops[0].name}외 $shopIndex"
                    }
                }
            }
        } else {
            shopInClause = ""
        }

        if (isSearchResult(context)) {
            GlobalSettings.setSearchExcludedShopIds(excludedIds)
            GlobalSettings.setSearchShopIds(shopInClause)
            GlobalSettings.setSearchShopName(shopLabel)
        } else {
            GlobalSettings.setMainExcludedShopIds(excludedIds)
            GlobalSettings.setMainShopIds(shopInClause)
            GlobalSettings.setMainShopName(shopLabel)
        }
    }

    fun saveDeliveryFilter(context: Context?, selectedDeliveryIds: ArrayList<String>?) {
        // A null context returns without writing any slot.
        if (context == null) return

        var deliveryValue = ""
        var selectedDeliveryLabel = ""

        // The label comes from the first delivery type in catalogue order whose code is selected.
        // When several ids are selected, the count of the other selected ids is appended.
        if (selectedDeliveryIds != null && selectedDeliveryIds.size > 0) {
            val searchDeliveries = CommonDataManager.getInstance().getDeliveryTypes(context)

            if (searchDeliveries != null && searchDeliveries.size > 0) {
                for (item in searchDeliveries) {
                    for (deliveryId in selectedDeliveryIds) {
                        if (deliveryId != item.delivery_type_code)
                            continue

                        selectedDeliveryLabel = item.delivery_type_name

                        if (selectedDeliveryIds.size > 1)
                            selectedDeliveryLabel =
                                "${item.delivery_type_name}외 ${selectedDeliveryIds.size - 1}"

                        break
                    }

                    if (!TextUtils.isEmpty(selectedDeliveryLabel))
                        break
                }
            }
        }

        // The ids are saved only when a label was found, so a selection with no matching type, or
        // an empty one, clears both value and label. The join uses the ids as passed, including
        // any that match no type.
        if (!TextUtils.isEmpty(selectedDeliveryLabel))
            deliveryValue = TextUtils.join(",", selectedDeliveryIds!!)

        if (isSearchResult(context)) {
            GlobalSettings.setSearchDeliveryValue(deliveryValue)
            GlobalSettings.setSearchDeliveryLabel(selectedDeliveryLabel)
        } else {
            GlobalSettings.setMainDeliveryValue(deliveryValue)
            GlobalSettings.setMainDeliveryLabel(selectedDeliveryLabel)
        }
    }

    /** The area ids saved for [cid] by the area picker (a comma list in the settings). */
    fun getSelectedAreaIds(cid: String?): ArrayList<String> {
        // Empty pieces are dropped, so an empty setting gives an empty list and "a,,b" gives [a,
        // b].
        return GlobalSettings.getAreaIds(cid).split(",").filter { it.isNotEmpty() }.toCollection(ArrayList())
    }

    /** Saves the picked area ids for [cid] with the label the filter rows show. */
    fun saveAreaFilter(cid: String?, label: String, selectedAids: ArrayList<String>?) {
        GlobalSettings.setAreaName(cid, label)
        // A null list is stored as an empty string, which getSelectedAreaIds reads back as no
        // areas.
        GlobalSettings.setAreaIds(cid, selectedAids?.joinToString(",") ?: "")
    }

    /**
     * Stores value and subValue as given, nulls included, in the filter slots of the current
     * screen.
     */
    fun saveFilterPair(context: Context?, value: String?, subValue: String?) {
        if (isSearchResult(context)) {
            GlobalSettings.setSearchFilterValue(value)
            GlobalSettings.setSearchFilterSubValue(subValue)
        } else {
            GlobalSettings.setMainFilterValue(value)
            GlobalSettings.setMainFilterSubValue(subValue)
        }
    }
}
