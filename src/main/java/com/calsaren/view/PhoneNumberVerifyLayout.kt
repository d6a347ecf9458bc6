/*
 * Shows a verified name and phone number and keeps the auth code from a verification step. A tap
 * on the verify area asks the hosting EditProfileActivity to start verification. The result is
 * later passed to handleVerifyResult, which reads three extras and hands them to setVerifyInfo.
 * The getters return "" instead of null, and phoneNumber strips dashes and spaces, so "010-1234
 * 5678" reads as "01012345678".
 */
package com.calsaren.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.activity.EditProfileActivity
import com.calsaren.util.Logger

class PhoneNumberVerifyLayout : RelativeLayout, View.OnClickListener {

    private lateinit var nameView: TextView
    private lateinit var phoneNumberView: TextView
    private lateinit var verifyLayout: RelativeLayout
    /**
     * Null until setVerifyInfo runs. getAuthCode turns null or empty into "".
     */
    private var authCode: String? = null

    fun getAuthCode(): String {
        return if (!TextUtils.isEmpty(authCode)) authCode!! else ""
    }

    val name: String
        get() {
            val name = nameView.text.toString()
            return if (TextUtils.isEmpty(name)) "" else name
        }

    val phoneNumber: String
        get() {
            var phoneNumber = phoneNumberView.text.toString()
            if (!TextUtils.isEmpty(phoneNumber)) {
                phoneNumber = phoneNumber.replace("-".toRegex(), "")
                phoneNumber = phoneNumber.replace(" ".toRegex(), "")
            }
            return if (TextUtils.isEmpty(phoneNumber)) "" else phoneNumber
        }


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews() {
        View.inflate(context, R.layout.include_phone_number_verify, this)
        nameView = findViewById<View>(R.id.tv_name) as TextView
        phoneNumberView = findViewById<View>(R.id.tv_phone_number) as TextView
        verifyLayout = findViewById<View>(R.id.rl_verify) as RelativeLayout
        verifyLayout.setOnClickListener(this)
    }

    fun handleVerifyResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // A missing name or number extra becomes "". The auth code extra stays null when
            // absent.
            var name = data.getStringExtra("name_verify_name")
            if (name == null) name = ""
            var phoneNumber = data.getStringExtra("name_verify_phone_number")
            if (phoneNumber == null) phoneNumber = ""
            val authCode = data.getStringExtra("name_verify_auth_code")
            setVerifyInfo(name, phoneNumber, authCode)
        }
    }

    fun setVerifyInfo(name: String, phoneNumber: String, authCode: String?) {
        // The code is stored before the check below. If name or number is empty, hasAuthCode can
        // be true while the old name and number still show.
        this.authCode = authCode
        // If either value is empty, the call only logs, and the previous texts stay.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phoneNumber)) {
            Logger.logDebug("인증 결과 데이터 누락(name: $name, hp: $phoneNumber)")
            return
        }
        nameView.text = name
        phoneNumberView.text = phoneNumber
    }

    fun hasAuthCode(): Boolean {
        return !TextUtils.isEmpty(authCode)
    }

    override fun onClick(v: View) {
        val context = context
        // In any other context the click does nothing.
        if (context is EditProfileActivity) {
            context.startPhoneNumberVerify()
        }
    }
}
