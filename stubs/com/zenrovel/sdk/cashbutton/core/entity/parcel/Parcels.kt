// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.entity.parcel

import com.zenrovel.sdk.cashbutton.core.entity.base.BottomTabMenuType
import java.io.Serializable

class NaverWebBrowserParcel(val loginUrl: String, val exchangeItemId: String) : Serializable

class FeedViewParcel(val adId: String, val deviceAdid: String, val payload: String, val placementID: String) : Serializable

class MainParcel(val bottomTabMenuType: BottomTabMenuType) : Serializable

class CpcInAppBrowserParcel(val clickID: String?, val landingUrl: String, val rewardDelay: Long, val reward: Int, val isReward: Boolean) : Serializable
