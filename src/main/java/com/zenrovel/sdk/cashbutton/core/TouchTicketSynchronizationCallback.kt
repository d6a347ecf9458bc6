/*
 * Applies a touch-ticket reply by copying its showPopAD and showInterstitial flags into
 * AppDataStore.TouchTicket, then calls the caller's callback and logs. On failure the stored flags
 * stay unchanged and the callback still runs. The failure and the current flags are then logged.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.entity.network.response.inventory.ResTouchTicketUser
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer

internal class TouchTicketSynchronizationCallback(
    private val callback: () -> Unit
) : IEnvelopeCallback<ResTouchTicketUser> {
    override fun onFailure(failure: EnvelopeFailure) {
        callback()
        LogTracer.e { TouchTicketFailureLog(failure)() }
        LogTracer.e { TouchTicketStateLog() }
    }

    override fun onSuccess(success: ResTouchTicketUser) {
        val touchTicket = AppDataStore.TouchTicket
        // Both flags are written before the callback, so the callback sees the values from this
        // reply.
        touchTicket.showPopAD = success.showPopAD
        touchTicket.showInterstitial = success.showInterstitial
        callback.invoke()
        LogTracer.i { TouchTicketSuccessLog(success)() }
    }

}
