/*
 * Edits the logged-in member's profile. It fills a form from a TMembersVo passed in the launching
 * intent, lets the user change password, email, phone and one marketing-consent checkbox, checks
 * the input locally, then posts everything to the profile-edit endpoint. The email field stays
 * locked (not focusable in touch mode) while it holds the original authenticated address; a click
 * or clear warns that re-authentication is needed, and losing focus locks it again. EmailVerifier
 * records the address a verification was sent to, and validateInput requires that address to match
 * the field. Server error codes put the message into the hint under the matching field.
 */
package com.calsaren.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.bean.TMembersVo
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.ClickTracker
import com.calsaren.network.RequestManager2
import com.calsaren.util.CouponUtils
import com.calsaren.util.EmailVerifier
import com.calsaren.util.JjimManager
import com.calsaren.util.ToastUtil
import com.calsaren.view.PhoneNumberLayout
import com.calsaren.view.PhoneNumberVerifyLayout
import com.calsaren.view.TwoButtonDialog

import org.json.JSONObject

/**
 * 회원정보 수정 화면. 비밀번호 변경, 이메일, 휴대폰, 마케팅 수신 동의를 처리한다.
 */
class EditProfileActivity :
    ActionBarSubActivity(),
    TextWatcher,
    CompoundButton.OnCheckedChangeListener {

    private lateinit var scrollView: ScrollView
    private lateinit var profileIdText: TextView
    private lateinit var phoneEdit: EditText
    private lateinit var currentPwdEdit: EditText
    private lateinit var updatePwdEdit: EditText
    private lateinit var updatePwdRetypeEdit: EditText
    private lateinit var emailEdit: EditText
    private lateinit var phoneLastNumberEdit: EditText
    private lateinit var phoneClearButton: Button
    private lateinit var updatePwdClear: ImageView
    private lateinit var currentPwdClear: ImageView
    private lateinit var updatePwdRetypeClear: ImageView
    private lateinit var emailClear: ImageView
    private lateinit var submitButton: Button
    private lateinit var logoutButton: Button
    private lateinit var emailAgreeCheck: CheckBox
    private lateinit var emailAgreeText: TextView
    private lateinit var snsTypeText: TextView
    private lateinit var idHintText: TextView
    private lateinit var pwdHintText: TextView
    private lateinit var updatePwdHintText: TextView
    private lateinit var updatePwdRetypeHintText: TextView
    private lateinit var emailHintText: TextView
    private lateinit var phoneHintText: TextView
    private lateinit var checkEmailText: TextView
    private lateinit var phoneNumberRelativeLayout: RelativeLayout
    private lateinit var phoneVerifyRelativeLayout: RelativeLayout
    private lateinit var phoneNumberView: PhoneNumberLayout
    private lateinit var phoneVerifyView: PhoneNumberVerifyLayout
    /**
     * True when the login type is empty or "CC". It gates the password rows, every password check
     * in validateInput and the handling of server codes 370–374.
     */
    private var isStandardMember: Boolean = false
    /**
     * Taken from member.isOutletAuthUser(). It picks which phone layout is visible and adds the
     * outlet verification fields to the submit request.
     */
    private var isOutletAuthUser: Boolean = false
    /**
     * Created in onCreate. It keeps the address a verification mail was last sent to, which is set
     * only on a 200 reply in emailAuthCallback.
     */
    private lateinit var emailAuthManager: EmailVerifier
    /**
     * Email at screen entry. Comparing it with the field text decides whether the re-auth warning
     * appears and whether a new verification is required.
     */
    private var originalEmail: String? = null
    /**
     * Set only once, from member.email_auth_yn == 1, so it describes the account's state at entry,
     * not verification done on this screen.
     */
    private var isEmailAuthed: Boolean = false
    private lateinit var memberLeaveText: TextView
    /**
     * Registered in onCreate; the result is forwarded to phoneVerifyView through
     * onPhoneVerifyResult.
     */
    private lateinit var phoneVerifyLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        // Reports entry to this screen through logEvent with three fixed labels. The first two
        // labels are reused for the logout and successful-save events.
        logEvent("\uc124\uc815",
                "\ub85c\uadf8\uc778 \uc124\uc815",
                "\uac1c\uc778\uc815\ubcf4 \uc218\uc815")

        ClickTracker.track(this, "1704")
        // bindViews must run before initFromIntent, because it assigns the lateinit views that
        // initFromIntent writes into. initFromIntent's setText calls also fire the watcher that
        // bindViews attached.
        bindViews()
        initFromIntent()
        registerPhoneVerifyLauncher()
        emailAuthManager = EmailVerifier()
    }

    /** 휴대폰 본인인증 화면을 실행한다. */
    fun startPhoneNumberVerify() {
        // Uses the launcher registered in onCreate, so this must not be called before onCreate has
        // run.
        phoneVerifyLauncher.launch(Intent(this, PhoneNumberVerifyActivity::class.java))
    }

    /**
     * 뷰를 찾고 리스너를 연결한다.
     */
    private fun bindViews() {
        scrollView = findViewById(R.id.scrollParent)
        profileIdText = findViewById(R.id.tvEditProfileId)
        phoneEdit = findViewById(R.id.etEditProfilePhone)
        currentPwdEdit = findViewById(R.id.etEditProfileCurrentPwd)
        updatePwdEdit = findViewById(R.id.etEditProfileUpdatePwd)
        updatePwdRetypeEdit = findViewById(R.id.etEditProfileUpdatePwdRetype)
        emailEdit = findViewById(R.id.etEditProfileEmail)
        phoneLastNumberEdit = findViewById(R.id.et_phone_last_number)
        phoneClearButton = findViewById(R.id.btnEditProfilePhoneClear)
        updatePwdClear = findViewById(R.id.btnEditProfileUpdatePwdClear)
        currentPwdClear = findViewById(R.id.btnEditProfileCurrentPwdClear)
        updatePwdRetypeClear = findViewById(R.id.btnEditProfileUpdatePwdRetypeClear)
        emailClear = findViewById(R.id.btnEditProfileEmailClear)
        submitButton = findViewById(R.id.btnEditProfileSubmit)
        logoutButton = findViewById(R.id.btnEditProfileLogout)
        emailAgreeCheck = findViewById(R.id.checkEditEmailAndSnsAgree)
        emailAgreeText = findViewById(R.id.tvEditEmailAndSnsAgree)
        snsTypeText = findViewById(R.id.tv_sns_type)
        idHintText = findViewById(R.id.tvProfileIdHint)
        pwdHintText = findViewById(R.id.tvProfilePwdHint)
        updatePwdHintText = findViewById(R.id.tvProfileUpdatePwdHint)
        updatePwdRetypeHintText = findViewById(R.id.tvProfileUpdatePwdRetypeHint)
        emailHintText = findViewById(R.id.tvProfileEmailHint)
        phoneHintText = findViewById(R.id.tvProfilePhoneHint)
        phoneNumberRelativeLayout = findViewById(R.id.rl_phone_number_layout)
        phoneNumberView = findViewById(R.id.phoneNumberLayout)
        // The phone input is a custom layout. This activity registers as its text listener, so
        // edits there also run onTextChanged.
        phoneNumberView.setScrollAnchor(scrollView)
        phoneNumberView.setTextChangedListener(this)
        phoneVerifyRelativeLayout = findViewById(R.id.rl_phone_number_verify_layout)
        phoneVerifyView = findViewById(R.id.verify_phone_number)
        memberLeaveText = findViewById(R.id.tv_member_leave)
        // Every listener set to this goes to onClick below, which dispatches by view id; unmatched
        // ids fall to the inherited onClick.
        memberLeaveText.setOnClickListener(this)
        phoneClearButton.setOnClickListener(this)
        currentPwdClear.setOnClickListener(this)
        updatePwdClear.setOnClickListener(this)
        updatePwdRetypeClear.setOnClickListener(this)
        emailClear.setOnClickListener(this)
        submitButton.setOnClickListener(this)
        logoutButton.setOnClickListener(this)
        phoneEdit.addTextChangedListener(this)
        currentPwdEdit.addTextChangedListener(this)
        updatePwdEdit.addTextChangedListener(this)
        updatePwdRetypeEdit.addTextChangedListener(this)
        emailEdit.addTextChangedListener(this)
        // While the field is not focusable in touch mode, a tap is delivered as a click.
        // onEmailFieldClick then decides whether to unlock editing.
        emailEdit.isFocusableInTouchMode = false
        emailEdit.setOnClickListener { onEmailFieldClick(this, it) }
        // Locks the field again whenever it loses focus, so the next tap goes back through
        // onEmailFieldClick.
        emailEdit.onFocusChangeListener =
            View.OnFocusChangeListener { view, hasFocus -> onEmailFocusChanged(this, view, hasFocus) }
        emailAgreeCheck.setOnCheckedChangeListener(this)
        emailAgreeText.setOnClickListener(this)
        checkEmailText = findViewById(R.id.tvCheckEmail)
        checkEmailText.setOnClickListener(this)
        // All fields are empty at this point, so every clear button starts hidden. Later setText
        // calls refresh them through the watcher.
        updateClearButtons()
    }

    /**
     * 휴대폰 본인인증 화면의 결과를 받는 launcher 를 등록한다.
     */
    private fun registerPhoneVerifyLauncher() {
        // registerForActivityResult has to be called before the activity is started, which is why
        // this runs from onCreate and not on demand.
        phoneVerifyLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                onPhoneVerifyResult(this, result)
            }
    }

    /** 모든 입력 EditText text 변경 시 호출 — clear 버튼 가시성 갱신. */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Ignores s and recomputes all five clear buttons from the current text, so a change in
        // any watched field refreshes every button.
        updateClearButtons()
    }

    override fun afterTextChanged(s: Editable) {}

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_member_leave -> {
                val intent = Intent(this, MemberLeaveActivity::class.java)
                // CLEAR_TOP with SINGLE_TOP reuses an existing MemberLeaveActivity in the task,
                // removing any activities above it instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            }
            R.id.btnEditProfileEmailClear -> {
                if (!TextUtils.isEmpty(originalEmail) &&
                        emailEdit.text.toString() == originalEmail &&
                        isEmailAuthed
                ) {
                    // The dialog appears only when the clicked clear button itself has no focus;
                    // otherwise the click does nothing.
                    if (!v.hasFocus()) {
                        val dialog = TwoButtonDialog(this)
                        dialog.setSubtitleText(getString(R.string.join_auth_mail_need_reauth))
                        dialog.setYesButton(getString(R.string.confirm)) { view ->
                            onEmailClearConfirm(this, dialog, view)
                        }
                        dialog.setNoButton(getString(R.string.cancel)) { view -> onDismissClick(dialog, view) }
                        dialog.show()
                    }
                } else {
                    emailEdit.setText("")
                    emailEdit.isFocusableInTouchMode = true
                    emailEdit.requestFocus()
                }
            }
            R.id.tvCheckEmail -> {
                val editEmail = emailEdit.text.toString()
                // An unchanged, already authenticated address only shows a toast and sends no
                // request. Any other text, even an empty one, is sent with type "U" and handled by
                // emailAuthCallback.
                if (editEmail == originalEmail && isEmailAuthed) {
                    ToastUtil.showGlobalResMessage(R.string.join_already_auth_email)
                } else {
                    emailAuthManager.requestEmailVerification(this, editEmail, "U", emailAuthCallback)
                }
            }
            R.id.btnEditProfilePhoneClear -> {
                phoneEdit.setText("")
                // Clears the text, then refocuses through focusField so the cursor returns to the
                // emptied field.
                focusField(phoneEdit)
            }
            R.id.btnEditProfileCurrentPwdClear -> {
                currentPwdEdit.setText("")
                focusField(currentPwdEdit)
            }
            R.id.btnEditProfileUpdatePwdRetypeClear -> {
                updatePwdRetypeEdit.setText("")
                focusField(updatePwdRetypeEdit)
            }
            R.id.btnEditProfileUpdatePwdClear -> {
                updatePwdEdit.setText("")
                focusField(updatePwdEdit)
            }
            R.id.btnEditProfileLogout -> {
                logEvent("\uc124\uc815",
                        "\ub85c\uadf8\uc778 \uc124\uc815",
                        "\ub85c\uadf8\uc544\uc6c3")
                logoutAndFinish()
            }
            R.id.tvEditEmailAndSnsAgree -> {
                // The label acts as a toggle for the checkbox. Setting isChecked fires
                // onCheckedChanged, which recolors this label.
                if (emailAgreeCheck.isChecked) {
                    emailAgreeCheck.isChecked = false
                } else {
                    emailAgreeCheck.isChecked = true
                }
            }
            // Submits the address currently in the field; the invalid-email retry path passes
            // originalEmail instead.
            R.id.btnEditProfileSubmit -> submitProfile(emailEdit.text.toString())
            else -> super.onClick(v)
        }
    }

    /**
     * Only the consent checkbox is handled. Its label is opaque black when checked and black at
     * alpha 0x33 when unchecked.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            if (buttonView.id == R.id.checkEditEmailAndSnsAgree) {
                emailAgreeText.setTextColor(Color.parseColor("#000000"))
            }
        } else {
            if (buttonView.id == R.id.checkEditEmailAndSnsAgree) {
                emailAgreeText.setTextColor(Color.parseColor("#33000000"))
            }
        }
    }

    /** 로그인 정보를 정리하고 화면을 닫는다. */
    private fun logoutAndFinish() {
        // Clears the stored login, saves a null list through JjimManager, then closes this screen.
        GlobalSettings.clearLoginInfo()
        JjimManager.saveDidList(null)
        finish()
    }

    /**
     * 이메일 인증번호 발송 콜백.
     */
    private val emailAuthCallback = object : ApiResponse() {
        // Expects the reply as a JSONObject and handles it in handleResponse.
        override fun onResponse(response: Any?) {
            handleResponse(response as JSONObject)
        }

        override fun onError(error: VolleyError) {
            // Skips the toast and the label change once the screen is closing.
            if (this@EditProfileActivity.isFinishing) return
            Toast.makeText(this@EditProfileActivity, R.string.no_network_connection_toast, Toast.LENGTH_LONG).show()
            // After a network error the send button shows the retry label so the user can send
            // again.
            checkEmailText.setText(R.string.join_send_retry)
        }

        private fun handleResponse(response: JSONObject) {
            if (this@EditProfileActivity.isFinishing) {
                return
            }
            // org.json getString throws JSONException when "code" or "msg" is missing.
            val code = response.getString("code")
            val msg = response.getString("msg")

            // On 200 the dialog quotes the address now in the field, and setEmail records it. If
            // the user then edits the field, isEmailMatchingChecked fails and submit is blocked by
            // the mismatch dialog.
            if ("200" == code) {
                val join_mail = emailEdit.text.toString()
                val dialog = TwoButtonDialog(this@EditProfileActivity)
                dialog.setSubtitleText(getString(R.string.join_send_email_for_authentication, join_mail))
                dialog.setYesButton(getString(R.string.confirm)) { view ->
                    dialog.dismiss()
                }
                dialog.setNoButton(null, null)
                dialog.show()

                emailAuthManager.setEmail(join_mail)
                checkEmailText.setText(R.string.join_send_retry)
            } else {
                // A duplicate-address code only shows a toast and leaves the send button label
                // unchanged; other failures also switch the button to the retry label.
                if (emailAuthManager.isDuplicateEmailError(code)) {
                    Toast.makeText(this@EditProfileActivity, R.string.join_already_using_email, Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(this@EditProfileActivity, msg, Toast.LENGTH_LONG).show()
                    checkEmailText.setText(R.string.join_send_retry)
                }
            }
        }
    }

    /**
     * 입력값을 검증한 뒤 회원정보 수정을 요청한다.
     */
    private fun submitProfile(join_mail: String?) {
        // validateInput has already shown its own message when it returns false, so nothing more
        // is needed here.
        if (!validateInput()) {
            return
        }

        val mid = GlobalSettings.getMemberId()
        val old_pwd = currentPwdEdit.text.toString()
        val new_pwd = updatePwdEdit.text.toString()
        // Both flags come from the same checkbox: checked sends "1" for both smsyn and emailyn,
        // unchecked sends "0" for both.
        var mailyn = "0"
        var smsyn = "0"

        if (emailAgreeCheck.isChecked) {
            mailyn = "1"
        }

        if (emailAgreeCheck.isChecked) {
            smsyn = "1"
        }

        // The login type is sent as join_class_cg_cid, as an empty string when it is null.
        val cg_cid = GlobalSettings.getLoginType()

        // A new handler for each submit call. Every path that reaches the UI first hides the
        // progress dialog opened before the request.
        val rsp = object : ApiResponse() {
            override fun onResponse(response: Any?) {
                handleResponse(response as JSONObject)
            }

            override fun onError(error: VolleyError) {
                if (this@EditProfileActivity.isFinishing) return
                hideProgressDialog()
                Toast.makeText(this@EditProfileActivity, R.string.no_network_connection_toast, Toast.LENGTH_SHORT).show()
            }

            private fun handleResponse(response: JSONObject) {
                if (this@EditProfileActivity.isFinishing) {
                    return
                }

                hideProgressDialog()
                val code = response.getString("code")
                val msg = response.getString("msg")

                if ("200" == code) {
                    // optString returns an empty string for a missing key, so only a non-empty
                    // token replaces the stored auth key.
                    val token_authkey = response.optString("token_authkey")
                    if (token_authkey != null && token_authkey != "") {
                        GlobalSettings.saveAuthKey(token_authkey)
                    }

                    logEvent(
                        "\uc124\uc815",
                        "\ub85c\uadf8\uc778 \uc124\uc815",
                        "\uac1c\uc778\uc815\ubcf4 \uc218\uc815 \uc644\ub8cc"
                    )

                    Toast.makeText(
                        this@EditProfileActivity,
                        R.string.edit_profile_success,
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                } else if ("316" == code) {
                    // Codes choose the field that shows msg: 316 the phone last-number input, 317
                    // email, 510 current password. 370–374 go to the new password only for
                    // standard members; for others those codes reach the final else and become a
                    // toast.
                    showFieldError(this@EditProfileActivity, phoneLastNumberEdit, phoneHintText, msg)
                } else if ("317" == code) {
                    showFieldError(this@EditProfileActivity, emailEdit, emailHintText, msg)
                } else if ("510" == code) {
                    showFieldError(this@EditProfileActivity, currentPwdEdit, pwdHintText, msg)
                } else if ("370" == code && isStandardMemberOf(this@EditProfileActivity)) {
                    showFieldError(this@EditProfileActivity, updatePwdEdit, updatePwdHintText, msg)
                } else if ("371" == code && isStandardMemberOf(this@EditProfileActivity)) {
                    showFieldError(this@EditProfileActivity, updatePwdEdit, updatePwdHintText, msg)
                } else if ("372" == code && isStandardMemberOf(this@EditProfileActivity)) {
                    showFieldError(this@EditProfileActivity, updatePwdEdit, updatePwdHintText, msg)
                } else if ("373" == code && isStandardMemberOf(this@EditProfileActivity)) {
                    showFieldError(this@EditProfileActivity, updatePwdEdit, updatePwdHintText, msg)
                } else if ("374" == code && isStandardMemberOf(this@EditProfileActivity)) {
                    showFieldError(this@EditProfileActivity, updatePwdEdit, updatePwdHintText, msg)
                } else if ("375" == code) {
                    // Code 375 clears every field hint and shows msg as a toast only.
                    hideErrorHintsOf(this@EditProfileActivity)
                    Toast.makeText(this@EditProfileActivity, msg, Toast.LENGTH_SHORT).show()
                } else {
                    // Only when EditProfileActivity was opened with an authenticated email does an
                    // invalid-email code offer to resubmit with originalEmail. validateInput still
                    // checks the field text, while the request carries originalEmail.
                    if (emailAuthManager.isInvalidEmailError(code)) {
                        if (isEmailAuthedOf(this@EditProfileActivity)) {
                            val dialog = TwoButtonDialog(this@EditProfileActivity)
                            dialog.setSubtitleText(getString(R.string.join_edit_profile_check_email_auth))
                            dialog.setYesButton(getString(R.string.confirm)) { view ->
                                retrySubmit(this@EditProfileActivity, getOriginalEmail(this@EditProfileActivity))
                                dialog.dismiss()
                            }
                            dialog.setNoButton(getString(R.string.cancel)) { view -> dialog.dismiss() }
                            dialog.show()
                        } else {
                            Toast.makeText(this@EditProfileActivity, msg, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(this@EditProfileActivity, msg, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        // old_mpwd is always sent; for SNS members the hidden field leaves it empty.
        val mParam = HashMap<String, String?>()
        mParam["mid"] = mid
        mParam["old_mpwd"] = old_pwd

        // mpwd is added only when a new password was typed, so an empty field leaves the password
        // out of the request.
        if (new_pwd.isNotEmpty()) {
            mParam["mpwd"] = new_pwd
        }

        // A null email is sent as an empty string.
        mParam["email"] = join_mail ?: ""
        mParam["hp"] = phoneNumberView.phoneNumber
        mParam["smsyn"] = smsyn
        mParam["emailyn"] = mailyn
        mParam["join_class_cg_cid"] = cg_cid ?: ""
        // Sent as "1" or "0".
        mParam["outlet_auth_type_yn"] = (if (isOutletAuthUser) 1 else 0).toString()

        // With an auth code, the verified name, phone and code are sent; without one, only the
        // name is sent, under a different key.
        if (isOutletAuthUser) {
            if (phoneVerifyView.hasAuthCode()) {
                mParam["mname_auth"] = phoneVerifyView.name
                mParam["hp_auth"] = phoneVerifyView.phoneNumber
                mParam["outlet_auth_code"] = phoneVerifyView.getAuthCode()
            } else {
                mParam["mname"] = phoneVerifyView.name
            }
        }

        // The progress dialog is closed in every UI path of rsp, but not when the activity is
        // already finishing.
        showProgressDialog()

        RequestManager2.request(
            ApiUrls.ApiEndpoints.getProfileEditUrl(),
            mParam,
            rsp,
            this
        )
    }

    /** 주어진 이메일로 다시 제출한다. */
    private fun retrySubmit(activity: EditProfileActivity, originalEmail: String?) {
        // Runs the full submit again, validation included, with the given address as the email
        // parameter.
        activity.submitProfile(originalEmail)
    }

    /** 해당 입력란에 오류 메시지를 표시하고 focus 를 준다. */
    private fun showFieldError(activity: EditProfileActivity, field: EditText?, hint: TextView?, msg: String) {
        // Forwards to the activity's showErrorAndFocus, which hides the other hints, shows msg
        // under this field and focuses it.
        activity.showErrorAndFocus(field, hint, msg)
    }

    /** 모든 error hint 를 숨긴다. */
    private fun hideErrorHintsOf(activity: EditProfileActivity) {
        // Forwards to the activity's hideErrorHints.
        activity.hideErrorHints()
    }

    /** 모든 error hint 를 숨긴다. */
    private fun hideErrorHints() {
        // Covers five hints; idHintText is not touched here.
        pwdHintText.visibility = View.GONE
        updatePwdHintText.visibility = View.GONE
        updatePwdRetypeHintText.visibility = View.GONE
        emailHintText.visibility = View.GONE
        phoneHintText.visibility = View.GONE
    }

    /** 오류 메시지를 표시하고 해당 입력란에 focus 를 준다. */
    private fun showErrorAndFocus(focusField: EditText?, hintField: TextView?, msg: String) {
        showErrorOnView(focusField, hintField, msg, true)
    }

    /**
     * 다른 hint 를 숨긴 뒤 hintField 에 오류 메시지를 표시하고, 필요 시 입력란에 focus 를 준다.
     *
     * @param needFocus false 면 focus 는 그대로 두고 메시지만 갱신한다.
     */
    private fun showErrorOnView(focusField: EditText?, hintField: TextView?, msg: String, needFocus: Boolean) {
        // Hiding every hint first means at most one of these five error hints is visible after
        // each call.
        hideErrorHints()
        hintField?.apply {
            text = msg
            visibility = View.VISIBLE
        }
        if (needFocus) {
            // focusField returns without doing anything when the field is null.
            focusField(focusField)
        }
    }

    /** 화면 진입 시의 이메일. */
    private fun getOriginalEmail(activity: EditProfileActivity): String? {
        return activity.originalEmail
    }

    /** 일반(비 SNS) 회원 여부. */
    private fun isStandardMemberOf(activity: EditProfileActivity): Boolean {
        return activity.isStandardMember
    }

    /** 이메일 인증 여부. */
    private fun isEmailAuthedOf(activity: EditProfileActivity): Boolean {
        return activity.isEmailAuthed
    }

    /**
     * 입력값을 검증하고, 오류가 있으면 안내한 뒤 false 를 반환한다.
     */
    private fun validateInput(): Boolean {
        // The checks run in order and the first failure wins, showing its message and returning
        // false. Password checks apply only to standard members.
        if (currentPwdEdit.text.toString().isEmpty() && isStandardMember) {
            val currentpwdmsg = getString(R.string.edit_profile_please_enter_current_pwd)
            showErrorAndFocus(currentPwdEdit, pwdHintText, currentpwdmsg)
            return false
        }
        // The new-password checks run only when one was typed. It must differ from the current
        // password, equal the retype, pass isValidPassword, and hasRepeatedChars must return true.
        // Example: current "abc12!" and new "abc12!" stop at the same-password message.
        if (updatePwdEdit.text.toString().isNotEmpty() && isStandardMember) {
            if (updatePwdEdit.text.toString() == currentPwdEdit.text.toString() && isStandardMember) {
                val updatemsg = getString(R.string.edit_profile_same_pwd)
                showErrorAndFocus(updatePwdEdit, updatePwdHintText, updatemsg)
                return false
            }

            if (updatePwdEdit.text.toString() != updatePwdRetypeEdit.text.toString() && isStandardMember) {
                val updatemsg = getString(R.string.edit_profile_please_check_update_pwd)
                showErrorAndFocus(updatePwdEdit, updatePwdHintText, updatemsg)
                return false
            }

            if (!CouponUtils.isValidPassword(updatePwdEdit.text.toString()) && isStandardMember) {
                val pwdCharactersMsg = getString(R.string.join_please_check_pwd_characters)
                showErrorAndFocus(updatePwdEdit, updatePwdHintText, pwdCharactersMsg)
                return false
            }

            if (!CouponUtils.hasRepeatedChars(updatePwdEdit.text.toString()) && isStandardMember) {
                val pwdCharactersMsg = getString(R.string.join_please_check_pwd_contain)
                showErrorAndFocus(updatePwdEdit, updatePwdHintText, pwdCharactersMsg)
                return false
            }
        }

        // The trim drops leading and trailing chars at or below a space, so "   " counts as empty.
        // The field is unlocked and focused here, and showErrorOnView is told not to refocus.
        val email = emailEdit.text.toString().trim { it <= ' ' }
        if (email.isEmpty()) {
            emailEdit.isFocusableInTouchMode = true
            emailEdit.requestFocus()
            val emailMsg = getString(R.string.edit_profile_please_enter_email)
            showErrorOnView(emailEdit, emailHintText, emailMsg, false)
            return false
        }

        // The format check uses the untrimmed text.
        if (!CouponUtils.isValidEmail(emailEdit.text.toString())) {
            emailEdit.isFocusableInTouchMode = true
            emailEdit.requestFocus()
            val emailMsg = getString(R.string.edit_profile_please_enter_accurate_email)
            showErrorOnView(emailEdit, emailHintText, emailMsg, false)
            return false
        }

        // When the account's email was not authenticated at entry, a verification must have been
        // sent on this screen (EmailVerifier holds an address); otherwise a blocking dialog is
        // shown.
        if (!isEmailAuthed) {
            if (TextUtils.isEmpty(emailAuthManager.getEmail())) {
                val dialog = TwoButtonDialog(this)
                dialog.setSubtitleText(getString(R.string.join_cant_save_auth_email))
                dialog.setYesButton(getString(R.string.confirm)) { view -> dialog.dismiss() }
                dialog.setNoButton(null, null)
                dialog.show()
                return false
            }
        }

        // An authenticated account that changed its address also needs a verification sent for it
        // before saving.
        if (isEmailAuthed && originalEmail != emailEdit.text.toString()) {
            if (TextUtils.isEmpty(emailAuthManager.getEmail())) {
                Toast.makeText(this, R.string.join_authorize_email, Toast.LENGTH_SHORT).show()
                return false
            }
        }

        // The address verification was sent to must still equal the field text.
        if (!isEmailMatchingChecked()) {
            val dialog = TwoButtonDialog(this)
            dialog.setSubtitleText(getString(R.string.join_email_different_input_and_checked_email))
            dialog.setYesButton(getString(R.string.confirm)) { view -> dialog.dismiss() }
            dialog.setNoButton(null, null)
            dialog.show()
            return false
        }

        // Fewer than 10 characters is rejected, with the error on the last-number input. Example:
        // a 9-character number fails, a 10-character one passes.
        if (phoneNumberView.phoneNumber.length < 10) {
            val findIdErrorMsg = getString(R.string.findid_please_enter_phone)
            showErrorAndFocus(phoneLastNumberEdit, phoneHintText, findIdErrorMsg)
            return false
        }

        return true
    }

    /** 인증 요청한 이메일과 입력된 이메일이 같은지 확인한다. 인증 요청한 이메일이 없으면 true. */
    private fun isEmailMatchingChecked(): Boolean {
        // Returns true when no verification was sent, so this check passes and the earlier checks
        // decide.
        val checkedEmail = emailAuthManager.getEmail()

        if (TextUtils.isEmpty(checkedEmail)) {
            return true
        }

        val email = emailEdit.text.toString()
        return emailAuthManager.isSameEmail(email)
    }

    /** focus 를 해제했다가 다시 요청한다. */
    private fun focusField(field: EditText?) {
        // Clearing first makes a field that already has focus lose and regain it, instead of
        // requestFocus doing nothing.
        if (field == null) {
            return
        }
        if (field.hasFocus()) {
            field.clearFocus()
        }
        field.requestFocus()
    }

    /**
     * intent 로 받은 회원 정보를 화면에 채우고, 로그인 유형에 따라 항목을 조정한다.
     */
    private fun initFromIntent() {
        // The title is set even if there is no intent.
        setTitleRes(R.string.edit_profile_title)

        val intent = intent ?: return

        isStandardMember = TextUtils.isEmpty(GlobalSettings.getLoginType()) || "CC" == GlobalSettings.getLoginType()

        // The intent must carry a TMembersVo under "member_data"; the cast fails otherwise.
        val member = intent.getSerializableExtra("member_data") as TMembersVo
        profileIdText.text = member.mid
        emailEdit.setText(member.email)
        originalEmail = member.email
        isEmailAuthed = (member.email_auth_yn == 1)

        // A null phone becomes an empty string, which later fails the 10-character check.
        phoneNumberView.phoneNumber = member.hp ?: ""

        isOutletAuthUser = member.isOutletAuthUser()
        // Outlet-auth members see the verify layout filled with their name and auth phone;
        // everyone else sees the plain phone layout.
        if (isOutletAuthUser) {
            val name = member.mname
            val phone = member.getHpAuth()
            phoneVerifyView.setVerifyInfo(name ?: "", phone!!, null)
            phoneNumberRelativeLayout.visibility = View.GONE
            phoneVerifyRelativeLayout.visibility = View.VISIBLE
        } else {
            phoneNumberRelativeLayout.visibility = View.VISIBLE
            phoneVerifyRelativeLayout.visibility = View.GONE
        }

        var checkedReceived = false
        // The single checkbox is checked when either stored flag is 1. Example: emailyn 0 and
        // smsyn 1 give a checked box, and saving sends both flags as "1".
        if (member.emailyn.toInt() == 1 || member.smsyn.toInt() == 1) {
            checkedReceived = true
        }
        emailAgreeCheck.isChecked = checkedReceived

        // SNS members get no id or password rows; the row naming their login type is shown
        // instead.
        if (!isStandardMember) {
            findViewById<View>(R.id.rlEditProfileId).visibility = View.GONE
            findViewById<View>(R.id.tvProfileIdHint).visibility = View.GONE
            findViewById<View>(R.id.rlProfileCurrentPwd).visibility = View.GONE
            findViewById<View>(R.id.rlEditProfileUpdatePwd).visibility = View.GONE
            findViewById<View>(R.id.rlEditProfileUpdatePwdRetype).visibility = View.GONE
            findViewById<View>(R.id.rl_sns_type).visibility = View.VISIBLE
            findViewById<View>(R.id.vSnsmMrgin).visibility = View.VISIBLE

            snsTypeText.visibility = View.VISIBLE

            val cg_cid = GlobalSettings.getLoginType()

            // Each of the codes NV, FB and CT gets its own label and color. Any other code leaves
            // the text view visible with its layout text.
            when (cg_cid) {
                "NV" -> {
                    val msg = getString(R.string.join_sns_type_login)
                    val naverMsg = String.format(msg, getString(R.string.join_naver))
                    snsTypeText.text = naverMsg
                    snsTypeText.setTextColor(resources.getColor(R.color.color_1ec800))
                }
                "FB" -> {
                    val msg = getString(R.string.join_sns_type_login)
                    val facebookMsg = String.format(msg, getString(R.string.join_facebook))
                    snsTypeText.text = facebookMsg
                    snsTypeText.setTextColor(resources.getColor(R.color.color_3c65b8))
                }
                "CT" -> {
                    val msg = getString(R.string.join_sns_type_login)
                    val kakaoMsg = String.format(msg, getString(R.string.join_kakao))
                    snsTypeText.text = kakaoMsg
                    snsTypeText.setTextColor(resources.getColor(R.color.color_ffab40))
                }
            }
        }
    }

    /** clear 버튼 가시성 — length 기반. */
    private fun updateClearButtons() {
        // Each clear button is visible exactly when its field is non-empty. phoneEdit is a
        // separate field from phoneNumberView.
        if (currentPwdEdit.text.toString().length > 0) {
            currentPwdClear.visibility = View.VISIBLE
        } else {
            currentPwdClear.visibility = View.GONE
        }

        if (updatePwdEdit.text.toString().length > 0) {
            updatePwdClear.visibility = View.VISIBLE
        } else {
            updatePwdClear.visibility = View.GONE
        }

        if (updatePwdRetypeEdit.text.toString().length > 0) {
            updatePwdRetypeClear.visibility = View.VISIBLE
        } else {
            updatePwdRetypeClear.visibility = View.GONE
        }

        if (emailEdit.text.toString().length > 0) {
            emailClear.visibility = View.VISIBLE
        } else {
            emailClear.visibility = View.GONE
        }

        if (phoneEdit.text.toString().length > 0) {
            phoneClearButton.visibility = View.VISIBLE
        } else {
            phoneClearButton.visibility = View.GONE
        }
    }

    /**
     * Helpers for lambdas and listeners. They take the activity explicitly and can read its
     * private fields because they are members of its companion.
     */
    companion object {
        /** 이메일 입력란 클릭 시, 인증된 이메일이면 재인증 안내를 띄우고 아니면 편집을 허용한다. */
        private fun onEmailFieldClick(activity: EditProfileActivity, v: View) {
            // Editing an unchanged authenticated address needs confirmation: OK unlocks and
            // focuses the field, Cancel locks it again and drops focus. Any other content unlocks
            // at once.
            if (!TextUtils.isEmpty(activity.originalEmail) &&
                    activity.emailEdit.text.toString() == activity.originalEmail &&
                    activity.isEmailAuthed
            ) {
                if (!v.hasFocus()) {
                    val dialog = TwoButtonDialog(activity)
                    dialog.setSubtitleText(activity.getString(R.string.join_auth_mail_need_reauth))
                    dialog.setYesButton(activity.getString(R.string.confirm)) { view ->
                        onReauthConfirm(dialog, v, view)
                    }
                    dialog.setNoButton(activity.getString(R.string.cancel)) { view ->
                        onReauthCancel(dialog, v, view)
                    }
                    dialog.show()
                }
                // Returns even when the field already has focus and no dialog is shown, so it
                // stays in its current state.
                return
            }
            v.isFocusableInTouchMode = true
            v.requestFocus()
        }

        /** 재인증 안내 dialog 확인 — 편집 허용 후 focus. */
        private fun onReauthConfirm(dialog: TwoButtonDialog, v: View, view: View) {
            dialog.dismiss()
            v.isFocusableInTouchMode = true
            v.requestFocus()
        }

        /** 재인증 안내 dialog 취소 — 편집 잠금 후 focus 해제. */
        private fun onReauthCancel(dialog: TwoButtonDialog, v: View, view: View) {
            dialog.dismiss()
            v.isFocusableInTouchMode = false
            v.clearFocus()
        }

        /** 이메일 입력란이 focus 를 잃으면 focusableInTouchMode=false 로 lock. */
        private fun onEmailFocusChanged(activity: EditProfileActivity, view: View, focused: Boolean) {
            // Only losing focus matters; gaining focus changes nothing.
            if (!focused) {
                activity.emailEdit.isFocusableInTouchMode = false
            }
        }

        /** dialog confirm — 초기화 + focus. */
        private fun onEmailClearConfirm(activity: EditProfileActivity, dialog: TwoButtonDialog, view: View) {
            // Empties the field, unlocks it for touch focus, focuses it, then closes the dialog.
            activity.emailEdit.setText("")
            activity.emailEdit.isFocusableInTouchMode = true
            activity.emailEdit.requestFocus()
            dialog.dismiss()
        }

        private fun onDismissClick(dialog: TwoButtonDialog, view: View) {
            dialog.dismiss()
        }

        /** phoneVerifyView.handleVerifyResult 위임. */
        private fun onPhoneVerifyResult(activity: EditProfileActivity, result: ActivityResult) {
            // Passes the result code and data Intent unchanged to phoneVerifyView, which updates
            // the verify layout used by submitProfile.
            activity.phoneVerifyView.handleVerifyResult(result.resultCode, result.data)
        }
    }
}
