/*
 * Reads the JSON array stored under a key into a list of strings, in array order.
 */
package com.zenrovel.detector.data

import org.json.JSONObject

object JsonArrays {
    fun getStringArray(json: JSONObject, key: String): List<String> {
        return parseStringArray(json, key)
    }

    private fun parseStringArray(json: JSONObject, key: String): List<String> {
        return mutableListOf<String>().apply {
            // getJSONArray throws JSONException when the key is missing or not an array; an empty
            // array gives an empty list.
            val jsonArray = json.getJSONArray(key)
            val size = jsonArray.length()

            if (size > 0) {
                for (idx in 0 until size) {
                    add(jsonArray.getString(idx))
                }
            }
        }
    }

}
