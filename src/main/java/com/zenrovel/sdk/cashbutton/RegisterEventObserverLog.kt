/*
 * Supplies the fixed log text written when the event observer is registered.
 */
package com.zenrovel.sdk.cashbutton

internal object RegisterEventObserverLog : () -> String {
    override fun invoke(): String {
        return "Vendor#ResourceConfig -> registerEventObserver "
    }
}
