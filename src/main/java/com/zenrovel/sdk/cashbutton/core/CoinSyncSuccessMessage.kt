/*
 * Log text for a successful coin sync, wrapping the coin balance response's raw value in # marks.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.entity.network.response.cash.ResCoinBalance

internal class CoinSyncSuccessMessage(private val balance: ResCoinBalance) : () -> String {
    override fun invoke(): String {
        return "AppDataStore#Coin -> synchronization::onSuccess # ${balance.rawValue} #"
    }
}
