/*
 * Loads, in the single LoginWebView from the layout, the URL the launching intent passes under
 * KEY_URL_TO_LOAD, clearing the view's cache first.
 */
package com.CalsaRen;

import android.app.Activity;
import android.os.Bundle;

import com.CalsaRen.webview.LoginWebView;

public class AutoLoginTestActivity extends Activity {

	/**
	 * Intent extra key the caller uses for the URL to open. A missing extra leaves url null, and
	 * that null is still passed to loadUrl.
	 */
	public static final String KEY_URL_TO_LOAD = "KEY_URL_TO_LOAD";

	private LoginWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_login_test);
		webView = (LoginWebView) findViewById(R.id.autoLoginTestWebView);
		webView.clearCache();

		String url = getIntent().getStringExtra(KEY_URL_TO_LOAD);
		webView.loadUrl(url);
	}

}
