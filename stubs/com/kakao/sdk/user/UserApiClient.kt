// Stand-in for the Kakao SDK user client (UserApiClient).
// Sign-in is not rebuilt: KakaoTalk is never available and every login or profile call reports
// an error to the caller's callback, so no one is signed in and no token is made.
package com.kakao.sdk.user

import android.content.Context
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.user.model.User

class UserApiClient private constructor() {

    /** Whether KakaoTalk login is available: never, here. */
    fun isKakaoTalkLoginAvailable(context: Context): Boolean = false

    /** Login through KakaoTalk. */
    fun loginWithKakaoTalk(context: Context, callback: (OAuthToken?, Throwable?) -> Unit) = callback(null, notAvailable())

    /** Login with a Kakao account. */
    fun loginWithKakaoAccount(context: Context, callback: (OAuthToken?, Throwable?) -> Unit) = callback(null, notAvailable())

    /** The signed-in user's profile. */
    fun me(callback: (User?, Throwable?) -> Unit) = callback(null, notAvailable())

    private fun notAvailable() = IllegalStateException("Kakao sign-in is not available")

    companion object {
        val instance = UserApiClient()
    }
}
