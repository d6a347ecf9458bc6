/*
 * Drives the menu screen for the slide feature. It shows the point total and login state, keeps
 * the slide and alarm switches in step with SlidePreference, and sends each tapped row to its
 * sub-screen or to a server request. onCreate binds views and syncs both switches before their
 * listeners are attached. Each onResume fetches points again and redraws the login area. When the
 * notice flag is set, the store, storage and coin-charge rows and the slide switch show the notice
 * dialog instead of acting. While errorState is true, every click and switch change ends in an
 * error alert that finishes the screen.
 */
package com.CalsaRen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.base.BaseActivity5;
import com.CalsaRen.dialog.NoticeDialog;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.global.SlidePreference;
import com.CalsaRen.request.ApiUrls;
import com.CalsaRen.request.ClickTracker;
import com.CalsaRen.request.HttpRequester;
import com.CalsaRen.request.RequestHandle;
import com.CalsaRen.util.BrowserUtil;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.view.MessageDialog;

import java.util.HashMap;
import java.util.Map;

public class CoochaSlideMenuActivity extends BaseActivity5 implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Request codes matched in onActivityResult. For QNA and coupon storage, a result code of 1
	 * with data reuses the returned intent to open the next screen.
	 */
	public static final int REQ_CODE_QNA = 1000;
	public static final int REQ_CODE_COUPON_STORAGE = 2000;
	public static final int REQ_CODE_LOGIN = 3000;
	
	public static final int REQ_CODE_LOGIN_EDIT = 4000;
	
	private RelativeLayout coinChargeLayout;
	private RelativeLayout pointInfoLayout;
	private RelativeLayout friendInviteLayout;
	private RelativeLayout friendApplyLayout;
	private RelativeLayout userInfoLayout;
	private RelativeLayout loginLayout;
	private RelativeLayout storeLayout;
	private RelativeLayout storageLayout;
	private RelativeLayout faqLayout;
	private RelativeLayout autoLoginLayout;
	private RelativeLayout useGuideLayout;
	
	private TextView pointText;
	private TextView loginMessage;
	private TextView slideStatusText;
	private TextView alarmStatusText;
	private TextView loginTitleText;
	private Switch slideSwitch;
	private Switch alarmSwitch;

	LinearLayout containerLayout;
	
	private ImageView noticeIcon;
	private TextView noticeText;

	Context context;
	
	/**
	 * Stays false until the first onResume has run, so that first resume skips updateSlideState,
	 * which initViews has just run.
	 */
	private boolean resumed = false;
	private boolean enabledFlag = true;
	/**
	 * When true, onClick and onCheckedChanged refuse all input. A tap on the header back layout
	 * only finishes; any other input shows the error alert and finishes.
	 */
	boolean errorState = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slide_menu);
		context = this;
		initViews();
	}
	
	private void initViews() {
		pointInfoLayout = (RelativeLayout) findViewById(R.id.layout_pointInfo);
		storeLayout = (RelativeLayout) findViewById(R.id.layout_store);
		storageLayout = (RelativeLayout) findViewById(R.id.layout_storage);
		autoLoginLayout = (RelativeLayout) findViewById(R.id.layout_auto_login);
		faqLayout = (RelativeLayout) findViewById(R.id.layout_faq);
		useGuideLayout = (RelativeLayout) findViewById(R.id.layout_use_guide);
		pointText = (TextView) findViewById(R.id.pointText);
		slideStatusText = (TextView) findViewById(R.id.slide_status_text);
		alarmStatusText = (TextView) findViewById(R.id.alarm_status_text);
		slideSwitch = (Switch) findViewById(R.id.btn_slide_switch_img);
		alarmSwitch = (Switch) findViewById(R.id.btn_alarm_switch_img);
		loginMessage = (TextView) findViewById(R.id.login_message);
		userInfoLayout = (RelativeLayout) findViewById(R.id.layout_auto_userinfo);
		loginLayout = (RelativeLayout) findViewById(R.id.layout_auto_login_go);
		loginTitleText = (TextView) findViewById(R.id.login_btn_title);
		coinChargeLayout = (RelativeLayout) findViewById(R.id.layout_coin_charge);
		containerLayout = (LinearLayout) findViewById(R.id.ly_container);
		friendInviteLayout = (RelativeLayout) findViewById(R.id.slide_menu_friend_invite);
		friendApplyLayout = (RelativeLayout) findViewById(R.id.slide_menu_friend_apply);
		// The switches are synced before the listeners are attached below, so these setChecked
		// calls do not reach onCheckedChanged. That means no preference is written back and no
		// tracking is sent.
		updateSlideState();
		updateAlarmState();
		pointInfoLayout.setOnClickListener(this);
		storeLayout.setOnClickListener(this);
		storageLayout.setOnClickListener(this);
		autoLoginLayout.setOnClickListener(this);
		faqLayout.setOnClickListener(this);
		useGuideLayout.setOnClickListener(this);
		coinChargeLayout.setOnClickListener(this);
		friendInviteLayout.setOnClickListener(this);
		friendApplyLayout.setOnClickListener(this);
		loginLayout.setOnClickListener(this);
		
		slideSwitch.setOnCheckedChangeListener(this);
		alarmSwitch.setOnCheckedChangeListener(this);
		
		noticeIcon = (ImageView) findViewById(R.id.icon_slide_enable_notice);
		noticeText = (TextView) findViewById(R.id.text_slide_enable_notice);
		
		// While the notice flag is set, the notice icon and text are dimmed to 20% opacity;
		// otherwise they are fully opaque.
		if(SlidePreference.getSlideEnableNotice()) {
			noticeIcon.setAlpha(0.2f);
			noticeText.setAlpha(0.2f);
		} else {
			noticeIcon.setAlpha(1.0f);
			noticeText.setAlpha(1.0f);
		}

		// Shows the cached formatted total from SlidePreference until the request made in onResume
		// comes back.
		setCurrentPoint();
	}
	
	/**
	 * The switch takes the stored alarm flag, and the status text follows it: blue when on, dim
	 * gray when off.
	 */
	private void updateAlarmState() {
		alarmSwitch.setChecked(SlidePreference.getEnableCoochaSlideAlarm());
		if (alarmSwitch.isChecked()) {
			alarmStatusText.setTextColor(getResources().getColor(R.color.color_coocha_blue));
		} else {
			alarmStatusText.setTextColor(getResources().getColor(R.color.color_text_dimgray));
		}
	}

    /**
     * Posts the member ID and this device's ID to the friend-apply endpoint. FriendApplyCallback
     * handles the reply, and the handle is returned to the caller.
     */
    public RequestHandle requestFriendApply() {
        FriendApplyCallback callback = new FriendApplyCallback(this);
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("mid", AppSettings.getUSER_MID());
        requestMap.put("newbie_uuid", CommonUtil.getDeviceId(context));
        return HttpRequester.requestPostForSlide(ApiUrls.COOCHA_SLIDE_FRIEND_APPLY, requestMap, callback, this);
    }
	
	/**
	 * The switch and colour change only when the stored flag differs from the switch. From
	 * onResume the listener is already attached, so this setChecked also runs onCheckedChanged
	 * with the new value.
	 */
	private void updateSlideState() {
		if (SlidePreference.getEnableCoochaSlide() != slideSwitch.isChecked()) {
			slideSwitch.setChecked(SlidePreference.getEnableCoochaSlide());
			if (slideSwitch.isChecked()) {
				slideStatusText.setTextColor(getResources().getColor(R.color.color_coocha_blue));
			} else {
				slideStatusText.setTextColor(getResources().getColor(R.color.color_text_dimgray));
			}
		}
	}

	/**
	 * Sends the stored encoded member ID and token to the auto-login endpoint. A progress dialog
	 * is shown first, and AutoLoginCallback2 handles the reply.
	 */
	private void requestAutoLogin() {
		AutoLoginCallback2 callback = new AutoLoginCallback2(this);
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("encoded_mid", AppSettings.getUSER_ENCODED_MID());
		map.put("token_authkey", AppSettings.getUSER_TOKEN());
		showProgressDialog();
		HttpRequester.requestPost(ApiUrls.COOCHA_MEMBER_AUTOLOGIN, map, callback, this);
	}

	/**
	 * Left, top and right padding are kept, and only the bottom changes. A slide login user gets
	 * the login row hidden, the member ID in the message and 4dp converted to pixels of bottom
	 * padding. A guest gets the login row shown, a fixed label in place of the ID and 0 bottom
	 * padding.
	 */
	private void updateLoginInfo() {
		int paddingL = userInfoLayout.getPaddingLeft();
		int paddingR = userInfoLayout.getPaddingRight();
		int paddingT = userInfoLayout.getPaddingTop();
		int paddingB = 0;
		if (SlidePreference.isSlideLoginUser()) {
			loginLayout.setVisibility(View.GONE);
			loginMessage.setText(Html.fromHtml(getString(R.string.msg_login, AppSettings.getUSER_MID())));
			paddingB = CommonUtil.getDpToPixel(context, 4);
		} else {
			loginTitleText.setText(getResources().getString(R.string.slide_go_login));
			loginLayout.setVisibility(View.VISIBLE);
			loginMessage.setText(Html.fromHtml(getString(R.string.msg_login, "비회원")));
		}
		userInfoLayout.setPadding(paddingL, paddingT, paddingR, paddingB);
	}
	
	private void showNotice() {
		// The dialog opens only when the use flag is set and both title and content are non-empty.
		// Button text and move URL are passed as stored, even if empty.
		if(SlidePreference.getSlideEnableNoticeUseYn() && 
				!TextUtils.isEmpty(SlidePreference.getSlideEnableNoticeTitle()) &&
				!TextUtils.isEmpty(SlidePreference.getSlideEnableNoticeContent())) {
			NoticeDialog noticeDialog = new NoticeDialog(this);
			noticeDialog.setTitle(SlidePreference.getSlideEnableNoticeTitle());
			noticeDialog.setContent(SlidePreference.getSlideEnableNoticeContent());
			noticeDialog.setBtnOkText(SlidePreference.getSlideEnableNoticeBtnOkText());
			noticeDialog.setBtnMoveUrl(SlidePreference.getSlideEnableNoticeBtnMoveUrl());
			noticeDialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Points are fetched on every resume, not only at creation, and login info is redrawn each
		// time.
		requestPointInfo();
		updateLoginInfo();
		
		if (resumed) {
			updateSlideState();
		}
		resumed = true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQ_CODE_QNA:
			// Result code 1 with non-null data: the returned intent is retargeted to QnaActivity
			// with feedback type "F" and started. Any other result is ignored.
			if (resultCode == 1 && data != null) {
				data.setClass(CoochaSlideMenuActivity.this, QnaActivity.class);
				data.putExtra("name_feedback_type_code","F");
				startActivity(data);
			}
			break;
			
		case REQ_CODE_COUPON_STORAGE:
			if (resultCode == 1 && data != null) {
				data.setClass(CoochaSlideMenuActivity.this, CouponStorageActivity.class);
				startActivity(data);
			}
			break;
			
		case REQ_CODE_LOGIN: 
			// After a login result of 1, the login row is hidden only when data came back and the
			// slide login flag is now set. Otherwise it is shown. Other result codes leave the row
			// as it was.
			if (resultCode == 1) {
				if (data != null && SlidePreference.isSlideLoginUser()) {
					loginLayout.setVisibility(View.GONE);
				} else {
					loginLayout.setVisibility(View.VISIBLE);
				}
				
			}
			break;
			
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.btn_slide_switch_img:
			// The switch is put back to the stored value before the alert, so the stored
			// preference is not changed.
			if (errorState) {
			    slideSwitch.setChecked(SlidePreference.getEnableCoochaSlide());
			    BrowserUtil.slideErrorAlertAndFinish(context);
			    return;
			}
			// While the notice flag is set, the slide switch is forced off and the notice is
			// shown. Otherwise the slide switch's value is saved to SlidePreference.
			if(SlidePreference.getSlideEnableNotice()) {
				slideSwitch.setChecked(false);
				showNotice();
			} else {
				if (slideSwitch.isChecked()) {
					slideStatusText.setTextColor(getResources().getColor(R.color.color_coocha_blue));
				} else {
					slideStatusText.setTextColor(getResources().getColor(R.color.color_text_dimgray));
				}
				SlidePreference.setEnableCoochaSlide(slideSwitch.isChecked());
			}
			break;
		case R.id.btn_alarm_switch_img:
			if (errorState) {
			    alarmSwitch.setChecked(SlidePreference.getEnableCoochaSlideAlarm());
			    BrowserUtil.slideErrorAlertAndFinish(context);
			    return;
			}
			// Sends tracking code "1275" with "Y" or "N" to match the new state, recolours the
			// status text and saves the flag.
			if (alarmSwitch.isChecked()) {
				ClickTracker.sendSlideClickShop(this, "1275", "Y", null);
				alarmStatusText.setTextColor(getResources().getColor(R.color.color_coocha_blue));
			} else {
				ClickTracker.sendSlideClickShop(this, "1275", "N", null);
				alarmStatusText.setTextColor(getResources().getColor(R.color.color_text_dimgray));
			}
			SlidePreference.setEnableCoochaSlideAlarm(alarmSwitch.isChecked());
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// This check comes before the switch, so in error state none of the rows below can open
		// anything.
		if (errorState) {
			if (v.getId() == R.id.headerNavigationBackLayout) {
				finish();
			} else {
			    BrowserUtil.slideErrorAlertAndFinish(context);
			}
			return;
		}
		switch (v.getId()) {
		case R.id.layout_use_guide:
			ClickTracker.sendSlideClickShop(this, "1273", null, null);
			Intent intent = new Intent(this, SlideUseGuideActivity.class);
			// CLEAR_TOP with SINGLE_TOP brings an existing guide screen in the task to the front
			// instead of stacking a second copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case R.id.layout_auto_login:
			ClickTracker.sendSlideClickShop(this, "1272", null, null);
			// A logged-in slide user triggers auto-login at once. Anyone else gets a yes/no
			// question whose listeners receive this activity and the dialog.
			if (SlidePreference.isSlideLoginUser()) {
				requestAutoLogin();
			} else {
				MessageDialog dialog = new MessageDialog(CoochaSlideMenuActivity.this);
				dialog.setTextMessage(getString(R.string.slide_login_question));
				dialog.setOnYesBtnClickListener(getString(R.string.btn_text_yes), new SlideLoginYesListener(CoochaSlideMenuActivity.this, dialog));
				dialog.setOnNoBtnClickListener(getString(R.string.btn_text_no), new SlideLoginNoListener(CoochaSlideMenuActivity.this, dialog));
				dialog.show();
			}
			break;
		case R.id.layout_faq:
			ClickTracker.sendSlideClickShop(this, "1271", null, null);
			startActivity(new Intent(this, SlideFaqActivity.class));
			break;
		case R.id.layout_storage:
			ClickTracker.sendSlideClickShop(this, "1270", null, null);
			// Storage, store and coin charge are all gated by the notice flag. Store sends a
			// different tracking code in each branch, and coin charge tracks only when it opens
			// its screen.
			if(SlidePreference.getSlideEnableNotice()) {
				showNotice();
			} else {
				startActivity(new Intent(this, CouponStorageActivity.class));
			}
			break;
		case R.id.layout_store:
			if(SlidePreference.getSlideEnableNotice()) {
				ClickTracker.sendSlideClickShop(this, "222002", null, null);
				showNotice();
			} else {
				ClickTracker.sendSlideClickShop(this, "1269", null, null);
				startActivity(new Intent(this, CoochaSlideStoreActivity.class));
			}
			break;
		case R.id.layout_pointInfo:
			ClickTracker.sendSlideClickShop(this, "1268", null, null);
			startActivity(new Intent(this, PointInfoActivity.class));
			break;
		case R.id.layout_auto_login_go:
			Intent in2 = new Intent(this,LoginActivity.class);
			// Started for a result so that the REQ_CODE_LOGIN branch of onActivityResult can
			// update the login row.
			startActivityForResult(in2,REQ_CODE_LOGIN);
			break;
		case R.id.layout_coin_charge:
			if(SlidePreference.getSlideEnableNotice()) {
				showNotice();
			} else {
				ClickTracker.sendSlideClickShop(this, "1286", null, null);
				startActivity(new Intent(this, CoinChargeActivity.class));
			}
			break;
		case R.id.slide_menu_friend_invite:
			ClickTracker.sendSlideClickShop(this, "1284", null, null);
			startActivity(new Intent(this, CoochaSlideFriendInviteActivity.class));
			break;
		case R.id.slide_menu_friend_apply:
			ClickTracker.sendSlideClickShop(this, "1285", null, null);
            // Same login gate as auto-login. A logged-in user posts the friend-apply request at
            // once; anyone else is asked first.
            if (SlidePreference.isSlideLoginUser()) {
                requestFriendApply();
            } else {
                MessageDialog dialog = new MessageDialog(CoochaSlideMenuActivity.this);
                dialog.setTextMessage(getString(R.string.slide_login_question));
                dialog.setOnYesBtnClickListener(getString(R.string.btn_text_yes), new FriendApplyYesListener(CoochaSlideMenuActivity.this, dialog));
                dialog.setOnNoBtnClickListener(getString(R.string.btn_text_no), new FriendApplyNoListener(CoochaSlideMenuActivity.this, dialog));
                dialog.show();
            }
			break;
		default:
			// Ids not listed here, such as header views, go to the base class handler.
			super.onClick(v);
			break;
		}
	}

	/**
	 * Asks the member-info endpoint for this member with active_day_popup_yn "Y", and passes
	 * "IC_ERR_ACTION" as the requester's extra argument. PointInfoCallback2 handles the reply.
	 */
	public RequestHandle requestPointInfo() {
		PointInfoCallback2 callback = new PointInfoCallback2(this);
		Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("mid", AppSettings.getUSER_MID());
		requestMap.put("active_day_popup_yn", "Y");

		return HttpRequester.requestPostForSlide(ApiUrls.COOCHA_SLIDE_MEMBER_INFO, requestMap, callback, this, "IC_ERR_ACTION");
	}

	/**
	 * Copies the cached formatted total point from SlidePreference into the point text; it makes
	 * no request itself.
	 */
	public void setCurrentPoint() {
		pointText.setText(SlidePreference.getSlideFormatTotalPoint());
	}
	
}
