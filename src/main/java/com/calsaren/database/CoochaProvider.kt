/*
 * Exposes the app's SQLite tables through Android's ContentProvider API under the authority
 * "com.CalsaRen". The UriMatcher built at construction turns each request URI into an integer
 * code. buildQuery turns that code into a QueryBuilder naming a table, or a prepared query, plus
 * an optional row filter; query, update and delete then narrow it with the caller's selection.
 * insert switches on the same codes by itself and returns the new row's URI. Each write notifies
 * content observers unless the calling thread is inside applyBatch, which runs all its operations
 * in one transaction and notifies each distinct URI afterwards.
 */
package com.calsaren.database

import android.content.ContentProvider
import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentValues
import android.content.UriMatcher
import android.content.OperationApplicationException
import android.database.Cursor
import android.net.Uri
import com.calsaren.database.CoochaDatabaseHelper.ShopQueries
import com.calsaren.database.CoochaDatabaseHelper.Tables
import com.calsaren.database.DatabaseContract.AreaTable
import com.calsaren.database.DatabaseContract.AutoLoginTable
import com.calsaren.database.DatabaseContract.BabyAgeTable
import com.calsaren.database.DatabaseContract.BannerTable
import com.calsaren.database.DatabaseContract.BrandTable
import com.calsaren.database.DatabaseContract.CategoryTable
import com.calsaren.database.DatabaseContract.DeliveryTable
import com.calsaren.database.DatabaseContract.DisplayPickCategoryTable
import com.calsaren.database.DatabaseContract.DistanceTable
import com.calsaren.database.DatabaseContract.FilterKeepTable
import com.calsaren.database.DatabaseContract.KeySpecTable
import com.calsaren.database.DatabaseContract.LineMapTable
import com.calsaren.database.DatabaseContract.MallTable
import com.calsaren.database.DatabaseContract.MarketTable
import com.calsaren.database.DatabaseContract.MenuTable
import com.calsaren.database.DatabaseContract.NoticeTable
import com.calsaren.database.DatabaseContract.PaldaeShopTable
import com.calsaren.database.DatabaseContract.PersonalRecommendTable
import com.calsaren.database.DatabaseContract.PopularCategoryTable
import com.calsaren.database.DatabaseContract.PriceTable
import com.calsaren.database.DatabaseContract.ScriptTable
import com.calsaren.database.DatabaseContract.ScriptUrlTable
import com.calsaren.database.DatabaseContract.SearchHistoryTable
import com.calsaren.database.DatabaseContract.SearchMenuTable
import com.calsaren.database.DatabaseContract.SeenTable
import com.calsaren.database.DatabaseContract.ShopCouponTable
import com.calsaren.database.DatabaseContract.ShopGroupTable
import com.calsaren.database.DatabaseContract.ShopTable
import com.calsaren.database.DatabaseContract.SlidingTable
import com.calsaren.database.DatabaseContract.SortTable
import com.calsaren.database.DatabaseContract.StyleshopCateTable

/**
 * Per-instance state is the database helper, the matcher and the thread-local flag, and of these
 * only the flag varies by calling thread.
 */
class CoochaProvider : ContentProvider() {
    /**
     * Assigned in onCreate, and reading it earlier throws UninitializedPropertyAccessException, so
     * every CRUD method depends on the framework having called onCreate first.
     */
    private lateinit var database: CoochaDatabaseHelper
    /**
     * Built once when the instance is constructed, before onCreate. buildQuery, getType and insert
     * all switch on the integer codes it returns, so a new route needs a matching case in each of
     * them.
     */
    private val uriMatcher = buildUriMatcher()
    /**
     * Per-thread, so a batch running on one binder thread silences only the notifications of the
     * writes it makes itself, and writes arriving on other threads still notify. It holds null on
     * a thread that has never run applyBatch.
     */
    private val notificationSuppressed = ThreadLocal<Boolean>()

    /**
     * Null counts as false, so only an explicit true set by applyBatch suppresses notifications.
     */
    private val isNotificationSuppressed: Boolean
        get() = notificationSuppressed.get() != null && notificationSuppressed.get()

    /**
     * Runs every operation inside one SQLite transaction and defers change notifications until the
     * transaction has ended. Each ContentProviderOperation.apply calls back into this provider's
     * insert, update or delete, and those calls see the flag set here and skip their own
     * notifyChange. If any operation throws, setTransactionSuccessful is never reached.
     * endTransaction then rolls back all earlier operations, and the exception propagates to the
     * caller.
     */
    @Throws(OperationApplicationException::class)
    override fun applyBatch(operations: ArrayList<ContentProviderOperation>): Array<ContentProviderResult> {
        val db = database.writableDatabase
        // A set, so repeated URIs collapse. For example, three inserts into the shop table plus
        // one update of "<shopTable>/42" record two URIs and produce two notifications instead of
        // four.
        val uris = HashSet<Uri>()
        // Begun before the flag is set and before any operation runs, so every write below happens
        // inside it.
        db.beginTransaction()
        try {
            // Set inside the try, so the finally resets it even when an operation throws.
            notificationSuppressed.set(true)
            val numOperations = operations.size
            // Holds one slot per operation. Passing the partly filled array to apply lets a later
            // operation use back-references to results of earlier ones, such as the id of a row
            // inserted just before.
            val results = arrayOfNulls<ContentProviderResult>(numOperations)
            for (i in 0 until numOperations) {
                // The index i tells apply which slot it is filling, so back-references can only
                // point at indices below i.
                results[i] = operations[i].apply(this, results, i)
                // Records the operation's own URI, not the row URI an insert returns, so an insert
                // into a table notifies the table URI once the batch ends.
                uris.add(operations[i].uri)
            }
            // Marked only after the loop finishes, so a batch that stops part-way never commits.
            db.setTransactionSuccessful()
            // requireNoNulls converts the array to a non-null element type and throws
            // IllegalArgumentException if any slot is still null.
            return results.requireNoNulls()
        } finally {
            // Commits if setTransactionSuccessful ran, and rolls back otherwise.
            db.endTransaction()
            // Set to false rather than removed. isNotificationSuppressed treats false like an
            // unset value, so later single calls on this thread notify again.
            notificationSuppressed.set(false)
            // Notifications go out only after the transaction has ended, so observers that
            // re-query see the committed state. Because this loop sits in finally, the URIs
            // collected before a thrown operation are notified as well.
            for (uri in uris) {
                context!!.contentResolver.notifyChange(uri, null)
            }
        }
    }

