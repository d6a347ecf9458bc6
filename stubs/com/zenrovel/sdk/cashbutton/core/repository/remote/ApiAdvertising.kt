// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.repository.remote

import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.offline

/** The reward server's advertising calls: not rebuilt, each fails as offline. */
object ApiAdvertising {
    fun getNoRewardCpc(
        adid: String,
        callback: IEnvelopeCallback<com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.ResNoRewardCpc>
    ) = offline(callback)
}
