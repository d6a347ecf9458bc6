/*
 * Exposes the app's SQLite tables through the Android ContentProvider interface, choosing the
 * table for each request from its uri. A static UriMatcher turns each registered path into an
 * integer code. query, update and delete pass that code to buildQuery, which returns a
 * QueryBuilder naming a table or subquery and, for row and key paths, one bound equality
 * condition. insert and getType switch on the same codes directly. Writes notify observers of the
 * changed uri unless the calling thread is inside applyBatch, which runs every operation in one
 * transaction and then sends one notification per distinct uri.
 */
package com.CalsaRen.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The numeric codes registered in buildUriMatcher must match the ones that buildQuery, getType and
 * insert switch on. A code missing from buildQuery yields a null builder. A code missing from
 * getType throws. A code missing from insert returns a null uri.
 */
public class CoochaProvider extends ContentProvider {
    /**
     * Set once in onCreate and stays null until then; every data method asks it for a database on
     * each call instead of keeping one.
     */
    private DatabaseHelper dbHelper;

    /**
     * Each thread sees its own value of this flag. applyBatch sets it so that insert, update and
     * delete, when the batch's operations call them on that same thread, skip their own
     * notifyChange calls. Calls from other threads at the same time see their own unset value and
     * still notify.
     */
    private final ThreadLocal<Boolean> inBatch = new ThreadLocal<Boolean>();

    /**
     * Built once when the class loads and shared by every provider instance and thread. For any
     * uri without a registered pattern, match returns UriMatcher.NO_MATCH, which is -1.
     */
    private static final UriMatcher uriMatcher = buildUriMatcher();

    /**
     * Treats a thread that has never set the flag (get returns null) as outside a batch, so plain
     * calls from any thread notify as usual.
     */
    private boolean isInBatch() {
        return inBatch != null && inBatch.get() != null && inBatch.get();
    }

    /**
     * Only constructs the helper; no database is opened here, because each data method requests
     * one when it runs. Returning true reports that the provider loaded.
     */
    @Override
    public boolean onCreate() {
        Context context = getContext();
        dbHelper = new DatabaseHelper(context);
        return true;
    }

