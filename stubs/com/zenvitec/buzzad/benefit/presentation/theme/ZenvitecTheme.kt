// Stand-in for the missing rest of the zenvitec ad/reward SDK (theme), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.theme

import android.content.Context
import android.graphics.Color

/** A theme's colours and reward icon; T is the concrete theme, so builders can return it. */
abstract class ZenvitecTheme<T : ZenvitecTheme<T>>(
    private val primary: Int = Color.parseColor("#3F51B5"),
    val rewardIcon: Int = android.R.drawable.star_on,
) {
    fun colorPrimary(context: Context): Int = primary
}
