// Stand-in for the missing rest of the zenvitec ad/reward SDK (feed analytics), not the real SDK: events go to BenefitBI, kept on the device.
package com.zenvitec.buzzad.benefit.presentation.bi

import com.zenvitec.buzzad.benefit.BenefitBI

open class FeedEventTracker(private val unitId: String) {
    fun trackEvent(type: String, name: String, attributes: Map<String, Any>? = null) = BenefitBI.trackEvent(unitId, type, name, attributes)
    fun sendCustomClickFeedEntryCustomViewEvent(entryName: String?) = trackEvent("click", "feed_entry_custom_view", entryName?.let { mapOf("name" to it) })
    fun sendCustomShowFeedEntryCustomViewEvent(entryName: String?) = trackEvent("show", "feed_entry_custom_view", entryName?.let { mapOf("name" to it) })
    fun sendNativeClickFeedEntryEvent() = trackEvent("click", "feed_entry_native")
    fun sendNativeShowFeedEntryEvent() = trackEvent("show", "feed_entry_native")
    fun sendFeedProfileBannerEvent(isVisible: Boolean, attributes: Map<String, Any>?, sessionId: String?) =
        trackEvent(if (isVisible) "show" else "hide", "feed_profile_banner", attributes.orEmpty() + listOfNotNull(sessionId?.let { "feed_session_id" to it }))
    fun sendReloadButtonShowReloadButtonShowEvent(count: Int, sessionId: String) =
        trackEvent("show", "reload_button", mapOf("count" to count, "session_id" to sessionId))
    fun sendReloadButtonClickReloadOnErrorEvent(count: Int, sessionId: String) =
        trackEvent("click", "reload_on_error", mapOf("count" to count, "session_id" to sessionId))
}
