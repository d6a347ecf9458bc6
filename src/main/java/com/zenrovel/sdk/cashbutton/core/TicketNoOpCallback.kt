package com.zenrovel.sdk.cashbutton.core

/**
 * Shared singleton () -> Unit callback that does nothing, for ticket syncs needing no completion
 * handling.
 */
internal class TicketNoOpCallback private constructor() : () -> Unit {
    companion object {
        val instance = TicketNoOpCallback()
    }

    override fun invoke() {
        noOp()
    }

    fun noOp() {
    }
}
