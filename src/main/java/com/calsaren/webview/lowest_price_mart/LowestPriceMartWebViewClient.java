/*
 * Watches load errors for each page and decides how navigation requests are handled. Web and
 * javascript: URLs get default handling, and about:blank is swallowed. Every other scheme is
 * parsed as an intent and launched as an external activity. If no activity accepts it, the client
 * loads the intent's browser_fallback_url or opens a reinstall page for the target package.
 * hasError is cleared when a page starts and set on error; while it is set, the finish callback is
 * suppressed, so a page that failed reports only the error.
 */
package com.CalsaRen.webview.lowest_price_mart;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.CalsaRen.R;
import com.CalsaRen.webview.lowest_price_mart.listener.LowestPriceMartEventListener;

import java.net.URISyntaxException;

public class LowestPriceMartWebViewClient extends WebViewClient {
	private LowestPriceMartEventListener listener;
	/**
	 * This flag covers only the time since the last onPageStarted, and onPageFinished reads it.
	 */
	private boolean hasError = false;	// 현재 페이지 로딩 중 에러 발생 여부

	/**
	 * Dropping the listener makes any later callbacks silent.
	 */
	public void destroy(){
		listener = null;
		hasError = false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		// The listener is told the page finished only if no error was recorded since that page
		// started.
		if(listener != null && !hasError) 	listener.onWebViewLoadFinish();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		hasError = false;	// 초기화
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		hasError = true;

		if(listener != null) 	listener.onWebViewError(errorCode, description, failingUrl);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(url != null) {
			if( url.startsWith("http:") || url.startsWith("https:") ) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			/**
			 * 자바스크립트 스킴은 기본 처리
			 */
			else if (url.startsWith("javascript:")) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			/**
			 * 빈페이지
			 */
			else if ("about:blank".equals(url)) {
				return true;
			}

			/**
			 * Intent 스키마 처리
			 */
			Intent intent = null;
			try {
				intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				// Adding the BROWSABLE category and clearing the component and selector mean only
				// activities that accept browsable intents can be chosen, rather than a component
				// named in the URL.
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				view.getContext().startActivity(intent);
				return true;
			} catch (URISyntaxException e) {
				handleURISyntaxException(view.getContext(), e);
				e.printStackTrace();
			} catch (ActivityNotFoundException e) {
				/**
				 * - 인텐트 데이터에 browser_fallback_url 가 포함되어 있다면 해당 URL을 로딩하며,
				 * 없다면 재설치 URL로 이동
				 */
				String fallbackUrl = intent.getStringExtra("browser_fallback_url");

				// The fallback URL is loaded in this view only when the nested call returns false,
				// as it does for http and https. If the nested call returns true, it has already
				// acted on the URL, and the reinstall handling runs as well.
				if (!TextUtils.isEmpty(fallbackUrl) && !shouldOverrideUrlLoading(view, fallbackUrl)) {
					view.loadUrl(fallbackUrl);
				} else {
					handleActivityNotFoundException(view.getContext(), e, intent);
					e.printStackTrace();
				}
			}

			// Every non-web scheme is reported as handled, including ones that failed, so the
			// WebView never tries to load them itself.
			return true;
		} else {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	/**
	 * ActivityNotFoundException 고려해야하는 코드
	 *
	 * 클라이언트가 호출하려는 프로세스가 호출할 수 없는 경우에 발생하는 예외
	 */
	private void handleActivityNotFoundException(Context context, ActivityNotFoundException exception, Intent intent) {
		// A non-empty package name is appended to the reinstall URL resource and opened as a VIEW
		// intent; if nothing can open it, the error is only printed. The failure toast is shown in
		// every case.
		String packageName = intent.getPackage();

		if (packageName != null && !packageName.equals("")) {
			Intent downIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.re_install_url) + packageName));
			try {
				context.startActivity(downIntent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}

		Toast.makeText(context, context.getString(R.string.redirection_fail), Toast.LENGTH_LONG).show();
	}

	/**
	 * URI 문법이 잘못되었을 경우 예외처리
	 */
	private void handleURISyntaxException(Context context, URISyntaxException exception) {
		Toast.makeText(context, context.getString(R.string.can_not_load), Toast.LENGTH_LONG).show();
	}

	public void setOnLowestPriceMartListener(LowestPriceMartEventListener listener){
		this.listener = listener;
	}


}
