/*
 * Holds web log entries in a process-wide first-in-first-out list behind a lock and signals a
 * consumer with a local broadcast when entries arrive. The sending flag lets enqueue send the
 * start broadcast only once, until the consumer drains the queue with poll and calls
 * clearSendingIfEmpty.
 */
package com.calsaren.util

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calsaren.bean.WebLogData

class WebLogQueue private constructor() {
    private var logQueue: ArrayList<WebLogData>? = null
    private var lock: Any? = Any()
    /**
     * True from the start broadcast until clearSendingIfEmpty finds the queue empty; it is read
     * and written only under the lock.
     */
    private var sending: Boolean = false
    private val uuid = "__UUID__"

    init {
        logQueue?.clear()
        logQueue = ArrayList()
        sending = false
    }

    companion object {
        @Volatile
        private var instance: WebLogQueue? = null

        fun getInstance(): WebLogQueue {
            // Double-checked locking on the class, with a @Volatile field, so concurrent first
            // calls create a single instance.
            return instance ?: synchronized(WebLogQueue::class.java) {
                instance ?: WebLogQueue().also { instance = it }
            }
        }
    }

    fun enqueue(context: Context?, logType: Int, log: String?) {
        if (TextUtils.isEmpty(log)) return
        val logData = WebLogData(logType, log!!)
        synchronized(lock!!) {
            logQueue?.add(logData)
        }
        // Empty or null logs have already returned; size() re-reads the count under the lock after
        // the add.
        if (context != null && size() > 0) {
            sendBroadcastStart(context)
        }
    }

    fun clear() {
        logQueue?.clear()
        // Drops the lock and the singleton reference, so the next getInstance builds a new queue.
        lock = null
        instance = null
    }

    fun clearSendingIfEmpty() {
        synchronized(lock!!) {
            if (size() <= 0) {
                sending = false
            }
        }
    }

    fun poll(): WebLogData? {
        synchronized(lock!!) {
            logQueue?.let {
                if (it.isNotEmpty()) {
                    val result = it[0]
                    it.removeAt(0)
                    return result
                }
            }
        }
        return null
    }

    fun size(): Int {
        synchronized(lock!!) {
            return logQueue?.size ?: 0
        }
    }

    private fun sendBroadcastStart(context: Context?) {
        if (context == null) return
        // The test and the set happen under one lock, so two concurrent enqueues cannot both send
        // the start broadcast.
        val start = synchronized(lock!!) {
            if (!sending) {
                sending = true
                true
            } else {
                false
            }
        }
        if (start) {
            val intent = Intent("com.calsaren.ACTION_WEB_LOG_START")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }
}
