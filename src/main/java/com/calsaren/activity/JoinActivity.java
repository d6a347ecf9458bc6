/*
 * Runs a sign-up form that collects an ID, a password with confirmation, an email, a phone number,
 * a birth date and agreement check boxes, then posts them as a new member. Every text change on
 * the password, email and phone fields goes through refreshFormState, which shows the clear
 * buttons. The ID button posts the ID for an availability check. The submit button runs
 * validateForm, which reports only the first failing rule, before posting the member-add request.
 * The birth date picked in the dialog feeds both the 14-year age check and the password rule that
 * compares the password with the birth date. syncAgreeChecks keeps the all-agree box consistent
 * with the three required boxes.
 */
package com.CalsaRen.activity;

import a.b.c.d.d;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.CalsaRen.R;
import com.CalsaRen.base.BaseActivity5;
import com.CalsaRen.request.ApiUrls;
import com.CalsaRen.request.HttpRequester;
import com.CalsaRen.request.RequestHandle;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.MessageUtil;
import com.CalsaRen.view.PhoneNumberLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.IllegalFormatConversionException;
import java.util.Map;

/**
 * The activity is its own click, text, check-change and date-set listener, so each callback
 * switches on the view ID to find the control that fired.
 */
public class JoinActivity extends BaseActivity5 implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener, DatePickerDialog.OnDateSetListener {
    EditText idInput;

    EditText passwordInput;
    private EditText passwordConfirmInput;

    EditText emailInput;
    private EditText phonePrefixInput;
    EditText phoneNumberInput;
    private ImageView idClearButton;
    private TextView checkIdButton;
    private ImageView passwordClearButton;
    private ImageView passwordConfirmClearButton;
    private ImageView emailClearButton;
    private ImageView phoneClearButton;
    private Button submitButton;

    private CheckBox allAgreeCheck;
    private CheckBox termsCheck;
    private CheckBox privacyCheck;
    private CheckBox thirdPartyCheck;
    private CheckBox marketingCheck;

    private TextView termsLink;
    private TextView privacyLink;
    private TextView locationTermsLink;

    private TextView allAgreeLabel;
    private TextView termsLabel;
    private TextView privacyLabel;
    private TextView thirdPartyLabel;
    private TextView marketingLabel;

    private TextView birthDateText;
    private LinearLayout birthDateLayout;
    private Context dialogContext;

    private Calendar birthDate;
    private boolean isAdultAge;
    private boolean birthDateSelected;

    /**
     * validateForm refuses to submit while this is false. requestIdCheck clears it when the ID
     * length is out of range.
     */
    boolean idDuplicateChecked;

    /**
     * Holds the handle returned by the member-add POST in submitJoin.
     */
    RequestHandle joinRequest;

    private ScrollView scrollView;
    private PhoneNumberLayout phoneLayout;

    /**
     * Written by refreshFormState on each call: true only when the ID, password, confirm and email
     * fields are non-empty and the phone rule passes.
     */
    private boolean formValid = false;

    // Shows the clear buttons of non-empty fields and tracks whether all fields are filled
    final void refreshFormState() {
        // Starts true, and each failing field below turns it false; no branch sets it back to
        // true.
        boolean fieldsValid = true;

        // ID
        if (idInput.getText().toString().length() > 0) {
            idClearButton.setVisibility(View.VISIBLE);
        } else {
            idClearButton.setVisibility(View.GONE);
            fieldsValid = false;
        }

        // Password
        if (passwordInput.getText().toString().length() > 0) {
            passwordClearButton.setVisibility(View.VISIBLE);
        } else {
            passwordClearButton.setVisibility(View.GONE);
            fieldsValid = false;
        }

        // Password confirm
        if (passwordConfirmInput.getText().toString().length() > 0) {
            passwordConfirmClearButton.setVisibility(View.VISIBLE);
        } else {
            passwordConfirmClearButton.setVisibility(View.GONE);
            fieldsValid = false;
        }

        // Email
        if (emailInput.getText().toString().length() > 0) {
            emailClearButton.setVisibility(View.VISIBLE);
        } else {
            emailClearButton.setVisibility(View.GONE);
            fieldsValid = false;
        }

        // Phone
        if (phoneLayout.getPhoneNumber().length() > 3) {
            phoneClearButton.setVisibility(View.GONE);
            if (phoneLayout.getPhoneNumber().length() < 10 || phoneLayout.getPhoneNumber().length() > 11) {
                fieldsValid = false;
            }
        } else {
            // With a short phone number, only the prefix field decides whether the clear button
            // shows and whether the phone part passes.
            if (phonePrefixInput.getText().toString().length() > 0) {
                phoneClearButton.setVisibility(View.VISIBLE);
            } else {
                phoneClearButton.setVisibility(View.GONE);
                fieldsValid = false;
            }
        }

        formValid = fieldsValid;
    }

