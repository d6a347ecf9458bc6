/*
 * Log text for a successful CashMore sync, embedding the raw value of the main response.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.entity.network.response.app.ResMain

internal class CashMoreSyncSuccessMessage(private val main: ResMain) : () -> String {
    override fun invoke(): String {
        return "AppDataStore#CashMore -> synchronization -> onSuccess -> ${main.rawValue}"
    }
}
