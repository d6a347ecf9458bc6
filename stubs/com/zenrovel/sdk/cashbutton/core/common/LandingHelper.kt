// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.common

object LandingHelper {
    object Broadcaster {
        const val LANDING_LAUNCHED_CASH_BOX = "Zenrovel.Landing.LaunchedCashBox"
        const val LANDING_LAUNCHED_POP_POP_BOX = "Zenrovel.Landing.LaunchedPopPopBox"
        const val LANDING_LAUNCHED_CASH_BUTTON = "Zenrovel.Landing.LaunchedCashButton"
        const val LANDING_LAUNCHED_CASH_ROULETTE = "Zenrovel.Landing.LaunchedCashRoulette"
        const val CLOSE_BOX = "Zenrovel.Landing.CloseBox"
    }
}
