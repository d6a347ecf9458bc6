/*
 * Builds the content URIs that address the app's local tables and lists the column names each
 * table is read with. One base URI carrying a single authority is extended by a table name taken
 * from Tables.DEFINITIONS, and each nested object caches that table URI the first time it is
 * touched. Every per-table object offers the same pair of helpers: getUriForId appends a row
 * identifier as a second path segment, and getIdFromUri reads it back by position. Some objects
 * also read a third segment. The helpers match segments by index only, so the table segment of a
 * URI passed in is never checked against the object that reads it.
 */
package com.calsaren.database

import android.net.Uri
import android.provider.BaseColumns
import com.calsaren.database.CoochaDatabaseHelper.Tables

/**
 * Content provider URIs and column projections for the local database tables.
 */
object DatabaseContract {
    /**
     * Parsing a bare scheme and authority gives a URI with an empty path, so each table's single
     * appendPath call leaves the table name alone at pathSegments index 0. The authority keeps its
     * mixed case exactly as written.
     */
    private val BASE_URI = Uri.parse("content://com.CalsaRen")

    /**
     * This URI uses a different authority from BASE_URI, and nothing in this object builds on it,
     * so no table URI below starts with it.
     */
    val DEMOGRAPHY_URI = Uri.parse("content://com.calsaren.demography")

    /**
     * Java code can call this as the static DatabaseContract.getBaseUri() instead of going through
     * INSTANCE.
     */
    @JvmStatic
    val baseUri: Uri
        get() = BASE_URI

    /**
     * Properties of an object initialize in textual order, so this read through the getter sees a
     * value only because BASE_URI is declared above it. If it were moved above BASE_URI, it would
     * read the field before that field is set.
     */
    val DEFAULT_URI = baseUri

    /**
     * A nested object is initialized on its first access, after DatabaseContract itself, so
     * CONTENT_URI always extends the finished base URI. Implementing BaseColumns brings in the _ID
     * name that starts each projection.
     */
    object AreaTable : BaseColumns {
        private val CONTENT_URI = baseUri.buildUpon().appendPath(Tables.DEFINITIONS.areaTable).build()

        /**
         * Cursor column indexes follow this array order, so _ID is column 0 and area_name is
         * column 2; inserting a name shifts every later index.
         */
        val PROJECTION = arrayOf(BaseColumns._ID, "area_aid", "area_name", "area_one_depth", "area_two_depth", "area_hzoneyn", "area_hzone_x", "area_hzone_y")

        val contentUri: Uri
            get() = CONTENT_URI

        /**
         * appendPath encodes the segment, so an id such as "a/b" stays one segment, "a%2Fb",
         * rather than adding a level to the path.
         */
        fun getUriForId(areaId: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(areaId).build()
        }

        /**
         * pathSegments returns decoded segments, so the URI built from "a/b" yields "a/b" again. A
         * URI that holds only the table segment has no index 1 and throws
         * IndexOutOfBoundsException.
         */
        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

        fun getSubIdFromUri(uri: Uri): String {
            return uri.pathSegments[2]
        }
    }


    /**
     * This object defines no PROJECTION, so callers that query through contentUri have to name
     * their own columns.
     */
    object AutoLoginTable : BaseColumns {
        private val CONTENT_URI = baseUri.buildUpon().appendPath(Tables.DEFINITIONS.autoLoginShopTable).build()

        val contentUri: Uri
            get() = CONTENT_URI

        fun getUriForId(autoLoginShopId: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(autoLoginShopId).build()
        }

        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

    }



    /**
     * The name, code and order columns here follow the same layout as DistanceTable and
     * PriceTable, but each table gets its own segment from Tables.DEFINITIONS.
     */
    object BabyAgeTable : BaseColumns {
        private val CONTENT_URI = baseUri.buildUpon().appendPath(Tables.DEFINITIONS.babyageTable).build()

        val PROJECTION = arrayOf(BaseColumns._ID, "babyage_name", "babyage_code", "babyage_order")

