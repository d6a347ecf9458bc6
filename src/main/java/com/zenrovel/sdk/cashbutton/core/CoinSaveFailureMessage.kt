/*
 * Info-log text for a failed requestSaveCoin, using the failure's toString inside # marks.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure

internal class CoinSaveFailureMessage(private val failure: EnvelopeFailure) : () -> String {
    override fun invoke(): String {
        return "AppDataStore#Coin -> requestSaveCoin::onFailure # $failure #"
    }
}
