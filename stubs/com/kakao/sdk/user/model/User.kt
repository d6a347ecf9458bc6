// Stand-in for the Kakao SDK user profile and account.
package com.kakao.sdk.user.model

class User(
    /** The user id. */
    val id: Long?,
    /** The Kakao account. */
    val kakaoAccount: Account?
)

class Account(
    /** The account e-mail. */
    val email: String?
)