        val contentUri: Uri
            get() = CONTENT_URI

        fun getUriForId(babyAgeId: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(babyAgeId).build()
        }

        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

        fun getSubIdFromUri(uri: Uri): String {
            return uri.pathSegments[2]
        }
    }


    /**
     * As with AutoLoginTable, only the table URI and the one-level id helpers exist here; there is
     * no sub-id reader.
     */
    object BannerTable : BaseColumns {
        private val CONTENT_URI = baseUri.buildUpon().appendPath(Tables.DEFINITIONS.bannerTable).build()

        val contentUri: Uri
            get() = CONTENT_URI

        fun getUriForId(bannerId: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(bannerId).build()
        }

        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

    }


    /**
     * getIdFromUri returns whatever string sits at index 1, so a brand id written as a number
     * comes back as text for the caller to convert.
     */
    object BrandTable : BaseColumns {
        private val CONTENT_URI = baseUri.buildUpon().appendPath(Tables.DEFINITIONS.brandTable).build()

        val contentUri: Uri
            get() = CONTENT_URI

        fun getUriForId(brandId: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(brandId).build()
        }

        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

    }


    /**
     * The four depth columns, from category_one_depth to category_four_depth, are listed in this
     * order, so code that reads them by position depends on this sequence.
     */
    object CategoryTable : BaseColumns {
        private val CONTENT_URI = baseUri.buildUpon().appendPath(Tables.DEFINITIONS.categoryTable).build()

        val PROJECTION = arrayOf(BaseColumns._ID, "category_cid", "category_name", "category_one_depth", "category_two_depth", "category_three_depth", "category_four_depth", "category_filter")

        val contentUri: Uri
            get() = CONTENT_URI

        fun getUriForId(categoryId: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(categoryId).build()
        }

        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

        fun getSubIdFromUri(uri: Uri): String {
            return uri.pathSegments[2]
        }
    }


    /**
     * Like BannerTable, this object reads only the id at index 1 and has no projection.
     */
    object DeliveryTable : BaseColumns {
        private val CONTENT_URI = baseUri.buildUpon().appendPath(Tables.DEFINITIONS.deliveryTable).build()

        val contentUri: Uri
            get() = CONTENT_URI

        fun getUriForId(deliveryId: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(deliveryId).build()
        }

        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

    }


    /**
     * getSubIdFromUri below reads index 2 from any URI it is given, including one built for
     * another table.
     */
    object DistanceTable : BaseColumns {
        private val CONTENT_URI = baseUri.buildUpon().appendPath(Tables.DEFINITIONS.distanceTable).build()

        val PROJECTION = arrayOf(BaseColumns._ID, "distance_name", "distance_code", "distance_order")

        val contentUri: Uri
            get() = CONTENT_URI

        fun getUriForId(distanceId: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(distanceId).build()
        }

        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

        fun getSubIdFromUri(uri: Uri): String {
            return uri.pathSegments[2]
        }
    }


    /**
     * There is no contentUri getter here, so outside code can reach this table only through per-id
     * URIs from getUriForId.
     */
    object FilterKeepTable : BaseColumns {
        private val CONTENT_URI = baseUri.buildUpon().appendPath(Tables.DEFINITIONS.filterKeepTable).build()

        val PROJECTION = arrayOf(BaseColumns._ID, "filter_keep_id", "filter_keep_cg_cid")

