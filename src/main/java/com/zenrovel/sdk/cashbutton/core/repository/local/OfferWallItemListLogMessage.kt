/*
 * Logs the size of any list, counted only when the message is built.
 */
package com.zenrovel.sdk.cashbutton.core.repository.local

internal class OfferWallItemListLogMessage(private val items: List<*>) : () -> String {
    override fun invoke(): String {
        return "DashboardView -> showOfferWallItem2 -> ${items.size}"
    }
}