    /**
     * Registers each table's paths under one authority. Most tables get a collection path (code
     * ending in 00) and a numeric row path (ending in 01); some also get a numeric key path
     * (ending in 02). For example, sliding matches 100, sliding/5 matches 101 and
     * sliding/sliding_cid/5 matches 102. sliding/abc matches nothing, because '#' accepts only
     * digits.
     */
    private static UriMatcher buildUriMatcher() {
        // Passing NO_MATCH as the root code means the bare authority, and any path not added
        // below, both match to -1.
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // matcher 는 Uri 와 DB 와 매칭 시켜준다!

        final String auth = "com.CalsaRen";
        // Each pattern constant is named after the code it is registered with below. The paths for
        // 1902, 1903 and 2702 contain no '#', so they match only that exact literal path.
        final String MATCH_100 = "sliding";
        final String MATCH_101 = "sliding/#";
        final String MATCH_102 = "sliding/sliding_cid/#";
        final String MATCH_200 = "category";
        final String MATCH_201 = "category/#";
        final String MATCH_202 = "category/category_cid/#";
        final String MATCH_300 = "menu";
        final String MATCH_301 = "menu/#";
        final String MATCH_302 = "menu/menu_mid/#";
        final String MATCH_400 = "area";
        final String MATCH_401 = "area/#";
        final String MATCH_402 = "area/area_aid/#";
        final String MATCH_500 = "shop";
        final String MATCH_501 = "shop/#";
        final String MATCH_502 = "shop/shop_sid/#";
        final String MATCH_2300 = "shop_group";
        final String MATCH_2301 = "shop_group/#";
        final String MATCH_2302 = "shop_group/shop_group_code/#";
        final String MATCH_600 = "mall";
        final String MATCH_601 = "mall/#";
        final String MATCH_602 = "mall/mall_mid/#";
        final String MATCH_700 = "sort";
        final String MATCH_701 = "sort/#";
        final String MATCH_702 = "sort/sort_cid/#";
        final String MATCH_900 = "babyage";
        final String MATCH_901 = "babyage/#";
        final String MATCH_902 = "babyage/babyage_code/#";
        final String MATCH_1000 = "distance";
        final String MATCH_1001 = "distance/#";
        final String MATCH_1002 = "distance/distance_code/#";
        final String MATCH_1100 = "market";
        final String MATCH_1101 = "market/#";
        final String MATCH_1200 = "notice";
        final String MATCH_1201 = "notice/#";
        final String MATCH_1300 = "seen";
        final String MATCH_1301 = "seen/#";
        final String MATCH_1400 = "price";
        final String MATCH_1401 = "price/#";
        final String MATCH_1402 = "price/price_code/#";
        final String MATCH_1500 = "search_history";
        final String MATCH_1501 = "search_history/#";
        final String MATCH_1600 = "popular_category";
        final String MATCH_1601 = "popular_category/#";
        final String MATCH_1700 = "filter_keep";
        final String MATCH_1701 = "filter_keep/#";
        final String MATCH_1800 = "banner";
        final String MATCH_1801 = "banner/#";
        final String MATCH_1900 = "paldae_shop";
        final String MATCH_1901 = "paldae_shop/#";
        final String MATCH_1902 = "paldae_shop/join_auto_login_shop";
        final String MATCH_1903 = "paldae_shop/join_auto_login_shop_short";
        final String MATCH_2000 = "paldae_key_spec";
        final String MATCH_2001 = "paldae_key_spec/#";
        final String MATCH_2100 = "personal_recommend";
        final String MATCH_2101 = "personal_recommend/#";
        final String MATCH_2200 = "auto_login_shop";
        final String MATCH_2201 = "auto_login_shop/#";
        final String MATCH_2400 = "shop_coupon";
        final String MATCH_2401 = "shop_coupon/#";
        final String MATCH_2500 = "style_shop_cate";
        final String MATCH_2501 = "style_shop_cate/#";
        final String MATCH_2600 = "search_menu";
        final String MATCH_2601 = "search_menu/#";
        final String MATCH_2602 = "search_menu/search_menu_mid/#";
        final String MATCH_2700 = "best_cate_click_log";
        final String MATCH_2701 = "best_cate_click_log/#";
        final String MATCH_2702 = "best_cate_click_log/bast_cate_click_group";
        final String MATCH_2800 = "best_category";
        final String MATCH_2801 = "best_category/#";
        final String MATCH_2900 = "slide_campaign_log";
        final String MATCH_2901 = "slide_campaign_log/#";
        final String MATCH_3000 = "brand";
        final String MATCH_3001 = "brand/#";
        final String MATCH_3100 = "delivery";
        final String MATCH_3101 = "delivery/#";
        final String MATCH_3200 = "script";
        final String MATCH_3201 = "script/#";
        final String MATCH_3300 = "script_url";
        final String MATCH_3301 = "script_url/#";
        final String MATCH_3400 = "line_map";
        final String MATCH_3401 = "line_map/#";
        final String MATCH_3500 = "onebyone_campaign_log";
        final String MATCH_3501 = "onebyone_campaign_log/#";
        final String MATCH_3600 = "app_install";
        final String MATCH_3601 = "app_install/#";
        final String MATCH_3700 = "slide_cpi_info";
        final String MATCH_3701 = "slide_cpi_info/#";
        final String MATCH_3800 = "slide_reward_campaign";
        final String MATCH_3801 = "slide_reward_campaign/#";
        final String MATCH_3900 = "today_pick_category";
        final String MATCH_3901 = "today_pick_category/#";
        final String MATCH_4000 = "push_list";
        final String MATCH_4001 = "push_list/#";

        // The integer passed to addURI is exactly what match returns later for that path; nothing
        // else in this class links a code to a table name.
        matcher.addURI(auth, MATCH_100, 100);
        matcher.addURI(auth, MATCH_101, 101);
        matcher.addURI(auth, MATCH_102, 102);

        matcher.addURI(auth, MATCH_200, 200);
        matcher.addURI(auth, MATCH_201, 201);
        matcher.addURI(auth, MATCH_202, 202);

        matcher.addURI(auth, MATCH_300, 300);
        matcher.addURI(auth, MATCH_301, 301);
        matcher.addURI(auth, MATCH_302, 302);

        matcher.addURI(auth, MATCH_400, 400);
        matcher.addURI(auth, MATCH_401, 401);
        matcher.addURI(auth, MATCH_402, 402);

        matcher.addURI(auth, MATCH_500, 500);
        matcher.addURI(auth, MATCH_501, 501);
        matcher.addURI(auth, MATCH_502, 502);

        // The shop_group codes are registered out of numeric order. This has no effect, because
        // match looks up the path, and the code is just the value stored for it.
        matcher.addURI(auth, MATCH_2300, 2300);
        matcher.addURI(auth, MATCH_2301, 2301);
        matcher.addURI(auth, MATCH_2302, 2302);

        matcher.addURI(auth, MATCH_600, 600);
        matcher.addURI(auth, MATCH_601, 601);
        matcher.addURI(auth, MATCH_602, 602);

        matcher.addURI(auth, MATCH_700, 700);
        matcher.addURI(auth, MATCH_701, 701);
        matcher.addURI(auth, MATCH_702, 702);

        matcher.addURI(auth, MATCH_900, 900);
        matcher.addURI(auth, MATCH_901, 901);
        matcher.addURI(auth, MATCH_902, 902);

        matcher.addURI(auth, MATCH_1000, 1000);
        matcher.addURI(auth, MATCH_1001, 1001);
        matcher.addURI(auth, MATCH_1002, 1002);

        matcher.addURI(auth, MATCH_1100, 1100);
        matcher.addURI(auth, MATCH_1101, 1101);

        matcher.addURI(auth, MATCH_1200, 1200);
        matcher.addURI(auth, MATCH_1201, 1201);

        matcher.addURI(auth, MATCH_1300, 1300);
        matcher.addURI(auth, MATCH_1301, 1301);

        matcher.addURI(auth, MATCH_1400, 1400);
        matcher.addURI(auth, MATCH_1401, 1401);
        matcher.addURI(auth, MATCH_1402, 1402);

        matcher.addURI(auth, MATCH_1500, 1500);
        matcher.addURI(auth, MATCH_1501, 1501);

        matcher.addURI(auth, MATCH_1600, 1600);
        matcher.addURI(auth, MATCH_1601, 1601);

        matcher.addURI(auth, MATCH_1700, 1700);
        matcher.addURI(auth, MATCH_1701, 1701);

        matcher.addURI(auth, MATCH_1800, 1800);
        matcher.addURI(auth, MATCH_1801, 1801);

        // Besides its collection and row paths, paldae_shop has two literal paths. Their codes,
        // 1902 and 1903, make buildQuery select from a join subquery instead of a plain table.
        matcher.addURI(auth, MATCH_1900, 1900);
        matcher.addURI(auth, MATCH_1901, 1901);
        matcher.addURI(auth, MATCH_1902, 1902);
        matcher.addURI(auth, MATCH_1903, 1903);

        matcher.addURI(auth, MATCH_2000, 2000);
        matcher.addURI(auth, MATCH_2001, 2001);

        matcher.addURI(auth, MATCH_2100, 2100);
        matcher.addURI(auth, MATCH_2101, 2101);

        matcher.addURI(auth, MATCH_2200, 2200);
        matcher.addURI(auth, MATCH_2201, 2201);

        matcher.addURI(auth, MATCH_2400, 2400);
        matcher.addURI(auth, MATCH_2401, 2401);

        matcher.addURI(auth, MATCH_2500, 2500);
        matcher.addURI(auth, MATCH_2501, 2501);

        matcher.addURI(auth, MATCH_2600, 2600);
        matcher.addURI(auth, MATCH_2601, 2601);
        matcher.addURI(auth, MATCH_2602, 2602);

        // Code 2702 is registered for the literal path held in MATCH_2702 as written. buildQuery
        // turns it into a grouped subquery over best_cate_click_log.
        matcher.addURI(auth, MATCH_2700, 2700);
        matcher.addURI(auth, MATCH_2701, 2701);
        matcher.addURI(auth, MATCH_2702, 2702);

        matcher.addURI(auth, MATCH_2800, 2800);
        matcher.addURI(auth, MATCH_2801, 2801);

        matcher.addURI(auth, MATCH_2900, 2900);
        matcher.addURI(auth, MATCH_2901, 2901);

        matcher.addURI(auth, MATCH_3000, 3000);
        matcher.addURI(auth, MATCH_3001, 3001);

        matcher.addURI(auth, MATCH_3100, 3100);
        matcher.addURI(auth, MATCH_3101, 3101);

        matcher.addURI(auth, MATCH_3200, 3200);
        matcher.addURI(auth, MATCH_3201, 3201);

        matcher.addURI(auth, MATCH_3300, 3300);
        matcher.addURI(auth, MATCH_3301, 3301);

        matcher.addURI(auth, MATCH_3400, 3400);
        matcher.addURI(auth, MATCH_3401, 3401);

        matcher.addURI(auth, MATCH_3500, 3500);
        matcher.addURI(auth, MATCH_3501, 3501);

        matcher.addURI(auth, MATCH_3600, 3600);
        matcher.addURI(auth, MATCH_3601, 3601);

        matcher.addURI(auth, MATCH_3700, 3700);
        matcher.addURI(auth, MATCH_3701, 3701);

        matcher.addURI(auth, MATCH_3800, 3800);
        matcher.addURI(auth, MATCH_3801, 3801);
        
        matcher.addURI(auth, MATCH_3900, 3900);
        matcher.addURI(auth, MATCH_3901, 3901);

        matcher.addURI(auth, MATCH_4000, 4000);
        matcher.addURI(auth, MATCH_4001, 4001);
        return matcher;
    }

