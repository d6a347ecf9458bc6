// Stand-in for the missing rest of the zenvitec ad/reward SDK (click URL builder), not the real SDK.
package com.zenvitec.buzzad.benefit.core.ad

import android.net.Uri

/** Adds the given values to the raw click URL as query parameters. */
class ClickUrlBuilder(private val raw: String) {
    private val params = linkedMapOf<String, String>()
    private fun put(key: String, value: Any?) = apply { if (value != null) params[key] = value.toString() }
    fun campaignExtra(extra: String) = put("extra", extra)
    fun campaignPayload(payload: String) = put("payload", payload)
    fun packageName(packageName: String) = put("package_name", packageName)
    fun unitDeviceToken(token: String?) = put("unit_device_token", token)
    fun deviceId(deviceId: Int) = put("device_id", deviceId)
    fun build(): String = Uri.parse(raw).buildUpon().apply { params.forEach { (k, v) -> appendQueryParameter(k, v) } }.build().toString()
}
