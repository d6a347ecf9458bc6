/*
 * Lays out a coin-charging screen of five station tiles sized from the display width. It then
 * shows a loading dialog and requests the station list for the user's mid from
 * COOCHA_SLIDE_COIN_STATION_SDK_LIST_V1. Given that list, applySdkList marks each tile selected
 * when its entry has use_yn "Y" and binds a SdkClickListener that carries the entry. routeSdkClick
 * opens SlideCoinChargeActivity for unused entries and sends used ones to handleSdkClick by order
 * code. Order 4 passes through a READ_PHONE_STATE check with snackbar prompts, and order 5 opens
 * SlideCoinChargeTempActivity.
 */
package com.CalsaRen.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.base.TitleBarActivity;
import com.CalsaRen.bean.SlideCoinStationVo;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.global.SlidePreference;
import com.CalsaRen.request.ApiUrls;
import com.CalsaRen.request.ClickTracker;
import com.CalsaRen.request.HttpRequester;
import com.CalsaRen.request.RequestHandle;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.DialogUtil;
import com.CalsaRen.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CoinChargeActivity extends TitleBarActivity {
	/**
	 * Empty string when the extra is absent. It stays null only if there is no intent.
	 */
	String shopId;
	Dialog loadingDialog;

	private ImageView coinTab1;
	private ImageView coinTab2;
	private ImageView coinTab3;
	private ImageView coinTab4;
	private ImageView coinTab5;

	/**
	 * These are the order values in the station list. Because they are final Strings initialized
	 * with literals, they are compile-time constants, so the switch statements can use them as
	 * case labels.
	 */
	private final String orderCode1 = "1";
	private final String orderCode2 = "2";
	private final String orderCode3 = "3";
	private final String orderCode4 = "4";
	private final String orderCode5 = "5";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coin_charge);
		setToolbarTitle(R.string.title_coin_charge);
		
		setupViews();

		// Read after setupViews, so the station request has already been sent before shopId is
		// set.
		Intent intent = getIntent();
		if(intent != null) {
			shopId = intent.getStringExtra("key_shop_id") != null ? intent.getStringExtra("key_shop_id") : "";
		}
		
	}
	
	private void setupViews() {
		loadingDialog = DialogUtil.getNotModalTransparent(this);
		loadingDialog.show();
		
		int displayWidth = CommonUtil.getDisplayWidth(this);
		ImageView bannerTxtImg = (ImageView) findViewById(R.id.imageview_1);
		// The banner height is 0.331 of the display width: 1080 px gives 357 px.
		bannerTxtImg.getLayoutParams().height  = (int) (displayWidth * 0.331f);
		
		// 충전소 ImgIcon
		int chargeIconSize = (displayWidth - CommonUtil.getDpToPixel(this, 27)) / 2;
		// With a 1080 px display where 27dp is 81 px: (1080 - 81) / 2 = 499, and 499 × 0.7
		// truncates to 349 px. All three rows get this height.
		chargeIconSize = (int)(chargeIconSize*0.7f);
		
		LinearLayout layoutChargeRow1 = (LinearLayout) findViewById(R.id.layout_charge_row1);
		layoutChargeRow1.getLayoutParams().height = chargeIconSize;
		LinearLayout layoutChargeRow2 = (LinearLayout) findViewById(R.id.layout_charge_row2);
		layoutChargeRow2.getLayoutParams().height = chargeIconSize;
		LinearLayout layoutChargeRow3 = (LinearLayout) findViewById(R.id.layout_charge_row3);
		layoutChargeRow3.getLayoutParams().height = chargeIconSize;

		coinTab1 = (ImageView) findViewById(R.id.earn_coin_tab_1);
		coinTab2 = (ImageView) findViewById(R.id.earn_coin_tab_2);
		coinTab3 = (ImageView) findViewById(R.id.earn_coin_tab_3);
		coinTab4 = (ImageView) findViewById(R.id.earn_coin_tab_4);
		coinTab5 = (ImageView) findViewById(R.id.earn_coin_tab_5);

		findViewById(R.id.layout_close).setOnClickListener(new ChargeCloseClickListener(this));

		TextView point_sns_text = (TextView) findViewById(R.id.friend_invite_guide_txt);
		String slidePointTxt = SlidePreference.getSlideFriendInviteInfoTxt();
		// The preference text is rendered as HTML.
		point_sns_text.setText(Html.fromHtml(slidePointTxt));
		
		requestCoinStationSdkList();
	}

	private void checkPhonePermission() {
		boolean shouldProvideRationale =
				ActivityCompat.shouldShowRequestPermissionRationale(CoinChargeActivity.this, Manifest.permission.READ_PHONE_STATE);

		// If the user already refused once, a snackbar explains the need first, and its OK action
		// leads to the request. Otherwise the system dialog is requested directly.
		if (shouldProvideRationale) {
			Logger.i("Displaying permission rationale to provide additional context.");
			showSnackbar(R.string.read_phone_permission_rationale, android.R.string.ok,
					new PermissionRationaleClickListener(this));

		} else {
			Logger.i("Requesting permission");
			requestPhonePermission();
		}
	}

	/**
	 * Request code 10 must match the check in onRequestPermissionsResult.
	 */
	final void requestPhonePermission() {
		ActivityCompat.requestPermissions(CoinChargeActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE},
				10);
	}

	private void onPermissionGranted() {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Logger.i("onRequestPermissionResult");

		if (requestCode == 10) {
			// A refusal, or an empty result from a cancelled request, shows a snackbar with a
			// settings action.
			if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				showSnackbar(R.string.read_phone_permission_denied, R.string.settings,
						new PermissionDeniedClickListener(this));
			} else {
				onPermissionGranted();
			}
		}
	}

	/**
	 * Sends the user's mid. SdkListCallback receives the response, and the handle is returned to
	 * the caller.
	 */
	public RequestHandle requestCoinStationSdkList() {
		SdkListCallback callback = new SdkListCallback(this);

		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", AppSettings.getUSER_MID());

		return HttpRequester.requestPostForSlide(ApiUrls.COOCHA_SLIDE_COIN_STATION_SDK_LIST_V1, params, callback,
				this);
	}

	private void handleSdkClick(String coinOrderCd, String coinOrderNm) {
		// Only the order 5 branch uses this title.
		String toolbarTitle = "충전소" + " " + coinOrderNm;
		switch (coinOrderCd) {
			case orderCode1:
				openSlideCoinCharge(coinOrderCd, coinOrderNm);
				break;
			case orderCode2:
				break;
			case orderCode3:
				break;
			case orderCode4:
				// Order 4 first checks the phone-state permission.
				if (!hasPhoneStatePermission()) {
					checkPhonePermission();
				} else {
					onPermissionGranted();
				}
				break;
			case orderCode5:
				Intent intent = new Intent(CoinChargeActivity.this, SlideCoinChargeTempActivity.class);
				intent.putExtra("title", toolbarTitle);
				startActivity(intent);
				break;
		}
	}

	private boolean hasPhoneStatePermission() {
		return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
	}

	final void resetTabSelection() {
		coinTab1.setSelected(false);
		coinTab2.setSelected(false);
		coinTab3.setSelected(false);
		coinTab4.setSelected(false);
		coinTab5.setSelected(false);
	}

	private void routeSdkClick(String useYn, String coinOrderCd, String coinOrderNm) {
		// The constant is compared first, so a null use_yn counts as unused and opens
		// SlideCoinChargeActivity.
		if ("Y".equals(useYn)) {
			handleSdkClick(coinOrderCd, coinOrderNm);
		} else {
			openSlideCoinCharge(coinOrderCd, coinOrderNm);
		}
	}

	private void applySdkList(ArrayList<SlideCoinStationVo.SdkList> result) {
		// Entries with an order outside 1–5 are skipped. If two entries share an order, the later
		// one sets the tile state and replaces the click listener.
		for (SlideCoinStationVo.SdkList item : result) {
			boolean enableYn = false;
			if ("Y".equals(item.use_yn)) {
				enableYn = true;
			}
			switch (item.order) {
				case orderCode1:
					coinTab1.setSelected(enableYn);
					bindClick(R.id.layout_charge_item1, item);
					break;
				case orderCode2:
					coinTab2.setSelected(enableYn);
					bindClick(R.id.layout_charge_item2,item);
					break;
				case orderCode3:
					coinTab3.setSelected(enableYn);
					bindClick(R.id.layout_charge_item3,item);
					break;
				case orderCode4:
					coinTab4.setSelected(enableYn);
					bindClick(R.id.layout_charge_item4, item);
					break;
				case orderCode5:
					coinTab5.setSelected(enableYn);
					bindClick(R.id.layout_charge_item5, item);
					break;
			}
		}
	}

	/**
	 * Each tile id sends its own click code. Any other id sends nothing.
	 */
	final void sendSlideClick(int id) {
		switch (id) {
			case R.id.layout_charge_item1:
				ClickTracker.sendSlideClickShop(this, "1339", null, null);
				break;
			case R.id.layout_charge_item2:
				ClickTracker.sendSlideClickShop(this, "1340", null, null);
				break;
			case R.id.layout_charge_item3:
				ClickTracker.sendSlideClickShop(this, "1341", null, null);
				break;
			case R.id.layout_charge_item4:
				ClickTracker.sendSlideClickShop(this, "1342", null, null);
				break;
			case R.id.layout_charge_item5:
				ClickTracker.sendSlideClickShop(this, "1347", null, null);
				break;
		}
	}

	private void bindClick(int id, SlideCoinStationVo.SdkList item) {
		// The listener keeps the entry and the tile id it was bound with.
		findViewById(id).setOnClickListener(new SdkClickListener(this, item, id));
	}

	private void openSlideCoinCharge(String coinOrderCd, String coinOrderNm) {
		Intent intent = new Intent(this, SlideCoinChargeActivity.class);
		intent.putExtra("key_slide_coin_charge_order", coinOrderNm);// order
		intent.putExtra("key_slide_coin_charge_id", coinOrderCd);	// id
		startActivity(intent);
	}

	private void showSnackbar(final int mainTextStringId, final int actionStringId,
							  View.OnClickListener listener) {
		// The snackbar is anchored to the content view and shown for LENGTH_LONG. Its action runs
		// the given listener.
		Snackbar.make(
				findViewById(android.R.id.content),
				getString(mainTextStringId),
				Snackbar.LENGTH_LONG)
				.setAction(getString(actionStringId), listener).show();
	}
}
