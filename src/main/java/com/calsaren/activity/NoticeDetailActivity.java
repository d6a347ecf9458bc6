/*
 * Shows one notice, identified by the bcid extra, as HTML in a WebView and tells the list screen
 * whether it needs reloading. onCreate reads the bcid and checks it against the read-notice table
 * to set refreshList. For an unseen notice it starts a background task, then builds the views and
 * posts a detail request through a handler that receives this activity. The WebView is paused and
 * resumed with the activity and destroyed in onDestroy. Pressing back returns refreshList under
 * NoticeActivity's extra key.
 */
package com.CalsaRen.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.base.BaseActivity5;
import com.CalsaRen.bean.NoticeDetailVo;
import com.CalsaRen.database.AppDatabase;
import com.CalsaRen.network.ApiUrls;
import com.CalsaRen.network.HttpRequester;
import com.CalsaRen.view.CoochaProgressView;
import com.CalsaRen.webview.CoochaNoticeWebViewClient;
import com.CalsaRen.webview.CoochaWebChromeClient;

import java.util.ArrayList;
import java.util.HashMap;

public class NoticeDetailActivity extends BaseActivity5 
{
	public static final String			PARAM_BCID = "bcid";
	private CoochaProgressView		progressView;
	Context								context;
	TextView								titleView;
	TextView								dateView;
	WebView								webView;
	String								bcid;
	/**
	 * Stays null until the detail response is stored, and onActivityResult renders nothing before
	 * then.
	 */
	NoticeDetailVo						detail;
	private boolean						refreshList = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Re-renders the stored HTML whenever any started activity returns, once a detail is
		// present, using no base URL.
		if (webView != null && detail != null) 
		{
			webView.loadDataWithBaseURL(null, detail.getContents(),
					"text/html", "utf-8", null);
		}
	}

	@Override
	public void onBackPressed() 
	{
		Intent data = new Intent();
		// The list reloads only when refreshList is true, which onCreate sets when this bcid was
		// not yet in the read table.
		data.putExtra(NoticeActivity.PARAM_REQ_REFRESH_LIST, this.refreshList);
		setResult(RESULT_OK, data);
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_detail);
		this.context = this;
		Intent data = getIntent();
		if (data != null && data.getStringExtra(PARAM_BCID) != null) 
		{
			bcid = data.getStringExtra(PARAM_BCID);
		} 
		else 
		{
			finish();
		}
		// A null table result is treated as an empty list, so a first view counts as unread.
		ArrayList<String> readBcids = AppDatabase.ReadNoticeTable.getAllData(context);
		if (readBcids == null) 
		{
			readBcids = new ArrayList<String>();
		}
		if (readBcids.contains(bcid)) 
		{
			this.refreshList = false;
		}
		else 
		{
			this.refreshList = true;
			readBcids.add(bcid);
			// The task runs on its own thread, and onCreate goes on to build the views without
			// waiting for it.
			new Thread(new NoticeReadSaveTask(this)).start();
		}
		
		initViews();
	}
	
	@Override
	protected void onDestroy() 
	{
		// Teardown errors are ignored so that super.onDestroy still runs.
		try {
			if (webView != null) {
				webView.stopLoading();
				webView.removeAllViews();
				webView.destroy();
				webView = null;
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() 
	{
		// Pausing the WebView stops its extra processing while the activity is not in front.
		if (Build.VERSION.SDK_INT >= 11 && webView != null) 
		{
			webView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() 
	{
		if (Build.VERSION.SDK_INT >= 11 && webView != null) 
		{
			webView.onResume();
		}
		super.onResume();
	}
	
	private void initViews() 
	{
		setHeaderTitle(R.string.notice_title);
		progressView = (CoochaProgressView)findViewById(R.id.progressView);
		titleView = (TextView)findViewById(R.id.textView_title);
		dateView = (TextView)findViewById(R.id.textView_date);
		webView = (WebView)findViewById(R.id.webView);
		setupWebView(webView);
		requestDetail();
	}

	final void hideProgress() 
	{
		progressView.setVisibility(View.GONE);
	}
	
	private void showProgress() 
	{
		progressView.setVisibility(View.VISIBLE);
	}

	private void requestDetail() 
	{
		NoticeDetailRequestHandler handler = new NoticeDetailRequestHandler(this);
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put(PARAM_BCID, bcid);
		showProgress();
		HttpRequester.requestPost(ApiUrls.COOCHA_NOTICE_DETAIL, requestParams, handler, this);
	}

	@SuppressLint("NewApi") 
	private void setupWebView(WebView view)
	{
		view.setWebViewClient(new CoochaNoticeWebViewClient(this));
		view.setWebChromeClient(new CoochaWebChromeClient(this));
		view.getSettings().setSupportZoom(true);
		view.getSettings().setBuiltInZoomControls(true);
		view.getSettings().setPluginState(WebSettings.PluginState.ON);
		view.getSettings().setJavaScriptEnabled(true);
		view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		if (Build.VERSION.SDK_INT > 11) 
		{
			view.getSettings().setDisplayZoomControls(false);
		}
		view.getSettings().setDatabaseEnabled(true);
		view.getSettings().setDomStorageEnabled(true);
		// WebView storage goes in an app-private directory named database, taken from the
		// application context.
		String databasePath = this.getApplicationContext().getDir("database",Context.MODE_PRIVATE).getPath();
		view.getSettings().setDatabasePath(databasePath);
	}

}
