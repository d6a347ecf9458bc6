// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising

import org.json.JSONObject

/** An outside network's rewarded banner: size in dp, its HTML, reward and the delay before it is claimed. */
class ResRewardExternalCpc(json: JSONObject = JSONObject()) {
    val rawValue: String = json.toString()
    val bannerId: String = json.optString("bannerId")
    val width: Int = json.optInt("width")
    val height: Int = json.optInt("height")
    val script: String = json.optString("script")
    val rewardAble: Boolean = json.optBoolean("rewardAble")
    val reward: Int = json.optInt("reward")
    val rewardDelay: Long = json.optLong("rewardDelay")
}

/** A banner of an ad network the reward server mediates. */
class ResRewardInternalCpc(json: JSONObject = JSONObject()) {
    val rawValue: String = json.toString()
    val cpcID: String = json.optString("cpcID")
    val width: Int = json.optInt("width")
    val height: Int = json.optInt("height")
    val script: String? = json.optString("script").ifEmpty { null }
    val landingUrl: String = json.optString("landingUrl")
    val rewardAble: Boolean = json.optBoolean("rewardAble")
    val reward: Int = json.optInt("reward")
    val rewardDelay: Long = json.optLong("rewardDelay")
}

/** A recorded click: its ID and where it lands. */
class ResRewardCpcClick(json: JSONObject = JSONObject()) {
    val clickID: String = json.optString("clickID")
    val landingUrl: String = json.optString("landingUrl")
}

/** Whether the direct banner pays, and how much. */
class ResCheckDirectBanner(json: JSONObject = JSONObject()) {
    val rewardable: Boolean = json.optBoolean("rewardable")
    val reward: Int = json.optInt("reward")
}
