/*
 * Handles the network reply to a ticket request by storing the receivable ticket count and passing
 * it to a caller-supplied callback. On failure the callback receives 0 and nothing is stored. On
 * both paths a receivable-balance update is broadcast last.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.entity.network.response.inventory.ResTicket
import com.zenrovel.sdk.cashbutton.core.flow.FlowerBroadcast
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer

internal class TicketConditionRequestCallback(
    private val callback: (Int) -> Unit
) : IEnvelopeCallback<ResTicket> {

    override fun onFailure(failure: EnvelopeFailure) {
        LogTracer.e { TicketRequestFailureLog(failure)() }
        callback.invoke(0)

        FlowerBroadcast.updatedReceivableBalance()
    }

    override fun onSuccess(success: ResTicket) {
        AppConstants.Account.setNeedAgeVerification(success.needAgeVerification)

        val ticketCondition = AppDataStore.TicketCondition
        // The receivable count is the configured limit minus the tickets already held: a limit of
        // 10 and a ticketCount of 3 give 7. Nothing clamps the result, so a ticketCount above the
        // limit makes it negative.
        ticketCondition.receivableCount =
            AppConstants.Setting.App.cashTicket.limitCount - success.ticketCount
        callback.invoke(ticketCondition.receivableCount)

        ticketCondition.setTimeChecker()

        LogTracer.i { TicketRequestSuccessLog(success)() }

        FlowerBroadcast.updatedReceivableBalance()
    }
}
