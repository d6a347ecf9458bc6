/*
 * Log text comparing the stored CashBox.isAvailable, read at invoke time, with a new value.
 */
package com.zenrovel.sdk.cashbutton.core

internal class CashBoxAvailabilityMessage(private val value: Boolean) : () -> String {
    override fun invoke(): String {
        return "AppDataStore#CashBox ->  { field: ${AppDataStore.CashBox.isAvailable}, value: $value } "
    }
}
