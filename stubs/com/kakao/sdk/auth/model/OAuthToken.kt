// Stand-in for the Kakao SDK OAuth token (shrunk member names kept). The sign-in stand-in never
// makes one.
package com.kakao.sdk.auth.model

class OAuthToken(private val accessToken: String) {
    /** The access token. */
    fun c(): String = accessToken
}
