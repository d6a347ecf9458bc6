// Stand-in for the Kakao SDK user client (UserApiClient, called under its shrunk name a_2).
// Sign-in is not rebuilt: KakaoTalk is never available and every login or profile call reports
// an error to the caller's callback, so no one is signed in and no token is made.
package com.kakao.sdk.user

import android.content.Context
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.user.model.User

class a_2 private constructor() {

    /** Whether KakaoTalk login is available: never, here. */
    fun c(context: Context): Boolean = false

    /** Login through KakaoTalk. */
    fun g(context: Context, callback: (OAuthToken?, Throwable?) -> Unit) = callback(null, notAvailable())

    /** Login with a Kakao account. */
    fun e(context: Context, callback: (OAuthToken?, Throwable?) -> Unit) = callback(null, notAvailable())

    /** The signed-in user's profile. */
    fun i(callback: (User?, Throwable?) -> Unit) = callback(null, notAvailable())

    private fun notAvailable() = IllegalStateException("Kakao sign-in is not available")

    companion object d {
        private val instance = a_2()
        fun a(): a_2 = instance
    }
}
