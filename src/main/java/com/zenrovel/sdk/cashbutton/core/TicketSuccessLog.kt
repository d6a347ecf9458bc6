/*
 * Builds the log line for a successful ticket count request when invoked, embedding the raw value
 * of the response.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.entity.network.response.inventory.ResTicketCount

internal class TicketSuccessLog(
    private val count: ResTicketCount
) : () -> String {
    override fun invoke(): String = "AppDataStore#Ticket -> synchronization:getTicketCount::onSuccess # ${count.rawValue} #"
}
