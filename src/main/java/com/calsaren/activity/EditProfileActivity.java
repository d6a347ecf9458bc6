/*
 * Lets a logged-in member edit their profile and send the changes to the member-update endpoint.
 * onCreate binds the views and registers this activity as the click, text-change and checkbox
 * listener. It then fills the form from a serialized member object in the launching intent. The
 * stored login type decides whether the name and password sections are shown (empty or "CC") or
 * hidden behind an SNS badge. The member's outlet-auth flag picks between the regular member
 * layout and the phone-verification layout. Save runs validateInput and posts a parameter map;
 * logout clears the stored login state and closes the screen.
 */
package com.CalsaRen.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.base.BaseActivity;
import com.CalsaRen.bean.TMembersVo;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.global.SlidePreference;
import com.CalsaRen.network.ApiUrls;
import com.CalsaRen.network.ClickTracker;
import com.CalsaRen.network.HttpRequester;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.JjimUtil;
import com.CalsaRen.view.PhoneNumberLayout;
import com.CalsaRen.view.PhoneNumberVerifyLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own listener for clicks, text changes and the marketing checkbox, so each handler
 * tells its sources apart by view id.
 */
public class EditProfileActivity extends BaseActivity implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {

    /**
     * Set in loadMemberData from the stored login type and read by validateInput, so the password
     * rules run only for these accounts.
     */
    boolean isCcLogin = false;
    /**
     * Copied from the member data; it chooses the visible layout and controls which outlet-auth
     * parameters updateProfile sends.
     */
    private boolean isOutletAuthUser = false;
    private ScrollView scrollView;

    private TextView midText;
    private EditText nameEdit;
    EditText oldPwdEdit;
    EditText newPwdEdit;
    private EditText newPwdConfirmEdit;
    EditText emailEdit;
    EditText phoneEdit;

    private Button nameClearButton;
    private ImageView oldPwdClearView;
    private ImageView newPwdClearView;
    private ImageView newPwdConfirmClearView;
    private ImageView emailClearView;
    private Button saveButton;
    private Button logoutButton;
    private CheckBox marketingCheckBox;
    private TextView agreeText;
    private TextView loginTypeText; // 로그인 계정 종류 표시 텍스트
    private TextView guideText;

    TextView oldPwdErrorText;
    TextView newPwdErrorText;
    private TextView confirmPwdErrorText;
    TextView emailErrorText;
    TextView phoneErrorText;
    private RelativeLayout memberLayout;
    private PhoneNumberLayout phoneNumberLayout;

    private RelativeLayout outletAuthLayout;
    private PhoneNumberVerifyLayout phoneNumberVerifyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        sendGaEvent("\uc124\uc815", "\ub85c\uadf8\uc778 \uc124\uc815", "\uac1c\uc778\uc815\ubcf4 \uc218\uc815");
        ClickTracker.sendClickShop(this,"1704");

        // Must run before loadMemberData, which writes into the view fields assigned here; with
        // the order swapped those fields would still be null.
        bindViews();

