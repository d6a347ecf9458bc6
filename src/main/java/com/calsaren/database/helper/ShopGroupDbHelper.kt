/*
 * Keeps the shop group table, which holds pairs of group code and name, through a content
 * provider. replaceShopGroups rebuilds it from filter data in one batch and returns the same pairs
 * as ShopGroupDataDB, clearShopGroups empties it, and getShopGroups reads every row back.
 */
package com.calsaren.database.helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.database.Cursor
import android.os.RemoteException
import com.calsaren.bean.FilterListVo
import com.calsaren.bean.ShopGroupVo
import com.calsaren.database.DatabaseContract
import java.util.ArrayList

object ShopGroupDbHelper {
    /**
     * Clears the table in the same batch as the inserts, so a failed batch leaves the old rows.
     * Failures are only printed.
     */
    fun replaceShopGroups(
        context: Context,
        list: List<FilterListVo.FilterList.Filter>
    ): ArrayList<ShopGroupVo.ShopGroupDataDB> {
        val shopGroupDataDBArrayList =
            ArrayList<ShopGroupVo.ShopGroupDataDB>()
        val ops = ArrayList<ContentProviderOperation>()
        // The delete is placed first so that the inserts that follow fill an emptied table.
        ops.add(ContentProviderOperation.newDelete(DatabaseContract.ShopGroupTable.contentUri).build())
        var groupCv: ContentValues
        for (i in list.indices) {
            val group = list[i]
            groupCv = ContentValues()
            groupCv.put("shop_group_code", group.shop_group_code)
            groupCv.put("shop_group_name", group.shop_group_name)
            // The returned list is built alongside the operations, so it lists every input pair
            // even if the batch later fails.
            shopGroupDataDBArrayList.add(
                ShopGroupVo.ShopGroupDataDB(
                    group.shop_group_code,
                    group.shop_group_name
                )
            )
            ops.add(
                ContentProviderOperation.newInsert(DatabaseContract.ShopGroupTable.contentUri)
                    .withValues(groupCv).build()
            )
        }
        // ops always holds the delete, so an empty input list still runs the batch and just
        // empties the table.
        if (ops.size > 0) {
            try {
                context.contentResolver.applyBatch("com.CalsaRen", ops)
            } catch (e: RemoteException) {
                e.printStackTrace()
            } catch (e: OperationApplicationException) {
                e.printStackTrace()
            }
        }
        return shopGroupDataDBArrayList
    }

    fun clearShopGroups(context: Context) {
        context.contentResolver.delete(DatabaseContract.ShopGroupTable.contentUri, null, null)
    }

    /**
     * Passes no sort order, so rows come back in the provider's default order. The cursor is
     * closed here, and the caller gets a plain list.
     */
    fun getShopGroups(context: Context): ArrayList<ShopGroupVo.ShopGroupDataDB> {
        val outList = ArrayList<ShopGroupVo.ShopGroupDataDB>()
        var c: Cursor? = context.contentResolver
            .query(
                DatabaseContract.ShopGroupTable.contentUri,
                null,
                null,
                null,
                null
            )
        var group_code: String?
        var group_name: String?
        while (c!!.moveToNext()) {
            group_code = c.getString(c.getColumnIndexOrThrow("shop_group_code"))
            group_name = c.getString(c.getColumnIndexOrThrow("shop_group_name"))
            val sd = ShopGroupVo.ShopGroupDataDB(
                group_code,
                group_name
            )
            outList.add(sd)
        }
        c.close()
        return outList
    }
}
