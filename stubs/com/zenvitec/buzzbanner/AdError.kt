// Stand-in for the zenvitec banner SDK (its load error), not the real SDK.
package com.zenvitec.buzzbanner

/** Why a banner did not load; NO_AD when no ad was filled. */
class AdError(val errorType: ErrorType) {
    enum class ErrorType { NO_AD, UNKNOWN }

    fun isNoAdError(): Boolean = errorType == ErrorType.NO_AD
}
