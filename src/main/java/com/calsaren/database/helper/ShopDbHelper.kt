/*
 * Mirrors shop data in a content-provider table and reads it back in several shapes. replaceShops
 * rebuilds the table from filter data and returns matching ShopDataDB objects, and
 * updateSelectedShops then writes each shop's select flag by sid. The readers return every row as
 * ShopDataDB, rows grouped by shop_group_code, sid and name pairs, or rows filtered by name. Most
 * readers share one order based on the first character of the name. updateShopAvailability
 * rewrites availability flags in the shop list held by CommonDataManager, and getShopsWithCount
 * joins table rows with caller counts and sorts by count.
 */
package com.calsaren.database.helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.os.RemoteException
import androidx.collection.ArrayMap
import com.calsaren.bean.FilterListVo
import com.calsaren.bean.SearchTabShopVo
import com.calsaren.bean.ShopFilterData
import com.calsaren.bean.ShopVo
import com.calsaren.database.DatabaseContract
import com.calsaren.util.ChosungUtil
import com.calsaren.util.CommonDataManager
import java.util.ArrayList
import java.util.Collections

object ShopDbHelper {
    /**
     * Clears the table in the same batch as the inserts, so a throw or a failed batch leaves the
     * old rows. The returned list mirrors the inserted rows without a select value, and it is
     * returned even when the batch failed.
     */
    fun replaceShops(context: Context, list: List<FilterListVo.FilterList.Filter>): ArrayList<ShopVo.ShopDataDB> {
        // Filled in input order, one item per filter, in step with the insert operations.
        val shopDataDBArrayList = ArrayList<ShopVo.ShopDataDB>()
        val ops = ArrayList<ContentProviderOperation>()
        // The delete is placed first so that the inserts that follow start from an empty table.
        ops.add(ContentProviderOperation.newDelete(DatabaseContract.ShopTable.contentUri).build())
        var shopCv: ContentValues
        var shop: FilterListVo.FilterList.Filter
        var chosung: String
        for (i in list.indices) {
            shop = list[i]
            shopCv = ContentValues()
            shopCv.put("shop_sid", shop.sid)
            shopCv.put("shop_name", shop.name)
            shopCv.put("shop_majoryn", shop.majoryn)
            // A null shop name throws here, before anything is deleted.
            chosung = ChosungUtil.getChosung(shop.name!!)
            shopCv.put("shop_chosung", chosung)
            shopCv.put("shop_group_code", shop.shop_group_code)
            shopDataDBArrayList.add(
                ShopVo.ShopDataDB(shop.sid, shop.name, shop.majoryn, chosung,
                    shop.shop_group_code)
            )
            ops.add(
                ContentProviderOperation.newInsert(DatabaseContract.ShopTable.contentUri)
                    .withValues(shopCv).build()
            )
        }
        // ops always holds at least the delete, so an empty input list still runs the batch, and
        // the batch just empties the table.
        if (ops.size > 0) {
            try {
                context.contentResolver.applyBatch("com.CalsaRen", ops)
            } catch (e: RemoteException) {
                e.printStackTrace()
            } catch (e: OperationApplicationException) {
                e.printStackTrace()
            }
        }
        return shopDataDBArrayList
    }

