// Stand-in for the Kakao SDK OAuth token. The sign-in stand-in never makes one.
package com.kakao.sdk.auth.model

class OAuthToken(
    /** The access token. */
    val accessToken: String
)
