// Stand-in for the missing rest of the zenvitec ad/reward SDK (session-ready broadcasts inside the app), not the real SDK.
package com.zenvitec.buzzad.benefit.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenvitec.buzzad.benefit.core.models.UserProfile

object SessionEventBroadcastManager {
    const val ACTION_SESSION_READY = "com.zenvitec.buzzad.benefit.SESSION_READY"

    /** Registers the receiver; a profile that already has a session is reported at once. */
    @JvmStatic
    fun registerSessionReadyBroadcastReceiver(context: Context, receiver: BroadcastReceiver, userProfile: UserProfile?) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter(ACTION_SESSION_READY))
        if (!userProfile?.sessionKey.isNullOrEmpty()) receiver.onReceive(context, Intent(ACTION_SESSION_READY))
    }
}
