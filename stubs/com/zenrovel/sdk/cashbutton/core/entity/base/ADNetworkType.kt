// Stand-in for the missing rest of the cash-button SDK (the ad networks its mediation names), not the real SDK.
package com.zenrovel.sdk.cashbutton.core.entity.base

enum class ADNetworkType(val code: Int) {
    UNKNOWN(-1), ADPOPCORN(0);

    companion object {
        fun from(code: Int): ADNetworkType = values().firstOrNull { it.code == code } ?: UNKNOWN
    }
}
