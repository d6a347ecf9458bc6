/*
 * Applies the cash box user response: on success it stores the popup, availability, first and
 * interstitial flags in AppDataStore.CashBox plus the age-verification flag, runs the callback,
 * then sets the time checker; on failure it logs the error and runs the callback.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.entity.network.response.cashbox.ResCashBoxUser
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer

internal class CashBoxSyncCallback(private val callback: () -> Unit) : IEnvelopeCallback<ResCashBoxUser> {
    override fun onFailure(failure: EnvelopeFailure) {
        LogTracer.e { CashBoxSyncFailureMessage(failure).invoke() }
        callback.invoke()
    }

    override fun onSuccess(success: ResCashBoxUser) {
        AppDataStore.CashBox.showPopAD = success.showPopAD
        AppDataStore.CashBox.isAvailable = success.isAvailable
        AppDataStore.CashBox.first = success.isFirst
        AppDataStore.CashBox.showInterstitial = success.showInterstitial
        AppConstants.Account.needAgeVerification = success.needAgeVerification
        callback.invoke()
        // Unlike the failure path, only a successful sync refreshes the time checker.
        AppDataStore.CashBox.setTimeChecker()
        LogTracer.i { CashBoxSyncSuccessMessage(success).invoke() }
    }
}
