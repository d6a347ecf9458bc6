// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.repository.remote

import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid
import com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.ResCheckDirectBanner
import com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.ResNoRewardCpc
import com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.ResRewardCpcClick
import com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.ResRewardExternalCpc
import com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.ResRewardInternalCpc
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.offline

/** The reward server's advertising calls: not rebuilt, each fails as offline. */
object ApiAdvertising {
    fun getNoRewardCpc(adid: String, callback: IEnvelopeCallback<ResNoRewardCpc>) = offline(callback)

    /** An outside network's banner script for [adid]. */
    fun getExternalRewardCpc(adid: String, callback: IEnvelopeCallback<ResRewardExternalCpc>) = offline(callback)

    /** Claims the reward for a clicked outside banner. */
    fun postExternalRewardCpc(bannerId: String, adid: String, callback: IEnvelopeCallback<ResVoid>) = offline(callback)

    /** A banner of the given ad-network [format] ("aceenter2_cpc", "quantumbit_cpc"). */
    fun getInternalRewardCpc(adID: String, format: String, envelopeCallback: IEnvelopeCallback<ResRewardInternalCpc>) =
        offline(envelopeCallback)

    /** Reports a click on banner [trackID]; the answer holds the click ID that the reward is claimed with. */
    fun postInternalRewardCpc(trackID: String, adID: String, envelopeCallback: IEnvelopeCallback<ResRewardCpcClick>) =
        offline(envelopeCallback)

    /** Claims the reward of click [trackID]. */
    fun putInternalRewardCpc(trackID: String?, envelopeCallback: IEnvelopeCallback<ResVoid>) = offline(envelopeCallback)

    /** Whether today's direct banner still pays a reward. */
    fun getBannerDirectReward(bannerId: String, callback: IEnvelopeCallback<ResCheckDirectBanner>) = offline(callback)

    /** Claims the direct banner's reward. */
    fun postBannerDirectReward(callback: IEnvelopeCallback<ResVoid>) = offline(callback)
}
