/*
 * Creates and upgrades the SQLite database coocha.db through Android's SQLiteOpenHelper, which
 * calls onCreate for a new file and onUpgrade when the stored version is lower than
 * DATABASE_VERSION. onCreate runs the CREATE statements kept in Tables.DEFINITIONS, so a fresh
 * install gets the latest schema in one pass. onUpgrade hands control to migrate, which runs the
 * branch for one version number and then calls itself with the next number until it reaches a
 * number with no branch. recreateTable and getTableColumns rebuild a table without chosen columns,
 * and the version 36 step uses them. ShopQueries holds two subqueries that join the paldae_shop
 * and auto_login_shop tables defined in Tables.
 */
package com.calsaren.database

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.text.TextUtils
import com.calsaren.util.Logger

/**
 * The name and version go to SQLiteOpenHelper, which compares DATABASE_VERSION with the version
 * stored in the file to decide whether onCreate, onUpgrade or neither runs when the database is
 * first opened.
 */
class CoochaDatabaseHelper(context: Context) : SQLiteOpenHelper(
    context,
    DATABASE_NAME,
    null,
    DATABASE_VERSION
) {
    /**
     * Returns the same constant that the constructor passes, so the reported name always matches
     * the file that is opened.
     */
    override fun getDatabaseName(): String {
        return DATABASE_NAME
    }

    /**
     * Runs only when the database file does not exist yet. After it the stored version becomes
     * DATABASE_VERSION and no migrate step runs, so every column that a migrate step adds must
     * also be in these CREATE strings. Otherwise fresh installs and upgraded installs end up with
     * different schemas. Tables with no CREATE string here, such as market or homeshop, are never
     * created on a new install.
     */
    override fun onCreate(database: SQLiteDatabase) {
        database.execSQL(Tables.DEFINITIONS.slidingSql)
        database.execSQL(Tables.DEFINITIONS.categorySql)
        database.execSQL(Tables.DEFINITIONS.menuSql)
        database.execSQL(Tables.DEFINITIONS.areaSql)
        database.execSQL(Tables.DEFINITIONS.shopSql)
        database.execSQL(Tables.DEFINITIONS.shopGroupSql)
        database.execSQL(Tables.DEFINITIONS.mallSql)
        database.execSQL(Tables.DEFINITIONS.sortSql)
        database.execSQL(Tables.DEFINITIONS.babyageSql)
        database.execSQL(Tables.DEFINITIONS.distanceSql)
        database.execSQL(Tables.DEFINITIONS.noticeSql)
        database.execSQL(Tables.DEFINITIONS.seenSql)
        database.execSQL(Tables.DEFINITIONS.priceSql)
        database.execSQL(Tables.DEFINITIONS.searchHistorySql)
        database.execSQL(Tables.DEFINITIONS.popularCategorySql)
        database.execSQL(Tables.DEFINITIONS.filterKeepSql)
        database.execSQL(Tables.DEFINITIONS.bannerSql)
        database.execSQL(Tables.DEFINITIONS.paldaeShopSql)
        database.execSQL(Tables.DEFINITIONS.paldaeKeySpecSql)
        database.execSQL(Tables.DEFINITIONS.personalRecommendSql)
        database.execSQL(Tables.DEFINITIONS.autoLoginShopSql)
        database.execSQL(Tables.DEFINITIONS.styleShopCateSql)
        database.execSQL(Tables.DEFINITIONS.brandSql)
        database.execSQL(Tables.DEFINITIONS.deliverySql)
        database.execSQL(Tables.DEFINITIONS.scriptSql)
        database.execSQL(Tables.DEFINITIONS.scriptUrlSql)
        database.execSQL(Tables.DEFINITIONS.lineMapSql)
        database.execSQL(Tables.DEFINITIONS.todayPickCategorySql)
    }

    /**
     * SQLiteOpenHelper runs this inside a transaction, so an SQL error thrown by any migrate step
     * rolls back every step of this upgrade together.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        Logger.logWarning("Upgrading database from version $oldVersion to $newVersion, which will destroy all old data")
        // The stored version is passed both as the guard value and as the starting branch, so the
        // branch labelled with the stored version runs first. newVersion is only logged. For
        // example, stored version 36 runs branches 36, 37, 38 and 39, then stops at 40.
        migrate(db, oldVersion, oldVersion)
    }

    /**
     * Rebuilds tableName from createSql and keeps the data of every old column except those in
     * columnsToRemove. Each column that remains must also exist in the new table, or the INSERT
     * fails. A column that is only in the new table gets its DEFAULT or NULL, so a NOT NULL column
     * without a default makes the copy fail. createSql must create a table named exactly
     * tableName, and no table named tableName_old may already exist.
     */
    fun recreateTable(
        database: SQLiteDatabase,
        createSql: String,
        tableName: String,
        columnsToRemove: Array<String>
    ) {
        // Reads the current columns before the rename, because afterwards tableName no longer
        // refers to the old table.
        val columnNames: MutableList<String> = getTableColumns(database, tableName)
        val columnNamesToRemove: List<String> = columnsToRemove.asList()
        // Names in columnsToRemove that the table lacks are ignored, so passing a column that is
        // already gone is harmless. For example, [_id, paldae_shop_id, paldae_shop_auto_crawling]
        // minus the two removed names leaves [_id, paldae_shop_id].
        columnNames.removeAll(columnNamesToRemove)
        // The same comma list is used on both sides of INSERT ... SELECT, so values are copied
        // column to column by name order, and _id values are kept.
        val columns: String = TextUtils.join(",", columnNames)

        // table의 이름을 old 붙인 테이블로 바꾼다
        database.execSQL("ALTER TABLE $tableName RENAME TO ${tableName}_old;")

        // 새로운 테이블을 구성한다
        database.execSQL(createSql)

        // 새로운 테이블에 기존의 값을 복사한다
        database.execSQL("INSERT INTO $tableName($columns) SELECT $columns FROM ${tableName}_old;")

        // 기존 old 테이블을 삭제한다.
        database.execSQL("DROP TABLE ${tableName}_old;")
    }

    fun getTableColumns(database: SQLiteDatabase, tableName: String): MutableList<String> {
        val columnNames: MutableList<String> = ArrayList()
        val cursor: Cursor? = database.rawQuery("pragma table_info($tableName);", null)
        if (cursor != null) {
            while (cursor.moveToNext()) {
                columnNames.add(cursor.getString(cursor.getColumnIndex("name")))
            }
            // Closed after the loop, so the cursor is released before the list is returned.
            cursor.close()
        }
        return columnNames
    }

    /**
     * Runs the upgrade step for one version number, then calls itself with version + 1. Steps
     * therefore run in ascending order until a number has no branch: 0, negatives and anything
     * from 40 up reach the else branch and return. A database stored at version N runs the branch
     * labelled N and every higher branch up to 39. oldVersion never changes during the recursion,
     * so the guards inside the branches always compare against the version the upgrade started
     * from.
     */
    fun migrate(database: SQLiteDatabase, oldVersion: Int, version: Int) {
        when (version) {
            // Runs for every upgrade from 39 or below. The drop happens only when the starting
            // version is above 13. DROP IF EXISTS keeps the step from failing when the tables are
            // missing.
            39 -> if (oldVersion > RELEASE_VERSION_13) {
                database.execSQL("DROP TABLE IF EXISTS ${Tables.DEFINITIONS.bestCateClickLogTable}")
                database.execSQL("DROP TABLE IF EXISTS ${Tables.DEFINITIONS.bestCategoryTable}")
            }
            // RELEASE_VERSION_38 equals 38, so this is the step for 38. Its five drops are
            // unconditional and succeed even when a table never existed.
            RELEASE_VERSION_38 -> {
                database.execSQL("DROP TABLE IF EXISTS ${Tables.DEFINITIONS.appInstallTable}")
                database.execSQL("DROP TABLE IF EXISTS ${Tables.DEFINITIONS.slideCampaignLogTable}")
                database.execSQL("DROP TABLE IF EXISTS ${Tables.DEFINITIONS.slideCpiInfoTable}")
                database.execSQL("DROP TABLE IF EXISTS ${Tables.DEFINITIONS.onebyoneCampaignLogTable}")
                database.execSQL("DROP TABLE IF EXISTS ${Tables.DEFINITIONS.slideRewardCampaignTable}")
            }
            // Only a database whose upgrade starts at exactly 36 drops push_list. One starting at
            // 35 or below, or at 37, keeps it.
            RELEASE_VERSION_37 -> if (oldVersion == RELEASE_VERSION_36) {
                database.execSQL("DROP TABLE IF EXISTS ${Tables.DEFINITIONS.pushListTable}")
            }
            // The two drops are unconditional. paldae_shop is rebuilt only when it already existed
            // before this upgrade, because branch 4 creates it with the current schema when the
            // upgrade starts at 4 or below.
            RELEASE_VERSION_36 -> {
                database.execSQL("DROP TABLE IF EXISTS ${Tables.DEFINITIONS.marketTable}")
                database.execSQL("DROP TABLE IF EXISTS ${Tables.DEFINITIONS.shopCouponTable}")
                // The rebuild removes the two named columns and keeps all other data in
                // paldae_shop. If the table lacks those columns, it is still rebuilt with the same
                // data.
                if (oldVersion > RELEASE_VERSION_4) {
                    recreateTable(
                        database,
                        Tables.DEFINITIONS.paldaeShopSql,
                        Tables.DEFINITIONS.paldaeShopTable,
                        arrayOf("paldae_shop_auto_crawling", "paldae_customer_phone")
                    )
                }
            }
            // Adds sliding_mid, which is already in SLIDING_CREATE_SQL for fresh installs.
            35 -> database.execSQL("ALTER TABLE ${Tables.DEFINITIONS.slidingTable} ADD COLUMN sliding_mid TEXT")
            34 -> database.execSQL(
                "ALTER TABLE ${Tables.DEFINITIONS.menuTable} ADD COLUMN menu_webview_use_yn INTEGER DEFAULT 0"
            )
            // Branch 30 creates today_pick_category with today_pick_category_depth when the
            // upgrade starts at 30 or below, so the column is added here only for tables that
            // existed before that. Without this guard the ADD COLUMN would fail as a duplicate.
            RELEASE_VERSION_33 -> if (oldVersion > 30) {
                database.execSQL(
                    "ALTER TABLE ${Tables.DEFINITIONS.todayPickCategoryTable} ADD COLUMN today_pick_category_depth INTEGER"
                )
            }
            RELEASE_VERSION_32 -> database.execSQL(
                "ALTER TABLE ${Tables.DEFINITIONS.menuTable} ADD COLUMN menu_new_icon_yn INTEGER DEFAULT 0"
            )
            // The four columns are added in one branch. If one ALTER fails, the whole upgrade
            // transaction rolls back, including the columns added before it.
            31 -> run {
                database.execSQL(
                    "ALTER TABLE ${Tables.DEFINITIONS.menuTable} ADD COLUMN menu_webview_set_mid_yn INTEGER DEFAULT 0"
                )
                database.execSQL(
                    "ALTER TABLE ${Tables.DEFINITIONS.menuTable} ADD COLUMN menu_webview_set_encodedmid_yn INTEGER DEFAULT 0"
                )
                database.execSQL(
                    "ALTER TABLE ${Tables.DEFINITIONS.menuTable} ADD COLUMN menu_webview_set_mdid_yn INTEGER DEFAULT 0"
                )
                database.execSQL(
                    "ALTER TABLE ${Tables.DEFINITIONS.menuTable} ADD COLUMN menu_webview_cookie_domain TEXT"
                )
            }
            // Creates today_pick_category with its full current schema. Branch 33 depends on this
            // to skip its column add.
            30 -> database.execSQL(Tables.DEFINITIONS.todayPickCategorySql)
            // Branch 6 recreates banner with the full current schema when the upgrade starts at 6
            // or below. This and the other banner column adds (20, 17) therefore run only for
            // later starting versions, which avoids duplicate-column errors.
            29 -> if (oldVersion > RELEASE_VERSION_6) {
                database.execSQL("ALTER TABLE ${Tables.DEFINITIONS.bannerTable} ADD COLUMN banner_deep_link_url TEXT")
            }
            // Empty branches, like 26, 13, 15 and 9, still exist so that the recursion passes
            // through them. If a number had no branch, it would hit else and end the upgrade
            // early.
            28 -> {}
            27 -> {
                database.execSQL(
                    "ALTER TABLE ${Tables.DEFINITIONS.menuTable} ADD COLUMN menu_image_link_sid TEXT"
                )
                database.execSQL(
                    "ALTER TABLE ${Tables.DEFINITIONS.menuTable} ADD COLUMN menu_image_link_shop_name TEXT"
                )
            }
            26 -> {}
            25 -> database.execSQL("ALTER TABLE ${Tables.DEFINITIONS.menuTable} ADD COLUMN menu_image_link TEXT")
            // Adds a menu column and creates line_map. A plain CREATE TABLE without IF NOT EXISTS,
            // so this fails if line_map already exists.
            24 -> {
                database.execSQL(
                    "ALTER TABLE ${Tables.DEFINITIONS.menuTable} ADD COLUMN menu_web_view_url TEXT"
                )
                database.execSQL(Tables.DEFINITIONS.lineMapSql)
            }
            23 -> {
                database.execSQL(
                    "ALTER TABLE ${Tables.DEFINITIONS.menuTable} ADD COLUMN menu_required_yn INTEGER DEFAULT 0"
                )
                database.execSQL(
                    "ALTER TABLE ${Tables.DEFINITIONS.menuTable} ADD COLUMN menu_enable_yn INTEGER DEFAULT 1"
                )
                database.execSQL("ALTER TABLE ${Tables.DEFINITIONS.menuTable} ADD COLUMN menu_new_count INTEGER")
                database.execSQL(
                    "ALTER TABLE ${Tables.DEFINITIONS.menuTable} ADD COLUMN menu_management_sort INTEGER"
                )
            }
            22 -> database.execSQL("ALTER TABLE ${Tables.DEFINITIONS.seenTable} ADD COLUMN seen_keyword TEXT")
            // Branch 18 creates script_url with script_list_type when the upgrade starts at 18 or
            // below, so the column is added only to older tables.
            21 -> if (oldVersion > RELEASE_VERSION_18) {
                database.execSQL(
                    "ALTER TABLE ${Tables.DEFINITIONS.scriptUrlTable} ADD COLUMN script_list_type INTEGER DEFAULT 1"
                )
            }
            20 -> if (oldVersion > RELEASE_VERSION_6) {
                database.execSQL("ALTER TABLE ${Tables.DEFINITIONS.bannerTable} ADD COLUMN banner_slide_banner_type TEXT")
            }
            // paldae_product can only exist if the database was past version 4 when the upgrade
            // began. DROP IF EXISTS tolerates its absence.
            19 -> if (oldVersion > RELEASE_VERSION_4) {
                database.execSQL("DROP TABLE IF EXISTS ${Tables.DEFINITIONS.paldaeProductTable}")
            }
            // script and script_url are always created here. The four paldae_shop columns are
            // added only when paldae_shop existed before the upgrade, because branch 4 already
            // includes them in its CREATE string.
            18 -> {
                database.execSQL(Tables.DEFINITIONS.scriptSql)
                database.execSQL(Tables.DEFINITIONS.scriptUrlSql)
                if (oldVersion > RELEASE_VERSION_4) {
                    database.execSQL("ALTER TABLE ${Tables.DEFINITIONS.paldaeShopTable} ADD COLUMN paldae_shop_enable_msg TEXT")
                    database.execSQL("ALTER TABLE ${Tables.DEFINITIONS.paldaeShopTable} ADD COLUMN paldae_shop_sort INTEGER")
                    database.execSQL("ALTER TABLE ${Tables.DEFINITIONS.paldaeShopTable} ADD COLUMN paldae_shop_connected_time NUMBER DEFAULT 0")
                    database.execSQL("ALTER TABLE ${Tables.DEFINITIONS.paldaeShopTable} ADD COLUMN paldae_shop_redirect_after_login_yn TEXT")
                }
            }
            17 -> if (oldVersion > RELEASE_VERSION_6) {
                database.execSQL("ALTER TABLE ${Tables.DEFINITIONS.bannerTable} ADD COLUMN banner_slide_start TEXT")
                database.execSQL("ALTER TABLE ${Tables.DEFINITIONS.bannerTable} ADD COLUMN banner_ref_camp_id TEXT")
            }
            // Creates brand and delivery with plain CREATE TABLE, so the step expects neither
            // table to exist yet.
            16 -> {
                database.execSQL(Tables.DEFINITIONS.brandSql)
                database.execSQL(Tables.DEFINITIONS.deliverySql)
            }
            RELEASE_VERSION_15 -> {}
            // Drops homeshop, a table this class never creates.
            14 -> database.execSQL("DROP TABLE IF EXISTS ${Tables.DEFINITIONS.homeshopTable}")
            13 -> {}
            // Creates style_shop_cate, whose rows are then unique on _id only.
            12 -> database.execSQL(Tables.DEFINITIONS.styleShopCateSql)
            // Adds shop_group_code as a nullable column, although the CREATE string for fresh
            // installs declares it NOT NULL. Then it creates shop_group, which is keyed by the
            // same code.
            11 -> {
                database.execSQL("ALTER TABLE ${Tables.DEFINITIONS.shopTable} ADD COLUMN shop_group_code TEXT")
                database.execSQL(Tables.DEFINITIONS.shopGroupSql)
            }
            // Drop and create discards every row in personal_recommend and auto_login_shop and
            // leaves them empty with the current schema.
            10 -> {
                database.execSQL("DROP TABLE IF EXISTS ${Tables.DEFINITIONS.personalRecommendTable}")
                database.execSQL("DROP TABLE IF EXISTS ${Tables.DEFINITIONS.autoLoginShopTable}")
                database.execSQL(Tables.DEFINITIONS.personalRecommendSql)
                database.execSQL(Tables.DEFINITIONS.autoLoginShopSql)
            }
            RELEASE_VERSION_9 -> {}
            // Adds columns that PALDAE_SHOP_CREATE_SQL already includes. The guard skips them when
            // branch 4 created the table during this same upgrade.
            8 -> if (oldVersion > RELEASE_VERSION_4) {
                database.execSQL("ALTER TABLE ${Tables.DEFINITIONS.paldaeShopTable} ADD COLUMN paldae_shop_service_type TEXT")
            }
            7 -> if (oldVersion > RELEASE_VERSION_4) {
                database.execSQL("ALTER TABLE ${Tables.DEFINITIONS.paldaeShopTable} ADD COLUMN paldae_shop_delivery_url TEXT")
            }
            // Replaces banner with an empty table in the current schema, which discards all banner
            // rows for upgrades starting at 6 or below.
            6 -> {
                database.execSQL("DROP TABLE IF EXISTS ${Tables.DEFINITIONS.bannerTable}")
                database.execSQL(Tables.DEFINITIONS.bannerSql)
            }
            5 -> database.execSQL(
                "ALTER TABLE ${Tables.DEFINITIONS.menuTable} ADD COLUMN menu_inner_keyword_use INTEGER"
            )
            // Creates paldae_shop and paldae_key_spec with their full current schemas. Later
            // paldae_shop steps guard on a starting version above 4 for that reason.
            4 -> {
                database.execSQL(Tables.DEFINITIONS.paldaeShopSql)
                database.execSQL(Tables.DEFINITIONS.paldaeKeySpecSql)
                database.execSQL(
                    "ALTER TABLE ${Tables.DEFINITIONS.menuTable} ADD COLUMN menu_billing_today_scid TEXT"
                )
            }
            // Four separate ALTERs, because SQLite's ADD COLUMN adds one column per statement.
            3 -> {
                database.execSQL(
                    "ALTER TABLE ${Tables.DEFINITIONS.menuTable} ADD COLUMN menu_image TEXT"
                )
                database.execSQL(
                    "ALTER TABLE ${Tables.DEFINITIONS.menuTable} ADD COLUMN menu_click_list_scid TEXT"
                )
                database.execSQL(
                    "ALTER TABLE ${Tables.DEFINITIONS.menuTable} ADD COLUMN menu_click_detail_scide TEXT"
                )
                database.execSQL(
                    "ALTER TABLE ${Tables.DEFINITIONS.menuTable} ADD COLUMN menu_billing_scid TEXT"
                )
            }
            // Branch 1 creates banner with banner_exposure_area when the upgrade starts at 1, so
            // the column is added only to a banner table that existed before.
            2 -> {
                if (oldVersion > RELEASE_VERSION_1)
                    database.execSQL("ALTER TABLE ${Tables.DEFINITIONS.bannerTable} ADD COLUMN banner_exposure_area TEXT")
            }
            // Creates banner from the current CREATE string. An upgrade starting at 1 then drops
            // and rebuilds it again in branch 6.
            1 -> database.execSQL(Tables.DEFINITIONS.bannerSql)
            else -> return
        }

        // 각 버전별 마이그레이션 그 이후 것들도 순차적으로 실행
        migrate(database, oldVersion, version + 1)
    }

    /**
     * Holds read-only SQL for shops joined with auto-login entries. Callers reach it as
     * ShopQueries.QUERIES.
     */
    interface ShopQueries {
        /**
         * Both strings are built once, when the object is first used, from table names that
         * Tables.DEFINITIONS supplies.
         */
        object AutoLoginShopQueries {
            val autoLoginShopQuery: String
                get() = AUTO_LOGIN_SHOP_QUERY
            val shopQuery: String
                get() = SHOP_QUERY

            /**
             * The parentheses make it a subquery that callers can place where a table name is
             * expected. The inner join matches paldae_shop.paldae_shop_id to
             * auto_login_shop.auto_login_shop_group_sid. A shop with no auto_login_shop row is
             * left out, and a shop with three matching rows appears three times, each with a
             * different auto_login_shop_sid. Every selected column must stay in
             * PALDAE_SHOP_CREATE_SQL and the migrate steps, or the query fails at run time.
             */
            private val AUTO_LOGIN_SHOP_QUERY: String = "(SELECT a._id,a.paldae_shop_id,a.paldae_shop_enable,a.paldae_shop_image_on,a.paldae_shop_image_off,a.paldae_shop_name,a.paldae_shop_join_url,a.paldae_shop_find_id_url,a.paldae_shop_find_pwd_url,a.paldae_shop_auto_login,a.paldae_shop_disable_msg,a.paldae_user_info,a.paldae_user_state,a.paldae_shop_connect_state,a.paldae_shop_connect_str,a.paldae_shop_error_is_sent,a.paldae_shop_delivery_url,a.paldae_shop_service_type,a.paldae_shop_enable_msg,a.paldae_shop_sort,a.paldae_shop_connected_time,a.paldae_shop_redirect_after_login_yn,b.auto_login_shop_sid FROM ${Tables.DEFINITIONS.paldaeShopTable} a JOIN ${Tables.DEFINITIONS.autoLoginShopTable} b ON (a.paldae_shop_id = b.auto_login_shop_group_sid))"
            /**
             * The same join as AUTO_LOGIN_SHOP_QUERY, but it selects fewer paldae_shop columns,
             * leaving out images, URLs and messages. The row counts are identical.
             */
            private val SHOP_QUERY: String = "(SELECT a._id,a.paldae_shop_id,a.paldae_shop_enable,a.paldae_shop_name,a.paldae_shop_auto_login,a.paldae_user_info,a.paldae_user_state,a.paldae_shop_connect_state,a.paldae_shop_connect_str,a.paldae_shop_error_is_sent,a.paldae_shop_redirect_after_login_yn,b.auto_login_shop_sid FROM ${Tables.DEFINITIONS.paldaeShopTable} a JOIN ${Tables.DEFINITIONS.autoLoginShopTable} b ON (a.paldae_shop_id = b.auto_login_shop_group_sid))"
        }

        /**
         * Gives a short path to the single query object, so callers write
         * ShopQueries.QUERIES.shopQuery.
         */
        companion object {
            val QUERIES = AutoLoginShopQueries
        }
    }

    /**
     * Shared by onCreate, migrate and ShopQueries, so a table name or CREATE string changed here
     * changes both new installs and upgrades.
     */
    interface Tables {
        /**
         * The public getters return private constants. Each getter reads its value when called, so
         * it can refer to constants declared further down. Names ending in Sql are full CREATE
         * TABLE statements, and names ending in Table are bare table names for ALTER, DROP and
         * queries.
         */
        object TableDefinitions {
            val slidingSql: String
                get() = SLIDING_CREATE_SQL
            val categorySql: String
                get() = CATEGORY_CREATE_SQL
            val menuSql: String
                get() = MENU_CREATE_SQL
            val areaSql: String
                get() = AREA_CREATE_SQL
            val shopSql: String
                get() = SHOP_CREATE_SQL
            val shopGroupSql: String
                get() = SHOP_GROUP_CREATE_SQL
            val mallSql: String
                get() = MALL_CREATE_SQL
            val sortSql: String
                get() = SORT_CREATE_SQL
            val babyageSql: String
                get() = BABYAGE_CREATE_SQL
            val distanceSql: String
                get() = DISTANCE_CREATE_SQL
            val noticeSql: String
                get() = NOTICE_CREATE_SQL
            val seenSql: String
                get() = SEEN_CREATE_SQL
            val priceSql: String
                get() = PRICE_CREATE_SQL
            val searchHistorySql: String
                get() = SEARCH_HISTORY_CREATE_SQL
            val popularCategorySql: String
                get() = POPULAR_CATEGORY_CREATE_SQL
            val filterKeepSql: String
                get() = FILTER_KEEP_CREATE_SQL
            val bannerSql: String
                get() = BANNER_CREATE_SQL
            val paldaeShopSql: String
                get() = PALDAE_SHOP_CREATE_SQL
            val paldaeKeySpecSql: String
                get() = PALDAE_KEY_SPEC_CREATE_SQL
            val personalRecommendSql: String
                get() = PERSONAL_RECOMMEND_CREATE_SQL
            val autoLoginShopSql: String
                get() = AUTO_LOGIN_SHOP_CREATE_SQL
            val styleShopCateSql: String
                get() = STYLE_SHOP_CATE_CREATE_SQL
            val brandSql: String
                get() = BRAND_CREATE_SQL
            val deliverySql: String
                get() = DELIVERY_CREATE_SQL
            val scriptSql: String
                get() = SCRIPT_CREATE_SQL
            val scriptUrlSql: String
                get() = SCRIPT_URL_CREATE_SQL
            val lineMapSql: String
                get() = LINE_MAP_CREATE_SQL
            val todayPickCategorySql: String
                get() = TODAY_PICK_CATEGORY_CREATE_SQL
            val slidingTable: String
                get() = SLIDING_TABLE
            val categoryTable: String
                get() = CATEGORY_TABLE
            val menuTable: String
                get() = MENU_TABLE
            val searchMenuTable: String
                get() = SEARCH_MENU_TABLE
            val areaTable: String
                get() = AREA_TABLE
            val shopTable: String
                get() = SHOP_TABLE
            val shopGroupTable: String
                get() = SHOP_GROUP_TABLE
            val mallTable: String
                get() = MALL_TABLE
            val sortTable: String
                get() = SORT_TABLE
            val homeshopTable: String
                get() = HOMESHOP_TABLE
            val babyageTable: String
                get() = BABYAGE_TABLE
            val distanceTable: String
                get() = DISTANCE_TABLE
            val marketTable: String
                get() = MARKET_TABLE
            val noticeTable: String
                get() = NOTICE_TABLE
            val seenTable: String
                get() = SEEN_TABLE
            val priceTable: String
                get() = PRICE_TABLE
            val searchHistoryTable: String
                get() = SEARCH_HISTORY_TABLE
            val popularCategoryTable: String
                get() = POPULAR_CATEGORY_TABLE
            val filterKeepTable: String
                get() = FILTER_KEEP_TABLE
            val bannerTable: String
                get() = BANNER_TABLE
            val paldaeShopTable: String
                get() = PALDAE_SHOP_TABLE
            val paldaeProductTable: String
                get() = PALDAE_PRODUCT_TABLE
            val paldaeKeySpecTable: String
                get() = PALDAE_KEY_SPEC_TABLE
            val personalRecommendTable: String
                get() = PERSONAL_RECOMMEND_TABLE
            val autoLoginShopTable: String
                get() = AUTO_LOGIN_SHOP_TABLE
            val shopCouponTable: String
                get() = SHOP_COUPON_TABLE
            val styleShopCateTable: String
                get() = STYLE_SHOP_CATE_TABLE
            val bestCateClickLogTable: String
                get() = BEST_CATE_CLICK_LOG_TABLE
            val bestCategoryTable: String
                get() = BEST_CATEGORY_TABLE
            val slideCampaignLogTable: String
                get() = SLIDE_CAMPAIGN_LOG_TABLE
            val brandTable: String
                get() = BRAND_TABLE
            val deliveryTable: String
                get() = DELIVERY_TABLE
            val scriptTable: String
                get() = SCRIPT_TABLE
            val scriptUrlTable: String
                get() = SCRIPT_URL_TABLE
            val lineMapTable: String
                get() = LINE_MAP_TABLE
            val onebyoneCampaignLogTable: String
                get() = ONEBYONE_CAMPAIGN_LOG_TABLE
            val appInstallTable: String
                get() = APP_INSTALL_TABLE
            val slideCpiInfoTable: String
                get() = SLIDE_CPI_INFO_TABLE
            val slideRewardCampaignTable: String
                get() = SLIDE_REWARD_CAMPAIGN_TABLE
            val todayPickCategoryTable: String
                get() = TODAY_PICK_CATEGORY_TABLE
            val pushListTable: String
                get() = PUSH_LIST_TABLE
            private const val SLIDING_TABLE: String = "sliding"

            /**
             * UNIQUE ... ON CONFLICT REPLACE makes an insert whose sliding_cid already exists
             * delete the old row and insert the new one with a fresh _id, instead of failing. Most
             * tables below use the same rule on their key column.
             */
            private val SLIDING_CREATE_SQL: String = "CREATE TABLE $SLIDING_TABLE" +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "sliding_title TEXT NOT NULL," +
                    "sliding_mid TEXT," +
                    "sliding_group_order NUMBER NOT NULL," +
                    "sliding_cid TEXT NOT NULL," +
                    "sliding_name TEXT NOT NULL," +
                    "sliding_one_depth TEXT NOT NULL," +
                    "sliding_two_depth TEXT," +
                    "sliding_three_depth TEXT," +
                    "sliding_four_depth TEXT," +
                    "UNIQUE (sliding_cid) ON CONFLICT REPLACE)"

            private const val CATEGORY_TABLE: String = "category"

            private val CATEGORY_CREATE_SQL: String = "CREATE TABLE $CATEGORY_TABLE" +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "category_cid TEXT NOT NULL," +
                    "category_name TEXT NOT NULL," +
                    "category_one_depth TEXT NOT NULL," +
                    "category_two_depth TEXT," +
                    "category_three_depth TEXT," +
                    "category_four_depth TEXT," +
                    "category_filter TEXT," +
                    "UNIQUE (category_cid) ON CONFLICT REPLACE)"

            private const val MENU_TABLE: String = "menu"

            /**
             * Includes every column that migrate steps 3 through 34 add to menu, so a new install
             * matches a fully upgraded one.
             */
            private val MENU_CREATE_SQL: String = "CREATE TABLE $MENU_TABLE" +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "menu_mid TEXT NOT NULL," +
                    "menu_name TEXT NOT NULL," +
                    "menu_sort INTEGER," +
                    "menu_filter TEXT," +
                    "menu_image TEXT," +
                    "menu_image_link TEXT," +
                    "menu_image_link_sid TEXT," +
                    "menu_image_link_shop_name TEXT," +
                    "menu_click_list_scid TEXT," +
                    "menu_click_detail_scide TEXT," +
                    "menu_billing_scid TEXT," +
                    "menu_billing_today_scid TEXT," +
                    "menu_inner_keyword_use INTEGER DEFAULT 0," +
                    "menu_required_yn INTEGER DEFAULT 0," +
                    "menu_enable_yn INTEGER DEFAULT 1," +
                    "menu_new_count INTEGER," +
                    "menu_management_sort INTEGER," +
                    "menu_web_view_url TEXT," +
                    "menu_webview_set_mid_yn INTEGER DEFAULT 0," +
                    "menu_webview_set_encodedmid_yn INTEGER DEFAULT 0," +
                    "menu_webview_set_mdid_yn INTEGER DEFAULT 0," +
                    "menu_webview_cookie_domain TEXT," +
                    "menu_new_icon_yn INTEGER DEFAULT 0," +
                    "menu_webview_use_yn INTEGER DEFAULT 0," +
                    "UNIQUE (menu_mid) ON CONFLICT REPLACE)"

            /**
             * There is no CREATE string for this name. onCreate does not make search_menu.
             */
            private const val SEARCH_MENU_TABLE: String = "search_menu"

            private const val AREA_TABLE: String = "area"

            private val AREA_CREATE_SQL: String = "CREATE TABLE $AREA_TABLE" +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "area_aid TEXT NOT NULL," +
                    "area_name TEXT NOT NULL," +
                    "area_one_depth TEXT NOT NULL," +
                    "area_two_depth TEXT," +
                    "area_hzoneyn INTEGER," +
                    "area_hzone_x DOUBLE," +
                    "area_hzone_y DOUBLE," +
                    "UNIQUE (area_aid) ON CONFLICT REPLACE)"

            private const val SHOP_TABLE: String = "shop"

            /**
             * shop_chosung and shop_group_code are NOT NULL with no default, so every insert must
             * supply them.
             */
            private val SHOP_CREATE_SQL: String = "CREATE TABLE $SHOP_TABLE" +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "shop_sid TEXT NOT NULL," +
                    "shop_name TEXT NOT NULL," +
                    "shop_majoryn INTEGER," +
                    "shop_chosung TEXT NOT NULL," +
                    "shop_select INTEGER DEFAULT 1," +
                    "shop_group_code TEXT NOT NULL," +
                    "UNIQUE (shop_sid) ON CONFLICT REPLACE)"

            private const val SHOP_GROUP_TABLE: String = "shop_group"

            private val SHOP_GROUP_CREATE_SQL: String = "CREATE TABLE $SHOP_GROUP_TABLE" +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "shop_group_code TEXT NOT NULL," +
                    "shop_group_name TEXT NOT NULL," +
                    "UNIQUE (shop_group_code) ON CONFLICT REPLACE)"

            private const val MALL_TABLE: String = "mall"

            private val MALL_CREATE_SQL: String = "CREATE TABLE $MALL_TABLE" +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "mall_mid TEXT NOT NULL," +
                    "mall_name TEXT NOT NULL," +
                    "UNIQUE (mall_mid) ON CONFLICT REPLACE)"

            private const val SORT_TABLE: String = "sort"

            /**
             * The key is the pair (sort_cid, sort_type). Rows with the same cid and types 0 and 1
             * both stay, and only a repeat of both values replaces a row.
             */
            private val SORT_CREATE_SQL: String = "CREATE TABLE $SORT_TABLE" +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "sort_cid TEXT NOT NULL," +
                    "sort_name TEXT NOT NULL," +
                    "sort_type INTEGER DEFAULT 0," +
                    "UNIQUE (sort_cid,sort_type) ON CONFLICT REPLACE)"

            private const val HOMESHOP_TABLE: String = "homeshop"

            private const val BABYAGE_TABLE: String = "babyage"

            private val BABYAGE_CREATE_SQL: String = "CREATE TABLE $BABYAGE_TABLE" +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "babyage_code TEXT NOT NULL," +
                    "babyage_name TEXT NOT NULL," +
                    "babyage_order INTEGER," +
                    "UNIQUE (babyage_code) ON CONFLICT REPLACE)"

            private const val DISTANCE_TABLE: String = "distance"

            private val DISTANCE_CREATE_SQL: String = "CREATE TABLE $DISTANCE_TABLE" +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "distance_code TEXT NOT NULL," +
                    "distance_name TEXT NOT NULL," +
                    "distance_order INTEGER," +
                    "UNIQUE (distance_code) ON CONFLICT REPLACE)"

            private const val MARKET_TABLE: String = "market"

            private const val NOTICE_TABLE: String = "notice"

            private val NOTICE_CREATE_SQL: String = "CREATE TABLE $NOTICE_TABLE" +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "notice_id TEXT NOT NULL," +
                    "UNIQUE (notice_id) ON CONFLICT REPLACE)"

            private const val SEEN_TABLE: String = "seen"

            private val SEEN_CREATE_SQL: String = "CREATE TABLE $SEEN_TABLE" +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "seen_id TEXT NOT NULL," +
                    "seen_keyword TEXT," +
                    "UNIQUE (seen_id) ON CONFLICT REPLACE)"

            private const val PRICE_TABLE: String = "price"

            private val PRICE_CREATE_SQL: String = "CREATE TABLE $PRICE_TABLE" +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "price_code TEXT NOT NULL," +
                    "price_name TEXT NOT NULL," +
                    "price_order INTEGER," +
                    "UNIQUE (price_code) ON CONFLICT REPLACE)"

            private const val SEARCH_HISTORY_TABLE: String = "search_history"

            /**
             * The key is the completion text, so saving the same search again replaces the row and
             * its regdate rather than adding a duplicate.
             */
            private val SEARCH_HISTORY_CREATE_SQL: String = "CREATE TABLE $SEARCH_HISTORY_TABLE" +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "search_history_completion TEXT NOT NULL," +
                    "search_history_separate TEXT NOT NULL," +
                    "search_history_regdate NUMBER," +
                    "UNIQUE (search_history_completion) ON CONFLICT REPLACE)"

            private const val POPULAR_CATEGORY_TABLE: String = "popular_category"

            private val POPULAR_CATEGORY_CREATE_SQL: String = "CREATE TABLE $POPULAR_CATEGORY_TABLE" +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "popular_category_cid TEXT NOT NULL," +
                    "popular_category_cname TEXT NOT NULL," +
                    "popular_category_url TEXT NOT NULL," +
                    "UNIQUE (popular_category_cid) ON CONFLICT REPLACE)"

            private const val FILTER_KEEP_TABLE: String = "filter_keep"

            private val FILTER_KEEP_CREATE_SQL: String = "CREATE TABLE $FILTER_KEEP_TABLE" +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "filter_keep_id TEXT NOT NULL," +
                    "filter_keep_cg_cid TEXT NOT NULL," +
                    "UNIQUE (filter_keep_id) ON CONFLICT REPLACE)"

            private const val BANNER_TABLE: String = "banner"

            /**
             * The key is the pair (banner_abid, banner_type), so the same banner id may exist once
             * per type.
             */
            private val BANNER_CREATE_SQL: String = "CREATE TABLE $BANNER_TABLE" +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "banner_abid TEXT NOT NULL," +
                    "banner_sid TEXT NOT NULL," +
                    "banner_did TEXT NOT NULL," +
                    "banner_img_path TEXT NOT NULL," +
                    "banner_img_name TEXT NOT NULL," +
                    "banner_type INTEGER DEFAULT 1," +
                    "banner_exposure_area TEXT , " +
                    "banner_link_url TEXT , " +
                    "banner_close_date TEXT , " +
                    "banner_slide_start TEXT , " +
                    "banner_ref_camp_id TEXT , " +
                    "banner_slide_banner_type TEXT , " +
                    "banner_deep_link_url TEXT , " +
                    "UNIQUE (banner_abid,banner_type) ON CONFLICT REPLACE)"

            private const val PALDAE_SHOP_TABLE: String = "paldae_shop"

            /**
             * ON CONFLICT IGNORE differs from the other tables: inserting an existing
             * paldae_shop_id leaves the stored row unchanged and silently drops the new one.
             * Changing a shop therefore needs an UPDATE. The column list must stay in step with
             * the recreateTable call in migrate step 36 and with both ShopQueries strings.
             */
            private val PALDAE_SHOP_CREATE_SQL: String = "CREATE TABLE $PALDAE_SHOP_TABLE" +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "paldae_shop_id TEXT NOT NULL," +
                    "paldae_shop_enable INTEGER DEFAULT 0," +
                    "paldae_shop_image_on TEXT ," +
                    "paldae_shop_image_off TEXT ," +
                    "paldae_shop_name TEXT NOT NULL," +
                    "paldae_shop_join_url TEXT NOT NULL," +
                    "paldae_shop_find_id_url TEXT NOT NULL," +
                    "paldae_shop_find_pwd_url TEXT NOT NULL," +
                    "paldae_shop_auto_login INTEGER DEFAULT 0," +
                    "paldae_shop_disable_msg TEXT," +
                    "paldae_user_info TEXT," +
                    "paldae_user_state INTEGER DEFAULT 1," +
                    "paldae_shop_connect_state INTEGER DEFAULT 0," +
                    "paldae_shop_connect_str TEXT," +
                    "paldae_shop_error_is_sent INTEGER DEFAULT 1," +
                    "paldae_shop_delivery_url TEXT," +
                    "paldae_shop_service_type TEXT," +
                    "paldae_shop_enable_msg TEXT," +
                    "paldae_shop_sort INTEGER," +
                    "paldae_shop_connected_time NUMBER DEFAULT 0," +
                    "paldae_shop_redirect_after_login_yn TEXT," +
                    "UNIQUE (paldae_shop_id) ON CONFLICT IGNORE)"

            private const val PALDAE_PRODUCT_TABLE: String = "paldae_product"

            private const val PALDAE_KEY_SPEC_TABLE: String = "paldae_key_spec"

            /**
             * The key is paldae_spec_is_public, so the table holds at most one modulus and
             * exponent pair per distinct value of that column. A new insert with the same value
             * replaces the old pair.
             */
            private val PALDAE_KEY_SPEC_CREATE_SQL: String = "CREATE TABLE $PALDAE_KEY_SPEC_TABLE" +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "paldae_spec_is_public INTEGER DEFAULT 0," +
                    "paldae_spec_modulus TEXT NOT NULL," +
                    "paldae_spec_exponent TEXT NOT NULL," +
                    "UNIQUE (paldae_spec_is_public) ON CONFLICT REPLACE)"

            private const val PERSONAL_RECOMMEND_TABLE: String = "personal_recommend"

            private val PERSONAL_RECOMMEND_CREATE_SQL: String = "CREATE TABLE $PERSONAL_RECOMMEND_TABLE" +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "personal_recommend_title TEXT NOT NULL," +
                    "personal_recommend_param_key TEXT NOT NULL," +
                    "personal_recommend_item_list TEXT NOT NULL," +
                    "UNIQUE (personal_recommend_param_key) ON CONFLICT REPLACE)"

            private const val AUTO_LOGIN_SHOP_TABLE: String = "auto_login_shop"

            /**
             * The key is auto_login_shop_sid alone, so one shop sid can belong to only one group
             * sid. Re-inserting it under another group moves it.
             */
            private val AUTO_LOGIN_SHOP_CREATE_SQL: String = "CREATE TABLE $AUTO_LOGIN_SHOP_TABLE" +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "auto_login_shop_group_sid TEXT NOT NULL," +
                    "auto_login_shop_sid TEXT NOT NULL," +
                    "UNIQUE (auto_login_shop_sid) ON CONFLICT REPLACE)"

            private const val SHOP_COUPON_TABLE: String = "shop_coupon"

            private const val STYLE_SHOP_CATE_TABLE: String = "style_shop_cate"

            /**
             * UNIQUE on _id, the primary key, adds no extra rule for normal inserts. Only an
             * insert that supplies an existing _id replaces that row. brand, delivery, script,
             * script_url and line_map use the same rule.
             */
            private val STYLE_SHOP_CATE_CREATE_SQL: String = "CREATE TABLE $STYLE_SHOP_CATE_TABLE" +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "stype_shop_cate_cid TEXT," +
                    "stype_shop_cate_cname TEXT NOT NULL," +
                    "stype_shop_cate_img_path TEXT," +
                    "stype_shop_cate_name TEXT," +
                    "stype_shop_cate_view_type TEXT," +
                    "stype_shop_cate_is_main TEXT NOT NULL," +
                    "stype_shop_cate_one_depth TEXT," +
                    "stype_shop_cate_two_depth TEXT," +
                    "UNIQUE (_id) ON CONFLICT REPLACE)"

            private const val BEST_CATE_CLICK_LOG_TABLE: String = "best_cate_click_log"

            private const val BEST_CATEGORY_TABLE: String = "best_category"

            private const val SLIDE_CAMPAIGN_LOG_TABLE: String = "slide_campaign_log"

            private const val BRAND_TABLE: String = "brand"

            private val BRAND_CREATE_SQL: String = "CREATE TABLE $BRAND_TABLE" +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "brand_key TEXT NOT NULL," +
                    "brand_name TEXT NOT NULL," +
                    "brand_img_url TEXT," +
                    "brand_chosung TEXT NOT NULL," +
                    "UNIQUE (_id) ON CONFLICT REPLACE)"

            private const val DELIVERY_TABLE: String = "delivery"

            private val DELIVERY_CREATE_SQL: String = "CREATE TABLE $DELIVERY_TABLE" +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "delivery_type_code TEXT NOT NULL," +
                    "delivery_type_name TEXT NOT NULL," +
                    "UNIQUE (_id) ON CONFLICT REPLACE)"

            private const val SCRIPT_TABLE: String = "script"

            private val SCRIPT_CREATE_SQL: String = "CREATE TABLE $SCRIPT_TABLE" +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "script_sid TEXT," +
                    "script_type INTEGER," +
                    "script_list TEXT," +
                    "UNIQUE (_id) ON CONFLICT REPLACE)"

            private const val SCRIPT_URL_TABLE: String = "script_url"

            private val SCRIPT_URL_CREATE_SQL: String = "CREATE TABLE $SCRIPT_URL_TABLE" +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "script_url_sid TEXT," +
                    "script_url_type INTEGER," +
                    "script_url_url_list TEXT," +
                    "script_list_type INTEGER DEFAULT 1," +
                    "UNIQUE (_id) ON CONFLICT REPLACE)"

            private const val MENU_MANAGEMENT_TABLE: String = "menu_management"

            private const val LINE_MAP_TABLE: String = "line_map"

            private val LINE_MAP_CREATE_SQL: String = "CREATE TABLE $LINE_MAP_TABLE" +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "linemap_cid TEXT," +
                    "linemap_depth INTEGER DEFAULT 1," +
                    "UNIQUE (_id) ON CONFLICT REPLACE)"

            private const val ONEBYONE_CAMPAIGN_LOG_TABLE: String = "onebyone_campaign_log"

            private const val APP_INSTALL_TABLE: String = "app_install"

            private const val SLIDE_CPI_INFO_TABLE: String = "slide_cpi_info"

            private const val SLIDE_REWARD_CAMPAIGN_TABLE: String = "slide_reward_campaign"

            private const val TODAY_PICK_CATEGORY_TABLE: String = "today_pick_category"

            /**
             * This table has no UNIQUE clause, so repeated inserts of the same cid all remain as
             * separate rows.
             */
            private val TODAY_PICK_CATEGORY_CREATE_SQL: String = "CREATE TABLE $TODAY_PICK_CATEGORY_TABLE" +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "today_pick_category_cid TEXT NOT NULL," +
                    "today_pick_category_cname TEXT NOT NULL," +
                    "today_pick_category_image_url TEXT," +
                    "today_pick_category_sub_depth TEXT," +
                    "today_pick_category_depth INTEGER)"

            private const val PUSH_LIST_TABLE: String = "push_list"

            private val PUSH_LIST_CREATE_SQL: String = "CREATE TABLE $PUSH_LIST_TABLE" +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "push_list_push_id TEXT NOT NULL," +
                    "push_list_date LONG," +
                    "push_list_device_date LONG," +
                    "push_list_did TEXT NOT NULL," +
                    "push_list_sid TEXT NOT NULL," +
                    "push_list_shop_name TEXT," +
                    "push_list_img TEXT," +
                    "push_list_web_url TEXT," +
                    "push_list_title TEXT," +
                    "push_list_body TEXT," +
                    "push_list_ext_title TEXT," +
                    "push_list_ext_body TEXT," +
                    "push_list_new_yn INTEGER DEFAULT 1," +
                    "push_list_state INTEGER DEFAULT 1," +
                    "push_list_view_yn INTEGER DEFAULT 1," +
                    "push_list_json TEXT," +
                    "UNIQUE (push_list_push_id) ON CONFLICT REPLACE)"
        }

        companion object {
            val DEFINITIONS = TableDefinitions
        }
    }

    /**
     * Each RELEASE_VERSION_n constant equals n and serves as a branch label or guard value in
     * migrate, in the same way as the plain numbers there.
     */
    companion object {
        private const val RELEASE_VERSION_1 = 1
        private const val RELEASE_VERSION_4 = 4
        private const val RELEASE_VERSION_6 = 6
        private const val RELEASE_VERSION_9 = 9
        private const val RELEASE_VERSION_13 = 13
        private const val RELEASE_VERSION_15 = 15
        private const val RELEASE_VERSION_18 = 18
        private const val RELEASE_VERSION_32 = 32
        private const val RELEASE_VERSION_33 = 33
        private const val RELEASE_VERSION_36 = 36
        private const val RELEASE_VERSION_37 = 37
        private const val RELEASE_VERSION_38 = 38
        /**
         * Also returned by getDatabaseName.
         */
        private const val DATABASE_NAME = "coocha.db"

        /**
         * Raising this makes SQLiteOpenHelper call onUpgrade on existing files. migrate has no
         * branch for 40 yet, so a database stored at 40 would run no steps until one is added, and
         * any schema change also belongs in the CREATE strings.
         */
        private const val DATABASE_VERSION = 40
    }
}
