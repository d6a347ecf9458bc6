/*
 * Shows a portrait progress screen while it copies tracking values and one product deal from the
 * launching intent into fields. It then gives itself to a CategoryClickListener handler and sends
 * that handler an empty message, delayed by AppSettings.getLandingTime(). The fields are
 * package-private, so the handler, which holds this activity, can reach what onCreate gathered. A
 * HasOffers event is recorded on the way only when AppSettings allows it. Once the root view has
 * been measured, onCreateOptionsMenu moves the spinner down by a fixed share of the screen height.
 */
package com.CalsaRen.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import com.CalsaRen.R;
import com.CalsaRen.base.BaseActivity;
import com.CalsaRen.bean.ProductDeal;
import com.CalsaRen.bean.ProductField;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.view.CoochaProgressView;

import java.io.Serializable;

public class AppToAppActivity extends BaseActivity {
	private CoochaProgressView progressView;
	private String mwebUrl;
	String billScid;
	String clickScid;
	String aid;
	String keyword;
	String rank;
	String did;
	String dpid;
	String clickedCid;
	String accountId;
	String bannerId;
	String brandKey;
	String deliveryTypeCode;
	String appToAppScheme;
	String referrerDid;
	String landingUrl;
	private String dcPrice;
	String sid;
	String oid;
	String dealName;
	/**
	 * Starts as "N" and becomes "Y" only when the deal's compare_price_count parses to a number
	 * above 1.
	 */
	String hasComparePrice = "N";
	String mallDealId;
	String biddNo;
	/**
	 * True when the deal has no did. In that case did and mallDealId both hold the deal's
	 * mall_deal_id.
	 */
	boolean isMallDeal;
	int displayType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.activity_apptoapp);
		progressView = (CoochaProgressView) findViewById(R.id.progress);
		progressView.start();

		Intent intent = getIntent();
		clickScid = intent.getStringExtra("click_scid");
		billScid = intent.getStringExtra("bill_scid");
		// Only click_scid and rank fall back to "0" when absent. Every other string extra stays
		// null if it is missing.
		if (clickScid == null) {
			clickScid = "0";
		}
		rank = intent.getStringExtra("rank");
		if (rank == null) {
			rank = "0";
		}
		aid = intent.getStringExtra("aid");
		keyword = intent.getStringExtra("keyword");
		dpid = intent.getStringExtra("dpid");
		clickedCid = intent.getStringExtra("clickedCid");
		displayType = intent.getIntExtra("display_type", 0);
		accountId = intent.getStringExtra("account_id");
		bannerId = intent.getStringExtra("banner_id");
		brandKey = intent.getStringExtra("brand_key");
		deliveryTypeCode = intent.getStringExtra("delivery_type_code");
		appToAppScheme = intent.getStringExtra("apptoapp_scheme");
		referrerDid = intent.getStringExtra("referrer_did");

		// The deal fields are filled only when product_data is a ProductDeal. For a missing or
		// different extra they keep their defaults: null, false, or "N" for hasComparePrice.
		Serializable objHolder = intent.getSerializableExtra("product_data");
		if (objHolder instanceof ProductDeal) {
			ProductDeal deal = (ProductDeal) intent.getSerializableExtra("product_data");

			// An empty or null did marks a mall deal. For example, did "" with mall_deal_id "M1"
			// leaves did = mallDealId = "M1" and isMallDeal true.
			if (!TextUtils.isEmpty(deal.did)) {
				did = "" + deal.did;
			} else {
				mallDealId = did = deal.mall_deal_id;
				isMallDeal = true;
			}
			dealName = deal.deal_name;
			mwebUrl = deal.mweb_url;
			// String concatenation turns dc_price, whatever its type, into its text form.
			dcPrice = "" + deal.dc_price;
			sid = deal.sid;
			oid = deal.oid;

			ProductField field_2 = deal.field_2;
			// Examples: count "3" gives "Y", "1" gives "N", and "abc" throws
			// NumberFormatException, which is caught and gives "N".
			if (field_2 != null && !TextUtils.isEmpty(field_2.compare_price_count)){
				try {
					hasComparePrice = Integer.parseInt(deal.field_2.compare_price_count) > 1 ? "Y":"N";
				} catch (NumberFormatException nfe) {
					hasComparePrice = "N";
				}
			}
			biddNo = deal.biddNo;
		}

		if(AppSettings.getAcceptUseHasOffers()){
			mobileAppTracker.measureEvent("social_product_detail_outlink");
		}

		// Message code 0 is sent after the landing delay. The handler is bound to this activity,
		// so everything read above must already be set by this point.
		new CategoryClickListener(AppToAppActivity.this).sendEmptyMessageDelayed(0, AppSettings.getLandingTime());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		View root = findViewById(R.id.layout_root);
		int rootHeight = root.getMeasuredHeight();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
		// Puts the spinner's top at 187/573 of the root height. The multiply comes first so the
		// integer division truncates once: a root of 1146 px gives 374 px. An unmeasured root
		// reports 0, which gives a margin of 0.
		params.setMargins(0, rootHeight * 187 / 573, 0, 0);
		
		return super.onCreateOptionsMenu(menu);

	}

	// Android 8.0(API 26)에서는 화면 방향을 바꾸지 않는다.
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// onCreate's portrait request also passes through this check. On API 26 it is dropped, and
		// every other version forwards it.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			super.setRequestedOrientation(requestedOrientation);
		}
	}
}
