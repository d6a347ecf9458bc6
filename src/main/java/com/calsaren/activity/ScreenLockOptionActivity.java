/*
 * Offers two choices before the screen lock: log in first, or open ScreenLockActivity directly. A
 * login result of code 1 for loginRequestCode optionally runs LoginUtil.syncLogin and then opens
 * the screen lock the same way the direct button does. Each button logs a click, and opening the
 * screen lock finishes this activity.
 */
package com.CalsaRen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.CalsaRen.R;
import com.CalsaRen.base.BaseActivity;
import com.CalsaRen.global.AppPrefs;
import com.CalsaRen.network.ClickTracker;
import com.CalsaRen.util.LoginUtil;

public class ScreenLockOptionActivity extends BaseActivity implements View.OnClickListener {
    private final int loginRequestCode = 1000;

    private void initViews() {
        setTitleText(R.string.coocha_slide_option_title);

        findViewById(R.id.btn_go_login).setOnClickListener(this);
        findViewById(R.id.btn_go_screenlock).setOnClickListener(this);
    }

    /**
     * finish only marks this activity to close, so the screen lock still starts, and this screen
     * leaves the back stack.
     */
    private void open() {
        finish();
        startActivity(new Intent(this, ScreenLockActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == loginRequestCode && resultCode == 1) {
            // The sync runs only when AppPrefs reports it is needed, and it is started before
            // open.
            if (AppPrefs.needsLoginSync()) {
                LoginUtil.syncLogin(getApplicationContext());
            }

            open();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_go_login:
            ClickTracker.sendClick(this, "1260", null, null);
            startActivityForResult(new Intent(this, LoginActivity.class), loginRequestCode);
            break;

        case R.id.btn_go_screenlock:
            ClickTracker.sendClick(this, "1261", null, null);
            open();
            break;

        // Ids without a case are handed to BaseActivity's click handling.
        default:
            super.onClick(v);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenlock_option);
        initViews();
    }
}