    /**
     * Every route uses the authority "com.CalsaRen". "#" matches only a numeric segment, so a
     * non-numeric id gives NO_MATCH (-1). For example, "<shopTable>/42" gives 501 and
     * "<shopTable>/shop_sid/7" gives 502. Codes must stay unique across all tables because the
     * other methods switch on the bare number.
     */
    private fun buildUriMatcher(): UriMatcher {
        // NO_MATCH is the root code, so any unregistered URI matches as -1, which falls into the
        // else branch of buildQuery, getType and insert.
        val matcher = UriMatcher(UriMatcher.NO_MATCH)
        var path = ""

        // Codes follow one scheme: the hundred value is the whole table, plus 1 is a row by _id,
        // and plus 2, where present, is rows looked up by a second column. For plus 2, the literal
        // middle segment names the column and a numeric segment follows it.
        path = Tables.DEFINITIONS.slidingTable
        matcher.addURI("com.CalsaRen", path, 100)
        matcher.addURI("com.CalsaRen", path + "/#", 101)
        matcher.addURI("com.CalsaRen", path + "/sliding_cid/#", 102)

        path = Tables.DEFINITIONS.categoryTable
        matcher.addURI("com.CalsaRen", path, 200)
        matcher.addURI("com.CalsaRen", path + "/#", 201)
        matcher.addURI("com.CalsaRen", path + "/category_cid/#", 202)

        path = Tables.DEFINITIONS.menuTable
        matcher.addURI("com.CalsaRen", path, 300)
        matcher.addURI("com.CalsaRen", path + "/#", 301)
        matcher.addURI("com.CalsaRen", path + "/menu_mid/#", 302)

        path = Tables.DEFINITIONS.areaTable
        matcher.addURI("com.CalsaRen", path, 400)
        matcher.addURI("com.CalsaRen", path + "/#", 401)
        matcher.addURI("com.CalsaRen", path + "/area_aid/#", 402)

        path = Tables.DEFINITIONS.shopTable
        matcher.addURI("com.CalsaRen", path, 500)
        matcher.addURI("com.CalsaRen", path + "/#", 501)
        matcher.addURI("com.CalsaRen", path + "/shop_sid/#", 502)

        // The shop group block uses the 2300 range even though it is registered right after the
        // shop table. Registration order does not change matching, because every path here is
        // distinct and "#" never matches a literal word, so only the codes matter.
        path = Tables.DEFINITIONS.shopGroupTable
        matcher.addURI("com.CalsaRen", path, 2300)
        matcher.addURI("com.CalsaRen", path + "/#", 2301)
        matcher.addURI("com.CalsaRen", path + "/shop_group_code/#", 2302)

        path = Tables.DEFINITIONS.mallTable
        matcher.addURI("com.CalsaRen", path, 600)
        matcher.addURI("com.CalsaRen", path + "/#", 601)
        matcher.addURI("com.CalsaRen", path + "/mall_mid/#", 602)

        path = Tables.DEFINITIONS.sortTable
        matcher.addURI("com.CalsaRen", path, 700)
        matcher.addURI("com.CalsaRen", path + "/#", 701)
        matcher.addURI("com.CalsaRen", path + "/sort_cid/#", 702)

        path = Tables.DEFINITIONS.babyageTable
        matcher.addURI("com.CalsaRen", path, 900)
        matcher.addURI("com.CalsaRen", path + "/#", 901)
        matcher.addURI("com.CalsaRen", path + "/babyage_code/#", 902)

        path = Tables.DEFINITIONS.distanceTable
        matcher.addURI("com.CalsaRen", path, 1000)
        matcher.addURI("com.CalsaRen", path + "/#", 1001)
        matcher.addURI("com.CalsaRen", path + "/distance_code/#", 1002)

        // Market, notice and seen, like most tables from here on, have only the whole-table and
        // _id routes.
        path = Tables.DEFINITIONS.marketTable
        matcher.addURI("com.CalsaRen", path, 1100)
        matcher.addURI("com.CalsaRen", path + "/#", 1101)

        path = Tables.DEFINITIONS.noticeTable
        matcher.addURI("com.CalsaRen", path, 1200)
        matcher.addURI("com.CalsaRen", path + "/#", 1201)

        path = Tables.DEFINITIONS.seenTable
        matcher.addURI("com.CalsaRen", path, 1300)
        matcher.addURI("com.CalsaRen", path + "/#", 1301)

        // Price keeps a plus-2 route, but buildQuery reads its value straight from the path
        // segments rather than through a table helper.
        path = Tables.DEFINITIONS.priceTable
        matcher.addURI("com.CalsaRen", path, 1400)
        matcher.addURI("com.CalsaRen", path + "/#", 1401)
        matcher.addURI("com.CalsaRen", path + "/price_code/#", 1402)

        path = Tables.DEFINITIONS.searchHistoryTable
        matcher.addURI("com.CalsaRen", path, 1500)
        matcher.addURI("com.CalsaRen", path + "/#", 1501)

        path = Tables.DEFINITIONS.popularCategoryTable
        matcher.addURI("com.CalsaRen", path, 1600)
        matcher.addURI("com.CalsaRen", path + "/#", 1601)

        path = Tables.DEFINITIONS.filterKeepTable
        matcher.addURI("com.CalsaRen", path, 1700)
        matcher.addURI("com.CalsaRen", path + "/#", 1701)

        path = Tables.DEFINITIONS.bannerTable
        matcher.addURI("com.CalsaRen", path, 1800)
        matcher.addURI("com.CalsaRen", path + "/#", 1801)

        path = Tables.DEFINITIONS.paldaeShopTable
        matcher.addURI("com.CalsaRen", path, 1900)
        matcher.addURI("com.CalsaRen", path + "/#", 1901)
        // These two routes end in fixed words and carry no id, and buildQuery sends them to
        // prepared queries from ShopQueries instead of the table. Because "#" matches only digits,
        // neither word can be taken as a 1901 id.
        matcher.addURI("com.CalsaRen", path + "/join_auto_login_shop", 1902)
        matcher.addURI("com.CalsaRen", path + "/join_auto_login_shop_short", 1903)

        // buildQuery and insert reach this table through KeySpecTable.
        path = Tables.DEFINITIONS.paldaeKeySpecTable
        matcher.addURI("com.CalsaRen", path, 2000)
        matcher.addURI("com.CalsaRen", path + "/#", 2001)

        path = Tables.DEFINITIONS.personalRecommendTable
        matcher.addURI("com.CalsaRen", path, 2100)
        matcher.addURI("com.CalsaRen", path + "/#", 2101)

        path = Tables.DEFINITIONS.autoLoginShopTable
        matcher.addURI("com.CalsaRen", path, 2200)
        matcher.addURI("com.CalsaRen", path + "/#", 2201)


        // No route uses the 800, 2700 to 2900, or 3500 to 3800 ranges. A new table can take one of
        // them, as long as buildQuery, getType and insert get the same code.
        path = Tables.DEFINITIONS.shopCouponTable
        matcher.addURI("com.CalsaRen", path, 2400)
        matcher.addURI("com.CalsaRen", path + "/#", 2401)

        path = Tables.DEFINITIONS.styleShopCateTable
        matcher.addURI("com.CalsaRen", path, 2500)
        matcher.addURI("com.CalsaRen", path + "/#", 2501)

        path = Tables.DEFINITIONS.searchMenuTable
        matcher.addURI("com.CalsaRen", path, 2600)
        matcher.addURI("com.CalsaRen", path + "/#", 2601)
        // Search menu is the last table with a plus-2 sub-column route.
        matcher.addURI("com.CalsaRen", path + "/search_menu_mid/#", 2602)


        path = Tables.DEFINITIONS.brandTable
        matcher.addURI("com.CalsaRen", path, 3000)
        matcher.addURI("com.CalsaRen", path + "/#", 3001)

        path = Tables.DEFINITIONS.deliveryTable
        matcher.addURI("com.CalsaRen", path, 3100)
        matcher.addURI("com.CalsaRen", path + "/#", 3101)

        path = Tables.DEFINITIONS.scriptTable
        matcher.addURI("com.CalsaRen", path, 3200)
        matcher.addURI("com.CalsaRen", path + "/#", 3201)

        path = Tables.DEFINITIONS.scriptUrlTable
        matcher.addURI("com.CalsaRen", path, 3300)
        matcher.addURI("com.CalsaRen", path + "/#", 3301)

        path = Tables.DEFINITIONS.lineMapTable
        matcher.addURI("com.CalsaRen", path, 3400)
        matcher.addURI("com.CalsaRen", path + "/#", 3401)

        // buildQuery and insert pair this table with DisplayPickCategoryTable.
        path = Tables.DEFINITIONS.todayPickCategoryTable
        matcher.addURI("com.CalsaRen", path, 3900)
        matcher.addURI("com.CalsaRen", path + "/#", 3901)

        // The returned matcher is stored in uriMatcher and is not changed after construction.
        return matcher
    }

