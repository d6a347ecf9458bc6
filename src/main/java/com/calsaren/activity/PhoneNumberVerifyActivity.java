/*
 * Loads the outlet auth URL from settings into a web view. Back first closes the web view's popup,
 * then steps back through its history, and only then leaves the screen.
 */
package com.CalsaRen.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.CalsaRen.base.BaseActivity5;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.webview.CustomWebView;
import com.kakao.usermgmt.R;

public class PhoneNumberVerifyActivity extends BaseActivity5 {

    private CustomWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.CalsaRen.R.layout.activity_phone_number);

        webView  = (CustomWebView) findViewById(R.id.webview);

        // An empty or missing URL leaves the web view blank.
        String url = AppSettings.getOutletAuthUrl();
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {

        if (webView.isShowPopupContainer()) {
            webView.closePopupWindow();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
