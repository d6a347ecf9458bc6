// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.repository.remote

import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid
import com.zenrovel.sdk.cashbutton.core.entity.network.response.device.ResDeviceInfo
import com.zenrovel.sdk.cashbutton.core.network.Envelope
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback

/** The reward server's device calls: it is not rebuilt, so each call fails as if offline. */
object ApiDevice {
    private fun offline() = EnvelopeFailure(Envelope.FailureType.NETWORK, "", "offline")

    fun getDeviceInfo(callback: IEnvelopeCallback<ResDeviceInfo>) = callback.onFailure(offline())

    fun postDeviceInfo(parameters: Map<String, Any>, callback: IEnvelopeCallback<ResVoid>) = callback.onFailure(offline())
}

/** The reward server's Naver Pay calls: each fails as if offline. */
object ApiNaverPay {
    fun postTransaction(sessionKey: String, exchangeItemId: String, callback: IEnvelopeCallback<ResVoid>) =
        callback.onFailure(EnvelopeFailure(Envelope.FailureType.NETWORK, "", "offline"))
}
