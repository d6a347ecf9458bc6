package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure

/**
 * Log message for a failed ticket-count sync, embedding the failure's string form.
 */
internal class TicketFailureLog(private val failure: EnvelopeFailure) : () -> String {
    override fun invoke(): String =
        "AppDataStore#TicketCondition -> synchronization:getTicket::onFailure # $failure #"

}
