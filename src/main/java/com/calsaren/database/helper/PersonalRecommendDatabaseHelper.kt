/*
 * Stores personal recommendation groups, one row per group, each with a title, a param key and the
 * group's item list kept as JSON. replaceAll queues a delete of all rows plus one insert per
 * group, then runs them on a background thread. getAllData reads every group back in _id order.
 * getDemoData looks up the display names for an age code and a gender code in the groups keyed
 * "age_prdid" and "gender_prdid". Because replaceAll returns before its batch runs, a read made
 * right after it may still see the old rows.
 */
package com.calsaren.database.helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.os.RemoteException
import android.text.TextUtils
import com.calsaren.bean.PersonalRecommend
import com.calsaren.bean.PersonalRecommendVo
import com.calsaren.database.DatabaseContract.PersonalRecommendTable
import com.calsaren.util.GsonUtil
import com.google.gson.reflect.TypeToken

object PersonalRecommendDatabaseHelper {

    fun deleteAll(context: Context) {
        val uri = PersonalRecommendTable.contentUri
        context.contentResolver.delete(uri, null, null)
    }

    /**
     * Builds one ItemListVo per row, sorted by _id; the result is an empty list when the table is
     * empty.
     */
    fun getAllData(context: Context): ArrayList<PersonalRecommendVo.ItemListVo> {
        val array = ArrayList<PersonalRecommendVo.ItemListVo>()
        var itemList: ArrayList<PersonalRecommend>
        val cursor = context.contentResolver.query(PersonalRecommendTable.contentUri, null, null, null, "_id")

        while (cursor!!.moveToNext()) {
            val title = cursor.getString(cursor.getColumnIndexOrThrow("personal_recommend_title"))
            val paramKey = cursor.getString(cursor.getColumnIndexOrThrow("personal_recommend_param_key"))
            val json = cursor.getString(cursor.getColumnIndex("personal_recommend_item_list"))
            // The !! requires each stored item list to parse to a non-null list.
            itemList = GsonUtil.fromJson<ArrayList<PersonalRecommend>>(json, object : TypeToken<ArrayList<PersonalRecommend>>() {

            }.type)!!

            val vo = PersonalRecommendVo.ItemListVo(title, paramKey, itemList)
            array.add(vo)
        }
        cursor.close()
        return array
    }

    /**
     * Builds a label from the age and gender codes. Each non-empty code is parsed as an integer
     * and matched against prdid in the first row of its group, and the first matching item's
     * prname is appended. For example, if age "3" matches name A and gender "1" matches name B,
     * the result is "A B". If only gender matches, the result is "B", and if nothing is given or
     * matched it is "".
     */
    fun getDemoData(context: Context, age: String?, gender: String?): String {
        var demo = ""

        if (!TextUtils.isEmpty(age)) {
            val cursor = context.contentResolver.query(PersonalRecommendTable.contentUri, null, "personal_recommend_param_key=?", arrayOf("age_prdid"), "_id")
            if (cursor!!.moveToFirst()) {
                val json = cursor.getString(cursor.getColumnIndex("personal_recommend_item_list"))
                val itemList: ArrayList<PersonalRecommend> = GsonUtil.fromJson<ArrayList<PersonalRecommend>>(json, object : TypeToken<ArrayList<PersonalRecommend>>() {

                }.type)!!

                for (item in itemList) {
                    // age must be a decimal integer string, or parseInt throws; it is parsed again
                    // on each item compared.
                    if (item.prdid == Integer.parseInt(age!!)) {
                        demo += item.prname
                        break
                    }
                }
            }
            cursor.close()
        }

        if (!TextUtils.isEmpty(gender)) {
            val cursor = context.contentResolver.query(PersonalRecommendTable.contentUri, null, "personal_recommend_param_key=?", arrayOf("gender_prdid"), "_id")
            if (cursor!!.moveToFirst()) {
                val json = cursor.getString(cursor.getColumnIndex("personal_recommend_item_list"))
                val itemList = GsonUtil.fromJson<ArrayList<PersonalRecommend>>(json, object : TypeToken<ArrayList<PersonalRecommend>>() {

                }.type)!!

                for (item in itemList) {
                    if (item.prdid == Integer.parseInt(gender!!)) {
                        // The space is added only when an age name is already present, so there is
                        // never a leading space.
                        if (!TextUtils.isEmpty(demo)) demo += " "
                        demo += item.prname
                        break
                    }
                }
            }
            cursor.close()
        }

        return demo
    }

    /**
     * Null or empty data returns early and leaves the existing rows in place.
     */
    fun replaceAll(context: Context, data: ArrayList<PersonalRecommendVo.ItemListVo>?) {
        if (data == null || data.size == 0)
            return

        // The old rows are deleted in the same batch as the inserts, on the new thread.
        val operations = ArrayList<ContentProviderOperation>()
        // A delete with no selection clears every row; it comes first, so the inserts that follow
        // in the batch add to an empty table.
        operations.add(ContentProviderOperation.newDelete(PersonalRecommendTable.contentUri).build())
        for (i in data.indices) {
            val vo = data[i]
            val cv = ContentValues()
            cv.put("personal_recommend_title", vo.title)
            cv.put("personal_recommend_param_key", vo.param_key)
            cv.put("personal_recommend_item_list", GsonUtil.toJson2(vo.item_list))
            operations.add(
                    ContentProviderOperation.newInsert(PersonalRecommendTable.contentUri)
                            .withValues(cv)
                            .build()
            )
        }

        // The method returns before the batch runs, and any failure is only printed.
        Thread {
            if (operations.size > 0) {
                try {
                    context.contentResolver.applyBatch("com.CalsaRen", operations)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                } catch (e: OperationApplicationException) {
                    e.printStackTrace()
                }
            }
        }.start()
    }
}
