/*
 * Stores the fetched dashboard offer walls in preferences, stamps them with today's date, and
 * strips offer walls listed as already participated before notifying the caller with false.
 * Failures are only logged and the callback never fires on that path, so a caller waiting on it
 * gets no signal.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.widget.dashboard.ResDashboardOfferWall
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer

import org.joda.time.DateTime

internal class DashBoardSyncCallback(
    private val callback: (Boolean) -> Unit
) : IEnvelopeCallback<ResDashboardOfferWall> {
    override fun onSuccess(success: ResDashboardOfferWall) {
        PrefRepository.DashBoard.apply {
            offerWalls = success.rawValue
            // Keeps only the year, month and day of the current local time, as an eight-character
            // string.
            offerWallShowDay = DateTime().toString("yyyyMMdd")

            // drop offer walls the user already took part in
            participateOfferWalls.apply {
                (0 until length()).forEach {
                    // Each participated entry becomes a string key removed from the offer walls
                    // just saved above, so this loop must run after offerWalls is assigned.
                    val appHash = this[it].toString()
                    PrefRepository.DashBoard.removeOfferWalls(appHash)
                }
            }
            callback(false)
        }
    }

    override fun onFailure(failure: EnvelopeFailure) {
        LogTracer.e { "AppDataStore -> DashBoard.synchronization:getDashboardOfferWall::onFailure # $failure #" }
    }
}
