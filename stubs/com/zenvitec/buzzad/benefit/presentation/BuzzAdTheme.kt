// Stand-in for the missing rest of the zenvitec ad/reward SDK (theme), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation

import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme

open class BuzzAdTheme : ZenvitecTheme<BuzzAdTheme>() {
    companion object {
        @get:JvmName("globalThemeValue") var globalTheme = BuzzAdTheme()
        @JvmStatic fun getGlobalTheme(): BuzzAdTheme = globalTheme
    }
}
