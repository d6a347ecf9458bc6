/*
 * Handles the save-coin response: on success it stores the coin balance and accumulated cash in
 * AppDataStore.Coin, passes the stored balance to the callback and broadcasts a cash button click;
 * on failure it reports -1, shows the failure as a toast on the activity and broadcasts a
 * receivable-balance update.
 */
package com.zenrovel.sdk.cashbutton.core

import android.app.Activity
import com.zenrovel.sdk.cashbutton.core.entity.network.response.cash.ResCoinBalance
import com.zenrovel.sdk.cashbutton.core.flow.FlowerBroadcast
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showToast
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer

internal class CoinSaveCallback(private val callback: (Int) -> Unit, private val activity: Activity) :
    IEnvelopeCallback<ResCoinBalance> {
    override fun onFailure(failure: EnvelopeFailure) {
        LogTracer.i { CoinSaveFailureMessage(failure).invoke() }
        // -1 signals the failure to the callback.
        callback.invoke(-1)
        failure.showToast(activity)
        FlowerBroadcast.updatedReceivableBalance()
    }

    override fun onSuccess(success: ResCoinBalance) {
        LogTracer.i { CoinSaveSuccessMessage(success).invoke() }
        AppDataStore.Coin.balance = success.coin
        AppDataStore.Coin.accumulatedCash = success.accumulatedCash
        callback.invoke(AppDataStore.Coin.balance)
        FlowerBroadcast.clickCashButton()
    }
}
