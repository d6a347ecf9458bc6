// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.entity.network.response.app

import com.zenrovel.sdk.cashbutton.core.entity.network.response.app.item.UserAppItemEntity
import org.json.JSONObject

/** The apps linked to an outside account. */
class ResUserApps(json: JSONObject = JSONObject()) {
    val linkAppItems: List<UserAppItemEntity> = json.optJSONArray("linkAppItems")?.let { items ->
        (0 until items.length()).map { UserAppItemEntity(items.getJSONObject(it)) }
    }.orEmpty()
}
