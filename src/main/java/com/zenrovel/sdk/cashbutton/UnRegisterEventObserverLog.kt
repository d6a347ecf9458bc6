/*
 * Supplies the fixed log text written when the event observer is removed.
 */
package com.zenrovel.sdk.cashbutton

internal object UnRegisterEventObserverLog : () -> String {
    override fun invoke(): String {
        return "\$Vendor#ResourceConfig -> unRegisterEventObserver "
    }
}
