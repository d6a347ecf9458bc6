// Stand-in for the missing rest of the zenvitec ad/reward SDK (its hourly push config), not the real SDK.
package com.zenvitec.buzzad.benefit.core.models

/** The text and icon of the notification for one hour of the day. */
data class PushRemoteConfigEntry(val title: String? = null, val description: String? = null, val icon: String? = null)

/** The push entries by hour of the day (0 to 23). */
data class PushRemoteConfig(val entries: Map<Int, PushRemoteConfigEntry> = emptyMap()) {
    fun getPushRemoteConfigEntity(hour: Int): PushRemoteConfigEntry? = entries[hour]
}
