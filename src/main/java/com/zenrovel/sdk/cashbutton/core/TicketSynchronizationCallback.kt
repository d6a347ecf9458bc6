/*
 * Handles the reply to a ticket-count request. On success it stores the cash ticket count in
 * AppDataStore.Ticket. On both outcomes it calls the caller's callback and then logs.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.entity.network.response.inventory.ResTicketCount
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer

internal class TicketSynchronizationCallback(
    private val callback: () -> Unit
) : IEnvelopeCallback<ResTicketCount> {
    override fun onFailure(failure: EnvelopeFailure) {
        callback.invoke()
        LogTracer.e { TicketFailureLog(failure)() }
    }

    override fun onSuccess(success: ResTicketCount) {
        // The quantity is set before the callback runs, so any read of it inside the callback gets
        // the new value.
        AppDataStore.Ticket.setQuantity(success.cashTicketCount)
        callback.invoke()
        LogTracer.i { TicketSuccessLog(success)() }
    }

}
