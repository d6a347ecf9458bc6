/*
 * Keeps the search history (completion text, separate value and regdate) in one table.
 * saveSearchHistory replaces every row on the caller's thread with the given list, in its order.
 * getSearchHistory reads rows back in that order, capped at 20, and deleteByRegdate removes
 * entries by regdate.
 */
package com.calsaren.database.helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.os.RemoteException
import com.calsaren.bean.SearchVo
import com.calsaren.database.DatabaseContract

object SearchHistoryDatabaseHelper {

    fun clear(context: Context) {
        context.contentResolver.delete(DatabaseContract.SearchHistoryTable.contentUri, null, null)
    }

    fun deleteByRegdate(context: Context, regdate: Long) {
        // Removes every row with exactly this regdate, so entries saved with the same regdate are
        // removed together. The value is written into the selection text and not bound.
        context.contentResolver.delete(DatabaseContract.SearchHistoryTable.contentUri, "search_history_regdate=\"" + regdate + "\"", null)
    }

    /**
     * Reads in _id order, which is the order of the list last saved, and stops after 20. If 25
     * entries were saved, the first 20 come back and the other 5 stay in the table.
     */
    fun getSearchHistory(context: Context): ArrayList<SearchVo> {
        val histories = ArrayList<SearchVo>()
        val cursor = context.contentResolver.query(DatabaseContract.SearchHistoryTable.contentUri, null, null, null, "_id")
        while (cursor!!.moveToNext()) {
            val completion = cursor.getString(cursor.getColumnIndexOrThrow("search_history_completion"))
            val sep = cursor.getString(cursor.getColumnIndexOrThrow("search_history_separate"))
            val regdate = cursor.getLong(cursor.getColumnIndexOrThrow("search_history_regdate"))
            val vo = SearchVo()
            vo.completion = completion
            vo.separate = sep
            vo.regdate = regdate
            histories.add(vo)
            // The check comes after the add, so the result holds at most 20 entries.
            if (histories.size >= 20) {
                break
            }
        }
        cursor.close()
        return histories
    }

    /**
     * The delete is always queued, so an empty list still empties the table, and the batch runs on
     * every call.
     */
    fun saveSearchHistory(context: Context, histories: List<SearchVo>) {
        val operations = ArrayList<ContentProviderOperation>()
        operations.add(ContentProviderOperation.newDelete(DatabaseContract.SearchHistoryTable.contentUri).build())
        for (vo in histories) {
            val values = ContentValues()
            values.put("search_history_completion", vo.completion)
            values.put("search_history_separate", vo.separate)
            values.put("search_history_regdate", vo.regdate)
            operations.add(ContentProviderOperation.newInsert(DatabaseContract.SearchHistoryTable.contentUri).withValues(values).build())
        }
        if (operations.size > 0) {
            try {
                // Failures are printed and not rethrown.
                context.contentResolver.applyBatch("com.CalsaRen", operations)
            } catch (e: RemoteException) {
                e.printStackTrace()
            } catch (e: OperationApplicationException) {
                e.printStackTrace()
            }

        }
    }

}
