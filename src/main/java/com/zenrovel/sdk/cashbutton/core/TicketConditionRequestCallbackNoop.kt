/*
 * Function object that takes an Int count, ignores it and returns Unit.
 */
package com.zenrovel.sdk.cashbutton.core

internal object TicketConditionRequestCallbackNoop : (Int) -> Unit {
    override fun invoke(count: Int) {

    }

}
