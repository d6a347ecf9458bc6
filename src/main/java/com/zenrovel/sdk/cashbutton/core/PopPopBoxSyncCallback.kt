/*
 * Applies the PopPopBox user response to shared state: four display and availability flags go into
 * AppDataStore.PopPopBox, and the age-verification flag goes into the account constants. All
 * fields are set before the caller is notified. On failure the callback still fires but no state
 * changes, so completion is signalled on either path.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.entity.network.response.poppopbox.ResPopPopBoxUser
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer

internal class PopPopBoxSyncCallback(
    private val callback: () -> Unit
) : IEnvelopeCallback<ResPopPopBoxUser> {
    override fun onSuccess(success: ResPopPopBoxUser) {
        LogTracer.e { "AppDataStore --> PopPopBox --> synchronization --> ${success.isAvailable}" }
        AppDataStore.PopPopBox.apply {
            showPopAD = success.showPopAD
            isAvailable = success.isAvailable
            isFirst = success.isFirst
            showInterstitial = success.showInterstitial
            AppConstants.Account.needAgeVerification = success.needAgeVerification
            callback()
            // Runs after the callback, so code inside the callback sees the state from before
            // setTimeChecker.
            setTimeChecker()
            LogTracer.i { "AppDataStore#PopPopBox -> synchronization -> getPopPopBoxUser -> onSuccess -> ${success.rawValue}" }
        }
    }

    override fun onFailure(failure: EnvelopeFailure) {
        callback()
        LogTracer.e { "AppDataStore#PopPopBox -> synchronization -> getPopPopBoxUser -> onFailure -> ${failure.rawValue}" }
    }
}
