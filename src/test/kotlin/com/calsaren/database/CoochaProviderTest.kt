/*
 * Tests the database helpers and the content provider together, using Robolectric's application
 * context and its ContentResolver. The helpers write through the provider. The tests read the data
 * back with helper queries or with column, which queries the resolver directly. The cases cover
 * seen products, banners matched by id and type, banner expiry, shop scripts, and sliding-menu
 * categories split into depth prefixes. They also cover menu replacement into CommonDataManager,
 * item and key URI routes, delete by id, and unknown routes. Two tests poll with waitFor before
 * they assert.
 */
package com.calsaren.database

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import org.robolectric.RuntimeEnvironment
import com.calsaren.activity.waitFor
import com.calsaren.bean.BannerDB
import com.calsaren.bean.MainListVo
import com.calsaren.bean.SeenItem
import com.calsaren.bean.SlidingMenuCategoryVo
import com.calsaren.bean.TypeScriptList
import com.calsaren.database.DatabaseContract.BannerTable
import com.calsaren.database.DatabaseContract.CategoryTable
import com.calsaren.database.DatabaseContract.SeenTable
import com.calsaren.database.helper.BannerDatabaseHelper
import com.calsaren.database.helper.MenuDbHelper
import com.calsaren.database.helper.ScriptListDatabaseHelper
import com.calsaren.database.helper.SeenItemDbHelper
import com.calsaren.database.helper.SlidingMenuHelper
import com.calsaren.util.CommonDataManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The helpers write through the provider that the manifest registers under com.CalsaRen. */
@RunWith(RobolectricTestRunner::class)
class CoochaProviderTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val resolver = context.contentResolver

    /**
     * Reads one column from every matching row, sorted by _id so the list follows insert order.
     * Null cells stay null in the result.
     */
    private fun column(uri: Uri, name: String, selection: String? = null, args: Array<String>? = null): List<String?> {
        val c = resolver.query(uri, arrayOf(name), selection, args, "_id")!!
        val out = ArrayList<String?>()
        while (c.moveToNext()) out.add(c.getString(0))
        c.close()
        return out
    }

    @Test
    fun seenProductsSavedByHelperAreReadBackThroughProvider() {
        // The middle item has a null second field and is still stored.
        SeenItemDbHelper.replaceAll(context, arrayListOf(SeenItem("d1", "shoes"), SeenItem("d2", null), SeenItem("d3", "bag")))
        // Inserted last to first, so the stored order is d3, d2, d1.
        assertEquals(listOf("d3", "d2", "d1"), column(SeenTable.contentUri, "seen_id"))
        // Newest first, without the product being viewed.
        assertEquals(listOf("d1", "d3"), SeenItemDbHelper.getRecentItems(context, "d2").map { it.did })
        // Deleting two of the three ids leaves only d2.
        SeenItemDbHelper.deleteByDids(context, arrayListOf("d1", "d3"))
        assertEquals(listOf("d2"), SeenItemDbHelper.getAllDids(context))
    }

    /**
     * Fills every field the tests need. did defaults to "did", and exposure_area is a one-element
     * list.
     */
    private fun banner(abid: String, type: Int, close: String?, did: String = "did") = BannerDB().apply {
        banner_id = abid; banner_type = type; close_date = close; this.did = did
        sid = "s"; img_path = "p"; img_name = "n"; exposure_area = arrayListOf("main")
    }

    @Test
    fun bannerSaveUpdatesAnExistingPairAndInsertsANewOne() {
        // Banners are matched by abid and type together. The second save updates the first row's
        // did. The third save uses type 3, so it becomes a separate row.
        BannerDatabaseHelper.save(context, banner("a1", 1, null, did = "old"))
        BannerDatabaseHelper.save(context, banner("a1", 1, null, did = "new"))
        BannerDatabaseHelper.save(context, banner("a1", 3, null))
        val starting = BannerDatabaseHelper.getAllData(context, 1)
        assertEquals(listOf("new"), starting.map { it.did })
        // The exposure_area list comes back intact from storage.
        assertEquals(listOf("main"), starting[0].exposure_area)
        assertEquals(1, BannerDatabaseHelper.getAllData(context, 3).size)
    }

    @Test
    fun expiredFloatingBannersAreDeleted() {
        BannerDatabaseHelper.save(context, banner("past", 2, "20200101000000"))
        BannerDatabaseHelper.save(context, banner("open", 2, null))
        BannerDatabaseHelper.save(context, banner("future", 2, "20991231000000"))
        BannerDatabaseHelper.save(context, banner("start", 1, "20200101000000"))
        // Only type-2 rows are affected. "past" (2020) and "open" (no close date) are removed and
        // "future" (2099) stays. The type-1 "start" row stays even though its date is 2020.
        BannerDatabaseHelper.deleteExpired(context, "20260101000000")
        assertEquals(listOf("future"), column(BannerTable.contentUri, "banner_abid", "banner_type=?", arrayOf("2")))
        assertEquals(listOf("start"), column(BannerTable.contentUri, "banner_abid", "banner_type=?", arrayOf("1")))
    }

    /**
     * Builds a script with a shop id, a type and a login_url; the tests use login_url to tell rows
     * apart.
     */
    private fun script(sid: String, type: Int, url: String) = TypeScriptList().apply {
        this.sid = sid; script_type = type; login_url = url
    }

    @Test
    fun shopScriptsSavedAtStartAreFoundByShopAndType() {
        // Scripts are looked up by shop id and type together. Shop "7" has two scripts, and shop
        // "9" has none yet.
        ScriptListDatabaseHelper.saveScriptLists(context, arrayListOf(script("7", 100, "login"), script("7", 101, "connect"), script("8", 100, "other")))
        assertEquals("connect", ScriptListDatabaseHelper.getScriptList(context, "7", 101)!!.login_url)
        assertEquals(null, ScriptListDatabaseHelper.getScriptList(context, "9", 100))
        // A new save replaces the whole table.
        ScriptListDatabaseHelper.saveScriptLists(context, arrayListOf(script("9", 100, "new")))
        // After the replacing save, shop 7's script is gone even though the new list only adds
        // shop 9.
        assertEquals(null, ScriptListDatabaseHelper.getScriptList(context, "7", 100))
    }

    @Test
    fun menuCategoriesSavedByHelperAreSplitIntoDepthsAndReadBack() {
        // One group with three categories: a seven-digit cid, an empty cid, and the four-digit cid
        // "9001".
        val group = SlidingMenuCategoryVo.MainCategory().apply {
            title = "Fashion"; mid = "m1"
            cate_list = arrayListOf(
                SlidingMenuCategoryVo.MainCategory.Category().apply { cid = "1234567"; cname = "Shoes" },
                SlidingMenuCategoryVo.MainCategory.Category().apply { cid = ""; cname = "No cid" },
                SlidingMenuCategoryVo.MainCategory.Category().apply { cid = "9001"; cname = "Event" })
        }
        SlidingMenuHelper.saveSlidingMenuCategories(context, listOf(group))
        // The helper inserts before it returns.
        waitFor { SlidingMenuHelper.getSlidingMenuCategories(context).size >= 2 }
        val saved = SlidingMenuHelper.querySlidingMenuCategories(context, true)
        // This query returns only "Shoes"; the empty-cid entry and the "9001" entry are not in it.
        assertEquals(listOf("Shoes"), saved.map { it.cname })
        // cid "1234567" is stored as its first 1, 4 and 7 digits. The fourth depth stays null.
        assertEquals(listOf("1", "1234", "1234567", null), saved[0].let { listOf(it.one_depth, it.two_depth, it.three_depth, it.four_depth) })
        assertEquals(2, SlidingMenuHelper.getSlidingMenuCategories(context).size)
    }

    @Test
    fun menusReplacedByHiddenOnesLeaveTheSharedTabListEmpty() {
        // The shared list starts with an enabled S_01. An empty list at the end therefore has to
        // come from the replacement.
        CommonDataManager.getInstance().setMenuList(arrayListOf(MainListVo.MenuDB().apply { mid = "S_01"; enable_yn = "Y" }))
        // The replacement marks S_01 as disabled with "N". When the table is read back, that menu
        // is left out of the shared list.
        MenuDbHelper.instance.replaceMenus(context, arrayListOf(MainListVo.Menu().apply { mid = "S_01"; mname = "베스트"; enable_yn = "N" }))
        // The replacing thread reads the table back once its batch is in.
        waitFor { CommonDataManager.getInstance().getMenuList(context)!!.isEmpty() }
        assertEquals(listOf<String?>(), CommonDataManager.getInstance().getMenuList(context)!!.map { it.mid })
    }

    /**
     * Inserts one category directly through the resolver and returns the item URI the provider
     * gives for the new row.
     */
    private fun insertCategory(cid: String, name: String): Uri {
        val cv = ContentValues()
        cv.put("category_cid", cid)
        cv.put("category_name", name)
        cv.put("category_one_depth", "1")
        return resolver.insert(CategoryTable.contentUri, cv)!!
    }

    @Test
    fun itemAndKeyRoutesNarrowTheCallersSelection() {
        val shoes = insertCategory("12", "shoes")
        insertCategory("13", "bags")
        insertCategory("14", "bags outlet")
        // Querying the item URI returns only that row.
        assertEquals(listOf("shoes"), column(shoes, "category_name"))
        // The key route "category_cid/13" selects by cid, so "bags outlet" (cid 14) is left out.
        assertEquals(listOf("bags"), column(Uri.withAppendedPath(CategoryTable.contentUri, "category_cid/13"), "category_name"))
        // The caller's selection is added with AND to the route's own filter.
        assertEquals(listOf<String?>(), column(shoes, "category_name", "category_name=?", arrayOf("bags")))
        // On the base URI only the caller's selection applies. LIKE 'bags%' matches cids 13 and
        // 14, and cid>'13' keeps only 14.
        assertEquals(listOf("bags outlet"), column(CategoryTable.contentUri, "category_name", "category_name LIKE ? AND category_cid>?", arrayOf("bags%", "13")))
    }

    @Test
    fun deleteByIdRemovesOnlyThatRowAndUnknownRoutesAreRefused() {
        val first = insertCategory("1", "a")
        insertCategory("2", "b")
        // Deleting by item URI removes exactly one row and reports 1.
        assertEquals(1, resolver.delete(first, null, null))
        assertEquals(listOf("b"), column(CategoryTable.contentUri, "category_name"))
        // A path the provider has no route for returns -1 instead of throwing.
        assertEquals(-1, resolver.delete(Uri.parse("content://com.CalsaRen/no_such_table"), null, null))
    }
}
