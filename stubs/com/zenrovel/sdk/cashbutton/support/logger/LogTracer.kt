// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.support.logger

import android.util.Log

object LogTracer {
    private const val TAG = "CashButton"

    fun i(message: () -> Any?) = i(TAG, message)

    fun i(sourceName: String, message: () -> Any?) {
        Log.i(sourceName, message().toString())
    }

    fun e(message: () -> Any?) {
        Log.e(TAG, message().toString())
    }
}
