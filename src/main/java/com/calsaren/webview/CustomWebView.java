/*
 * Subclasses WebView, creating its own WebViewClient and WebChromeClient in init and then passing
 * state through to them. Most getters and setters only forward shop name, sid, first URL, HTML,
 * schema list, click data and listeners to one of the two clients, returning null or doing nothing
 * when that client is absent. While the chrome client reports a child view showing, loadUrl,
 * reload and the blanking done on detach also go to that child. A destroyed flag set in destroy
 * makes later loadUrl and reload calls no-ops.
 */
package com.CalsaRen.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.CalsaRen.bean.ClickShopData;
import com.CalsaRen.bean.WebviewSchemaVo;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.listener.LoginResultCallback;
import com.CalsaRen.listener.ProgressChangedListener;
import com.CalsaRen.manager.CacheManager;
import com.CalsaRen.util.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * <PRE>
 *
 * WebView 클래스
 *
 * </PRE>
 */
public class CustomWebView extends WebView {
    private CoochaWebChromeClient coochaWebChromeClient;
    private CoochaWebViewClient coochaWebViewClient;
    boolean D = false;
    private boolean destroyed;

    int tapCount = 0;
    boolean guideLayoutViewActivated = false;

    public CustomWebView(Context context) {
        super(context);
        init(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Only on API 14 and 15 does this touch the webview.db database. If opening it throws, the
     * file is deleted and opened again. The result is true only when that delete or the second
     * open throws. On every other API level it returns false without touching storage.
     */
    public static boolean isWebViewCorrupted(Context context) {
        boolean corrupted = false;

        try {
            int version = Build.VERSION.SDK_INT;
            if (version == 14 || version == 15) { // Android 4.0.x
                try {
                    context.openOrCreateDatabase("webview.db", Context.MODE_PRIVATE, null);
                } catch (Throwable e) {
                    context.deleteDatabase("webview.db");
                    context.openOrCreateDatabase("webview.db", Context.MODE_PRIVATE, null);
                }
            }
        } catch (Throwable t) {
            corrupted = true;
        }

        return corrupted;
    }

    public void clearMarKetUrl() {
        if (coochaWebViewClient != null) {
            coochaWebViewClient.clearMarKetUrl();
        }
    }

    public void closePopupWindow() {
        if (coochaWebChromeClient != null) {
            coochaWebChromeClient.closeWindow();
        }
    }

    @Override
    public void destroy() {
        // Set before tearing down, so that loadUrl and reload, which check it, ignore calls that
        // arrive after destroy.
        destroyed = true;
        if (coochaWebChromeClient != null) {
            // A JavaScript dialog result still waiting for an answer is cancelled and cleared, so
            // its callback is settled before the native view goes away.
            JsResult result = coochaWebChromeClient.mResult;
            if (result != null) {
                result.cancel();
                coochaWebChromeClient.mResult = null;
            }
        }
        super.destroy();
    }

    /**
     * Called from onDetachedFromWindow. A child view that is showing is blanked first, then this
     * view.
     */
    public void detatchedStopLoading() {

        if (coochaWebChromeClient != null) {
            if (coochaWebChromeClient.isShowingChildView()) {
                coochaWebChromeClient.childeView.detatchedStopLoading();
            }
        }
        // Uses super.loadUrl directly, bypassing this class's override, so the blank page reaches
        // this view even while a child view is showing.
        super.loadUrl("about:blank");
    }

    public CoochaWebChromeClient getCoochaWebChromeClient() {
        return coochaWebChromeClient;
    }

    public CoochaWebViewClient getCoochaWebViewClient() {
        return coochaWebViewClient;
    }

    public String getFirstUrl() {
        if (coochaWebViewClient != null) {
            return coochaWebViewClient.getFirstUrl();
        }
        return null;
    }

    public String getHtml() {
        return coochaWebViewClient.getHtml();
    }

    public ProgressChangedListener getOnProgressChangedListener() {
        if (coochaWebChromeClient != null) {
            return coochaWebChromeClient.getProgressChangedListener();
        }
        return null;
    }

    public LoginResultCallback getOnUrlChangedListener() {
        if (coochaWebViewClient != null) {
            return coochaWebViewClient.getUrlChangedListener();
        }
        return null;
    }

    public ArrayList<WebviewSchemaVo.WebviewSchemaData> getSchemaDataList() {
        if (coochaWebViewClient != null) {
            return coochaWebViewClient.getSchemaDataList();
        }
        return null;
    }

    public String getShopName() {
        if (coochaWebViewClient != null) {
            return coochaWebViewClient.getShopName();
        }
        return null;
    }

    public String getSid() {
        if (coochaWebViewClient != null) {
            return coochaWebViewClient.getSid();
        }
        return null;
    }

    @SuppressLint("NewApi")
    public void init(Context context) {
        // The context is cast to Activity, so both constructors need an Activity context; any
        // other Context throws ClassCastException here.
        coochaWebViewClient = new CoochaWebViewClient(this, (Activity) context);
        coochaWebChromeClient = new CoochaWebChromeClient((Activity) context);
        setWebViewClient(coochaWebViewClient);
        setWebChromeClient(coochaWebChromeClient);

        // Wrapped so that an exception from the zoom settings is logged and does not stop the rest
        // of init.
        try {
            getSettings().setSupportZoom(true);
            getSettings().setBuiltInZoomControls(true);
        } catch (Exception e) {
            Logger.e(e);
        }
        getSettings().setPluginState(WebSettings.PluginState.ON);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setSupportMultipleWindows(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);
        // The directory is looked up or created on every init, but its path is applied only below
        // KitKat, in the branch further down.
        String databasePath = context.getDir("webview.db", Context.MODE_PRIVATE).getPath();
        getSettings().setDatabaseEnabled(true);

        getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getSettings().setDatabasePath(databasePath);
        }

        // Above Honeycomb, pinch zoom stays on while the on-screen zoom buttons are hidden.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            getSettings().setDisplayZoomControls(false);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getSettings().setSavePassword(false);
        }
        // From Lollipop on, mixed http content on https pages follows the compatibility mode, and
        // third-party cookies are accepted for this view.
        if (Build.VERSION.SDK_INT >= 21) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }

