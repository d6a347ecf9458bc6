/*
 * Supplies the log text for a button intent requested without a context.
 */
package com.zenrovel.sdk.cashbutton

internal object GetButtonIntentNoContextLog : () -> String {
    override fun invoke(): String {
        return "Vendor#ResourceConfig -> getButttonIntent -> { Context is null } "
    }
}
