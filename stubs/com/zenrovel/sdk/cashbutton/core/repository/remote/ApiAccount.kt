// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.repository.remote

import com.zenrovel.sdk.cashbutton.core.entity.network.response.account.ResUserLoginAuthCode
import com.zenrovel.sdk.cashbutton.core.entity.network.response.account.ResUserSwitchVerify
import com.zenrovel.sdk.cashbutton.core.entity.network.response.app.ResUserApps
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.offline

/** The reward server's account calls (a sign-in service): not rebuilt, each fails as offline. */
object ApiAccount {
    fun postSwitchVerify(authCode: String, callback: IEnvelopeCallback<ResUserSwitchVerify>) = offline(callback)

    fun getAppList(oAuthType: String, oAuth: String, callback: IEnvelopeCallback<ResUserApps>) = offline(callback)

    fun postLoginByAuthCode(authCode: String, callback: IEnvelopeCallback<ResUserLoginAuthCode>) = offline(callback)
}
