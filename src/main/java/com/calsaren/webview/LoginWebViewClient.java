/*
 * Implements the login view's WebViewClient: it reports page start and finish to a
 * ConnectShopDetailActivity when built with one, and logs instead of rethrowing any exception or
 * error from the base resource and HTTP auth callbacks. Both shouldInterceptRequest overloads
 * share one rule. If the view has no id and the URL is not http, https, javascript or about:blank,
 * the client posts an intercept task to the UI thread, blocks the calling thread for half a second
 * and returns null.
 */
package com.CalsaRen.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.CalsaRen.activity.ConnectShopDetailActivity;
import com.CalsaRen.util.Logger;

public class LoginWebViewClient extends WebViewClient {
    ConnectShopDetailActivity activity;

    /**
     * Any other context, or null, leaves activity null, and the callbacks below then skip the
     * activity calls.
     */
    public LoginWebViewClient(Context context) {
        if (context != null) {
            if (context instanceof ConnectShopDetailActivity) {
                activity = (ConnectShopDetailActivity) context;
            }
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // Always resends, so reloading a page that came from a POST goes ahead without asking.
        resend.sendToTarget();
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        try {
            super.onLoadResource(view, url);
        } catch (Error e) {
            Logger.e("onLoadResource ERROR!!!!!");
        } catch (Exception e) {
            Logger.e("onLoadResource ERROR!!!!!");
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (activity != null)
            activity.onPageFinished(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Logger.d("LoginWebViewClient onPageStarted " + url);
        if (activity != null) {
            activity.onPageStarted(url);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
                                          String realm) {
        try {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        } catch (Error e) {
            Logger.e("onReceivedHttpAuthRequest ERROR!!!!!");
        } catch (Exception e) {
            Logger.e("onReceivedHttpAuthRequest ERROR!!!!!");
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        // -1 is View.NO_ID, so only views with no assigned id are checked. For example, an intent:
        // URL from such a view posts a LoginInterceptTask, sleeps 500 ms and returns null, which
        // lets WebView handle the request itself. An https URL or about:blank goes to super. The
        // sleep happens even when activity is null and no task is posted.
        if (request != null && view.getId() == -1) {
            String urlString = request.getUrl().toString();

            if (!urlString.startsWith("http:") && !urlString.startsWith("https:") && !urlString.startsWith("javascript:")) {
                if (!"about:blank".equals(urlString)) {
                    if (activity != null)
                        activity.runOnUiThread(new LoginInterceptTask(this, view));
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return null;

                }
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.d("LoginWebViewClient shouldOverrideUrlLoading " + url);

        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String urlString) {

        if (view.getId() == -1) {
            if (!urlString.startsWith("http:") && !urlString.startsWith("https:") && !urlString.startsWith("javascript:")) {
                if (!"about:blank".equals(urlString)) {
                    if (activity != null)
                        activity.runOnUiThread(new LoginInterceptStringTask(this, view));
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return null;

                }
            }
        }

        return super.shouldInterceptRequest(view, urlString);
    }
}