    /**
     * Looks up every view, wires the activity as the listener, then calls refreshFormState so
     * clear-button visibility matches the initial text.
     */
    private void initViews() {
        setTitleText(R.string.join_title);

        scrollView = (ScrollView) findViewById(R.id.join_scroll);

        allAgreeLabel = (TextView) findViewById(R.id.join_all_agree_label);
        termsLabel = (TextView) findViewById(R.id.join_terms_label);
        privacyLabel = (TextView) findViewById(R.id.join_privacy_label);
        thirdPartyLabel = (TextView) findViewById(R.id.join_third_party_label);
        marketingLabel = (TextView) findViewById(R.id.join_marketing_label);

        birthDateText = (TextView) findViewById(R.id.join_birth_date_text);

        idInput = (EditText) findViewById(R.id.join_id_input);

        passwordInput = (EditText) findViewById(R.id.join_password_input);
        passwordConfirmInput = (EditText) findViewById(R.id.join_password_confirm_input);

        emailInput = (EditText) findViewById(R.id.join_email_input);
        phonePrefixInput = (EditText) findViewById(R.id.join_phone_prefix_input);
        phoneNumberInput = (EditText) findViewById(R.id.join_phone_number_input);

        idClearButton = (ImageView) findViewById(R.id.join_id_clear_button);
        checkIdButton = (TextView) findViewById(R.id.join_check_id_button);
        passwordClearButton = (ImageView) findViewById(R.id.join_password_clear_button);
        passwordConfirmClearButton = (ImageView) findViewById(R.id.join_password_confirm_clear_button);
        emailClearButton = (ImageView) findViewById(R.id.join_email_clear_button);
        phoneClearButton = (ImageView) findViewById(R.id.join_phone_clear_button);
        submitButton = (Button) findViewById(R.id.join_submit_button);

        allAgreeCheck = (CheckBox) findViewById(R.id.join_all_agree_check);
        termsCheck = (CheckBox) findViewById(R.id.join_terms_check);
        privacyCheck = (CheckBox) findViewById(R.id.join_privacy_check);
        thirdPartyCheck = (CheckBox) findViewById(R.id.join_third_party_check);
        marketingCheck = (CheckBox) findViewById(R.id.join_marketing_check);

        termsLink = (TextView) findViewById(R.id.join_terms_link);
        privacyLink = (TextView) findViewById(R.id.join_privacy_link);
        locationTermsLink = (TextView) findViewById(R.id.join_location_terms_link);

        birthDateLayout = (LinearLayout) findViewById(R.id.join_birth_date_layout);
        // Tapping the birth-date row opens the date picker through onClick.
        birthDateLayout.setOnClickListener(this);

        phoneLayout = (PhoneNumberLayout) findViewById(R.id.join_phone_layout);
        phoneLayout.setScrollAnchor(scrollView);
        // Text changes inside the phone layout reach onTextChanged, so they also call
        // refreshFormState.
        phoneLayout.setTextChangedListener(this);

        idClearButton.setOnClickListener(this);
        passwordClearButton.setOnClickListener(this);
        passwordConfirmClearButton.setOnClickListener(this);
        emailClearButton.setOnClickListener(this);
        phoneClearButton.setOnClickListener(this);
        checkIdButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        termsLink.setOnClickListener(this);
        privacyLink.setOnClickListener(this);
        locationTermsLink.setOnClickListener(this);

        // The ID field uses its own IdTextWatcher, while the other inputs share this activity's
        // onTextChanged.
        idInput.addTextChangedListener(new IdTextWatcher(this));
        passwordInput.addTextChangedListener(this);
        passwordConfirmInput.addTextChangedListener(this);
        emailInput.addTextChangedListener(this);
        phonePrefixInput.addTextChangedListener(this);

        allAgreeCheck.setOnCheckedChangeListener(this);
        termsCheck.setOnCheckedChangeListener(this);
        privacyCheck.setOnCheckedChangeListener(this);
        thirdPartyCheck.setOnCheckedChangeListener(this);
        marketingCheck.setOnCheckedChangeListener(this);

        // Tapping a label toggles its check box in onClick, which in turn fires onCheckedChanged.
        allAgreeLabel.setOnClickListener(this);
        termsLabel.setOnClickListener(this);
        privacyLabel.setOnClickListener(this);
        thirdPartyLabel.setOnClickListener(this);
        marketingLabel.setOnClickListener(this);

        refreshFormState();
    }

