/*
 * Stores side-menu entries, grouped under titled main categories, in the sliding table and reads
 * them back as flat MainCategoryDB lists. Saving clears the table, flattens each group's entries
 * with the group's index as their order, derives depth columns from prefixes of each entry's cid,
 * and writes all rows in one batch on the calling thread. Reads sort by _id and can leave out
 * entries whose first-level prefix is '9'.
 */
package com.calsaren.database.helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.os.RemoteException
import com.calsaren.bean.MainCategoryDB
import com.calsaren.bean.SlidingMenuCategoryVo
import com.calsaren.database.DatabaseContract

/**
 * 사이드 메뉴를 DB에 넣은 후 꺼냄
 */
object SlidingMenuHelper {

    /**
     * DB 작업자에 있는 sql 쿼리를 실행한다.
     * 쓰래드 사용.
     *
     * @param operations sql 쿼리문
     * @param context    context
     */
    private fun applyOperations(operations: ArrayList<ContentProviderOperation>, context: Context) {
        // An empty list makes no provider call. Remote and apply failures are printed and are not
        // passed to the caller.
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

    /**
     * DB에 있는 정보들을 삭제한다
     *
     * @param context context
     */
    fun clearSlidingMenuCategories(context: Context) {
        // Removes every row. It runs on its own, not as part of a batch.
        context.contentResolver.delete(DatabaseContract.SlidingTable.contentUri, null, null)
    }

    /**
     * DB에 있는 모든 사이드 메뉴를 가져온다.
     */
    fun getSlidingMenuCategories(context: Context): ArrayList<MainCategoryDB> {
        return querySlidingMenuCategories(context, false)
    }


    /**
     * DB에 있는 사이드 메뉴 를 가져온다.
     *
     * @param context     context
     * @param excluding10 true 이면 1depth 가 '9' 인 항목은 제외하고, false 면 모든 항목을 불러온다.
     */
    fun querySlidingMenuCategories(context: Context, excluding10: Boolean): ArrayList<MainCategoryDB> {
        val categories = ArrayList<MainCategoryDB>()
        var selection: String? = null

        if (excluding10) {
            // Only rows whose derived first-level prefix equals '9' are dropped when excluding10
            // is set. A null selection leaves all rows in.
            selection = "sliding_one_depth!='9'"
        }

        val csr = context.contentResolver.query(
                DatabaseContract.SlidingTable.contentUri,
                null,
                selection,
                null,
                "_id")
        // The !! throws if no cursor is returned.
        while (csr!!.moveToNext()) {
            val title = csr.getString(csr.getColumnIndexOrThrow("sliding_title"))
            val mid = csr.getString(csr.getColumnIndexOrThrow("sliding_mid"))
            val group_order = csr.getInt(csr.getColumnIndexOrThrow("sliding_group_order"))
            val cid = csr.getString(csr.getColumnIndexOrThrow("sliding_cid"))
            val name = csr.getString(csr.getColumnIndexOrThrow("sliding_name"))
            val one_depth = csr.getString(csr.getColumnIndexOrThrow("sliding_one_depth"))
            val two_depth = csr.getString(csr.getColumnIndexOrThrow("sliding_two_depth"))
            val three_depth = csr.getString(csr.getColumnIndexOrThrow("sliding_three_depth"))
            val four_depth = csr.getString(csr.getColumnIndexOrThrow("sliding_four_depth"))
            categories.add(MainCategoryDB(title, mid, group_order, cid, name, one_depth, two_depth, three_depth, four_depth))
        }
        csr.close()
        return categories
    }

    /**
     * 사이드 메뉴의 정보를 DB에 넣고, 만든 목록을 return 한다.
     *
     * @param context  context
     * @param list     탭 이름, 서브 카테고리 정보들
     */
    fun saveSlidingMenuCategories(context: Context, list: List<SlidingMenuCategoryVo.MainCategory>): ArrayList<MainCategoryDB> {
        // The delete takes effect immediately, so if the later batch fails the table stays empty
        // while the built list is still returned.
        clearSlidingMenuCategories(context)
        val ops = ArrayList<ContentProviderOperation>()
        val catdbs = ArrayList<MainCategoryDB>()
        var group_title: String?
        var group_mid: String?
        var group_order: Int
        var cid: String?
        var name: String?
        var one_depth: String
        var two_depth: String?
        var three_depth: String?
        var four_depth: String?
        var ov: ContentValues
        val osize = list.size
        for (o in 0 until osize) {
            val group = list[o]
            group_title = group.title
            group_mid = group.mid
            // The group's position in the input list becomes its order, so the first group gets 0.
            group_order = o
            // The !! throws if a group has no entry list.
            val csize = group.cate_list!!.size
            for (c in 0 until csize) {
                val cvo = group.cate_list!![c]
                ov = ContentValues()
                ov.put("sliding_title", group_title)
                ov.put("sliding_mid", group_mid)
                ov.put("sliding_group_order", group_order)
                ov.put("sliding_cid", cvo.cid)
                ov.put("sliding_name", cvo.cname)

                cid = cvo.cid
                name = cvo.cname

                // Entries with a null or empty cid are skipped: no row is inserted and nothing is
                // added to the returned list.
                if (cid != null && cid.isNotEmpty()) {
                    // Depth values are prefixes of the cid of length 1, 4, 7 and 10, and each is
                    // set only when the cid is long enough. For cid 1002003004 this gives 1, 1002,
                    // 1002003 and 1002003004. Cid 10020 gives 1 and 1002 and leaves the deeper
                    // columns unset.
                    one_depth = cid.substring(0, 1)
                    ov.put("sliding_one_depth", one_depth)

                    // Resetting here keeps an earlier entry's deeper prefixes from reaching the
                    // returned object for a shorter cid.
                    two_depth = null
                    three_depth = null
                    four_depth = null
                    if (cid.length > 3) {
                        two_depth = cid.substring(0, 4)
                        ov.put("sliding_two_depth", two_depth)
                    }
                    if (cid.length > 6) {
                        three_depth = cid.substring(0, 7)
                        ov.put("sliding_three_depth", three_depth)
                    }
                    if (cid.length > 9) {
                        four_depth = cid.substring(0, 10)
                        ov.put("sliding_four_depth", four_depth)
                    }

                    ops.add(ContentProviderOperation.newInsert(DatabaseContract.SlidingTable.contentUri)
                        .withValues(ov)
                        .build()
                    )
                    // The returned object turns missing values into empty strings, whereas the
                    // stored row leaves those columns unset.
                    catdbs.add(
                        MainCategoryDB(
                            group_title ?: "",
                            group_mid ?: "",
                            group_order,
                            cid ?: "",
                            name ?: "",
                            one_depth,
                            two_depth ?: "",
                            three_depth ?: "",
                            four_depth ?: ""
                        )
                    )
                }
            } // for c
        }  // for o
        // Inserts run synchronously after the clear above, so the rows are written before the
        // returned list is ready.
        applyOperations(ops, context)
        return catdbs
    }

}
