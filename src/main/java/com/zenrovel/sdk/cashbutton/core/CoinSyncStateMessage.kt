/*
 * Log text with the current coin balance and button-refresh maximumCash, both read each time it is
 * invoked.
 */
package com.zenrovel.sdk.cashbutton.core

internal object CoinSyncStateMessage : () -> String {
    override fun invoke(): String {
        return "AppDataStore#Coin -> synchronization -> " +
                "{ balance: ${AppDataStore.Coin.balance}, maximumCash: ${AppConstants.Setting.App.buttonRefresh.maximumCash} }"
    }
}
