/*
 * Supplies the fixed log text written when resource reporting is initialized.
 */
package com.zenrovel.sdk.cashbutton

internal object InitLog : () -> String {
    override fun invoke(): String {
        return "Vendor#ResourceConfig -> init }"
    }
}
