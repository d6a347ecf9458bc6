package com.calsaren.util

import android.content.Context
import android.text.TextUtils

import com.calsaren.bean.SyndicationImpLog
import com.calsaren.network.ClickTracker
import com.calsaren.network.RequestManager2

import java.util.ArrayList

class ImpressionLogQueue(private val mContext: Context) {
    private var pendingLogs = ArrayList<SyndicationImpLog>()

    private var enabled = false

    /* 리스트에 내부의 로그를 보관한다. 추가를 위한 퍼블릭 API인건 동일하지만 내부적으로 큐를 사용하므로 실제는
       큐 조작하는 내부 함수를 동작시키다가 그 안에서 큐 변경에 따른 로그 전송을 수행하는 구조임 */
    fun addLog(newLog: SyndicationImpLog?) {
        if (newLog != null && !pendingLogs.contains(newLog)) {
                pendingLogs.add(newLog)
        }

        // While disabled, logs only accumulate and are sent once setEnabled(true) is called.
        if (pendingLogs.size > 0) sendPendingLogs(this.enabled)
    }

    @Synchronized
    fun sendPendingLogs(enabled: Boolean) {
        if (!enabled) return
        if (!(pendingLogs.size > 0)) return
        var log: SyndicationImpLog
        // Only TYPE_11ST logs are sent; every other type is dropped by the clear below.
        for (item in pendingLogs) {
            log = item
            if (log.type == SyndicationImpLog.TYPE_11ST) {
                // Null fields are sent as empty strings.
                ClickTracker.sendImpressionLog(mContext
                        , log.scid ?: ""
                        , log.productNum ?: ""
                        , log.sid ?: ""
                        , log.keyword ?: ""
                        , log.cid ?: ""
                        , log.rank ?: "")
                if (!TextUtils.isEmpty(log.impTrackingUrl)) {

                    RequestManager2.sendTrackingUrl(log.impTrackingUrl!!)
                }
            }
        }
        // Runs after the loop, so a throwing send leaves every log pending, including ones already
        // sent.
        pendingLogs.clear()
    }

    //로그를 보낼 준비가 되었는지 설정한다. 인자가 false라면 sendPendingLogs 함수로 진입하자 말자 return, true라면 즉시 로그전송을 시작한다.
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled

        if (enabled) {
            sendPendingLogs(enabled)
        }
    }

}