    /**
     * Builds the base query from the uri's code, then adds the caller's selection and arguments to
     * the same builder. The builder runs with the caller's projection and sort order. The cursor
     * is registered for change notifications on the requested uri. Cursors also observe descendant
     * uris, so a cursor on sliding is notified when an insert notifies sliding/12.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A readable database is enough for a query; insert, update, delete and applyBatch ask for
        // a writable one.
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        final int match = uriMatcher.match(uri);
        final QueryBuilder builder = buildQuery(uri, match);
        // For key paths, buildQuery has already called where once with the bound key value. This
        // second where call carries the caller's selection and selectionArgs into the same builder
        // before query runs.
        Cursor c = builder.where(selection, selectionArgs).query(db, projection, sortOrder);
        // Only a non-null cursor can be registered for notifications; a null result is handed back
        // to the caller as it is.
        if (c != null) {
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return c;
    }

    /**
     * Maps a match code to a QueryBuilder. Collection codes return the whole table. Row and key
     * codes add a single equality condition whose ? is bound to a value taken from the uri. The
     * 1902, 1903 and 2702 codes return a subquery as the table. Any code without a case, including
     * NO_MATCH, falls through to null. query, update and delete each call this.
     */
    private QueryBuilder buildQuery(Uri uri, int match) {
        QueryBuilder builder = new QueryBuilder();
        // Holds the value bound to the ? placeholder for row and key codes; stays null for
        // collection and subquery codes.
        String id = null;

        switch (match) {
            case 100 :
                // A collection code returns the bare table, leaving any filtering to the caller's
                // selection added afterwards.
                return builder.table("sliding");

            case 101 :
                // The value the table's helper returns for this uri goes in as a bound argument,
                // not as text joined into the SQL, so quotes in it cannot change the statement.
                id = AppDatabase.slidingHelper.getSlidingId(uri);
                return builder.table("sliding").where("_id=?", id);

            case 102 :
                // Same table as code 101, but the condition is on sliding_cid instead of _id; if
                // several rows share a sliding_cid value, all of them match.
                id = AppDatabase.slidingHelper.getSlidingCId(uri);
                return builder.table("sliding").where("sliding_cid=?", id);

            case 200 :
                return builder.table("category");

            case 201 :
                id = AppDatabase.categoryHelper.getCategoryId(uri);
                return builder.table("category").where("_id=?", id);

            case 202 :
                id = AppDatabase.categoryHelper.getCategorySid(uri);
                return builder.table("category").where("category_cid=?", id);

            case 300 :
                return builder.table("menu");

            case 301 :
                id = AppDatabase.menuHelper.getMenuId(uri);
                return builder.table("menu").where("_id=?", id);

            case 302 :
                id = AppDatabase.menuHelper.getMenuMid(uri);
                return builder.table("menu").where("menu_mid=?", id);

            case 400 :
                return builder.table("area");

            case 401 :
                id = AppDatabase.areaHelper.getAreaId(uri);
                return builder.table("area").where("_id=?", id);

            case 402 :
                id = AppDatabase.areaHelper.getAreaAid(uri);
                return builder.table("area").where("area_aid=?", id);

            case 500 :
                return builder.table("shop");

            case 501 :
                id = AppDatabase.shopHelper.getShopId(uri);
                return builder.table("shop").where("_id=?", id);

            case 502 :
                id = AppDatabase.shopHelper.getShopSid(uri);
                return builder.table("shop").where("shop_sid=?", id);

            case 600 :
                return builder.table("mall");

            case 601 :
                id = AppDatabase.mallHelper.getMallId(uri);
                return builder.table("mall").where("_id=?", id);

            case 602 :
                id = AppDatabase.mallHelper.getMallMid(uri);
                return builder.table("mall").where("mall_mid=?", id);

            case 700 :
                return builder.table("sort");

            case 701 :
                id = AppDatabase.sortHelper.getSortId(uri);
                return builder.table("sort").where("_id=?", id);

            case 702 :
                id = AppDatabase.sortHelper.getSortCid(uri);
                return builder.table("sort").where("sort_cid=?", id);

            case 900 :
                return builder.table("babyage");

            case 901 :
                id = AppDatabase.babyAgeHelper.getBabyAgeId(uri);
                return builder.table("babyage").where("_id=?", id);

            case 902 :
                id = AppDatabase.babyAgeHelper.getBabyAgeCode(uri);
                return builder.table("babyage").where("babyage_code=?", id);

            case 1000 :
                return builder.table("distance");

            case 1001 :
                id = AppDatabase.distanceHelper.getDistanceId(uri);
                return builder.table("distance").where("_id=?", id);

            case 1002 :
                id = AppDatabase.distanceHelper.getDistanceCode(uri);
                return builder.table("distance").where("distance_code=?", id);

            case 1100 :
                return builder.table("market");

            case 1101 :
                id = AppDatabase.marketHelper.getMarketId(uri);
                return builder.table("market").where("_id=?", id);

            case 1200 :
                return builder.table("notice");

            case 1201 :
                id = AppDatabase.noticeHelper.getNoticeId(uri);
                return builder.table("notice").where("_id=?", id);

            case 1300 :
                return builder.table("seen");

            case 1301 :
                id = AppDatabase.seenHelper.getSeenId(uri);
                return builder.table("seen").where("_id=?", id);

            case 1400 :
                return builder.table("price");

            case 1401 :
                id = AppDatabase.priceHelper.getPriceId(uri);
                return builder.table("price").where("_id=?", id);

            case 1402 :
                // Unlike the other key paths, this value is read straight from the uri without a
                // helper. For price/price_code/42 the segments are price, price_code and 42, and
                // index 2 gives 42. The matcher only reaches this case when that third segment is
                // all digits.
                id = uri.getPathSegments().get(2);
                return builder.table("price").where("price_code=?", id);

            case 1500 :
                return builder.table("search_history");

            case 1501 :
                id = AppDatabase.searchHistoryHelper.getSearchHistoryId(uri);
                return builder.table("search_history").where("_id=?", id);

            case 1600 :
                return builder.table("popular_category");

            case 1601 :
                id = AppDatabase.popularCategoryHelper.getPopularCategoryId(uri);
                return builder.table("popular_category").where("_id=?", id);

            case 1700 :
                return builder.table("filter_keep");

            case 1701 :
                id = AppDatabase.filterKeepHelper.getFilterKeepId(uri);
                return builder.table("filter_keep").where("_id=?", id);

            case 1800 :
                return builder.table("banner");

            case 1801 :
                id = AppDatabase.bannerHelper.getBannerId(uri);
                return builder.table("banner").where("_id=?", id);

            case 1900 :
                return builder.table("paldae_shop");

            case 1901 :
                id = AppDatabase.paldaeShopHelper.getPaldaeShopId(uri);
                return builder.table("paldae_shop").where("_id=?", id);

            case 1902 :
                // The table is an inner-join subquery. Only paldae_shop rows whose paldae_shop_id
                // equals some auto_login_shop_group_sid appear, once for each matching
                // auto_login_shop row, with that row's auto_login_shop_sid. Because _id comes from
                // paldae_shop, the same _id repeats when a shop has several matching rows. A
                // caller's selection refers to the unprefixed column names this subquery outputs.
                return builder.table("(SELECT a._id,a.paldae_shop_id,a.paldae_shop_enable,a.paldae_shop_image_on,a.paldae_shop_image_off,a.paldae_shop_name,a.paldae_shop_join_url,a.paldae_shop_find_id_url,a.paldae_shop_find_pwd_url,a.paldae_shop_auto_login,a.paldae_shop_disable_msg,a.paldae_user_info,a.paldae_user_state,a.paldae_shop_connect_state,a.paldae_shop_connect_str,a.paldae_shop_error_is_sent,a.paldae_shop_delivery_url,a.paldae_shop_service_type,a.paldae_shop_enable_msg,a.paldae_shop_sort,a.paldae_shop_connected_time,a.paldae_shop_redirect_after_login_yn,b.auto_login_shop_sid FROM paldae_shop a JOIN auto_login_shop b ON (a.paldae_shop_id = b.auto_login_shop_group_sid))");

            // 1902 의 컬럼 일부만 가져오는 축약 버전.
            case 1903 :
                // Uses the same join as 1902 but outputs fewer columns. Callers that need the
                // image, URL, message, service type, sort or connected time columns must use the
                // 1902 path.
                return builder.table("(SELECT a._id,a.paldae_shop_id,a.paldae_shop_enable,a.paldae_shop_name,a.paldae_shop_auto_login,a.paldae_user_info,a.paldae_user_state,a.paldae_shop_connect_state,a.paldae_shop_connect_str,a.paldae_shop_error_is_sent,a.paldae_shop_redirect_after_login_yn,b.auto_login_shop_sid FROM paldae_shop a JOIN auto_login_shop b ON (a.paldae_shop_id = b.auto_login_shop_group_sid))");

            case 2000 :
                return builder.table("paldae_key_spec");

            case 2001 :
                id = AppDatabase.paldaeKeySpecHelper.getKeySpecId(uri);
                return builder.table("paldae_key_spec").where("_id=?", id);
            case 2100 :
                return builder.table("personal_recommend");

            case 2101 :
                id = AppDatabase.personalRecommendHelper.getPersonalRecommendId(uri);
                return builder.table("personal_recommend").where("_id=?", id);
            case 2200 :
                return builder.table("auto_login_shop");

            case 2201 :
                id = AppDatabase.autoLoginShopHelper.getAutoLoginShopId(uri);
                return builder.table("auto_login_shop").where("_id=?", id);

            case 2300 :
                return builder.table("shop_group");

            case 2301 :
                id = AppDatabase.shopGroupHelper.getShopGroupId(uri);
                return builder.table("shop_group").where("_id=?", id);

            case 2302 :
                id = AppDatabase.shopGroupHelper.getShopGroupGid(uri);
                return builder.table("shop_group").where("shop_group_code=?", id);

            case 2400 :
                return builder.table("shop_coupon");

            case 2401 :
                id = AppDatabase.shopCouponHelper.getShopCouponId(uri);
                return builder.table("shop_coupon").where("_id=?", id);
            case 2500 :
                return builder.table("style_shop_cate");

            case 2501 :
                id = AppDatabase.styleShopCateHelper.getStyleShopCateId(uri);
                return builder.table("style_shop_cate").where("_id=?", id);

            case 2600 :
                return builder.table("search_menu");

            case 2601 :
                id = AppDatabase.searchMenuHelper.getMenuId(uri);
                return builder.table("search_menu").where("_id=?", id);

            case 2602 :
                id = AppDatabase.searchMenuHelper.getMenuMid(uri);
                // search_menu gets its row and key values from its own helper object, through
                // methods named like menu's, and filters on search_menu_mid.
                return builder.table("search_menu").where("search_menu_mid=?", id);

            case 2700 :
                return builder.table("best_cate_click_log");

            case 2701 :
                id = AppDatabase.bestCateClickLogHelper.getBestCateClickLogId(uri);
                return builder.table("best_cate_click_log").where("_id=?", id);

            case 2702 :
                // Groups the log by best_cate_click_log_count and names the result
                // best_cate_click_log again, giving one row per distinct count. Logged counts of
                // 3, 3 and 5 yield two rows, 3 and 5. Only that one column is available to a
                // caller's projection and selection.
                return builder.table("(SELECT best_cate_click_log_count FROM best_cate_click_log GROUP BY best_cate_click_log_count) best_cate_click_log");

            case 2800 :
                return builder.table("best_category");

            case 2801 :
                id = AppDatabase.bestCategoryHelper.getBestCategoryId(uri);
                return builder.table("best_category").where("_id=?", id);
                
            case 2900 :
                return builder.table("slide_campaign_log");
                
            case 2901 :
                id = AppDatabase.slideCampaignLogHelper.getSlideCampaignLogId(uri);
                return builder.table("slide_campaign_log").where("_id=?", id);

            case 3000 :
                return builder.table("brand");

            case 3001 :
                id = AppDatabase.brandHelper.getBrandId(uri);
                return builder.table("brand").where("_id=?", id);

            case 3100 :
                return builder.table("delivery");

            case 3101 :
                id = AppDatabase.deliveryHelper.getDeliveryId(uri);
                return builder.table("delivery").where("_id=?", id);

            case 3200 :
                return builder.table("script");

            case 3201 :
                id = AppDatabase.scriptHelper.getScriptId(uri);
                return builder.table("script").where("_id=?", id);

            case 3300 :
                return builder.table("script_url");

            case 3301 :
                id = AppDatabase.scriptUrlHelper.getScriptUrlId(uri);
                return builder.table("script_url").where("_id=?", id);

            case 3400 :
                return builder.table("line_map");

            case 3401 :
                id = AppDatabase.lineMapHelper.getLineMapId(uri);
                return builder.table("line_map").where("_id=?", id);

            case 3500 :
                return builder.table("onebyone_campaign_log");

            case 3501 :
                id = AppDatabase.onebyoneCampaignLogHelper.getAppInstallId(uri);
                return builder.table("onebyone_campaign_log").where("_id=?", id);

            case 3600 :
                return builder.table("app_install");

            case 3601 :
                id = AppDatabase.appInstallHelper.getAppInstallId(uri);
                return builder.table("app_install").where("_id=?", id);

            case 3700 :
                return builder.table("slide_cpi_info");

            case 3701 :
                id = AppDatabase.slideCpiInfoHelper.getSlideCpiInfoId(uri);
                return builder.table("slide_cpi_info").where("_id=?", id);

            case 3800 :
                return builder.table("slide_reward_campaign");

            case 3801 :
                id = AppDatabase.slideRewardCampaignHelper.getSlideRewardCampaignId(uri);
                return builder.table("slide_reward_campaign").where("_id=?", id);
            
            case 3900 :
                return builder.table("today_pick_category");

            case 3901 :
                id = AppDatabase.todayPickCategoryHelper.getTodayPickCategoryId(uri);
                return builder.table("today_pick_category").where("_id=?", id);
                
            case 4000 :
                return builder.table("push_list");

            case 4001 :
                id = AppDatabase.pushListHelper.getPushListId(uri);
                return builder.table("push_list").where("_id=?", id);

        }
        // Reached for NO_MATCH and for any code without a case above; callers then receive null
        // instead of a builder.
        return null;
    }

