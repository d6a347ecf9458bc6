package com.calsaren.database.helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.os.RemoteException
import com.calsaren.database.DatabaseContract

/**
 * 공지사항 관련 db row control을 담당
 */
class NoticeDbHelper {
    /**
     * A shared instance. The class holds no state.
     */
    companion object {
        val instance = NoticeDbHelper()
    }

    /**
     * 저장된 공지사항의 아이디 리스트를 반환한다.
     */
    fun getNoticeIds(context: Context): ArrayList<String> {
        val idList = ArrayList<String>()
        val cursor = context.contentResolver.query(DatabaseContract.NoticeTable.contentUri,
                null,
                null,
                null,
                "_id")!!
        while (cursor.moveToNext()) {
            idList.add(cursor.getString(cursor.getColumnIndexOrThrow("notice_id")))
        }
        cursor.close()

        return idList
    }

    fun insertNotice(context: Context, noticeId: String?) {
        val operations = ArrayList<ContentProviderOperation>()
        val values = ContentValues()
        // A null noticeId is written as SQL NULL.
        values.put("notice_id", noticeId)

        val op = ContentProviderOperation.newInsert(DatabaseContract.NoticeTable.contentUri)
                .withValues(values)
                .build()
        operations.add(op)


        // The list always holds the single insert built above. The batch uses the same
        // "com.CalsaRen" authority as the menu helper, and failures are only printed.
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
