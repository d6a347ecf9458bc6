/*
 * Checks for a stored login and passes control on without showing any screen. If the encoded mid
 * or the auth key is empty, it opens LoginActivity in slide mode. Otherwise it sends both values,
 * URI-encoded, in a cslogin deep link addressed only to the slide app package. It finishes itself
 * in both cases.
 */
package com.calsaren.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.calsaren.base.BaseActivity
import com.calsaren.global.GlobalSettings

/**
 * Login 체크
 */
class LoginCheckActivity : BaseActivity() {

    fun checkLogin() {
        // 로그인 체크
        if (GlobalSettings.getEncodedMid() == "" ||
            GlobalSettings.getAuthKey() == ""
        ) { // 비로그인
            val i = Intent(this, LoginActivity::class.java)
            i.putExtra("is_slide_login", true)

            // With CLEAR_TOP and SINGLE_TOP, a LoginActivity already in the task is brought
            // forward, with the activities above it cleared, instead of a second copy being
            // stacked.
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(i)
            finish()
        } else { // 로그인
            // If the slide app does not handle the cslogin scheme, startActivity throws. The error
            // is ignored and the activity still finishes.
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            "cslogin://login_success?encoded_mid=" + Uri.encode(GlobalSettings.getEncodedMid())
                                    + "&token_authkey=" + Uri.encode(GlobalSettings.getAuthKey())
                        )
                    ).setPackage("com.calsaren.slide")
                )
            } catch (e: Exception) {
            }
            finish()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkLogin()
    }
}
