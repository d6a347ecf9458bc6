/*
 * Keeps a cache of line-map rows (category code and depth) behind the app's content provider.
 * saveLineMaps clears the table on the caller's thread, then queues a batch of one delete plus one
 * insert per entry on a single-thread executor, so batches apply in call order. getLineDepth reads
 * a depth back by code and never returns less than 1. Batch failures are printed and dropped, so
 * callers never learn that a save did not land.
 */
package com.calsaren.database.helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.os.RemoteException
import android.provider.BaseColumns
import android.text.TextUtils
import com.calsaren.bean.MainListVo
import com.calsaren.database.DatabaseContract
import java.util.concurrent.Executors

object LineMapDbHelper {

	/**
	 * A single worker thread runs queued batches one at a time, in the order saveLineMaps
	 * submitted them.
	 */
	private val saveExecutor = Executors.newSingleThreadExecutor()

	/**
	 * Applies the batch under authority "com.CalsaRen" in list order; an empty list makes no call,
	 * and both caught exceptions are only printed, never rethrown.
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
		context.contentResolver.delete(DatabaseContract.LineMapTable.contentUri, null, null)
	}

	/**
	 * An empty cid gives 1 without a query; a longer cid is looked up by its first character only,
	 * so "42" is queried as "4". The first row by _ID supplies the depth; no match or a stored 0
	 * both give 1.
	 */
	fun getLineDepth(context: Context, cid: String): Int {
		if (TextUtils.isEmpty(cid)) {
			return 1
		}
		var fourDepthcid = cid
		if (fourDepthcid.length > 1) {
			fourDepthcid = cid[0].toString()
		}
		var depth = 1
		val selection = "linemap_cid=?"
		val selectionArgs = arrayOf(fourDepthcid)
		val cursor = context.contentResolver.query(DatabaseContract.LineMapTable.contentUri,
			null,
			selection,
			selectionArgs,
			BaseColumns._ID)
		if (cursor!!.moveToFirst()) {
			depth = cursor.getInt(cursor.getColumnIndexOrThrow("linemap_depth"))
		}
		cursor.close()
		if (depth < 1) {
			depth = 1
		}
		return depth
	}

	fun saveLineMaps(context: Context, lineMaps: List<MainListVo.LineMap>?) {
		// The table is cleared even when lineMaps is null; inserts then follow on a background thread, so
		// a read just after return may find no rows.
		deleteAll(context)
		if (lineMaps == null) {
			return
		}
		val operations = ArrayList<ContentProviderOperation>()
		// This delete is applied inside the batch, so rows from an earlier batch still queued when
		// deleteAll ran are cleared before these inserts.
		operations.add(ContentProviderOperation.newDelete(DatabaseContract.LineMapTable.contentUri).build())
		for (value in lineMaps) {
			val cv = ContentValues()
			cv.put("linemap_cid", value.cid)
			cv.put("linemap_depth", value.depth)
			operations.add(ContentProviderOperation.newInsert(DatabaseContract.LineMapTable.contentUri).withValues(cv).build())
		}
		saveExecutor.execute { applyOperations(operations, context) }
	}
}
