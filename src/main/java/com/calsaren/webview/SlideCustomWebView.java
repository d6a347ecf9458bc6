/*
 * Builds the WebView for the slide auth flow and pairs it with SlideWebViewClient and
 * SlideWebChromeClient. Both clients get the constructor's context cast to Activity, so the view
 * must be built from an Activity. The settings turn caching off, set UTF-8 as the default text
 * encoding, enable DOM storage and database, and register a SlideJsInterface for page scripts.
 */
package com.CalsaRen.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * <PRE>
 *
 * WebView 클래스
 *
 * </PRE>
 */
public class SlideCustomWebView extends WebView {
    private SlideWebChromeClient chromeClient;
    private SlideWebViewClient webViewClient;

    public SlideCustomWebView(Context context) {
        super(context);
        init(context);
    }

    public SlideCustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @SuppressLint("NewApi")
    public void init(Context context) {
        webViewClient = new SlideWebViewClient(this, (Activity) context);
        chromeClient = new SlideWebChromeClient((Activity) context);
        setWebViewClient(webViewClient);
        setWebChromeClient(chromeClient);

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Built-in zoom is switched on, but zoom support is then switched off, so the page can't
        // be zoomed.
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(false);

        // Below API 18, saving form passwords is turned off; from API 21, mixed content and
        // third-party cookies are allowed as in the shop view.
        if (18 > Build.VERSION.SDK_INT) {
            settings.setSavePassword(false);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 캐쉬 사용 안함!
        settings.setDatabaseEnabled(true); // HTML5 API중 database 기능사용 설정
        settings.setDomStorageEnabled(true); // HTML5 API중 DOM storage 기능사용 설정

        // Page JavaScript reaches this object under a global name that differs from the one used
        // by the other two views.
        addJavascriptInterface(new SlideJsInterface(getContext()), "SlideAuth");


    }


}
