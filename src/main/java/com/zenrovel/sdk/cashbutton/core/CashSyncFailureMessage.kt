/*
 * Error-log text for a failed getBalance sync, using the failure's toString rather than its raw
 * value.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure

class CashSyncFailureMessage(private val failure: EnvelopeFailure) : () -> String {
    override fun invoke(): String {
        return "AppDataStore#Cash -> synchronization:getBalance::onFailure # $failure #"
    }
}
