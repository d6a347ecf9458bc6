package com.calsaren.database.helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.os.RemoteException
import com.calsaren.bean.MallVo
import com.calsaren.database.DatabaseContract

object MallDbHelper {

	/**
	 * Empty batches are skipped; failures are only printed, never passed to the caller.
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
		context.contentResolver.delete(DatabaseContract.MallTable.contentUri, null, null)
	}

	fun getMalls(context: Context): ArrayList<MallVo.MallDataDB> {
		val malls = ArrayList<MallVo.MallDataDB>()
		val cursor = context.contentResolver.query(DatabaseContract.MallTable.contentUri, null, null, null, null)
		while (cursor!!.moveToNext()) {
			// mall_mid is read back into the first constructor argument; saveMalls writes it from
			// smid.
			val sid = cursor.getString(cursor.getColumnIndexOrThrow("mall_mid"))
			val name = cursor.getString(cursor.getColumnIndexOrThrow("mall_name"))
			malls.add(MallVo.MallDataDB(sid, name))
		}
		cursor.close()
		return malls
	}

	 fun saveMalls(context: Context, malls: List<MallVo.MallDataDB>) {
		// Old rows are deleted on the caller's thread and new ones are inserted later on another,
		// so getMalls just after return may find none.
		deleteAll(context)
		val operations = ArrayList<ContentProviderOperation>()
		for (mall in malls) {
			val cv = ContentValues()
			cv.put("mall_mid", mall.smid)
			cv.put("mall_name", mall.name)
			operations.add(ContentProviderOperation.newInsert(DatabaseContract.MallTable.contentUri).withValues(cv).build())
		}
		Thread(Runnable { applyOperations(operations, context) }).start()
	}
}
