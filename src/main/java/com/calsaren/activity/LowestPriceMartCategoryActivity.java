/*
 * Shows one mall category as a web page in a LowestPriceMartWebView driven by a WebViewPresenter,
 * with the activity acting as the presenter's WebViewCallback. onCreate locks portrait and binds
 * the views. Then initData reads the web_url, category and category_name extras, wires the web
 * view to the presenter, runs a health check on the URL and sends a click event. The callback
 * methods load or post URLs into the web view, swap between the page and an error layout, and open
 * product pages either in NewOutsideActivity or through requestWebViewSchema. Activity results are
 * forwarded to the presenter, and onDestroy releases the presenter before destroying the web view.
 */
package com.CalsaRen.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.CalsaRen.R;
import com.CalsaRen.base.BaseActivity5;
import com.CalsaRen.bean.ClickShopData;
import com.CalsaRen.bean.LowestPriceMartData;
import com.CalsaRen.mvp.webview.WebViewCallback;
import com.CalsaRen.mvp.webview.WebViewPresenter;
import com.CalsaRen.request.ClickTracker;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.webview.lowest_price_mart.LowestPriceMartWebView;

/**
 *
 * 최저가 마트 카테고리 웹뷰 화면
 *
 */
public class LowestPriceMartCategoryActivity extends BaseActivity5 implements WebViewCallback {

    private String category, categoryName;
    private RelativeLayout errorLayout;
    /**
     * Obtained in initData; hideKeyboard does nothing until then.
     */
    private InputMethodManager inputMethodManager;
    LowestPriceMartWebView webView;
    String webUrl;
    WebViewPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Enter animation slides up; finish pairs it with slide_down_out on exit.
        overridePendingTransition(R.anim.slide_up_in, 0);
        setContentView(R.layout.activity_lowest_price_mart_category);
        // initViews must come first, since initData hands the presenter to webView.
        initViews();
        initData();
    }

    private void initViews() {
        webView = (LowestPriceMartWebView) findViewById(R.id.webview);
        errorLayout = findViewById(R.id.error_layout);
        findViewById(R.id.close_button).setOnClickListener(new BackClickListener(this));
    }

    private void sendCategoryClick() {
        ClickShopData clickShopData = new ClickShopData();
        clickShopData.click_scid = "123001";
        clickShopData.s_cid = category;
        ClickTracker.sendClickShop(this, clickShopData);
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the exit animation replaces the default one.
        overridePendingTransition(0, R.anim.slide_down_out);
    }

    @Override
    public void hideKeyboard() {
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(webView.getWindowToken(), 0);
        }
    }

    @Override
    public boolean isFinish() {
        return isFinishing();
    }

    @Override
    public void loadUrl(String url) {
        // A null web view or an empty URL is ignored silently.
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded only while the presenter exists; after onDestroy it is null and results are
        // dropped.
        if (presenter != null) {
            presenter.activityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is released and cleared before the web view is destroyed, and both before
        // super.onDestroy.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    // API 26에서는 화면 방향 고정을 적용하지 않음
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // The portrait lock requested in onCreate goes through this override, so it is skipped on
        // that level too.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        // Without post data, a non-empty URL or a web view, this falls back to loadUrl, which
        // ignores empty URLs; e.g. a URL with null postData is loaded as a plain GET.
        if (webView != null && !TextUtils.isEmpty(url) && postData != null) {
            webView.postUrl(url, postData);
        } else {
            loadUrl(url);
        }
    }

    /**
     * pid가 없으면 뉴아웃사이드로 연결
     */
    @Override
    public void showWebView(String pid, String sid, String mName, String url) {
        if (TextUtils.isEmpty(url)) return;
        //뉴아웃
        if (TextUtils.isEmpty(pid)) {
            // An empty pid opens the URL in NewOutsideActivity with sid, shop name and click id
            // 104117.
            Intent w = new Intent(mContext, NewOutsideActivity.class);
            w.putExtra("sid", sid);
            w.putExtra("shop_name", mName);
            w.putExtra("url", url);
            w.putExtra("click_scid", "104117");
            startActivity(w);
        } else {
            // Otherwise the product is recorded by its did and opened through requestWebViewSchema
            // with the same click id.
            LowestPriceMartData d = new LowestPriceMartData(pid, mName, sid, url);
            CommonUtil.writeProduct(mContext, d.did);
            requestWebViewSchema("104117", "104117", sid, "", "", "", "", false, d, false, "");
        }
    }

    @Override
    public void showWebViewError() {
        showErrorLayout(true);
    }

    @Override
    public void webViewLoadFinish() {
        showErrorLayout(false);
    }

    private void showErrorLayout(boolean isError) {
        // Exactly one of the error layout and the web view is visible after each call.
        errorLayout.setVisibility(isError ? View.VISIBLE : View.GONE);
        webView.setVisibility(isError ? View.GONE : View.VISIBLE);
    }

    private void initData() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getStringExtra returns null when an extra is absent, so these fields can be null even
        // with an intent; the empty default applies only to a null intent.
        webUrl = getIntent() != null ? getIntent().getStringExtra("web_url") : "";
        category = getIntent() != null ? getIntent().getStringExtra("category") : "";
        categoryName = getIntent() != null ? getIntent().getStringExtra("category_name") : "";
        this.presenter = new WebViewPresenter(this, this);
        webView.init(presenter, presenter, presenter);

        setToolbarTitle(categoryName);
        presenter.requestHealthCheck(this, webUrl);
        sendCategoryClick();
    }
}
