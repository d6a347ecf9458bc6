/*
 * Supplies the log text for a ticket intent requested without a context.
 */
package com.zenrovel.sdk.cashbutton

internal object GetTicketIntentNoContextLog : () -> String {
    override fun invoke(): String {
        return "Vendor#ResourceConfig -> actionTicket -> { Context is null } "
    }
}
