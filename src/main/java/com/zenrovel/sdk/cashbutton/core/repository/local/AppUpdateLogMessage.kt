/*
 * Lazily builds a multi-line updateAppData log listing the three PIDs, read from the BuzzAdsPID
 * only when invoked.
 */
package com.zenrovel.sdk.cashbutton.core.repository.local

import com.zenrovel.sdk.cashbutton.launcher.entity.BuzzAdsPID

internal class AppUpdateLogMessage(private val pid: BuzzAdsPID) : () -> String {
    override fun invoke(): String {
        // The leading | characters stay in the output because trimIndent removes only common
        // indentation and leaves margin markers untouched.
        return """
                    PrefRepository -> App:updateAppData {
                    |   mainPID: ${pid.mainPID},
                    |   feedContentPID: ${pid.feedContentPID},
                    |   feedShoppingPID: ${pid.feedShoppingPID},                   
                    """.trimIndent()
    }
}
