/*
 * Function object that builds the log line for a successful touch-ticket sync, including the
 * response's raw value.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.entity.network.response.inventory.ResTouchTicketUser

internal class TouchTicketSuccessLog(private val user: ResTouchTicketUser) : () -> String {
    override fun invoke(): String = "TouchTicket -> synchronization -> onSuccess -> ${user.rawValue}"

}
