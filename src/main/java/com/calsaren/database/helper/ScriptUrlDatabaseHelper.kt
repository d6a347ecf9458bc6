/*
 * Stores URL lists by shop sid and URL type in the script-url table, tagged with a list type so
 * each list type can be replaced without touching the others. Saves and deletes run on the
 * caller's thread. When reading, rows of types 400 to 409 get GlobalSettings.mainUrl added in
 * memory only; nothing here writes it back.
 */
package com.calsaren.database.helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.os.RemoteException
import android.text.TextUtils
import com.calsaren.bean.TypeUrl
import com.calsaren.database.DatabaseContract
import com.calsaren.global.GlobalSettings

object ScriptUrlDatabaseHelper {

    fun deleteByListType(context: Context, type: Int) {
        // Deletes only rows of the given list type. The number is written into the selection text
        // inside double quotes and is not bound as an argument.
        context.contentResolver.delete(DatabaseContract.ScriptUrlTable.contentUri, "script_list_type=\"" + type + "\"", null)
    }


    /**
     * Returns null for an empty sid, and otherwise a list ordered by script_url_type that is empty
     * when nothing matches. mainUrl is read once before the loop, and its !! is reached only for a
     * row of type 400 to 409.
     */
    fun getScriptUrls(context: Context, sid: String?): ArrayList<TypeUrl>? {
        if (TextUtils.isEmpty(sid)) {
            return null
        }
        val mainUrl = GlobalSettings.mainUrl
        val urls = ArrayList<TypeUrl>()
        val cursor = context.contentResolver.query(
                DatabaseContract.ScriptUrlTable.contentUri,
                null,
                "script_url_sid=?",
                arrayOf(sid),
                "script_url_type"
        )
        while (cursor!!.moveToNext()) {
            val type = cursor.getInt(cursor.getColumnIndexOrThrow("script_url_type"))
            val jsonUrlList = cursor.getString(cursor.getColumnIndexOrThrow("script_url_url_list"))
            val url = TypeUrl(sid!!, type, jsonUrlList)
            urls.add(url)
            // Types 400 to 409 also get the main URL
            if (type >= 400 && type <= 409) {
                url.addUrlList(mainUrl!!)
            }
        }
        cursor.close()
        return urls
    }

    fun saveScriptUrls(context: Context, urls: ArrayList<TypeUrl>?, listType: Int) {
        if (null != urls && urls.size > 0) {
            val operations = ArrayList<ContentProviderOperation>()
            // The delete is limited to this list type, so saving list type 1 keeps the rows of
            // list type 2.
            operations.add(ContentProviderOperation.newDelete(DatabaseContract.ScriptUrlTable.contentUri).withSelection("script_list_type=?", arrayOf(listType.toString())).build())
            for (url in urls) {
                val values = ContentValues()
                values.put("script_url_sid", url.sid)
                values.put("script_url_type", url.type)
                values.put("script_url_url_list", url.jsonUrlList)
                // Each row is tagged with the list type so later saves and deleteByListType can
                // find it.
                values.put("script_list_type", listType)
                operations.add(ContentProviderOperation.newInsert(DatabaseContract.ScriptUrlTable.contentUri).withValues(values).build())
            }
            if (operations.size > 0) {
                try {
                    // Runs on the caller's thread; failures are printed and not rethrown.
                    context.contentResolver.applyBatch("com.CalsaRen", operations)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                } catch (e: OperationApplicationException) {
                    e.printStackTrace()
                }

            }
        } else {
            // A null or empty list clears only this list type.
            deleteByListType(context, listType)
        }
    }

}
