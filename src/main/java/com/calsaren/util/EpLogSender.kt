/*
 * Collects EpLogData entries, and on flush sends each one's web log through WebLogQueue. An entry
 * with a click_scid also sends a SmartClickShopData click log through ClickLogSender, and the list
 * is then emptied. Through addLog, entries are sent only while autoFlush is on; turning autoFlush
 * on flushes whatever piled up before. The sCid set by setSCid is stamped on every click log at
 * flush time.
 */
package com.calsaren.util

import android.content.Context
import android.text.TextUtils
import com.calsaren.bean.EpLogData
import com.calsaren.bean.SmartClickShopData
import com.calsaren.global.GlobalApplication
import com.calsaren.network.ClickLogSender

class EpLogSender (private val context: Context) {

    private var pendingLogs: ArrayList<EpLogData>? = ArrayList()
    private var sCid: String? = null
    private var autoFlush = false

    fun addLog(data: EpLogData?) {
        pendingLogs = pendingLogs ?: ArrayList()
        // Entries equal to one already pending are dropped, so the same entry added twice is sent
        // once per flush.
        if (data != null && !pendingLogs!!.contains(data)) {
            pendingLogs!!.add(data)
        }
        if (pendingLogs!!.size > 0)
            flush(autoFlush)
    }

    @Synchronized
    fun flush(force: Boolean) {
        if (!force || pendingLogs!!.size <= 0)
            return

        for (elp in pendingLogs!!) {
            if (!TextUtils.isEmpty(elp.url)) {
                WebLogQueue.getInstance().enqueue(context, elp.url_type, elp.url)
            }
            if (!TextUtils.isEmpty(elp.click_scid)) {
                val smartClickLog = SmartClickShopData()
                smartClickLog.sdid = elp.sdid
                smartClickLog.s_cid = sCid ?: ""
                smartClickLog.sid = elp.sid
                smartClickLog.kwdid = elp.kwdid
                smartClickLog.cur_rank = elp.cur_rank.toString()
                ClickLogSender.sendClickLog(
                    GlobalApplication.instance,
                    elp.click_scid,
                    smartClickLog
                )
            }
        }
        pendingLogs!!.clear()
    }

    fun setSCid(sCid: String?) {
        this.sCid = sCid
    }

    fun setAutoFlush(autoFlush: Boolean) {
        this.autoFlush = autoFlush
        if (autoFlush)
            flush(true)
    }
}
