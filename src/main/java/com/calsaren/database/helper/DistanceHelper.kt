package com.calsaren.database.helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.os.RemoteException
import com.calsaren.bean.DistanceRadius
import com.calsaren.database.DatabaseContract
import java.util.concurrent.Executors

/**
 * 거리 정보를 DB에 넣은 후 꺼냄
 */
object DistanceHelper {

    private val saveExecutor = Executors.newSingleThreadExecutor()

    /**
     * DB 작업자의 sql를 수행한다.
     * 쓰래드 사용
     *
     * @param ops      sql 쿼리
     * @param context  상태
     */
    private fun applyOperations(ops: ArrayList<ContentProviderOperation>, context: Context) {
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

    /**
     * DB에 있는 데이터를 모두 삭제한다.
     *
     * @param context 상태
     */
    fun clearDistanceRadii(context: Context) {
        context.contentResolver.delete(DatabaseContract.DistanceTable.contentUri, null, null)
    }


    /**
     * DB에에 있는 모든 거리 정보를 가져와 return 한다.
     */
    fun getDistanceRadii(context: Context): java.util.ArrayList<DistanceRadius> {
        val drs = java.util.ArrayList<DistanceRadius>()
        // No sort order is passed. distance_order carries each entry's position.
        val cr = context.contentResolver.query(DatabaseContract.DistanceTable.contentUri, null, null, null, null)
        while (cr!!.moveToNext()) {
            val code = cr.getString(cr.getColumnIndexOrThrow("distance_code"))
            val name = cr.getString(cr.getColumnIndexOrThrow("distance_name"))
            val order = cr.getInt(cr.getColumnIndexOrThrow("distance_order"))
            drs.add(DistanceRadius(code, name, order))
        }
        cr.close()
        return drs
    }


    /**
     * 거리 정보를 DB에 넣는다.
     */
    fun saveDistanceRadii(context: Context, list: List<DistanceRadius>) {
        val ops = java.util.ArrayList<ContentProviderOperation>()

        var cv: ContentValues
        list.withIndex().forEach {
            (o, distanceRadius) ->
            cv = ContentValues()
            cv.put("distance_code", distanceRadius.code)
            cv.put("distance_name", distanceRadius.name)
            // The stored order is the index in the given list, so the original ordering can be
            // rebuilt from distance_order.
            cv.put("distance_order", o)
            ops.add(
                ContentProviderOperation.newInsert(DatabaseContract.DistanceTable.contentUri)
                .withValues(cv)
                .build())
        }

        // The clear and the inserts run in call order on a single background thread, so the rows
        // may not be readable yet when this returns.
        saveExecutor.execute {
            clearDistanceRadii(context)
            applyOperations(ops, context)
        }
    }
}
