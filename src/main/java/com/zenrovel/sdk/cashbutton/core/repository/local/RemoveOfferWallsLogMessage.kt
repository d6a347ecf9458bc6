/*
 * Lazily builds a dashboard log line naming the offer-wall value being removed.
 */
package com.zenrovel.sdk.cashbutton.core.repository.local

internal class RemoveOfferWallsLogMessage(private val value: String) : () -> String {
    override fun invoke(): String {
        return "DashboardView -> removeOfferWalls $value"
    }
}