    fun updateSelectedShops(context: Context, shops: ArrayList<ShopVo.ShopDataDB>?) {
        // A null or empty list writes nothing.
        if (shops != null && shops.size != 0) {
            val ops = ArrayList<ContentProviderOperation>()
            var i = 0
            // Issues one update per shop, matched on shop_sid. A sid with no row updates nothing,
            // and the other updates still run.
            while (i < shops.size) {
                val shop = shops[i]
                val selArgs = arrayOf(shop.sid)
                val updateCv = ContentValues()
                // Stored as 1 or 0, which getAllShops reads back with getInt.
                updateCv.put("shop_select", if (shop.isSelect) 1 else 0)
                ops.add(
                    ContentProviderOperation.newUpdate(DatabaseContract.ShopTable.contentUri)
                        .withSelection("shop_sid=?", selArgs).withValues(updateCv).build()
                )
                i++
            }
            if (ops.size > 0) {
                try {
                    context.contentResolver.applyBatch("com.CalsaRen", ops)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                } catch (e: OperationApplicationException) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun clearShops(context: Context) {
        context.contentResolver.delete(DatabaseContract.ShopTable.contentUri, null, null)
    }

    /**
     * Sorts by the class of shop_name's first character: 1 when it lies between the two escaped
     * code points, 2 for A to Z, 3 for a to z, and 4 otherwise. It then sorts by name with the
     * localized collation. Unlike the brand sort, the two letter cases fall into separate classes.
     */
    fun getAllShops(context: Context): ArrayList<ShopVo.ShopDataDB> {
        val outList = ArrayList<ShopVo.ShopDataDB>()
        var sid: String?
        var name: String?
        var majoryn: Int
        var select: Int
        var chosung: String?
        var group_code: String?
        val c = context.contentResolver
            .query(DatabaseContract.ShopTable.contentUri,
                null,
                null,
                null,
                "case when substr(shop_name, 1, 1) BETWEEN \'\u3131\' AND \'\ud7a3\' "
                        + " then 1 "
                        + " when substr(shop_name, 1, 1) BETWEEN \'A\' AND \'Z\'"
                        + " then 2 "
                        + " when substr(shop_name, 1, 1) BETWEEN \'a\' AND \'z\'"
                        + " then 3 "
                        + " else 4 end, shop_name COLLATE LOCALIZED ASC"
            )

        while (c!!.moveToNext()) {
            sid = c.getString(c.getColumnIndexOrThrow("shop_sid"))
            name = c.getString(c.getColumnIndexOrThrow("shop_name"))
            majoryn = c.getInt(c.getColumnIndexOrThrow("shop_majoryn"))
            chosung = c.getString(c.getColumnIndexOrThrow("shop_chosung"))
            select = c.getInt(c.getColumnIndexOrThrow("shop_select"))
            group_code = c.getString(c.getColumnIndexOrThrow("shop_group_code"))
            // Unlike the items that replaceShops returns, these carry the stored select value.
            val sd = ShopVo.ShopDataDB(sid, name, majoryn, chosung, group_code, select)
            outList.add(sd)
        }
        c.close()
        return outList
    }

    /**
     * Uses the same sort as getAllShops, so each group's list keeps that order.
     */
    fun getShopsGroupedByCode(context: Context): ArrayMap<String, ArrayList<ShopVo.ShopDataDB>> {
        val out = ArrayMap<String, ArrayList<ShopVo.ShopDataDB>>()
        var sid: String?
        var name: String?
        var majoryn: Int
        var select: Int
        var chosung: String?
        var group_code: String?
        val c = context.contentResolver
            .query(DatabaseContract.ShopTable.contentUri,
                null,
                null,
                null,
                "case when substr(shop_name, 1, 1) BETWEEN \'\u3131\' AND \'\ud7a3\' "
                        + " then 1 "
                        + " when substr(shop_name, 1, 1) BETWEEN \'A\' AND \'Z\'"
                        + " then 2 "
                        + " when substr(shop_name, 1, 1) BETWEEN \'a\' AND \'z\'"
                        + " then 3 "
                        + " else 4 end, shop_name COLLATE LOCALIZED ASC"
            )
        while (c!!.moveToNext()) {
            sid = c.getString(c.getColumnIndexOrThrow("shop_sid"))
            name = c.getString(c.getColumnIndexOrThrow("shop_name"))
            majoryn = c.getInt(c.getColumnIndexOrThrow("shop_majoryn"))
            chosung = c.getString(c.getColumnIndexOrThrow("shop_chosung"))
            select = c.getInt(c.getColumnIndexOrThrow("shop_select"))
            group_code = c.getString(c.getColumnIndexOrThrow("shop_group_code"))
            // Rows without a group code are left out.
            if (group_code == null) continue

            //' '나 개행문자만 포함된 경우 out 에 넣지 않는다. 그 외 공백을 trim하지는 않는다.
            var st = 0
            var end = group_code.length - 1
            var p: Boolean
            var atStart = true
            // Moves st past leading characters at or below space, and end back past trailing ones.
            // For " A ", st and end both stop at 1, so the checked text is "A". For "  ", st
            // passes end and the text is empty.
            while (end >= st) {
                p = (group_code[if (atStart) st else end].toInt() <= ' '.toInt())
                if (atStart) {
                    if (!p) atStart = false else st++
                } else {
                    if (p) end-- else break
                }
            }
            if (group_code.subSequence(st, end + 1).toString().length <= 0) continue
            // The key is the untrimmed code, so " A " and "A" form separate groups.
            if (!out.containsKey(group_code)) out[group_code] = ArrayList()
            val sd = ShopVo.ShopDataDB(sid, name, majoryn, chosung, group_code, select)
            out[group_code]!!.add(sd)
        }
        c.close()
        return out
    }

    fun getShopCount(context: Context): Int {
        var count = 0
        // Counts every row. A null cursor gives 0.
        val c = context.contentResolver.query(DatabaseContract.ShopTable.contentUri, null, null, null, null)
        if (c != null) {
            count = c.count
            c.close()
        }
        return count
    }

    /**
     * Uses the same order as getAllShops but keeps only sid and name.
     */
    fun getShopFilterList(context: Context): ArrayList<ShopFilterData> {
        val shopFilterList = ArrayList<ShopFilterData>()
        var sid: String?
        var name: String?
        val c = context.contentResolver
            .query(DatabaseContract.ShopTable.contentUri,
                null,
                null,
                null,
                "case when substr(shop_name, 1, 1) BETWEEN \'\u3131\' AND \'\ud7a3\' "
                        + " then 1 "
                        + " when substr(shop_name, 1, 1) BETWEEN \'A\' AND \'Z\'"
                        + " then 2 "
                        + " when substr(shop_name, 1, 1) BETWEEN \'a\' AND \'z\'"
                        + " then 3 "
                        + " else 4 end, shop_name COLLATE LOCALIZED ASC"
            )
        while (c!!.moveToNext()) {
            sid = c.getString(c.getColumnIndexOrThrow("shop_sid"))
            name = c.getString(c.getColumnIndexOrThrow("shop_name"))
            val sfd = ShopFilterData(sid, name)
            shopFilterList.add(sfd)
        }
        c.close()
        return shopFilterList
    }

    fun getShopsByName(
        context: Context,
        searchTabShops: ArrayList<SearchTabShopVo>?
    ): ArrayList<ShopFilterData> {
        val shopFilterList = ArrayList<ShopFilterData>()
        // A null or empty list returns early, so no query runs with an empty where clause.
        if (searchTabShops == null || searchTabShops.isEmpty()) return shopFilterList
        var sid: String?
        var name: String?
        var `is`: Boolean
        var where = ""
        val whereArgs = ArrayList<String>()
        // Adds one bound name per entry, joined with OR, so two entries give "shop_name = ? OR
        // shop_name = ?".
        for (i in searchTabShops.indices) {
            where += if (i == 0) "shop_name = ?" else " OR shop_name = ?"
            whereArgs.add(searchTabShops[i].shop_name.toString())
        }
        val c = context.contentResolver
            .query(DatabaseContract.ShopTable.contentUri,
                null,
                where,
                whereArgs.toTypedArray(),
                ""
            )
        while (c!!.moveToNext()) {
            sid = c.getString(c.getColumnIndexOrThrow("shop_sid"))
            name = c.getString(c.getColumnIndexOrThrow("shop_name"))
            // The highlight flag comes from the entry that indexOf finds equal to a
            // SearchTabShopVo built from the row's name. With no equal entry the flag is false.
            val index = searchTabShops.indexOf(SearchTabShopVo(name))
            `is` = if (index != -1) searchTabShops[index].is_highlight() else false
            val sfd = ShopFilterData(sid, name, `is`)
            shopFilterList.add(sfd)
        }
        c.close()
        return shopFilterList
    }

    /**
     * Works on the shop list from CommonDataManager and stores it back when done. Nothing happens
     * for a null or empty list.
     */
    fun updateShopAvailability(context: Context) {
        val shopFilterDatas = CommonDataManager.getInstance().getSearchShopCates()
        if (shopFilterDatas != null && shopFilterDatas.size > 0) {
            // Resetting every entry first keeps entries whose sid has no row in the table at
            // false.
            for (shopFilterData in shopFilterDatas) shopFilterData.isAvailable = false
            var where = ""
            // Joins one quoted sid test per entry with OR, so sids a and b give shop_sid = 'a' OR
            // shop_sid = 'b'.
            for (i in shopFilterDatas.indices) {
                where += if (i == 0) "shop_sid = \'" + shopFilterDatas[i].sid + "\'" else {
                    " OR shop_sid = \'" + shopFilterDatas[i].sid + "\'"
                }
            }
            val c = context.contentResolver.query(DatabaseContract.ShopTable.contentUri, null, where, null, "")
            var sid: String?
            var name: String?
            var index: Int
            while (c!!.moveToNext()) {
                sid = c.getString(c.getColumnIndexOrThrow("shop_sid"))
                name = c.getString(c.getColumnIndexOrThrow("shop_name"))
                // An entry is matched through ShopFilterData equality with an item built from the
                // row's sid and name.
                index = shopFilterDatas.indexOf(ShopFilterData(sid, name))
                if (index != -1) shopFilterDatas[index].isAvailable = true
            }
            c.close()
            CommonDataManager.getInstance().setSearchShopCates(shopFilterDatas)
        }
    }

    /**
     * Orders by count, highest first. Equal counts compare as 0, and because Collections.sort is
     * stable they keep their query order.
     */
    private val countComparator: Comparator<ShopVo.ShopDataDB>
        get() = Comparator { o1, o2 ->
            if (o1.count > o2.count) {
                -1
            } else if (o1.count == o2.count) {
                0
            } else {
                1
            }
        }

    /**
     * Returns an empty list when shopDB is null or empty. Otherwise a table row is kept only when
     * its sid matches a shopDB entry, and it takes that entry's count. The result is sorted by
     * count, highest first.
     */
    fun getShopsWithCount(
        context: Context,
        shopDB: ArrayList<ShopVo.ShopDataDB>?
    ): ArrayList<ShopVo.ShopDataDB> {
        if (null != shopDB && shopDB.size > 0) {
            val cursor = context.contentResolver.query(DatabaseContract.ShopTable.contentUri,
                null,
                null,
                null,
                null)
            val shopList = ArrayList<ShopVo.ShopDataDB>()
            while (cursor!!.moveToNext()) {
                val sid = cursor.getString(cursor.getColumnIndexOrThrow("shop_sid"))
                val name = cursor.getString(cursor.getColumnIndexOrThrow("shop_name"))
                val majorYn = cursor.getInt(cursor.getColumnIndexOrThrow("shop_majoryn"))
                val chosung = cursor.getString(cursor.getColumnIndexOrThrow("shop_chosung"))
                cursor.getInt(cursor.getColumnIndexOrThrow("shop_select"))
                val groupCode = cursor.getString(cursor.getColumnIndexOrThrow("shop_group_code"))
                val shop = ShopVo.ShopDataDB(sid, name, majorYn, chosung, 9001, groupCode)
                if (sid != null) {
                    // A sid holding several ids split by | sums the counts of every part that
                    // matches. With parts a and b and shopDB counts 3 and 2, the shop gets 5.
                    // Empty parts, such as the one between two bars, are skipped, and a row whose
                    // parts all miss is dropped.
                    if (sid.contains("|")) {
                        val split = sid.split("\\|".toRegex()).toTypedArray()
                        var selected = false
                        for (s in split) {
                            if (s.isEmpty()) continue
                            // Because of the breaks, only the first shopDB entry with an equal sid
                            // counts for each part.
                            for (shopDbVo2 in shopDB) {
                                if (shopDbVo2.sid == s) {
                                    if (!selected) {
                                        shop.count = shopDbVo2.count
                                        // The shop is added once, on the first matching part.
                                        // Later parts add to the same object, which is already in
                                        // the list.
                                        shopList.add(shop)
                                        selected = true
                                        break
                                    } else {
                                        shop.count += shopDbVo2.count
                                        break
                                    }
                                }
                            }
                        }
                    } else {
                        for (shopDbVo2 in shopDB) {
                            if (shopDbVo2.sid == sid) {
                                shop.count = shopDbVo2.count
                                shopList.add(shop)
                                break
                            }
                        }
                    }
                }
            }
            cursor.close()
            Collections.sort(shopList, countComparator)
            return shopList
        }
        return ArrayList()
    }
}
