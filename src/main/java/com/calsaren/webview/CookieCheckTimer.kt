/*
 * Runs a countdown that every 500 ms asks its context to check cookies and, when time runs out,
 * tells it to time out; both calls happen only when the context implements
 * CoochaJavascriptCallbackInterface. The companion keeps at most one active timer: start cancels
 * any previous one, and a timer clears the shared reference when it finishes or stops itself
 * because its Activity is finishing.
 */
package com.calsaren.webview

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer

class CookieCheckTimer private constructor(private val context: Context?, millisInFuture: Long) : CountDownTimer(millisInFuture, 500) {

    override fun onFinish() {
        // Compared by identity so that an older timer finishing late does not clear a newer one
        // started in its place.
        if (activeTimer === this) {
            activeTimer = null
        }
        if (context is Activity && context.isFinishing) {
            return
        }
        if (context is CoochaJavascriptCallbackInterface) {
            context.timeout()
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        if (context is Activity && context.isFinishing) {
            cancel()
            if (activeTimer === this) {
                activeTimer = null
            }
            return
        }
        if (context is CoochaJavascriptCallbackInterface) {
            context.checkCookie()
        }
    }

    companion object TimerController {
        private var activeTimer: CookieCheckTimer? = null

        fun start(context: Context, maxTime: Long) {
            cancelActive()
            // A maxTime of zero or less leaves no timer running, since the previous one was
            // already cancelled.
            if (maxTime > 0) {
                activeTimer = CookieCheckTimer(context, maxTime)
                activeTimer!!.start()
            }
        }

        fun cancelActive() {
            if (activeTimer != null) {
                activeTimer!!.cancel()
                activeTimer = null
            }
        }
    }

}
