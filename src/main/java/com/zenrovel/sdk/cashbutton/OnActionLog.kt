/*
 * Builds a log line naming the flow action received by the resource event listener, reading the
 * action's name each time it is invoked.
 */
package com.zenrovel.sdk.cashbutton

import com.zenrovel.sdk.cashbutton.core.flow.FlowerAction

internal class OnActionLog(private val action: FlowerAction) : () -> String {
    override fun invoke(): String {
        return "Vendor#ResourceConfig@FlowerEventListener::FlowAction { actionName: '${action.name}' }"
    }
}
