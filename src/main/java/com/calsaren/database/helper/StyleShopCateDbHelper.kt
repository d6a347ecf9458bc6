/*
 * Caches a two-level category tree taken from a StyleShopCateVo. The save flattens main_cate_list
 * (is_main "Y") and shop_cate_list (is_main "N") into insert rows. Each parent row has no depth
 * columns. Each child row gets one_depth set to the parent cid and two_depth set to its own cid.
 * All writes go through one single-thread executor, so a delete queued by
 * replaceStyleShopCategories runs before the inserts queued after it. Reads return only the parent
 * rows of one list.
 */
package com.calsaren.database.helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.os.RemoteException
import android.provider.BaseColumns
import com.calsaren.bean.StyleShopCateVo
import com.calsaren.database.DatabaseContract
import java.util.concurrent.Executors

object StyleShopCateDbHelper {
	/**
	 * Deletes and insert batches share this one thread, so they apply strictly in the order they
	 * were queued.
	 */
	private val writeExecutor = Executors.newSingleThreadExecutor()
	/**
	 * Applies the batch in list order; an empty batch is skipped, and failures are printed and not
	 * rethrown.
	 */
	private fun applyOperations(operations: ArrayList<ContentProviderOperation>, context: Context) {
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

	fun deleteAll(context: Context) {
		context.contentResolver.delete(DatabaseContract.StyleshopCateTable.contentUri, null, null)
	}

	/**
	 * Requiring two_depth to be null selects only parent rows, since only child rows get depth
	 * columns. isMain true matches "Y" and false matches "N". Ordering by _ID keeps the saved
	 * order.
	 */
	fun getStyleShopCategories(
		context: Context,
		isMain: Boolean
	): ArrayList<StyleShopCateVo.StyleShopCategory> {
		val categories = ArrayList<StyleShopCateVo.StyleShopCategory>()
		val selection =
			"stype_shop_cate_is_main=? AND stype_shop_cate_two_depth is null"
		val selectionArgs = arrayOf(if (isMain) "Y" else "N")
		val cursor = context.contentResolver.query(
			DatabaseContract.StyleshopCateTable.contentUri, null, selection, selectionArgs,
			BaseColumns._ID
		)
		while (cursor!!.moveToNext()) {
			val cid = cursor.getString(cursor.getColumnIndexOrThrow("stype_shop_cate_cid"))
			val cname = cursor.getString(cursor.getColumnIndexOrThrow("stype_shop_cate_cname"))
			val imgPath = cursor.getString(cursor.getColumnIndexOrThrow("stype_shop_cate_img_path"))
			val imgName = cursor.getString(cursor.getColumnIndexOrThrow("stype_shop_cate_name"))
			val viewType = cursor.getString(cursor.getColumnIndexOrThrow("stype_shop_cate_view_type"))
			val oneDepth = cursor.getString(cursor.getColumnIndexOrThrow("stype_shop_cate_one_depth"))
			// Every row this query matches has a null two_depth, so twoDepth is always null here.
			val twoDepth = cursor.getString(cursor.getColumnIndexOrThrow("stype_shop_cate_two_depth"))
			val category = StyleShopCateVo.StyleShopCategory(cid, cname, imgPath, imgName, viewType, oneDepth, twoDepth)
			categories.add(category)
		}
		cursor.close()
		return categories
	}

	/**
	 * Rows are queued parent first, then its children. For example, main [A with A1, A2] and shop
	 * [B with B1] queue A, A1, A2, B, B1; A1 gets one_depth A and two_depth A1.
	 */
	fun saveStyleShopCategories(context: Context, styleShopCateVo: StyleShopCateVo) {
		var cv: ContentValues
		val operations = ArrayList<ContentProviderOperation>()
		val mainCates = styleShopCateVo.main_cate_list
		// A null or empty list adds no rows. Each parent's cate_list must be non-null, or the !!
		// throws on the caller's thread before anything is queued; an empty cate_list adds no
		// child rows.
		if (mainCates != null && mainCates.size > 0) {
			for (mainCate in mainCates) {
				cv = ContentValues()
				cv.put("stype_shop_cate_cid", mainCate.cid)
				cv.put("stype_shop_cate_cname", mainCate.cname)
				cv.put("stype_shop_cate_img_path", mainCate.img_path)
				cv.put("stype_shop_cate_name", mainCate.img_name)
				cv.put("stype_shop_cate_view_type", mainCate.view_type)
				cv.put("stype_shop_cate_is_main", "Y")
				operations.add(ContentProviderOperation.newInsert(DatabaseContract.StyleshopCateTable.contentUri).withValues(cv).build())
				for (mainCate1 in mainCate.cate_list!!) {
					cv = ContentValues()
					cv.put("stype_shop_cate_cid", mainCate1.cid)
					cv.put("stype_shop_cate_cname", mainCate1.cname)
					cv.put("stype_shop_cate_img_path", mainCate1.img_path)
					cv.put("stype_shop_cate_name", mainCate1.img_name)
					cv.put("stype_shop_cate_view_type", mainCate1.view_type)
					// Children copy their parent's is_main value, so is_main alone does not tell
					// the levels apart; two_depth does.
					cv.put("stype_shop_cate_is_main", "Y")
					cv.put("stype_shop_cate_one_depth", mainCate.cid)
					cv.put("stype_shop_cate_two_depth", mainCate1.cid)
					operations.add(ContentProviderOperation.newInsert(DatabaseContract.StyleshopCateTable.contentUri).withValues(cv).build())
				}
			}
		}
		val shopCates = styleShopCateVo.shop_cate_list
		if (shopCates != null && shopCates.size > 0) {
			for (shopCate in shopCates) {
				cv = ContentValues()
				cv.put("stype_shop_cate_cid", shopCate.cid)
				cv.put("stype_shop_cate_cname", shopCate.cname)
				cv.put("stype_shop_cate_img_path", shopCate.img_path)
				cv.put("stype_shop_cate_name", shopCate.img_name)
				cv.put("stype_shop_cate_view_type", shopCate.view_type)
				cv.put("stype_shop_cate_is_main", "N")
				operations.add(ContentProviderOperation.newInsert(DatabaseContract.StyleshopCateTable.contentUri).withValues(cv).build())
				for (shopCate1 in shopCate.cate_list!!) {
					cv = ContentValues()
					cv.put("stype_shop_cate_cid", shopCate1.cid)
					cv.put("stype_shop_cate_cname", shopCate1.cname)
					cv.put("stype_shop_cate_img_path", shopCate1.img_path)
					cv.put("stype_shop_cate_name", shopCate1.img_name)
					cv.put("stype_shop_cate_view_type", shopCate1.view_type)
					cv.put("stype_shop_cate_is_main", "N")
					cv.put("stype_shop_cate_one_depth", shopCate.cid)
					cv.put("stype_shop_cate_two_depth", shopCate1.cid)
					operations.add(ContentProviderOperation.newInsert(DatabaseContract.StyleshopCateTable.contentUri).withValues(cv).build())
				}
			}
		}
		// Inserts run on a background thread after return, so a read straight afterwards may still see an
		// empty or old table.
		writeExecutor.execute { applyOperations(operations, context) }
	}

	fun replaceStyleShopCategories(context: Context, styleShopCateVo: StyleShopCateVo) {
		// The delete is queued first on the same background thread as the inserts, so if the save
		// then throws on a null cate_list, the table ends up empty.
		synchronized(this) {
			writeExecutor.execute { deleteAll(context) }
			saveStyleShopCategories(context, styleShopCateVo)
		}

	}
}
