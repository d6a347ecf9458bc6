/*
 * Lists one shop's point-store products in a two-column grid. They are requested from the slide
 * product-list API with the shop id and papi type from the launching intent plus the stored mkey.
 * The request is sent in onCreate before initViews creates the loading dialog, progress view and
 * adapter. onResume refreshes the point balance text each time the screen is shown, and onDestroy
 * dismisses the loading dialog.
 */
package com.CalsaRen.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.adapter.GridAdapter;
import com.CalsaRen.base.BaseActivity5;
import com.CalsaRen.dialog.PointPurchaseDialog;
import com.CalsaRen.global.SlidePreference;
import com.CalsaRen.network.ApiUrls;
import com.CalsaRen.network.HttpRequester;
import com.CalsaRen.util.BrowserUtil;
import com.CalsaRen.util.DialogUtil;
import com.CalsaRen.view.CoochaProgressView;

import java.util.HashMap;
import java.util.Map;

public class PointStoreActivity extends BaseActivity5 {
    private RecyclerView recyclerView;
    private CoochaProgressView progressView;
    private LinearLayoutManager layoutManager;

    LinearLayout bottomLayout;

    GridAdapter gridAdapter;

    private String shopId;
    String shopName;
    private TextView pointText;
    private String papiType;

    Dialog loadingDialog;
    /**
     * Starts at 0 and is sent as page_start_idx with a fixed page size of 20.
     */
    int pageIndex;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_store);

        Intent data = getIntent();
        if (data != null) {
            shopId = data.getStringExtra("key_shop_id");
            shopName = data.getStringExtra("key_shop_name");

            papiType = data.getStringExtra("key_slide_papi_type_cd");
            // Without an intent, no request is made and shopName stays null for the title.
            requestProductList(shopId, papiType);
        }

        setTitleText(shopName);

        initViews();


    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pointText is found in initViews, which onCreate runs before the first onResume.
        pointText.setText(SlidePreference.getSlideFormatPoint());

    }


    public void requestProductList(String shopId, String papiTypeCd) {
        StoreProductListListener productInfoListener = new StoreProductListListener(this);

        Map<String, String> params = new HashMap<>();
        params.put("page_size", "20");
        params.put("page_start_idx", String.valueOf(pageIndex));
        params.put("shop_id", shopId);
        params.put("papi_type_cd", papiTypeCd);
        params.put("mkey", SlidePreference.getSlideMkey());

        HttpRequester.requestPostForSlide(ApiUrls.COOCHA_SLIDE_PRODUCT_LIST, params, productInfoListener, this);


    }


    /**
     * Hides the progress view and requests the list again with the same shop, papi type and
     * current pageIndex.
     */
    public void setData() {
        hideProgress();
        requestProductList(shopId, papiType);
    }

    private void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    final void dismissProgress() {
        progressView.setVisibility(View.GONE);
    }

    /**
     * Opens the purchase dialog only when BrowserUtil allows a popup for this shop and
     * SlidePreference has no purchase recorded for it; otherwise does nothing.
     */
    final void showPurchasePopup(String productId) {
        if (BrowserUtil.isShowPopup(shopId)) {
            if (!SlidePreference.getSlidePurchaseYn(shopId)) {
                PointPurchaseDialog dialog = new PointPurchaseDialog(PointStoreActivity.this, shopId, productId, false);
                dialog.show();
            }

        }
    }

    private void initViews() {
        loadingDialog = DialogUtil.getNotModalTransparent(this);
        loadingDialog.show();

        progressView = (CoochaProgressView) findViewById(R.id.progress_view);

        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_product);
        // Two columns, vertical; kept in a LinearLayoutManager field because GridLayoutManager
        // extends it.
        layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        gridAdapter = new GridAdapter(this);
        // Item clicks go through StoreProductClickListener, which is given this activity.
        gridAdapter.setListener(new StoreProductClickListener(this));
        recyclerView.setAdapter(gridAdapter);

        pointText = (TextView) findViewById(R.id.point_text);


    }

}
