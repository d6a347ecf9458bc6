/*
 * Maps rows of the provider's menu table to and from MainListVo objects, and keeps the menu list
 * held by CommonDataManager in step with some of the writes. Read methods walk a cursor sorted by
 * menu_sort and turn integer flag columns into "Y"/"N" strings, or "1"/"0" for new_yn. Write
 * methods build ContentProviderOperation lists and pass them to applyOperations, which runs each
 * list as one batch. replaceMenus rebuilds the whole table on a new thread and then reloads the
 * shown menus through applyAndRefresh. updateMenuOrder gives its enabled menus to
 * CommonDataManager directly. queryMenus with fullYN true also lowers the new counts it has just
 * read, through decreaseNewCount, after its cursor is closed.
 */
package com.calsaren.database.helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.os.RemoteException
import android.text.TextUtils
import com.calsaren.bean.MainListVo
import com.calsaren.database.DatabaseContract
import com.calsaren.util.CommonDataManager
import com.calsaren.util.GsonUtil

/**
 * Reads and writes the menu table through the content resolver. Every batch goes to the
 * "com.CalsaRen" authority, so that authority has to be the one that owns
 * DatabaseContract.MenuTable.contentUri.
 */
class MenuDbHelper {
    /**
     * Every write path in this class goes through here. decreaseNewCount, updateMenuOrder and
     * applyAndRefresh call it and carry on whether or not the batch succeeded, because the method
     * returns nothing and lets no exception out.
     */
    fun applyOperations(context: Context, operations: ArrayList<ContentProviderOperation>) {
        // An empty list skips the provider call entirely. For example, decreaseNewCount with no
        // new menus leaves the table unchanged.
        if (operations.size > 0) {
            try {
                // applyBatch returns only after the provider has run every operation. Callers can
                // therefore read the results back straight away, as applyAndRefresh does.
                context.contentResolver.applyBatch("com.CalsaRen", operations)
            } catch (e: RemoteException) {
                // A RemoteException or OperationApplicationException is only printed. Whatever the
                // provider had already done before the failure stays as it left it.
                e.printStackTrace()

            } catch (e: OperationApplicationException) {
                e.printStackTrace()

            }

        }
    }

    fun clearMenus(context: Context) {
        // No selection and no arguments are passed, so the provider receives no row filter for the
        // menu table.
        context.contentResolver.delete(DatabaseContract.MenuTable.contentUri, null, null)
    }

    fun getMenusByMids(context: Context, menuList: ArrayList<MainListVo.Menu>?): ArrayList<MainListVo.MenuDB> {
        // Because fullYN is false, this read never changes menu_new_count.
        return queryMenus(context, menuList, false)
    }

