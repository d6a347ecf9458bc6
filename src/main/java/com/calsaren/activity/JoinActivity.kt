/*
 * Runs the account sign-up screen: it collects an ID, password, birth date, email and phone
 * number, shows a hint under the field at fault, and sends the form to the join endpoint. Text
 * watchers and checkbox listeners keep clear icons, label colours and the "agree to all" box in
 * step with the inputs as the user types or taps. Two asynchronous server checks feed the final
 * validation: the ID duplicate check sets idAvailable, and a successful email send records the
 * address in emailChecker. The working order is therefore: check the ID after its last edit,
 * verify the email, then submit, because validateForm refuses the form until both checks hold for
 * the current values.
 */
package com.calsaren.activity

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.view.ContextThemeWrapper

import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.NetworkRequest
import com.calsaren.network.RequestManager2
import com.calsaren.util.CouponUtils
import com.calsaren.util.EmailVerifier
import com.calsaren.util.ToastUtil
import com.calsaren.view.PhoneNumberLayout
import com.calsaren.view.TwoButtonDialog

import java.util.Calendar
import java.util.HashMap
import java.util.IllegalFormatConversionException

import org.json.JSONObject

/**
 * Acts as its own TextWatcher for most fields, as the listener for all five agreement checkboxes
 * and as the DatePickerDialog callback, so these callbacks either branch on the view id they
 * receive or do the same work for every registered field.
 */
