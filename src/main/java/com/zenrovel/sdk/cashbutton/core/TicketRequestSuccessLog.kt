/*
 * Function object that builds the log line for a successful ticket request, embedding the
 * response's raw value.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.entity.network.response.inventory.ResTicket

internal class TicketRequestSuccessLog(private val ticket: ResTicket) : () -> String {
    override fun invoke(): String =
        "AppDataStore#TicketCondition -> synchronization:getTicket::onSuccess # ${ticket.rawValue} #"

}
