/*
 * Keeps a list of price entries in the provider table: every save replaces the whole table, and
 * reads go in _id order or by code. replaceAll stores each entry's position in the given list as
 * price_order, so the stored order is a 0-based index. getByCode builds a Price from the first row
 * that has the given code.
 */
package com.calsaren.database.helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.os.RemoteException
import com.calsaren.bean.Price
import com.calsaren.database.DatabaseContract.PriceTable

object PriceDatabaseHelper {

    fun deleteAll(context: Context) {
        val uri = PriceTable.contentUri
        context.contentResolver.delete(uri, null, null)
    }

    /**
     * Maps each row to a Price in _id order; the result is an empty list when the table is empty.
     */
    fun getAllData(context: Context): ArrayList<Price> {
        val array = ArrayList<Price>()
        val cursor = context.contentResolver.query(PriceTable.contentUri, null, null, null, "_id")
        while (cursor!!.moveToNext()) {
            val code = cursor.getString(cursor.getColumnIndexOrThrow("price_code"))
            val name = cursor.getString(cursor.getColumnIndexOrThrow("price_name"))
            val order = cursor.getInt(cursor.getColumnIndexOrThrow("price_order"))
            val price = Price(code, name, order)
            array.add(price)
        }
        cursor.close()
        return array
    }

    /**
     * The delete runs as its own call before the batch, so an empty data list leaves the table
     * empty.
     */
    fun replaceAll(context: Context, data: List<Price>) {
        deleteAll(context)

        val operations = ArrayList<ContentProviderOperation>()
        var i = 0
        for (price in data) {
            val cv = ContentValues()
            cv.put("price_code", price.code)
            cv.put("price_name", price.name)
            // price_order is the index in data, not a value read from price. For example, three
            // prices are stored with orders 0, 1 and 2.
            cv.put("price_order", i)
            operations.add(
                    ContentProviderOperation.newInsert(PriceTable.contentUri)
                            .withValues(cv)
                            .build()
            )
            i++
        }

        // The inserts finish before this returns, and failures are only printed.
        run {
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
    }

    /**
     * Reads only the first row in _id order that has this code; order stays 0 if no row matches.
     */
    fun getByCode(context: Context, code: String): Price? {
        val cursor = context.contentResolver.query(PriceTable.contentUri, null, "price_code=?", arrayOf<String>(code), "_id")

        var name: String? = null
        var order = 0
        if (cursor!!.moveToFirst()) {
            name = cursor.getString(cursor.getColumnIndexOrThrow("price_name"))
            order = cursor.getInt(cursor.getColumnIndexOrThrow("price_order"))

        }
        cursor.close()
        // Null when no row has this code or its name is null.
        return if (name != null) Price(code, name, order) else null
    }
}
