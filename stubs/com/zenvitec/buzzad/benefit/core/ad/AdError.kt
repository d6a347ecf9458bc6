// Stand-in for the missing rest of the zenvitec ad/reward SDK (its ad-load error), not the real SDK.
package com.zenvitec.buzzad.benefit.core.ad

open class AdError(val type: String = NO_FILL) {
    /** The error a failed load gives; other failures are UNKNOWN. */
    constructor(throwable: Throwable) : this((throwable as? AdLoadException)?.type ?: UNKNOWN)

    enum class AdErrorType { NO_FILL, UNKNOWN }

    val adErrorType: AdErrorType get() = AdErrorType.values().firstOrNull { it.name == type } ?: AdErrorType.UNKNOWN

    companion object {
        const val NO_FILL = "NO_FILL"
        const val UNKNOWN = "UNKNOWN"
    }
}

/** A failed ad load, carrying its AdError type. */
class AdLoadException(val type: String) : Exception(type)
