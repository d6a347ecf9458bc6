// Stand-in for the missing rest of the zenvitec ad/reward SDK (feed opt-in command contract), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.fab

import android.content.Context

interface OptInAndShowCommand {
    fun execute(context: Context, feedUnitId: String)
    fun isEnabled(): Boolean
}

class OptInAndShowPopSuccessEvent
