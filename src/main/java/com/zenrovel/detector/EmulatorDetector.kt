/*
 * Runs emulator checks on device data given as JSON and hands each result, with the data's
 * version, to a block supplied by the caller. detectFromData parses the string and detect passes
 * the object to a DeviceInspector. DetectCallback then pairs the inspector's result string with
 * the version.
 */
package com.zenrovel.detector

import android.content.Context
import android.util.Log
import com.zenrovel.detector.core.DeviceInspector
import org.json.JSONObject

object EmulatorDetector {

    internal var emulatorDetected = false

    val getEmulatorDetected: Boolean
        get() = emulatorDetected

    fun detectFromData(context: Context, data: String, block: (String, String) -> Unit) {
        try {
            // The data needs a string "version" and an object "value". Bad JSON, a missing key or
            // any exception thrown during detection is logged and swallowed, so the block is not
            // called.
            val dataObject = JSONObject(data)
            val version = dataObject.getString("version")
            val deviceDataObject = dataObject.getJSONObject("value")
            detect(context, version, deviceDataObject, block)
        } catch (e: Exception) {
            Log.e("EmulatorDetector", "Failed Parse Detect data to JsonObject.")
        }
    }

    fun detect(
        context: Context,
        version: String,
        deviceObject: JSONObject,
        block: (String, String) -> Unit,
    ) {
        DetectCallback(block, version).also { callback ->
            DeviceInspector(context, callback).inspect(deviceObject)
        }
    }

    class DetectCallback(
        private val block: ((String, String) -> Unit),
        private val version: String,
    ) : (String) -> Unit {
        override fun invoke(result: String) {
            onDetected(result)
        }

        fun onDetected(result: String) {
            block.invoke(version, result)
        }
    }
}
