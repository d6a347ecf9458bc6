/*
 * Screen for a dormant account. It shows a message and the member ID and offers two ways out:
 * convert back to a regular member or log out. The back key is swallowed so one of them must be
 * chosen. Conversion posts the stored encoded member ID and token, and the reply goes to
 * ConversionCallback. showConvertedDialog is package-level and shows the success message with OK
 * and dismiss listeners bound to this activity.
 */
package com.CalsaRen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.base.BaseActivity6;
import com.CalsaRen.bean.ClickShopData;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.global.SlidePreference;
import com.CalsaRen.request.ApiUrls;
import com.CalsaRen.request.ClickTracker;
import com.CalsaRen.request.HttpRequester;
import com.CalsaRen.util.JjimUtil;
import com.CalsaRen.view.MessageDialog;

import java.util.HashMap;

public class DormancyActivity extends BaseActivity6 implements View.OnClickListener{
	Context appContext;
	private TextView messageText;
	private TextView midText;
	private TextView convertButton;
	private TextView logoutButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dormancy);
		appContext = this;
		
		messageText = (TextView) findViewById(R.id.dormancy_message);
		midText = (TextView) findViewById(R.id.dormancy_mid);
		
		messageText.setText(Html.fromHtml(getString(R.string.msg_dormancy)));
		midText.setText(AppSettings.getUSER_MID());
		
		convertButton = (TextView) findViewById(R.id.dormancy_convert_button);
		logoutButton = (TextView) findViewById(R.id.dormancy_logout_button);
		convertButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
	}
	
	/**
	 * Left empty so the back key cannot leave this screen.
	 */
	@Override
	public void onBackPressed() {}
	

	private void requestConversion() {
		// Returns without a request when either stored credential is empty or a request is already
		// running, so repeated taps do not stack requests.
		if ("".equals(AppSettings.getUSER_ENCODED_MID()) || 
				"".equals(AppSettings.getUSER_TOKEN()) ||
				isRequesting) {
			return;
		}
		
		ConversionCallback callback = new ConversionCallback(this);
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("encoded_mid", AppSettings.getUSER_ENCODED_MID());
		map.put("token_authkey", AppSettings.getUSER_TOKEN());
		showProgressDialog();
		HttpRequester.requestPost(ApiUrls.COOCHA_MEMBER_CONVERSION, map, callback, this);
	}

	final void showConvertedDialog() {
		// Skips the dialog once the activity is finishing, since it could no longer be shown on
		// this screen.
		if (isFinishing()) return;
		
		MessageDialog dialog = new MessageDialog(appContext);
		dialog.setTextMessage("일반회원으로 전환되었습니다!\n샘플샵과 함께 똑똑한 쇼핑을 즐겨보세요!");

		dialog.setOnYesBtnClickListener(getString(R.string.msg_button_ok), new ConvertedDialogOkListener(this,dialog));
		dialog.setOnNoBtnClickListener(null, null);
		dialog.setOnDismissListener(new ConvertedDialogDismissListener(this));
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dormancy_convert_button:
			ClickShopData convertData = new ClickShopData();
			// The tracking event is sent before the conversion check, so it is recorded even when
			// requestConversion returns early.
			convertData.click_scid = "1750";
			ClickTracker.sendClickShop(appContext, convertData);
			requestConversion();
			break;
		case R.id.dormancy_logout_button:
			ClickShopData data = new ClickShopData();
			data.click_scid = "1751";
			ClickTracker.sendClickShop(appContext, data);

			// Logout clears the stored login, logs out of the slide feature only if it is in use,
			// and clears the jjim list. It then opens the home screen with is_move_home using
			// CLEAR_TOP and SINGLE_TOP and finishes this screen.
			AppSettings.clearUserLoginInfo();
			if (SlidePreference.getSlideUse()) {
				SlidePreference.setSlideLogout(appContext);
			}
			JjimUtil.setJjimDidList(null);
			Intent intent = new Intent(appContext, ProductFragmentActivity.class);
			intent.putExtra("is_move_home", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		}
		
	}

}
