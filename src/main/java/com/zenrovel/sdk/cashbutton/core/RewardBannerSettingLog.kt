package com.zenrovel.sdk.cashbutton.core

import org.json.JSONObject

/**
 * Builds the reward banner setting log line when invoked, embedding the JSONObject's string form.
 */
internal class RewardBannerSettingLog(
    private val setting: JSONObject
) : () -> String {
    override fun invoke(): String =
        "AppDataStore#RewardCpc -> updateRewardBannerSetting # $setting #"
}
