package com.CalsaRen.webview;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.CalsaRen.bean.WebLogData;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.util.DataHolder;
import com.CalsaRen.util.Logger;

/**
 * Loads the log URLs handed out by DataHolder one after another. Each finished page starts the
 * next.
 */
public class CoochaLogWebView extends WebView {
    private CoochaLogWebViewClient client;
    /**
     * Minimum gap in milliseconds between a finished type 200 page and loading a click log.
     */
    private final long logDelay = 1500L;
    private Handler handler;
    private boolean destroyed = false;

    public CoochaLogWebView(Context context) {
        super(context);
        init(context);
    }

    public CoochaLogWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CoochaLogWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        handler = new Handler();

        client = new CoochaLogWebViewClient(this);
        this.setWebViewClient(client);

        getSettings().setPluginState(WebSettings.PluginState.ON);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setLoadWithOverviewMode(true);

        getSettings().setDatabaseEnabled(true);
        getSettings().setDomStorageEnabled(true);
        String databasePath = context.getDir("webview.db", Context.MODE_PRIVATE).getPath();
        // Only applied before KitKat, where WebView still uses an explicit database path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getSettings().setDatabasePath(databasePath);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }

        // Errors while reading the user agent are ignored, and an empty value is not stored.
        try {
            String userAgent = getSettings().getUserAgentString();
            if (!TextUtils.isEmpty(userAgent)) {
                AppSettings.setHttpUserAgent(userAgent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads the pending click log if there is one, otherwise fetches the next entry. Pending is
     * cleared either way.
     */
    final void startClickLogUrl() {
        if (this.pendingLogData != null) {
            Logger.d(" WebLog : startLogUrl: 클릭 ");
            loadUrl(this.pendingLogData.type, this.pendingLogData.url);
        } else {
            startLogUrl();
        }
        this.pendingLogData = null;
    }

    @Override
    public void destroy() {
        // Once set, loadUrl does nothing, including the about:blank load from stopLoading.
        destroyed = true;
        pendingLogData = null;

        if (handler != null) {
            handler.removeCallbacks(logRunnable);
            handler = null;
        }

        super.destroy();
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

    private int loadType = 100;
    private WebLogData pendingLogData = null;
    /**
     * Stays 0 unless the last finished page was type 200, so click logs then load at once.
     */
    private long lastPageFinishTime = 0L;

    private void loadUrl(int loadType, String url) {
        this.loadType = loadType;
        loadUrl(url);
    }

    public void onPageFinished(String url) {
        // Finishing about:blank does not restart the chain.
        if (!TextUtils.isEmpty(url) && !"about:blank".equals(url)) {
            if (this.loadType == 200) {
                this.lastPageFinishTime = System.currentTimeMillis();
            } else {
                this.lastPageFinishTime = 0L;
            }
            this.startLogUrl();
        }
    }

    Runnable logRunnable = new ClickLogRunnable(this);

    public void startLogUrl() {
        // While a click log waits, no further entry is taken.
        if (this.pendingLogData != null) {
            return;
        }

        WebLogData logData = DataHolder.instance().getLogUrl();
        if (logData != null && !TextUtils.isEmpty(logData.url)) {
            if (logData.type == 200) {
                Logger.d(" WebLog : startLogUrl: 노출 ");
                loadUrl(logData.type, logData.url);
            } else {
                this.pendingLogData = logData;

                // A click log waits until logDelay has passed since the last type-200 page finished
                long elapsed = System.currentTimeMillis() - this.lastPageFinishTime;
                if (elapsed >= logDelay) {
                    startClickLogUrl();
                } else {
                    if (handler != null) {
                        // Removed before reposting, so at most one delayed runnable is queued.
                        // Example: a finish 400 ms ago gives a delay of 1100 ms.
                        handler.removeCallbacks(logRunnable);
                        handler.postDelayed(logRunnable, logDelay - elapsed);
                    }
                }
            }
        } else {
            // With no usable log URL left, DataHolder is ended and the view is blanked with type
            // 100.
            DataHolder.instance().end();
            loadUrl(100, "about:blank");
        }
    }

    @Override
    public void stopLoading() {
        // Loads about:blank before stopping. onDetachedFromWindow goes through here.
        loadUrl("about:blank");
        super.stopLoading();
    }
}
