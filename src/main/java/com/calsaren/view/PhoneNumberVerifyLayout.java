/*
 * Shows a verified name and phone number, and starts the verification activity when its button is
 * tapped. The result arrives at the host activity, which has to pass resultCode and data into
 * onActivityResult here to fill the texts and keep the auth code. The getters turn missing values
 * into empty strings.
 */
package com.CalsaRen.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalsaRen.activity.PhoneNumberVerifyActivity;
import com.CalsaRen.util.Logger;

public class PhoneNumberVerifyLayout extends RelativeLayout implements View.OnClickListener {
    private TextView nameText;
    private TextView phoneText;
    private RelativeLayout verifyButton;

    private String authCode;

    public PhoneNumberVerifyLayout(Context context) {
        super(context);
        initViews();
    }

    public PhoneNumberVerifyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PhoneNumberVerifyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), 2131427604, this);

        nameText = (TextView) findViewById(2131297875);
        phoneText = (TextView) findViewById(2131297894);
        verifyButton = (RelativeLayout) findViewById(2131297480);
        verifyButton.setOnClickListener(this);
    }

    /**
     * Only an OK result that carries an intent updates the view; a cancelled result leaves earlier
     * data in place.
     */
    public void onActivityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            setData(data.getStringExtra("name_verify_name"),
                    data.getStringExtra("name_verify_phone_number"),
                    data.getStringExtra("name_verify_auth_code"));
        }
    }

    /**
     * The auth code is stored even when name or phone is missing; in that case the texts keep
     * their previous values and only a log line is written.
     */
    public void setData(String name, String phoneNumber, String authCode) {
        this.authCode = authCode;

        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phoneNumber)) {
            nameText.setText(name);
            phoneText.setText(phoneNumber);
        } else {
            Logger.i("인증 결과 데이터 누락(name: "+name+", hp: "+phoneNumber+")");
        }
    }

    public String getName() {
        String name = nameText.getText().toString();
        return TextUtils.isEmpty(name) ? "" : name;
    }

    /**
     * Dashes and spaces are stripped, so "010-1234 5678" returns "01012345678".
     */
    public String getPhoneNumber() {
        String phoneNumber = phoneText.getText().toString();
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = phoneNumber.replaceAll("-", "").replaceAll(" ", "");
        }
        return TextUtils.isEmpty(phoneNumber) ? "" : phoneNumber;
    }

    public boolean hasAuthCode() {
        return !TextUtils.isEmpty(authCode);
    }

    public String getAuthCode() {
        return !TextUtils.isEmpty(authCode) ? authCode : "";
    }

    /**
     * Works only when the view's context is an Activity; otherwise the tap does nothing. The host
     * sees request code 101 in its own onActivityResult.
     */
    @Override
    public void onClick(View v) {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            activity.startActivityForResult(new Intent(getContext(), PhoneNumberVerifyActivity.class), 101);
        }
    }
}