    /**
     * Returns the matching rows sorted by menu_sort, with ties broken by _id. When fullYN is true,
     * it also writes one lower new count for each row whose isNew is true.
     */
    fun queryMenus(context: Context, menuList: ArrayList<MainListVo.Menu>?, fullYN: Boolean): ArrayList<MainListVo.MenuDB> {
        var selection = ""
        val selectionArgs = ArrayList<String>()
        // With a null or empty menuList, selection stays empty and no arguments are sent. The
        // query then has the same empty selection that getMenuList uses.
        if (menuList != null && menuList.size > 0) {
            val size = menuList.size
            for (i in 0 until size) {
                // Builds one placeholder per menu, joined with OR. For example, mids "a" and "b"
                // give "menu_mid=? OR menu_mid=?" with the arguments ["a", "b"], so the values are
                // never spliced into the SQL text.
                selection += (if (i > 0) " OR " else "") + "menu_mid=?"
                selectionArgs.add("${menuList[i].mid}")
            }
        }

        // dbData gets every row read, and dbNewData gets the subset passed to decreaseNewCount.
        // Both lists hold the same MenuDB objects.
        val dbData = ArrayList<MainListVo.MenuDB>()
        val dbNewData = ArrayList<MainListVo.MenuDB>()

        // The !! throws a NullPointerException if the provider returns no cursor.
        val cursor = context.contentResolver.query(
            DatabaseContract.MenuTable.contentUri
            , null,
            selection,
            selectionArgs.toTypedArray(), "menu_sort, _id"
        )!!

        var menu: MainListVo.MenuDB
        while (cursor.moveToNext()) {
            menu = MainListVo.MenuDB()
            menu.mid = cursor.getString(cursor.getColumnIndexOrThrow("menu_mid"))
            menu.mname = cursor.getString(cursor.getColumnIndexOrThrow("menu_name"))
            menu.sort = cursor.getInt(cursor.getColumnIndexOrThrow("menu_sort"))
            menu.filter = cursor.getString(cursor.getColumnIndexOrThrow("menu_filter"))
            menu.img_url = cursor.getString(cursor.getColumnIndexOrThrow("menu_image"))
            menu.img_link_url = cursor.getString(cursor.getColumnIndexOrThrow("menu_image_link"))
            menu.img_link_sid = cursor.getString(cursor.getColumnIndexOrThrow("menu_image_link_sid"))
            menu.img_link_shop_name = cursor.getString(cursor.getColumnIndexOrThrow("menu_image_link_shop_name"))
            menu.click_list_scid = cursor.getString(cursor.getColumnIndexOrThrow("menu_click_list_scid"))
            menu.click_detail_scid = cursor.getString(cursor.getColumnIndexOrThrow("menu_click_detail_scide"))
            menu.billing_scid = cursor.getString(cursor.getColumnIndexOrThrow("menu_billing_scid"))
            menu.billing_today_scid = cursor.getString(cursor.getColumnIndexOrThrow("menu_billing_today_scid"))
            // Only the stored value 1 maps to "Y". A 0, or any other integer, maps to "N". The
            // flag columns below use the same rule.
            menu.inner_keyword_use_yn = if (cursor.getInt(cursor.getColumnIndexOrThrow("menu_inner_keyword_use")) == 1) "Y" else "N"
            menu.required_yn = if (cursor.getInt(cursor.getColumnIndexOrThrow("menu_required_yn")) == 1) "Y" else "N"
            menu.enable_yn = if (cursor.getInt(cursor.getColumnIndexOrThrow("menu_enable_yn")) == 1) "Y" else "N"
            menu.new_count = cursor.getInt(cursor.getColumnIndexOrThrow("menu_new_count"))
            menu.webview_url = cursor.getString(cursor.getColumnIndexOrThrow("menu_web_view_url"))
            menu.webview_use_yn = if (cursor.getInt(cursor.getColumnIndexOrThrow("menu_webview_use_yn")) == 1) "Y" else "N"
            menu.webview_set_mid_yn = if (cursor.getInt(cursor.getColumnIndexOrThrow("menu_webview_set_mid_yn")) == 1) "Y" else "N"
            menu.webview_set_encodedmid_yn = if (cursor.getInt(cursor.getColumnIndexOrThrow("menu_webview_set_encodedmid_yn")) == 1) "Y" else "N"
            menu.webview_set_mdid_yn = if (cursor.getInt(cursor.getColumnIndexOrThrow("menu_webview_set_mdid_yn")) == 1) "Y" else "N"
            menu.webview_cookie_domain = cursor.getString(cursor.getColumnIndexOrThrow("menu_webview_cookie_domain"))
            // new_yn uses "1"/"0", unlike the "Y"/"N" strings the other flags use.
            menu.new_yn = if (cursor.getInt(cursor.getColumnIndexOrThrow("menu_new_icon_yn")) == 1) "1" else "0"

            dbData.add(menu)

            // isNew is checked after every field has been set, so it sees this row's values.
            if (menu.isNew) {
                dbNewData.add(menu)
            }
        }
        cursor.close()

        // The decrement runs after the cursor is closed. The returned list still holds the counts
        // as they were read, which is one higher than what is now stored for the new menus.
        if (fullYN) {
            decreaseNewCount(context, dbNewData)
        }
        return dbData
    }

