/*
 * Lazily builds a log line naming a value removed while showing offer-wall items.
 */
package com.zenrovel.sdk.cashbutton.core.repository.local

internal class OfferWallItemRemoveLogMessage(private val value: String) : () -> String {
    override fun invoke(): String {
        return "DashboardView -> showOfferWallItem -> remove $value"
    }
}
