/*
 * Shared singleton (Boolean) -> Unit callback that ignores its argument, for callers that need no
 * dashboard sync result.
 */
package com.zenrovel.sdk.cashbutton.core

internal class DashBoardNoOpCallback private constructor() : (Boolean) -> Unit {
    companion object {
        val instance = DashBoardNoOpCallback()
    }

    override fun invoke(value: Boolean) {
        accept(value)
    }

    @Suppress("UNUSED_PARAMETER")
    fun accept(value: Boolean) {
    }
}
