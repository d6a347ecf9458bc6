/*
 * Log text that reports a given cashBoxSyncTime under the setTimeChecker label.
 */
package com.zenrovel.sdk.cashbutton.core

internal class CashBoxTimeCheckMessage(private val cashBoxSyncTime: Long) : () -> String {
    override fun invoke(): String {
        return "AppDataStore#CashBox -> setTimeChecker -> cashBoxSyncTime:$cashBoxSyncTime"
    }
}
