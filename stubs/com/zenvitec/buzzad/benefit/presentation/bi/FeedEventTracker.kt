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
    fun sendFeedCreateFirstOpenEvent(entryPointName: String?, entryPointUnitId: String, entryPointSessionId: String, sessionId: String) =
        trackEvent("create", "first_open", mapOf("entry_point_name" to (entryPointName ?: ""), "entry_point_unit_id" to entryPointUnitId,
            "entry_point_session_id" to entryPointSessionId, "session_id" to sessionId))
    fun sendFeedPauseOnViewDurationEvent(duration: Long, sessionId: String) =
        trackEvent("pause", "on_view_duration", mapOf("duration" to duration, "session_id" to sessionId))
    fun sendFeedDestroyStayDurationEvent(duration: Long, sessionId: String) =
        trackEvent("destroy", "stay_duration", mapOf("duration" to duration, "session_id" to sessionId))
    fun sendFeedClickCustomTabEvent(position: Int, tabNames: List<String>?, filterNames: List<List<String>>?, sessionId: String) =
        trackEvent("click", "custom_tab", mapOf("position" to position, "tab_name" to (tabNames?.getOrNull(position) ?: ""),
            "filter_names" to (filterNames?.getOrNull(position) ?: emptyList<String>()), "session_id" to sessionId))
    fun sendPushClickFeedEntryEvent() = trackEvent("click", "feed_entry_push")
    fun sendPushServiceNotiClickFeedEntryEvent() = trackEvent("click", "feed_entry_push_service_noti")
    fun sendFeedShowBannerEvent(placementId: String, sessionId: String) =
        trackEvent("show", "banner", mapOf("placement_id" to placementId, "session_id" to sessionId))
    fun sendFeedClickBannerEvent(placementId: String, sessionId: String) =
        trackEvent("click", "banner", mapOf("placement_id" to placementId, "session_id" to sessionId))
    fun sendNoAdBannerEvent(placementId: String, isBridge: Boolean, sessionId: String) =
        trackEvent("no_ad", "banner", mapOf("placement_id" to placementId, "is_bridge" to isBridge, "session_id" to sessionId))
    fun sendFeedShowFabEvent(sessionId: String) = trackEvent("show", "fab", mapOf("session_id" to sessionId))
    fun sendFeedClickFabEvent(sessionId: String) = trackEvent("click", "fab", mapOf("session_id" to sessionId))
}
