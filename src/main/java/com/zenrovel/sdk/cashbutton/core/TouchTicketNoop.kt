/*
 * Zero-argument function object whose invoke does nothing and returns Unit.
 */
package com.zenrovel.sdk.cashbutton.core

internal object TouchTicketNoop : () -> Unit {
    override fun invoke() {
    }
}
