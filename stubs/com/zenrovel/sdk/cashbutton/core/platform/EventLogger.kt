// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.platform

import com.zenrovel.sdk.cashbutton.support.logger.LogTracer

/** The SDK's screen-view analytics are not rebuilt: a view is only logged. */
object EventLogger {
    fun sendEvent(screen: Class<*>) {
        LogTracer.i("EventLogger") { "screen: ${screen.simpleName}" }
    }
}
