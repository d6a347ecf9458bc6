/*
 * Handles the coin balance response by storing the age-verification flag and coin count in shared
 * state, passing the stored balance to the caller, then broadcasting a balance update. On failure
 * it only logs and broadcasts, so the stored balance stays as it was and the callback is not
 * invoked.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.entity.network.response.cash.ResCoinBalance
import com.zenrovel.sdk.cashbutton.core.flow.FlowerBroadcast
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer

internal class CoinSyncCallback(
    private val callback: (Int) -> Unit
) : IEnvelopeCallback<ResCoinBalance> {
    override fun onSuccess(success: ResCoinBalance) {
        AppConstants.Account.needAgeVerification = success.needAgeVerification
        LogTracer.i { "AppDataStore#Coin -> synchronization -> onSuccess -> ${success.rawValue}" }
        AppDataStore.Coin.apply {
            balance = success.coin
            // The callback gets the value read back from AppDataStore.Coin after assignment rather
            // than success.coin directly.
            callback(balance)
        }
        FlowerBroadcast.updatedReceivableBalance()
    }

    override fun onFailure(failure: EnvelopeFailure) {
        LogTracer.i { "AppDataStore#Coin -> synchronization -> onFailure -> ${failure.rawValue}" }
        FlowerBroadcast.updatedReceivableBalance()
    }
}
