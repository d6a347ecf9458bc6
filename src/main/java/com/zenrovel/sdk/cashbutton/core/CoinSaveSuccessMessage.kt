/*
 * Info-log text for a successful requestSaveCoin, wrapping the coin balance response's raw value
 * in # marks.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.entity.network.response.cash.ResCoinBalance

internal class CoinSaveSuccessMessage(private val balance: ResCoinBalance) : () -> String {
    override fun invoke(): String {
        return "AppDataStore#Coin -> requestSaveCoin::onSuccess -> # ${balance.rawValue} #"
    }
}
