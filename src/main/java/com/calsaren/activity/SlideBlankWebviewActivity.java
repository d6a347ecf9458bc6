/*
 * Shows a web page full screen: the URL comes from the key_content_url extra and is loaded into
 * CustomWebView once, in onCreate.
 */
package com.CalsaRen.activity;

import android.os.Bundle;

import com.CalsaRen.R;
import com.CalsaRen.base.BaseActivity2;
import com.CalsaRen.webview.CustomWebView;

public class SlideBlankWebviewActivity extends BaseActivity2
{
	private String contentUrl;

	private CustomWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slide_blank_web);

		// There is no fallback when the extra is missing; the value goes to loadUrl as it is.
		contentUrl = getIntent().getStringExtra("key_content_url");
		webView = (CustomWebView) findViewById(R.id.webviewOutside);
		webView.loadUrl(contentUrl);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
