/*
 * Lists the coin charge stations for one charge id in a RecyclerView. onCreate reads the charge id
 * and order from the intent, titles the screen with the order, and builds the list with a progress
 * dialog showing. Each onResume posts a station list request, answered by CoinStationListCallback,
 * and registers a local broadcast receiver for the refresh action; onPause unregisters it, so the
 * receiver exists only while the screen is resumed.
 */
package com.CalsaRen.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.CalsaRen.R;
import com.CalsaRen.adapter.CouponStationAdapter;
import com.CalsaRen.base.BaseActivity5;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.network.ApiUrls;
import com.CalsaRen.network.HttpRequester;
import com.CalsaRen.util.DialogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 코인 충전소 화면
 */

public class SlideCoinChargeActivity extends BaseActivity5 {

    /**
     * Both start empty and are replaced by the intent extras; getStringExtra gives null for a
     * missing extra.
     */
    private String chargeId = "";
    private String chargeOrder = "";
    private RecyclerView stationList;
    private LinearLayoutManager layoutManager;
    CouponStationAdapter couponAdapter;

    LinearLayout loadingLayout;

    Dialog progressDialog;

    private BroadcastReceiver refreshReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_station_list);
        Intent intent = getIntent();
        if (intent != null) {
            chargeId = intent.getStringExtra("key_slide_coin_charge_id");
            chargeOrder = intent.getStringExtra("key_slide_coin_charge_order");
        }
        a("충전소 " + chargeOrder);
        initViews();
    }

    private void registerRefreshReceiver() {
        refreshReceiver = new ChargeRefreshReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.CalsaRen.ACTION_COIN_CHARGE_REFRESH");
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check and the reset to null mean a pause with no receiver registered does
        // nothing, and each resume creates a fresh receiver.
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is requested again on every resume, not only when the screen is created.
        requestCoinStationList();
        registerRefreshReceiver();
    }

    public void requestCoinStationList() {
        CoinStationListCallback callback = new CoinStationListCallback(this);

        Map<String, String> params = new HashMap<String, String>();
        params.put("mid", AppSettings.getUSER_MID());
        // The charge id is sent as sdk_id, the same value given to the adapter in initViews.
        params.put("sdk_id", chargeId);
        HttpRequester.requestPostForSlide(ApiUrls.COOCHA_SLIDE_COIN_STATION_LIST, params, callback, this);
    }

    private void initViews() {

        // Shown as soon as the views are built, before the first onResume request.
        progressDialog = DialogUtil.getNotModalTransparent(this);
        progressDialog.show();

        stationList = (RecyclerView) findViewById(R.id.rv_couponStationList);

        loadingLayout = (LinearLayout) findViewById(R.id.linearLayout_loading);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        stationList.setLayoutManager(layoutManager);

        couponAdapter = new CouponStationAdapter(this, chargeId);

        stationList.setAdapter(couponAdapter);
    }
}
