/*
 * Stores a category tree of up to four levels in the category table through the content resolver,
 * and reads it back as flat CategoryDB lists or as a map keyed by cid. saveCategoryTree deletes
 * every row, then walks the tree parent-first, building one insert per node and a matching
 * CategoryDB, and applies all inserts in one batch on the calling thread. Each row carries its own
 * cid and the cids of its ancestors in the depth columns, and leaves the deeper columns unset. The
 * read methods rely on those null columns to pick out one level. Reads sort by _id and close their
 * cursor before returning.
 */
package com.calsaren.database.helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.os.RemoteException
import androidx.collection.ArrayMap
import com.calsaren.bean.CategoryDB
import com.calsaren.bean.CategoryVo
import com.calsaren.bean.OneDepthCategory
import com.calsaren.bean.ThreeDepthCategory
import com.calsaren.bean.TwoDepthCategory
import com.calsaren.database.DatabaseContract
import com.calsaren.util.GsonUtil

/**
 * 카테고리 의 데이터를 DB에 넣은후 꺼냄
 */
object CategoryHelper {

    /**
     * 쓰래드, 작업자에 있는 sql 쿼리를 실행한다.
     *
     * @param operations sql 쿼리문
     * @param context context
     */
    private fun applyOperations(operations: ArrayList<ContentProviderOperation>, context: Context) {
        // An empty list skips the provider call altogether. Remote and batch-apply failures are
        // only printed, so callers get no signal that rows were not written.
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
     * DB에 있는 카테고리 정보들을 삭제한다
     */
    fun clearCategories(context: Context) {
        // Null selection and arguments delete every row of the category table, whatever its depth.
        context.contentResolver.delete(DatabaseContract.CategoryTable.contentUri, null, null)
    }

    /**
     * DB에 있는 카테고리 정보를 모두 가져와서 ArrayList로 고친후 return
     */
    fun getCategories(context: Context): ArrayList<CategoryDB> {
        // Delegates with no filter, so rows of every first-level category, including '9', are
        // returned along with their hasChild flags.
        return queryCategories(context, false)
    }


    /**
     * DB에 있는 category 정보를 가져온다.
     *
     * @param context     context
     * @param excluding99 true 이면 1depth 가 '9' 인 카테고리 정보는 제외하고, false 면 모든 카테고리 정보를 불러온다.
     */
    fun queryCategories(context: Context, excluding99: Boolean): ArrayList<CategoryDB> {
        // A null selection means no WHERE clause. Only when excluding99 is set are rows whose
        // first-level column equals '9' left out.
        var selection: String? = null
        if (excluding99) {
            selection = "category_one_depth!='9'"
        }
        val cdbs = ArrayList<CategoryDB>()
        // Holds the row read just before the current one, so that each row can mark its
        // predecessor as a parent.
        var cdb: CategoryDB? = null
        val csr = context.contentResolver.query(DatabaseContract.CategoryTable.contentUri,
                null, selection, null, "_id")
        // The !! throws if the resolver returns no cursor. Ordering by _id makes adjacency in this
        // loop follow storage order.
        while (csr!!.moveToNext()) {
            val cid = csr.getString(csr.getColumnIndexOrThrow("category_cid"))
            val name = csr.getString(csr.getColumnIndexOrThrow("category_name"))
            val one_depth = csr.getString(csr.getColumnIndexOrThrow("category_one_depth"))
            val two_depth = csr.getString(csr.getColumnIndexOrThrow("category_two_depth"))
            val three_depth = csr.getString(csr.getColumnIndexOrThrow("category_three_depth"))
            val four_depth = csr.getString(csr.getColumnIndexOrThrow("category_four_depth"))
            val filter_list = csr.getString(csr.getColumnIndexOrThrow("category_filter"))
            val tcdb = CategoryDB(cid, name, one_depth, two_depth, three_depth, four_depth, filter_list)
            // A row starts without children and is flipped only when the next row's cid contains
            // its cid as a substring. For example, a previous cid 100 followed by 100200 sets
            // hasChild on the 100 row, while a following 200 leaves it false. The last row is
            // never marked.
            tcdb.hasChild = false
            if (cdb != null && tcdb.cid!!.contains(cdb.cid!!)) {
                cdb.hasChild = true
            }
            cdbs.add(tcdb)
            cdb = tcdb
        }
        csr.close()
        return cdbs
    }


    /**
     * 카테고리 커서에서 값을 읽어 ArrayMap 에 넣에 리턴 한다.
     *
     * @param context       context
     * @param is10Higher    true 이면 1depth 가 '9' 인 카테고리는 제외한다.
     */
    fun getCategoryMap(context: Context, is10Higher: Boolean): ArrayMap<String, CategoryDB> {
        // Uses the same filter as queryCategories, but no hasChild pass is made here.
        var selection: String? = null
        if (is10Higher) {
            selection = "category_one_depth!='9'"
        }
        // Keyed by cid, so if two rows share a cid, the later one by _id replaces the earlier.
        val cdbs = ArrayMap<String, CategoryDB>()
        val csr = context.contentResolver.query(DatabaseContract.CategoryTable.contentUri,
                null, selection, null, "_id")
        while (csr!!.moveToNext()) {
            val cid = csr.getString(csr.getColumnIndexOrThrow("category_cid"))
            val name = csr.getString(csr.getColumnIndexOrThrow("category_name"))
            val one_depth = csr.getString(csr.getColumnIndexOrThrow("category_one_depth"))
            val two_depth = csr.getString(csr.getColumnIndexOrThrow("category_two_depth"))
            val three_depth = csr.getString(csr.getColumnIndexOrThrow("category_three_depth"))
            val four_detph = csr.getString(csr.getColumnIndexOrThrow("category_four_depth"))
            val filter_list = csr.getString(csr.getColumnIndexOrThrow("category_filter"))
            cdbs[cid] = CategoryDB(cid, name, one_depth, two_depth, three_depth, four_detph, filter_list)
        }
        csr.close()
        return cdbs
    }


    /**
     * 카테고리중 특정 o cate 로 카테고리 2차 리스트를 가져옴
     *
     * @param context       context
     * @param oneDepthCid   one Depth category
     * @param is10Higher    true 이면 1depth 카테고리 자신도 포함하고, false 면 2depth 카테고리만 가져온다.
     */
    fun getTwoDepthCategories(context: Context, oneDepthCid: String, is10Higher: Boolean): ArrayList<CategoryDB> {
        val cdbs = ArrayList<CategoryDB>()
        // Row levels are told apart by null depth columns. With is10Higher, the first-level row
        // itself (no two_depth, no three_depth) comes back with its second-level children. Without
        // it, only rows that have a two_depth are kept. Third- and fourth-level rows written by
        // saveCategoryTree have three_depth set, so they are excluded.
        val selection = if (is10Higher) "category_one_depth=? AND category_three_depth is null" else "category_one_depth=? AND category_two_depth is not null AND category_three_depth is null"
        // The cid is bound as a selection argument rather than joined into the SQL string.
        val csr = context.contentResolver.query(DatabaseContract.CategoryTable.contentUri, null, selection, arrayOf(oneDepthCid), "_id")
        while (csr!!.moveToNext()) {
            val cid = csr.getString(csr.getColumnIndexOrThrow("category_cid"))
            val name = csr.getString(csr.getColumnIndexOrThrow("category_name"))
            val one_depth = csr.getString(csr.getColumnIndexOrThrow("category_one_depth"))
            val two_depth = csr.getString(csr.getColumnIndexOrThrow("category_two_depth"))
            val three_depth = csr.getString(csr.getColumnIndexOrThrow("category_three_depth"))
            val four_depth = csr.getString(csr.getColumnIndexOrThrow("category_four_depth"))
            val filter_list = csr.getString(csr.getColumnIndexOrThrow("category_filter"))
            cdbs.add(CategoryDB(cid, name, one_depth, two_depth, three_depth, four_depth, filter_list))
        }
        csr.close()
        return cdbs
    }


    /**
     * oneDepthCid( 1Depth), twoDepthCid(2Depth) 로 카테고리 3차 리스트를 가져옴
     *
     * @param context       context
     * @param oneDepthCid   one Depth category
     * @param twoDepthCid   two Depth category
     * @param is10Higher    true 이면 2depth 카테고리 자신도 포함하고, false 면 3depth 카테고리만 가져온다.
     */
    fun getThreeDepthCategories(context: Context, oneDepthCid: String, twoDepthCid: String, is10Higher: Boolean): ArrayList<CategoryDB> {
        val cdbs = ArrayList<CategoryDB>()
        // The same scheme applies one level down. A null four_depth drops fourth-level rows. With
        // is10Higher, the second-level row matching twoDepthCid is returned along with its
        // third-level children; otherwise three_depth must be set, so only the children remain.
        val selection = if (is10Higher) "category_one_depth=? AND category_two_depth=? AND category_four_depth is null" else "category_one_depth=? AND category_two_depth=? AND category_three_depth is not null AND category_four_depth is null"
        val csr = context.contentResolver.query(DatabaseContract.CategoryTable.contentUri, null, selection, arrayOf(oneDepthCid, twoDepthCid), "_id")
        while (csr!!.moveToNext()) {
            val cid = csr.getString(csr.getColumnIndexOrThrow("category_cid"))
            val name = csr.getString(csr.getColumnIndexOrThrow("category_name"))
            val one_depth = csr.getString(csr.getColumnIndexOrThrow("category_one_depth"))
            val two_depth = csr.getString(csr.getColumnIndexOrThrow("category_two_depth"))
            val three_depth = csr.getString(csr.getColumnIndexOrThrow("category_three_depth"))
            val four_depth = csr.getString(csr.getColumnIndexOrThrow("category_four_depth"))
            val filter_list = csr.getString(csr.getColumnIndexOrThrow("category_filter"))
            cdbs.add(CategoryDB(cid, name, one_depth, two_depth, three_depth, four_depth, filter_list))
        }
        csr.close()
        return cdbs
    }


    /**
     * 4단의 카테고리를 database에 저장 한다.
     *
     * @param context       context
     * @param list          카테고리 정보들
     */
    @Synchronized
    fun saveCategoryTree(context: Context, list: List<OneDepthCategory>): ArrayList<CategoryDB> {
        // The delete runs at once, outside the batch, so if the later batch fails the table is
        // left empty while the returned list still holds every node. @Synchronized on the object
        // keeps two saves in this process from interleaving their delete and inserts.
        clearCategories(context)
        val ops = ArrayList<ContentProviderOperation>()
        var cv: ContentValues
        var tcv: ContentValues
        var fcv: ContentValues
        var ffcv: ContentValues
        // Each level keeps its own JSON filter string, so the same value goes both to the row and
        // to the returned CategoryDB.
        var filter_list: String?
        var t_filter_list: String?
        var f_filter_list: String?
        var ff_filter_list: String?
        val cdbs = ArrayList<CategoryDB>()
        var codb: OneDepthCategory?
        var tcodb: TwoDepthCategory?
        var fcodb: ThreeDepthCategory?
        var ffcodb: CategoryVo.FourDepthCategory?
        for (o in list.indices) {
            /*
             * 1depth
             */
            codb = list[o]
            cv = ContentValues()
            // A first-level row stores its cid as both category_cid and category_one_depth. The
            // other depth columns stay unset, which is what the is-null tests in
            // getTwoDepthCategories rely on.
            cv.put("category_cid", codb.cid)
            cv.put("category_name", codb.cname)
            cv.put("category_one_depth", codb.cid)
            if (codb.filter_list != null) {
                // The filter list is stored as JSON text. When it is absent, the column is left
                // unset and the returned entry gets null.
                filter_list = GsonUtil.toJson2(codb.filter_list)
                cv.put("category_filter", filter_list)
            } else {
                filter_list = null
            }
            ops.add(ContentProviderOperation.newInsert(DatabaseContract.CategoryTable.contentUri)
                    .withValues(cv)
                    .build())
            // The !! throws if the first-level name is null, which aborts the save after the table
            // was already cleared and before anything is inserted.
            cdbs.add(CategoryDB(codb.cid, codb.cname!!, codb.cid, filter_list))
            for (t in codb.cate_list.indices) {
                tcodb = codb.cate_list[t]

                /*
                 * 2depth
                 */
                tcv = ContentValues()
                // A second-level row repeats its parent's cid in category_one_depth and puts its
                // own in category_two_depth, so it can be found by parent and by level.
                tcv.put("category_one_depth", codb.cid)
                tcv.put("category_cid", tcodb.cid)
                tcv.put("category_name", tcodb.cname)
                tcv.put("category_two_depth", tcodb.cid)

                if (tcodb.filter_list != null) {
                    t_filter_list = GsonUtil.toJson2(tcodb.filter_list)
                    tcv.put("category_filter", t_filter_list)
                } else {
                    t_filter_list = null
                }

                ops.add(ContentProviderOperation.newInsert(DatabaseContract.CategoryTable.contentUri)
                        .withValues(tcv)
                        .build())
                cdbs.add(CategoryDB(tcodb.cid, tcodb.cname, codb.cid, tcodb.cid, t_filter_list))
                for (f in tcodb.cate_list.indices) {
                    fcodb = tcodb.cate_list[f]

                    /*
                     * 3depth
                     */
                    fcv = ContentValues()
                    // Third-level rows carry the first- and second-level cids plus their own cid
                    // in category_three_depth, and category_four_depth stays null.
                    fcv.put("category_one_depth", codb.cid)
                    fcv.put("category_two_depth", tcodb.cid)
                    fcv.put("category_cid", fcodb.cid)
                    fcv.put("category_name", fcodb.cname)
                    fcv.put("category_three_depth", fcodb.cid)

                    if (fcodb.filter_list != null) {
                        f_filter_list = GsonUtil.toJson2(fcodb.filter_list)
                        fcv.put("category_filter", f_filter_list)
                    } else {
                        f_filter_list = null
                    }

                    ops.add(ContentProviderOperation.newInsert(DatabaseContract.CategoryTable.contentUri)
                            .withValues(fcv)
                            .build())

                    // Entries are added in the same parent-before-children order as the inserts.
                    // For example, one root with two children yields the root, child one, child
                    // one's descendants, then child two.
                    cdbs.add(CategoryDB(fcodb.cid, fcodb.cname!!, codb.cid, tcodb.cid, fcodb.cid, f_filter_list))
                    for (ff in fcodb.cate_list.indices) {
                        ffcodb = fcodb.cate_list[ff]

                        /*
                             * 4depth
                             */
                        ffcv = ContentValues()
                        // Fourth-level rows fill all four depth columns, the last one with their
                        // own cid.
                        ffcv.put("category_one_depth", codb.cid)
                        ffcv.put("category_two_depth", tcodb.cid)
                        ffcv.put("category_three_depth", fcodb.cid)
                        ffcv.put("category_cid", ffcodb.cid)
                        ffcv.put("category_name", ffcodb.cname)
                        ffcv.put("category_four_depth", ffcodb.cid)

                        if (ffcodb.filter_list != null) {
                            ff_filter_list = GsonUtil.toJson2(ffcodb.filter_list)
                            ffcv.put("category_filter", ff_filter_list)
                        } else {
                            ff_filter_list = null
                        }

                        ops.add(ContentProviderOperation.newInsert(DatabaseContract.CategoryTable.contentUri)
                                .withValues(ffcv)
                                .build())

                        cdbs.add(CategoryDB(ffcodb.cid, ffcodb.cname!!, codb.cid, tcodb.cid, fcodb.cid, ffcodb.cid, ff_filter_list))
                    }
                }
            }
        }
        // Inserts run on the calling thread, so the rows are written before the list is returned.
        applyOperations(ops, context)
        // The list is built from the input tree, not read back from the table, so it is returned
        // even when the batch failed.
        return cdbs
    }

}// End Class
