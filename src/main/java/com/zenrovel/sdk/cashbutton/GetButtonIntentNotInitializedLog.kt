/*
 * Supplies the log text for a button intent refused because initialization is unconfirmed.
 */
package com.zenrovel.sdk.cashbutton

internal object GetButtonIntentNotInitializedLog : () -> String {
    override fun invoke(): String {
        return "Vendor#ResourceConfig -> getButttonIntent -> { Check CashButton Initialized! } "
    }
}
