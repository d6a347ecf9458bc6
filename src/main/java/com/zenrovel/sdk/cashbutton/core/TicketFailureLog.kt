/*
 * Builds the log line for a failed ticket count request when invoked, embedding the failure's raw
 * value.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure

internal class TicketFailureLog(
    private val failure: EnvelopeFailure
) : () -> String {
    override fun invoke(): String = "AppDataStore#Ticket -> synchronization:getTicketCount::onFailure # ${failure.rawValue} #"
}
