/*
 * Function object that returns a fixed log message for boot synchronization.
 */
package com.zenrovel.sdk.cashbutton.core

internal object BootSyncLog : () -> String {
    override fun invoke(): String = "AppDataStore -> bootSynchronization"
}
