/*
 * Supplies the log text for a ticket intent refused because initialization is unconfirmed.
 */
package com.zenrovel.sdk.cashbutton

internal object GetTicketIntentNotInitializedLog : () -> String {
    override fun invoke(): String {
        return "Vendor#ResourceConfig -> getTicketIntent -> { Check CashButton Initialized! } "
    }
}