    /**
     * Reads every row with no filter, in menu_sort then _id order. Hidden menus are included.
     */
    fun getAllMenus(context: Context): ArrayList<MainListVo.MenuDB> {
        val dbData = ArrayList<MainListVo.MenuDB>()
        var menu: MainListVo.MenuDB
        val cursor = context.contentResolver.query(DatabaseContract.MenuTable.contentUri
            , null,
            null,
            null,
            "menu_sort, _id"
        )!!

        while (cursor.moveToNext()) {
            menu = MainListVo.MenuDB()
            menu.mid = cursor.getString(cursor.getColumnIndexOrThrow("menu_mid"))
            menu.mname = cursor.getString(cursor.getColumnIndexOrThrow("menu_name"))
            menu.sort = cursor.getInt(cursor.getColumnIndexOrThrow("menu_sort"))
            menu.filter = cursor.getString(cursor.getColumnIndexOrThrow("menu_filter"))
            menu.img_url = cursor.getString(cursor.getColumnIndexOrThrow("menu_image"))
            menu.img_link_url = cursor.getString(cursor.getColumnIndexOrThrow("menu_image_link"))
            menu.img_link_sid = cursor.getString(cursor.getColumnIndexOrThrow("menu_image_link_sid"))
            menu.img_link_shop_name = cursor.getString(cursor.getColumnIndexOrThrow("menu_image_link_shop_name"))
            menu.click_list_scid = cursor.getString(cursor.getColumnIndexOrThrow("menu_click_list_scid"))
            menu.click_detail_scid = cursor.getString(cursor.getColumnIndexOrThrow("menu_click_detail_scide"))
            menu.billing_scid = cursor.getString(cursor.getColumnIndexOrThrow("menu_billing_scid"))
            menu.billing_today_scid = cursor.getString(cursor.getColumnIndexOrThrow("menu_billing_today_scid"))
            menu.inner_keyword_use_yn = if (cursor.getInt(cursor.getColumnIndexOrThrow("menu_inner_keyword_use")) == 1) "Y" else "N"
            menu.required_yn = if (cursor.getInt(cursor.getColumnIndexOrThrow("menu_required_yn")) == 1) "Y" else "N"
            // menu_enable_yn is not read here. Every returned menu is marked "Y", whatever the
            // table stores.
            menu.enable_yn = "Y"
            menu.new_count = cursor.getInt(cursor.getColumnIndexOrThrow("menu_new_count"))
            menu.webview_url = cursor.getString(cursor.getColumnIndexOrThrow("menu_web_view_url"))
            menu.webview_use_yn = if (cursor.getInt(cursor.getColumnIndexOrThrow("menu_webview_use_yn")) == 1) "Y" else "N"
            menu.webview_set_mid_yn = if (cursor.getInt(cursor.getColumnIndexOrThrow("menu_webview_set_mid_yn")) == 1) "Y" else "N"
            menu.webview_set_encodedmid_yn = if (cursor.getInt(cursor.getColumnIndexOrThrow("menu_webview_set_encodedmid_yn")) == 1) "Y" else "N"
            menu.webview_set_mdid_yn = if (cursor.getInt(cursor.getColumnIndexOrThrow("menu_webview_set_mdid_yn")) == 1) "Y" else "N"
            menu.webview_cookie_domain = cursor.getString(cursor.getColumnIndexOrThrow("menu_webview_cookie_domain"))
            menu.new_yn = if (cursor.getInt(cursor.getColumnIndexOrThrow("menu_new_icon_yn")) == 1) "1" else "0"

            dbData.add(menu)
        }
        cursor.close()

        return dbData
    }