    /**
     * Maps a matcher code to a fresh QueryBuilder aimed at one table, or at a prepared query for
     * 1902 and 1903, with at most one where clause taken from the URI. query, update and delete
     * add the caller's selection afterwards. It returns null for a code without a case, and each
     * caller decides what that means: query throws, while update and delete return -1.
     */
    private fun buildQuery(uri: Uri, whichUriMatched: Int): QueryBuilder? {
        // A new builder per call, so the two builds in delete do not share clauses.
        val query = QueryBuilder()
        when (whichUriMatched) {
            // Whole-table codes set only the source, so with no route filter the caller's
            // selection alone decides the rows.
            100 -> {
                query.from(Tables.DEFINITIONS.slidingTable)
            }
            101 -> {
                // Row routes bind the id as a "?" argument instead of splicing it into the SQL
                // text, and the value comes from the table helper's parsing of the URI.
                query.from(Tables.DEFINITIONS.slidingTable).where("_id=?", SlidingTable.getIdFromUri(uri))
            }
            102 -> {
                // Sub-column routes filter on the column named by the route's middle segment. For
                // example, "<slidingTable>/sliding_cid/3" gives "sliding_cid=?", bound to the
                // value getSubIdFromUri reads from the URI.
                query.from(Tables.DEFINITIONS.slidingTable).where("sliding_cid=?", SlidingTable.getSubIdFromUri(uri))
            }
            200 -> {
                query.from(Tables.DEFINITIONS.categoryTable)
            }
            201 -> {
                query.from(Tables.DEFINITIONS.categoryTable).where("_id=?", CategoryTable.getIdFromUri(uri))
            }
            202 -> {
                query.from(Tables.DEFINITIONS.categoryTable).where("category_cid=?", CategoryTable.getSubIdFromUri(uri))
            }
            300 -> {
                query.from(Tables.DEFINITIONS.menuTable)
            }
            301 -> {
                query.from(Tables.DEFINITIONS.menuTable).where("_id=?", MenuTable.getIdFromUri(uri))
            }
            302 -> {
                query.from(Tables.DEFINITIONS.menuTable).where("menu_mid=?", MenuTable.getSubIdFromUri(uri))
            }
            400 -> {
                query.from(Tables.DEFINITIONS.areaTable)
            }
            401 -> {
                query.from(Tables.DEFINITIONS.areaTable).where("_id=?", AreaTable.getIdFromUri(uri))
            }
            402 -> {
                query.from(Tables.DEFINITIONS.areaTable).where("area_aid=?", AreaTable.getSubIdFromUri(uri))
            }
            500 -> {
                query.from(Tables.DEFINITIONS.shopTable)
            }
            501 -> {
                query.from(Tables.DEFINITIONS.shopTable).where("_id=?", ShopTable.getIdFromUri(uri))
            }
            502 -> {
                query.from(Tables.DEFINITIONS.shopTable).where("shop_sid=?", ShopTable.getSubIdFromUri(uri))
            }
            600 -> {
                query.from(Tables.DEFINITIONS.mallTable)
            }
            601 -> {
                query.from(Tables.DEFINITIONS.mallTable).where("_id=?", MallTable.getIdFromUri(uri))
            }
            602 -> {
                query.from(Tables.DEFINITIONS.mallTable).where("mall_mid=?", MallTable.getSubIdFromUri(uri))
            }
            700 -> {
                query.from(Tables.DEFINITIONS.sortTable)
            }
            701 -> {
                query.from(Tables.DEFINITIONS.sortTable).where("_id=?", SortTable.getIdFromUri(uri))
            }
            702 -> {
                query.from(Tables.DEFINITIONS.sortTable).where("sort_cid=?", SortTable.getSubIdFromUri(uri))
            }
            900 -> {
                query.from(Tables.DEFINITIONS.babyageTable)
            }
            901 -> {
                query.from(Tables.DEFINITIONS.babyageTable).where("_id=?", BabyAgeTable.getIdFromUri(uri))
            }
            902 -> {
                query.from(Tables.DEFINITIONS.babyageTable).where("babyage_code=?", BabyAgeTable.getSubIdFromUri(uri))
            }
            1000 -> {
                query.from(Tables.DEFINITIONS.distanceTable)
            }
            1001 -> {
                query.from(Tables.DEFINITIONS.distanceTable).where("_id=?", DistanceTable.getIdFromUri(uri))
            }
            1002 -> {
                query.from(Tables.DEFINITIONS.distanceTable).where("distance_code=?", DistanceTable.getSubIdFromUri(uri))
            }
            1100 -> {
                query.from(Tables.DEFINITIONS.marketTable)
            }
            1101 -> {
                query.from(Tables.DEFINITIONS.marketTable).where("_id=?", MarketTable.getIdFromUri(uri))
            }
            1200 -> {
                query.from(Tables.DEFINITIONS.noticeTable)
            }
            1201 -> {
                query.from(Tables.DEFINITIONS.noticeTable).where("_id=?", NoticeTable.getIdFromUri(uri))
            }
            1300 -> {
                query.from(Tables.DEFINITIONS.seenTable)
            }
            1301 -> {
                query.from(Tables.DEFINITIONS.seenTable).where("_id=?", SeenTable.getIdFromUri(uri))
            }
            1400 -> {
                query.from(Tables.DEFINITIONS.priceTable)
            }
            1401 -> {
                query.from(Tables.DEFINITIONS.priceTable).where("_id=?", PriceTable.getIdFromUri(uri))
            }
            1402 -> {
                // Reads the third path segment directly. For "<priceTable>/price_code/5" with a
                // one-segment table path, pathSegments is [table, "price_code", "5"], so index 2
                // gives "5". This depends on the table path being exactly one segment.
                query.from(Tables.DEFINITIONS.priceTable).where("price_code=?", uri.pathSegments[2])
            }
            1500 -> {
                query.from(Tables.DEFINITIONS.searchHistoryTable)
            }
            1501 -> {
                query.from(Tables.DEFINITIONS.searchHistoryTable).where("_id=?", SearchHistoryTable.getIdFromUri(uri))
            }
            1600 -> {
                query.from(Tables.DEFINITIONS.popularCategoryTable)
            }
            1601 -> {
                query.from(Tables.DEFINITIONS.popularCategoryTable).where("_id=?", PopularCategoryTable.getIdFromUri(uri))
            }
            1700 -> {
                query.from(Tables.DEFINITIONS.filterKeepTable)
            }
            1701 -> {
                query.from(Tables.DEFINITIONS.filterKeepTable).where("_id=?", FilterKeepTable.getIdFromUri(uri))
            }
            1800 -> {
                query.from(Tables.DEFINITIONS.bannerTable)
            }
            1801 -> {
                query.from(Tables.DEFINITIONS.bannerTable).where("_id=?", BannerTable.getIdFromUri(uri))
            }
            1900 -> {
                query.from(Tables.DEFINITIONS.paldaeShopTable)
            }
            1901 -> {
                query.from(Tables.DEFINITIONS.paldaeShopTable).where("_id=?", PaldaeShopTable.getIdFromUri(uri))
            }
            1902 -> {
                // Passes a prepared query from ShopQueries to from() in place of a table name. No
                // where clause is added, so only the caller's selection filters it.
                query.from(ShopQueries.QUERIES.autoLoginShopQuery)
            }
            1903 -> {
                // Same shape as 1902, but using ShopQueries' shopQuery.
                query.from(ShopQueries.QUERIES.shopQuery)
            }
            2000 -> {
                query.from(Tables.DEFINITIONS.paldaeKeySpecTable)
            }
            2001 -> {
                // KeySpecTable parses the id for this route, the same helper insert uses for code
                // 2000.
                query.from(Tables.DEFINITIONS.paldaeKeySpecTable).where("_id=?", KeySpecTable.getIdFromUri(uri))
            }
            2100 -> {
                query.from(Tables.DEFINITIONS.personalRecommendTable)
            }
            2101 -> {
                query.from(Tables.DEFINITIONS.personalRecommendTable).where("_id=?", PersonalRecommendTable.getIdFromUri(uri))
            }
            2200 -> {
                query.from(Tables.DEFINITIONS.autoLoginShopTable)
            }
            2201 -> {
                query.from(Tables.DEFINITIONS.autoLoginShopTable).where("_id=?", AutoLoginTable.getIdFromUri(uri))
            }
            2300 -> {
                query.from(Tables.DEFINITIONS.shopGroupTable)
            }
            2301 -> {
                query.from(Tables.DEFINITIONS.shopGroupTable).where("_id=?", ShopGroupTable.getIdFromUri(uri))
            }
            2302 -> {
                query.from(Tables.DEFINITIONS.shopGroupTable).where("shop_group_code=?", ShopGroupTable.getSubIdFromUri(uri))
            }
            2400 -> {
                query.from(Tables.DEFINITIONS.shopCouponTable)
            }
            2401 -> {
                query.from(Tables.DEFINITIONS.shopCouponTable).where("_id=?", ShopCouponTable.getIdFromUri(uri))
            }

            2500 -> {
                query.from(Tables.DEFINITIONS.styleShopCateTable)
            }
            2501 -> {
                query.from(Tables.DEFINITIONS.styleShopCateTable).where("_id=?", StyleshopCateTable.getIdFromUri(uri))
            }

            2600 -> {
                query.from(Tables.DEFINITIONS.searchMenuTable)
            }
            2601 -> {
                query.from(Tables.DEFINITIONS.searchMenuTable).where("_id=?", SearchMenuTable.getIdFromUri(uri))
            }
            2602 -> {
                query.from(Tables.DEFINITIONS.searchMenuTable).where("search_menu_mid=?", SearchMenuTable.getSubIdFromUri(uri))
            }
            3000 -> {
                query.from(Tables.DEFINITIONS.brandTable)
            }
            3001 -> {
                query.from(Tables.DEFINITIONS.brandTable).where("_id=?", BrandTable.getIdFromUri(uri))
            }

            3100 -> {
                query.from(Tables.DEFINITIONS.deliveryTable)
            }
            3101 -> {
                query.from(Tables.DEFINITIONS.deliveryTable).where("_id=?", DeliveryTable.getIdFromUri(uri))
            }

            3200 -> {
                query.from(Tables.DEFINITIONS.scriptTable)
            }
            3201 -> {
                query.from(Tables.DEFINITIONS.scriptTable).where("_id=?", ScriptTable.getIdFromUri(uri))
            }
            3300 -> {
                query.from(Tables.DEFINITIONS.scriptUrlTable)
            }
            3301 -> {
                query.from(Tables.DEFINITIONS.scriptUrlTable).where("_id=?", ScriptUrlTable.getIdFromUri(uri))
            }
            3400 -> {
                query.from(Tables.DEFINITIONS.lineMapTable)
            }
            3401 -> {
                query.from(Tables.DEFINITIONS.lineMapTable).where("_id=?", LineMapTable.getIdFromUri(uri))
            }
            3900 -> {
                query.from(Tables.DEFINITIONS.todayPickCategoryTable)
            }
            3901 -> {
                // DisplayPickCategoryTable parses the id for the today-pick table, matching the
                // helper insert uses for 3900.
                query.from(Tables.DEFINITIONS.todayPickCategoryTable).where("_id=?", DisplayPickCategoryTable.getIdFromUri(uri))
            }
            else -> {
                // Only -1 reaches this branch, since every code registered in buildUriMatcher has
                // a case above.
                return null
            }
        }
        return query
    }

