/*
 * Supplies the log text for a button intent refused because no login is present.
 */
package com.zenrovel.sdk.cashbutton

internal object GetButtonIntentNotLoginLog : () -> String {
    override fun invoke(): String {
        return "Vendor#ResourceConfig -> getButttonIntent -> { Check CashButton Login! } "
    }
}
