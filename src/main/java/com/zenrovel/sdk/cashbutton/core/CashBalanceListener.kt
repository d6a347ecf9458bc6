/*
 * Default (Int, Boolean) callback whose invoke ignores both the balance and the flag.
 */
package com.zenrovel.sdk.cashbutton.core

object CashBalanceListener : (Int, Boolean) -> Unit {
    // No-op default callback.
    override fun invoke(balance: Int, isApi: Boolean) {
    }
}
