/*
 * Holds the check results as maps keyed by the checked file path, driver path, package name or
 * property key, along with lowercased Build fields. toJsonString copies each map into its own
 * JSONObject and nests the four objects under fixed top-level keys, in insertion order of each
 * map.
 */
package com.zenrovel.detector.data

import org.json.JSONObject

data class DetectResponse(
    val buildProperty: BuildProperty,
    val detectFiles: Map<String, Boolean>,
    val detectQemuDrivers: Map<String, String>,
    val detectPackageNames: Map<String, Boolean>,
    val detectSystemProperties: Map<String, String>
) {
    data class BuildProperty(
        val model: String,
        val device: String,
        val manufacturer: String,
        val hardware: String,
        val product: String,
        val brand: String,
        val board: String,
        val bootloader: String
    )

    fun toJsonString(): String {
        val detectFilesJson = JSONObject()
        /**
         * Each map is copied key by key into its own JSONObject.
         */
        detectFiles.keys.forEach { key ->
            detectFilesJson.put(key, detectFiles[key])
        }
        val detectQemuDriversJson = JSONObject()
        detectQemuDrivers.keys.forEach { key ->
            detectQemuDriversJson.put(key, detectQemuDrivers[key])
        }
        val detectPackageNamesJson = JSONObject()
        detectPackageNames.keys.forEach { key ->
            detectPackageNamesJson.put(key, detectPackageNames[key])
        }
        val detectSystemPropertiesJson = JSONObject()
        detectSystemProperties.keys.forEach { key ->
            detectSystemPropertiesJson.put(key, detectSystemProperties[key])
        }

        val jsonString = JSONObject().apply {
            put("detectFiles", detectFilesJson)
            put("detectQemuDrivers", detectQemuDriversJson)
            put("detectPackageNames", detectPackageNamesJson)
            put("detectSystemProperties", detectSystemPropertiesJson)
        }.toString()

        /**
         * org.json escapes "/" as "\/", which would clutter path keys such as "/a/b". This replace
         * undoes it across the whole string, values included.
         */
        return jsonString.replace("\\/", "/")
    }

}
