// Stand-in for the missing rest of the zenvitec ad/reward SDK (its ad-load error), not the real SDK.
package com.zenvitec.buzzad.benefit.core.ad

open class AdError(val type: String = NO_FILL) {
    companion object {
        const val NO_FILL = "NO_FILL"
    }
}
