// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.entity.network.response.feed

/** The reward server's answer to a feed participation. */
class ResFeedParticipate(val rawValue: String = "")
