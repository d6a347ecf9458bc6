// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.support

import org.json.JSONObject

object JSONExtension {
    /** The key's value as text, or "" when it is missing or null. */
    fun JSONObject.toStringValue(key: String): String = if (isNull(key)) "" else optString(key)
}
