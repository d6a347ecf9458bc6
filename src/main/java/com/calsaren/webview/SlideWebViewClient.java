/*
 * Implements the slide auth WebViewClient, which decides for each URL whether the WebView loads
 * it, drops it or turns it into an Android Intent. Inside SlideUserAuthActivity,
 * shouldOverrideUrlLoading parses most URLs into intents and passes them to loadIntent. If no app
 * can take an intent, loadIntent tries the intent's browser_fallback_url first, then a store page
 * built by handleActivityNotFoundException. The shouldInterceptRequest overloads apply the same
 * rule as the login client, for views with no id and non-web schemes, posting their task to the
 * activity's UI thread.
 */
package com.CalsaRen.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.CalsaRen.R;
import com.CalsaRen.activity.SlideUserAuthActivity;
import com.CalsaRen.global.SlidePreference;
import com.CalsaRen.util.Logger;

import java.net.URISyntaxException;

public class SlideWebViewClient extends WebViewClient {

    Activity activity;
    private WebView webView;

    public SlideWebViewClient(WebView webView, Activity activity) {
        this.webView = webView;
        this.activity = activity;
    }

    /**
     * The package comes from the intent. When it is missing, it is inferred from the data string
     * by matching the certificate-app marker, then the ispmobile marker, in that order. With a
     * package known, a store link made by appending it to the market_link string is opened; with
     * none, nothing happens. If no app can open the store link, the exception is caught and
     * printed.
     */
    private void handleActivityNotFoundException(ActivityNotFoundException e, Intent intent) {

        String packageName = intent.getPackage();

        if (packageName == null || packageName.isEmpty()) {
            if (intent.getDataString() != null && intent.getDataString().contains(activity.getString(R.string.package_samsung_certi))) {
                packageName = activity.getString(R.string.package_samsung_certi);
            } else if (intent.getDataString() != null && intent.getDataString().contains("ispmobile")) {
                packageName = activity.getString(R.string.package_isp);
            }
        }

        if (packageName != null && !packageName.equals("")) {

            final String googlePlayPackageStrFormat = activity.getString(R.string.market_link);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(googlePlayPackageStrFormat + packageName));
            try {
                activity.startActivity(marketIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Always returns true, so the caller reports the URL as handled even when neither an app nor a
     * fallback took it.
     */
    public boolean loadIntent(Intent intent, WebView view) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
            // The fallback is first passed through shouldOverrideUrlLoading and is loaded in this
            // view only if that returns false; otherwise the store lookup runs. In the auth
            // activity, a fallback that starts with the fixed shop prefix returns false there and
            // is loaded here. Any other http(s) fallback is itself launched as an intent, which
            // makes the check true and sends control to the store lookup.
            if (!TextUtils.isEmpty(fallbackUrl) && !shouldOverrideUrlLoading(view, fallbackUrl)) {
                view.loadUrl(fallbackUrl);
            } else {

                handleActivityNotFoundException(e, intent);
                e.printStackTrace();
            }
        }
        return true;

    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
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
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // In a view with no id, URLs with non-web schemes, about:blank included, return here
        // without calling super. Web and javascript URLs, and every URL in a view that has an id,
        // reach super.
        if (view.getId() == -1) {
            if (!url.startsWith("http:") && !url.startsWith("https:") && !url.startsWith("javascript:")) {
                if ("about:blank".equals(url)) {
                    // about:blank gets no special handling
                }
                return;
            }
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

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

    @TargetApi(21)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        // Unlike the login client, activity is used without a null check, so this client must be
        // built with a non-null Activity. The 500 ms wait and null return match the login client.
        if (request != null && view.getId() == -1) {
            String urlString = request.getUrl().toString();
            if (!urlString.startsWith("http:") && !urlString.startsWith("https:") && !urlString.startsWith("javascript:")) {
                if (!"about:blank".equals(urlString)) {
                    activity.runOnUiThread(new SlideInterceptTask(this, view));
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
        Logger.d("SLIDE", "shouldOverrideUrlLoading >> " + url);

        // Outside the auth activity, schemes that are not web or javascript are swallowed by
        // returning true. A javascript: URL always goes to super.
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            if (!url.startsWith("javascript:")) {
                // On the auth screen, app-launch schemes (intent:, ispmobile:, ...) go on to the intent handling below.
                if (!(activity instanceof SlideUserAuthActivity)) {
                    return true;
                }
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
        Logger.d("SLIDE", ">> SlidePreference.getSlideUserAuth() : " + SlidePreference.getSlideUserAuth());
        // In the auth activity, every non-empty URL that does not start with the fixed shop
        // prefix, plain https included, is parsed with URI_INTENT_SCHEME. An intent: URL yields
        // the action and extras encoded in it, while any other URL becomes an ACTION_VIEW intent
        // on that data.
        if (activity instanceof SlideUserAuthActivity) {
            if (!TextUtils.isEmpty(url) && !url.startsWith("https://m.shop.example/")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // Adding BROWSABLE and clearing the component, selector and flags limits the
                    // intent to activities that accept browsable links. It also drops any explicit
                    // target or launch flags encoded in the URL.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(0);
                    return this.loadIntent(intent, view);

                } catch (URISyntaxException e) {
                    // If the URL can't be parsed, a network-error toast is shown and control falls
                    // through to super, which lets the WebView load the URL.
                    Toast.makeText(activity, activity.getString(R.string.error_network), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String urlString) {

        if (view.getId() == -1) {
            if (!urlString.startsWith("http:") && !urlString.startsWith("https:") && !urlString.startsWith("javascript:")) {
                if (!"about:blank".equals(urlString)) {
                    activity.runOnUiThread(new SlideInterceptStringTask(this, view));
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
