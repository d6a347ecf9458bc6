/*
 * Keeps one serialised TypeScriptList per sid and script type in the script table. saveScriptLists
 * replaces the whole table on the caller's thread, storing each list as its toString() text.
 * getScriptList parses that text back with GsonUtil, so a round trip depends on toString() giving
 * text GsonUtil can read as a TypeScriptList.
 */
package com.calsaren.database.helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.os.RemoteException
import android.text.TextUtils
import com.calsaren.bean.TypeScriptList
import com.calsaren.database.DatabaseContract
import com.calsaren.util.GsonUtil

object ScriptListDatabaseHelper {

    fun clear(context: Context) {
        context.contentResolver.delete(DatabaseContract.ScriptTable.contentUri, null, null)
    }


    /**
     * Returns null for an empty sid, when no row matches, or when the stored text is empty.
     * Otherwise it parses the first matching row. type is bound as text, so 3 is matched as "3".
     */
    fun getScriptList(context: Context, sid: String, type: Int): TypeScriptList? {
        if (TextUtils.isEmpty(sid)) {
            return null
        }
        var ret: TypeScriptList? = null
        val cursor = context.contentResolver.query(DatabaseContract.ScriptTable.contentUri,
                arrayOf("script_list"),
                "script_sid=? AND script_type=?",
                arrayOf(sid, type.toString() + ""), null)
        if (cursor!!.moveToNext()) {
            if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndexOrThrow("script_list")))) {
                ret = GsonUtil.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("script_list")), TypeScriptList::class.java)
            }
        }
        cursor.close()
        return ret
    }

    /**
     * Blocks the caller until the batch is applied; a failing batch is printed and not rethrown.
     */
    fun saveScriptLists(context: Context, lists: ArrayList<TypeScriptList>?) {
        // The table is cleared even when lists is null or empty, so such a call leaves it empty.
        if (null != lists && lists.size > 0) {
            val operations = ArrayList<ContentProviderOperation>()
            // The whole table is deleted, not just the sids in lists, so sids missing from the new
            // lists lose their rows.
            operations.add(ContentProviderOperation.newDelete(DatabaseContract.ScriptTable.contentUri).build())
            for (list in lists) {
                val values = ContentValues()
                values.put("script_sid", list.sid)
                values.put("script_type", list.script_type)
                values.put("script_list", list.toString())
                operations.add(ContentProviderOperation.newInsert(DatabaseContract.ScriptTable.contentUri).withValues(values).build())
            }
            if (operations.size > 0) {
                try {
                    context.contentResolver.applyBatch("com.CalsaRen", operations)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                } catch (e: OperationApplicationException) {
                    e.printStackTrace()
                }

            }
        } else {
            clear(context)
        }
    }

}
