/*
 * Builds, when invoked, the log text for a failed attendance box sync, embedding the failure's raw
 * value.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure

internal class AttendanceBoxSyncFailureMessage(private val failure: EnvelopeFailure) : () -> String {
    override fun invoke(): String {
        return "AppDataStore#AttendanceBox -> synchronization -> onFailure -> ${failure.rawValue}"
    }
}
