// Stand-in for the missing rest of the zenvitec ad/reward SDK (pop preview messages), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.preview.data.source.local

import com.zenvitec.buzzad.benefit.core.io.DataStore

/** The preview message last configured for a unit, kept in the pop's store. */
class CustomPreviewMessageConfigLocalDataSource(private val dataStore: DataStore) {
    fun load(unitId: String): String? = dataStore.get("custom_preview_message_$unitId", String::class.java)
    fun save(unitId: String, message: String?) = dataStore.set("custom_preview_message_$unitId", message)
}
