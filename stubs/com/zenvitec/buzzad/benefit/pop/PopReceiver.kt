// Stand-in for the missing rest of the zenvitec ad/reward SDK (the pop service's screen-unlock receiver), not the real SDK.
package com.zenvitec.buzzad.benefit.pop

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Shows the pop again when the user unlocks the screen. */
class PopReceiver(private val service: PopControlService, private val unitId: String?) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_USER_PRESENT) service.showPop(intent)
    }
}
