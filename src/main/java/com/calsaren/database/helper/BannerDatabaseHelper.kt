/*
 * Reads and writes banner rows through the content resolver, copying each row's columns onto
 * BannerDB fields and back. The read methods filter by banner_type, and getData also filters by
 * abid. exposure_area is stored as a JSON string and parsed back into a list of strings through
 * GsonUtil. save treats banner_abid plus banner_type as the key: it counts matching rows and then
 * calls insert or update. Type 2 is the only type whose close_date changes results: getData hides
 * type 2 rows that have a close date, and deleteExpired removes only type 2 rows.
 */
package com.calsaren.database.helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.os.RemoteException
import com.calsaren.bean.BannerDB
import com.calsaren.database.DatabaseContract.BannerTable
import com.calsaren.util.GsonUtil
import com.google.gson.reflect.TypeToken

object BannerDatabaseHelper {
    /**
     * Returns every row of the given banner_type in the order the provider yields them, or an
     * empty list when none match; the cursor is closed only after all rows are copied.
     */
    fun getAllData(context: Context, type: Int): ArrayList<BannerDB> {
        val selectionArgs = arrayOf(type.toString())
        val cursor = context.contentResolver.query(BannerTable.contentUri, null, "banner_type=?", selectionArgs, null)

        val arrayList = ArrayList<BannerDB>()
        while (cursor!!.moveToNext()) {
            val bannerDB = BannerDB()
            bannerDB.banner_type = cursor.getInt(cursor.getColumnIndex("banner_type"))
            // banner_id comes from the banner_abid column, which is the same column that insert
            // and update write and that save and getData match on.
            bannerDB.banner_id = cursor.getString(cursor.getColumnIndex("banner_abid"))
            bannerDB.did = cursor.getString(cursor.getColumnIndex("banner_did"))
            bannerDB.sid = cursor.getString(cursor.getColumnIndex("banner_sid"))
            bannerDB.img_name = cursor.getString(cursor.getColumnIndex("banner_img_name"))
            bannerDB.img_path = cursor.getString(cursor.getColumnIndex("banner_img_path"))
            bannerDB.link_url = cursor.getString(cursor.getColumnIndex("banner_link_url"))
            bannerDB.slide_start_yn = cursor.getString(cursor.getColumnIndex("banner_slide_start"))
            bannerDB.ref_camp_id = cursor.getString(cursor.getColumnIndex("banner_ref_camp_id"))
            bannerDB.close_date = cursor.getString(cursor.getColumnIndex("banner_close_date"))
            // The JSON text is parsed back into a list of strings; the anonymous TypeToken
            // subclass keeps the generic element type for Gson.
            bannerDB.exposure_area = GsonUtil.fromJson(cursor.getString(cursor.getColumnIndex("banner_exposure_area")), object : TypeToken<ArrayList<String>>() {

            }.type)
            bannerDB.ccslide_banner_type = cursor.getString(cursor.getColumnIndex("banner_slide_banner_type"))
            bannerDB.deep_link_url = cursor.getString(cursor.getColumnIndex("banner_deep_link_url"))
            arrayList.add(bannerDB)
        }
        cursor.close()
        return arrayList
    }

    /**
     * Returns the first row matching type and abid, or null when the cursor is empty.
     */
    fun getData(context: Context, type: Int, abid: String): BannerDB? {
        var bannerDB: BannerDB? = null
        val selection: String
        // For type 2 only, a row with a close date set is skipped. So a type 2 banner with a
        // stored close_date is listed by getAllData(context, 2) but getData returns null for it.
        if (type == 2) {
            selection = "banner_type=? AND banner_abid=? AND banner_close_date IS NULL"
        } else {
            selection = "banner_type=? AND banner_abid=?"
        }
        val selectionArgs = arrayOf(type.toString(), abid)
        val cursor = context.contentResolver.query(BannerTable.contentUri, null, selection, selectionArgs, null)
        // Only the first row is mapped; any further rows with the same type and abid are ignored.
        if (cursor!!.moveToFirst()) {
            bannerDB = BannerDB()
            bannerDB.banner_type = cursor.getInt(cursor.getColumnIndex("banner_type"))
            bannerDB.banner_id = cursor.getString(cursor.getColumnIndex("banner_abid"))
            bannerDB.did = cursor.getString(cursor.getColumnIndex("banner_did"))
            bannerDB.sid = cursor.getString(cursor.getColumnIndex("banner_sid"))
            bannerDB.img_name = cursor.getString(cursor.getColumnIndex("banner_img_name"))
            bannerDB.img_path = cursor.getString(cursor.getColumnIndex("banner_img_path"))
            bannerDB.link_url = cursor.getString(cursor.getColumnIndex("banner_link_url"))
            bannerDB.slide_start_yn = cursor.getString(cursor.getColumnIndex("banner_slide_start"))
            bannerDB.ref_camp_id = cursor.getString(cursor.getColumnIndex("banner_ref_camp_id"))
            bannerDB.close_date = cursor.getString(cursor.getColumnIndex("banner_close_date"))
            bannerDB.exposure_area = GsonUtil.fromJson(cursor.getString(cursor.getColumnIndex("banner_exposure_area")), object : TypeToken<ArrayList<String>>() {

            }.type)
            bannerDB.ccslide_banner_type = cursor.getString(cursor.getColumnIndex("banner_slide_banner_type"))
            bannerDB.deep_link_url = cursor.getString(cursor.getColumnIndex("banner_deep_link_url"))
        }
        cursor.close()
        return bannerDB
    }


