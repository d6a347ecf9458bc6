// Stand-in for the missing rest of the emulator detector that the cash-button reward SDK carries.
package com.zenrovel.detector.core

import android.content.Context
import org.json.JSONObject

/** Runs the checks that the device config names, off the main thread, and hands back the result. */
class DeviceInspector(private val context: Context, private val callback: (String) -> Unit) {
    fun inspect(deviceObject: JSONObject) {
        EmulatorDetector(context, callback).execute(deviceObject)
    }
}
