/*
 * Holds one email address and checks user input before asking the server to send a mail.
 * requestEmailVerification runs validateEmailInput first, which shows a toast and stops on empty
 * or badly formed input. Only after that does it post the address and the mail type to the
 * send-mail URL. The two error-code checks let callers recognise specific server error codes by
 * exact string match.
 */
package com.calsaren.util

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.CalsaRen.R
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.RequestManager2

class EmailVerifier {
    private var email: String? = null

    fun getEmail(): String? {
        return email
    }

    fun setEmail(email: String?) {
        this.email = email
    }

    fun isSameEmail(inputEmail: String): Boolean {
        // This is plain string equality, so a null stored email never matches.
        return inputEmail == email
    }

    fun validateEmailInput(context: Context?, inputEmail: String?): Boolean {
        if (TextUtils.isEmpty(inputEmail)) {
            Toast.makeText(context, R.string.join_input_email, Toast.LENGTH_LONG).show()
            return false
        }

        // This check is reached only with non-empty input, so the format check never sees an empty
        // string.
        if (!CouponUtils.isValidEmail(inputEmail)) {
            Toast.makeText(context, R.string.join_input_format_email, Toast.LENGTH_LONG).show()
            return false
        }

        return true
    }

    fun requestEmailVerification(
        context: Context,
        inputEmail: String,
        mailType: String,
        listener: ApiResponse?
    ) {
        if (!validateEmailInput(context, inputEmail)) {
            return
        }

        val param = HashMap<String, String>()
        param["email"] = inputEmail
        param["mailType"] = mailType
        val url = ApiUrls.getSendMailUrl()
        RequestManager2.sendRequest(url, param, listener, context)
    }

    fun isDuplicateEmailError(errorCode: String): Boolean {
        return "317" == errorCode
    }

    fun isInvalidEmailError(errorCode: String): Boolean {
        return "379" == errorCode
    }

    companion object
}
