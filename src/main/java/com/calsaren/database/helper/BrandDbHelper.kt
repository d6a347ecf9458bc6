/*
 * Keeps the brand table through a content provider. insertBrands swaps the whole table for a new
 * list in one batch, storing a chosung value that ChosungUtil derives from each name, and
 * clearBrands empties it. getBrands and countBrands both go through queryBrandsByKeys, which
 * matches any of the given keys and sorts rows by a first-character class and then by name. Both
 * readers treat a null or empty key list as nothing to look up, but getBrands then returns null
 * while countBrands returns 0.
 */
package com.calsaren.database.helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.database.Cursor
import android.os.RemoteException
import com.calsaren.bean.BrandItem
import com.calsaren.bean.BrandKey
import com.calsaren.database.DatabaseContract
import com.calsaren.util.ChosungUtil
import java.util.ArrayList

object BrandDbHelper {
    /**
     * A null or empty list returns early, so the existing brands stay in place. Otherwise the
     * table is cleared in the same batch as the inserts. A failed batch therefore leaves the old
     * brands, and the failure is only printed.
     */
    fun insertBrands(context: Context, brands: ArrayList<BrandItem>?) {
        if (brands != null && brands.size > 0) {
            val ops = ArrayList<ContentProviderOperation>()
            // The delete is placed first so that the inserts that follow land in an emptied table.
            ops.add(ContentProviderOperation.newDelete(DatabaseContract.BrandTable.contentUri).build())
            var brand: BrandItem
            var brandCv: ContentValues
            for (i in brands.indices) {
                brand = brands[i]
                brandCv = ContentValues()
                brandCv.put("brand_key", brand.brand_key)
                brandCv.put("brand_name", brand.brand_name)
                brandCv.put("brand_img_url", brand.img_url)
                // The chosung column is computed here from the name, so every inserted row stores
                // it next to the brand_name it came from.
                brandCv.put("brand_chosung", ChosungUtil.getChosung(brand.brand_name))
                ops.add(
                    ContentProviderOperation.newInsert(DatabaseContract.BrandTable.contentUri)
                        .withValues(brandCv).build()
                )
            }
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
    }

    fun clearBrands(context: Context) {
        context.contentResolver.delete(DatabaseContract.BrandTable.contentUri, null, null)
    }

    fun getBrands(context: Context, brandKeys: ArrayList<BrandKey>?): ArrayList<BrandItem>? {
        // Stays null when no keys are given. A key list that matches no rows yields an empty list
        // instead.
        var brandItems: ArrayList<BrandItem>? = null
        if (brandKeys != null && brandKeys.size > 0) {
            val c = queryBrandsByKeys(context, brandKeys)
            brandItems = ArrayList()
            var brandItem: BrandItem
            var brandKey: String?
            var brandName: String
            var imgUrl: String?
            var brandChosung: String?
            while (c!!.moveToNext()) {
                brandKey = c.getString(c.getColumnIndexOrThrow("brand_key"))
                brandName = c.getString(c.getColumnIndexOrThrow("brand_name"))
                imgUrl = c.getString(c.getColumnIndexOrThrow("brand_img_url"))
                brandChosung = c.getString(c.getColumnIndexOrThrow("brand_chosung"))
                brandItem = BrandItem(
                    brandKey, brandName, imgUrl, brandChosung, 9001
                )
                brandItems.add(brandItem)
            }
            // The cursor comes from queryBrandsByKeys, so this method must close it.
            c.close()
        }
        return brandItems
    }

    /**
     * Returns the number of rows that match any of the keys, using the same query as getBrands. A
     * null or empty list gives 0 without a query.
     */
    fun countBrands(context: Context, brandKeys: ArrayList<BrandKey>?): Int {
        var count = 0
        if (brandKeys != null && brandKeys.size > 0) {
            val c = queryBrandsByKeys(context, brandKeys)
            count = c!!.count
            c.close()
        }
        return count
    }

    /**
     * Builds one equality test per key, joined with OR, and binds each key as an argument, so two
     * keys give "brand_key=? OR brand_key=?" with two args. Rows sort first by the class of
     * brand_name's first character: 1 when it lies between the two escaped code points, 2 for an
     * ASCII letter of either case, and 3 otherwise. They then sort by name with the localized
     * collation. The caller owns the returned cursor and must close it.
     */
    fun queryBrandsByKeys(context: Context, brandKeys: ArrayList<BrandKey>): Cursor? {
        val selectArgs = ArrayList<String?>()
        var selection = ""
        for (i in brandKeys.indices) {
            selection += if (i == brandKeys.size - 1) "brand_key=?" else {
                "brand_key=? OR "
            }
            selectArgs.add(brandKeys[i].brand_key)
        }
        val c = context.contentResolver.query(
            DatabaseContract.BrandTable.contentUri, null, selection, selectArgs.toTypedArray(),
            "(case when substr(brand_name, 1, 1) BETWEEN '\u3131' AND '\ud7a3' then 1 when substr(brand_name, 1, 1) BETWEEN 'a' AND 'z' then 2" +
                    " when substr(brand_name, 1, 1) BETWEEN 'A' AND 'Z' then 2 else 3 end)" +
                    ", brand_name COLLATE LOCALIZED ASC"
        )
        return c
    }
}