    /**
     * Deletes the rows selected by the route filter combined with the caller's selection and
     * returns the count. It returns -1 when the URI matches no route, without throwing.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val db = database.writableDatabase
        val whichUriMatched = uriMatcher.match(uri)
        // This first buildQuery call only tests for an unmatched URI. Its builder is discarded,
        // and a second one is built below.
        if (buildQuery(uri, whichUriMatched) == null) {
            return -1
        }
        // A null selectionArgs becomes an empty array, so the spread operator always has an array
        // to expand.
        val affectedRows = buildQuery(uri, whichUriMatched)!!
                .where(selection, *if (selectionArgs == null) emptyArray() else selectionArgs)
                .delete(db)
        // Skipped inside applyBatch, which notifies the operation URI itself once the batch ends.
        // Outside a batch, a delete that removes zero rows sends nothing.
        if (!isNotificationSuppressed && affectedRows > 0) {
            context!!.contentResolver.notifyChange(uri, null)
        }
        return affectedRows
    }

    /**
     * Returns a vendor MIME type: the "dir" form for whole-table codes and the "item" form for
     * _id, sub-column and fixed-word codes. Unlike update and delete, an unmatched URI throws
     * UnsupportedOperationException instead of returning a sentinel.
     */
    override fun getType(uri: Uri): String? {
        var ret: String? = null
        val whichUriMatched = uriMatcher.match(uri)
        when (whichUriMatched) {
            100 -> {
                ret = "vnd.coocha.cursor.dir/vnd.coocha.sliding"
            }
            101, 102 -> {
                ret = "vnd.coocha.cursor.item/vnd.coocha.sliding"
            }
            200 -> {
                ret = "vnd.coocha.cursor.dir/vnd.coocha.category"
            }
            201, 202 -> {
                ret = "vnd.coocha.cursor.item/vnd.coocha.category"
            }
            300 -> {
                ret = "vnd.coocha.cursor.dir/vnd.coocha.menu"
            }
            301, 302 -> {
                ret = "vnd.coocha.cursor.item/vnd.coocha.menu"
            }
            400 -> {
                ret = "vnd.coocha.cursor.dir/vnd.coocha.area"
            }
            401, 402 -> {
                ret = "vnd.coocha.cursor.item/vnd.coocha.area"
            }
            500 -> {
                ret = "vnd.coocha.cursor.dir/vnd.coocha.shop"
            }
            501, 502 -> {
                ret = "vnd.coocha.cursor.item/vnd.coocha.shop"
            }
            600 -> {
                ret = "vnd.coocha.cursor.dir/vnd.coocha.mall"
            }
            601, 602 -> {
                ret = "vnd.coocha.cursor.item/vnd.coocha.mall"
            }
            700 -> {
                ret = "vnd.coocha.cursor.dir/vnd.coocha.sort"
            }
            701, 702 -> {
                ret = "vnd.coocha.cursor.item/vnd.coocha.sort"
            }
            900 -> {
                ret = "vnd.coocha.cursor.dir/vnd.coocha.babyage"
            }
            901, 902 -> {
                ret = "vnd.coocha.cursor.item/vnd.coocha.babyage"
            }
            1000 -> {
                ret = "vnd.coocha.cursor.dir/vnd.coocha.distance"
            }
            1001, 1002 -> {
                ret = "vnd.coocha.cursor.item/vnd.coocha.distance"
            }
            1100 -> {
                ret = "vnd.coocha.cursor.dir/vnd.coocha.market"
            }
            1101 -> {
                ret = "vnd.coocha.cursor.item/vnd.coocha.market"
            }
            1200 -> {
                ret = "vnd.coocha.cursor.dir/vnd.coocha.notice"
            }
            1201 -> {
                ret = "vnd.coocha.cursor.item/vnd.coocha.notice"
            }
            1300 -> {
                ret = "vnd.coocha.cursor.dir/vnd.coocha.seen"
            }
            1301 -> {
                ret = "vnd.coocha.cursor.item/vnd.coocha.seen"
            }
            1400 -> {
                ret = "vnd.coocha.cursor.dir/vnd.coocha.price"
            }
            1401, 1402 -> {
                ret = "vnd.coocha.cursor.item/vnd.coocha.price"
            }
            1500 -> {
                ret = "vnd.coocha.cursor.dir/vnd.coocha.searchhistory"
            }
            1501 -> {
                ret = "vnd.coocha.cursor.item/vnd.coocha.searchhistory"
            }
            1600 -> {
                ret = "vnd.coocha.cursor.dir/vnd.coocha.popularcategory"
            }
            1601 -> {
                ret = "vnd.coocha.cursor.item/vnd.coocha.popularcategory"
            }
            1700 -> {
                ret = "vnd.coocha.cursor.dir/vnd.coocha.filterkeep"
            }
            1701 -> {
                ret = "vnd.coocha.cursor.item/vnd.coocha.filterkeep"
            }
            1800 -> {
                ret = "vnd.coocha.cursor.dir/vnd.coocha.banner"
            }
            1801 -> {
                ret = "vnd.coocha.cursor.item/vnd.coocha.banner"
            }
            1900 -> {
                ret = "vnd.coocha.cursor.dir/vnd.coocha.paldaeshop"
            }
            // The two fixed-word paldae routes, 1902 and 1903, share the item type of the 1901 _id
            // route.
            1901, 1902, 1903 -> {
                ret = "vnd.coocha.cursor.item/vnd.coocha.paldaeshop"
            }
            2000 -> {
                ret = "vnd.coocha.cursor.dir/vnd.coocha.keyspec"
            }
            2001 -> {
                ret = "vnd.coocha.cursor.item/vnd.coocha.keyspec"
            }
            2100 -> {
                ret = "vnd.coocha.cursor.dir/vnd.coocha.personalrecommend"
            }
            2101 -> {
                ret = "vnd.coocha.cursor.item/vnd.coocha.personalrecommend"
            }
            2200 -> {
                ret = "vnd.coocha.cursor.dir/vnd.coocha.autologinshop"
            }
            2201 -> {
                ret = "vnd.coocha.cursor.item/vnd.coocha.autologinshop"
            }
            2300 -> {
                ret = "vnd.coocha.cursor.dir/vnd.coocha.shop.group"
            }
            2301, 2302 -> {
                ret = "vnd.coocha.cursor.item/vnd.coocha.shop.group"
            }
            2400 -> {
                ret = "vnd.coocha.cursor.dir/vnd.coocha.shopcoupon"
            }
            2401 -> {
                ret = "vnd.coocha.cursor.item/vnd.coocha.shopcoupon"
            }
            2500 -> {
                ret = "vnd.coocha.cursor.dir/vnd.coocha.styleshopcate"
            }
            2501 -> {
                ret = "vnd.coocha.cursor.item/vnd.coocha.styleshopcate"
            }
            2600 -> {
                ret = "vnd.coocha.cursor.dir/vnd.coocha.search.menu"
            }
            2601, 2602 -> {
                ret = "vnd.coocha.cursor.item/vnd.coocha.search.menu"
            }
            3000 -> {
                ret = "vnd.coocha.cursor.dir/vnd.coocha.brand"
            }
            3001 -> {
                ret = "vnd.coocha.cursor.item/vnd.coocha.brand"
            }
            3100 -> {
                ret = "vnd.coocha.cursor.dir/vnd.coocha.delivery"
            }
            3101 -> {
                ret = "vnd.coocha.cursor.item/vnd.coocha.delivery"
            }
            3200 -> {
                ret = "vnd.coocha.cursor.dir/vnd.coocha.script"
            }
            3201 -> {
                ret = "vnd.coocha.cursor.item/vnd.coocha.script"
            }
            3300 -> {
                ret = "vnd.coocha.cursor.dir/vnd.coocha.scripturl"
            }
            3301 -> {
                ret = "vnd.coocha.cursor.item/vnd.coocha.scripturl"
            }
            3400 -> {
                ret = "vnd.coocha.cursor.dir/vnd.coocha.linemap"
            }
            3401 -> {
                ret = "vnd.coocha.cursor.item/vnd.coocha.linemap"
            }
            3900 -> ret = "vnd.coocha.cursor.dir/vnd.coocha.today_pick_category"
            3901 -> ret = "vnd.coocha.cursor.item/vnd.coocha.today_pick_category"
            else -> {
                throw UnsupportedOperationException("UnKonwn Uri : $uri")
            }
        }
        return ret
    }

