/*
 * Applies the main app response: on success it logs, copies tab items, menu items and the
 * accumulate, roulette and cash-use flags into AppDataStore.CashMore, then calls onSuccess; on
 * failure it logs at info level and forwards the failure to onFailure.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.entity.network.response.app.ResMain
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer

internal class CashMoreSyncCallback(
    private val onSuccess: () -> Unit,
    private val onFailure: (EnvelopeFailure) -> Unit
) : IEnvelopeCallback<ResMain> {
    override fun onFailure(failure: EnvelopeFailure) {
        LogTracer.i { CashMoreSyncFailureMessage(failure).invoke() }
        this.onFailure.invoke(failure)
    }

    override fun onSuccess(success: ResMain) {
        LogTracer.i { CashMoreSyncSuccessMessage(success).invoke() }
        AppDataStore.CashMore.tabItems = success.tabItems
        AppDataStore.CashMore.menuItems = success.menuItems
        AppDataStore.CashMore.useAccumulate = success.useAccumulate
        AppDataStore.CashMore.useRoulette = success.useRoulette
        AppDataStore.CashMore.useCashUse = success.useCashUse
        // Called last so the handler reads the already stored items.
        this.onSuccess.invoke()
    }
}
