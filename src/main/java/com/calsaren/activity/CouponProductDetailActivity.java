/*
 * Shows one purchased coupon product and lets the user ask for a refund. onCreate reads usability,
 * refund-hide, type and shop values from the intent, binds views and posts the detail request,
 * whose reply goes to ProductDetailCallback3. A refund tap passes three checks (no refund in
 * progress, coupon usable, then the confirm dialog) and hands off to RefundYesListener or
 * RefundNoListener. requestSignature and requestRefundList are package-level request steps with
 * their own callbacks, and requestRefundList needs productInfo to be set first.
 */
package com.CalsaRen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CalsaRen.R;
import com.CalsaRen.base.BaseActivity6;
import com.CalsaRen.bean.CouponProductDetailVo;
import com.CalsaRen.dialog.RefundConfirmDialog;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.request.ApiUrls;
import com.CalsaRen.request.HttpRequester;
import com.CalsaRen.request.RequestHandle;
import com.CalsaRen.util.ImageLoader;
import com.CalsaRen.view.CouponBarcodeView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class CouponProductDetailActivity extends BaseActivity6 implements View.OnClickListener{

	ImageLoader helper;

	Context appContext;
	private SimpleDateFormat dateFormat;
	private SimpleDateFormat timeFormat;

	ImageView productImage;
	TextView productNameText;
	TextView originalPriceText;
	TextView salePriceText;
	TextView couponCodeText;
	TextView storeNameText;
	TextView validityText;
	TextView refundButton;

	CouponBarcodeView barcodeView;
	ImageView leftImage;
	ImageView rightImage;
	private RelativeLayout backLayout;
	
	/**
	 * These defaults are replaced in onCreate by intent extras, which are null when absent. Checks
	 * use "Y".equals or "N".equals, so a null counts as neither.
	 */
	String useableYn = "y";
	String couponType = "b";
	String refundHideYn = "N";
	CouponProductDetailVo productVo = null;
	CouponProductDetailVo.CouponProductInfo productInfo = null;
	boolean busy;

	/**
	 * "N" means no refund is under way. Any other value makes the refund button show the
	 * in-process toast instead of the dialog.
	 */
	String refundCode = "N";
	
	private String papiTypeCode;
	private String shopId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_product_detail);
		appContext = getApplicationContext();
		// Date and time patterns come from string resources and use the default locale.
		dateFormat = new SimpleDateFormat(appContext.getString(R.string.pattern_yyyymmdd));
		timeFormat = new SimpleDateFormat(appContext.getString(R.string.pattern_hhmm));

		helper = new ImageLoader(appContext);
		Intent intent = getIntent();
		useableYn = intent.getStringExtra("key_coupon_useable_yn");
		refundHideYn = intent.getStringExtra("key_refund_hide_yn");
		papiTypeCode = intent.getStringExtra("key_slide_papi_type_cd");
		shopId = intent.getStringExtra("key_shop_id");
		initViews();
		requestProductDetail();
		
		confirmDialog = new RefundConfirmDialog(this);
	}
	
    /**
     * Asks for a type "3" signature and adds the member ID only when it is non-empty.
     * SignatureCallback handles the reply.
     */
    final RequestHandle requestSignature() {
        SignatureCallback callback = new SignatureCallback(this);
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("signature_type", "3");
        if (!AppSettings.getUSER_MID().isEmpty()) {
            requestMap.put("mid", AppSettings.getUSER_MID());
        }
        return HttpRequester.requestPostForSlide(ApiUrls.COOCHA_SLIDE_CREATE_SIGNATURE, requestMap, callback, this);
    }

	private void initViews() {
		refundButton = (TextView) findViewById(R.id.coupon_product_detail_refund_button);
		productImage = (ImageView) findViewById(R.id.coupon_coocha_product_image);
		productNameText = (TextView) findViewById(R.id.coupon_coocha_product_name);
		originalPriceText = (TextView) findViewById(R.id.coupon_coocha_product_original_price);
		salePriceText = (TextView) findViewById(R.id.coupon_coocha_product_sale_price);
		validityText = (TextView) findViewById(R.id.coupon_coocha_validity);
		storeNameText = (TextView) findViewById(R.id.coupon_coocha_stname);
		leftImage = (ImageView) findViewById(R.id.coupon_detail_center_visual_image_left);
		rightImage = (ImageView) findViewById(R.id.coupon_detail_center_visual_image_right);
		leftImage.setVisibility(View.GONE);
		rightImage.setVisibility(View.GONE);
		
		backLayout = (RelativeLayout)findViewById(R.id.headerNavigationBackLayout);
		backLayout.setOnClickListener(this);
		refundButton.setOnClickListener(this);

		barcodeView = (CouponBarcodeView) findViewById(R.id.coupon_detail_barcode);
		couponCodeText = (TextView) findViewById(R.id.coupon_coocha_barcode_text);
		
		// The refund button is hidden only when the extra is exactly "Y"; a missing extra leaves
		// it visible.
		if ("Y".equals(refundHideYn)) {
			refundButton.setVisibility(View.GONE);
		} else {
			refundButton.setVisibility(View.VISIBLE);
		}
	}

	private RequestHandle requestProductDetail() {
		ProductDetailCallback3 callback = new ProductDetailCallback3(this);
		Map<String, String> requestMap = new HashMap<String, String>();
		// The coupon id is read from the intent at request time rather than kept in a field.
		requestMap.put("coupon_id", getIntent().getStringExtra("key_store_coupon_id"));
        requestMap.put("mid", AppSettings.getUSER_MID());

		requestMap.put("papi_type_cd", papiTypeCode);
        requestMap.put("shop_id", shopId);
		return HttpRequester.requestPostForSlide(ApiUrls.COOCHA_SLIDE_MEMBER_PRODUCT_DETAIL, requestMap, callback, this);
	}

    /**
     * Dereferences productInfo.enc, so it must run after the detail reply has set productInfo. It
     * uses the requester's timeout double-retry post variant with a null extra argument.
     */
    final RequestHandle requestRefundList(String code) {
        RefundListCallback callback = new RefundListCallback(this);
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("enc", productInfo.enc);
        requestMap.put("signature", code);
        requestMap.put("mid", AppSettings.getUSER_MID());
        return HttpRequester.requestTimeOutDoubleRetryPostForSlide(ApiUrls.COOCHA_SLIDE_PRODUCT_REFUND_LIST, requestMap, callback, this, null);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coupon_product_detail_refund_button:
			if ("N".equals(refundCode)) {
				if ("Y".equals(useableYn)) {
					// The status text is the base message plus a period note chosen by the
					// expiration flag ("N" takes one wording, any other value the other). If
					// productVo is still null, the dialog opens with whatever text it last held.
					if (productVo != null) {
						if ("N".equals(productVo.getExpirationYN())) {
							confirmDialog.setTextStatus(getString(R.string.msg_refund_request_enable_before_one_day, productNameText.getText()) + getString(R.string.msg_refund_period_status_one));
						} else {
							confirmDialog.setTextStatus(getString(R.string.msg_refund_request_enable_before_one_day, productNameText.getText()) + getString(R.string.msg_refund_period_status_zero));
						}
					}
					confirmDialog.setOnClickListenerOK(new RefundYesListener(this));
					confirmDialog.setOnClickListenerNo(new RefundNoListener(this));
					confirmDialog.show();
				} else {
					Toast.makeText(this, getString(R.string.msg_refund_request_disable), Toast.LENGTH_SHORT).show();
				}			
			} else {
				Toast.makeText(this, getString(R.string.msg_refund_request_process), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.headerNavigationBackLayout:
			finish();
			break;
		}
	}

	/**
	 * One dialog, created in onCreate, is reused for every refund tap.
	 */
	RefundConfirmDialog confirmDialog;
	
	@Override
	public void finish() {
		super.finish();
	}

}