    /**
     * Inserts only through whole-table routes, the hundred codes. A row, sub-column, fixed-word or
     * unmatched URI falls to the else branch and returns null without touching the database or
     * notifying anyone. On success, the result is the table helper's URI for the new row id.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        var ret: Uri? = null
        val db = database.writableDatabase
        val whichUriMatched = uriMatcher.match(uri)
        var err: Exception? = null
        // a failed insert skips the change notification
        try {
            when (whichUriMatched) {
                100 -> {
                    // insertOrThrow returns the new rowid and throws SQLException on failure, such
                    // as a constraint violation, so ret never carries an error marker. The id is
                    // turned into a string for getUriForId.
                    ret = SlidingTable.getUriForId(db.insertOrThrow(Tables.DEFINITIONS.slidingTable, null, values).toString())
                }
                200 -> {
                    ret = CategoryTable.getUriForId(db.insertOrThrow(Tables.DEFINITIONS.categoryTable, null, values).toString())
                }
                300 -> {
                    ret = MenuTable.getUriForId(db.insertOrThrow(Tables.DEFINITIONS.menuTable, null, values).toString())
                }
                400 -> {
                    ret = AreaTable.getUriForId(db.insertOrThrow(Tables.DEFINITIONS.areaTable, null, values).toString())
                }
                500 -> {
                    ret = ShopTable.getUriForId(db.insertOrThrow(Tables.DEFINITIONS.shopTable, null, values).toString())
                }
                600 -> {
                    ret = MallTable.getUriForId(db.insertOrThrow(Tables.DEFINITIONS.mallTable, null, values).toString())
                }
                700 -> {
                    ret = SortTable.getUriForId(db.insertOrThrow(Tables.DEFINITIONS.sortTable, null, values).toString())
                }
                900 -> {
                    ret = BabyAgeTable.getUriForId(db.insertOrThrow(Tables.DEFINITIONS.babyageTable, null, values).toString())
                }
                1000 -> {
                    ret = DistanceTable.getUriForId(db.insertOrThrow(Tables.DEFINITIONS.distanceTable, null, values).toString())
                }
                1100 -> {
                    ret = MarketTable.getUriForId(db.insertOrThrow(Tables.DEFINITIONS.marketTable, null, values).toString())
                }
                1200 -> {
                    ret = NoticeTable.getUriForId(db.insertOrThrow(Tables.DEFINITIONS.noticeTable, null, values).toString())
                }
                1300 -> {
                    ret = SeenTable.getUriForId(db.insertOrThrow(Tables.DEFINITIONS.seenTable, null, values).toString())
                }
                1400 -> {
                    ret = PriceTable.getUriForId(db.insertOrThrow(Tables.DEFINITIONS.priceTable, null, values).toString())
                }
                1500 -> {
                    ret = SearchHistoryTable.getUriForId(db.insertOrThrow(Tables.DEFINITIONS.searchHistoryTable, null, values).toString())
                }
                1600 -> {
                    ret = PopularCategoryTable.getUriForId(db.insertOrThrow(Tables.DEFINITIONS.popularCategoryTable, null, values).toString())
                }
                1700 -> {
                    ret = FilterKeepTable.getUriForId(db.insertOrThrow(Tables.DEFINITIONS.filterKeepTable, null, values).toString())
                }
                1800 -> {
                    ret = BannerTable.getUriForId(db.insertOrThrow(Tables.DEFINITIONS.bannerTable, null, values).toString())
                }
                1900 -> {
                    ret = PaldaeShopTable.getUriForId(db.insertOrThrow(Tables.DEFINITIONS.paldaeShopTable, null, values).toString())
                }
                2000 -> {
                    // This insert builds its URI through KeySpecTable, the same helper buildQuery
                    // uses for code 2001.
                    ret = KeySpecTable.getUriForId(db.insertOrThrow(Tables.DEFINITIONS.paldaeKeySpecTable, null, values).toString())
                }
                2100 -> {
                    ret = PersonalRecommendTable.getUriForId(db.insertOrThrow(Tables.DEFINITIONS.personalRecommendTable, null, values).toString())
                }
                2200 -> {
                    ret = AutoLoginTable.getUriForId(db.insertOrThrow(Tables.DEFINITIONS.autoLoginShopTable, null, values).toString())
                }
                2300 -> {
                    ret = ShopGroupTable.getUriForId(db.insertOrThrow(Tables.DEFINITIONS.shopGroupTable, null, values).toString())
                }
                2400 -> {
                    ret = ShopCouponTable.getUriForId(db.insertOrThrow(Tables.DEFINITIONS.shopCouponTable, null, values).toString())
                }

                2500 -> {
                    ret = StyleshopCateTable.getUriForId(db.insertOrThrow(Tables.DEFINITIONS.styleShopCateTable, null, values).toString())
                }
                2600 -> {
                    ret = SearchMenuTable.getUriForId(db.insertOrThrow(Tables.DEFINITIONS.searchMenuTable, null, values).toString())
                }
                3000 -> {
                    ret = BrandTable.getUriForId(db.insertOrThrow(Tables.DEFINITIONS.brandTable, null, values).toString())
                }

                3100 -> {
                    ret = DeliveryTable.getUriForId(db.insertOrThrow(Tables.DEFINITIONS.deliveryTable, null, values).toString())
                }

                3200 -> {
                    ret = ScriptTable.getUriForId(db.insertOrThrow(Tables.DEFINITIONS.scriptTable, null, values).toString())
                }
                3300 -> {
                    ret = ScriptUrlTable.getUriForId(db.insertOrThrow(Tables.DEFINITIONS.scriptUrlTable, null, values).toString())
                }
                3400 -> {
                    ret = LineMapTable.getUriForId(db.insertOrThrow(Tables.DEFINITIONS.lineMapTable, null, values).toString())
                }
                3900 -> {
                    ret = DisplayPickCategoryTable.getUriForId(db.insertOrThrow(Tables.DEFINITIONS.todayPickCategoryTable, null, values).toString())
                }
                else -> {
                    ret = null
                }
            }

            // Notifies the new row's URI rather than the table URI. Inside applyBatch this step is
            // skipped, and the operation's table URI is notified once the batch ends.
            if (!isNotificationSuppressed && ret != null) {
                context!!.contentResolver.notifyChange(ret, null)
            }
        } catch (e: Exception) {
            err = e
            throw err
        }

        return ret
    }

    /**
     * Only constructs the helper and reports success. The other methods reach the database later
     * through readableDatabase or writableDatabase.
     */
    override fun onCreate(): Boolean {
        database = CoochaDatabaseHelper(context!!)
        return true
    }