    /**
     * Returns a dir type for collection codes and an item type for row, key and literal-path
     * codes. Any other code, including NO_MATCH, throws instead of returning null. That differs
     * from buildQuery, which returns null for unknown codes.
     */
    @Override
    public String getType(Uri uri) {
        // MIME 타입
        final int match = uriMatcher.match(uri);
        // The type strings are fixed per table and do not always follow the table name. Code 2300
        // reports shop.group, code 1500 drops the underscore of search_history, and code 3900
        // keeps the underscore of today_pick_category. Code that compares types must use these
        // exact strings.
        switch (match) {
            // Codes 101 and 102 report the same item type, so the type alone does not tell an _id
            // lookup from a sliding_cid lookup.
            case 100 : return "vnd.coocha.cursor.dir/vnd.coocha.sliding";
            case 101 : return "vnd.coocha.cursor.item/vnd.coocha.sliding";
            case 102 : return "vnd.coocha.cursor.item/vnd.coocha.sliding";
            case 200 : return "vnd.coocha.cursor.dir/vnd.coocha.category";
            case 201 : return "vnd.coocha.cursor.item/vnd.coocha.category";
            case 202 : return "vnd.coocha.cursor.item/vnd.coocha.category";
            case 300 : return "vnd.coocha.cursor.dir/vnd.coocha.menu";
            case 301 : return "vnd.coocha.cursor.item/vnd.coocha.menu";
            case 302 : return "vnd.coocha.cursor.item/vnd.coocha.menu";
            case 400 : return "vnd.coocha.cursor.dir/vnd.coocha.area";
            case 401 : return "vnd.coocha.cursor.item/vnd.coocha.area";
            case 402 : return "vnd.coocha.cursor.item/vnd.coocha.area";
            case 500 : return "vnd.coocha.cursor.dir/vnd.coocha.shop";
            case 501 : return "vnd.coocha.cursor.item/vnd.coocha.shop";
            case 502 : return "vnd.coocha.cursor.item/vnd.coocha.shop";
            case 600 : return "vnd.coocha.cursor.dir/vnd.coocha.mall";
            case 601 : return "vnd.coocha.cursor.item/vnd.coocha.mall";
            case 602 : return "vnd.coocha.cursor.item/vnd.coocha.mall";
            case 700 : return "vnd.coocha.cursor.dir/vnd.coocha.sort";
            case 701 : return "vnd.coocha.cursor.item/vnd.coocha.sort";
            case 702 : return "vnd.coocha.cursor.item/vnd.coocha.sort";
            case 900 : return "vnd.coocha.cursor.dir/vnd.coocha.babyage";
            case 901 : return "vnd.coocha.cursor.item/vnd.coocha.babyage";
            case 902 : return "vnd.coocha.cursor.item/vnd.coocha.babyage";
            case 1000 : return "vnd.coocha.cursor.dir/vnd.coocha.distance";
            case 1001 : return "vnd.coocha.cursor.item/vnd.coocha.distance";
            case 1002 : return "vnd.coocha.cursor.item/vnd.coocha.distance";
            case 1100 : return "vnd.coocha.cursor.dir/vnd.coocha.market";
            case 1101 : return "vnd.coocha.cursor.item/vnd.coocha.market";
            case 1200 : return "vnd.coocha.cursor.dir/vnd.coocha.notice";
            case 1201 : return "vnd.coocha.cursor.item/vnd.coocha.notice";
            case 1300 : return "vnd.coocha.cursor.dir/vnd.coocha.seen";
            case 1301 : return "vnd.coocha.cursor.item/vnd.coocha.seen";
            case 1400 : return "vnd.coocha.cursor.dir/vnd.coocha.price";
            case 1401 : return "vnd.coocha.cursor.item/vnd.coocha.price";
            case 1402 : return "vnd.coocha.cursor.item/vnd.coocha.price";
            case 1500 : return "vnd.coocha.cursor.dir/vnd.coocha.searchhistory";
            case 1501 : return "vnd.coocha.cursor.item/vnd.coocha.searchhistory";
            case 1600 : return "vnd.coocha.cursor.dir/vnd.coocha.popularcategory";
            case 1601 : return "vnd.coocha.cursor.item/vnd.coocha.popularcategory";
            case 1700 : return "vnd.coocha.cursor.dir/vnd.coocha.filterkeep";
            case 1701 : return "vnd.coocha.cursor.item/vnd.coocha.filterkeep";
            case 1800 : return "vnd.coocha.cursor.dir/vnd.coocha.banner";
            case 1801 : return "vnd.coocha.cursor.item/vnd.coocha.banner";
            case 1900 : return "vnd.coocha.cursor.dir/vnd.coocha.paldaeshop";
            case 1901 : return "vnd.coocha.cursor.item/vnd.coocha.paldaeshop";
            // The joined paths 1902 and 1903 report the plain paldae_shop item type, although
            // their rows come from the join subquery and can number more than one.
            case 1902 : return "vnd.coocha.cursor.item/vnd.coocha.paldaeshop";
            case 1903 : return "vnd.coocha.cursor.item/vnd.coocha.paldaeshop";
            case 2000 : return "vnd.coocha.cursor.dir/vnd.coocha.keyspec";
            case 2001 : return "vnd.coocha.cursor.item/vnd.coocha.keyspec";
            case 2100 : return "vnd.coocha.cursor.dir/vnd.coocha.personalrecommend";
            case 2101 : return "vnd.coocha.cursor.item/vnd.coocha.personalrecommend";
            case 2200 : return "vnd.coocha.cursor.dir/vnd.coocha.autologinshop";
            case 2201 : return "vnd.coocha.cursor.item/vnd.coocha.autologinshop";
            case 2300 : return "vnd.coocha.cursor.dir/vnd.coocha.shop.group";
            case 2301 : return "vnd.coocha.cursor.item/vnd.coocha.shop.group";
            case 2302 : return "vnd.coocha.cursor.item/vnd.coocha.shop.group";
            case 2400 : return "vnd.coocha.cursor.dir/vnd.coocha.shopcoupon";
            case 2401 : return "vnd.coocha.cursor.item/vnd.coocha.shopcoupon";
            case 2500 : return "vnd.coocha.cursor.dir/vnd.coocha.styleshopcate";
            case 2501 : return "vnd.coocha.cursor.item/vnd.coocha.styleshopcate";
            case 2600 : return "vnd.coocha.cursor.dir/vnd.coocha.search.menu";
            case 2601 : return "vnd.coocha.cursor.item/vnd.coocha.search.menu";
            case 2602 : return "vnd.coocha.cursor.item/vnd.coocha.search.menu";
            case 2700 : return "vnd.coocha.cursor.dir/vnd.coocha.bestcateclicklog";
            case 2701 : return "vnd.coocha.cursor.item/vnd.coocha.bestcateclicklog";
            // Code 2702 also reports an item type, although its grouped subquery returns one row
            // per distinct count.
            case 2702 : return "vnd.coocha.cursor.item/vnd.coocha.bestcateclicklog";
            case 2800 : return "vnd.coocha.cursor.dir/vnd.coocha.bestcategory";
            case 2801 : return "vnd.coocha.cursor.item/vnd.coocha.bestcategory";
            case 2900 : return "vnd.coocha.cursor.dir/vnd.coocha.slidecampaignlog";
            case 2901 : return "vnd.coocha.cursor.item/vnd.coocha.slidecampaignlog";
            case 3000 : return "vnd.coocha.cursor.dir/vnd.coocha.brand";
            case 3001 : return "vnd.coocha.cursor.item/vnd.coocha.brand";
            case 3100 : return "vnd.coocha.cursor.dir/vnd.coocha.delivery";
            case 3101 : return "vnd.coocha.cursor.item/vnd.coocha.delivery";
            case 3200 : return "vnd.coocha.cursor.dir/vnd.coocha.script";
            case 3201 : return "vnd.coocha.cursor.item/vnd.coocha.script";
            case 3300 : return "vnd.coocha.cursor.dir/vnd.coocha.scripturl";
            case 3301 : return "vnd.coocha.cursor.item/vnd.coocha.scripturl";
            case 3400 : return "vnd.coocha.cursor.dir/vnd.coocha.linemap";
            case 3401 : return "vnd.coocha.cursor.item/vnd.coocha.linemap";
            case 3500 : return "vnd.coocha.cursor.dir/vnd.coocha.onebyonecampaignlog";
            case 3501 : return "vnd.coocha.cursor.item/vnd.coocha.onebyonecampaignlog";
            case 3600 : return "vnd.coocha.cursor.dir/vnd.coocha.appinstall";
            case 3601 : return "vnd.coocha.cursor.item/vnd.coocha.appinstall";
            case 3700 : return "vnd.coocha.cursor.dir/vnd.coocha.slidecpiinfo";
            case 3701 : return "vnd.coocha.cursor.item/vnd.coocha.slidecpiinfo";
            case 3800 : return "vnd.coocha.cursor.dir/vnd.coocha.sliderewardcampaign";
            case 3801 : return "vnd.coocha.cursor.item/vnd.coocha.sliderewardcampaign";
            case 3900 : return "vnd.coocha.cursor.dir/vnd.coocha.today_pick_category";
            case 3901 : return "vnd.coocha.cursor.item/vnd.coocha.today_pick_category";
            case 4000 : return "vnd.coocha.cursor.dir/vnd.coocha.push_list";
            case 4001 : return "vnd.coocha.cursor.item/vnd.coocha.push_list";
        }
        // Reached only when no case returned, so any uri this provider does not register makes
        // getType throw UnsupportedOperationException.
        throw new UnsupportedOperationException("UnKonwn Uri : " + uri);
    }

