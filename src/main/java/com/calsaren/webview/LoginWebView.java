/*
 * Implements the login WebView: it wires up its own LoginWebViewClient and LoginWebChromeClient
 * and applies nearly the same settings and JavaScript bridge as the shop view. clearCache wipes
 * cached files, history and every cookie. The stopLoading override first loads an empty URL, and
 * both clearCache and onDetachedFromWindow go through it. After destroy, the loadUrl override
 * drops every call, including that empty load.
 */
package com.CalsaRen.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.CalsaRen.util.Logger;

public class LoginWebView extends WebView {
    public LoginWebChromeClient mCustomWebChromeClient;
    private boolean destroyed;
    public LoginWebViewClient mCustomeWebViewClient;

    public LoginWebView(Context context) {
        super(context);
        init(context);
    }

    public LoginWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Same recovery as the shop view's check, except that each database handle opened here is
     * closed. It returns true only when the delete or the retry fails, and false on API levels
     * other than 14 and 15.
     */
    public static boolean isWebViewCorrupted(Context context) {
        boolean corrupted = false;

        try {
            int version = Build.VERSION.SDK_INT;
            if (version == 14 || version == 15) { // Android 4.0.x
                try {
                    context.openOrCreateDatabase("webview.db", Context.MODE_PRIVATE, null).close();
                } catch (Throwable e) {
                    context.deleteDatabase("webview.db");
                    context.openOrCreateDatabase("webview.db", Context.MODE_PRIVATE, null).close();
                }
            }
        } catch (Throwable t) {
            corrupted = true;
        }

        return corrupted;
    }

    public void clearCache() {
        stopLoading();
        clearCache(true);
        clearHistory();
        // API 22 and up remove cookies without a callback and then flush them to storage. Older
        // levels use CookieSyncManager, started before the removal and synced after it, so the
        // empty cookie store is written out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(getContext());
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }

    }

    public void closePopupWindow() {
        if (mCustomWebChromeClient != null) {
            mCustomWebChromeClient.closeWindow();
        }
    }

    @Override
    public void destroy() {
        destroyed = true;
        super.destroy();
    }

    @SuppressLint("NewApi")
    public void init(Context context) {
        // The view client gets getContext(), while the chrome client gets the constructor's
        // context. The view client keeps an activity reference only when that context is a
        // ConnectShopDetailActivity.
        mCustomeWebViewClient = new LoginWebViewClient(getContext());
        mCustomWebChromeClient = new LoginWebChromeClient(context);
        setWebViewClient(mCustomeWebViewClient);
        setWebChromeClient(mCustomWebChromeClient);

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
        String databasePath = context.getDir("webview.db", Context.MODE_PRIVATE).getPath();
        getSettings().setDatabaseEnabled(true);

        getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getSettings().setDatabasePath(databasePath);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            getSettings().setDisplayZoomControls(false);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getSettings().setSavePassword(false);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }

        // Same bridge class and global name as the shop view, so page scripts see the same
        // interface in both views.
        addJavascriptInterface(new CoochaJsInterface(getContext()), "CoochaClient");
    }

    public boolean isShowPopupContainer() {
        if (mCustomWebChromeClient != null) {
            return mCustomWebChromeClient.isShowingWindow;
        }
        return false;
    }

    @Override
    public void loadUrl(String url) {
        if (destroyed) {
            return;
        }
        super.loadUrl(url);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoading();
        super.onDetachedFromWindow();
    }

    @Override
    public void stopLoading() {
        // Goes through the loadUrl override, so the empty load is skipped once destroyed, while
        // super.stopLoading still runs.
        loadUrl("");
        super.stopLoading();
    }
}
