/*
 * Reports privacy-policy bottom-sheet events to BenefitBI. Each call turns its type and name into
 * lowercase keys through the enums' toString. It then looks the pair up in a fixed table to attach
 * an event class id and version. Four of the eight possible type and name pairs have table
 * entries, and the rest are sent with null attributes.
 */
package com.zenvitec.buzzad.benefit.privacy.bi

import com.zenvitec.buzzad.benefit.BenefitBI

internal class PrivacyPolicyEventTracker {
    /**
     * As a data class, it compares by field values, so the fresh instance built during a lookup
     * matches the table key.
     */
    private data class EventClass(
        val eventType: EventType,
        val eventName: EventName
    )

    private data class EventClassInfo(
        val uuid: String,
        val version: Int,
    )

    enum class EventType(private val key: String) {
        BOTTOMSHEET_SHOW("bottomsheet_show"),
        BOTTOMSHEET_CLICK("bottomsheet_click");

        override fun toString(): String {
            return key
        }
    }

    enum class EventName(private val key: String) {
        PRIVACY_POLICY_CONSENT("privacy_policy_consent"),
        PRIVACY_POLICY_CONSENT_AGREE("privacy_policy_consent_agree"),
        PRIVACY_POLICY_CONSENT_DISAGREE("privacy_policy_consent_disagree"),
        PRIVACY_POLICY_ENTER_WEBPAGE("privacy_policy_enter_webpage");

        override fun toString(): String {
            return key
        }
    }

    /**
     * withDefault only changes getValue, so the plain [] lookup below still returns null for a
     * missing pair.
     */
    private val eventClassInfoMap = mapOf(
        EventClass(EventType.BOTTOMSHEET_SHOW, EventName.PRIVACY_POLICY_CONSENT) to EventClassInfo(
            "dbd52368-a98b-4fb2-962a-a2c060626091",
            1,
        ),
        EventClass(
            EventType.BOTTOMSHEET_CLICK,
            EventName.PRIVACY_POLICY_CONSENT_AGREE
        ) to EventClassInfo(
            "181f4ee3-253c-43b4-a9c5-14776fd97771",
            1,
        ),
        EventClass(
            EventType.BOTTOMSHEET_CLICK,
            EventName.PRIVACY_POLICY_CONSENT_DISAGREE
        ) to EventClassInfo(
            "b08ea382-cf9f-4e56-a195-a7d3ba2414f2",
            1,

            ),
        EventClass(
            EventType.BOTTOMSHEET_CLICK,
            EventName.PRIVACY_POLICY_ENTER_WEBPAGE
        ) to EventClassInfo(
            "f1f99db4-627a-4ca3-bc76-f5584cc31970",
            1,
        ),
    ).withDefault<EventClass, EventClassInfo?> { null }

    private fun buildEventAttributes(
        eventType: EventType,
        eventName: EventName,
        attributes: Map<String, Any>?
    ): Map<String, Any>? {
        // For example, BOTTOMSHEET_SHOW with PRIVACY_POLICY_CONSENT yields event_class_id plus
        // event_class_version 1. BOTTOMSHEET_SHOW with PRIVACY_POLICY_ENTER_WEBPAGE has no entry,
        // so the map stays empty and takeIf turns it into null.
        return mutableMapOf<String, Any>().apply {
            // Caller attributes go in first, so the table's two keys overwrite any entries with
            // the same names.
            attributes?.let { putAll(it) }

            eventClassInfoMap[EventClass(eventType, eventName)]?.let {
                put("event_class_id", it.uuid)
                put("event_class_version", it.version)
            }
        }.takeIf { it.isNotEmpty() }
    }

    fun trackEvent(eventType: EventType, eventName: EventName) {
        // For example, BOTTOMSHEET_CLICK is sent as "bottomsheet_click". No extra attributes are
        // passed, so only table entries can appear.
        BenefitBI.trackEvent(
            "",
            eventType.toString(),
            eventName.toString(),
            buildEventAttributes(eventType, eventName, null),
        )
    }
}
