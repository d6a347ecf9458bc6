/*
 * Keeps at most one timeout timer app-wide. start cancels any running timer first, and a maxTime
 * of zero or less leaves none running.
 */
package com.calsaren.webview

import android.content.Context
import android.os.CountDownTimer

/**
 * 스크립트 전체 타임아웃 타이머. 시간이 다 되면 화면의 timeout() 을 호출한다.
 */
object ScriptTimer {
    private var activeTimer: CountDownTimer? = null

    fun start(context: Context, maxTime: Long) {
        cancel()
        if (maxTime > 0) {
            // The interval equals the whole time, so onFinish fires once after maxTime ms; ticks
            // do nothing.
            activeTimer = object : CountDownTimer(maxTime, maxTime) {
                override fun onTick(millisUntilFinished: Long) {}

                override fun onFinish() {
                    activeTimer = null
                    if (context is CoochaJavascriptCallbackInterface) {
                        context.timeout()
                    }
                }
            }.start()
        }
    }

    fun cancel() {
        activeTimer?.cancel()
        activeTimer = null
    }
}
