// Stand-in for the missing rest of the zenvitec ad/reward SDK (pop restart), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.restart

import android.content.Context
import android.content.Intent

/** Starts the pop's control service again (by name, so this stand-in needs no pop classes). */
class StartServiceUseCase {
    fun execute(context: Context, isRestart: Boolean) {
        context.startService(Intent().setClassName(context, "com.zenvitec.buzzad.benefit.pop.PopControlService")
            .putExtra("is_restart", isRestart))
    }
}
