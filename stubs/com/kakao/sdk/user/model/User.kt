// Stand-in for the Kakao SDK user profile and account (shrunk member names kept).
package com.kakao.sdk.user.model

class User(private val id: Long?, private val account: Account?) {
    /** The user id. */
    fun c(): Long? = id
    /** The Kakao account. */
    fun d(): Account? = account
}

class Account(private val email: String?) {
    /** The account e-mail. */
    fun c(): String? = email
}
