/*
 * Function object that returns a fixed log message for app-start synchronization.
 */
package com.zenrovel.sdk.cashbutton.core

internal object AppStartSyncLog : () -> String {
    override fun invoke(): String = "AppDataStore -> appStartSynchronization"
}
