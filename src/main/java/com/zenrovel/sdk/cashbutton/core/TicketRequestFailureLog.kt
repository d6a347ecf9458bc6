/*
 * Function object that builds the error log line for a failed ticket request, embedding the
 * failure's string form.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure

internal class TicketRequestFailureLog(private val failure: EnvelopeFailure) : () -> String {
    override fun invoke(): String =
        "AppDataStore#TicketCondition -> synchronization:getTicket::onFailure # $failure #"

}
