/*
 * Runs a Kakao login for an activity and reports the outcome to an SnsLoginCallback under the "CT"
 * type. It uses KakaoTalk login when the app is available and account login otherwise, stores the
 * access token, then fetches the user profile. handleKakaoUser packs the token, id and email into
 * an SnsLoginInfo. Failures call onCancel, and the listener must be set before loginWithKakao for
 * any result to be delivered.
 */
package com.calsaren.util

import android.app.Activity
import com.calsaren.base.SnsBaseActivity
import com.calsaren.bean.SnsLoginInfo
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.user.UserApiClient
import com.kakao.sdk.user.model.User

class KakaoLoginHelper(private val activity: Activity?) {
    private var token = ""
    private var loginListener: SnsBaseActivity.SnsLoginCallback? = null

    init {
        initialize()
    }

    fun initialize() {
    }

    fun reset() {
    }

    fun setLoginListener(loginListener: SnsBaseActivity.SnsLoginCallback?) {
        this.loginListener = loginListener
    }

    val isActivityValid: Boolean
        get() = activity != null && !activity.isFinishing

    fun loginWithKakao() {
        // Login is skipped when the activity is null or finishing, so the activity!! below holds.
        if (!isActivityValid) return

        val authClient = UserApiClient.instance

        if (authClient.isKakaoTalkLoginAvailable(activity!!)) {
            UserApiClient.instance.loginWithKakaoTalk(activity) { oAuthToken: OAuthToken?, error: Throwable? ->
                if (error != null) {
                    loginListener?.onCancel("CT")
                    // The token is cleared so that no earlier value stays behind after a failed
                    // login.
                    token = ""
                } else if (oAuthToken != null) {
                    token = oAuthToken.accessToken
                    // The token must be stored before this call, because handleKakaoUser reads it
                    // when building the result.
                    requestKakaoUserInfo()
                }
            }
        } else {
            UserApiClient.instance.loginWithKakaoAccount(activity) { oAuthToken: OAuthToken?, error: Throwable? ->
                if (error != null) {
                    loginListener?.onCancel("CT")
                    token = ""
                } else if (oAuthToken != null) {
                    token = oAuthToken.accessToken
                    requestKakaoUserInfo()
                }
            }
        }
    }

    fun requestKakaoUserInfo() {
        UserApiClient.instance.me { user: User?, error: Throwable? ->
            if (error != null) {
                loginListener?.onCancel("CT")
            } else if (user != null) {
                handleKakaoUser(user)
            }
        }
    }

    private fun handleKakaoUser(user: User?) {
        val id = user?.id

        // An id of zero is treated as no usable user and reported as a cancel.
        if (id != 0L) {
            val vo = SnsLoginInfo("CT")
            vo.token = token
            vo.id = id.toString()
            vo.email = user?.kakaoAccount?.email
            loginListener?.onSuccess(vo)
        } else {
            loginListener?.onCancel("CT")
        }
    }
}
