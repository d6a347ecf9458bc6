/*
 * Shared singleton () -> Unit callback that does nothing, for offerwall tab syncs whose completion
 * needs no handling.
 */
package com.zenrovel.sdk.cashbutton.core

internal class OfferwallTabNoOpCallback private constructor() : () -> Unit {
    companion object {
        val instance = OfferwallTabNoOpCallback()
    }

    override fun invoke() {
        noOp()
    }

    fun noOp() {
    }
}
