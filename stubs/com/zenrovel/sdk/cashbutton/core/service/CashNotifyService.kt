// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.service

import android.content.Context

/** The SDK's cash notification bar service is not rebuilt: it only records whether it should run. */
object CashNotifyService {
    var running = false
        private set

    fun start(context: Context) {
        running = true
    }

    fun stop(context: Context) {
        running = false
    }
}
