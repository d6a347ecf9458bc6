package com.zenrovel.sdk.cashbutton.core

/**
 * No-op default for coin balance updates; the balance is ignored.
 */
object CoinBalanceListener : (Int) -> Unit {
    // No-op default callback.
    override fun invoke(balance: Int) {
    }
}
