// Stand-in for the missing rest of the emulator detector that the cash-button reward SDK carries.
package com.zenrovel.detector.data

import org.json.JSONObject

/** What to check: file paths, qemu driver files, package names and system property keys. */
class DetectConfig(
    val files: List<String>,
    val qemuDrivers: List<String>,
    val packageNames: List<String>,
    val systemProperties: List<String>
) {
    companion object {
        fun parse(json: JSONObject) = DetectConfig(
            files = list(json, "files"),
            qemuDrivers = list(json, "qemuDrivers"),
            packageNames = list(json, "packageNames"),
            systemProperties = list(json, "systemProperties")
        )

        private fun list(json: JSONObject, key: String) =
            if (json.has(key)) JsonArrays.getStringArray(json, key) else emptyList()
    }
}
