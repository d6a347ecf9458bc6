/*
 * Turns a ticket count response into the number of tickets still receivable. It stores that number
 * in AppDataStore.RvTicketCondition, hands it to the caller, sets the time checker and broadcasts
 * a balance update. On failure the caller receives 0 and the broadcast still happens.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.entity.network.response.inventory.ResTicket
import com.zenrovel.sdk.cashbutton.core.flow.FlowerBroadcast
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer

internal class RvTicketConditionCallback(private val callback: (Int) -> Unit) :
    IEnvelopeCallback<ResTicket> {
    override fun onSuccess(success: ResTicket) {
        AppConstants.Account.needAgeVerification = success.needAgeVerification
        AppDataStore.RvTicketCondition.apply {
            // Configured limit minus the returned count: limit 5 with ticketCount 3 gives 2.
            // Nothing bounds the result, so ticketCount 6 against limit 5 stores -1.
            receivableCount = AppConstants.Setting.App.rvTicket.limitCount - success.ticketCount
            callback(receivableCount)
            setTimeChecker()
            LogTracer.i { "AppDataStore#RvTicketCondition -> synchronization:getTicket::onSuccess # ${success.rawValue} #" }
            FlowerBroadcast.updatedReceivableBalance()
        }
    }

    override fun onFailure(failure: EnvelopeFailure) {
        LogTracer.e { "AppDataStore#RvTicketCondition -> synchronization:getTicket::onFailure # $failure #" }
        callback(0)
        FlowerBroadcast.updatedReceivableBalance()
    }
}
