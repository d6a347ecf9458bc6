package com.zenrovel.sdk.cashbutton.core

/**
 * No-op default for cash box sync completion.
 */
internal object CashBoxEmptyCallback : () -> Unit {
    // No-op default callback.
    override fun invoke() {
    }
}