        // Gives page JavaScript a new interface object under a fixed global name; every page
        // loaded in this view can reach it.
        addJavascriptInterface(new CoochaJsInterface(getContext()), "CoochaClient");
    }

    public boolean isShowPopupContainer() {
        if (coochaWebChromeClient != null) {
            return coochaWebChromeClient.isShowingWindow;
        }
        return false;
    }

    @Override
    public void loadUrl(String url) {
        // Calls after destroy are dropped silently.
        if (destroyed) {
            return;
        }

        // While a child view is showing, the URL goes to the child, and this view keeps its
        // current page.
        if (coochaWebChromeClient != null) {
            if (coochaWebChromeClient.isShowingChildView()) {
                coochaWebChromeClient.childeView.loadUrl(url);
                return;
            }
        }
        super.loadUrl(url);
    }

    @Override
    protected void onDetachedFromWindow() {
        detatchedStopLoading();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void reload() {
        if (destroyed) {
            return;
        }
        // Same routing as loadUrl, applied after the destroyed check.
        if (coochaWebChromeClient != null && coochaWebChromeClient.isShowingChildView()) {
            coochaWebChromeClient.childeView.reload();
        } else {
            super.reload();
        }
    }

    public void setClickLogData(ClickShopData shopData) {
        if (coochaWebViewClient != null) {
            coochaWebViewClient.setClickShopData(shopData);
        }
    }

    /**
     * When the URL's host equals the host of the outlet URL from AppSettings, the CacheManager
     * outlet settings are applied to this view. Only getHost is compared, so two URLs on the same
     * host with different paths still match. A string with no protocol, such as a bare host name,
     * throws MalformedURLException. That exception is printed and skips the settings step, but the
     * URL is still stored on the client below.
     */
    public void setFirstUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                String outletUrl = AppSettings.getOutletUrl();
                URL url1 = new URL(url);
                URL url2 = new URL(outletUrl);
                if (url1.getHost().equals(url2.getHost())) {
                    CacheManager.outletWebViewSetting(getSettings());
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        if (coochaWebViewClient != null) {
            coochaWebViewClient.setFirstUrl(url);
        }
    }

    public void setHtml(String html, String postUrl) {
        if (coochaWebViewClient != null) {
            coochaWebViewClient.setHtml(this, html, postUrl);
        }
    }

    public void setOnProgressChangedListener(ProgressChangedListener listener) {
        if (coochaWebChromeClient != null) {
            coochaWebChromeClient.setProgressChangedListener(listener);
        }
    }

    public void setOnUrlChangedListener(LoginResultCallback callback) {
        if (coochaWebViewClient != null) {
            coochaWebViewClient.setUrlChangedListener(callback);
        }
    }

    public void setSchemaDataList(ArrayList<WebviewSchemaVo.WebviewSchemaData> list) {
        if (coochaWebViewClient != null) {
            coochaWebViewClient.setSchemaDataList(list);
        }
    }

    public void setShopName(String shopName) {
        if (coochaWebViewClient != null) {
            coochaWebViewClient.setShopName(shopName);
        }
    }

    /**
     * Unlike the other setters, which feed one client, this one passes the sid to both clients.
     */
    public void setSid(String sid) {
        if (coochaWebViewClient != null) {
            coochaWebViewClient.setSid(sid);
        }

        if (coochaWebChromeClient != null) {
            coochaWebChromeClient.setSid(sid);
        }
    }
}