    /**
     * Builds the route's query, narrows it with the caller's selection, and runs it on the
     * database with the given projection and sort order.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?,
                       sortOrder: String?): Cursor? {
        var ret: Cursor? = null
        // Uses the readable database, whereas insert, update, delete and applyBatch use the
        // writable one.
        val db = database.readableDatabase
        val whichUriMatched = uriMatcher.match(uri)
        // An unmatched URI makes buildQuery return null, and the !! then throws
        // NullPointerException, whereas update and delete return -1 instead.
        ret = buildQuery(uri, whichUriMatched)!!
                .where(selection, *if (selectionArgs == null) emptyArray() else selectionArgs)
                .query(db, projection, sortOrder)
        if (ret != null) {
            // Registers the cursor on the request URI. Cursors register for descendants, so a
            // cursor over a table URI is also told of changes notified on URIs beneath it, such as
            // a row URI.
            ret.setNotificationUri(context!!.contentResolver, uri)
        }
        return ret
    }

    /**
     * Applies values to the rows selected by the route filter and the caller's selection, and
     * returns the count. An unmatched URI returns -1, and since -1 is not above zero, no
     * notification is sent.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        var affected = -1
        val db = database.writableDatabase
        val whichUriMatched = uriMatcher.match(uri)

        val q = buildQuery(uri, whichUriMatched)
        if (q != null) {
            affected = q.where(selection, *if (selectionArgs == null) emptyArray() else selectionArgs)
                    .update(db, values)
        }
        // As in delete, nothing is notified when no rows changed or when the call runs inside
        // applyBatch.
        if (!isNotificationSuppressed && affected > 0) {
            context!!.contentResolver.notifyChange(uri, null)
        }
        return affected
    }

    companion object
}
