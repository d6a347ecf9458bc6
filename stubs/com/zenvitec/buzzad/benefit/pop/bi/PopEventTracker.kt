// Stand-in for the missing rest of the zenvitec ad/reward SDK (pop analytics), not the real SDK: events go to BenefitBI, kept on the device.
package com.zenvitec.buzzad.benefit.pop.bi

import com.zenvitec.buzzad.benefit.BenefitBI

class AttributeMapBuilderImpl {
    fun permissionAttributes(isPermissionMissing: Boolean): Map<String, Any> = mapOf("overlay_permission_missing" to isPermissionMissing)
}

class PopEventTracker(private val unitId: String, private val attributeMapBuilder: AttributeMapBuilderImpl) {
    enum class EventType(private val key: String) {
        BOTTOMSHEET_SHOW("bottomsheet_show"), BOTTOMSHEET_CLICK("bottomsheet_click"), FEED_CLICK("feed_click"), SHOW("show"),
        POP_SERVICE_NOTI_CLICK("pop_service_noti_click");
        override fun toString() = key
    }

    enum class EventName(private val key: String) {
        FEED_TO_POP_OPT_IN("feed_to_pop_opt_in"), FEED_TO_POP_OPT_IN_OK("feed_to_pop_opt_in_ok"),
        FEED_TO_POP_OPT_IN_CANCEL("feed_to_pop_opt_in_cancel"), POTTO("potto"), ROULETTE("roulette"),
        CLOSE_BUTTON("close_button"), NOTIFICATION("notification"), POP("pop");
        override fun toString() = key
    }

    enum class EventAttributeKey(private val key: String) {
        POP_SESSION_ID("pop_session_id");
        override fun toString() = key
    }

    fun buildPermissionAttributeMap(isPermissionMissing: Boolean) = attributeMapBuilder.permissionAttributes(isPermissionMissing)

    fun buildSessionAttributeMap(session: PopEventSession?): Map<String, Any> = session?.let { mapOf("session_id" to it.sessionId) }.orEmpty()

    @JvmOverloads
    fun trackEvent(type: EventType, name: EventName, attributes: Map<String, Any>? = null, sessionId: String? = null) =
        BenefitBI.trackEvent(unitId, type.toString(), name.toString(),
            if (sessionId == null) attributes else attributes.orEmpty() + ("feed_session_id" to sessionId))
}