    /**
     * Opens the same three external pages as the link cases in onClick, using ACTION_VIEW intents;
     * any other view is ignored.
     */
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.join_terms_link:
                Intent termsIntent = new Intent("android.intent.action.VIEW");
                termsIntent.setData(Uri.parse("http://m.service.example/etc/agreement.do?chnl=a&appYn=1"));
                startActivity(termsIntent);
                return;
            case R.id.join_privacy_link:
                Intent privacyIntent = new Intent("android.intent.action.VIEW");
                privacyIntent.setData(Uri.parse("http://m.service.example/etc/privacy.do?chnl=a&appYn=1"));
                startActivity(privacyIntent);
                return;
            case R.id.join_location_terms_link:
                Intent locationIntent = new Intent("android.intent.action.VIEW");
                locationIntent.setData(Uri.parse("http://m.service.example/etc/locAgreement.do"));
                startActivity(locationIntent);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // A checked box turns its label opaque black, and an unchecked one turns it translucent
        // black ("#33000000", alpha 0x33).
        if (isChecked) {
            switch (button.getId()) {
                case R.id.join_all_agree_check:
                    allAgreeLabel.setTextColor(Color.parseColor("#000000"));
                    break;
                case R.id.join_terms_check:
                    termsLabel.setTextColor(Color.parseColor("#000000"));
                    break;
                case R.id.join_privacy_check:
                    privacyLabel.setTextColor(Color.parseColor("#000000"));
                    break;
                case R.id.join_third_party_check:
                    thirdPartyLabel.setTextColor(Color.parseColor("#000000"));
                    break;
                case R.id.join_marketing_check:
                    marketingLabel.setTextColor(Color.parseColor("#000000"));
                    break;
            }
        } else {
            switch (button.getId()) {
                case R.id.join_all_agree_check:
                    allAgreeLabel.setTextColor(Color.parseColor("#33000000"));
                    break;
                case R.id.join_terms_check:
                    termsLabel.setTextColor(Color.parseColor("#33000000"));
                    break;
                case R.id.join_privacy_check:
                    privacyLabel.setTextColor(Color.parseColor("#33000000"));
                    break;
                case R.id.join_third_party_check:
                    thirdPartyLabel.setTextColor(Color.parseColor("#33000000"));
                    break;
                case R.id.join_marketing_check:
                    marketingLabel.setTextColor(Color.parseColor("#33000000"));
                    break;
            }
        }
        // Runs after every change, including the nested changes that syncAgreeChecks itself causes
        // on the three required boxes.
        syncAgreeChecks(button.getId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.join_check_id_button:
                requestIdCheck();
                return;
            case R.id.join_submit_button:
                // false means the form must pass validateForm before anything is posted.
                submitJoin(false);
                return;
            case R.id.join_id_clear_button:
                idInput.setText("");
                focusField(idInput);
                return;
            case R.id.join_password_clear_button:
                passwordInput.setText("");
                focusField(passwordInput);
                return;
            case R.id.join_password_confirm_clear_button:
                passwordConfirmInput.setText("");
                focusField(passwordConfirmInput);
                return;
            case R.id.join_email_clear_button:
                emailInput.setText("");
                focusField(emailInput);
                return;
            case R.id.join_phone_clear_button:
                phonePrefixInput.setText("");
                focusField(phonePrefixInput);
                return;
            case R.id.join_birth_date_layout:
                // Calendar fields 1, 2 and 5 are YEAR, MONTH (zero-based) and DAY_OF_MONTH.
                Calendar now = Calendar.getInstance();
                // On the first open, the birth date starts at today's date; clear() zeroes the
                // time fields, so the date sits at midnight.
                if (birthDate == null) {
                    birthDate = Calendar.getInstance();
                    birthDate.clear();
                    birthDate.set(now.get(1), now.get(2), now.get(5));
                }
                // The picker opens on the stored birth date, which is today's date on the first
                // open and the last chosen date after that.
                int year = birthDate.get(1);
                int month = birthDate.get(2);
                int day = birthDate.get(5);
                try {
                    // On API 24 and later, the dialog context is built from d with the
                    // device-default light dialog theme, and a message from a string resource is
                    // passed to MessageUtil.show; older versions use the Holo light dialog theme.
                    if (Build.VERSION.SDK_INT >= 24) {
                        dialogContext = new d(this, android.R.style.Theme_DeviceDefault_Light_Dialog);
                        MessageUtil.show(R.string.android_7_api_24_dialog_text_color_is_white);
                    } else {
                        dialogContext = new d(this, android.R.style.Theme_Holo_Light_Dialog);
                    }
                    // now is passed as the maximum date, so future birth dates cannot be picked.
                    showDatePicker(now, year, month, day);
                    return;
                } catch (IllegalFormatConversionException e) {
                    return;
                }
            case R.id.join_all_agree_label:
                if (allAgreeCheck.isChecked()) {
                    allAgreeCheck.setChecked(false);
                    return;
                } else {
                    allAgreeCheck.setChecked(true);
                    return;
                }
            case R.id.join_terms_label:
                if (termsCheck.isChecked()) {
                    termsCheck.setChecked(false);
                    return;
                } else {
                    termsCheck.setChecked(true);
                    return;
                }
            case R.id.join_privacy_label:
                if (privacyCheck.isChecked()) {
                    privacyCheck.setChecked(false);
                    return;
                } else {
                    privacyCheck.setChecked(true);
                    return;
                }
            case R.id.join_third_party_label:
                if (thirdPartyCheck.isChecked()) {
                    thirdPartyCheck.setChecked(false);
                    return;
                } else {
                    thirdPartyCheck.setChecked(true);
                    return;
                }
            case R.id.join_marketing_label:
                if (marketingCheck.isChecked()) {
                    marketingCheck.setChecked(false);
                    return;
                } else {
                    marketingCheck.setChecked(true);
                    return;
                }
            case R.id.join_terms_link:
                Intent termsIntent = new Intent("android.intent.action.VIEW");
                termsIntent.setData(Uri.parse("http://m.service.example/etc/agreement.do?chnl=a&appYn=1"));
                startActivity(termsIntent);
                return;
            case R.id.join_privacy_link:
                Intent privacyIntent = new Intent("android.intent.action.VIEW");
                privacyIntent.setData(Uri.parse("http://m.service.example/etc/privacy.do?chnl=a&appYn=1"));
                startActivity(privacyIntent);
                return;
            case R.id.join_location_terms_link:
                Intent locationIntent = new Intent("android.intent.action.VIEW");
                locationIntent.setData(Uri.parse("http://m.service.example/etc/locAgreement.do"));
                startActivity(locationIntent);
                return;
            default:
                // Any other view goes to the base class click handling.
                super.onClick(v);
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_join);
        // The activity itself is the default dialog context until the birth-date row replaces it.
        dialogContext = this;
        initViews();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // birthDate is never null here, because the dialog is only shown after onClick has created
        // it.
        birthDate.set(year, month, dayOfMonth);
        birthDateText.setText(String.format("%04d년 %02d월 %02d일", new Object[]{Integer.valueOf(year), Integer.valueOf(month + 1), Integer.valueOf(dayOfMonth)}));
        birthDateText.setTextColor(Color.parseColor("#000000"));
        // The age result and the selected flag are only read later, by validateForm; once set, the
        // flag stays true.
        isAdultAge = isAtLeast14YearsOld(birthDate);
        birthDateSelected = true;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every keystroke in the shared-listener fields recomputes the clear buttons and
        // formValid.
        refreshFormState();
    }

    /**
     * The all-agree box controls only the terms, privacy and third-party boxes; the marketing box
     * neither follows it nor affects it.
     */
    private void syncAgreeChecks(int changedId) {
        // Removing the listener keeps allAgreeCheck.setChecked below from re-entering
        // onCheckedChanged and looping.
        allAgreeCheck.setOnCheckedChangeListener(null);
        if (changedId == R.id.join_all_agree_check) {
            if (allAgreeCheck.isChecked()) {
                // Each setChecked call that changes a box fires onCheckedChanged and re-enters
                // this method. That nested call briefly sets the all-agree box to false while only
                // one or two boxes are checked, then back to true once all three are. Every nested
                // call clears the listener again before it touches allAgreeCheck.
                termsCheck.setChecked(true);
                privacyCheck.setChecked(true);
                thirdPartyCheck.setChecked(true);
            } else {
                termsCheck.setChecked(false);
                privacyCheck.setChecked(false);
                thirdPartyCheck.setChecked(false);
            }
        } else if (termsCheck.isChecked() && privacyCheck.isChecked() && thirdPartyCheck.isChecked()) {
            allAgreeCheck.setChecked(true);
            allAgreeLabel.setTextColor(Color.parseColor("#000000"));
        } else {
            allAgreeCheck.setChecked(false);
            allAgreeLabel.setTextColor(Color.parseColor("#33000000"));
        }
        // Reattaches the listener for the user's next direct tap on the all-agree box.
        allAgreeCheck.setOnCheckedChangeListener(this);
    }

    private void requestIdCheck() {
        // The trimmed ID must be 5 to 15 characters long. For example, four characters fail here
        // and never reach the server.
        if (idInput.getText().toString().trim().length() < 5 || idInput.getText().toString().trim().length() > 15) {
            showFieldError(idInput, R.id.join_id_error, getString(R.string.join_error_id_length));
            idDuplicateChecked = false;
        } else if (!CommonUtil.isValidId(idInput.getText().toString())) {
            showFieldError(idInput, R.id.join_id_error, getString(R.string.join_error_id_length));
        } else {
            IdCheckCallback callback = new IdCheckCallback(this);
            String id = idInput.getText().toString();
            Map<String, String> params = new HashMap<>();
            params.put("mid", id);
            // The progress dialog opens before the POST of the ID under the key "mid";
            // IdCheckCallback receives the response.
            showProgressDialog();
            HttpRequester.requestPost(ApiUrls.COOCHA_MEMBER_MID_CHECK, params, callback, this);
        }
    }

    /**
     * Checks each rule in a fixed order and stops at the first failure: ID, birth date and age,
     * password, email, phone, the duplicate check, and last the three required agreements. Field
     * errors go through showFieldError; agreement errors show a short toast, because Toast
     * duration 0 is LENGTH_SHORT.
     */
    private boolean validateForm() {
        if (idInput.getText().toString().trim().length() == 0) {
            showFieldError(idInput, R.id.join_id_error, getString(R.string.join_error_id_empty));
            return false;
        } else if (!CommonUtil.isValidId(idInput.getText().toString())) {
            showFieldError(idInput, R.id.join_id_error, getString(R.string.join_error_id_length));
            return false;
        } else if (!birthDateSelected) {
            showFieldError(null, R.id.join_birth_date_label, getString(R.string.join_error_birth_date_empty));
            return false;
        } else if (!isAdultAge) {
            showFieldError(null, R.id.join_birth_date_label, getString(R.string.join_error_age));
            return false;
        } else if (passwordInput.getText().toString().length() == 0) {
            showFieldError(passwordInput, R.id.join_password_error, getString(R.string.join_error_password_empty));
            return false;
        } else if (passwordInput.getText().toString().length() == 0) {
            showFieldError(passwordInput, R.id.join_password_error, getString(R.string.join_error_password_empty));
            return false;
        } else if (!passwordInput.getText().toString().equals(passwordConfirmInput.getText().toString())) {
            showFieldError(passwordConfirmInput, R.id.join_password_confirm_error, getString(R.string.join_error_password_mismatch));
            return false;
        } else if (!CommonUtil.isValidPwd(passwordInput.getText().toString())) {
            showFieldError(passwordInput, R.id.join_password_error, getString(R.string.join_error_password_length));
            return false;
        } else if (!CommonUtil.isValidPwdContain(passwordInput.getText().toString())) {
            showFieldError(passwordInput, R.id.join_password_error, getString(R.string.join_error_password_mix));
            return false;
        } else if (!CommonUtil.isValidPwdBirthday(getBirthDateString(), passwordInput.getText().toString())) {
            showFieldError(passwordInput, R.id.join_password_error, getString(R.string.join_error_password_birthday));
            return false;
        } else if (emailInput.getText().toString().trim().length() == 0) {
            showFieldError(emailInput, R.id.join_email_error, getString(R.string.join_error_email_empty));
            return false;
        } else if (!CommonUtil.isEmail(emailInput.getText().toString())) {
            showFieldError(emailInput, R.id.join_email_error, getString(R.string.join_error_email_format));
            return false;
        } else if (phoneLayout.getPhoneNumber().length() < 10) {
            showFieldError(phoneNumberInput, R.id.join_phone_error, getString(R.string.join_error_phone_empty));
            return false;
        } else if (!idDuplicateChecked) {
            showFieldError(idInput, R.id.join_id_error, getString(R.string.join_error_id_duplicate));
            return false;
        } else if (termsCheck.isChecked()) {
            if (thirdPartyCheck.isChecked()) {
                if (privacyCheck.isChecked()) {
                    return true;
                }
                Toast.makeText(this, R.string.join_error_privacy_agree, 0).show();
                return false;
            }
            Toast.makeText(this, R.string.join_error_third_party_agree, 0).show();
            return false;
        } else {
            Toast.makeText(this, R.string.join_error_terms_agree, 0).show();
            return false;
        }
    }

    /**
     * Formats the birth date as eight digits, year, month and day. For example, month index 4 and
     * day 7 give 05 and 07 in the last four digits. Returns an empty string when no date exists or
     * formatting throws.
     */
    private String getBirthDateString() {
        String birthDateString;
        try {
            if (birthDate != null) {
                birthDateString = new SimpleDateFormat("yyyyMMdd").format(birthDate.getTime());
            } else {
                birthDateString = "";
            }
            return birthDateString;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * maxDate is the upper limit of the picker, while year, month and dayOfMonth, with a
     * zero-based month, set the initial selection.
     */
    private void showDatePicker(Calendar maxDate, int year, int month, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog(dialogContext, this, year, month, dayOfMonth);
        Calendar minDate = Calendar.getInstance();
        // The lower limit is the first day of the year 1900, keeping the current time of day from
        // getInstance.
        minDate.set(Calendar.YEAR, 1900);
        minDate.set(Calendar.MONTH, 0);
        minDate.set(Calendar.DAY_OF_MONTH, 1);
        dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        // Hiding the calendar view leaves the spinner-style picker.
        dialog.getDatePicker().setCalendarViewShown(false);
        dialog.show();
    }

    /**
     * A test value of true skips validateForm and posts whatever the fields currently hold.
     */
    private void submitJoin(boolean test) {
        if (!(test || validateForm())) {
            return;
        }
        JoinCallback callback = new JoinCallback(this);
        String id = idInput.getText().toString();
        String password = passwordInput.getText().toString();
        String email = emailInput.getText().toString();
        String phoneNumber = phoneLayout.getPhoneNumber();
        // Both the SMS and email consent flags follow the single marketing box: "1" when it is
        // checked, "0" otherwise.
        String smsAgreeYN = marketingCheck.isChecked() ? "1" : "0";
        String emailAgreeYN = !marketingCheck.isChecked() ? "0" : "1";
        String birthday = getBirthDateString();
        Map<String, String> params = new HashMap<>();
        params.put("mid", id);
        params.put("mpwd", password);
        params.put("email", email);
        params.put("hp", phoneNumber);
        params.put("smsyn", smsAgreeYN);
        params.put("emailyn", emailAgreeYN);
        // The birth field is sent only when a date exists; after validateForm passes, one always
        // does.
        if (!TextUtils.isEmpty(birthday)) {
            params.put("birth", birthday);
        }
        showProgressDialog();
        // Keeps the returned handle in joinRequest; JoinCallback receives the response.
        this.joinRequest = HttpRequester.requestPost(ApiUrls.COOCHA_MEMBER_MEMBER_ADD, params, callback, this);
    }

    /**
     * Focuses the given field, shows the message in the given label and hides the other visible error labels.
     *
     * @param editText  The EditText to focus before showing the error (may be null for birth-date errors).
     * @param labelId   The ID of the TextView label to show the message in.
     * @param message   The error text to display.
     */
    final void showFieldError(EditText editText, int labelId, String message) {
        // The target label is shown with the message, and every other label in this list that is
        // visible is hidden, so at most one message from this set stays on screen.
        int[] allLabelIds = {R.id.join_id_error, R.id.join_password_error, R.id.join_password_confirm_error, R.id.join_email_error, R.id.join_phone_error, R.id.join_birth_date_label};
        // Runs first; focusField returns at once for the null field used by birth-date errors.
        focusField(editText);
        for (int labelIndex = 0; labelIndex < allLabelIds.length; labelIndex++) {
            TextView labelView = (TextView) findViewById(allLabelIds[labelIndex]);
            if (allLabelIds[labelIndex] == labelId) {
                labelView.setText(message);
                labelView.setVisibility(View.VISIBLE);
            } else if (labelView != null && labelView.getVisibility() == View.VISIBLE) {
                labelView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 클리어된 텍스트필드 focus
     */
    private void focusField(EditText editText) {
        // Does nothing for null.
        if (editText == null) {
            return;
        }

        if (editText != null) {
            // Clearing focus first makes a field that already has focus go through a fresh focus
            // request.
            if (editText.hasFocus()) {
                editText.clearFocus();
            }
            editText.requestFocus();
        }
    }

    /**
     * Subtracts 14 years from the current moment (field 1 is YEAR) and requires the birth date to
     * fall strictly before that. A birth date stored at midnight on this calendar day 14 years ago
     * passes, because the cutoff keeps the current time of day. A date one day later fails.
     */
    private boolean isAtLeast14YearsOld(Calendar calendarDate) {
        Calendar atLeast14 = Calendar.getInstance();
        atLeast14.add(1, -14);
        return calendarDate.before(atLeast14);
    }
}
