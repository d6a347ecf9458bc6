// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.entity.base

/** Enter and exit animations of a screen change. */
enum class ActivityTransitionType(val value: Pair<Int, Int>) {
    NONE(0 to 0)
}

enum class BottomTabMenuType { OFFERWALL }
