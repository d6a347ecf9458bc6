/*
 * Builds the PopPopBox dispatcher sync log line when invoked. The synchronization field is true
 * whenever currentTime and syncTime differ.
 */
package com.zenrovel.sdk.cashbutton.core

internal class PopPopBoxSyncLog(
    private val currentTime: Long,
    private val syncTime: Long
) : () -> String {
    override fun invoke(): String =
        "AppDataStore#PopPopBox -> synchronizationFromDispatcher -> { synchronization:${currentTime != syncTime}, currentTime:${currentTime}, syncTime:${syncTime} }"
}
