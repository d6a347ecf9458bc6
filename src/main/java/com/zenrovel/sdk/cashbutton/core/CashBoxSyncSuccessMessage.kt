/*
 * Info-log text for a successful getCashBoxUser sync, wrapping the response's raw value between #
 * marks.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.entity.network.response.cashbox.ResCashBoxUser

class CashBoxSyncSuccessMessage(private val user: ResCashBoxUser) : () -> String {
    override fun invoke(): String {
        return "AppDataStore#CashBox -> synchronization:getCashBoxUser::onSuccess # ${user.rawValue} #"
    }
}
