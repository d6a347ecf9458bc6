/*
 * Dispatcher sync log text; synchronization prints true when currentTime differs from syncTime, so
 * 5 vs 3 gives true.
 */
package com.zenrovel.sdk.cashbutton.core

internal class CashBoxDispatchMessage(private val currentTime: Long, private val syncTime: Long) : () -> String {
    override fun invoke(): String {
        return "AppDataStore#CashBox -> synchronizationFromDispatcher -> { synchronization:${currentTime != syncTime}, currentTime:$currentTime, syncTime:$syncTime }"
    }
}
