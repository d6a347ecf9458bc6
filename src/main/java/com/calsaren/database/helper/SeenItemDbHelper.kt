/*
 * Stores seen entries, each an id with a keyword, through a content provider. insertItems adds a
 * list from last item to first, and getRecentItems reads rows by descending _id. replaceAll clears
 * and inserts as two separate steps, so a failed insert batch leaves the table empty. Other
 * lookups go by seen_id: getItem reads one row, getAllDids lists ids by ascending _id, and
 * deleteByDids removes the listed ids.
 */
package com.calsaren.database.helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.os.RemoteException
import com.calsaren.bean.SeenItem
import com.calsaren.database.DatabaseContract
import java.util.ArrayList

object SeenItemDbHelper {
    fun replaceAll(context: Context, items: ArrayList<SeenItem>) {
        // The clear runs as its own delete before the batch, not inside it.
        clearAll(context)
        insertItems(context, items)
    }

    fun insertItems(context: Context, items: ArrayList<SeenItem>) {
        val ops = ArrayList<ContentProviderOperation>()
        // Inserted from the last item to the first.
        var i = items.size - 1
        while (i >= 0) {
            val seenItem = items[i]
            val seenCv = ContentValues()
            seenCv.put("seen_id", seenItem.did)
            seenCv.put("seen_keyword", seenItem.keyword)
            ops.add(
                ContentProviderOperation.newInsert(DatabaseContract.SeenTable.contentUri)
                    .withValues(seenCv).build()
            )
            i--
        }
        // An empty list builds no operations, so no batch is applied.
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

    fun getRecentItems(context: Context, did: String): ArrayList<SeenItem> {
        val seenItems = ArrayList<SeenItem>()
        // Excludes the given id and returns at most 19 rows, highest _id first. The LIMIT is
        // carried inside the sort-order string.
        var c = context.contentResolver.query(DatabaseContract.SeenTable.contentUri, null,
            "seen_id!=?", arrayOf(did), "_id DESC LIMIT 19")
        while (c!!.moveToNext()) {
            val seenItem = SeenItem(c.getString(c.getColumnIndexOrThrow("seen_id")),
                c.getString(c.getColumnIndexOrThrow("seen_keyword"))
            )
            seenItems.add(seenItem)
        }
        c.close()
        return seenItems
    }

    fun getItem(context: Context, did: String): SeenItem? {
        var item: SeenItem? = null
        var c = context.contentResolver.query(DatabaseContract.SeenTable.contentUri, null,
            "seen_id=?", arrayOf(did), "_id")

        if (c!!.moveToFirst()) {
            item = SeenItem(did, c.getString(c.getColumnIndexOrThrow("seen_keyword")))
        }
        c.close()
        return item
    }

    fun getAllDids(context: Context): ArrayList<String> {
        val allDids = ArrayList<String>()
        var c = context.contentResolver.query(DatabaseContract.SeenTable.contentUri, null, null, null,
            "_id ASC")
        while (c!!.moveToNext()) {
            allDids.add(c.getString(c.getColumnIndexOrThrow("seen_id")))
        }
        c.close()
        return allDids
    }

    fun deleteByDids(context: Context, dids: ArrayList<String>) {
        // An empty list returns before a where clause is built, so no delete is issued.
        if (dids.isEmpty()) return
        var where = ""
        for (i in dids.indices) {
            where += (if (i > 0) " OR " else "") + "seen_id=\"" + dids[i] + "\""
        }
        context.contentResolver.delete(DatabaseContract.SeenTable.contentUri, where, null)
    }

    fun clearAll(context: Context) {
        context.contentResolver.delete(DatabaseContract.SeenTable.contentUri, null, null)
    }
}
