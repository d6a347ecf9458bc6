/*
 * Caches mall id and name pairs through the content provider. saveMalls builds the insert rows on
 * the caller's thread, then queues a full delete and the insert batch on one single-thread
 * executor, so saves apply in call order. getMalls reads every row back.
 */
package com.calsaren.database.helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.os.RemoteException
import com.calsaren.bean.MallVo
import com.calsaren.database.DatabaseContract
import java.util.concurrent.Executors

object MallDbHelper {

	private val saveExecutor = Executors.newSingleThreadExecutor()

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
		context.contentResolver.delete(DatabaseContract.MallTable.contentUri, null, null)
	}

	/**
	 * Each row becomes MallDataDB(mall_mid, mall_name). No sort order is passed, so rows come in
	 * the provider's default order, and an empty table gives an empty list.
	 */
	fun getMalls(context: Context): ArrayList<MallVo.MallDataDB> {
		val malls = ArrayList<MallVo.MallDataDB>()
		val cursor = context.contentResolver.query(DatabaseContract.MallTable.contentUri, null, null, null, null)
		while (cursor!!.moveToNext()) {
			val sid = cursor.getString(cursor.getColumnIndexOrThrow("mall_mid"))
			val name = cursor.getString(cursor.getColumnIndexOrThrow("mall_name"))
			malls.add(MallVo.MallDataDB(sid, name))
		}
		cursor.close()
		return malls
	}

	 fun saveMalls(context: Context, malls: List<MallVo.MallDataDB>) {
		// Old rows are deleted and new ones inserted later on a background thread, in call order,
		// so getMalls just after return may find old rows or none.
		val operations = ArrayList<ContentProviderOperation>()
		for (mall in malls) {
			val cv = ContentValues()
			// The smid field is written to mall_mid, the column getMalls passes back as the first
			// constructor argument.
			cv.put("mall_mid", mall.smid)
			cv.put("mall_name", mall.name)
			operations.add(ContentProviderOperation.newInsert(DatabaseContract.MallTable.contentUri).withValues(cv).build())
		}
		saveExecutor.execute {
			// The delete is its own call, run before the batch, and a failed batch is only
			// printed, so the table can be left with no rows.
			deleteAll(context)
			applyOperations(operations, context)
		}
	}
}