    /**
     * The shown menus (menu_enable_yn 1), the main screen's tabs. Does not read menu_required_yn or
     * menu_new_count. Those fields keep whatever value a new MenuDB starts with.
     */
    fun getMenuList(context: Context): ArrayList<MainListVo.MenuDB> {
        val dbData = ArrayList<MainListVo.MenuDB>()
        var menu: MainListVo.MenuDB
        // An empty selection with null arguments. Which rows are hidden is decided after the read,
        // not in the query.
        val cursor = context.contentResolver.query(DatabaseContract.MenuTable.contentUri
            , null,
            "",
            null,
            "menu_sort, _id")!!

        while (cursor.moveToNext()) {
            menu = MainListVo.MenuDB()
            menu.mid = cursor.getString(cursor.getColumnIndexOrThrow("menu_mid"))
            menu.mname = cursor.getString(cursor.getColumnIndexOrThrow("menu_name"))
            menu.sort = cursor.getInt(cursor.getColumnIndexOrThrow("menu_sort"))
            menu.filter = cursor.getString(cursor.getColumnIndexOrThrow("menu_filter"))
            menu.img_url = cursor.getString(cursor.getColumnIndexOrThrow("menu_image"))
            menu.img_link_url = cursor.getString(cursor.getColumnIndexOrThrow("menu_image_link"))
            menu.img_link_sid = cursor.getString(cursor.getColumnIndexOrThrow("menu_image_link_sid"))
            menu.img_link_shop_name = cursor.getString(cursor.getColumnIndexOrThrow("menu_image_link_shop_name"))
            menu.click_list_scid = cursor.getString(cursor.getColumnIndexOrThrow("menu_click_list_scid"))
            menu.click_detail_scid = cursor.getString(cursor.getColumnIndexOrThrow("menu_click_detail_scide"))
            menu.billing_scid = cursor.getString(cursor.getColumnIndexOrThrow("menu_billing_scid"))
            menu.billing_today_scid = cursor.getString(cursor.getColumnIndexOrThrow("menu_billing_today_scid"))
            menu.inner_keyword_use_yn = if (cursor.getInt(cursor.getColumnIndexOrThrow("menu_inner_keyword_use")) == 1) "Y" else "N"
            menu.enable_yn = if (cursor.getInt(cursor.getColumnIndexOrThrow("menu_enable_yn")) == 1) "Y" else "N"
            menu.webview_url = cursor.getString(cursor.getColumnIndexOrThrow("menu_web_view_url"))
            menu.webview_use_yn = if (cursor.getInt(cursor.getColumnIndexOrThrow("menu_webview_use_yn")) == 1) "Y" else "N"
            menu.webview_set_mid_yn = if (cursor.getInt(cursor.getColumnIndexOrThrow("menu_webview_set_mid_yn")) == 1) "Y" else "N"
            menu.webview_set_encodedmid_yn = if (cursor.getInt(cursor.getColumnIndexOrThrow("menu_webview_set_encodedmid_yn")) == 1) "Y" else "N"
            menu.webview_set_mdid_yn = if (cursor.getInt(cursor.getColumnIndexOrThrow("menu_webview_set_mdid_yn")) == 1) "Y" else "N"
            menu.webview_cookie_domain = cursor.getString(cursor.getColumnIndexOrThrow("menu_webview_cookie_domain"))
            menu.new_yn = if (cursor.getInt(cursor.getColumnIndexOrThrow("menu_new_icon_yn")) == 1) "1" else "0"


            // The filter runs in memory, so hidden rows are still read from the cursor and then
            // dropped. The order of the rows kept is unchanged.
            if (menu.isEnable) dbData.add(menu)
        }
        cursor.close()
        return dbData
    }

    /**
     * Returns null when no row has this mid.
     */
    fun getMenuByMid(context: Context, mid: String): MainListVo.MenuDB? {
        var menu: MainListVo.MenuDB? = null

        // Sorted by menu_sort only, with no _id tiebreak.
        val cursor = context.contentResolver.query(DatabaseContract.MenuTable.contentUri
            , null,
            "menu_mid=?",
            arrayOf(mid),
            "menu_sort")!!
        // Only the first row is used. If several rows share the mid, the one with the lowest
        // menu_sort wins.
        if (cursor.moveToFirst()) {
            menu = MainListVo.MenuDB()
            menu.mid = cursor.getString(cursor.getColumnIndexOrThrow("menu_mid"))
            menu.mname = cursor.getString(cursor.getColumnIndexOrThrow("menu_name"))
            menu.sort = cursor.getInt(cursor.getColumnIndexOrThrow("menu_sort"))
            menu.filter = cursor.getString(cursor.getColumnIndexOrThrow("menu_filter"))
            menu.img_url = cursor.getString(cursor.getColumnIndexOrThrow("menu_image"))
            menu.img_link_url = cursor.getString(cursor.getColumnIndexOrThrow("menu_image_link"))
            menu.img_link_sid = cursor.getString(cursor.getColumnIndexOrThrow("menu_image_link_sid"))
            menu.img_link_shop_name = cursor.getString(cursor.getColumnIndexOrThrow("menu_image_link_shop_name"))
            menu.click_list_scid = cursor.getString(cursor.getColumnIndexOrThrow("menu_click_list_scid"))
            menu.click_detail_scid = cursor.getString(cursor.getColumnIndexOrThrow("menu_click_detail_scide"))
            menu.billing_scid = cursor.getString(cursor.getColumnIndexOrThrow("menu_billing_scid"))
            menu.billing_today_scid = cursor.getString(cursor.getColumnIndexOrThrow("menu_billing_today_scid"))
            menu.inner_keyword_use_yn = if (cursor.getInt(cursor.getColumnIndexOrThrow("menu_inner_keyword_use")) == 1) "Y" else "N"
            menu.required_yn = if (cursor.getInt(cursor.getColumnIndexOrThrow("menu_required_yn")) == 1) "Y" else "N"
            menu.enable_yn = if (cursor.getInt(cursor.getColumnIndexOrThrow("menu_enable_yn")) == 1) "Y" else "N"
            menu.new_count = cursor.getInt(cursor.getColumnIndexOrThrow("menu_new_count"))
            menu.webview_url = cursor.getString(cursor.getColumnIndexOrThrow("menu_web_view_url"))
            menu.webview_use_yn = if (cursor.getInt(cursor.getColumnIndexOrThrow("menu_webview_use_yn")) == 1) "Y" else "N"
            menu.webview_set_mid_yn = if (cursor.getInt(cursor.getColumnIndexOrThrow("menu_webview_set_mid_yn")) == 1) "Y" else "N"
            menu.webview_set_encodedmid_yn = if (cursor.getInt(cursor.getColumnIndexOrThrow("menu_webview_set_encodedmid_yn")) == 1) "Y" else "N"
            menu.webview_set_mdid_yn = if (cursor.getInt(cursor.getColumnIndexOrThrow("menu_webview_set_mdid_yn")) == 1) "Y" else "N"
            menu.webview_cookie_domain = cursor.getString(cursor.getColumnIndexOrThrow("menu_webview_cookie_domain"))
            menu.new_yn = if (cursor.getInt(cursor.getColumnIndexOrThrow("menu_new_icon_yn")) == 1) "1" else "0"
        }
        cursor.close()

        return menu
    }

