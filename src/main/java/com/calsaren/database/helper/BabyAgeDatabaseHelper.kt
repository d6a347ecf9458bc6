/*
 * Caches baby-age choices (code, name, order) in a table and reads them back. getBabyAges always
 * puts a fixed entry with an empty code and order -1 ahead of the stored rows, so its result is
 * never empty. saveBabyAges renumbers orders from 0 by list position and writes on a background
 * thread. getBabyAge looks up one code on the caller's thread.
 */
package com.calsaren.database.helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.os.RemoteException
import com.calsaren.bean.BabyAge
import com.calsaren.database.DatabaseContract

object BabyAgeDatabaseHelper {


    private fun applyOperationsBatch(operations: ArrayList<ContentProviderOperation>, context: Context) {
        if (operations.size > 0) {
            try {
                // Batch failures are printed and not rethrown.
                context.contentResolver.applyBatch("com.CalsaRen", operations)
            } catch (e: RemoteException) {
                e.printStackTrace()
            } catch (e: OperationApplicationException) {
                e.printStackTrace()
            }
        }
    }

    fun clear(context: Context) {
        context.contentResolver.delete(DatabaseContract.BabyAgeTable.contentUri, null, null)
    }

    fun getBabyAges(context: Context): ArrayList<BabyAge> {
        val results = ArrayList<BabyAge>()
        // This entry exists only in the returned list; nothing in this object writes it to the
        // table.
        results.add(BabyAge("", "연령 무관", -1))
        // Rows are sorted by _id, which follows the order of the list last saved.
        val cursor = context.contentResolver.query(DatabaseContract.BabyAgeTable.contentUri, null, null, null, "_id")
        while (cursor!!.moveToNext()) {
            val code = cursor.getString(cursor.getColumnIndexOrThrow("babyage_code"))
            val name = cursor.getString(cursor.getColumnIndexOrThrow("babyage_name"))
            val order = cursor.getInt(cursor.getColumnIndexOrThrow("babyage_order"))
            results.add(BabyAge(code, name, order))
        }
        cursor.close()
        return results
    }

    fun saveBabyAges(context: Context, babyAges: List<BabyAge>?) {
        // A null or empty list returns before anything is queued, so the stored rows stay as they
        // were.
        if (babyAges == null || babyAges.isEmpty()) {
            return
        }
        val operations = ArrayList<ContentProviderOperation>()
        operations.add(ContentProviderOperation.newDelete(DatabaseContract.BabyAgeTable.contentUri).build())
        var i = 0
        for (age in babyAges) {
            val values = ContentValues()
            values.put("babyage_code", age.code)
            values.put("babyage_name", age.name)
            // The order comes from list position, not from age.order: three items are stored as 0,
            // 1 and 2 whatever order they carried.
            values.put("babyage_order", i++)
            operations.add(ContentProviderOperation.newInsert(DatabaseContract.BabyAgeTable.contentUri).withValues(values).build())
        }
        // The delete and the inserts run in one batch on another thread, so a read soon after may
        // still see the old rows.
        val runnables = Runnable { applyOperationsBatch(operations, context) }
        Thread(runnables).start()
    }

    /**
     * Takes the first match in _id order. With no match, name stays null and the !! throws a
     * NullPointerException, so code must be one that has been saved.
     */
    fun getBabyAge(context: Context, code: String): BabyAge {
        var name: String? = null
        var order = 0
        val cursor = context.contentResolver.query(DatabaseContract.BabyAgeTable.contentUri, null, "babyage_code=?", arrayOf(code), "_id")
        if (cursor!!.moveToFirst()) {
            name = cursor.getString(cursor.getColumnIndexOrThrow("babyage_name"))
            order = cursor.getInt(cursor.getColumnIndexOrThrow("babyage_order"))
        }
        cursor.close()
        return BabyAge(code, name!!, order)
    }
}
