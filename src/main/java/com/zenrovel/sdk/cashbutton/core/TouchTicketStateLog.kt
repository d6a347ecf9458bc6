/*
 * Builds a log line that reports the showPopAD and showInterstitial flags currently held in
 * AppDataStore.TouchTicket.
 */
package com.zenrovel.sdk.cashbutton.core

internal object TouchTicketStateLog : () -> String {
    override fun invoke(): String {
        val touchTicket = AppDataStore.TouchTicket
        return "TouchTicket -> synchronization -> onFailure { showPopAD: ${touchTicket.showPopAD}, showInterstitial: ${touchTicket.showInterstitial} }"
    }

}
