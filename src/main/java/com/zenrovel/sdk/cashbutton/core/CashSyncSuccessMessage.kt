/*
 * Info-log text for a successful getBalance sync, wrapping the balance response's raw value
 * between # marks.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.entity.network.response.cash.ResCashBalance

class CashSyncSuccessMessage(private val balance: ResCashBalance) : () -> String {
    override fun invoke(): String {
        return "AppDataStore#Cash -> synchronization:getBalance::onSuccess # ${balance.rawValue} #"
    }
}
