/*
 * Lazily logs how many dashboard offer-wall items the response holds, counting them when invoked
 * rather than when the object is built.
 */
package com.zenrovel.sdk.cashbutton.core.repository.local

import com.zenrovel.sdk.cashbutton.core.widget.dashboard.ResDashboardOfferWall

internal class OfferWallItemCountLogMessage(private val wall: ResDashboardOfferWall) : () -> String {
    override fun invoke(): String {
        return "DashboardView -> showOfferWallItem -> ${wall.dashboardOfferWallItems.size}"
    }
}
