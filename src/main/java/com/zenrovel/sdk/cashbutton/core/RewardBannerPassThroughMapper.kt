package com.zenrovel.sdk.cashbutton.core

import org.json.JSONObject

/**
 * Identity mapper singleton for reward banner settings. Invoking it returns the very same
 * JSONObject instance, so changes made by the receiver also show up in the caller's object.
 */
internal class RewardBannerPassThroughMapper private constructor() : (JSONObject) -> JSONObject {
    companion object {
        val instance = RewardBannerPassThroughMapper()
    }

    override fun invoke(value: JSONObject): JSONObject =
        passThrough(value)

    @Suppress("MemberVisibilityCanBePrivate")
    fun passThrough(value: JSONObject): JSONObject =
        value
}