    /**
     * Deletes and inserts in one batch on a new thread. Until that thread's batch lands, readers
     * see the old rows.
     */
    fun replaceMenus(context: Context, menuList: ArrayList<MainListVo.Menu>) {
        // The delete is added first, so the single batch clears the table before any insert. With
        // an empty menuList the batch holds only the delete, and the table ends up empty.
        val operations = ArrayList<ContentProviderOperation>()
        operations.add(ContentProviderOperation.newDelete(DatabaseContract.MenuTable.contentUri).build())
        val menuSize = menuList.size
        for (i in 0 until menuSize) {
            val menu = menuList[i]
            val values = ContentValues()
            values.put("menu_mid", menu.mid)
            values.put("menu_name", menu.mname)
            values.put("menu_sort", menu.sort)
            values.put("menu_image", menu.img_url)
            values.put("menu_image_link", menu.img_link_url)
            values.put("menu_image_link_sid", menu.img_link_sid)
            values.put("menu_image_link_shop_name", menu.img_link_shop_name)
            values.put("menu_click_list_scid", menu.click_list_scid)
            values.put("menu_click_detail_scide", menu.click_detail_scid)
            values.put("menu_billing_scid", menu.billing_scid)
            values.put("menu_billing_today_scid", menu.billing_today_scid)
            values.put("menu_inner_keyword_use", if ("Y" == menu.inner_keyword_use_yn) 1 else 0)
            // The == true comparisons write 0 when the property is null as well as when it is
            // false.
            values.put("menu_required_yn", if (menu.isRequired == true) 1 else 0)
            values.put("menu_enable_yn", if (menu.isEnable == true) 1 else 0)
            values.put("menu_new_count", menu.new_count)
            // menu_management_sort is set to the menu's position in menuList, for example 0, 1 and
            // 2 for three menus. menu_sort is copied from the menu as given. The read methods here
            // sort by menu_sort.
            values.put("menu_management_sort", i)
            values.put("menu_web_view_url", menu.webview_url)
            values.put("menu_webview_set_mid_yn", if (menu.isWebviewSetMid == true) 1 else 0)
            values.put("menu_webview_set_encodedmid_yn", if (menu.isWebviewSetEncodedMid == true) 1 else 0)
            values.put("menu_webview_set_mdid_yn", if (menu.isWebviewSetMdid == true) 1 else 0)
            values.put("menu_webview_use_yn", if (menu.isWebviewUse == true) 1 else 0)

            // An empty or null cookie domain is stored as SQL NULL rather than as an empty string.
            if (!TextUtils.isEmpty(menu.webviewCookieDomain)) {
                values.put("menu_webview_cookie_domain", menu.webviewCookieDomain)
            } else {
                values.putNull("menu_webview_cookie_domain")
            }

            values.put("menu_new_icon_yn", if (menu.isMenuNewIconUse() == true) 1 else 0)


            // With a null filter_list, menu_filter is left out of the insert entirely, so the
            // inserted row gets whatever the table supplies for a missing column.
            if (menu.filter_list != null) {
                values.put("menu_filter", GsonUtil.toJson2(menu.filter_list))
            }

            val op = ContentProviderOperation.newInsert(DatabaseContract.MenuTable.contentUri)
                    .withValues(values)
                    .build()
            operations.add(op)
        }

        // The method returns before the batch runs. applyAndRefresh, and the setMenuList call
        // inside it, run on this new thread, not on the caller's.
        Thread(Runnable { applyAndRefresh(context, operations) }).start()
    }

