/*
 * Function object that builds the error log line for a failed touch-ticket sync, including the
 * failure's raw value.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure

internal class TouchTicketFailureLog(private val failure: EnvelopeFailure) : () -> String {
    override fun invoke(): String = "TouchTicket -> synchronization -> onFailure -> ${failure.rawValue}"

}
