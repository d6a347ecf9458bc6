// Stand-in for the missing rest of the zenvitec ad/reward SDK (settings monitor), not the real SDK.
package com.zenvitec.lib.buzzsettingsmonitor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings

/** Brings the given screen back with the result once the overlay permission is granted. */
class OverlaySettingsMonitor(private val context: Context, private val target: Class<out Activity>, private val requestCode: Int) {
    fun onSettingsClosed() {
        if (!Settings.canDrawOverlays(context)) return
        context.startActivity(Intent(context, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .putExtra(KEY_SETTINGS_RESULT, true).putExtra(KEY_SETTINGS_REQUEST_CODE, requestCode))
    }

    companion object {
        const val KEY_SETTINGS_RESULT = "com.zenvitec.lib.buzzsettingsmonitor.SettingsMonitor.KEY_SETTINGS_RESULT"
        const val KEY_SETTINGS_REQUEST_CODE = "com.zenvitec.lib.buzzsettingsmonitor.SettingsMonitor.KEY_SETTINGS_REQUEST_CODE"
    }
}

class SettingsMonitorManager {
    var current: OverlaySettingsMonitor? = null
        private set

    /** Opens the first settings screen that exists; the monitor is kept for when the user comes back. */
    fun openSettingsActivity(monitor: OverlaySettingsMonitor, activity: Activity, intents: Array<Intent>) {
        current = monitor
        intents.firstOrNull { it.resolveActivity(activity.packageManager) != null }?.let { activity.startActivity(it) }
    }
}