    /**
     * Does nothing for null, or for a menu whose isNew is false. The MenuDB passed in keeps its
     * old new_count, because only the table row is changed.
     */
    fun clearNewCount(context: Context, targetMenu: MainListVo.MenuDB?) {
        if (targetMenu != null && targetMenu.isNew) {
            val values = ContentValues()
            // Sets the count to zero for every row with this mid, in a single update.
            values.put("menu_new_count", 0)
            context.contentResolver.update(DatabaseContract.MenuTable.contentUri,
                values,
                "menu_mid=?",
                arrayOf(targetMenu.mid))
        }

    }

    /**
     * 주어진 메뉴 리스트의 new 카운트를 1씩 차감한다.
     *
     * @param context a Context object.
     * @param menus   targets.
     */
    fun decreaseNewCount(context: Context, menus: ArrayList<MainListVo.MenuDB>) {
        // Each menu becomes its own update operation, and all of them run together in one batch
        // through applyOperations.
        val operations = ArrayList<ContentProviderOperation>()
        for (menu in menus) {
            if (menu != null) {
                val values = ContentValues()
                // The new value comes from the in-memory copy, not from the stored row. For
                // example, a menu read with new_count 3 is written as 2, and calling again with
                // the same list writes 2 again, not 1.
                values.put("menu_new_count", menu.new_count - 1)
                val op = ContentProviderOperation.newUpdate(DatabaseContract.MenuTable.contentUri)
                        .withSelection(
                            "menu_mid=?",
                            arrayOf(menu.mid))
                        .withValues(values)
                        .build()
                operations.add(op)
            }
        }
        // An empty menus list leads to no provider call.
        applyOperations(context, operations)
    }

    /**
     * 메뉴의 순서변경 및 노출 여부를 업데이트 한다.
     *
     * @param context     a Context object.
     * @param updatedList a list of Menu.
     */
    fun updateMenuOrder(context: Context, updatedList: ArrayList<MainListVo.MenuDB>) {
        // The list index becomes menu_management_sort. For example, the third entry is stored with
        // 2, whatever its old position was.
        val operations = ArrayList<ContentProviderOperation>()
        val enableMenuList = ArrayList<MainListVo.MenuDB>()
        val size = updatedList.size
        for (i in 0 until size) {
            if (updatedList[i] != null) {
                val values = ContentValues()
                values.put("menu_enable_yn", if (updatedList[i].isEnable == true) 1 else 0)
                // Only menu_enable_yn and menu_management_sort are written. menu_sort stays
                // unchanged, and the read methods sort by it.
                values.put("menu_management_sort", i)

                val op = ContentProviderOperation.newUpdate(DatabaseContract.MenuTable.contentUri)
                        .withSelection("menu_mid=?", arrayOf(updatedList[i].mid))
                        .withValues(values)
                        .build()
                operations.add(op)
                if (updatedList[i].isEnable == true) {
                    enableMenuList.add(updatedList[i])
                }
            }

        }
        // Failures are only printed inside applyOperations, so the step below runs either way.
        applyOperations(context, operations)
        // The shared list is taken from the list passed in, in its order, not read back from the
        // table, so it matches updatedList even if the batch failed.
        CommonDataManager.getInstance().setMenuList(enableMenuList)
    }

    companion object {
        /**
         * One MenuDbHelper is created for the class, and applyAndRefresh calls through it.
         */
        val instance = MenuDbHelper()

        /**
         * Reads the shown menus back once, after the batch has returned. With an empty menu list,
         * menus that are all hidden or a failed batch, the shared list gets what the table then
         * holds, which may be no menu.
         */
        fun applyAndRefresh(context: Context, operations: ArrayList<ContentProviderOperation>) {
            // Runs on the calling thread. When replaceMenus calls it, that is the background
            // thread it started.
            instance.applyOperations(context, operations)
            // applyBatch runs the batch before it returns, so the inserted menus can be read back
            val menuDbs = instance.getMenuList(context)
            // Like updateMenuOrder, this stores the shown menus only.
            CommonDataManager.getInstance().setMenuList(menuDbs)
        }
    }
}
