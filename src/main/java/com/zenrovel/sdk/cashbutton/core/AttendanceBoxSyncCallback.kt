/*
 * Applies the attendance box user response: on success the server flags are stored in
 * AppDataStore.AttendanceBox and AppConstants.Account, the callback runs, then the time checker is
 * set; on failure only the callback runs and the error is logged.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.entity.network.response.attendancebox.ResAttendanceBoxUser
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer

internal class AttendanceBoxSyncCallback(private val callback: () -> Unit) :
    IEnvelopeCallback<ResAttendanceBoxUser> {
    override fun onFailure(failure: EnvelopeFailure) {
        // Runs on both paths so the caller continues even when the sync fails.
        callback.invoke()
        LogTracer.e { AttendanceBoxSyncFailureMessage(failure).invoke() }
    }

    override fun onSuccess(success: ResAttendanceBoxUser) {
        AppDataStore.AttendanceBox.showPopAD = success.showPopAD
        AppDataStore.AttendanceBox.isAvailable = success.isAvailable
        AppDataStore.AttendanceBox.showInterstitial = success.showInterstitial
        AppConstants.Account.needAgeVerification = success.needAgeVerification
        callback.invoke()
        AppDataStore.AttendanceBox.setTimeChecker()
        LogTracer.i { AttendanceBoxSyncMessage(success).invoke() }
    }
}
