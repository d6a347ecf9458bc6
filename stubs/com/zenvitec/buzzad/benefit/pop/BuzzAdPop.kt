// Stand-in for the missing rest of the zenvitec ad/reward SDK (the pop entry), not the real SDK.
package com.zenvitec.buzzad.benefit.pop

import android.content.Context
import android.provider.Settings

open class BuzzAdPop {
    /** The pop's look; the SDK's theme options are missing, so it is the default one. */
    val theme = BuzzAdPopTheme()

    companion object {
        private val instance = BuzzAdPop()

        @JvmStatic fun getInstance(): BuzzAdPop = instance

        /** The pop floats over other apps, so it needs the overlay permission. */
        @JvmStatic fun hasPermission(context: Context): Boolean = Settings.canDrawOverlays(context)
    }
}

class BuzzAdPopTheme
