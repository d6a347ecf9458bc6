/*
 * Runs the sign-up screen for a user who arrives with social-login details. It reads those details
 * from the launching intent and prefills the email. It tracks the agreement checkboxes, the
 * birthday field and the email field. A separate request confirms the email: its success response
 * stores the address in the EmailVerifier. Submitting validates the form against that stored
 * address, posts the join request through RequestManager2 while holding `request` as an in-flight
 * guard, and on success returns the login info to the caller with RESULT_OK.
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
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.ContextThemeWrapper
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.bean.SnsLoginInfo
import com.calsaren.network.ApiResponse
import com.calsaren.network.ApiUrls
import com.calsaren.network.NetworkRequest
import com.calsaren.network.RequestManager2
import com.calsaren.util.CouponUtils
import com.calsaren.util.EmailVerifier
import com.calsaren.util.ToastUtil
import com.calsaren.view.TwoButtonDialog
import java.util.Calendar
import java.util.HashMap
import java.util.IllegalFormatConversionException
import org.json.JSONObject

class SnsJoinActivity : ActionBarSubActivity(), TextWatcher, CompoundButton.OnCheckedChangeListener, DatePickerDialog.OnDateSetListener {

    /**
     * Taken from the launching intent; when absent the activity finishes, and later code checks
     * for null before reading it.
     */
    private var loginInfo: SnsLoginInfo? = null

    private lateinit var snsTypeText: TextView
    private lateinit var allAgreeCheckBox: CheckBox
    private lateinit var termsAgreeCheckBox: CheckBox
    private lateinit var personalInfoCheckBox: CheckBox
    private lateinit var locationInfoCheckBox: CheckBox
    private lateinit var emailSnsAgreeCheckBox: CheckBox
    private lateinit var termsAllText: TextView
    private lateinit var termsAgreeText: TextView
    private lateinit var personalInfoText: TextView
    private lateinit var locationInfoText: TextView
    private lateinit var emailSnsAgreeText: TextView
    private lateinit var termsDetailText: TextView
    private lateinit var personalDetailText: TextView
    private lateinit var locationDetailText: TextView
    private lateinit var birthHintText: TextView
    private lateinit var submitButton: Button

    private lateinit var birthEditText: EditText
    private lateinit var clearBirthImage: ImageView

    private lateinit var emailEditText: EditText
    private lateinit var checkEmailText: TextView
    private lateinit var emailClearImage: ImageView
    private lateinit var emailHintText: TextView

    private lateinit var birthLayout: RelativeLayout
    private lateinit var calendarImage: ImageView

    /**
     * Non-null while a join request is in flight, so submitJoin ignores repeated taps until the
     * response or error handler clears it.
     */
    private var request: NetworkRequest? = null
    /**
     * Holds the address whose verification mail was sent successfully; validateInput compares the
     * typed email against it.
     */
    private lateinit var emailAuthHelper: EmailVerifier

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_sns_join)

        setContext(this)

        readLoginInfo()
        initViews()

        emailAuthHelper = EmailVerifier()
    }

    /**
     * finish() only schedules closing, so initViews still runs afterwards with a null loginInfo;
     * the null checks there cover that case.
     */
    private fun readLoginInfo() {
        val extras = intent.extras
        if (extras != null) {
            if (extras.containsKey("key_sns_login_info")) {
                loginInfo = intent.getSerializableExtra("key_sns_login_info") as SnsLoginInfo
            }
        }

        if (loginInfo == null) {
            finish()
        }
    }

    private fun initViews() {
        setTitleRes(R.string.join_title)

        snsTypeText = findViewById(R.id.tv_sns_type)
        if (loginInfo != null) {
            // Each known type code picks the provider name and text color for the banner; any
            // other code leaves the layout's default text.
            when (loginInfo!!.type) {
                "FB" -> {
                    snsTypeText.text = String.format(getString(R.string.join_sns_type_join), getString(R.string.join_facebook))
                    snsTypeText.setTextColor(resources.getColor(R.color.color_3c65b8))
                }

                "CT" -> {
                    snsTypeText.text = String.format(getString(R.string.join_sns_type_join), getString(R.string.join_kakao))
                    snsTypeText.setTextColor(resources.getColor(R.color.color_ffab40))
                }

                "NV" -> {
                    snsTypeText.text = String.format(getString(R.string.join_sns_type_join), getString(R.string.join_naver))
                    snsTypeText.setTextColor(resources.getColor(R.color.color_1ec800))
                }
            }
        }

        allAgreeCheckBox = findViewById(R.id.checkJoinAll)
        termsAgreeCheckBox = findViewById(R.id.checkJoinTermsAgree)
        personalInfoCheckBox = findViewById(R.id.checkJoinPersonalInfoAgree)
        locationInfoCheckBox = findViewById(R.id.checkJoinLocationInfoAgree)
        emailSnsAgreeCheckBox = findViewById(R.id.checkJoinEmailAndSnsAgree)

        termsAllText = findViewById(R.id.tvJoinTermsAll)
        termsAgreeText = findViewById(R.id.tvJoinTermsAgree)
        personalInfoText = findViewById(R.id.tvJoinPersonalInfoAgree)
        locationInfoText = findViewById(R.id.tvJoinLocationInfoAgree)
        emailSnsAgreeText = findViewById(R.id.tvJoinEmailAndSnsAgree)

        termsDetailText = findViewById(R.id.btnJoinTermsDetail)
        personalDetailText = findViewById(R.id.btnJoinPersonalDetail)
        locationDetailText = findViewById(R.id.btnJoinLocationInfoDetail)

        submitButton = findViewById(R.id.btnJoinSubmit)

        birthLayout = findViewById(R.id.layout_birth)
        birthEditText = findViewById(R.id.etJoinBirth)
        val hintString = getString(R.string.join_birth_hint)
        val ssb = SpannableString(hintString)
        // Shows the hint from its sixth character to the end at 12 dp, leaving the first five
        // characters at the field's normal size.
        ssb.setSpan(AbsoluteSizeSpan(12, true), 5, hintString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        birthEditText.hint = ssb
        clearBirthImage = findViewById(R.id.ivClearBirth)

        emailEditText = findViewById(R.id.etJoinEmail)
        checkEmailText = findViewById(R.id.tvCheckEmail)
        emailClearImage = findViewById(R.id.btnJoinEmailClear)
        emailHintText = findViewById(R.id.tvEmailHint)
        birthHintText = findViewById(R.id.tvJoinBirthHint)

        calendarImage = findViewById(R.id.ivCalendar)
        calendarImage.setOnClickListener(this)

        allAgreeCheckBox.setOnCheckedChangeListener(this)
        termsAgreeCheckBox.setOnCheckedChangeListener(this)
        personalInfoCheckBox.setOnCheckedChangeListener(this)
        locationInfoCheckBox.setOnCheckedChangeListener(this)
        emailSnsAgreeCheckBox.setOnCheckedChangeListener(this)

        termsAllText.setOnClickListener(this)
        termsAgreeText.setOnClickListener(this)
        personalInfoText.setOnClickListener(this)
        locationInfoText.setOnClickListener(this)
        emailSnsAgreeText.setOnClickListener(this)

        termsDetailText.setOnClickListener(this)
        personalDetailText.setOnClickListener(this)
        locationDetailText.setOnClickListener(this)

        emailClearImage.setOnClickListener(this)
        submitButton.setOnClickListener(this)
        birthLayout.setOnClickListener(this)

        emailEditText.addTextChangedListener(this)
        // Shows the verification guidance only when the hint is hidden, so an error text already
        // shown by showHint is not overwritten on focus.
        emailEditText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                if (emailHintText.visibility == View.GONE) {
                    emailHintText.visibility = View.VISIBLE
                    emailHintText.setText(R.string.email_authentication_for_account_verification)
                }
            }
        }
        // Both edit texts share afterTextChanged, which refreshes both clear icons whatever field
        // changed.
        birthEditText.addTextChangedListener(this)

        checkEmailText.setOnClickListener(this)
        clearBirthImage.setOnClickListener(this)

        // Prefilling fires afterTextChanged, so the email clear icon appears at once when an
        // address is supplied.
        if (null != loginInfo) {
            if (!TextUtils.isEmpty(loginInfo!!.email)) {
                emailEditText.setText(loginInfo!!.email)
            }
        }
    }

    /**
     * Does nothing while an earlier request is pending or validation fails; only the submit button
     * calls it, with validation on.
     */
    private fun submitJoin(isSkipValidation: Boolean) {
        if (request == null && (isSkipValidation || validateInput())) {

            val listener = object : ApiResponse() {
            override fun onResponse(response: Any) {
                handleJoinResponse(response as JSONObject)
            }

            // Clearing `request` lets the user submit again; no message is shown for a network
            // error.
            override fun onErrorResponse(error: VolleyError) {
                if (isFinishing) {
                    return
                }
                hideProgressDialog()
                request = null
            }

            // Code 200 closes the screen with RESULT_OK, 314 shows a fixed message, and other
            // codes are matched by the EmailVerifier before falling back to the server's msg text.
            fun handleJoinResponse(response: JSONObject) {
                if (isFinishing) {
                    return
                }
                hideProgressDialog()

                val code = response.getString("code")
                val msg = response.getString("msg")
                if ("200" == code) {
                    Toast.makeText(this@SnsJoinActivity, R.string.join_success, Toast.LENGTH_SHORT).show()
                    finishWithResult(RESULT_OK)
                } else if ("314" == code) {
                    Toast.makeText(this@SnsJoinActivity, "이미 가입된 계정입니다. 다시 확인해주세요.", Toast.LENGTH_SHORT).show()
                } else {
                    if (emailAuthHelper.isInvalidEmailError(code)) {
                        Toast.makeText(this@SnsJoinActivity, R.string.join_authorize_email, Toast.LENGTH_SHORT).show()
                    } else if (emailAuthHelper.isDuplicateEmailError(code)) {
                        Toast.makeText(this@SnsJoinActivity, R.string.join_already_using_email, Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(this@SnsJoinActivity, msg, Toast.LENGTH_SHORT).show()
                    }
                }
                request = null
            }
        }
            // Both the SMS and email consent flags come from the single combined checkbox, so they
            // are always equal.
            val smsyn = if (emailSnsAgreeCheckBox.isChecked) "1" else "0"
            val emailyn = if (emailSnsAgreeCheckBox.isChecked) "1" else "0"
            val email = emailEditText.text.toString()
            val birth = getBirthInput()

            val params = HashMap<String, String>()
            // A null social id is sent as an empty string; birth is sent only when the field is
            // not empty.
            params["sns_id"] = loginInfo!!.id ?: ""
            params["join_class_cg_cid"] = loginInfo!!.type
            params["smsyn"] = smsyn
            params["emailyn"] = emailyn
            params["email"] = email
            if (!TextUtils.isEmpty(birth)) {
                params["birth"] = birth
            }

            showProgressDialog()

            // Stored so the guard at the top blocks duplicate submissions until a handler resets
            // it.
            request = RequestManager2.requestApi(ApiUrls.snsJoinUrl, params, listener, this)
        }
    }

    /**
     * Returns the same login info under the key it was read from, so the caller gets it back with
     * the result code.
     */
    private fun finishWithResult(resultCode: Int) {
        val data = Intent()
        data.putExtra("key_sns_login_info", loginInfo)
        setResult(resultCode, data)
        finish()
    }

    /**
     * Checks run in a fixed order: birthday, then terms, location and personal consents, then
     * email presence, format and verification. The first failure shows its message and returns
     * false, so at most one error appears per tap.
     */
    private fun validateInput(): Boolean {
        var errorMsg = validateBirth(getBirthInput())
        if (!TextUtils.isEmpty(errorMsg)) {
            showHint(R.id.tvJoinBirthHint, errorMsg)
            focusEditText(birthEditText)
            return false
        }

        if (!termsAgreeCheckBox.isChecked) {
            Toast.makeText(this, R.string.join_please_check_terms, Toast.LENGTH_SHORT).show()
            return false
        }

        if (!locationInfoCheckBox.isChecked) {
            Toast.makeText(this, R.string.join_please_check_location_info, Toast.LENGTH_SHORT).show()
            return false
        }

        if (!personalInfoCheckBox.isChecked) {
            Toast.makeText(this, R.string.join_please_check_personal_info, Toast.LENGTH_SHORT).show()
            return false
        }

        // The emptiness test uses the trimmed text, but the format check below and the match
        // against the verified address use the raw text.
        val email = emailEditText.text.toString().trim { it <= ' ' }
        if (email.isEmpty()) {
            errorMsg = getString(R.string.join_please_enter_email)
            showHint(R.id.tvEmailHint, errorMsg)
            focusEditText(emailEditText)
            return false
        } else if (!CouponUtils.isValidEmail(emailEditText.text.toString())) {
            errorMsg = getString(R.string.join_please_enter_accurate_email)
            showHint(R.id.tvEmailHint, errorMsg)
            focusEditText(emailEditText)
            return false
        }

        // An empty stored address means no verification mail has gone out yet; a different typed
        // address means the user edited the email after verifying.
        if (TextUtils.isEmpty(emailAuthHelper.getEmail())) {
            Toast.makeText(this, R.string.join_authorize_email, Toast.LENGTH_SHORT).show()
            return false
        } else if (!emailAuthHelper.isSameEmail(emailEditText.text.toString())) {
            val emailConfirmDlg = TwoButtonDialog(this)
            emailConfirmDlg.setSubtitleText(getString(R.string.join_email_different_input_and_checked_email))
            emailConfirmDlg.setYesButton(getString(R.string.confirm)) { emailConfirmDlg.dismiss() }
            emailConfirmDlg.setNoButton(null, null)
            emailConfirmDlg.show()
            return false
        }

        return true
    }

    /**
     * Handles the reply to the verification request that the email check button sends.
     */
    private val emailAuthCallback = object : ApiResponse() {
        override fun onResponse(response: Any) {
            handleEmailResponse(response as JSONObject)
        }

        // Errors are ignored, so the user can tap the check button again.
        override fun onErrorResponse(error: VolleyError) {
            if (isFinishing) {
                return
            }
        }

        private fun handleEmailResponse(response: JSONObject) {
            if (isFinishing) {
                return
            }

            val code = response.getString("code")
            val msg = response.getString("msg")

            // On success the typed address is saved as the verified one and the button changes to
            // its resend label; a later edit to the field then fails isSameEmail in validateInput.
            if ("200" == code) {
                val emailInput = emailEditText.text.toString()
                val emailDlg = TwoButtonDialog(this@SnsJoinActivity)
                emailDlg.setSubtitleText(getString(R.string.join_send_email_for_authentication, emailInput))
                emailDlg.setYesButton(getString(R.string.confirm)) { emailDlg.dismiss() }
                emailDlg.setNoButton(null, null)
                emailDlg.show()

                emailAuthHelper.setEmail(emailInput)
                checkEmailText.setText(R.string.join_send_retry)
            } else {
                // A duplicate-email code leaves the button label as it is; other failures show the
                // server message and switch the button to its resend label.
                if (emailAuthHelper.isDuplicateEmailError(code)) {
                    Toast.makeText(this@SnsJoinActivity, R.string.join_already_using_email, Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(this@SnsJoinActivity, msg, Toast.LENGTH_LONG).show()
                    checkEmailText.setText(R.string.join_send_retry)
                }
            }
        }
    }

    /**
     * A valid yyyyMMdd entry opens the picker on that day. For example, characters 4 and 5 reading
     * 03 give month index 2, since Calendar months count from 0. Otherwise the picker opens on
     * today.
     */
    private fun showBirthPicker() {
        val calendar = Calendar.getInstance()

        var year: Int
        var monthOfYear: Int
        var dayOfMonth: Int

        val birthInput = birthEditText.text.toString()
        if (CouponUtils.isValidDate(birthInput, "yyyyMMdd")) {
            year = birthInput.substring(0, 4).toInt()
            monthOfYear = birthInput.substring(4, 6).toInt() - 1
            dayOfMonth = birthInput.substring(6, 8).toInt()
        } else {
            year = calendar.get(Calendar.YEAR)
            monthOfYear = calendar.get(Calendar.MONTH)
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
        }

        // Relies on the context set by the calendar click just before this call.
        val dlg = DatePickerDialog(context!!, this, year, monthOfYear, dayOfMonth)
        val minDate = Calendar.getInstance()
        minDate.set(Calendar.YEAR, 1900)
        minDate.set(Calendar.MONTH, 0)
        minDate.set(Calendar.DAY_OF_MONTH, 1)
        // The picker range runs from the first day of 1900 up to the current moment, so future
        // days cannot be picked.
        dlg.datePicker.minDate = minDate.timeInMillis
        dlg.datePicker.maxDate = calendar.timeInMillis
        dlg.datePicker.calendarViewShown = false
        dlg.show()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Nothing to do
    }

    /**
     * Shows each clear icon only while its field has text.
     */
    override fun afterTextChanged(s: Editable) {
        if (emailEditText.text.toString().isNotEmpty()) {
            emailClearImage.visibility = View.VISIBLE
        } else {
            emailClearImage.visibility = View.GONE
        }

        if (getBirthInput().isNotEmpty()) {
            clearBirthImage.visibility = View.VISIBLE
        } else {
            clearBirthImage.visibility = View.GONE
        }
    }

    /**
     * Dims a checked label to black when unchecked by using black at reduced alpha, then keeps the
     * all-agree box in step.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            when (buttonView.id) {
                R.id.checkJoinAll -> termsAllText.setTextColor(Color.parseColor("#000000"))
                R.id.checkJoinTermsAgree -> termsAgreeText.setTextColor(Color.parseColor("#000000"))
                R.id.checkJoinPersonalInfoAgree -> personalInfoText.setTextColor(Color.parseColor("#000000"))
                R.id.checkJoinLocationInfoAgree -> locationInfoText.setTextColor(Color.parseColor("#000000"))
                R.id.checkJoinEmailAndSnsAgree -> emailSnsAgreeText.setTextColor(Color.parseColor("#000000"))
            }
        } else {
            when (buttonView.id) {
                R.id.checkJoinAll -> termsAllText.setTextColor(Color.parseColor("#33000000"))
                R.id.checkJoinTermsAgree -> termsAgreeText.setTextColor(Color.parseColor("#33000000"))
                R.id.checkJoinPersonalInfoAgree -> personalInfoText.setTextColor(Color.parseColor("#33000000"))
                R.id.checkJoinLocationInfoAgree -> locationInfoText.setTextColor(Color.parseColor("#33000000"))
                R.id.checkJoinEmailAndSnsAgree -> emailSnsAgreeText.setTextColor(Color.parseColor("#33000000"))
            }
        }

        syncAgreeCheckBoxes(buttonView.id)
    }

    /**
     * Checking or unchecking the all box sets the three required boxes. Each of those changes
     * re-enters onCheckedChanged and recomputes the all box from the three, so it ends checked
     * only after the third one is set. The all box's own listener is detached during each pass so
     * that setting it here does not call back into this method. The email and SNS consent box is
     * not part of the group.
     */
    private fun syncAgreeCheckBoxes(id: Int) {
        allAgreeCheckBox.setOnCheckedChangeListener(null)
        if (id == R.id.checkJoinAll) {
            if (allAgreeCheckBox.isChecked) {
                termsAgreeCheckBox.isChecked = true
                personalInfoCheckBox.isChecked = true
                locationInfoCheckBox.isChecked = true
            } else {
                termsAgreeCheckBox.isChecked = false
                personalInfoCheckBox.isChecked = false
                locationInfoCheckBox.isChecked = false
            }
        } else {
            if (termsAgreeCheckBox.isChecked && personalInfoCheckBox.isChecked && locationInfoCheckBox.isChecked) {
                allAgreeCheckBox.isChecked = true
                termsAllText.setTextColor(Color.parseColor("#000000"))
            } else {
                allAgreeCheckBox.isChecked = false
                termsAllText.setTextColor(Color.parseColor("#33000000"))
            }
        }

        allAgreeCheckBox.setOnCheckedChangeListener(this)
    }

    /**
     * Text labels toggle their checkboxes, which in turn drives onCheckedChanged; detail links
     * open in a browser via ACTION_VIEW.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnJoinSubmit -> submitJoin(false)
            R.id.btnJoinTermsDetail -> {
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse("https://m.deals.example/etc/agreement.do?chnl=a&appYn=1")
                startActivity(i)
            }

            R.id.btnJoinPersonalDetail -> {
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse("https://m.deals.example/etc/privacy.do?chnl=a&appYn=1")
                startActivity(i)
            }

            R.id.btnJoinLocationInfoDetail -> {
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse("https://m.deals.example/etc/locAgreement.do")
                startActivity(i)
            }

            R.id.tvCheckEmail -> {
                emailAuthHelper.requestEmailVerification(this, emailEditText.text.toString(), "I", emailAuthCallback)
            }

            R.id.tvJoinTermsAll -> allAgreeCheckBox.isChecked = !allAgreeCheckBox.isChecked
            R.id.tvJoinTermsAgree -> termsAgreeCheckBox.isChecked = !termsAgreeCheckBox.isChecked
            R.id.tvJoinPersonalInfoAgree -> personalInfoCheckBox.isChecked = !personalInfoCheckBox.isChecked
            R.id.tvJoinLocationInfoAgree -> locationInfoCheckBox.isChecked = !locationInfoCheckBox.isChecked
            R.id.tvJoinEmailAndSnsAgree -> emailSnsAgreeCheckBox.isChecked = !emailSnsAgreeCheckBox.isChecked
            // On API 24 and above the picker uses the device default light dialog theme and shows
            // a guide toast; older versions use the Holo light dialog theme. If an
            // IllegalFormatConversionException is thrown, the click does nothing further.
            R.id.ivCalendar -> try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    setContext(ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Light_Dialog))
                    ToastUtil.showGlobalResMessage(R.string.msg_guide_datepicker_24)
                } else {
                    setContext(ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog))
                }

                showBirthPicker()
            } catch (e: IllegalFormatConversionException) {
            }

            // Clearing the text fires afterTextChanged, which hides this icon.
            R.id.ivClearBirth -> {
                birthEditText.setText("")
                focusEditText(birthEditText)
            }

            R.id.btnJoinEmailClear -> {
                if (emailEditText != null) {
                    emailEditText.setText("")
                    emailClearImage.visibility = View.GONE
                }
            }

            else -> super.onClick(v)
        }
    }

    /**
     * Converts the picker's 0-based month back to calendar form, so month index 0 and day 5 give
     * 01 and 05 after the four-digit year.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val input = String.format("%04d%02d%02d", year, month + 1, dayOfMonth)
        birthEditText.setText(input)
        birthEditText.setTextColor(Color.parseColor("#000000"))
    }

    private fun getBirthInput(): String {
        return birthEditText.text.toString()
    }

    /**
     * Returns null when the birthday is acceptable, otherwise the message to show. Lengths under 8
     * fail, only the first eight characters are parsed, and the year must be 1901 or later. Month
     * and day are range-checked, then the whole text must parse as yyyyMMdd. Future days and users
     * under 14 fail last.
     */
    private fun validateBirth(birthInput: String): String? {
        if (birthInput.length < 8) {
            return getString(R.string.join_please_check_birthday)
        }

        var year: Int
        var month: Int
        var day: Int
        try {
            year = birthInput.substring(0, 4).toInt()
            month = birthInput.substring(4, 6).toInt() - 1
            day = birthInput.substring(6, 8).toInt()
        } catch (e: Exception) {
            return getString(R.string.join_please_check_birthday)
        }

        if (year < 1901) {
            return getString(R.string.join_please_check_birthday)
        }

        if (month < 0 || month > 11) {
            return getString(R.string.join_please_check_birthday)
        }

        if (day < 1 || day > 31) {
            return getString(R.string.join_please_check_birthday)
        }

        if (!CouponUtils.isValidDate(birthInput, "yyyyMMdd")) {
            return getString(R.string.join_please_check_birthday)
        }

        // Calendar.getInstance keeps the current time of day, so only the date fields differ from
        // `today`.
        val birthDate = Calendar.getInstance()
        birthDate.set(year, month, day)
        val today = Calendar.getInstance()
        if (birthDate.after(today)) {
            return getString(R.string.join_input_date_after_today)
        }

        return if (if (isAdultBirth(birthDate)) false else true) {
            getString(R.string.join_error_14years_under)
        } else null
    }

    /**
     * 생일이 만 14세 이상인지 확인한다.
     */
    private fun isAdultBirth(birth14: Calendar): Boolean {
        // Moves today back 14 years; a birthday strictly before that point passes.
        val today = Calendar.getInstance()
        today.add(Calendar.YEAR, -14)
        return birth14.before(today)
    }

    /**
     * Keeps at most one of the birthday and email hints visible: the target gets the text and the
     * other is hidden.
     */
    private fun showHint(id: Int, text: String?) {
        val ids = intArrayOf(R.id.tvJoinBirthHint, R.id.tvEmailHint)

        for (i in ids.indices) {
            val hintTextView = findViewById<TextView>(ids[i])
            if (ids[i] == id) {
                hintTextView.text = text
                hintTextView.visibility = View.VISIBLE
            } else {
                if (hintTextView.visibility == View.VISIBLE) {
                    hintTextView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Clearing focus first makes requestFocus a real focus change even when the field already had
     * focus, so focus listeners, such as the email guidance listener, run again.
     */
    private fun focusEditText(editText: EditText?) {
        if (editText == null) {
            return
        }
        if (editText.hasFocus()) {
            editText.clearFocus()
        }
        editText.requestFocus()
    }


    companion object {

    }
}
