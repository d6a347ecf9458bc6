// Stand-in for the missing rest of the zenvitec ad/reward SDK (its ad model), not the real SDK.
package com.zenvitec.buzzad.benefit.core.models

class Product(val category: String? = null)

open class Ad(
    val id: Long = 0,
    val actionType: String = "",
    val isCps: Boolean = false,
    val extra: Map<String, Any>? = null,
    val payload: String? = null,
    val creative: Creative? = null,
    val revenueType: String = "",
    val product: Product? = null,
    val title: String? = null,
    val description: String? = null,
    val callToAction: String? = null,
    val reward: Int = 0,
    val impressionUrls: List<String> = emptyList(),
    val clickBeacons: List<String> = emptyList(),
) {
    /** Ads whose action the client must report (e.g. install or purchase), not plain views. */
    fun isActionTypeForClient(): Boolean = actionType == "action" || actionType == "cps"
}
