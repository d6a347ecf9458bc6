/*
 * Stores the offerwall tab list from the response in AppDataStore.OfferwallTab and then notifies
 * the caller. The callback fires on both success and failure, so callers get a completion signal
 * either way. On failure the previously stored tab list is left in place.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.ResOfferwallTab
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer

internal class OfferwallTabSyncCallback(
    private val callback: () -> Unit
) : IEnvelopeCallback<ResOfferwallTab> {
    override fun onSuccess(success: ResOfferwallTab) {
        LogTracer.i { "AppDataStore#OfferwallTab -> synchronization -> getOfferwallTabs -> onSuccess -> ${success.rawValue}" }
        AppDataStore.OfferwallTab.apply {
            tabList = success.tabList
            callback()
        }
    }

    override fun onFailure(failure: EnvelopeFailure) {
        LogTracer.i { "AppDataStore#OfferwallTab -> synchronization -> getOfferwallTabs -> onFailure -> ${failure.rawValue}" }
        callback()
    }
}
