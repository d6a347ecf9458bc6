/*
 * Shows a popup for an app-install ad campaign whose title, info text, package, encrypted
 * parameter and layout sizes come from the launching intent. Confirming logs a click, then a
 * background thread reads the advertising ID and device ID and posts an install check. On success
 * the reply may add the package to the stored CPI list, and its landing URL is handed to
 * ScreenLockActivity. Otherwise the server's message is shown. Cancel and back only log the click.
 */
package com.CalsaRen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.b.BaseActivity2;
import com.CalsaRen.bean.AppDownAdVo;
import com.CalsaRen.global.AppPrefs;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.i.ClickTracker;
import com.CalsaRen.i.JsonResponseListener;
import com.CalsaRen.i.ApiClient;
import com.CalsaRen.util.ImageLoader;
import com.CalsaRen.util.LoginUtil;
import com.CalsaRen.util.ToastUtil;
import com.CalsaRen.util.JsonParser;
import com.CalsaRen.util.LogUtil;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppAdInfPopupActivity extends BaseActivity2 {

	private Context context;
	private ImageLoader loadingHelper;

	private LinearLayout infoLayout;
	private TextView titleText, appInfInfo;
	private Button confirmButton, cancelButton;

	private String campaignId;
	private String packageName;
	private String adTypeCode;
	private String encParam;

	private String coinChargeId = "";
	/**
	 * Pixel width and side margin for the info panel, read from the intent; 0 when the extra is
	 * missing.
	 */
	private int pagerWidth = 0;
	private int pagingMargin = 0;

	private void bindViews() {
		infoLayout = (LinearLayout) findViewById(R.id.ll_app_ad_info);
		titleText = (TextView) findViewById(R.id.tv_campaign_name);
		appInfInfo = (TextView) findViewById(R.id.tv_campaign_info);

		confirmButton = (Button) findViewById(R.id.btn_app_down);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm, cancel and back all log under the same event code and differ only in
				// the second argument.
				ClickTracker.track(context, "1281", "A", campaignId);
				requestInstallCheck(context);
			}
		});
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClickTracker.track(context, "1281", "C", campaignId);
				closePopup();
			}
		});
	}

	/**
	 * Success needs both code "200" and is_success "Y"; any other reply, even a 200 with
	 * is_success "N", takes the toast branch. A reply that parses to null does nothing, so the
	 * popup stays open.
	 */
	private void requestInstallCheck(Context context) {
		checkInstall(context, new JsonResponseListener() {

			@Override
			public void onSuccess(JSONObject response) throws JSONException {

				// The reply can arrive after the user has left, so a finishing activity skips all
				// view and navigation work.
				if(!isFinishing()) {
					AppDownAdVo message = JsonParser.fromJson(response.toString(), AppDownAdVo.class);

					if(message != null) {
						if("200".equals(message.code) && "Y".equals(message.is_success)) {
							if(message.push_msg != null) {
								LoginUtil.showPushMessage(context, message.push_msg);
							}
							// Only when the server asks for an install-complete call is this
							// package added to the stored CPI package list.
							if("Y".equals(message.install_complete_call_yn)) {
								AppPrefs.initCpiPackageNameList();
								AppPrefs.addCpiPackageName(packageName);
							}

							closePopup();

							// SINGLE_TOP reuses a ScreenLockActivity already on top, which then
							// receives the landing URL and the close flag as extras.
							Intent intent = new Intent(context, ScreenLockActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.putExtra("key_coocha_slide_app_install_landing_url",
									message.landing_url);
							intent.putExtra("key_coocha_slide_ad_popup_close", true);
							startActivity(intent);

						} else {
							// A non-empty server message is preferred; a null or empty one falls
							// back to a generic string resource.
							if(message.result_msg != null && !"".equals(message.result_msg)) {
								ToastUtil.show(context, message.result_msg);
							} else {
								ToastUtil.show(context, R.string.coocha_slide_msg_app_ad_join_unable);
							}

							closePopup();
						}
					}
				}
			}

			@Override
			public void onError(VolleyError error) {

				if(!isFinishing()) {
					closePopup();
				}
			}
		});
	}

	/**
	 * getAdvertisingIdInfo blocks and may not be called on the main thread, hence the worker
	 * thread.
	 */
	private void checkInstall(final Context context, final JsonResponseListener listener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				AdvertisingIdClient.Info adInfo = null;
				String adid = null;
				String imei = null;
				// Every failure, including a null Info, is swallowed and leaves adid null, which
				// counts as empty below.
				try {
					adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
					adid = adInfo.getId();
				} catch(IOException e) {
				} catch(GooglePlayServicesNotAvailableException e) {
				} catch(GooglePlayServicesRepairableException e) {
				} catch(NullPointerException npe) {
				}

				// Without an advertising ID no request is sent, and the user gets a toast while
				// the popup closes. A missing device ID is sent as an empty string rather than
				// left out.
				if(!TextUtils.isEmpty(adid)) {
					TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					if(!TextUtils.isEmpty(tm.getDeviceId())) {
						imei = tm.getDeviceId();
					} else {
						imei = "";
					}

					Map<String, String> params = new HashMap<String, String>();
					params.put("mid", AppSettings.getMid());
					params.put("enc", encParam);
					params.put("adid", adid);
					params.put("sdk_id", coinChargeId);
					params.put("imei", imei);

					ApiClient.requestInBackground("https://slide.shop-deals.example//slide/cpi_install_check.json", params, listener, context);
				} else {
					ToastUtil.show(context, R.string.coocha_slide_msg_app_ad_no_adid);
					closePopup();
				}
			}
		}).start();
	}

	/**
	 * Reports a completed CPI install of the given package.
	 */
	public static void sendInstallComplete(final Context context, final String packageName) {
		// Same identifier lookup as checkInstall, but it passes no listener, so the reply is
		// ignored, and an empty advertising ID silently sends nothing. Being static, it needs only
		// a Context.
		new Thread(new Runnable() {

			@Override
			public void run() {
				AdvertisingIdClient.Info adInfo = null;
				String adid = null;
				String imei = null;
				try {
					adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
					adid = adInfo.getId();
				} catch(IOException e) {
				} catch(GooglePlayServicesNotAvailableException e) {
				} catch(GooglePlayServicesRepairableException e) {
				} catch(NullPointerException npe) {
				}

				if(!TextUtils.isEmpty(adid)) {
					TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					if(!TextUtils.isEmpty(tm.getDeviceId())) {
						imei = tm.getDeviceId();
					} else {
						imei = "";
					}

					Map<String, String> params = new HashMap<String, String>();
					params.put("mid", AppSettings.getMid());
					params.put("adid", adid);
					params.put("package_name", packageName);
					params.put("imei", imei);

					ApiClient.requestInBackground("https://slide.shop-deals.example//slide/cpi_install_complete.json", params, null, context);
				}
			}
		}).start();
	}

	/**
	 * Back first closes through the default path, then logs the back variant.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ClickTracker.track(context, "1281", "B", campaignId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		loadingHelper = new ImageLoader(this);
		setContentView(R.layout.activity_app_ad_info_popup);
		bindViews();

		Intent intent = getIntent();
		if(intent != null) {
			campaignId = intent.getStringExtra("key_coocha_slide_campaign_id");
			titleText.setText(intent.getStringExtra("key_coocha_slide_campaign_name"));
			appInfInfo.setText(intent.getStringExtra("key_coocha_slide_campaign_info"));
			packageName = intent.getStringExtra("key_coocha_slide_package_name");
			adTypeCode = intent.getStringExtra("key_coocha_slide_ad_type_code_vaule");
			encParam = intent.getStringExtra("key_coocha_slide_right_enc_param");
			pagerWidth = intent.getIntExtra("key_coocha_slide_pager_width_size", 0);
			pagingMargin = intent.getIntExtra("key_coocha_slide_paging_view_margin", 0);
			coinChargeId = intent.getStringExtra("key_coocha_slide_coin_charge_id");

			infoLayout.getLayoutParams().width = pagerWidth;
			// The panel spans the parent's width minus pagingMargin on each side, wraps its
			// content and sits 71dp from the top; for example, a 30-pixel margin in a 1080-pixel
			// parent leaves 1020 pixels.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(pagingMargin, (int) getResources().getDimension(R.dimen.dp_size_71dp), pagingMargin, 0);
			infoLayout.setLayoutParams(params);
		}

		LogUtil.e("getCoochaSlideCpiPackageNameList :" + AppPrefs.getCpiPackageNameList());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
