/*
 * Error-log text for a failed getCashBoxUser sync, wrapping the failure's raw value between #
 * marks.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure

class CashBoxSyncFailureMessage(private val failure: EnvelopeFailure) : () -> String {
    override fun invoke(): String {
        return "AppDataStore#CashBox -> synchronization:getCashBoxUser::onFailure # ${failure.rawValue} #"
    }
}
