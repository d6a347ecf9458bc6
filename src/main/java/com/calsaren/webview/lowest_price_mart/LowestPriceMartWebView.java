/*
 * Sets up a WebView for a shopping page and writes session cookies for it. init creates the page
 * client and the chrome client, hands the event listener to the page client, registers a
 * JavaScript bridge object, and applies zoom, script, viewport, cache, storage and cookie
 * settings. setWebViewCookie is separate and writes account and device cookies for one URL.
 * destroy releases things in order: it cancels the chrome client's pending result, destroys the
 * view, then resets the page client. Before init runs, both clients are null and destroy only
 * calls the superclass.
 */
package com.CalsaRen.webview.lowest_price_mart;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.CalsaRen.global.AppSettings;
import com.CalsaRen.global.GlobalApplication;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.Logger;
import com.CalsaRen.webview.WebViewHost;
import com.CalsaRen.webview.lowest_price_mart.listener.LowestPriceMartEventListener;
import com.CalsaRen.webview.lowest_price_mart.listener.LowestPriceMartJsListener;

public class LowestPriceMartWebView extends WebView {
	/**
	 * Both clients stay null until init runs, which is why destroy checks each one before using
	 * it.
	 */
	private LowestPriceMartWebViewClient 	webViewClient;
	private LowestPriceMartChromeClient 	chromeClient;

	public LowestPriceMartWebView(Context context) { super(context); }
	public LowestPriceMartWebView(Context context, AttributeSet attrs) { super(context, attrs); }
	public LowestPriceMartWebView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }


	@TargetApi(21)
	public LowestPriceMartWebView(Context context, AttributeSet attrs, int defStyleAttr,
						  int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}





	/**
	 * Any result the chrome client is still holding is cancelled and dropped before the view is
	 * destroyed, so nothing is left waiting on it afterwards.
	 */
	@Override
	public void destroy() {
		if(chromeClient != null){
			if(chromeClient.mResult != null){
				chromeClient.mResult.cancel();
				chromeClient.mResult = null;
			}
		}

		super.destroy();

		// The page client is reset after the view is gone, which drops its listener so no later
		// load or error callback reaches the host.
		if(webViewClient != null)
			webViewClient.destroy();
	}




	/**
	 * The view's Context is cast to Activity for the chrome client, so a view created with any
	 * other Context throws ClassCastException here; eventListener receives load-finish and error
	 * events from the page client.
	 */
	public void init(WebViewHost host, LowestPriceMartJsListener jsListener, LowestPriceMartEventListener eventListener){
		WebSettings setting;

		webViewClient 	= new LowestPriceMartWebViewClient();
		chromeClient   	= new LowestPriceMartChromeClient((Activity) getContext());


		webViewClient.setOnLowestPriceMartListener(eventListener);

		setWebViewClient(webViewClient);
		setWebChromeClient(chromeClient);


		// The bridge object is exposed to page scripts under this fixed name, and page scripts
		// reach host and jsListener through it.
		addJavascriptInterface(new LowestPriceMartJsInterface(host, jsListener), "CoochaClient");


		setting = getSettings();

		// The zoom setters are wrapped so that an exception is only logged and the rest of the
		// setup still runs.
		try {
			setting.setSupportZoom(false);
			setting.setBuiltInZoomControls(false);
		} catch (Exception e) {
			Logger.e(e);
		}

		setting.setPluginState(WebSettings.PluginState.ON);
		setting.setJavaScriptEnabled(true);
		setting.setLoadWithOverviewMode(true);
		setting.setUseWideViewPort(true);


		setting.setDisplayZoomControls(false);

		// The saved-password option is switched off only on API levels below 18.
		if (Build.VERSION_CODES.JELLY_BEAN_MR2 > Build.VERSION.SDK_INT) {
			setting.setSavePassword(false);
		}

		// On API 21 and above, mixed content is allowed in compatibility mode and third-party
		// cookies are accepted for this view only.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptThirdPartyCookies(this, true);
		}



		// set cache mode
		setting.setDefaultTextEncodingName("UTF-8");
		// With no cache, every load fetches the page from the network.
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// set db
		setting.setDatabaseEnabled(true);
		setting.setDomStorageEnabled(true);

		// The private "database" directory is created or looked up on every call, but it is
		// applied as the database path only below API 19.
		String databasePath = getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			this.getSettings().setDatabasePath(databasePath);
		}
	}




	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);

		Logger.d("LowestPriceMartWebView loadUrl " + url);
	}


	/**
	 * Nothing happens when URL is null or empty. If only isAuth is true, four cookies are set:
	 * tokenAuthkey, mdtypeCgCid, appVersion and browsVersion. If isEncodeMid is also true,
	 * encodeMid is added first, making five. If all three flags are false, no cookie is set but
	 * the sync still runs.
	 */
	public void setWebViewCookie(boolean isAuth, boolean isEncodeMid, boolean isMdId, String URL) {

		if( !TextUtils.isEmpty(URL) ) {
			CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(GlobalApplication.getContext());
			cookieSyncManager.startSync();

			CookieManager cookieManager = CookieManager.getInstance();

			if(isEncodeMid)
				cookieManager.setCookie(URL, "encodeMid=" + AppSettings.getUSER_ENCODED_MID());

			if(isMdId)
				cookieManager.setCookie(URL, "mdid=" + CommonUtil.getAndroidId(GlobalApplication.getContext()));

			if( isMdId || isEncodeMid || isAuth ){
				cookieManager.setCookie(URL, "tokenAuthkey=" + AppSettings.getUSER_TOKEN());
				cookieManager.setCookie(URL, "mdtypeCgCid=A");
				cookieManager.setCookie(URL, "appVersion=" + CommonUtil.getVersion());
				cookieManager.setCookie(URL, "browsVersion=" + Build.VERSION.RELEASE);
			}

			// Sync is stopped and then an explicit sync is requested, so the cookies just written
			// are flushed before the method returns.
			cookieSyncManager.stopSync();
			cookieSyncManager.sync();
		}
	}



}
