/*
 * Keeps the delivery types, as code and name pairs, in the delivery table through the content
 * resolver. saveDeliveryTypes replaces the whole table in one batch, and the getters read it back
 * as a list or as a row count.
 */
package com.calsaren.database.helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.os.RemoteException
import com.calsaren.bean.DeliveryVo
import com.calsaren.database.DatabaseContract

/**
 * 배송 관련 도우미 클래스
 */
object DeliveryHelper {

    fun clearDeliveryTypes(context: Context) {
        context.contentResolver.delete(DatabaseContract.DeliveryTable.contentUri, null, null)
    }

    /**
     * 배송 타입의 코드와 이름을 가져온다.
     */
    fun getDeliveryTypes(context: Context): java.util.ArrayList<DeliveryVo> {
        val dvs = java.util.ArrayList<DeliveryVo>()
        // No sort order is given, so the list follows the provider's default order. The !! throws
        // if the query returns no cursor.
        val csr = context.contentResolver.query(DatabaseContract.DeliveryTable.contentUri, null, null, null, null)
        while (csr!!.moveToNext()) {
            dvs.add(
                DeliveryVo(
                    csr.getString(csr.getColumnIndexOrThrow("delivery_type_code")),
                    csr.getString(csr.getColumnIndexOrThrow("delivery_type_name"))
                )
            )
        }
        csr.close()
        return dvs
    }


    /**
     * 배송 타입의 갯수를 가져온다.
     */
    fun getDeliveryTypeCount(context: Context): Int {
        // Every row is fetched only to read the cursor count. A null cursor yields 0 instead of
        // throwing.
        val csr = context.contentResolver.query(DatabaseContract.DeliveryTable.contentUri, null, null, null, null)
        var count = 0
        if (csr != null) {
            count = csr.count
            csr.close()
        }
        return count
    }


    /**
     * 배송타입들을 db 에 저장한다.
     */
    fun saveDeliveryTypes(context: Context, deliveryTypes: ArrayList<DeliveryVo>?) {
        // A null or empty list leaves the stored types untouched.
        if (deliveryTypes != null && deliveryTypes.size > 0) {
            val ops = java.util.ArrayList<ContentProviderOperation>()
            // The delete is the first operation of the same batch, so the old rows are removed
            // just before the new ones are inserted in list order.
            ops.add(ContentProviderOperation.newDelete(DatabaseContract.DeliveryTable.contentUri).build())
            deliveryTypes
                .forEach { deliveryType ->
                    val cv = ContentValues()
                    cv.put("delivery_type_code", deliveryType.delivery_type_code)
                    cv.put("delivery_type_name", deliveryType.delivery_type_name)
                    ops.add(
                        ContentProviderOperation.newInsert(DatabaseContract.DeliveryTable.contentUri)
                            .withValues(cv)
                            .build()
                    )
                }
            if (ops.size > 0) {
                try {
                    // Failures are only printed, and the caller is not told whether the table was
                    // replaced.
                    context.contentResolver.applyBatch("com.CalsaRen", ops)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                } catch (e: OperationApplicationException) {
                    e.printStackTrace()
                }

            }


        }
    }
}// end class
