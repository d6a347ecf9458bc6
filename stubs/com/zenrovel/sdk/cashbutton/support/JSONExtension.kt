// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.support

import org.json.JSONObject

object JSONExtension {
    /** The key's value as text, or "" when it is missing or null. */
    /** The key's value as a boolean, or false when it is missing or not one. */
    fun JSONObject.toBooleanValue(key: String): Boolean = optBoolean(key, false)

    fun JSONObject.toStringValue(key: String): String = if (isNull(key)) "" else optString(key)
}
