package com.zenrovel.sdk.cashbutton.core

/**
 * Shared singleton (Int) -> Unit callback that discards its value, for rv ticket condition
 * requests needing no result.
 */
internal class RvTicketConditionRequestNoOpCallback private constructor() : (Int) -> Unit {
    companion object {
        val instance = RvTicketConditionRequestNoOpCallback()
    }

    override fun invoke(value: Int) {
        accept(value)
    }

    @Suppress("UNUSED_PARAMETER")
    fun accept(value: Int) {
    }
}