    // insert Query
    @Override
    public Uri insert(Uri uri, ContentValues values) throws SQLiteException {
        // Only collection codes (those ending in 00) have a case here. A row uri, a key uri, a
        // literal path or an unmatched uri skips the switch, leaving returnUri null. Each case
        // inserts the values, then asks that table's helper to build a uri from the new row id.
        Uri returnUri = null;
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int match = uriMatcher.match(uri);
        // Starts at -1 and holds the new row id only after insertOrThrow succeeds; on failure, the
        // catch returns before the id is used.
        long id = -1;
        switch (match) {
        case 100 :
            try {
                // insertOrThrow throws on a constraint or other SQL failure instead of returning
                // -1. The catch turns that exception, or one from building the uri, into a null
                // result, and no change notification is sent.
                id = db.insertOrThrow("sliding", null, values);
                // String.valueOf turns the row id, for example 12, into the text "12" that the
                // helper's uri builder receives.
                returnUri = AppDatabase.slidingHelper.buildSlidingUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 200 :
            try {
                id = db.insertOrThrow("category", null, values);
                returnUri = AppDatabase.categoryHelper.buildCategoryUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 300 :
            try {
                id = db.insertOrThrow("menu", null, values);
                returnUri = AppDatabase.menuHelper.buildMenuUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 400 :
            try {
                id = db.insertOrThrow("area", null, values);
                returnUri = AppDatabase.areaHelper.buildAreaUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 500 :
            try {
                id = db.insertOrThrow("shop", null, values);
                returnUri = AppDatabase.shopHelper.buildShopUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 600 :
            try {
                id = db.insertOrThrow("mall", null, values);
                returnUri = AppDatabase.mallHelper.buildMallUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 700 :
            try {
                id = db.insertOrThrow("sort", null, values);
                returnUri = AppDatabase.sortHelper.buildSortUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 900 :
            try {
                id = db.insertOrThrow("babyage", null, values);
                returnUri = AppDatabase.babyAgeHelper.buildBabyAgeUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 1000 :
            try {
                id = db.insertOrThrow("distance", null, values);
                returnUri = AppDatabase.distanceHelper.buildDistanceUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 1100 :
            try {
                id = db.insertOrThrow("market", null, values);
                returnUri = AppDatabase.marketHelper.buildMarketUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 1200 :
            try {
                id = db.insertOrThrow("notice", null, values);
                returnUri = AppDatabase.noticeHelper.buildNoticeUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 1300 :
            try {
                id = db.insertOrThrow("seen", null, values);
                returnUri = AppDatabase.seenHelper.buildSeenUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 1400 :
            try {
                id = db.insertOrThrow("price", null, values);
                returnUri = AppDatabase.priceHelper.buildPriceUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 1500 :
            try {
                id = db.insertOrThrow("search_history", null, values);
                returnUri = AppDatabase.searchHistoryHelper.buildSearchHistoryUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 1600 :
            try {
                id = db.insertOrThrow("popular_category", null, values);
                returnUri = AppDatabase.popularCategoryHelper.buildPopularCategoryUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 1700 :
            try {
                id = db.insertOrThrow("filter_keep", null, values);
                returnUri = AppDatabase.filterKeepHelper.buildFilterKeepUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 1800 :
            try {
                id = db.insertOrThrow("banner", null, values);
                returnUri = AppDatabase.bannerHelper.buildBannerUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 1900 :
            try {
                id = db.insertOrThrow("paldae_shop", null, values);
                returnUri = AppDatabase.paldaeShopHelper.buildPaldaeShopUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 2000 :
            try {
                id = db.insertOrThrow("paldae_key_spec", null, values);
                returnUri = AppDatabase.paldaeKeySpecHelper.buildKeySpecIdUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 2100 :
            try {
                id = db.insertOrThrow("personal_recommend", null, values);
                returnUri = AppDatabase.personalRecommendHelper.buildPersonalRecommendUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 2200 :
            try {
                id = db.insertOrThrow("auto_login_shop", null, values);
                returnUri = AppDatabase.autoLoginShopHelper.buildAutoLoginShopUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 2300 :
            try {
                id = db.insertOrThrow("shop_group", null, values);
                returnUri = AppDatabase.shopGroupHelper.buildShopGroupUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 2400 :
            try {
                id = db.insertOrThrow("shop_coupon", null, values);
                returnUri = AppDatabase.shopCouponHelper.buildShopCouponUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 2500 :
            try {
                id = db.insertOrThrow("style_shop_cate", null, values);
                returnUri = AppDatabase.styleShopCateHelper.buildStyleShopCateUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 2600 :
            try {
                id = db.insertOrThrow("search_menu", null, values);
                returnUri = AppDatabase.searchMenuHelper.buildMenuUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 2700 :
            try {
                id = db.insertOrThrow("best_cate_click_log", null, values);
                returnUri = AppDatabase.bestCateClickLogHelper.buildBestCateClickLogUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 2800 :
            try {
                id = db.insertOrThrow("best_category", null, values);
                returnUri = AppDatabase.bestCategoryHelper.buildBestCategoryUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 2900 :
            try {
                id = db.insertOrThrow("slide_campaign_log", null, values);
                returnUri = AppDatabase.slideCampaignLogHelper.buildSlideCampaignLogUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 3000 :
            try {
                id = db.insertOrThrow("brand", null, values);
                returnUri = AppDatabase.brandHelper.buildBrandUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 3100 :
            try {
                id = db.insertOrThrow("delivery", null, values);
                returnUri = AppDatabase.deliveryHelper.buildDeliveryUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 3200 :
            try {
                id = db.insertOrThrow("script", null, values);
                returnUri = AppDatabase.scriptHelper.buildScriptUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 3300 :
            try {
                id = db.insertOrThrow("script_url", null, values);
                returnUri = AppDatabase.scriptUrlHelper.buildScriptUrlUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 3400 :
            try {
                id = db.insertOrThrow("line_map", null, values);
                returnUri = AppDatabase.lineMapHelper.buildLineMapUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 3500 :
            try {
                id = db.insertOrThrow("onebyone_campaign_log", null, values);
                returnUri = AppDatabase.onebyoneCampaignLogHelper.buildAppInstallUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 3600 :
            try {
                id = db.insertOrThrow("app_install", null, values);
                returnUri = AppDatabase.appInstallHelper.buildAppInstallUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 3700 :
            try {
                id = db.insertOrThrow("slide_cpi_info", null, values);
                returnUri = AppDatabase.slideCpiInfoHelper.buildSlideCpiInfoUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 3800 :
            try {
                id = db.insertOrThrow("slide_reward_campaign", null, values);
                returnUri = AppDatabase.slideRewardCampaignHelper.buildSlideRewardCampaignUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 3900 :
            try {
                id = db.insertOrThrow("today_pick_category", null, values);
                returnUri = AppDatabase.todayPickCategoryHelper.buildTodayPickCategoryUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        case 4000 :
            try {
                id = db.insertOrThrow("push_list", null, values);
                returnUri = AppDatabase.pushListHelper.buildPushListUri(String.valueOf(id));
            } catch (Exception e) {
                return null;
            }
            break;
        }
        // Inside a batch the notification is skipped, because applyBatch notifies each collected
        // uri once after its transaction ends. Any exception thrown by notifyChange is caught and
        // ignored, so the insert's result is still returned.
        try {
            if (!isInBatch()) {
                getContext().getContentResolver().notifyChange(returnUri, null);
            }
        }
        catch (Exception e)
        {}
        
        // Either the uri built for the new row, or null when the code had no insert case.
        return returnUri;
    }

    // update Query
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) throws SQLiteException {
        // Uses the same table and key condition as query, adds the caller's selection, and updates
        // the matching rows with values. The number of changed rows is returned.
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int match = uriMatcher.match(uri);
        final QueryBuilder builder = buildQuery(uri, match);
        // For item uri sliding/5, the builder already holds _id=5 from buildQuery before the
        // caller's selection is added, so update cannot reach rows outside that key condition.
        int count = builder.where(selection, selectionArgs).update(db, values);

        // A zero count skips the notification, so an update that matched nothing leaves observers
        // undisturbed. Inside a batch, applyBatch sends the notification instead.
        if (!isInBatch() && count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return count;
    }

    // delete Query
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) throws SQLiteException {
        // Deletes the rows that the uri's table and key condition select, further limited by the
        // caller's selection, and returns how many were removed.
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int match = uriMatcher.match(uri);
        // buildQuery is called once to test for null and again to get the builder that deletes. An
        // unmatched uri yields -1 without touching the database. Since -1 fails the count > 0 test
        // below, nothing is notified.
        int count = buildQuery(uri, match) == null ? -1 : buildQuery(uri, match).where(selection, selectionArgs).delete(db);

        // Outside a batch, only an actual deletion notifies. Inside applyBatch, the batch sends
        // one notification for each uri it collected once the loop ends.
        if (!isInBatch() && count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return count;
    }

    // 일괄 트랜잭션 작업
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException, SQLiteException {
        // Runs every operation inside one transaction on the calling thread. Either all of them
        // succeed and commit together, or an exception from any one skips
        // setTransactionSuccessful, so endTransaction rolls back the whole batch and the exception
        // reaches the caller. ContentProviderOperation.apply throws when insert returns null, so a
        // failed insert still aborts the batch.
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int numOperations = operations.size();
        // results is passed to every apply call so that an operation can use back-references to
        // earlier results. For example, operation 1 can take the row id from the uri returned by
        // operation 0's insert.
        final ContentProviderResult[] results = new ContentProviderResult[numOperations];
        // A set, so that several operations on the same uri lead to a single notification; three
        // inserts into sliding notify sliding once.
        final HashSet<Uri> notifyUriList = new HashSet<Uri>();

        // Begun before the flag is set and before the loop, so every write made by the operations
        // belongs to this one transaction.
        db.beginTransaction();
        try {
            // Set inside the try, so the finally block always clears it. While it is set, insert,
            // update and delete called by apply on this thread skip their own notifications.
            inBatch.set(true);
            for (int i = 0; i < numOperations; i++) {
                // apply calls back into this provider's insert, update, delete or query. It throws
                // OperationApplicationException when an insert returns null or a row count differs
                // from the operation's expected count, which ends the loop early.
                results[i] = operations.get(i).apply(this, results, i);
                // 작업한 Uri 를 목록에 추가한다.
                notifyUriList.add(operations.get(i).getUri());
            }
            // Reached only if every operation returned normally; without this call, endTransaction
            // rolls everything back.
            db.setTransactionSuccessful();
        } finally {
            // endTransaction commits or rolls back, depending on whether the line above ran. The
            // thread's batch flag is then cleared in either case, so later calls on this thread
            // notify as usual.
            db.endTransaction();
            inBatch.set(false);

            // 작업한 Uri 마다 변경을 알린다.
            for (Uri notifyUri : notifyUriList) {
                // This loop is inside finally, so the uris collected before a failure are notified
                // even when the transaction rolled back. The uri of the operation that threw, and
                // of any after it, were never added.
                getContext().getContentResolver().notifyChange(notifyUri, null);
            }
        }

        // Holds one result per operation, in the same order as the operations list.
        return results;
    }
}
