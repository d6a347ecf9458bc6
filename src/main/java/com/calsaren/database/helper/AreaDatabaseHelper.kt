/*
 * Reads and replaces the area table through the app's content provider, turning each row into an
 * AreaDB. Rows come in two kinds: a one-depth row, whose area_two_depth is NULL and whose
 * area_one_depth is its own aid, and a two-depth row, whose area_one_depth holds its parent's aid.
 * saveAreas writes rows in that pattern, and the readers depend on it. Every reader sorts by _id,
 * so the order saveAreas inserts in (each parent, then its children) is the order groups are
 * rebuilt in. saveAreas runs its batch through applyOperationsBatch on a new thread, while clear
 * and all reads run on the caller's thread.
 */
package com.calsaren.database.helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.os.RemoteException
import android.text.TextUtils
import com.calsaren.bean.AreaDB
import com.calsaren.bean.OneDepthLocal
import com.calsaren.database.DatabaseContract
import com.calsaren.fragment.FilterAreaFragment

object AreaDatabaseHelper {

    /**
     * Applies the operations as one batch under the "com.CalsaRen" authority and skips an empty
     * list. A RemoteException or OperationApplicationException is only printed and not rethrown,
     * so the caller learns nothing of the outcome.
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
        // Deletes every row of the area table at once, on the caller's thread.
        context.contentResolver.delete(DatabaseContract.AreaTable.contentUri, null, null)
    }

    /**
     * Returns every row, parents and children alike, as one flat list in _id order; an empty table
     * gives an empty list.
     */
    fun getAreaList(context: Context): ArrayList<AreaDB> {
        val results = ArrayList<AreaDB>()
        var cursor = context.contentResolver.query(DatabaseContract.AreaTable.contentUri, null, null, null, "_id")
        while (cursor!!.moveToNext()) {
            val aid = cursor.getString(cursor.getColumnIndexOrThrow("area_aid"))
            val aname = cursor.getString(cursor.getColumnIndexOrThrow("area_name"))
            val oneDepth = cursor.getString(cursor.getColumnIndexOrThrow("area_one_depth"))
            val twoDepth = cursor.getString(cursor.getColumnIndexOrThrow("area_two_depth"))
            val hzoneyn = cursor.getInt(cursor.getColumnIndexOrThrow("area_hzoneyn"))
            val hzoneX = cursor.getDouble(cursor.getColumnIndexOrThrow("area_hzone_x"))
            val hzoneY = cursor.getDouble(cursor.getColumnIndexOrThrow("area_hzone_y"))
            results.add(AreaDB(aid, aname, oneDepth, twoDepth, hzoneyn, hzoneX, hzoneY))
        }
        cursor.close()
        return results
    }
    /**
     * Builds an insertion-ordered map from each one-depth area to its two-depth areas, and relies
     * on _id order: a child is kept only if it comes after its parent and before the next parent.
     * For rows A(one A), A1(one A, two A1), B(one B), A2(one A, two A2), the result is {A:[A1],
     * B:[]}. A2 is dropped because the current group is already B, and rows read before any parent
     * are dropped as well.
     */
    fun getAreaMap(context: Context): LinkedHashMap<AreaDB, ArrayList<AreaDB>> {
        val results = LinkedHashMap<AreaDB, ArrayList<AreaDB>>()
        var oneDepthAreaDB: AreaDB? = null
        var cursor = context.contentResolver.query(DatabaseContract.AreaTable.contentUri, null, null, null, "_id")
        while (cursor!!.moveToNext()) {
            val aid = cursor.getString(cursor.getColumnIndexOrThrow("area_aid"))
            val aname = cursor.getString(cursor.getColumnIndexOrThrow("area_name"))
            val oneDepth = cursor.getString(cursor.getColumnIndexOrThrow("area_one_depth"))
            val twoDepth = cursor.getString(cursor.getColumnIndexOrThrow("area_two_depth"))
            val hzoneyn = cursor.getInt(cursor.getColumnIndexOrThrow("area_hzoneyn"))
            val hzoneX = cursor.getDouble(cursor.getColumnIndexOrThrow("area_hzone_x"))
            val hzoneY = cursor.getDouble(cursor.getColumnIndexOrThrow("area_hzone_y"))
            // A one-depth row opens a new group; following two-depth rows of the same one-depth join it
            if (!TextUtils.isEmpty(oneDepth) && TextUtils.isEmpty(twoDepth)) {
                // Parents are built with 9000 as the last constructor argument and children below
                // with 9001.
                oneDepthAreaDB = AreaDB(aid, aname, oneDepth, twoDepth, hzoneyn, hzoneX, hzoneY, 9000)
                // The empty list is put at once, so a parent with no children still appears in the
                // map.
                results[oneDepthAreaDB] = ArrayList()
            } else if (oneDepthAreaDB != null && oneDepthAreaDB.one_depth == oneDepth) {
                // The lookup uses the same object that was put as the key when this group was
                // opened.
                results[oneDepthAreaDB]!!.add(AreaDB(aid, aname, oneDepth, twoDepth, hzoneyn, hzoneX, hzoneY, 9001))
            }
        }
        cursor.close()
        return results
    }
    /**
     * Matches only rows where area_two_depth is SQL NULL. saveAreas never puts that column for
     * parents, so these are the parent rows it wrote, in _id order.
     */
    fun getOneDepthAreas(context: Context): ArrayList<AreaDB> {
        val results = ArrayList<AreaDB>()
        var cursor = context.contentResolver.query(DatabaseContract.AreaTable.contentUri, null, "area_two_depth is null", null, "_id")
        while (cursor!!.moveToNext()) {
            val aid = cursor.getString(cursor.getColumnIndexOrThrow("area_aid"))
            val aname = cursor.getString(cursor.getColumnIndexOrThrow("area_name"))
            val oneDepth = cursor.getString(cursor.getColumnIndexOrThrow("area_one_depth"))
            val twoDepth = cursor.getString(cursor.getColumnIndexOrThrow("area_two_depth"))
            val hzoneyn = cursor.getInt(cursor.getColumnIndexOrThrow("area_hzoneyn"))
            val hzoneX = cursor.getDouble(cursor.getColumnIndexOrThrow("area_hzone_x"))
            val hzoneY = cursor.getDouble(cursor.getColumnIndexOrThrow("area_hzone_y"))
            results.add(AreaDB(aid, aname, oneDepth, twoDepth, hzoneyn, hzoneX, hzoneY))
        }
        cursor.close()
        return results
    }
    /**
     * Selects by area_one_depth, which saveAreas sets to the parent's aid on the parent row and on
     * each child. The result therefore holds the parent row, inserted just before its children,
     * followed by those children, each wrapped in TwoDepthArea. An unknown oneDepth gives an empty
     * list.
     */
    fun getTwoDepthAreas(context: Context, oneDepth: String): ArrayList<FilterAreaFragment.TwoDepthArea> {
        val results = ArrayList<FilterAreaFragment.TwoDepthArea>()
        val cursor = context.contentResolver.query(DatabaseContract.AreaTable.contentUri, null, "area_one_depth=?", arrayOf(oneDepth), "_id")
        while (cursor!!.moveToNext()) {
            val aid = cursor.getString(cursor.getColumnIndexOrThrow("area_aid"))
            val aname = cursor.getString(cursor.getColumnIndexOrThrow("area_name"))
            val oneDepthName = cursor.getString(cursor.getColumnIndexOrThrow("area_one_depth"))
            val twoDepth = cursor.getString(cursor.getColumnIndexOrThrow("area_two_depth"))
            val hzoneyn = cursor.getInt(cursor.getColumnIndexOrThrow("area_hzoneyn"))
            val hzoneX = cursor.getDouble(cursor.getColumnIndexOrThrow("area_hzone_x"))
            val hzoneY = cursor.getDouble(cursor.getColumnIndexOrThrow("area_hzone_y"))
            val area = AreaDB(aid, aname, oneDepthName, twoDepth, hzoneyn, hzoneX, hzoneY)
            results.add(FilterAreaFragment.TwoDepthArea(area))
        }
        cursor.close()
        return results
    }
    /**
     * Queues one delete of the whole table, then an insert for each parent followed by inserts for
     * its children. It returns the same areas as AreaDB objects in that order without waiting for
     * the write. For one relation with aid "10" and children "11" and "12", that is 1 delete and 3
     * inserts, and the returned list has 3 entries.
     */
    fun saveAreas(context: Context, relations: List<OneDepthLocal>): ArrayList<AreaDB> {
        // The old rows are deleted in the same batch as the inserts, on another thread. A read
        // soon after this returns may still find the old rows.
        val operations = ArrayList<ContentProviderOperation>()
        operations.add(ContentProviderOperation.newDelete(DatabaseContract.AreaTable.contentUri).build())
        val areas = ArrayList<AreaDB>()
        for (relation in relations) {
            val oneDepthValues = ContentValues()
            oneDepthValues.put("area_aid", relation.aid)
            oneDepthValues.put("area_name", relation.aname)
            // A parent stores its own aid as area_one_depth, which is what lets getTwoDepthAreas
            // and getAreaMap put children under it.
            oneDepthValues.put("area_one_depth", relation.aid)
            oneDepthValues.put("area_hzoneyn", relation.hzoneyn)
            oneDepthValues.put("area_hzone_x", relation.hzoney_x)
            oneDepthValues.put("area_hzone_y", relation.hzoney_y)
            operations.add(ContentProviderOperation.newInsert(DatabaseContract.AreaTable.contentUri).withValues(oneDepthValues).build())
            // The aname!! here and the one for children run while the batch is still being built,
            // so a null name throws before anything is deleted.
            areas.add(AreaDB(relation.aid, relation.aname!!, relation.aid, null, relation.hzoneyn, relation.hzoney_x, relation.hzoney_y))
            for (twoDepth in relation.area_list) {
                val twoDepthValues = ContentValues()
                // area_two_depth gets the child's aid, so a child never matches the IS NULL filter
                // of getOneDepthAreas.
                twoDepthValues.put("area_one_depth", relation.aid)
                twoDepthValues.put("area_two_depth", twoDepth.aid)
                twoDepthValues.put("area_aid", twoDepth.aid)
                twoDepthValues.put("area_name", twoDepth.aname)
                twoDepthValues.put("area_hzoneyn", twoDepth.hzoneyn)
                twoDepthValues.put("area_hzone_x", twoDepth.hzoney_x)
                twoDepthValues.put("area_hzone_y", twoDepth.hzoney_y)
                operations.add(ContentProviderOperation.newInsert(DatabaseContract.AreaTable.contentUri).withValues(twoDepthValues).build())
                areas.add(AreaDB(twoDepth.aid, twoDepth.aname!!, relation.aid, twoDepth.aid, twoDepth.hzoneyn, twoDepth.hzoney_x, twoDepth.hzoney_y))
            }
        }
        val runnables = Runnable { applyOperationsBatch(operations, context) }
        Thread(runnables).start()
        // The returned list is built from the input, not from rows read back from the table.
        return areas
    }
}
