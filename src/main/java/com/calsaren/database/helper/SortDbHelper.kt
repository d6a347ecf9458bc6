/*
 * Stores sort and filter entries in one table, with rows grouped by sort_type. saveFilters
 * replaces one type's rows with a batch that deletes and then inserts. It runs that batch on a new
 * thread and returns the new list at once. getSortList and getSortData read rows back by type,
 * ordered by _ID. No executor is shared, so two saveFilters calls for the same type can apply in
 * either order.
 */
package com.calsaren.database.helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.os.RemoteException
import android.provider.BaseColumns
import com.calsaren.bean.FilterListVo
import com.calsaren.bean.SortVo
import com.calsaren.database.DatabaseContract

object SortDbHelper {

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

	/**
	 * Only rows whose sort_type matches are removed; rows of other types stay.
	 */
	fun deleteBySortType(context: Context, sortType: Int) {
		context.contentResolver.delete(DatabaseContract.SortTable.contentUri,
			"sort_type=?", arrayOf(sortType.toString()))
	}

	/**
	 * Ordering by _ID returns rows in insert order, which is the order of the filters list last
	 * saved for this type. No match gives an empty list.
	 */
	fun getSortList(context: Context, sortType: Int): ArrayList<SortVo.SortDataDB> {
		val sortList = ArrayList<SortVo.SortDataDB>()
		val selection = "sort_type=?"
		val selectionArgs = arrayOf(sortType.toString())
		val cursor = context.contentResolver.query(DatabaseContract.SortTable.contentUri,
			null,
			selection,
			selectionArgs,
			BaseColumns._ID)
		while (cursor!!.moveToNext()) {
			val cid = cursor.getString(cursor.getColumnIndexOrThrow("sort_cid"))
			val sname = cursor.getString(cursor.getColumnIndexOrThrow("sort_name"))
			sortList.add(SortVo.SortDataDB(cid, sname, sortType))
		}
		cursor.close()
		return sortList
	}

	 fun saveFilters(context: Context,
	                 filters: List<FilterListVo.FilterList.Filter>,
	                 sortType: Int): ArrayList<SortVo.SortDataDB> {
		// Old rows of this type are deleted in the same batch as the inserts, so a null fd_code or
		// fd_name below throws with the table untouched.
		val operations = ArrayList<ContentProviderOperation>()
		// withSelection limits the delete to this sortType, so one save never clears another
		// type's entries.
		operations.add(ContentProviderOperation.newDelete(DatabaseContract.SortTable.contentUri)
			.withSelection("sort_type=?", arrayOf(sortType.toString())).build())
		val sorts = ArrayList<SortVo.SortDataDB>()
		for (filter in filters) {
			val cv = ContentValues()
			cv.put("sort_cid", filter.fd_code)
			cv.put("sort_name", filter.fd_name)
			// The stored sort_type is what getSortList and getSortData later match on, so every
			// row carries it.
			cv.put("sort_type", sortType)
			sorts.add(SortVo.SortDataDB(filter.fd_code!!, filter.fd_name!!, sortType))
			operations.add(ContentProviderOperation.newInsert(DatabaseContract.SortTable.contentUri).withValues(cv).build())
		}
		// Inserts finish later on their own thread, so an immediate getSortList may see the old
		// rows; the returned list already holds the new ones.
		Thread(Runnable { applyOperations(operations, context) }).start()
		return sorts
	}

	/**
	 * The type and code pair must exist. When several rows match, the first by _ID gives the name.
	 * With no match, sname stays null and the !! throws.
	 */
	fun getSortData(context: Context, sortType: Int, sortCode: String): SortVo.SortDataDB {
		val selection = "sort_type=? AND sort_cid=?"
		val selectionArgs = arrayOf(sortType.toString(), sortCode)
		val cursor = context.contentResolver.query(DatabaseContract.SortTable.contentUri,
			null,
			selection,
			selectionArgs,
			BaseColumns._ID)
		var sname: String? = null
		if (cursor!!.moveToFirst()) {
			sname = cursor.getString(cursor.getColumnIndexOrThrow("sort_name"))
		}
		cursor.close()
		return SortVo.SortDataDB(sortCode, sname!!, sortType)
	}
}
