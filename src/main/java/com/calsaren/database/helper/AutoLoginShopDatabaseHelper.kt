/*
 * Stores a map from shop sid to group sid in the auto-login table and looks up one sid at a time.
 * saveAutoLoginShops replaces the whole table in one batch on a background thread, and getGroupSid
 * reads on the caller's thread. A lookup made right after a save can therefore still see the old
 * mapping.
 */
package com.calsaren.database.helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.os.RemoteException
import android.text.TextUtils
import com.calsaren.bean.AutoLoginShopDB
import com.calsaren.database.DatabaseContract

object AutoLoginShopDatabaseHelper {


    /**
     * Applies the batch under the "com.CalsaRen" authority; failures are printed and not rethrown.
     */
    private fun applyOperationsBatch(operations: ArrayList<ContentProviderOperation>, context: Context) {
        if (operations.size > 0) {
            try {
                context.contentResolver.applyBatch("com.CalsaRen", operations)
            } catch (e: RemoteException) {
                e.printStackTrace()
            } catch (e: OperationApplicationException) {
                e.printStackTrace()
            }
        }
    }

    fun clear(context: Context) {
        // Removes every row at once, on the caller's thread.
        context.contentResolver.delete(DatabaseContract.AutoLoginTable.contentUri, null, null)
    }


    /**
     * Returns null without querying for a null or empty sid, and null when no row matches. Because
     * "_id LIMIT 1" is passed as the sort order, the earliest inserted row wins when a sid appears
     * more than once.
     */
    fun getGroupSid(context: Context, sid: String?): String? {
        if (TextUtils.isEmpty(sid)) {
            return null
        }
        var groupSid: String? = null
        val cursor = context.contentResolver.query(
                DatabaseContract.AutoLoginTable.contentUri,
                null,
                "auto_login_shop_sid=?",
                arrayOf(sid),
                "_id LIMIT 1"
        )
        if (cursor!!.moveToFirst()) {
            // Gives null when the stored group sid was null.
            groupSid = cursor.getString(cursor.getColumnIndexOrThrow("auto_login_shop_group_sid"))
        }
        cursor.close()
        return groupSid
    }

    fun saveAutoLoginShops(context: Context, shops: List<AutoLoginShopDB>) {
        // Clears even for an empty list. The delete and the inserts run in one batch on another
        // thread and may not have landed when this returns.
        val operations = ArrayList<ContentProviderOperation>()
        operations.add(ContentProviderOperation.newDelete(DatabaseContract.AutoLoginTable.contentUri).build())
        for (shop in shops) {
            val values = ContentValues()
            values.put("auto_login_shop_sid", shop.sid)
            values.put("auto_login_shop_group_sid", shop.groupSid)
            operations.add(ContentProviderOperation.newInsert(DatabaseContract.AutoLoginTable.contentUri).withValues(values).build())
        }
        val runnables = Runnable { applyOperationsBatch(operations, context) }
        Thread(runnables).start()
    }
}