        // Fill in the form with the member data passed in the intent
        loadMemberData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 휴대폰 인증 화면에서 돌아온 경우
        if(requestCode == 101) {
            // Hands the result to the verification layout, whose name, phone and code are later
            // read by updateProfile when building outlet-auth parameters.
            phoneNumberVerifyLayout.onActivityResult(resultCode, data);
        }
    }

    /**
     * Only the marketing checkbox is matched. Unchecking dims the agreement label to black at
     * alpha 0x33, and checking restores opaque black.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (buttonView.getId() == R.id.marketing_checkbox)
                agreeText.setTextColor(Color.parseColor("#000000"));
        } else {
            if (buttonView.getId() == R.id.marketing_checkbox)
                agreeText.setTextColor(Color.parseColor("#33000000"));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mlines_btn: // 마케팅 동의 텍스트
                // Tapping the agreement text flips the checkbox, and setChecked then fires
                // onCheckedChanged, which recolors this same label.
                if(marketingCheckBox.isChecked()){
                    marketingCheckBox.setChecked(false);
                }else{
                    marketingCheckBox.setChecked(true);
                }
                break;
            case R.id.bottom_btn: // 로그아웃
                sendGaEvent("\uc124\uc815", "\ub85c\uadf8\uc778 \uc124\uc815", "\ub85c\uadf8\uc544\uc6c3");
                logout();
                break;
            // Each clear control empties its field and refocuses it; the empty text fires
            // onTextChanged, which hides that clear control again.
            case R.id.name_cncl_btn:
                nameEdit.setText("");
                focusEditText(nameEdit);
                break;
            case R.id.pwd_old_cncl_btn:
                oldPwdEdit.setText("");
                focusEditText(oldPwdEdit);
                break;
            case R.id.pwd_new_cncl_btn:
                newPwdEdit.setText("");
                focusEditText(newPwdEdit);
                break;
            case R.id.pwd_confirm_cncl_btn:
                newPwdConfirmEdit.setText("");
                focusEditText(newPwdConfirmEdit);
                break;
            case R.id.email_cncl_btn:
                emailEdit.setText("");
                focusEditText(emailEdit);
                break;
            case R.id.save_btn:
                updateProfile();
                break;
            default:
                // Ids not handled here fall through to BaseActivity's click handling.
                super.onClick(view);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // One watcher serves every field, including the phone layout registered in bindViews, so
        // any edit recomputes all clear controls together.
        updateClearButtons();
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which showError displays.
     * Password rules apply only when isCcLogin is true. Example: a CC user with old and new
     * passwords both "a" gets the same-password error before the confirmation check runs. An empty
     * new password skips every new-password rule, so other fields can be saved without changing
     * the password.
     */
    private boolean validateInput() { // 회원정보 수정 입력값 검사
        if (oldPwdEdit.getText().toString().length() == 0 && isCcLogin) {
            showError(oldPwdEdit, oldPwdErrorText, getString(R.string.err_edit_profile_pwd_old));
            return false;
        } else if (newPwdEdit.getText().toString().length() > 0 && isCcLogin) {
            if (newPwdEdit.getText().toString().equals(oldPwdEdit.getText().toString()) && isCcLogin) {
                showError(newPwdEdit, newPwdErrorText, getString(R.string.err_edit_profile_pwd_old_same));
                return false;
            } else if (!newPwdEdit.getText().toString().equals(newPwdConfirmEdit.getText().toString()) && isCcLogin) {// 새 비밀번호 확인란과 새 비빌번호 란의 내용이 일치하지 않을 경우
                showError(newPwdEdit, newPwdErrorText, getString(R.string.err_edit_profile_pwd_confirm));
                return false;
            } else if (!CommonUtil.isValidPwd(newPwdEdit.getText().toString()) && isCcLogin) {
                showError(newPwdEdit, newPwdErrorText, getString(R.string.err_edit_profile_pwd_valid_length));
                return false;
            } else if (!CommonUtil.isValidPwdContain(newPwdEdit.getText().toString()) && isCcLogin) {
                showError(newPwdEdit, newPwdErrorText, getString(R.string.err_edit_profile_pwd_valid_contain));
                return false;
            }
        }
        // Email and phone are checked for every login type, after any password checks.
        if (emailEdit.getText().toString().trim().length() == 0) {
            showError(emailEdit, emailErrorText, getString(R.string.err_edit_profile_email_empty));
            return false;
        } else if (!CommonUtil.isEmail(emailEdit.getText().toString())) {
            showError(emailEdit, emailErrorText, getString(R.string.err_edit_profile_email));
            return false;
        } else if (phoneNumberLayout.getPhoneNumber().length() < 10) {
            showError(phoneEdit, phoneErrorText, getString(R.string.msg_insert_login_phone));
            return false;
        }

        return true;
    }

    /**
     * Hides all five error labels, so at most one message is visible after showError.
     */
    final void hideErrors() {
        oldPwdErrorText.setVisibility(View.GONE);
        newPwdErrorText.setVisibility(View.GONE);
        confirmPwdErrorText.setVisibility(View.GONE);
        emailErrorText.setVisibility(View.GONE);
        phoneErrorText.setVisibility(View.GONE);
    }

    /**
     * Clears any earlier error first, then shows the message under the given field and focuses it;
     * a null label still gets the focus step.
     */
    final void showError(EditText editText, TextView errorText, String message) {
        hideErrors();
        if (errorText != null) {
            errorText.setText(message);
            errorText.setVisibility(View.VISIBLE);
        }
        focusEditText(editText);
    }

    /**
     * The progress dialog covers the form filling; when no intent is present it is hidden and the
     * form stays unfilled.
     */
    private void loadMemberData() {
        showProgressDialog(R.string.loading);
        Intent intent = getIntent();
        if (intent == null) {
            hideProgressDialog();
            return;
        }

        // An empty or "CC" login type counts as a CC login; for example, "NV" gives false, while
        // null or "" gives true.
        isCcLogin = TextUtils.isEmpty(AppSettings.getUSER_LOGIN_TYPE()) || "CC".equals(AppSettings.getUSER_LOGIN_TYPE());

        // The launching screen must supply a TMembersVo under the "member_data" key.
        TMembersVo member = (TMembersVo) intent.getSerializableExtra("member_data");
        midText.setText(member.getMid());
        emailEdit.setText(member.getEmail());
        phoneNumberLayout.setPhoneNumber(member.getHp());

        isOutletAuthUser = member.isOutletAuthUser();

        // Outlet-auth members get their name and verified phone in the verification layout, and
        // the regular member layout is hidden.
        if(isOutletAuthUser) {
            phoneNumberVerifyLayout.setData(member.getMname(), member.getHpAuth(), null);

            memberLayout.setVisibility(View.GONE);
            outletAuthLayout.setVisibility(View.VISIBLE);
        } else {
            memberLayout.setVisibility(View.VISIBLE);
            outletAuthLayout.setVisibility(View.GONE);
        }

        // 이메일 혹은 SMS를 하나만 허용한 경우에도 TRUE로 처리
        boolean isAllowed = Byte.valueOf(member.getEmailyn()).intValue() == 1
                || Byte.valueOf(member.getSmsyn()).intValue() == 1;

        marketingCheckBox.setChecked(isAllowed); // EMAIL,SMS 상태에 따라 체크상태 변경

        // SNS 로그인 회원인 경우
        if (!isCcLogin) {
            // SNS accounts have no editable name or password here, matching validateInput skipping
            // password rules for them; email and phone stay visible.
            findViewById(R.id.name_layout).setVisibility(View.GONE);
            findViewById(R.id.pwd_guide_view).setVisibility(View.GONE);
            findViewById(R.id.pwd_old_layout).setVisibility(View.GONE);
            findViewById(R.id.pwd_new_layout).setVisibility(View.GONE);
            findViewById(R.id.pwd_new_confirm_layout).setVisibility(View.GONE);

            findViewById(R.id.email_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.phone_number_layout).setVisibility(View.VISIBLE);
            loginTypeText.setVisibility(View.VISIBLE);
            // The login type is non-empty in this branch, because empty values set isCcLogin to
            // true. NV, CT and FB get a formatted label and their own color; any other type leaves
            // the label visible with its layout text.
            switch (AppSettings.getUSER_LOGIN_TYPE()) { // 특정 SNS 계정임을 표출
                case "NV":
                    loginTypeText.setText(String.format(getString(R.string.label_member_login_account), getString(R.string.label_member_naver)));
                    loginTypeText.setTextColor(getResources().getColor(R.color.color_00b433));
                    break;
                case "CT":
                    loginTypeText.setText(String.format(getString(R.string.label_member_login_account), getString(R.string.label_member_tmon)));
                    loginTypeText.setTextColor(getResources().getColor(R.color.color_fe3b95));
                    break;
                case "FB":
                    loginTypeText.setText(String.format(getString(R.string.label_member_login_account), getString(R.string.label_member_facebook)));
                    loginTypeText.setTextColor(getResources().getColor(R.color.color_4267b2));
                    break;
                default:
                    break;
            }
        }
        hideProgressDialog();
    }

    /**
     * Each clear control is visible only while its field holds text, and it goes away as soon as
     * that field becomes empty.
     */
    private void updateClearButtons() {
        // 현재패스워드
        if (oldPwdEdit.getText().toString().length() > 0) {
            oldPwdClearView.setVisibility(View.VISIBLE);
        } else {
            oldPwdClearView.setVisibility(View.GONE);
        }

        // 새 패스워드
        if (newPwdEdit.getText().toString().length() > 0) {
            newPwdClearView.setVisibility(View.VISIBLE);
        } else {
            newPwdClearView.setVisibility(View.GONE);
        }

        // 새 패스워드 확인
        if (newPwdConfirmEdit.getText().toString().length() > 0) {
            newPwdConfirmClearView.setVisibility(View.VISIBLE);
        } else {
            newPwdConfirmClearView.setVisibility(View.GONE);
        }

        if (emailEdit.getText().toString().length() > 0) {
            emailClearView.setVisibility(View.VISIBLE);
        } else {
            emailClearView.setVisibility(View.GONE);
        }

        if (nameEdit.getText().toString().length() > 0) {
            nameClearButton.setVisibility(View.VISIBLE);
        } else {
            nameClearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view and registers the listeners; it must finish before any handler or
     * loadMemberData uses these fields. The name clear control is a Button, while the password and
     * email ones are ImageViews.
     */
    private void bindViews() {
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        midText = (TextView) findViewById(R.id.mid_text);
        nameEdit = (EditText) findViewById(R.id.name_edit);
        oldPwdEdit = (EditText) findViewById(R.id.pwd_old_edit);
        newPwdEdit = (EditText) findViewById(R.id.pwd_new_edit);
        newPwdConfirmEdit = (EditText) findViewById(R.id.pwd_confirm_edit);
        emailEdit = (EditText) findViewById(R.id.email_edit);
        phoneEdit = (EditText) findViewById(R.id.phone_number_edit);

        nameClearButton = (Button) findViewById(R.id.name_cncl_btn);
        newPwdClearView = (ImageView) findViewById(R.id.pwd_new_cncl_btn);
        oldPwdClearView = (ImageView) findViewById(R.id.pwd_old_cncl_btn);
        newPwdConfirmClearView = (ImageView) findViewById(R.id.pwd_confirm_cncl_btn);
        emailClearView = (ImageView) findViewById(R.id.email_cncl_btn);
        saveButton = (Button) findViewById(R.id.save_btn);
        logoutButton = (Button) findViewById(R.id.bottom_btn);
        marketingCheckBox = (CheckBox) findViewById(R.id.marketing_checkbox);
        agreeText = (TextView) findViewById(R.id.mlines_btn);
        loginTypeText = (TextView) findViewById(R.id.login_type_text);
        guideText = (TextView) findViewById(R.id.pwd_guide_view);

        oldPwdErrorText = (TextView) findViewById(R.id.pwd_old_error_view);
        newPwdErrorText = (TextView) findViewById(R.id.pwd_new_error_view);
        confirmPwdErrorText = (TextView) findViewById(R.id.pwd_confirm_error_view);
        emailErrorText = (TextView) findViewById(R.id.email_error_view);
        phoneErrorText = (TextView) findViewById(R.id.phone_number_error_view);

        memberLayout = (RelativeLayout) findViewById(R.id.edit_user_layout);
        phoneNumberLayout = (PhoneNumberLayout) findViewById(R.id.edit_phone_number_layout);
        phoneNumberLayout.setScrollAnchor(scrollView);
        // 입력 확인 Listener
        phoneNumberLayout.setTextChangedListener(this);

        outletAuthLayout = (RelativeLayout) findViewById(R.id.outlet_layout);
        phoneNumberVerifyLayout = (PhoneNumberVerifyLayout) findViewById(R.id.outlet_id_auth_mbile);

        nameClearButton.setOnClickListener(this);
        oldPwdClearView.setOnClickListener(this);
        newPwdClearView.setOnClickListener(this);
        newPwdConfirmClearView.setOnClickListener(this);
        emailClearView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        nameEdit.addTextChangedListener(this);
        oldPwdEdit.addTextChangedListener(this);
        newPwdEdit.addTextChangedListener(this);
        newPwdConfirmEdit.addTextChangedListener(this);
        emailEdit.addTextChangedListener(this);

        marketingCheckBox.setOnCheckedChangeListener(this);
        agreeText.setOnClickListener(this);

        // Syncs the clear controls once at startup, since no text change has fired yet.
        updateClearButtons();
    }

    /**
     * Logout and close this screen
     */
    private void logout() {
        // Clears the stored login info and the jjim list. When the slide is in use, it also
        // records a slide logout and sends a local broadcast for the action-message intent.
        AppSettings.clearUserLoginInfo();
        JjimUtil.setJjimDidList(null);
        if (SlidePreference.getSlideUse()) {
            SlidePreference.setSlideLogout(this);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(getString(R.string.action_message)));
        }
        // Closes the screen after all logout state has been cleared.
        finish();
    }

    private void focusEditText(EditText editText) {
        if (editText == null) return;

        // Clearing focus from a field that already has it first makes requestFocus cause a fresh
        // focus change.
        if (editText != null) {
            if (editText.hasFocus()) {
                editText.clearFocus();
            }
            editText.requestFocus();
        }
    }

    /**
     * Returns without sending anything when validation fails, so every request carries input that
     * passed validateInput.
     */
    private void updateProfile() {
        if (!validateInput()) return;

        // The member id comes from AppSettings, not from the displayed mid text.
        String mid = AppSettings.getUSER_MID();
        String mpwd = oldPwdEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();
        String email = emailEdit.getText().toString();

        // One checkbox drives both consents: checked sends "1" for both smsyn and emailyn, and
        // unchecked sends "0" for both.
        boolean marketingState = marketingCheckBox.isChecked();
        String smsyn = marketingState ? "1" : "0";
        String emailyn = marketingCheckBox.isChecked() ? "1" : "0";
        String jjoinClassCgCid = AppSettings.getUSER_LOGIN_TYPE();

        MemberUpdateListener httpRequestListener = new MemberUpdateListener(this);
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        // The old password is always sent, even when empty; mpwd is added only when a new password
        // was typed.
        params.put("old_mpwd", mpwd);
        if (newPwd.length() > 0) {
            params.put("mpwd", newPwd);
        }
        params.put("email", email);
        params.put("hp", phoneNumberLayout.getPhoneNumber());
        params.put("smsyn", smsyn);
        params.put("emailyn", emailyn);
        params.put("join_class_cg_cid", jjoinClassCgCid);
        // The flag goes out as "1" or "0" so the server can tell which extra fields to expect.
        params.put("outlet_auth_type_yn", isOutletAuthUser ? "1":"0");

        // With an auth code, the verified name, phone and code go as auth fields; without one,
        // only the name is sent, under "mname".
        if(isOutletAuthUser) {
            if(phoneNumberVerifyLayout.hasAuthCode()) {
                params.put("mname_auth", phoneNumberVerifyLayout.getName());
                params.put("hp_auth", phoneNumberVerifyLayout.getPhoneNumber());
                params.put("outlet_auth_code", phoneNumberVerifyLayout.getAuthCode());
            } else {
                params.put("mname", phoneNumberVerifyLayout.getName());
            }
        }

        // The progress dialog opens just before the POST, which is handed the parameters and the
        // MemberUpdateListener built above.
        showProgressDialog();
        HttpRequester.requestPost(ApiUrls.COOCHA_MEMBER_MEMBER_UPDATE, params, httpRequestListener, this);
    }
}