class JoinActivity : ActionBarSubActivity(),
    TextWatcher,
    CompoundButton.OnCheckedChangeListener,
    DatePickerDialog.OnDateSetListener {
    private lateinit var scrollParent: ScrollView
    private lateinit var etId: EditText
    private lateinit var etPwd: EditText
    private lateinit var etPwdRetype: EditText
    private lateinit var etEmail: EditText
    private lateinit var checkEmailButton: TextView
    private lateinit var emailHint: TextView
    private lateinit var etPhone: EditText
    private lateinit var etPhoneLastNumber: EditText
    private lateinit var idClearIcon: ImageView
    private lateinit var checkIdButton: TextView
    private lateinit var pwdClearIcon: ImageView
    private lateinit var pwdRetypeClearIcon: ImageView
    private lateinit var emailClearIcon: ImageView
    private lateinit var phoneClearIcon: ImageView
    private lateinit var submitButton: Button

    private lateinit var checkTermsAll: CheckBox
    private lateinit var checkTermsAgree: CheckBox
    private lateinit var checkPersonalInfoAgree: CheckBox
    private lateinit var checkLocationInfoAgree: CheckBox
    private lateinit var checkEmailSnsAgree: CheckBox

    /**
     * Set to true only when the server reports the current ID as free. Any edit to the ID field, a
     * taken-ID reply, a too-short or too-long ID, or a 314 join reply sets it back to false, and
     * validateForm rejects the form while it is false.
     */
    private var idAvailable = false

    private lateinit var termsAllText: TextView
    private lateinit var termsAgreeText: TextView
    private lateinit var personalInfoText: TextView
    private lateinit var locationInfoText: TextView
    private lateinit var emailSnsText: TextView

    private lateinit var birthInput: EditText
    private lateinit var clearBirthIcon: ImageView

    private lateinit var termsDetailButton: TextView
    private lateinit var personalDetailButton: TextView
    private lateinit var locationDetailButton: TextView

    private lateinit var phoneLayout: PhoneNumberLayout
    private lateinit var calendarIcon: ImageView

    /**
     * Holds the join request while it is in flight; both the success and the error path of
     * submitJoin's listener set it back to null.
     */
    private var pendingRequest: NetworkRequest? = null
    /**
     * Created in onCreate. It remembers the address a verification mail was sent to, and
     * validateForm compares that address with the current email field.
     */
    private lateinit var emailChecker: EmailVerifier

    /**
     * Recomputed on every updateClearIcons call: it starts true and any empty or incomplete field
     * turns it false.
     */
    private var formComplete = false

    /**
     * Shared callback for the email verification request. On a network error the button label
     * switches to the retry text so the user can send again.
     */
    private val emailCheckListener = object : ApiResponse() {
        override fun onSuccess(response: Any) {
            handleEmailResponse(response as JSONObject)
        }

        override fun onError(error: VolleyError) {
            if (isFinishing) {
                return
            }
            Toast.makeText(this@JoinActivity, R.string.no_network_connection_toast, Toast.LENGTH_LONG).show()
            checkEmailButton.setText(R.string.join_send_retry)
        }

        private fun handleEmailResponse(response: JSONObject) {
            // Returns early when the activity is closing, since dialogs and toasts need a live
            // window.
            if (isFinishing) return
            val code = response.getString("code")
            val msg = response.getString("msg")
            var dialog: TwoButtonDialog
            // Code "200" means the mail was sent. Only this branch records the address in
            // emailChecker, so a later edit to the email field makes validateForm report a
            // mismatch until the user sends again.
            if ("200" == code) {
                val email = etEmail.text.toString()
                dialog = TwoButtonDialog(this@JoinActivity)
                dialog.setSubtitleText(
                    getString(
                        R.string.join_send_email_for_authentication,
                        email
                    )
                )
                dialog.setYesButton(getString(R.string.confirm)) { dialog.dismiss() }
                dialog.setNoButton(null, null)
                dialog.show()
                emailChecker.setEmail(email)
                checkEmailButton.setText(R.string.join_send_retry)
            } else if (emailChecker.isDuplicateEmailError(code)) {
                Toast.makeText(this@JoinActivity, R.string.join_already_using_email, Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(this@JoinActivity, msg, Toast.LENGTH_LONG).show()
                checkEmailButton.setText(R.string.join_send_retry)
            }
        }
    }

    /**
     * Read fresh from the birth field on every access, so each use sees the current text.
     */
    private val birth: String
        get() = birthInput.text.toString()

    /**
     * Clearing focus before requesting it gives the field a fresh focus change even if it already
     * had focus. A null target, which showHint receives for the birth hint and for resId 0, is
     * ignored.
     */
    private fun focusEditText(text: EditText?) {
        if (text == null) {
            return
        }
        if (text.hasFocus()) {
            text.clearFocus()
        }
        text.requestFocus()
    }

    /**
     * Compares against this moment moved back fourteen years, and only a birth time earlier than
     * that passes. A user whose fourteenth birthday falls tomorrow is therefore refused.
     */
    private fun isAgeOver14(birthCalendar: Calendar): Boolean {
        val fourteenYearsAgo = Calendar.getInstance()
        fourteenYearsAgo.add(Calendar.YEAR, -14)
        return birthCalendar.before(fourteenYearsAgo)
    }

    /**
     * Returns null when the yyyyMMdd text is acceptable, otherwise the message to show. Checks run
     * in this order: length, numeric parsing, ranges, CouponUtils.isValidDate, then future date
     * and minimum age. The range checks read only the first eight characters, even when the input
     * is longer.
     */
    private fun validateBirth(inputBirth: String): String? {
        if (inputBirth.length < 8) {
            return getString(R.string.join_please_check_birthday)
        }
        val year: Int
        val month: Int
        val day: Int
        try {
            // Digits 4 and 5 become Calendar's zero-based month, so "07" becomes 6, which is
            // Calendar.JULY. Non-digit text makes toInt throw, and the method then returns the
            // birthday message.
            year = inputBirth.substring(0, 4).toInt()
            month = inputBirth.substring(4, 6).toInt() - 1
            day = inputBirth.substring(6, 8).toInt()
        } catch (e: Exception) {
            return getString(R.string.join_please_check_birthday)
        }
        if (year < 1901) {
            return getString(R.string.join_please_check_birthday)
        }
        // These are coarse range checks only: the number of days in each month is not tested here.
        if (month < Calendar.JANUARY || month > Calendar.DECEMBER) {
            return getString(R.string.join_please_check_birthday)
        }
        if (day < 1 || day > 31) {
            return getString(R.string.join_please_check_birthday)
        }
        if (!CouponUtils.isValidDate(inputBirth, "yyyyMMdd")) {
            return getString(R.string.join_please_check_birthday)
        }
        val birthCalendar = Calendar.getInstance()
        // Calendar.set(year, month, day) keeps the time of day from getInstance, so the
        // comparisons below use the current clock time on the birth date.
        birthCalendar[year, month] = day
        if (birthCalendar.after(Calendar.getInstance())) {
            return getString(R.string.join_input_date_after_today)
        }
        return if (!isAgeOver14(birthCalendar)) {
            getString(R.string.join_error_14years_under)
        } else null
    }

    /**
     * Checks the ID against the server, after two local checks. A trimmed length outside 5 to 15
     * clears idAvailable and shows the characters hint; a pattern failure shows the same hint.
     * Only when both pass is a progress dialog shown and the raw field text sent as "mid".
     */
    private fun checkIdDuplicate() {
        if (etId.text.toString().trim { it <= ' ' }.length < 5 || etId.text.toString().trim { it <= ' ' }.length > 15) {
            showHint(etId, R.id.tvIdHint, getString(R.string.join_please_check_characters))
            idAvailable = false
            return
        }
        if (!CouponUtils.isValidId(etId.text.toString())) {
            showHint(etId, R.id.tvIdHint, getString(R.string.join_please_check_characters))
            return
        }
        val listener: ApiResponse = object : ApiResponse() {
            override fun onSuccess(response: Any) {
                handleIdCheckResponse(response as JSONObject)
            }

            override fun onError(error: VolleyError) {
                if (isFinishing) {
                    return
                }
                hideProgressDialog()
                Toast.makeText(this@JoinActivity, R.string.no_network_connection_toast, Toast.LENGTH_SHORT).show()
            }

            private fun handleIdCheckResponse(response: JSONObject) {
                if (isFinishing) return
                hideProgressDialog()
                // "Y" in resultyn means the ID is already taken and "N" means it is free. Any
                // other value only hides the progress dialog and leaves idAvailable as it was.
                val resultYn = response.getString("resultyn")
                if ("Y" == resultYn) {
                    idAvailable = false
                    showHint(
                        etId,
                        R.id.tvIdHint,
                        getString(R.string.join_not_allowed_id)
                    )
                } else if ("N" == resultYn) {
                    Toast.makeText(this@JoinActivity, R.string.join_allowed_id, Toast.LENGTH_SHORT).show()
                    // Resource id 0 matches none of the hint views, so this hides every hint
                    // without moving focus.
                    showHint(null, 0, "")
                    idAvailable = true
                }
            }
        }
        val mid = etId.text.toString()
        val params: HashMap<String, String> = HashMap()
        params["mid"] = mid
        showProgressDialog()
        RequestManager2.get(ApiUrls.ApiEndpoints.getIdDuplicationCheckUrl(), params, listener, this)
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, showing one hint, toast or
     * dialog. Because showHint hides the other hints, at most one field hint is visible
     * afterwards. The birth error is computed up front but reported only after both ID checks
     * pass.
     */
    private fun validateForm(): Boolean {
        var birthError: String?
        var msg: String?
        birthError = validateBirth(birth)
        // trim { it <= ' ' } drops leading and trailing spaces and control characters, so an ID
        // made only of spaces counts as empty.
        if (etId.text.toString().trim { it <= ' ' }.length == 0) {
            showHint(etId, R.id.tvIdHint, getString(R.string.join_please_enter_id))
            return false
        }
        if (!CouponUtils.isValidId(etId.text.toString())) {
            showHint(etId, R.id.tvIdHint, getString(R.string.join_please_check_characters))
            return false
        }
        if (!TextUtils.isEmpty(birthError)) {
            showHint(null, R.id.tvBirthHint, birthError)
            return false
        }
        if (etPwd.text.toString().length == 0) {
            showHint(etPwd, R.id.tvPwdHint, getString(R.string.join_please_enter_pwd))
            return false
        }
        if (etPwd.text.toString().length != 0) {
            val pwd = etPwd.text.toString()
            val pwdRetype = etPwdRetype.text.toString()
            // The retype comparison runs before the password rules, so a mismatch is reported
            // first even when the password would also fail those rules.
            if (pwd != pwdRetype) {
                showHint(etPwdRetype, R.id.tvPwdRetypeHint, getString(R.string.join_please_check_pwd))
                return false
            }
        }
        if (!CouponUtils.isValidPassword(etPwd.text.toString())) {
            showHint(etPwd, R.id.tvPwdHint, getString(R.string.join_please_check_pwd_characters))
            return false
        }
        if (!CouponUtils.hasRepeatedChars(etPwd.text.toString())) {
            showHint(etPwd, R.id.tvPwdHint, getString(R.string.join_please_check_pwd_contain))
            return false
        }
        val birth = birth
        // Compares the password with the birth text that has just passed validateBirth.
        if (!CouponUtils.isNotBirthdayBased(birth, etPwd.text.toString())) {
            showHint(etPwd, R.id.tvPwdHint, getString(R.string.join_please_check_pwd_birthday))
            return false
        }
        if (etEmail.text.toString().trim { it <= ' ' }.length == 0) {
            showHint(etEmail, R.id.tvEmailHint, getString(R.string.join_please_enter_email))
            return false
        }
        if (!CouponUtils.isValidEmail(etEmail.text.toString())) {
            showHint(
                etEmail,
                R.id.tvEmailHint,
                getString(R.string.join_please_enter_accurate_email)
            )
            return false
        }
        // The email must have gone through a successful send before submitting; an empty recorded
        // address means no "200" reply has arrived yet.
        if (TextUtils.isEmpty(emailChecker.getEmail())) {
            Toast.makeText(this, R.string.join_authorize_email, Toast.LENGTH_SHORT).show()
            return false
        }
        // The recorded address must still match the field; otherwise a one-button dialog tells the
        // user the typed and verified addresses differ.
        if (!emailChecker.isSameEmail(etEmail.text.toString())) {
            msg = getString(R.string.join_email_different_input_and_checked_email)
            val dialog = TwoButtonDialog(this)
            dialog.setSubtitleText(msg)
            dialog.setYesButton(getString(R.string.confirm)) { dialog.dismiss() }
            dialog.setNoButton(null, null)
            dialog.show()
            return false
        }
        // The composed phone number needs at least ten characters; the hint is placed under the
        // last-number field.
        if (phoneLayout.phoneNumber.length < 10) {
            showHint(
                etPhoneLastNumber,
                R.id.tvPhoneHint,
                getString(R.string.join_please_enter_phone)
            )
            return false
        }
        // This comes after all input checks, so a form with other errors reports those first even
        // when the ID was never checked.
        if (!idAvailable) {
            showHint(etId, R.id.tvIdHint, getString(R.string.join_please_check_duplication))
            return false
        }
        // Terms, location and personal-info consent are required. The email/SNS box is optional
        // and only affects the smsyn and emailyn flags.
        if (!checkTermsAgree.isChecked) {
            Toast.makeText(this, R.string.join_please_check_terms, Toast.LENGTH_SHORT).show()
            return false
        }
        if (!checkLocationInfoAgree.isChecked) {
            Toast.makeText(this, R.string.join_please_check_location_info, Toast.LENGTH_SHORT).show()
            return false
        }
        if (!checkPersonalInfoAgree.isChecked) {
            Toast.makeText(this, R.string.join_please_check_personal_info, Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    /**
     * Opens the same three detail pages as the matching onClick branches, through an ACTION_VIEW
     * intent handled by whichever app the system picks.
     */
    fun onBtnClick(v: View) {
        when (v.id) {
            R.id.btnJoinTermsDetail -> {
                val termsDetail = Intent(Intent.ACTION_VIEW)
                termsDetail.data = Uri.parse("https://m.shop.example/etc/agreement.do?chnl=a&appYn=1")
                startActivity(termsDetail)
            }
            R.id.btnJoinPersonalDetail -> {
                val personalInfoDetail = Intent(Intent.ACTION_VIEW)
                personalInfoDetail.data =
                    Uri.parse("https://m.shop.example/etc/privacy.do?chnl=a&appYn=1")
                startActivity(personalInfoDetail)
            }
            R.id.btnJoinLocationInfoDetail -> {
                val locationInfoDetail = Intent(Intent.ACTION_VIEW)
                locationInfoDetail.data =
                    Uri.parse("https://m.shop.example/etc/locAgreement.do")
                startActivity(locationInfoDetail)
            }
        }
    }

    /**
     * Checked labels turn solid black and unchecked ones a dimmed, translucent black. Every
     * change, including the optional email/SNS box, then goes through syncAgreeCheckboxes.
     */
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        if (checked) {
            when (button.id) {
                R.id.checkJoinTermsAgree -> termsAgreeText.setTextColor(Color.parseColor("#000000"))
                R.id.checkJoinAll -> termsAllText.setTextColor(Color.parseColor("#000000"))
                R.id.checkJoinPersonalInfoAgree -> personalInfoText.setTextColor(Color.parseColor("#000000"))
                R.id.checkJoinLocationInfoAgree -> locationInfoText.setTextColor(Color.parseColor("#000000"))
                R.id.checkJoinEmailAndSnsAgree -> emailSnsText.setTextColor(Color.parseColor("#000000"))
            }
        } else {
            when (button.id) {
                R.id.checkJoinTermsAgree -> termsAgreeText.setTextColor(Color.parseColor("#33000000"))
                R.id.checkJoinAll -> termsAllText.setTextColor(Color.parseColor("#33000000"))
                R.id.checkJoinPersonalInfoAgree -> personalInfoText.setTextColor(Color.parseColor("#33000000"))
                R.id.checkJoinLocationInfoAgree -> locationInfoText.setTextColor(Color.parseColor("#33000000"))
                R.id.checkJoinEmailAndSnsAgree -> emailSnsText.setTextColor(Color.parseColor("#33000000"))
            }
        }
        syncAgreeCheckboxes(button.id)
    }

    /**
     * Central click handler registered in bindViews; unknown ids fall through to the base class.
     * Clear buttons empty their field and focus it, which also fires the text watchers and
     * refreshes the clear icons. Tapping a consent label toggles its checkbox, which in turn runs
     * onCheckedChanged.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnJoinIdClear -> {
                etId.setText("")
                focusEditText(etId)
            }
            R.id.btnJoinPwdClear -> {
                etPwd.setText("")
                focusEditText(etPwd)
            }
            R.id.btnJoinPwdRetypeClear -> {
                etPwdRetype.setText("")
                focusEditText(etPwdRetype)
            }
            R.id.btnJoinEmailClear -> {
                etEmail.setText("")
                focusEditText(etEmail)
            }
            R.id.btnJoinPhoneClear -> {
                etPhone.setText("")
                focusEditText(etPhone)
            }
            R.id.btnJoinCheckIdDuplication -> {
                checkIdDuplicate()
            }
            R.id.btnJoinSubmit -> {
                // Always passes false, so every submission from this button runs the full
                // validateForm first.
                submitJoin(false)
            }
            R.id.tvJoinTermsAgree -> {
                checkTermsAgree.isChecked = !checkTermsAgree.isChecked
            }
            R.id.tvJoinTermsAll -> {
                checkTermsAll.isChecked = !checkTermsAll.isChecked
            }
            R.id.tvJoinPersonalInfoAgree -> {
                checkPersonalInfoAgree.isChecked = !checkPersonalInfoAgree.isChecked
            }
            R.id.tvJoinLocationInfoAgree -> {
                checkLocationInfoAgree.isChecked = !checkLocationInfoAgree.isChecked
            }
            R.id.tvJoinEmailAndSnsAgree -> {
                checkEmailSnsAgree.isChecked = !checkEmailSnsAgree.isChecked
            }
            R.id.btnJoinTermsDetail -> {
                val termsDetail = Intent(Intent.ACTION_VIEW)
                termsDetail.data = Uri.parse("https://m.shop.example/etc/agreement.do?chnl=a&appYn=1")
                startActivity(termsDetail)
            }
            R.id.btnJoinPersonalDetail -> {
                val personalInfoDetail = Intent(Intent.ACTION_VIEW)
                personalInfoDetail.data = Uri.parse("https://m.shop.example/etc/privacy.do?chnl=a&appYn=1")
                startActivity(personalInfoDetail)
            }
            R.id.btnJoinLocationInfoDetail -> {
                val locationInfoDetail = Intent(Intent.ACTION_VIEW)
                locationInfoDetail.data = Uri.parse("https://m.shop.example/etc/locAgreement.do")
                startActivity(locationInfoDetail)
            }
            R.id.ivCalendar -> {
                try {
                    // Replaces the context field with a dialog-themed wrapper before
                    // showBirthDatePicker builds the dialog from it. Android N and later get the
                    // device-default light dialog theme plus a guide message; older versions get
                    // the Holo light dialog theme. The wrapper stays in context after the picker
                    // closes.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        context = ContextThemeWrapper(
                            this,
                            android.R.style.Theme_DeviceDefault_Light_Dialog
                        )
                        ToastUtil.showGlobalResMessage(R.string.msg_guide_datepicker_24)
                    } else {
                        context = ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog)
                    }
                    showBirthDatePicker()
                } catch (e: IllegalFormatConversionException) {
                }
            }
            R.id.ivClearBirth -> {
                birthInput.setText("")
                focusEditText(birthInput)
            }
            R.id.tvCheckEmail -> {
                // Sends the verification request for the current email text; the reply arrives in
                // emailCheckListener.
                emailChecker.requestEmailVerification(this, etEmail.text.toString(), "I", emailCheckListener)
            }
            else -> super.onClick(v)
        }
    }

    /**
     * Sets context before bindViews, which showBirthDatePicker relies on. emailChecker is created
     * after bindViews, and nothing bindViews runs directly reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_join)
        context = this

        bindViews()

        emailChecker = EmailVerifier()
    }

    /**
     * Picker months are zero-based, so month 0 and day 5 become "01" and "05" after the four-digit
     * year. Setting the text also triggers the birth field's watcher.
     */
    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        val inputDate = String.format("%04d%02d%02d", year, month + 1, day)
        birthInput.setText(inputDate)
        birthInput.setTextColor(Color.parseColor("#000000"))
    }

    /**
     * Shared by the password, retype, email, phone and birth fields. The ID field has its own
     * watcher, which also resets idAvailable.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        updateClearIcons()
    }

    /**
     * Shows each clear icon only when its field has text and sets formComplete to false for any
     * empty field. Once the composed phone number exceeds three characters, the phone clear icon
     * is hidden and the number must be 10 or 11 characters long. At three or fewer characters, the
     * icon follows the etPhone text.
     */
    private fun updateClearIcons() {
        formComplete = true
        if (etId.text.toString().length > 0) {
            idClearIcon.visibility = View.VISIBLE
        } else {
            idClearIcon.visibility = View.GONE
            formComplete = false
        }
        if (etPwd.text.toString().length > 0) {
            pwdClearIcon.visibility = View.VISIBLE
        } else {
            pwdClearIcon.visibility = View.GONE
            formComplete = false
        }
        if (etPwdRetype.text.toString().length > 0) {
            pwdRetypeClearIcon.visibility = View.VISIBLE
        } else {
            pwdRetypeClearIcon.visibility = View.GONE
            formComplete = false
        }
        if (etEmail.text.toString().length > 0) {
            emailClearIcon.visibility = View.VISIBLE
        } else {
            emailClearIcon.visibility = View.GONE
            formComplete = false
        }
        if (phoneLayout.phoneNumber.length > 3) {
            phoneClearIcon.visibility = View.GONE
            if (phoneLayout.phoneNumber.length < 10) {
                formComplete = false
            } else if (phoneLayout.phoneNumber.length > 11) {
                formComplete = false
            }
        } else {
            if (etPhone.text.toString().length > 0) {
                phoneClearIcon.visibility = View.VISIBLE
            } else {
                phoneClearIcon.visibility = View.GONE
                formComplete = false
            }
        }
        if (birth.length > 0) {
            clearBirthIcon.visibility = View.VISIBLE
        } else {
            clearBirthIcon.visibility = View.GONE
            formComplete = false
        }
    }

    /**
     * Keeps the "agree to all" box equal to the AND of the three required boxes. Its own listener
     * is detached so setting it here does not cascade back, but the three individual listeners
     * stay attached. When the user checks "all", each assignment re-enters onCheckedChanged and
     * this method. The last nested call, seeing all three checked, leaves the master box checked.
     * Each nested call reattaches the master listener at its end, and the outer call does so
     * again.
     */
    private fun syncAgreeCheckboxes(checkedId: Int) {
        // Disable callback to avoid recursive calls
        checkTermsAll.setOnCheckedChangeListener(null)
        if (checkedId == R.id.checkJoinAll) {
            if (checkTermsAll.isChecked) {
                checkTermsAgree.isChecked = true
                checkPersonalInfoAgree.isChecked = true
                checkLocationInfoAgree.isChecked = true
            } else {
                checkTermsAgree.isChecked = false
                checkPersonalInfoAgree.isChecked = false
                checkLocationInfoAgree.isChecked = false
            }
        } else if (checkTermsAgree.isChecked
            && checkPersonalInfoAgree.isChecked
            && checkLocationInfoAgree.isChecked
        ) {
            // The label colour is set here too, because the master box's listener is off and
            // onCheckedChanged will not recolour it.
            checkTermsAll.isChecked = true
            termsAllText.setTextColor(Color.parseColor("#000000"))
        } else {
            checkTermsAll.isChecked = false
            termsAllText.setTextColor(Color.parseColor("#33000000"))
        }
        checkTermsAll.setOnCheckedChangeListener(this)
    }

    /**
     * Binds every view and attaches its listeners, then ends with updateClearIcons so the icons
     * and formComplete match the initial empty fields.
     */
    private fun bindViews() {
        setTitleRes(R.string.join_title)

        scrollParent = findViewById(R.id.scroll_parent)

        termsAllText = findViewById(R.id.tvJoinTermsAll)
        termsAgreeText = findViewById(R.id.tvJoinTermsAgree)
        personalInfoText = findViewById(R.id.tvJoinPersonalInfoAgree)
        locationInfoText = findViewById(R.id.tvJoinLocationInfoAgree)
        emailSnsText = findViewById(R.id.tvJoinEmailAndSnsAgree)
        birthInput = findViewById(R.id.etJoinBirth)

        val hint = getString(R.string.join_birth_hint)
        val ss: Spannable = SpannableString(hint)
        val smallSize = AbsoluteSizeSpan(12, true)
        // Characters from index 5 to the end of the hint render at 12dp. The hint string must be
        // at least five characters long, or setSpan throws.
        ss.setSpan(smallSize, 5, hint.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        birthInput.hint = ss

        clearBirthIcon = findViewById(R.id.ivClearBirth)

        etId = findViewById(R.id.etJoinId)
        etPwd = findViewById(R.id.etJoinPwd)
        etPwdRetype = findViewById(R.id.etJoinPwdRetype)
        etEmail = findViewById(R.id.etJoinEmail)
        checkEmailButton = findViewById(R.id.tvCheckEmail)
        emailHint = findViewById(R.id.tvEmailHint)
        etPhone = findViewById(R.id.etJoinPhone)
        etPhoneLastNumber = findViewById(R.id.et_phone_last_number)
        idClearIcon = findViewById(R.id.btnJoinIdClear)
        checkIdButton = findViewById(R.id.btnJoinCheckIdDuplication)
        pwdClearIcon = findViewById(R.id.btnJoinPwdClear)
        pwdRetypeClearIcon = findViewById(R.id.btnJoinPwdRetypeClear)
        emailClearIcon = findViewById(R.id.btnJoinEmailClear)
        phoneClearIcon = findViewById(R.id.btnJoinPhoneClear)
        submitButton = findViewById(R.id.btnJoinSubmit)

        checkTermsAll = findViewById(R.id.checkJoinAll)
        checkTermsAgree = findViewById(R.id.checkJoinTermsAgree)
        checkPersonalInfoAgree = findViewById(R.id.checkJoinPersonalInfoAgree)
        checkLocationInfoAgree = findViewById(R.id.checkJoinLocationInfoAgree)
        checkEmailSnsAgree = findViewById(R.id.checkJoinEmailAndSnsAgree)

        termsDetailButton = findViewById(R.id.btnJoinTermsDetail)
        personalDetailButton = findViewById(R.id.btnJoinPersonalDetail)
        locationDetailButton = findViewById(R.id.btnJoinLocationInfoDetail)
        calendarIcon = findViewById(R.id.ivCalendar)
        calendarIcon.setOnClickListener(this)
        // The phone layout receives the scroll view and this activity as its text listener.
        phoneLayout = findViewById<View>(R.id.layoutPhoneNumber) as PhoneNumberLayout
        phoneLayout.setScrollAnchor(scrollParent)
        phoneLayout.setTextChangedListener(this)
        idClearIcon.setOnClickListener(this)
        pwdClearIcon.setOnClickListener(this)
        pwdRetypeClearIcon.setOnClickListener(this)
        emailClearIcon.setOnClickListener(this)
        phoneClearIcon.setOnClickListener(this)
        checkIdButton.setOnClickListener(this)
        submitButton.setOnClickListener(this)
        termsDetailButton.setOnClickListener(this)
        personalDetailButton.setOnClickListener(this)
        locationDetailButton.setOnClickListener(this)
        clearBirthIcon.setOnClickListener(this)
        checkEmailButton.setOnClickListener(this)

        // The ID field has its own watcher so that any edit drops an earlier duplicate-check
        // result.
        etId.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                updateClearIcons()
                idAvailable = false
            }

            override fun afterTextChanged(s: Editable) {}
        })
        etPwd.addTextChangedListener(this)
        etPwdRetype.addTextChangedListener(this)
        etEmail.addTextChangedListener(this)
        // When the email field gains focus while the email hint is hidden, the hint appears with
        // the verification explanation.
        etEmail.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    if (emailHint.visibility == View.GONE) {
                        emailHint.visibility = View.VISIBLE
                        emailHint.setText(R.string.email_authentication_for_account_verification)
                    }
                }
            }
        })
        etPhone.addTextChangedListener(this)
        birthInput.addTextChangedListener(this)
        // Checkbox listeners are attached after all views are bound; syncAgreeCheckboxes
        // temporarily detaches only checkTermsAll's listener.
        checkTermsAll.setOnCheckedChangeListener(this)
        checkTermsAgree.setOnCheckedChangeListener(this)
        checkPersonalInfoAgree.setOnCheckedChangeListener(this)
        checkLocationInfoAgree.setOnCheckedChangeListener(this)
        checkEmailSnsAgree.setOnCheckedChangeListener(this)
        termsAllText.setOnClickListener(this)
        termsAgreeText.setOnClickListener(this)
        personalInfoText.setOnClickListener(this)
        locationInfoText.setOnClickListener(this)
        emailSnsText.setOnClickListener(this)

        updateClearIcons()
    }

    /**
     * Sends the join request. With ignoreEmptyField false, the form must pass validateForm first;
     * with true, the values are sent as typed.
     */
    private fun submitJoin(ignoreEmptyField: Boolean) {
        // Stops when validation fails
        if (!ignoreEmptyField && !validateForm()) {
            return
        }
        val listener: ApiResponse = object : ApiResponse() {
            override fun onSuccess(response: Any) {
                handleSubmitResponse(response as JSONObject)
            }

            override fun onError(error: VolleyError) {
                if (isFinishing) {
                    return
                }
                hideProgressDialog()
                Toast.makeText(this@JoinActivity, R.string.no_network_connection_toast, Toast.LENGTH_SHORT).show()
                pendingRequest = null
            }

            private fun handleSubmitResponse(response: JSONObject) {
                if (isFinishing) return
                hideProgressDialog()
                val resultCode = response.getString("code")
                val resultMessage = response.getString("msg")
                // "200" logs the success event, shows a toast and closes the screen. 314 marks the
                // ID as taken; 316 and 317 put the server message under the phone or email field;
                // 370 to 374 put it under the password; anything else becomes a toast.
                if ("200" == resultCode) {
                    logEvent("설정", "로그인 설정", "회원가입 성공")
                    Toast.makeText(this@JoinActivity, R.string.join_success, Toast.LENGTH_SHORT).show()
                    finish()
                } else if ("314" == resultCode) {
                    idAvailable = false
                    showHint(
                        etId,
                        R.id.tvIdHint,
                        getString(R.string.join_not_allowed_id)
                    )
                } else if ("316" == resultCode) {
                    showHint(etPhoneLastNumber, R.id.tvPhoneHint, resultMessage)
                } else if ("317" == resultCode) {
                    showHint(etEmail, R.id.tvEmailHint, resultMessage)
                } else if ("370" == resultCode) {
                    showHint(etPwd, R.id.tvPwdHint, resultMessage)
                } else if ("371" == resultCode) {
                    showHint(etPwd, R.id.tvPwdHint, resultMessage)
                } else if ("372" == resultCode) {
                    showHint(etPwd, R.id.tvPwdHint, resultMessage)
                } else if ("373" == resultCode) {
                    showHint(etPwd, R.id.tvPwdHint, resultMessage)
                } else if ("374" == resultCode) {
                    showHint(etPwd, R.id.tvPwdHint, resultMessage)
                } else if (emailChecker.isInvalidEmailError(resultCode)) {
                    Toast.makeText(this@JoinActivity, resultMessage, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this@JoinActivity, resultMessage, Toast.LENGTH_SHORT).show()
                }
                // Cleared for every reply handled while the activity is open.
                pendingRequest = null
            }
        }
        val mid = etId.text.toString()
        val mpwd = etPwd.text.toString()
        val email = etEmail.text.toString()
        val hp = phoneLayout.phoneNumber
        // Both flags follow the single email/SNS checkbox and are sent as "1" or "0".
        val smsYn = if (checkEmailSnsAgree.isChecked) "1" else "0"
        val emailYn = if (checkEmailSnsAgree.isChecked) "1" else "0"
        val birth = birth
        val params: HashMap<String, String> = HashMap()
        params["mid"] = mid
        params["mpwd"] = mpwd
        params["email"] = email
        params["hp"] = hp
        params["smsyn"] = smsYn
        params["emailyn"] = emailYn
        // After validateForm the birth text has at least eight characters, so this check only
        // matters when validation was skipped.
        if (!TextUtils.isEmpty(birth)) {
            params["birth"] = birth
        }
        showProgressDialog()
        // RequestManager2.get returns the request handle, which is kept in pendingRequest.
        pendingRequest = RequestManager2.get(ApiUrls.ApiEndpoints.getJoinUrl(), params, listener, this)
    }

    /**
     * Preselects the typed birth date when it parses as yyyyMMdd, otherwise today. The selectable
     * range runs from the first day of 1900 up to today.
     */
    private fun showBirthDatePicker() {
        val todayCalendar = Calendar.getInstance()
        val inputDate = birthInput.text.toString()
        var selectedYear = todayCalendar[Calendar.YEAR]
        var selectedMonth = todayCalendar[Calendar.MONTH]
        var selectedDay = todayCalendar[Calendar.DAY_OF_MONTH]
        if (CouponUtils.isValidDate(inputDate, "yyyyMMdd")) {
            try {
                selectedYear = inputDate.substring(0, 4).toInt()
                selectedMonth = inputDate.substring(4, 6).toInt() - 1
                selectedDay = inputDate.substring(6, 8).toInt()
            } catch (e: Exception) {
                selectedYear = todayCalendar[Calendar.YEAR]
                selectedMonth = todayCalendar[Calendar.MONTH]
                selectedDay = todayCalendar[Calendar.DAY_OF_MONTH]
            }
        }
        // context!! requires context to be set; onCreate sets it, and the calendar branch of
        // onClick replaces it with the themed wrapper.
        val datePickerDialog = DatePickerDialog(
            context!!,
            this,
            selectedYear,
            selectedMonth,
            selectedDay
        )
        val minEdgeDate = Calendar.getInstance()
        minEdgeDate[Calendar.YEAR] = 1900
        minEdgeDate[Calendar.MONTH] = 0
        minEdgeDate[Calendar.DAY_OF_MONTH] = 1
        datePickerDialog.datePicker.minDate = minEdgeDate.timeInMillis
        datePickerDialog.datePicker.maxDate = todayCalendar.timeInMillis
        // Turns off the calendar view inside the DatePicker.
        datePickerDialog.datePicker.calendarViewShown = false
        datePickerDialog.show()
    }

    /**
     * Focuses the target if one is given, then walks all six hint views. The view whose id equals
     * resId shows the message, and every other visible one is hidden. A resId that matches none,
     * such as 0, hides them all.
     */
    private fun showHint(target: EditText?, resId: Int, message: String?) {
        focusEditText(target)
        val hintViewIds = intArrayOf(
            R.id.tvIdHint,
            R.id.tvPwdHint,
            R.id.tvPwdRetypeHint,
            R.id.tvEmailHint,
            R.id.tvPhoneHint,
            R.id.tvBirthHint
        )
        for (i in hintViewIds.indices) {
            val hintView = findViewById<View>(hintViewIds[i]) as TextView
            if (hintViewIds[i] == resId) {
                hintView.text = message
                hintView.visibility = View.VISIBLE
            } else if (hintView.visibility == View.VISIBLE) {
                hintView.visibility = View.GONE
            }
        }
    }

    /**
     * Required by TextWatcher; only onTextChanged does any work.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}

    companion object
}
