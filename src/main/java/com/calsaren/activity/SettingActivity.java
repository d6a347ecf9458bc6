/*
 * Builds the settings screen: onCreate inflates the layout, then setupScreen finds views, fills
 * the rows from AppSettings, SlidePreference and the local shop database, attaches listeners and
 * finally handles a "qna" host extra. Switch changes are written back to those preference stores
 * in onCheckedChanged, while row clicks in onClick open other screens, start a login for result or
 * send an auto-login request. onResume refreshes the account id, the shop status and the notice
 * list, and asks for slide point info when the slide feature is on. Login results come back
 * through onActivityResult, which forwards the returned intent to the next screen.
 */
package com.CalsaRen.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.bean.PurchaseShop;
import com.CalsaRen.base.BaseActivity2;
import com.CalsaRen.database.dao.AppDatabase;
import com.CalsaRen.dialog.NoticeDialog;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.global.SlidePreference;
import com.CalsaRen.network.ApiUrls;
import com.CalsaRen.network.HttpRequester;
import com.CalsaRen.network.RequestHandle;
import com.CalsaRen.util.ImageUtil;
import com.CalsaRen.util.Logger;
import com.CalsaRen.util.MessageUtil;
import com.CalsaRen.util.PushUtil;
import com.CalsaRen.view.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 설정 화면
 */

