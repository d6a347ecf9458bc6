package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.entity.network.response.inventory.ResTicketCount

/**
 * Log message for a successful ticket-count sync, showing the raw response.
 */
internal class TicketSuccessLog(private val success: ResTicketCount) : () -> String {
    override fun invoke(): String =
        "AppDataStore#TicketCondition -> synchronization:getTicket::onSuccess # ${success.rawValue} #"

}
