/*
 * Supplies the log text for a ticket intent refused because no login is present.
 */
package com.zenrovel.sdk.cashbutton

internal object GetTicketIntentNotLoginLog : () -> String {
    override fun invoke(): String {
        return "Vendor#ResourceConfig -> getTicketIntent -> { Check CashButton Login! } "
    }
}
