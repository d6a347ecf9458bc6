// Stand-in for the missing rest of the zenvitec ad/reward SDK (the pop entry), not the real SDK.
package com.zenvitec.buzzad.benefit.pop

import android.content.Context
import android.provider.Settings
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.optin.BuzzAdPopOptInManager

open class BuzzAdPop @JvmOverloads constructor(
    context: Context? = null,
    popOptInManager: BuzzAdPopOptInManager? = null,
    popConfig: PopConfig? = null,
    popEventTracker: PopEventTracker? = null
) {
    /** The pop's look; the SDK's theme options are missing, so it is the default one. */
    val theme = BuzzAdPopTheme()

    companion object {
        private val instance = BuzzAdPop()

        @JvmStatic fun getInstance(): BuzzAdPop = instance

        /** The pop floats over other apps, so it needs the overlay permission. */
        @JvmStatic fun hasPermission(context: Context): Boolean = Settings.canDrawOverlays(context)
    }
}

/** The default pop look: the toolbar's height and the close icon of the pop screen. */
class BuzzAdPopTheme {
    val popFeedCloseIconResId: Int get() = R.drawable.bz_ic_pop_close
    fun getToolbarHeight(context: Context): Int = context.resources.getDimensionPixelSize(R.dimen.bz_pop_toolbar_height)
}
