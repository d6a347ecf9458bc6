// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.repository.remote

import com.zenrovel.sdk.cashbutton.core.entity.network.response.feed.ResFeedParticipate
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.offline

/** The reward server's feed calls: it is not rebuilt, so each fails as offline. */
object ApiFeed {
    fun postParticipate(
        advertisingID: String,
        deviceAdID: String,
        payload: String,
        unitCampaignId: String,
        callback: IEnvelopeCallback<ResFeedParticipate>
    ) = offline(callback)
}
