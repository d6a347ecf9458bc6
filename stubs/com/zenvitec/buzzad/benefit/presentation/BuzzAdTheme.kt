// Stand-in for the missing rest of the zenvitec ad/reward SDK (theme), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation

import android.content.Context
import android.graphics.Color

open class BuzzAdTheme(private val primary: Int = Color.parseColor("#3F51B5")) {
    fun colorPrimary(context: Context): Int = primary

    companion object {
        private var global = BuzzAdTheme()
        @JvmStatic fun getGlobalTheme(): BuzzAdTheme = global
        @JvmStatic fun setGlobalTheme(theme: BuzzAdTheme) { global = theme }
    }
}
