package com.zenrovel.sdk.cashbutton.core

/**
 * Shared singleton () -> Unit callback that does nothing, for PopPopBox syncs whose completion
 * needs no handling.
 */
internal class PopPopBoxNoOpCallback private constructor() : () -> Unit {
    companion object {
        val instance = PopPopBoxNoOpCallback()
    }

    override fun invoke() {
        noOp()
    }

    fun noOp() {
    }
}