    /**
     * Adds one row without checking for an existing row with the same abid and type, which is the
     * check save makes first; a null bean does nothing.
     */
    fun insert(context: Context, db: BannerDB?) {
        if (db == null) return

        val operations = ArrayList<ContentProviderOperation>()

        val cv = ContentValues()
        cv.put("banner_type", db.banner_type)
        cv.put("banner_abid", db.banner_id)
        cv.put("banner_did", db.did)
        cv.put("banner_sid", db.sid)
        cv.put("banner_img_path", db.img_path)
        cv.put("banner_img_name", db.img_name)
        cv.put("banner_link_url", db.link_url)
        cv.put("banner_slide_start", db.slide_start_yn)
        cv.put("banner_ref_camp_id", db.ref_camp_id)
        cv.put("banner_close_date", db.close_date)
        // exposure_area is written as JSON so that getAllData and getData can parse it back into a
        // list.
        cv.put("banner_exposure_area", GsonUtil.toJson2(db.exposure_area))
        cv.put("banner_slide_banner_type", db.ccslide_banner_type)
        cv.put("banner_deep_link_url", db.deep_link_url)

        operations.add(
                ContentProviderOperation
                        .newInsert(BannerTable.contentUri)
                        .withValues(cv)
                        .build()
        )

        // Both exception types are printed and swallowed, so the caller cannot tell whether the
        // row was written.
        try {
            if (operations.size > 0) {
                context.contentResolver.applyBatch("com.CalsaRen", operations)
            }
        } catch (e: RemoteException) {
            e.printStackTrace()
        } catch (e: OperationApplicationException) {
            e.printStackTrace()
        }
    }

    /**
     * Deletes type 2 rows whose close_date is at or before time, and also every type 2 row with no
     * close date. Those undated rows are exactly the ones getData returns for type 2.
     */
    fun deleteExpired(context: Context, time: String) {
        val selection = "banner_type=? AND (banner_close_date<=? OR banner_close_date IS NULL)"
        val selectionArgs = arrayOf(2.toString(), time)
        context.contentResolver.delete(BannerTable.contentUri, selection, selectionArgs)
    }

    fun deleteByType(context: Context, type: Int) {
        val selection = "banner_type=?"
        // The type is turned into text because selection arguments are strings.
        val selectionArgs = arrayOf("" + type)
        context.contentResolver.delete(BannerTable.contentUri, selection, selectionArgs)
    }

    /**
     * Rewrites every column of the rows that match both the bean's abid and its type. If no row
     * matches, nothing changes and no row is added.
     */
    fun update(context: Context, bannerDB: BannerDB) {
        val operations = ArrayList<ContentProviderOperation>()

        val cv = ContentValues()
        cv.put("banner_type", bannerDB.banner_type)
        cv.put("banner_abid", bannerDB.banner_id)
        cv.put("banner_did", bannerDB.did)
        cv.put("banner_sid", bannerDB.sid)
        cv.put("banner_img_path", bannerDB.img_path)
        cv.put("banner_img_name", bannerDB.img_name)
        cv.put("banner_link_url", bannerDB.link_url)
        cv.put("banner_slide_start", bannerDB.slide_start_yn)
        cv.put("banner_ref_camp_id", bannerDB.ref_camp_id)
        cv.put("banner_close_date", bannerDB.close_date)
        cv.put("banner_exposure_area", GsonUtil.toJson2(bannerDB.exposure_area))
        cv.put("banner_slide_banner_type", bannerDB.ccslide_banner_type)
        cv.put("banner_deep_link_url", bannerDB.deep_link_url)

        operations.add(
                ContentProviderOperation.newUpdate(BannerTable.contentUri)
                        .withSelection("banner_abid=? AND banner_type=?", arrayOf(bannerDB.banner_id, bannerDB.banner_type.toString()))
                        .withValues(cv)
                        .build()
        )

        try {
            if (operations.size > 0) {
                context.contentResolver.applyBatch("com.CalsaRen", operations)
            }
        } catch (e: RemoteException) {
            e.printStackTrace()
        } catch (e: OperationApplicationException) {
            e.printStackTrace()
        }
    }

    /**
     * Counts rows with this abid and type, then inserts when there are none and updates all
     * matches otherwise.
     */
    fun save(context: Context, bannerDB: BannerDB) {
        val selection = "banner_abid=? AND banner_type=?"
        val selectionArgs = arrayOf(bannerDB.banner_id, bannerDB.banner_type.toString())
        val cursor = context.contentResolver.query(BannerTable.contentUri, null, selection, selectionArgs, null)

        val count = cursor!!.count

        // The cursor is closed before the write, so it is not held open while insert or update
        // runs.
        cursor.close()

        if (count == 0) insert(context, bannerDB)
        else update(context, bannerDB)
    }
}
