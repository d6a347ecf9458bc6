/*
 * Info-log text for a failed CashMore sync, built only when invoked, embedding the failure's raw
 * value.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure

internal class CashMoreSyncFailureMessage(private val failure: EnvelopeFailure) : () -> String {
    override fun invoke(): String {
        return "AppDataStore#CashMore -> synchronization -> onFailure -> ${failure.rawValue}"
    }
}