public class SettingActivity extends BaseActivity2 implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Set to this activity in onCreate before setupScreen runs, because the shop database query
     * and the dialogs use it during setup.
     */
    Context activityContext;
    private Switch pushSwitch;
    private Switch top100Switch;
    private RelativeLayout withdrawLayout;
    private RelativeLayout devInfoLayout;
    TextView versionText;
    private TextView privacyText;
    private TextView serverInfoText;
    private TextView termsText;

    private RelativeLayout devLayout;
    private RelativeLayout debugLayout;
    private ImageView avatarImage;
    public static final String PROPERTY_REG_ID = "registration_id";

    /**
     * Request code for the login started from the account row or the qna host; onActivityResult
     * passes a successful result on to QnaActivity.
     */
    public static final int REQ_CODE_QNA = 1000;
    public static final int REQ_CODE_EDIT_PROFILE = 1001;
    public static final int REQ_CODE_EDIT_SHOP = 1002;

    /**
     * Values handed to AutoLoginCallback through requestAutoLogin: OPTION_A comes from the
     * auto-login row, and OPTION_B from the account row and the qna host.
     */
    private final int OPTION_A = 0;
    private final int OPTION_B = 1;
    private final int OPTION_C = 2;

    private LinearLayout expandHeader;
    private RelativeLayout expandableLayout;
    private ImageView arrowImage;

    private RelativeLayout shopConnectLayout;
    private TextView shopStatusText;
    private TextView userIdText;

    private RelativeLayout accountLayout;
    private RelativeLayout autoLoginLayout;
    private RelativeLayout noticeLayout;
    private RelativeLayout faqLayout;
    private RelativeLayout guideLayout;
    private RelativeLayout personalRecommendLayout;

    private Switch webViewSwitch;

    private Switch slideSwitch;

    /**
     * Counts taps on the debug row and is reset to zero on every onResume.
     */
    int clickCount = 0;

    /**
     * False until the first onResume, so the slide switch is not synced again right after
     * bindListeners has already synced it in onCreate.
     */
    private boolean resumed = false;
    private boolean initialized = true;

    /**
     * While true, toggling the slide switch only shows a message and puts the switch back to the
     * stored value.
     */
    boolean slideError = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        activityContext = this;
        setupScreen();
    }

    /**
     * host 값이 qna 로 넘어온 경우 로그인 여부에 따라 처리
     */
    private void openQnaIfRequested() {
        // A missing extra gives null, and the constant-first equals treats that as no request.
        String host = getIntent().getStringExtra("host");
        if (!"qna".equals(host)) {
            return;
        }

        // Logged-in users go through auto-login with OPTION_B; others get the login prompt, whose
        // result returns under REQ_CODE_QNA.
        if (AppSettings.getAUTO_LOGIN()) {
            requestAutoLogin(OPTION_B);
        } else showLoginDialogForResult(REQ_CODE_QNA);
    }

    /**
     * 설정 화면 구성
     */
    private void setupScreen() {

        changePopupTitle(null);

        // Views must be found before listeners are bound and before the version text is set,
        // otherwise those fields are still null.
        findViews();

        bindListeners();

        versionText.setText(ImageUtil.getAppVersion());

        // Runs after the views are bound because it may send an auto-login request or show a login
        // dialog.
        openQnaIfRequested();
    }

    private void bindListeners() {
        // The switch states are set before any checked-change listener is attached, so these first
        // setChecked calls do not run onCheckedChanged, write preferences or send events.
        updateShopConnectionStatus();

        updatePushSwitch();

        setWebViewEnabled(AppSettings.getEnableWebView());

        updateCoochaSlideSwitch();

        pushSwitch.setOnCheckedChangeListener(this);

        webViewSwitch.setOnCheckedChangeListener(this);

        slideSwitch.setOnCheckedChangeListener(this);

        autoLoginLayout.setOnClickListener(this);
        personalRecommendLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);

        faqLayout.setOnClickListener(this);

        accountLayout.setOnClickListener(this);
        guideLayout.setOnClickListener(this);
        debugLayout.setOnClickListener(this);

        termsText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        shopConnectLayout.setOnClickListener(this);
        withdrawLayout.setOnClickListener(this);
        // Long presses on the debug row go to DebugLongClickListener, which is given this
        // activity; short taps only raise clickCount in onClick.
        debugLayout.setOnLongClickListener(new DebugLongClickListener(this));
    }


    private void findViews() {
        shopStatusText = (TextView) findViewById(R.id.textView_setting_status_value);
        userIdText = (TextView) findViewById(R.id.textView_setting_account_value);
        versionText = (TextView) findViewById(R.id.textView_setting_version_name);
        pushSwitch = (Switch) findViewById(R.id.switch_setting_push);
        webViewSwitch = (Switch) findViewById(R.id.switch_setting_use_webview);
        top100Switch = (Switch) findViewById(R.id.switch_setting_top100);
        slideSwitch = (Switch) findViewById(R.id.switch_setting_slide);


        avatarImage = (ImageView) findViewById(R.id.imageView_setting_avatar);
        autoLoginLayout = (RelativeLayout) findViewById(R.id.relativeLayout_setting_auto_login);
        personalRecommendLayout = (RelativeLayout) findViewById(R.id.relativeLayout_setting_personal_recommend);
        noticeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_setting_notice_list);
        faqLayout = (RelativeLayout) findViewById(R.id.relativeLayout_setting_faq);
        accountLayout = (RelativeLayout) findViewById(R.id.relativeLayout_setting_account);
        guideLayout = (RelativeLayout) findViewById(R.id.relativeLayout_setting_guide);
        debugLayout = (RelativeLayout) findViewById(R.id.relativeLayout_setting_debug);
        shopConnectLayout = (RelativeLayout) findViewById(R.id.relativeLayout_setting_shop_connection);
        devLayout = (RelativeLayout) findViewById(R.id.relativeLayout_setting_dev);
        withdrawLayout = (RelativeLayout) findViewById(R.id.relativeLayout_setting_withdraw);
        devInfoLayout = (RelativeLayout) findViewById(R.id.relativeLayout_setting_dev_info);

        termsText = (TextView) findViewById(R.id.textView_line_4);
        privacyText = (TextView) findViewById(R.id.textView_line_3);
        serverInfoText = (TextView) findViewById(R.id.tv_serverInfo);

        expandHeader = (LinearLayout) findViewById(R.id.linearLayout_expandable_header);
        expandableLayout = (RelativeLayout) findViewById(R.id.relativeLayout_expandable_container);
        arrowImage = (ImageView) findViewById(R.id.imageView_faq_arrow);

        expandHeader.setOnClickListener(this);

        // Without the purchase feature, the shop connection row and the view tv_setting_index_7
        // are hidden.
        if(!AppSettings.getIsUsePurchase()){
            shopConnectLayout.setVisibility(View.GONE);
            findViewById(R.id.tv_setting_index_7).setVisibility(View.GONE);
        }

        // TextUtils.isEmpty treats null and "" alike, so the FAQ row shows only when a FAQ URL is
        // stored.
        if (TextUtils.isEmpty(AppSettings.getFaqUrl()))
            faqLayout.setVisibility(View.GONE);
        else faqLayout.setVisibility(View.VISIBLE);

        if (devLayout != null) devLayout.setVisibility(View.GONE);

        // The dev info row is hidden whenever it is found, but its text is still filled. Server
        // type 2 maps to Real, 1 to Stage, and any other value, such as 0, to Dev; for example,
        // type 1 gives "서버 : Stage" followed by the stored virtual app version.
        if (devInfoLayout != null && serverInfoText != null) {
            devInfoLayout.setVisibility(View.GONE);
            String serverType = "Dev";
            if (AppSettings.getVirtualServerType() == 2)
                serverType = "Real";
            else if (AppSettings.getVirtualServerType() == 1)
                serverType = "Stage";
            String appVersion = AppSettings.getVirtualAppVersion();
            serverInfoText.setText("서버 : " + serverType + ", 앱 버전 : " + appVersion);
        }
    }

    /**
     * 연결된 쇼핑몰 계정 상태 표시
     */
    private void updateShopConnectionStatus() {
        final ArrayList<PurchaseShop> shopList = AppDatabase.getConnectedDataList(activityContext);

        // 로그인 실패한 쇼핑몰 상태 체크
        int loginFailCount = 0;
        // The loop stops at the first shop whose state is neither 0 nor -98, so loginFailCount
        // ends as 0 or 1 and works as a flag.
        for (int i = 0; i < shopList.size(); i++) {
            int shopState = shopList.get(i).shop_connect_state;
            if (shopState != 0 && shopState != -98) {
                loginFailCount++;
                break;
            }
        }

        if (shopStatusText != null) {
            // A failure message takes priority over the connection summary. Otherwise one shop
            // shows its name with " 계정 연결", and three shops, for example, show the first name plus
            // " 외 2개 계정 연결"; an empty list hides the text.
            if (loginFailCount > 0) {
                shopStatusText.setVisibility(View.VISIBLE);
                shopStatusText.setText("로그인 실패한 쇼핑몰이 있습니다.");
            } else {
                if (shopList != null) {
                    if (shopList.size() == 1) {
                        shopStatusText.setVisibility(View.VISIBLE);
                        shopStatusText.setText(shopList.get(0).shop_name + " 계정 연결");
                    } else if (shopList.size() > 1) {
                        shopStatusText.setVisibility(View.VISIBLE);
                        shopStatusText.setText(shopList.get(0).shop_name + " 외 " + (shopList.size() - 1) + "개 계정 연결");
                    } else {
                        shopStatusText.setVisibility(View.GONE);
                        shopStatusText.setText("");
                    }
                }
            }
        }
    }

    /**
     * 푸시 스위치
     */
    private void updatePushSwitch() {
        Logger.i("GlobalPreference.getSETUP_GCM_ALLOW() : " + AppSettings.getSETUP_GCM_ALLOW());
        pushSwitch.setChecked(AppSettings.getSETUP_GCM_ALLOW());
    }

    private void updateCoochaSlideSwitch() {
        // The switch and its text colour change only when the stored value differs from the
        // switch, so a state that already matches keeps its current colour: brand red when on, dim
        // grey when off.
        if (SlidePreference.getEnableCoochaSlide() != slideSwitch.isChecked()) {
            slideSwitch.setChecked(SlidePreference.getEnableCoochaSlide());
            if (slideSwitch.isChecked()) {
                slideSwitch.setTextColor(getResources().getColor(R.color.brand_red));
            } else {
                slideSwitch.setTextColor(getResources().getColor(R.color.dim_grey));
            }
        }
    }

    private void openPersonalRecommendSetting() {
        Intent intent = new Intent(this, NewPersonalRecommendSettingActivity.class);
        intent.putExtra("type", 2000);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE_QNA: {
                // Result code 1 with data counts as success. The returned intent keeps its extras,
                // is retargeted to QnaActivity with feedback type code "H", and is started; any
                // other result is dropped.
                if (resultCode == 1 && data != null) {
                    data.setClass(this, QnaActivity.class);
                    data.putExtra("name_feedback_type_code", "H");
                    startActivity(data);
                }
                break;
            }
            case REQ_CODE_EDIT_PROFILE: {
                // Same pattern for REQ_CODE_EDIT_PROFILE, forwarding the returned intent to
                // EditProfileActivity.
                if (resultCode == 1 && data != null) {
                    data.setClass(this, EditProfileActivity.class);
                    startActivity(data);
                }
                break;
            }
        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

        // Also reached when code calls setChecked and changes a switch after the listeners are
        // bound, for example updateCoochaSlideSwitch on a later resume.
        switch (buttonView.getId()) {
            case R.id.switch_setting_top100: {
                AppSettings.setTop100DealTestDialog(isChecked);
                break;
            }
            case R.id.switch_setting_use_webview: {
                // webViewSwitch.isChecked() equals isChecked here. Turning the switch off also
                // clears this package's preferred-activity defaults through PackageManager before
                // the flag is saved.
                if (!webViewSwitch.isChecked()) {
                    sendGaEvent("설정", "브라우저 사용 설정", "해제");
                    getPackageManager().clearPackagePreferredActivities(getPackageName());
                } else {
                    sendGaEvent("설정", "브라우저 사용 설정", "체크");
                }
                // 웹뷰 사용 여부를 저장한다.
                AppSettings.setEnableWebView(webViewSwitch.isChecked());
                break;
            }
            case R.id.switch_setting_slide: {
                Logger.e("--------------------isSlideError:" + slideError);
                // While slideError is set, the switch goes back to the stored value and nothing is
                // saved.
                if (slideError) {
                    MessageUtil.show(activityContext, R.string.t_coupon_slide_not_exist);
                    slideSwitch.setChecked(SlidePreference.getEnableCoochaSlide());
                    return;
                }
                // If the enable-notice flag is set, the switch is forced off without saving. A
                // NoticeDialog is shown only when its use flag is on and both the title and the
                // content are non-empty.
                if (SlidePreference.getSlideEnableNotice()) {
                    slideSwitch.setChecked(false);
                    if (SlidePreference.getSlideEnableNoticeUseYn() && !TextUtils.isEmpty(SlidePreference.getSlideEnableNoticeTitle()) && !TextUtils.isEmpty(SlidePreference.getSlideEnableNoticeContent())) {
                        NoticeDialog dialog = new NoticeDialog(this);
                        dialog.setTitle(SlidePreference.getSlideEnableNoticeTitle());
                        dialog.setContent(SlidePreference.getSlideEnableNoticeContent());
                        dialog.setBtnOkText(SlidePreference.getSlideEnableNoticeBtnOkText());
                        dialog.setBtnMoveUrl(SlidePreference.getSlideEnableNoticeBtnMoveUrl());
                        dialog.show();
                    }
                    return;
                }
                // This is the only path that stores the new slide state.
                SlidePreference.setEnableCoochaSlide(isChecked);
                break;
            }
            case R.id.switch_setting_push: {
                // Any push toggle, on or off, clears the need-push-agree flag.
                AppSettings.setNeedPushAgree(false);

                // Calendar.MONTH is zero-based, hence the +1 below: a MONTH value of 2 is shown as
                // 3, that is, March.
                final Calendar cal = Calendar.getInstance();

                // When enabling, registration runs before the message; when disabling, the message
                // is shown before unregistering.
                if (pushSwitch.isChecked()) {
                    sendGaEvent("설정", "푸시알림 설정", "체크");
                    pushRegist();
                    MessageUtil.show(String.format(getString(R.string.t_setting_push_registed), cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH) + 1), cal.get(Calendar.DAY_OF_MONTH)));
                } else {
                    sendGaEvent("설정", "푸시알림 설정", "해제");
                    MessageUtil.show(String.format(getString(R.string.t_setting_push_unregisted), cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH) + 1), cal.get(Calendar.DAY_OF_MONTH)));
                    pushUnRegist();
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.relativeLayout_setting_auto_login: {
                // Logged-in users get an auto-login request with OPTION_A; others open
                // LoginActivity directly, not for result.
                if (AppSettings.getAUTO_LOGIN()) {
                    requestAutoLogin(OPTION_A);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            }
            case R.id.linearLayout_expandable_header: {
                // Toggles the expandable section and flips the arrow icon to match.
                if (expandableLayout.getVisibility() == View.VISIBLE) {
                    expandableLayout.setVisibility(View.GONE);
                    arrowImage.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    expandableLayout.setVisibility(View.VISIBLE);
                    arrowImage.setImageResource(R.drawable.ic_arrow_up);
                }
                break;
            }

            // 개인추천 설정 화면 이동
            case R.id.relativeLayout_setting_personal_recommend: {
                openPersonalRecommendSetting();
                break;
            }

            case R.id.relativeLayout_setting_notice_list: {
                sendGaEvent("설정", "공지사항", "페이지 진입");
                startActivity(new Intent(this, NoticeActivity.class));
                break;
            }

            case R.id.relativeLayout_setting_faq: {
                sendGaEvent("설정", "자주묻는질문", "페이지 진입");
                Intent intent = new Intent(this, FaqActivity.class);
                startActivity(intent);
                break;
            }

            case R.id.relativeLayout_setting_shop_connection: {
                sendGaEvent("설정", "계정연결", "자동로그인");
                Intent intent = new Intent(this, ConnectShopActivity.class);
                startActivity(intent);
                break;
            }

            case R.id.relativeLayout_setting_account: {
                // Same path as a "qna" host extra: auto-login with OPTION_B, or the login prompt
                // under REQ_CODE_QNA.
                if (AppSettings.getAUTO_LOGIN()) {
                    requestAutoLogin(OPTION_B);
                } else {
                    showLoginDialogForResult(REQ_CODE_QNA);
                }
                break;
            }
            case R.id.relativeLayout_setting_guide: {
                sendGaEvent("설정", "이용가이드", null);
                Intent intent = new Intent(this, GuideActivity.class);

                // The purchase feature adds a fourth guide image; without it only the first three
                // are passed.
                if (AppSettings.getIsUsePurchase()) {
                    intent.putExtra("guide_img_res", new int[]{R.drawable.guide_img_1, R.drawable.guide_img_2, R.drawable.guide_img_3, R.drawable.guide_img_4});
                } else {
                    intent.putExtra("guide_img_res", new int[]{R.drawable.guide_img_1, R.drawable.guide_img_2, R.drawable.guide_img_3});
                }

                startActivity(intent);
                break;
            }
            case R.id.relativeLayout_setting_debug: {
                clickCount += 1;
                break;
            }
            case R.id.relativeLayout_setting_withdraw: {
                // Logout confirmation; the yes button runs LogoutConfirmClickListener, which
                // receives this activity and the dialog.
                final MessageDialog dialog = new MessageDialog(activityContext);
                dialog.setText(0, R.string.t_setting_logout, R.string.t_common_ok, R.string.t_common_cancel);
                dialog.setOnYesBtnClickListener(new LogoutConfirmClickListener(this, dialog));
                dialog.show();
                break;
            }
            case R.id.textView_line_4: {
                sendGaEvent("설정", "이용약관", null);
                // The terms and privacy pages are opened through an ACTION_VIEW intent in whatever
                // app handles the URL.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://m.shopguide.example/etc/agreement.do?chnl=a&appYn=1"));
                startActivity(intent);
                break;
            }
            case R.id.textView_line_3: {
                sendGaEvent("설정", "개인정보취급방침", null);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://m.shopguide.example/etc/privacy.do?chnl=a&appYn=1"));
                startActivity(intent);
                break;
            }
            default: {
                // Ids not handled here go to the base class onClick.
                super.onClick(v);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The debug tap count starts over each time the screen comes back to the foreground.
        clickCount = 0;

        // The account id row shows the stored member id only while auto-login is on.
        if (AppSettings.getAUTO_LOGIN()) {
            userIdText.setVisibility(View.VISIBLE);
            userIdText.setText(AppSettings.getUSER_MID());
        } else {
            userIdText.setVisibility(View.GONE);
            userIdText.setText("");
        }

        // Refreshed on every resume so that shop changes saved to the database on other screens
        // show on return.
        updateShopConnectionStatus();

        // 공지사항 확인
        requestNoticeList(avatarImage);

        // Point info is requested only when the slide use flag is on.
        if (SlidePreference.getSlideUseYn()) {
            requestPointInfo();
        }

        // The first resume skips the slide sync because bindListeners already did it in onCreate.
        if (resumed) {
            updateCoochaSlideSwitch();
        }
        resumed = true;

    }

    /**
     * pushRegist and pushUnRegist differ only in the saved flag; each then calls
     * PushUtil.reqCoochaPush with this activity.
     */
    public void pushRegist() {
        setGcmAllow(true);
        PushUtil.reqCoochaPush(this);
    }

    public void pushUnRegist() {
        setGcmAllow(false);
        PushUtil.reqCoochaPush(this);
    }


    /**
     * Posts the member id with active_day_popup_yn set to Y to the slide member info endpoint.
     * PointInfoCallback handles the reply, and onResume ignores the returned handle.
     */
    public RequestHandle requestPointInfo() {
        PointInfoCallback callback = new PointInfoCallback(this);

        Map<String, String> params = new HashMap<String, String>();
        params.put("mid", AppSettings.getUSER_MID());
        params.put("active_day_popup_yn", "Y");
        RequestHandle handle = HttpRequester.requestPostForSlide(ApiUrls.COOCHA_SLIDE_MEMBER_INFO, params, callback, this, "IC_ERR_ACTION");
        return handle;
    }

    /**
     * WebView 사용 스위치 설정
     */
    private void setWebViewEnabled(boolean on) {
        // The row is made visible in every case. The switch then mirrors the stored WebView flag,
        // and because listeners are not bound yet, this saves nothing.
        findViewById(R.id.relativeLayout_setting_use_webview).setVisibility(View.VISIBLE);

        if (on) {
            webViewSwitch.setChecked(true);
        } else {
            webViewSwitch.setChecked(false);
        }
    }

    /**
     * Choosing login starts LoginActivity for result with the given request code, so
     * onActivityResult can route the outcome; cancel only dismisses the dialog.
     */
    private void showLoginDialogForResult(final int requestCode) {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setTextMessage(getString(R.string.t_common_login_request));
        dialog.setOnYesBtnClickListener("로그인", view -> {
            dialog.dismiss();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, requestCode);
        });
        dialog.setOnNoBtnClickListener("취소", view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * 푸시 수신 허용 여부 저장
     */
    private void setGcmAllow(boolean isAllowed) {
        // The preference is saved first. Setting the switch to the value it already has from the
        // user's toggle fires no new change event.
        AppSettings.setSETUP_GCM_ALLOW(isAllowed);
        pushSwitch.setChecked(isAllowed);
    }

    /**
     * 자동로그인 요청
     */
    private void requestAutoLogin(final int option) {

        // The option goes to AutoLoginCallback together with this activity. The request sends the
        // stored encoded member id and token, and a progress dialog is shown before posting.
        AutoLoginCallback callback = new AutoLoginCallback(this, option);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("encoded_mid", AppSettings.getUSER_ENCODED_MID());
        params.put("token_authkey", AppSettings.getUSER_TOKEN());

        showProgressDialog();
        HttpRequester.requestPost(ApiUrls.COOCHA_MEMBER_AUTOLOGIN, params, callback, this);
    }

    /**
     * 공지사항 목록 요청
     */
    private void requestNoticeList(final View view) {
        // Both calendars start at the current time; they and the yyyyMMdd format are used only by
        // being handed to NoticeListCallback together with the target view.
        Calendar current = Calendar.getInstance();
        Calendar threshold = Calendar.getInstance();
        final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        NoticeListCallback callback = new NoticeListCallback(this, threshold, format, current, view);
        // 공지사항 요청은 필수 파라미터가 없다.
        HashMap<String, String> params = new HashMap<String, String>();
        HttpRequester.requestPost(ApiUrls.COOCHA_NOTICE_LIST_ID, params, callback, this);
    }
}
