/*
 * Handles the balance response: on success it stores the balance in AppDataStore.Cash and passes
 * it to the callback with false; on failure it passes 0 and logs the error.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.entity.network.response.cash.ResCashBalance
import com.zenrovel.sdk.cashbutton.core.network.Envelope
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer

internal class CashSyncCallback(private val callback: (Int, Boolean) -> Unit) : IEnvelopeCallback<ResCashBalance> {
    override fun onFailure(failure: EnvelopeFailure) {
        // The flag is true only for an INSPECTION failure, so listeners can tell that case apart
        // from other errors.
        callback.invoke(0, failure.failureType == Envelope.FailureType.INSPECTION)
        LogTracer.e { CashSyncFailureMessage(failure).invoke() }
    }

    override fun onSuccess(success: ResCashBalance) {
        AppDataStore.Cash.balance = success.balance
        callback.invoke(success.balance, false)
        LogTracer.i { CashSyncSuccessMessage(success).invoke() }
    }
}
