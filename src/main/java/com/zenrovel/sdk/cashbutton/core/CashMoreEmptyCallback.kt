package com.zenrovel.sdk.cashbutton.core

/**
 * No-op default for cash more sync success.
 */
object CashMoreEmptyCallback : () -> Unit {
    // No-op default callback.
    override fun invoke() {
    }
}
