/*
 * Keeps a list of popular categories in a content-provider table. savePopularCategories replaces
 * every row with the given list in one batch on a new background thread. getPopularCategories
 * reads the rows back ordered by _id. clearPopularCategories deletes all rows on the calling
 * thread. All three go through DatabaseContract.PopularCategoryTable.contentUri, and the save
 * batch is sent to the provider authority named in applyOperations.
 */
package com.calsaren.database.helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.database.Cursor
import android.os.RemoteException
import com.calsaren.bean.PopularCategoryVo
import com.calsaren.database.DatabaseContract

object PopularCategoryHelper {
    /**
     * Does nothing for an empty list. A failed batch is only printed.
     */
    private fun applyOperations(operationList: ArrayList<ContentProviderOperation>, context: Context) {
        if (operationList.size > 0) {
            try {
                // All operations go to the provider in a single applyBatch call, so the delete and
                // the inserts from one save are applied together rather than one request each.
                context.contentResolver.applyBatch(
                    "com.CalsaRen",
                    operationList
                )
            } catch (e: RemoteException) {
                e.printStackTrace()
            } catch (e: OperationApplicationException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * With a null selection and null arguments the delete matches every row of the table, and it
     * runs synchronously, unlike the threaded save.
     */
    fun clearPopularCategories(context: Context) {
        context.contentResolver.delete(
            DatabaseContract.PopularCategoryTable.contentUri,
            null,
            null
        )
    }

    /**
     * Returns a new list with one entry per row, in ascending _id order, so an empty table gives
     * an empty list rather than null.
     */
    fun getPopularCategories(context: Context): java.util.ArrayList<PopularCategoryVo.PopularCate> {
        val popularCategories = ArrayList<PopularCategoryVo.PopularCate>()

        val cr: Cursor = context.contentResolver.query(
            DatabaseContract.PopularCategoryTable.contentUri,
            null,
            null,
            null,
            "_id"
        )!!
        // A fresh cursor sits before the first row, so moveToNext visits each row once and returns
        // false after the last.
        while (cr.moveToNext()) {
            // getColumnIndexOrThrow throws IllegalArgumentException when the column is missing,
            // instead of returning -1 as getColumnIndex does.
            val cid: String = cr.getString(
                cr.getColumnIndexOrThrow(
                    "popular_category_cid"
                )
            )
            val cname: String = cr.getString(
                cr.getColumnIndexOrThrow(
                    "popular_category_cname"
                )
            )
            val url: String = cr.getString(
                cr.getColumnIndexOrThrow(
                    "popular_category_url"
                )
            )
            popularCategories.add(PopularCategoryVo.PopularCate(cid, cname, url))
        }
        cr.close()

        return popularCategories
    }

    fun savePopularCategories(context: Context, categories: List<PopularCategoryVo.PopularCate>) {
        // The delete and the inserts run later in one batch on their own thread, so a read right
        // after saving can still find the old rows.
        val opList = ArrayList<ContentProviderOperation>()
        // The delete is first in the batch, so the inserts that follow make up the whole table; an
        // empty categories list leaves only the delete, which empties it.
        opList.add(ContentProviderOperation.newDelete(DatabaseContract.PopularCategoryTable.contentUri).build())
        for (category in categories) {
            val cv = ContentValues()
            cv.put("popular_category_cid", category.cid)
            cv.put("popular_category_cname", category.cname)
            // img_url is stored under popular_category_url, which getPopularCategories reads back
            // as the third constructor argument.
            cv.put("popular_category_url", category.img_url)
            opList.add(
                ContentProviderOperation.newInsert(
                    DatabaseContract.PopularCategoryTable.contentUri
                )
                    .withValues(cv)
                    .build()
            )
        }
        // The thread captures opList and context, so the Context stays referenced until the batch
        // finishes.
        object : Thread() {
            override fun run() {
                applyOperations(opList, context)
            }
        }.start()
    }
}
