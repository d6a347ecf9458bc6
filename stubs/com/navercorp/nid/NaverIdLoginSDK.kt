// Stand-in for the Naver login SDK entry point. Sign-in is not rebuilt: authenticate always
// reports a failure to the caller's callback and no access token is ever held.
package com.navercorp.nid

import android.content.Context
import com.navercorp.nid.oauth.OAuthLoginCallback

object NaverIdLoginSDK {
    private var clientName: String? = null

    fun initialize(context: Context, clientId: String, clientSecret: String, clientName: String) {
        this.clientName = clientName
    }

    fun authenticate(context: Context, callback: OAuthLoginCallback) {
        callback.onFailure(-1, "Naver login is not available")
    }

    fun logout() {}

    fun getAccessToken(): String? = null
}
