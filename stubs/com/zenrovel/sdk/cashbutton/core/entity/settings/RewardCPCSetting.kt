// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.entity.settings

/**
 * The reward-CPC board's settings that the server would send: whether its banners pay, and the
 * least time between two rewarded clicks in ms (negative: the banner's default).
 */
class RewardCPCSetting(val rewardAble: Boolean = false, val messageDelay: Long = -1)
