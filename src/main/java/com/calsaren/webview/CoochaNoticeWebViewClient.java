package com.CalsaRen.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CoochaNoticeWebViewClient extends WebViewClient {

    Activity activity;
    public CoochaNoticeWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Every link opens outside through ACTION_VIEW and the activity finishes with RESULT_OK.
        // If starting it throws, the default handling loads it here.
        try {
            Intent intent = new Intent(Intent. ACTION_VIEW, Uri.parse(url));
            this.activity.startActivity(intent);
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.shouldOverrideUrlLoading(view, url);
    }
}
