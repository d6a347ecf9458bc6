/*
 * Shows a web page for user authentication on a portrait screen and passes its result back to the
 * rest of the app. onCreate loads the page only when a stored base address is non-empty, appending
 * the user mid and the device Android ID as query parameters. The page reports back through
 * authResult, which broadcasts the code and message under "slide_auth_result" and closes the
 * screen.
 */
package com.CalsaRen.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.CalsaRen.global.AppSettings;
import com.CalsaRen.global.SlidePreference;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.webview.SlideAuthListener;
import com.CalsaRen.webview.SlideCustomWebView;
import com.kakao.usermgmt.R;

public class SlideUserAuthActivity extends Activity implements SlideAuthListener {

    private SlideCustomWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(2131427421);

        webView = findViewById(R.id.webview);
        if(!TextUtils.isEmpty(SlidePreference.getSlideUserAuth())) {
            // The base value is concatenated as is, so it must already end where a parameter can
            // follow; for example, a base ending in "?" gives "…?mid=M&mdid=ID".
            String url = SlidePreference.getSlideUserAuth() + "mid=" + AppSettings.getUSER_MID() + "&mdid=" + CommonUtil.getAndroidId(this);
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void authResult(String code, String msg) {
        Intent intent = new Intent("slide_auth_result");
        intent.putExtra("code", code);
        intent.putExtra("msg", msg);
        // Only receivers registered with this app's LocalBroadcastManager for the same action
        // string get the result; finish runs after every result, whatever the code.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        int oreo = 26;
        if(Build.VERSION.SDK_INT == oreo) {
            // orientation is left unchanged on API 26
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }


}
