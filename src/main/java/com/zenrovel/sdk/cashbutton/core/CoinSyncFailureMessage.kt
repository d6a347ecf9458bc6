/*
 * Log text for a failed coin sync, showing the failure's server message rather than its raw value.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure

internal class CoinSyncFailureMessage(private val failure: EnvelopeFailure) : () -> String {
    override fun invoke(): String {
        return "AppDataStore#Coin -> synchronization::onFailure # ${failure.serverMessage} #"
    }
}