        fun getUriForId(filterkeepId: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(filterkeepId).build()
        }

        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }
    }


    /**
     * The path segment comes from the paldaeKeySpecTable definition, not from a name built from
     * KeySpec.
     */
    object KeySpecTable : BaseColumns {
        private val CONTENT_URI = baseUri.buildUpon().appendPath(Tables.DEFINITIONS.paldaeKeySpecTable).build()

        val contentUri: Uri
            get() = CONTENT_URI

        fun getUriForId(keySpecId: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(keySpecId).build()
        }

        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }
    }


    /**
     * Only linemap_cid and linemap_depth follow _ID, so a cursor built with this projection has
     * three columns.
     */
    object LineMapTable : BaseColumns {
        private val CONTENT_URI = baseUri.buildUpon().appendPath(Tables.DEFINITIONS.lineMapTable).build()

        val PROJECTION = arrayOf(BaseColumns._ID, "linemap_cid", "linemap_depth")

        val contentUri: Uri
            get() = CONTENT_URI

        fun getUriForId(lineMapId: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(lineMapId).build()
        }

        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }
    }


    /**
     * getSubIdFromUri reads a third segment, as in CategoryTable, and throws on a two-segment URI.
     */
    object MallTable : BaseColumns {
        private val CONTENT_URI = baseUri.buildUpon().appendPath(Tables.DEFINITIONS.mallTable).build()

        val PROJECTION = arrayOf(BaseColumns._ID, "mall_mid", "mall_name")

        val contentUri: Uri
            get() = CONTENT_URI

        fun getUriForId(mallId: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(mallId).build()
        }

        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

        fun getSubIdFromUri(uri: Uri): String {
            return uri.pathSegments[2]
        }
    }


    /**
     * This object also has no contentUri getter, so market_bcmid and market_rdate are read through
     * per-id URIs or through code that builds the table URI itself.
     */
    object MarketTable : BaseColumns {
        private val CONTENT_URI = baseUri.buildUpon().appendPath(Tables.DEFINITIONS.marketTable).build()

        val PROJECTION = arrayOf(BaseColumns._ID, "market_bcmid", "market_rdate")

        fun getUriForId(marketId: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(marketId).build()
        }

        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

    }


    /**
     * This projection holds 25 names, _ID included, so menu_webview_use_yn is cursor column 24.
     * Adding a name in the middle renumbers every column after it.
     */
    object MenuTable : BaseColumns {
        private val CONTENT_URI = baseUri.buildUpon().appendPath(Tables.DEFINITIONS.menuTable).build()

        val PROJECTION = arrayOf(BaseColumns._ID, "menu_mid", "menu_name", "menu_sort", "menu_filter", "menu_image", "menu_image_link", "menu_image_link_sid", "menu_image_link_shop_name", "menu_click_list_scid", "menu_click_detail_scide", "menu_billing_scid", "menu_billing_today_scid", "menu_inner_keyword_use", "menu_required_yn", "menu_enable_yn", "menu_new_count", "menu_management_sort", "menu_web_view_url", "menu_webview_set_mid_yn", "menu_webview_set_encodedmid_yn", "menu_webview_set_mdid_yn", "menu_webview_cookie_domain", "menu_new_icon_yn", "menu_webview_use_yn")

        val contentUri: Uri
            get() = CONTENT_URI

        fun getUriForId(menuId: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(menuId).build()
        }

        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

        fun getSubIdFromUri(uri: Uri): String {
            return uri.pathSegments[2]
        }

    }


    /**
     * With only _ID and notice_id, a cursor from this projection holds two columns, indexes 0 and
     * 1.
     */
    object NoticeTable : BaseColumns {
        private val CONTENT_URI = baseUri.buildUpon().appendPath(Tables.DEFINITIONS.noticeTable).build()

        val PROJECTION = arrayOf(BaseColumns._ID, "notice_id")

        val contentUri: Uri
            get() = CONTENT_URI

        fun getUriForId(noticeId: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(noticeId).build()
        }

        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

    }


    /**
     * This object has no projection and reads only index 1, the same as the other shop-related
     * objects without a sub-id.
     */
    object PaldaeShopTable : BaseColumns {
        private val CONTENT_URI = baseUri.buildUpon().appendPath(Tables.DEFINITIONS.paldaeShopTable).build()

        val contentUri: Uri
            get() = CONTENT_URI

        fun getUriForId(paldaeShopId: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(paldaeShopId).build()
        }

        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

    }


    /**
     * The id parameter is named prdid, but it is appended as a plain segment in the same way as
     * every other table's id.
     */
    object PersonalRecommendTable : BaseColumns {
        private val CONTENT_URI = baseUri.buildUpon().appendPath(Tables.DEFINITIONS.personalRecommendTable).build()

        val PROJECTION = arrayOf(BaseColumns._ID, "personal_recommend_title", "personal_recommend_param_key", "personal_recommend_item_list")

        val contentUri: Uri
            get() = CONTENT_URI

        fun getUriForId(prdid: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(prdid).build()
        }

        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

    }


    /**
     * Column order here is cid, cname, then url, following _ID at index 0.
     */
    object PopularCategoryTable : BaseColumns {
        private val CONTENT_URI = baseUri.buildUpon().appendPath(Tables.DEFINITIONS.popularCategoryTable).build()

        val PROJECTION = arrayOf(BaseColumns._ID, "popular_category_cid", "popular_category_cname", "popular_category_url")

        val contentUri: Uri
            get() = CONTENT_URI

        fun getUriForId(popularcategoryId: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(popularcategoryId).build()
        }

        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

    }


    /**
     * The price_code column comes before price_name here, while DistanceTable and BabyAgeTable
     * list name before code, so positional reads differ between these tables.
     */
    object PriceTable : BaseColumns {
        private val CONTENT_URI = baseUri.buildUpon().appendPath(Tables.DEFINITIONS.priceTable).build()

        val PROJECTION = arrayOf(BaseColumns._ID, "price_code", "price_name", "price_order")

        val contentUri: Uri
            get() = CONTENT_URI

        fun getUriForId(priceId: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(priceId).build()
        }

        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

    }


    /**
     * This object and ScriptUrlTable share one shape, but each resolves its own segment from
     * Tables.DEFINITIONS, so their URIs differ only in that segment.
     */
    object ScriptTable : BaseColumns {
        private val CONTENT_URI = baseUri.buildUpon().appendPath(Tables.DEFINITIONS.scriptTable).build()

        val contentUri: Uri
            get() = CONTENT_URI

        fun getUriForId(scriptId: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(scriptId).build()
        }

        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

    }


    object ScriptUrlTable : BaseColumns {
        private val CONTENT_URI = baseUri.buildUpon().appendPath(Tables.DEFINITIONS.scriptUrlTable).build()

        val contentUri: Uri
            get() = CONTENT_URI

        fun getUriForId(scriptUrlId: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(scriptUrlId).build()
        }

        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

    }


    /**
     * search_history_regdate is the last column, at cursor index 3 under this projection.
     */
    object SearchHistoryTable : BaseColumns {
        private val CONTENT_URI = baseUri.buildUpon().appendPath(Tables.DEFINITIONS.searchHistoryTable).build()

        val PROJECTION = arrayOf(BaseColumns._ID, "search_history_completion", "search_history_separate", "search_history_regdate")

        val contentUri: Uri
            get() = CONTENT_URI

        fun getUriForId(searchhistoryId: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(searchhistoryId).build()
        }

        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

    }


    /**
     * There is no contentUri getter here, yet the sub-id reader is present, so any URI it reads
     * must be built with a third segment outside this object.
     */
    object SearchMenuTable : BaseColumns {
        private val CONTENT_URI = baseUri.buildUpon().appendPath(Tables.DEFINITIONS.searchMenuTable).build()

        val PROJECTION = arrayOf(BaseColumns._ID, "search_menu_mid", "search_menu_name", "search_menu_click_scid", "search_menu_bill_scid")

        fun getUriForId(menuId: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(menuId).build()
        }

        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

        fun getSubIdFromUri(uri: Uri): String {
            return uri.pathSegments[2]
        }
    }

    /**
     * seen_keyword follows seen_id, giving a three-column cursor: _ID, seen_id, seen_keyword.
     */
    object SeenTable : BaseColumns {
        private val CONTENT_URI = baseUri.buildUpon().appendPath(Tables.DEFINITIONS.seenTable).build()

        val PROJECTION = arrayOf(BaseColumns._ID, "seen_id", "seen_keyword")

        val contentUri: Uri
            get() = CONTENT_URI

        fun getUriForId(seenId: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(seenId).build()
        }

        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }
    }


    /**
     * This object defines neither contentUri nor PROJECTION, so only single-row URIs come from
     * here.
     */
    object ShopCouponTable : BaseColumns {
        private val CONTENT_URI = baseUri.buildUpon().appendPath(Tables.DEFINITIONS.shopCouponTable).build()

        fun getUriForId(shopCouponId: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(shopCouponId).build()
        }

        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

    }


    /**
     * Both this projection and ShopTable's list a shop_group_code column under the same name.
     */
    object ShopGroupTable : BaseColumns {
        private val CONTENT_URI = baseUri.buildUpon().appendPath(Tables.DEFINITIONS.shopGroupTable).build()

        val PROJECTION = arrayOf(BaseColumns._ID, "shop_group_code", "shop_group_name")

        val contentUri: Uri
            get() = CONTENT_URI

        fun getUriForId(shopId: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(shopId).build()
        }

        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

        fun getSubIdFromUri(uri: Uri): String {
            return uri.pathSegments[2]
        }
    }


    /**
     * shop_group_code is the last of seven columns, at cursor index 6.
     */
    object ShopTable : BaseColumns {
        private val CONTENT_URI = baseUri.buildUpon().appendPath(Tables.DEFINITIONS.shopTable).build()

        val PROJECTION = arrayOf(BaseColumns._ID, "shop_sid", "shop_name", "shop_majoryn", "shop_chosung", "shop_select", "shop_group_code")

        val contentUri: Uri
            get() = CONTENT_URI

        fun getUriForId(shopId: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(shopId).build()
        }

        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

        fun getSubIdFromUri(uri: Uri): String {
            return uri.pathSegments[2]
        }
    }


    /**
     * The sub-id reader is declared before the id reader here, but each one indexes pathSegments
     * directly, so declaration order has no effect.
     */
    object SlidingTable : BaseColumns {
        private val CONTENT_URI = baseUri.buildUpon().appendPath(Tables.DEFINITIONS.slidingTable).build()

        val PROJECTION = arrayOf(BaseColumns._ID, "sliding_title", "sliding_mid", "sliding_group_order", "sliding_cid", "sliding_name", "sliding_one_depth", "sliding_two_depth", "sliding_three_depth", "sliding_four_depth")

        val contentUri: Uri
            get() = CONTENT_URI

        fun getUriForId(slidingId: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(slidingId).build()
        }

        fun getSubIdFromUri(uri: Uri): String {
            return uri.pathSegments[2]
        }

        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

    }


    /**
     * Reads by position work the same way as in SlidingTable: index 1 holds the id and index 2 the
     * optional sub-id.
     */
    object SortTable : BaseColumns {
        private val CONTENT_URI = baseUri.buildUpon().appendPath(Tables.DEFINITIONS.sortTable).build()

        val PROJECTION = arrayOf(BaseColumns._ID, "sort_cid", "sort_name", "sort_type")

        val contentUri: Uri
            get() = CONTENT_URI

        fun getUriForId(sortId: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(sortId).build()
        }

        fun getSubIdFromUri(uri: Uri): String {
            return uri.pathSegments[2]
        }

        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

    }


    /**
     * The path segment comes from the styleShopCateTable definition.
     */
    object StyleshopCateTable : BaseColumns {
        private val CONTENT_URI = baseUri.buildUpon().appendPath(Tables.DEFINITIONS.styleShopCateTable).build()

        val contentUri: Uri
            get() = CONTENT_URI

        fun getUriForId(styleshopCateId: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(styleshopCateId).build()
        }

        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

    }


    /**
     * The path segment comes from the todayPickCategoryTable definition, and with no contentUri
     * getter this table is reached only through getUriForId.
     */
    object DisplayPickCategoryTable : BaseColumns {
        private val CONTENT_URI = baseUri.buildUpon().appendPath(Tables.DEFINITIONS.todayPickCategoryTable).build()

        fun getUriForId(displayPickCategoryId: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(displayPickCategoryId).build()
        }

        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

    }
}
