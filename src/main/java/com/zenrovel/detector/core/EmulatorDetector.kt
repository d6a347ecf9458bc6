/*
 * Collects device signals for emulator detection from a JSON config, which DetectConfig.parse
 * turns into lists of file paths, package names, QEMU driver paths and system property keys. Each
 * list is checked by its own helper, which returns a map keyed by the input entries. buildResponse
 * runs on the IO dispatcher through BackgroundTask and joins these maps with lowercased Build
 * fields into a DetectResponse, then returns it as a JSON string. onPostExecute passes that string
 * to the callback in the main scope. Every check logs through the companion Logger, which writes
 * only when DetectorSettings.isLogEnabled is true.
 */
package com.zenrovel.detector.core

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import com.zenrovel.detector.DetectorSettings
import com.zenrovel.detector.data.DetectConfig
import com.zenrovel.detector.data.DetectResponse
import java.io.File
import java.io.FileInputStream
import java.lang.reflect.Method
import org.json.JSONObject

class EmulatorDetector(
    private val context: Context,
    private val callback: (result: String) -> Unit
): BackgroundTask<JSONObject, String?>() {

    override fun doInBackground(vararg params: JSONObject): String {
        // execute must get at least one JSONObject, because only params[0] is read.
        return buildResponse(params[0])
    }

    override fun onPostExecute(result: String?) {
        // complete, return result value (json format case)
        callback.invoke(result ?: "{}")
    }

    // ==> files
    private fun detectFiles(files: List<String>): Map<String, Boolean> {
        // associateWith keeps list order, and duplicate paths collapse into one key; the value is
        // false when the path does not exist.
        return files.associateWith { fileName ->
            File(fileName).exists().also { exists ->
                Logger.log("checkDetectFiles { fileName:$fileName, exists:$exists }")
            }
        }
    }

    // ==> package names
    private fun detectPackages(packageNames: List<String>): Map<String, Boolean> {
        return buildMap {
            // A package counts as present only if it has a launch intent that resolves to at least
            // one default-category activity; otherwise it is false.
            packageNames.forEach { packageName ->
                val hasPackage = context.packageManager.getLaunchIntentForPackage(packageName)
                    ?.let { context.packageManager.queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty() }
                    ?: false
                Logger.log("checkDetectPackages { packageName:$packageName, hasPackage:$hasPackage }")
                put(packageName, hasPackage)
            }
        }
    }

    // ==> qemu drivers
    private fun detectQemuDrivers(drivers: List<String>): Map<String, String> {
        return buildMap {
            drivers.forEach { driverName ->
                val driverFile = File(driverName)
                // A driver file is read only if it exists and is readable, using one read of at
                // most 1024 bytes decoded with the default charset. An exception or a zero-length
                // read gives an empty string.
                val driverData = if (driverFile.exists() && driverFile.canRead()) {
                    try {
                        val buf = ByteArray(1024)
                        val reader = FileInputStream(driverFile)
                        val len = reader.read(buf)
                        reader.close()
                        if (len > 0) String(buf, 0, len) else ""
                    } catch (e: Exception) {
                        ""
                    }
                } else {
                    ""
                }
                Logger.log("checkDetectQemuDrivers { driverName:$driverName, driverData:$driverData }")
                // Empty content is stored as "none", so no driver entry ever has an empty value.
                put(driverName, driverData.ifEmpty { "none" })
            }
        }
    }

    // ==> system properties
    private fun detectSystemProperties(properties: List<String>): Map<String, String> {
        return buildMap {
            properties.forEach { propertyKey ->
                val propertyValue = getSystemProperty(propertyKey) ?: ""
                Logger.log("checkDetectSystemProperties { propertyKey:$propertyKey, propertyValue:$propertyValue }")
                put(propertyKey, propertyValue)
            }
        }
    }

    // ==> build & get detection data
    private fun buildResponse(json: JSONObject): String {
        val config = DetectConfig.parse(json)
        val buildProperty = DetectResponse.BuildProperty(
            model = Build.MODEL.lowercase(),
            device = Build.DEVICE.lowercase(),
            manufacturer = Build.MANUFACTURER.lowercase(),
            hardware = Build.HARDWARE.lowercase(),
            product = Build.PRODUCT.lowercase(),
            brand = Build.BRAND.lowercase(),
            board = Build.BOARD.lowercase(),
            bootloader = Build.BOOTLOADER.lowercase()
        )
        // The four checks run one after another on the background thread, and each one logs every
        // entry.
        val files = detectFiles(config.files)
        val qemuDrivers = detectQemuDrivers(config.qemuDrivers)
        val packageNames = detectPackages(config.packageNames)
        val systemProperties = detectSystemProperties(config.systemProperties)
        return DetectResponse(
            buildProperty = buildProperty,
            detectFiles = files,
            detectQemuDrivers = qemuDrivers,
            detectPackageNames = packageNames,
            detectSystemProperties = systemProperties
        ).toJsonString()
    }

    private fun getSystemProperty(name: String): String? {
        var result: String? = null
        try {
            // SystemProperties is not in the public SDK, so it is reached by reflection. Its
            // get(String) is static, so the receiver passed to invoke is ignored.
            val systemPropertiesClass: Class<*> = Class.forName("android.os.SystemProperties")
            val getMethod: Method = systemPropertiesClass.getMethod("get", String::class.java)
            systemPropertiesClass.let { classValue ->
                getMethod.invoke(classValue, name)?.let {
                    // An empty value leaves result null, the same as a failed lookup.
                    if (it.toString().isNotEmpty()) result = it.toString()
                }
            }
        } catch (e: Exception) {
            // Any reflection or invocation failure is logged, and the lookup returns null.
            Logger.log("getSystemProperty -> $e")
        }
        return result
    }

    companion object Logger {
        fun log(msg: String) {
            if (DetectorSettings.isLogEnabled) {
                Log.d("EmulatorDetector", msg)
            }
        }
    }

}
