/*
 * Shows one point-store product and starts its purchase. onCreate binds the views and requests the
 * product detail using the product, shop and papi type ids from the intent. It also registers a
 * local receiver for "slide_auth_result" broadcasts, which onDestroy unregisters. Tapping buy
 * requests purchase info once while purchasing is set, with the progress view shown. autoLogin
 * re-authenticates with the stored encoded mid and token.
 */
package com.CalsaRen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.base.BaseActivity5;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.network.ApiUrls;
import com.CalsaRen.network.HttpRequester;
import com.CalsaRen.network.RequestHandle;
import com.CalsaRen.util.ImageLoader;
import com.CalsaRen.view.CoochaProgressView;

import java.util.HashMap;
import java.util.Map;

public class PointStoreDetailActivity extends BaseActivity5 implements View.OnClickListener {
    TextView nameText;
    TextView brandText;
    TextView priceText;
    TextView discountText;
    TextView stockText;
    ImageView productImage;

    private Button buyButton;
    private CoochaProgressView progressView;

    ImageLoader purchaseHelper;
    /**
     * Set to this activity in onCreate and used for LocalBroadcastManager registration and
     * removal.
     */
    Context context;
    String shopId;
    String productId;
    String papiType;

    /**
     * Guards the buy button: while true, further taps send no new purchase-info request.
     */
    boolean purchasing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_point_produce_detail);
        setTitleText(getString(R.string.slide_point_store_title));

        context = this;
        initViews();

        Intent intent = getIntent();
        if (intent != null) {
            productId = intent.getStringExtra("key_store_product_id");
            shopId = intent.getStringExtra("key_shop_id");
            papiType = intent.getStringExtra("key_slide_papi_type_cd");

            // Only sent when an intent is present; the returned handle is not kept.
            requestProductDetail();
        }

        // authResultReceiver is created by its field initializer when the activity is constructed,
        // so it already exists here even though it is declared below.
        LocalBroadcastManager.getInstance(context).registerReceiver(authResultReceiver, new IntentFilter("slide_auth_result"));

    }


    private BroadcastReceiver authResultReceiver = new SlideAuthResultReceiver(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset make the removal run at most once.
        if (authResultReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(authResultReceiver);
            authResultReceiver = null;
        }
    }

    /**
     * Posts product_id, shop_id and papi_type_cd to the slide product-detail API;
     * StoreProductDetailListener is given this activity for the response.
     */
    public RequestHandle requestProductDetail() {
        StoreProductDetailListener productDetailListener = new StoreProductDetailListener(this);

        Map<String, String> productDetailPrams = new HashMap<>();
        productDetailPrams.put("product_id", productId);
        productDetailPrams.put("shop_id", shopId);
        productDetailPrams.put("papi_type_cd", papiType);

        return HttpRequester.requestPostForSlide(ApiUrls.COOCHA_SLIDE_PRODUCT_DETAIL, productDetailPrams, productDetailListener, this);
    }


    /**
     * Purchase info is keyed by the member id rather than the shop id.
     */
    public RequestHandle requestPurchaseInfo() {
        StorePurchaseInfoListener purchaseListener = new StorePurchaseInfoListener(this);

        Map<String, String> params = new HashMap<>();
        params.put("mid", AppSettings.getUSER_MID());
        params.put("product_id", productId);
        params.put("papi_type_cd", papiType);

        return HttpRequester.requestPostForSlide(ApiUrls.COOCHA_SLIDE_PURCHASE_INFO, params, purchaseListener, this);

    }


    private void initViews() {
        purchaseHelper = new ImageLoader(this);

        nameText = (TextView) findViewById(R.id.name_text);
        brandText = (TextView) findViewById(R.id.brand_text);
        priceText = (TextView) findViewById(R.id.price_text);
        stockText = (TextView) findViewById(R.id.stock_text);
        discountText = (TextView) findViewById(R.id.text_discount);
        productImage = (ImageView) findViewById(R.id.product_image);

        buyButton = (Button) findViewById(R.id.bt_buy);
        buyButton.setOnClickListener(this);

        progressView = (CoochaProgressView) findViewById(R.id.progress_view);
    }


    final void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_buy: {
                // The progress view is shown before the request is sent, so it stays visible while
                // the purchase info is loading.
                if (!purchasing) {
                    purchasing = true;
                    showProgress();

                    requestPurchaseInfo();
                }
                break;
            }
            default:
                // Other clicks go to BaseActivity5's handler.
                super.onClick(v);
        }
    }

    /**
     * Sends the stored encoded mid and token to the member autologin API with a progress dialog
     * shown; AutoLoginListener is given this activity for the result.
     */
    final void autoLogin() {
        AutoLoginListener listener = new AutoLoginListener(this);

        HashMap<String, String> params = new HashMap<>();
        params.put("encoded_mid", AppSettings.getUSER_ENCODED_MID());
        params.put("token_authkey", AppSettings.getUSER_TOKEN());
        showProgressDialog();
        HttpRequester.requestPost(ApiUrls.COOCHA_MEMBER_AUTOLOGIN, params, listener, this);

    }


}
