/*
 * Runs the launch screen: it shows a one-time permission notice and a stored center image, then
 * asks for storage permission and, once that is settled, starts the app's startup work and opens
 * ProductFragmentActivity. startMainFlow is the hub; it builds the network error dialog, migrates
 * settings after a version change, sets up tracking and push, starts background threads, and hands
 * off to startMainScreen. startMainScreen either launches the main screen at once or does so on a
 * worker thread. launchMainActivity picks the extras for ProductFragmentActivity from the
 * launching intent, which may be a URI with a landing parameter, a deep link, a push payload or a
 * slide intent. Many request methods post to server endpoints and pass their replies to callback
 * objects that write back into the package-visible flags.
 */
package com.CalsaRen;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.l;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.CalsaRen.activity.ProductFragmentActivity;
import com.CalsaRen.base.BaseActivity6;
import com.CalsaRen.bean.AppVersionVo;
import com.CalsaRen.bean.BannerDB;
import com.CalsaRen.bean.ClickShopData;
import com.CalsaRen.bean.PersonalRecommend;
import com.CalsaRen.bean.PersonalRecommendVo;
import com.CalsaRen.database.AppDatabase.BannerDao;
import com.CalsaRen.database.AppDatabase.ConnectedTimeDao;
import com.CalsaRen.database.AppDatabase.RecommendDao;
import com.CalsaRen.dialog.ConfirmDialog;
import com.CalsaRen.dialog.PermissionDialog;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.global.SlidePreference;
import com.CalsaRen.request.ApiUrls;
import com.CalsaRen.request.ClickTracker;
import com.CalsaRen.request.HttpRequester;
import com.CalsaRen.request.JsonResponseCallback;
import com.CalsaRen.request.SettingSelectHelper;
import com.CalsaRen.receiver.CooChaCloseReceiver;
import com.CalsaRen.util.CategoryManager;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.FileUtil;
import com.CalsaRen.util.GlideHelper;
import com.CalsaRen.util.JjimUtil;
import com.CalsaRen.util.Logger;
import com.CalsaRen.util.PushUtil;
import com.CalsaRen.util.WeakActivityHandler;
import com.CalsaRen.view.MessageDialog;
import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.igaworks.IgawCommon;
import com.mobileapptracker.MobileAppTracker;
import com.CalsaRen.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity6 {
    /**
     * Created and run in initAppData, with networkErrorDialog as its error popup.
     */
    SettingSelectHelper settingSelector;
    Context context;
    /**
     * Delay in milliseconds before ImageLoadHandler loads the stored center image.
     */
    private final int splashDelay = 700;
    /**
     * Compared with the request code in onActivityResult; only a RESULT_OK reply sets
     * noticeChecked.
     */
    private final int noticeRequestCode = 301; // 쿠차 공지사항 화면의 requestCode
    boolean initialized;
    private l dialog;
    boolean shortcutChecked;
    boolean tokenReady;
    public static final String EXTRA_MESSAGE = "message";
    public static final String PROPERTY_REG_ID = "registration_id";
    private MobileAppTracker mobileAppTracker;
    MessageDialog networkErrorDialog;
    /**
     * Public so that ImageLoadHandler can set it; it is also set by showCenterImage when no center
     * image path is stored.
     */
    public boolean isAnimationFinishCheck;
    private boolean userLoggedIn;
    /**
     * Holds the thread started by startMainScreen(true) so that onDestroy can interrupt it.
     */
    private Thread workerThread;

    // Background task flags
    boolean autoLoginDone;
    /**
     * These flags record which startup requests have finished; for example, adPopupDone is set
     * directly when no ad popup is due, and noticeChecked is set when the notice step is skipped.
     */
    boolean shopGroupDone;
    boolean accountLinkDone;
    boolean floatingImgDone;
    boolean noticeChecked;
    boolean noticeDone;
    boolean adPopupDone;
    boolean demographicsDone;
    boolean jjimDone;

    // Permission / ui state flags
    boolean permissionRequested;
    /**
     * autoLogin sets both loginFinished and loginSkipped when no encoded mid or token is stored,
     * so that case is finished without a request.
     */
    boolean loginFinished;
    boolean loginSkipped;

    boolean animationEnabled = true;
    /**
     * When this flag is set, onStart retries startMainFlow once storage permission has been
     * granted, then clears the flag so the flow does not start twice.
     */
    boolean resumeStartPending;
    boolean pushRegistered = true;
    boolean dialogShown;

    // Timestamp
    long startTime;

    /**
     * Starts empty; launchMainActivity adds it as "starting_banner_id" only when it is non-empty
     * and the push-redirect path is used.
     */
    String startingBannerId = "";
    String[] pendingKeys;

    private Bitmap centerImageBitmap;
    private Bitmap iconBitmap;
    private Bitmap logoBitmap;

    /**
     * Registered in onCreate for the close action and unregistered in onDestroy; each path through
     * onCreate registers it before any early return, which keeps the two calls paired.
     */
    private CooChaCloseReceiver closeReceiver = new CooChaCloseReceiver();
    private int launchCount = 0;

    /**
     * Closing the notice records in AppSettings that it was shown, so onCreate skips it on later
     * launches, and then continues with the same two steps that onCreate runs when the notice is
     * not needed.
     */
    private void showPermissionDialog() {
        PermissionDialog permissionDialog = new PermissionDialog(this);
        permissionDialog.setCloseListner(view->{
            permissionDialog.dismiss();
            AppSettings.setShowPermissionDialog();
            showCenterImage();
            checkPermissionAndStart();
        });
        permissionDialog.show();
    }

    /**
     * The result comes back in onRequestPermissionsResult, which checks for this same request code
     * 37.
     */
    final void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                37);
    }

    /**
     * Copies the stored personal-recommend choices into a request and posts it without a callback.
     * For each item from RecommendDao, the setting under its param_key is sent when it is
     * non-empty. Example: gender_prdid "3" and age_prdid "x" send both values, set oldGenderPrdId
     * to 3 and leave oldAgePrdId at 0 because "x" fails to parse. The ids are written to the
     * demography file first, then the post is sent.
     */
    private void insertPersonalRecommend() {
        Map<String, String> params = new HashMap<>();
        int oldGenderPrdId = 0;
        int oldAgePrdId = 0;
        ArrayList<PersonalRecommendVo.ItemListVo> recommendList = RecommendDao.getAllData(this);
        for (int i = 0; i < recommendList.size(); i++) {
            PersonalRecommendVo.ItemListVo itemListVo = recommendList.get(i);
            String strValue = AppSettings.getPersonalRecommendSetting(itemListVo.param_key);

            // Empty settings are left out of the request and of the id parsing.
            if (!TextUtils.isEmpty(strValue)) {
                params.put(itemListVo.param_key, strValue);
                if ("gender_prdid".equals(itemListVo.param_key)) {
                    try {
                        oldGenderPrdId = Integer.valueOf(strValue);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else if ("age_prdid".equals(itemListVo.param_key)) {
                    try {
                        oldAgePrdId = Integer.valueOf(strValue);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Nothing was stored, so neither the file nor the request is written.
        if (params.size() == 0) {
            return;
        }

        // 선택 데이터를 파일에 저장
        // 마지막 데이터 저장
        CommonUtil.setDemographyFile(context, oldGenderPrdId, oldAgePrdId);

        HttpRequester.requestPost(ApiUrls.COOCHA_INSERT_PERSONAL_RECOMMEND, params, null, this);
    }

    /**
     * Only the notice screen's result is handled here; any other request code or result code
     * leaves noticeChecked unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == noticeRequestCode && resultCode == RESULT_OK) {
            setNoticeCheck(true);
        }
    }


    /**
     * Decides whether this launch should show the splash at all. It returns early when it finishes
     * a re-launch, when a URI asks for direct entry, or when ProductFragmentActivity already heads
     * this app's task. Otherwise it sets the layout and either shows the permission notice or
     * continues straight to the center image and the permission check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        IgawCommon.startApplication(this);
        // Registered before any early return, because onDestroy always unregisters it.
        registerReceiver(closeReceiver, new IntentFilter("com.CalsaRen.ACTION_COOCHA_CLOSE"));
        final Intent intent = getIntent();
        if (intent != null) {
            // Both values are the same bit, so this tests whether that intent flag is set; a MAIN
            // launch carrying it just closes this screen.
            if (4194304 == (getIntent().getFlags() & 0x400000)) {
                if (Intent.ACTION_MAIN.equals(intent.getAction())) {
                    finish();
                    return;
                }
            }
        }


        // force_restart lets the splash run even when ProductFragmentActivity already heads the
        // task.
        final boolean forcefinish = getIntent() != null ? getIntent().getBooleanExtra("force_restart", false) : false;

        // A data URI whose "direct" query parameter is "y" or "Y" skips all splash work and goes
        // to launchMainActivity with no push redirection or banner extras.
        if (getIntent() != null && getIntent().getData() != null &&
                !TextUtils.isEmpty(getIntent().getData().getQueryParameter("direct")) &&
                "Y".equals(getIntent().getData().getQueryParameter("direct").toUpperCase())) {
            startMainScreen(false);
            return;
        }

        // isProductActivityRunning has already opened the main screen when it returns true, so
        // there is nothing left to do here.
        if (!forcefinish && isProductActivityRunning()) {
            return;
        }

        // check display size
        int displayWidth = CommonUtil.getDisplayWidth(this);
        int displayHeight = CommonUtil.getDisplayHeight(this);
        // A change in either dimension stores the new size and resets the style shop row count to
        // 0.
        if (AppSettings.getDisplayWidth() != displayWidth || AppSettings.getDisplayHeight() != displayHeight) {
            Logger.i("Display size change !!!! width : " + displayWidth + ", height : " + displayHeight);
            AppSettings.setDisplayWidth(CommonUtil.getDisplayWidth(this));
            AppSettings.setDisplayHeight(CommonUtil.getDisplayHeight(this));
            AppSettings.setStyleShopRowCount(0);
        }

        setContentView(R.layout.activity_splash);
        // The notice is shown only until AppSettings records that it was shown; its close listener
        // then runs the same two calls as the else branch.
        if (!AppSettings.isShowPermissionDialog()) {
            showPermissionDialog();
        } else {
            showCenterImage();
            checkPermissionAndStart();
        }
    }


    /**
     * Interrupts the worker from startMainScreen, unregisters the close receiver and recycles the
     * bitmaps before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        if (workerThread != null) {
            workerThread.interrupt();
            workerThread = null;
        }

        unregisterReceiver(closeReceiver);

        if (centerImageBitmap != null) {
            centerImageBitmap.recycle();
        }

        if (iconBitmap != null) {
            iconBitmap.recycle();
        }

        if (logoBitmap != null) {
            logoBitmap.recycle();
        }
        centerImageBitmap = null;
        iconBitmap = null;
        centerImageBitmap = null;

        super.onDestroy();
    }

    /**
     * Loads the stored center image after a delay without keeping the activity or the view alive;
     * both are held weakly, so a closed screen or a collected view ends the work.
     */
    static class ImageLoadHandler extends WeakActivityHandler<SplashActivity> {
        private final WeakReference<ImageView> viewRef;
        private final String imagePath;

        private ImageLoadHandler(SplashActivity activity, ImageView view, String imagePath) {
            super(activity);
            this.viewRef = new WeakReference<ImageView>(view);
            this.imagePath = imagePath;
        }

        @Override
        protected void onHandleMessage(Message message) {
            // The activity reference may already be cleared or finishing by the time the delayed
            // message arrives.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            ImageView view = viewRef.get();
            // With no view left to draw into, the animation is marked finished so nothing waits on
            // the image.
            if (view == null) {
                activity.isAnimationFinishCheck = true;
                return;
            }

            // Glide decodes the file at imagePath as a bitmap into the view, and ImageLoadListener
            // receives the outcome.
            GlideHelper.with(this.activity).asBitmap().load(new File(imagePath)).listener(new ImageLoadListener(this, view)).into(view);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Handles request code 37 only. A grant starts the main flow. A denial also starts the flow
     * when the system dialog was actually shown; otherwise a retry dialog lets the user ask again
     * or exit.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.i("onRequestPermissionResult");
        if (requestCode == 37) {
            // A grant needs exactly one result, and it must be granted.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startMainFlow();
            } else {
                // permissionRequested is set when showStoragePermissionRationale asks without a
                // rationale, so a denial at that point does not block startup.
                if (permissionRequested) {
                    if (!isFinishing()) {
                        startMainFlow();
                    }
                } else {
                    // The retry dialog is built but shown only while the activity is not
                    // finishing.
                    ConfirmDialog dialog = new ConfirmDialog(context);
                    dialog.setTextTitle(0);
                    dialog.setTextStatus(R.string.permission_retry_popup);
                    dialog.setOnClickListenerYes(getString(android.R.string.ok), new RetryPermissionListener(this));
                    dialog.setOnClickListenerNo(new ExitPermissionListener(this));
                    if (!isFinishing()) {
                        dialog.show();
                    }
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // mobileAppTracker is null until startMainFlow has run, so sessions are measured only
        // after startup begins.
        if (mobileAppTracker != null) {
            mobileAppTracker.setReferralSources(this);
            mobileAppTracker.measureSession();
        }
    }

    /**
     * Covers a return from elsewhere while resumeStartPending is set; checkStoragePermission
     * returns false only when the permission is now held.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (resumeStartPending) {
            if (!checkStoragePermission()) {
                resumeStartPending = false;
                startMainFlow();
            }
        }
    }

    /**
     * Closes the Flurry session that startMainFlow opened and logs one event before the base class
     * stops.
     */
    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        FlurryAgent.logEvent("Coocha");
        super.onStop();
    }


    public void setNoticeCheck(boolean b) {
        noticeChecked = b;
    }


    //*************************START Shortcut Creation*********************************************

    public void setupShortCut(final String check) {
        // 바로가기 아이콘 생성
        if ("True".equals(check)) {
            // This launcher intent reopens this activity from the home-screen shortcut.
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClassName(getApplicationContext(), SplashActivity.class.getName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            Intent shortcut = new Intent();

            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getApplicationContext().getResources().getString(R.string.app_name));
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_launcher));
            // The "duplicate" extra set to false asks the launcher not to add a second copy of the
            // shortcut.
            shortcut.putExtra("duplicate", false);
            shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            getApplicationContext().sendBroadcast(shortcut);
        }

        // The value is stored whether or not a shortcut was created; isShortcutAllowed later
        // treats only "Check", or no stored value, as allowed.
        SharedPreferences setting = getSharedPreferences("ShortCut", 0);
        SharedPreferences.Editor editor = setting.edit();

        editor.putString("allow", check);
        editor.commit();
    }


    //*************************START Requester*********************************************
    final void requestPurchaseShopBannerList() {
        // The request is sent with empty parameters, and network errors raise no toast; the reply
        // goes to PurchaseShopBannerCallback.
        JsonResponseCallback<JSONObject> callback = new PurchaseShopBannerCallback(this);
        callback.setNetworkErrorToast(false);
        HashMap<String, String> params = new HashMap<>();
        HttpRequester.requestPost(ApiUrls.COOCHA_PURCHASE_SHOP_BANNER_LIST, params, callback, this);
    }

    final void requestSamplePurchaseShopList() {
        // Same pattern as the banner list: empty parameters, no error toast, and the reply goes to
        // SamplePurchaseShopCallback.
        JsonResponseCallback<JSONObject> callback = new SamplePurchaseShopCallback(this);
        callback.setNetworkErrorToast(false);
        HashMap<String, String> params = new HashMap<>();
        HttpRequester.requestPost(ApiUrls.COOCHA_SAMPLE_PURCHASE_SHOP_LIST, params, callback, this);
    }

    final void requestAdPopupList() {
        // When a popup is due, stored banners of type 1 are deleted before the fresh list is
        // requested. Otherwise the step is marked done without any request.
        if (CommonUtil.isShowPopup(1)) {
            BannerDao.delete(getApplicationContext(), 1);
            JsonResponseCallback<JSONObject> callback = new AdPopupListCallback(this);
            callback.setNetworkErrorToast(false);
            HashMap<String, String> params = new HashMap<>();
            HttpRequester.requestPost(ApiUrls.COOCHA_AD_POPUP_LIST, params, callback, this);
        } else {
            adPopupDone = true;
        }

    }

    final void requestUserAgent() {
        // Posts an empty request and hands the reply to UserAgentCallback, with error toasts
        // turned off.
        JsonResponseCallback<JSONObject> callback = new UserAgentCallback(this);
        callback.setNetworkErrorToast(false);
        HashMap<String, String> params = new HashMap<>();
        HttpRequester.requestPost(ApiUrls.COOCHA_USER_AGENT, params, callback, this);
    }


    // 권한 체크
    private boolean hasStoragePermission() {
        // PackageManager reports a granted permission as 0, so this is true only when write access
        // is held.
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0;
    }


    private void showStoragePermissionRationale() {
        // If the system says a rationale should be shown, a dialog explains the need first and its
        // listeners decide what follows. Otherwise the permission is requested directly and
        // permissionRequested is set, which lets a later denial still continue startup.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Logger.i("Displaying permission rationale to provide additional context.");

            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setTextTitle(0);
            dialog.setTextStatus(R.string.permission_sdcard);
            dialog.setOnClickListenerYes(getString(android.R.string.ok), new RationaleYesListener(this));
            dialog.setOnCancelListener(new RationaleCancelListener(this));
            if (!isFinishing()) {
                dialog.show();
            }
        } else {
            Logger.i("Requesting permission");
            // Request the permission. The result will be received in onRequestPermissionsResult().
            requestStoragePermission();
            permissionRequested = true;
        }
    }


    //*************************START COOCHA*********************************************
    final void requestSlideMemberInfo() {
        // Sends the stored user mid through the slide request helper, with "IC_ERR_ACTION" as its
        // extra argument, and has network error toasts turned off.
        JsonResponseCallback<JSONObject> callback = new SlideMemberInfoCallback(this);
        Map<String, String> params = new HashMap<>();
        params.put("mid", AppSettings.getUSER_MID());

        callback.setNetworkErrorToast(false);
        HttpRequester.requestPostForSlide(ApiUrls.COOCHA_SLIDE_MEMBER_INFO, params, callback, this, "IC_ERR_ACTION");
    }

    // 저장된 센터 이미지가 있으면 지연 후 로드
    private void showCenterImage() {
        // The stored image loads 700 ms later through ImageLoadHandler. With no stored path, the
        // animation is marked finished at once.
        ImageView centerImage = (ImageView) findViewById(2131296664);
        String imageCenterPath = AppSettings.getImageCenterPath();
        if (!TextUtils.isEmpty(imageCenterPath)) {
            new ImageLoadHandler(this, centerImage, imageCenterPath).sendMessageDelayed(new Message(), splashDelay);
        } else {
            isAnimationFinishCheck = true;
        }
    }

    // 쿠차 공지사항
    private void requestCouponNoticeDetail() {
        // The notice is requested only when none of mManage, mLooketManage and mAlid is set and
        // the activity is still alive. The early return leaves noticeChecked to the callback or to
        // onActivityResult. Every other case marks the notice step checked right away.
        if (!isFinishing()) {
            if (TextUtils.isEmpty(mManage) && TextUtils.isEmpty(mLooketManage)
                    && TextUtils.isEmpty(mAlid)) {
                JsonResponseCallback<JSONObject> callback = new CouponNoticeDetailCallback(this);
                HashMap<String, String> params = new HashMap<>();
                callback.setNetworkErrorDialog(networkErrorDialog);
                callback.setNetworkErrorToast(false);
                HttpRequester.requestPost(ApiUrls.COOCHA_COUPON_NOTICE_DETAIL_NEW, params, callback, this);
                return;
            }
        }

        noticeChecked = true;
    }

    /**
     * Daemon threads do not keep the process alive; BackgroundThreadRunnable gets this activity as
     * its argument.
     */
    private void startBackgroundThread() {
        Thread bgThread = new Thread(new BackgroundThreadRunnable(this));
        bgThread.setDaemon(true);
        bgThread.start();
    }


    final void requestAccountLinkInfo() {
        // Sends the last stored update stamp when there is one, so an empty stamp produces a
        // request with no parameters. migrateAppVersion resets this stamp when the app version
        // changes.
        JsonResponseCallback<JSONObject> callback = new AccountLinkInfoCallback(this);
        callback.setNetworkErrorToast(false);
        Map<String, String> params = new HashMap<>();
        String strDate = AppSettings.getACCOUNT_LINK_INFO_UPDATE();
        if (!TextUtils.isEmpty(strDate)) {
            params.put("mdate_hhmiss", strDate);
        }

        HttpRequester.requestPost(ApiUrls.COOCHA_ACCOUNT_LINK_INFO, params, callback, this);
    }

    final void autoLogin() {
        // The jjim list is cleared before the credential check, so it is reset even when login is
        // skipped.
        JjimUtil.setJjimDidList(null);

        // An empty encoded mid or an empty token counts as logged out; both flags are set
        // together, and no request is made.
        if (AppSettings.getUSER_ENCODED_MID().equals("") || AppSettings.getUSER_TOKEN().equals("")) {
            loginSkipped = true;
            loginFinished = true;
            return;
        }

        // When skipAutoLogin is set and credentials exist, nothing is sent and neither login flag
        // is changed here.
        if(!skipAutoLogin){
            JsonResponseCallback<JSONObject> callback = new AutoLoginCallback(this);
            HashMap<String, String> params = new HashMap<>();
            params.put("encoded_mid", AppSettings.getUSER_ENCODED_MID());
            params.put("token_authkey", AppSettings.getUSER_TOKEN());
            callback.setNetworkErrorDialog(networkErrorDialog);
            callback.setNetworkErrorToast(false);
            HttpRequester.requestPost(ApiUrls.COOCHA_MEMBER_AUTOLOGIN, params, callback, this);
        }

    }

    final void requestAutoLoginShopGroupList() {
        // Posts an empty request to the auto-login shop group endpoint, with no error toast;
        // AutoLoginShopGroupCallback handles the reply.
        JsonResponseCallback<JSONObject> callback = new AutoLoginShopGroupCallback(this);
        callback.setNetworkErrorToast(false);
        HashMap<String, String> params = new HashMap<>();
        HttpRequester.requestPost(ApiUrls.COOCHA_AUTO_LOGIN_SHOP_GROUP_LIST, params, callback, this);
    }

    final void requestFloatingImage() {
        // The time one day before is passed to BannerDao.delete as a millisecond string before the
        // remaining banners are read.
        Calendar todayBeforeOneDay = CommonUtil.getBeforeOneDay();
        BannerDao.delete(getApplicationContext(), String.valueOf(todayBeforeOneDay.getTimeInMillis()));

        JsonResponseCallback<JSONObject> callback = new FloatingImageCallback(this);
        HashMap<String, String> params = new HashMap<>();

        ArrayList<BannerDB> data = BannerDao.getAllData(context, 2);
        if (data != null && !data.isEmpty()) {
            String excludeIds = "";
            // Joins the stored type-2 banner ids with commas. For example, ids 11 and 12 give
            // "11,12", and the empty check keeps a comma off the front.
            for (int i = 0; i < data.size(); i++) {
                if (TextUtils.isEmpty(excludeIds)) {
                    excludeIds += data.get(i).banner_id;
                } else {
                    excludeIds += "," + data.get(i).banner_id;
                }
            }
            // The parameter is sent only when at least one banner is stored.
            params.put("exclusion_banner_ids", excludeIds);
        }
        callback.setNetworkErrorToast(false);
        HttpRequester.requestPost(ApiUrls.COOCHA_FLOATING_IMG, params, callback, this);
    }

    final void requestJjimDidList() {
        // The request goes through JjimUtil rather than HttpRequester, with network error toasts
        // turned off.
        JjimDidCallback callback = new JjimDidCallback(this);
        callback.setNetworkErrorToast(false);
        JjimUtil.requestJjimDidList(this, callback);
    }

    final void initAppData() {
        // Runs the settings selection first, then the notice, personal-recommend and feedback-type
        // requests; the error popup comes from networkErrorDialog, which createErrorDialog builds.
        settingSelector = new SettingSelectHelper(this);
        settingSelector.setErrorMessagePopup(networkErrorDialog);
        settingSelector.settingSelect();

        requestCouponNoticeDetail();
        requestPersonalRecommendItemList();

        requestFeedbackTypeList();
    }

    private void requestFeedbackTypeList() {
        // Posts an empty request to the feedback type list endpoint, with no error toast.
        JsonResponseCallback<JSONObject> callback = new FeedbackTypeCallback(this);
        HashMap<String, String> params = new HashMap<>();
        callback.setNetworkErrorToast(false);
        HttpRequester.requestPost(ApiUrls.COOCHA_FEEDBACK_TYPE_LIST, params, callback, this);
    }

    private void requestPersonalRecommendItemList() {
        // Unlike most requests here, this one also passes networkErrorDialog for network failures.
        JsonResponseCallback<JSONObject> callback = new PersonalRecommendItemCallback(this);
        HashMap<String, String> params = new HashMap<>();
        callback.setNetworkErrorToast(false);
        callback.setNetworkErrorDialog(networkErrorDialog);
        HttpRequester.requestPost(ApiUrls.COOCHA_PERSONAL_RECOMMEND_ITEM_LIST, params, callback, this);
    }

    //*************************START Start Main Activity*********************************************
    final void startMainFlow() {
        // Startup hub, reached once storage permission is settled. createErrorDialog runs first so
        // that later requests and helpers get a built networkErrorDialog. The version migration
        // runs before any background work reads the reset timestamps.
        Crashlytics.setUserIdentifier(CommonUtil.getAndroidId(this));

        createErrorDialog();

        // 버전 업그레이드에 따른처리
        migrateAppVersion();

        // app 실행 이벤트 전송
        sendGaEvent("앱 실행", "인트로", null);
        ClickTracker.sendClickShop(context, "1000");
        // 1 is sent as the "hasid" parameter.
        requestHasOffersUse(1);


        // 최초설치
        if (isShortcutAllowed()) {
            // isShortcutAllowed is true while "allow" is still "Check" or absent, which this code
            // treats as a first install.
            AppSettings.setPrefAppFirstInstall(true);
        }

        MobileAppTracker.init(getApplicationContext(), getString(R.string.hasoffers_advertiser_id), getString(R.string.hasoffers_conversion_key));
        mobileAppTracker = MobileAppTracker.getInstance();
        if (mobileAppTracker != null) {
            Logger.i("mobileAppTracker init start");
            mobileAppTracker.setSiteId(getString(R.string.hasoffers_site_id));
            boolean shortcutAllowed = isShortcutAllowed();
            // Only the first HasOffers use reaches this branch. A stored shortcut choice other
            // than "Check" marks the user as existing, and the first-use flag is then cleared so
            // this runs once.
            if (AppSettings.getFirstUseHasOffers()) {
                if (!shortcutAllowed) {
                    mobileAppTracker.setExistingUser(true);
                }
                AppSettings.setFirstUseHasOffers(false);
            }
        } else {
            Logger.e("mobileAppTracker is null!!");
        }
        // Deferred app link data arrives asynchronously in DeferredAppLinkListener.
        AppLinkData.fetchDeferredAppLinkData(this,
                new DeferredAppLinkListener(this));

        startBackgroundThread();

        // Token registration runs only when Play Services is available, and it finishes
        // asynchronously.
        registerPushToken();

        // A second daemon thread, separate from startBackgroundThread, runs
        // BackgroundInitRunnable.
        Thread bgThread1 = new Thread(new BackgroundInitRunnable(this));
        bgThread1.setDaemon(true);
        bgThread1.start();

        AppEventsLogger.activateApp(this, getString(R.string.facebook_app_id));
        initShortcutState();
        clearVillagePrefs();
        // true makes startMainScreen clear the category data and launch from a worker thread, with
        // banner extras.
        startMainScreen(true);
        FlurryAgent.onStartSession(this);
        // Recorded when the Flurry session begins.
        startTime = System.currentTimeMillis();
    }


    /**
     * Looks at up to 100 running tasks and lets only the first one owned by this package decide.
     * If that task's base activity is ProductFragmentActivity, the main screen is brought up
     * without push handling and true is returned; any other base activity stops the search and
     * returns false.
     */
    private boolean isProductActivityRunning() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(100);
        ComponentName componentName;

        for (int i = 0; i < taskInfo.size(); i++) {
            // Tasks belonging to other packages are skipped.
            if (!taskInfo.get(i).baseActivity.getPackageName().equals(getPackageName())) {
                continue;
            }
            componentName = taskInfo.get(i).baseActivity;
            if (componentName.getClassName().equals(ProductFragmentActivity.class.getName())) {
                startMainScreen(false);
                return true;
            } else {
                break;
            }
        }
        return false;
    }

    /**
     * Adds one to the stored count; for example, 4 becomes 5.
     */
    private void increasePerformCount() {
        int count = AppSettings.getPerformCount();
        AppSettings.setPerformCount(++count);
    }

    /**
     * Returns true only when Play Services reports SUCCESS. A user-resolvable problem shows the
     * system error dialog with request code 9000. Otherwise the Play Services store page is opened
     * and a toast is shown, and a failure to open the page is ignored.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(this, status, 9000).show();
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=com.google.android.gms")));
                    Toast.makeText(
                            this,
                            2131624293,
                            Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
            return false;
        }
        return true;
    }


    /**
     * Counts launches for the review prompt only on ordinary launches, when none of mManage,
     * mLooketManage and mAlid is set. runingReview is true only when the new count is exactly 10.
     * Counts 1 to 4 and 5 to 99 are stored with false, except 10. From a stored 99, the next value
     * 100 matches no branch and is not saved, so the stored count stays at 99.
     */
    private void updateReviewCount() {
        if (!TextUtils.isEmpty(mManage) || !TextUtils.isEmpty(mLooketManage)
                || !TextUtils.isEmpty(mAlid)) {
            return;
        }
        SharedPreferences settings = getSharedPreferences("ConfigReview", 0);
        SharedPreferences.Editor editor = settings.edit();

        int count = settings.getInt("runingCnt", 0);


        if (++count < 5) {
            editor.putInt("runingCnt", count);
            editor.putBoolean("runingReview", false);
            editor.commit();
        } else if (count == 10) {
            editor.putInt("runingCnt", count);
            editor.putBoolean("runingReview", true);
            editor.commit();
        } else if (count < 100) {
            editor.putInt("runingCnt", count);
            editor.putBoolean("runingReview", false);
            editor.commit();
        }
    }

    /**
     * Removes six keys from AppSettings on each startup, with a separate commit for each key.
     */
    private void clearVillagePrefs() {
        AppSettings.getInstance().edit()
                .remove("pref_village_distance").commit();
        AppSettings.getInstance().edit()
                .remove("pref_village_position").commit();
        AppSettings.getInstance().edit()
                .remove("pref_village_cate_info").commit();
        AppSettings.getInstance().edit()
                .remove("pref_village_area_info").commit();
        AppSettings.getInstance().edit()
                .remove("pref_menu_management_home_mid").commit();
        AppSettings.getInstance().edit()
                .remove("pref_coocha_mall_login_use").commit();
    }


    /**
     * Runs only while dialog is null or not showing, and then sets shortcutChecked.
     */
    private void initShortcutState() {
        if (dialog == null || !dialog.isShowing()) {
            SharedPreferences setting = getSharedPreferences("ShortCut", 0);
            SharedPreferences.Editor editor = setting.edit();
            "Check".equals(setting.getString("allow", "Check"));
            shortcutChecked = true;
        }
    }

    private void createErrorDialog() {
        // Retry and exit are handled by NetworkErrorYesListener and NetworkErrorNoListener;
        // request callbacks receive this dialog through setNetworkErrorDialog.
        networkErrorDialog = new MessageDialog(this);
        networkErrorDialog.setTextMessage(getString(R.string.error_msg_network));
        networkErrorDialog.setOnYesBtnClickListener(getString(R.string.btn_retry), new NetworkErrorYesListener(this));
        networkErrorDialog.setOnNoBtnClickListener(getString(R.string.btn_exit), new NetworkErrorNoListener(this));

    }

    private void migrateAppVersion() {
        // 이전 버전 확인
        String oldVersion = AppSettings.getAppVersion();
        // All of this runs only when the stored version differs from the current one, and
        // setAppVersion at the end makes it run once per upgrade.
        if (!oldVersion.equals(CommonUtil.getVersion())) {
            // An empty stored version is a fresh install, so the first-run defaults are set.
            if (TextUtils.isEmpty(oldVersion)) {
                AppSettings.setSETUP_GCM_ALLOW(false);
                AppSettings.setShowBestTutorial(true);
                AppSettings.setShowSearchGuideActivity(true);
            } else if (oldVersion.compareTo("4.50") < 0) {
                AppSettings.setNeedPushAgree(false);
            } else if (oldVersion.compareTo("4.67") < 0) {
                ConnectedTimeDao.updateConnectedTimeIfConnected(context);
            } else if (oldVersion.compareTo("4.89") >= 0
                    && oldVersion.compareTo("4.95") < 0) {
                insertPersonalRecommend();
            } else if (oldVersion.compareTo("5.08") < 0) {
                AppSettings.setStyleShopRowCount(0);
            } else if (oldVersion.compareTo("5.15") < 0) {
                migratePersonalRecommend();
            }

            // This check is independent of the chain above. With a stored run count above 10,
            // today's date is saved as runingReviewTime in yyyy-MM-dd form.
            if (oldVersion.compareTo("5.24") < 0) {
                SharedPreferences settings = getSharedPreferences("ConfigReview", 0);
                int count = settings.getInt("runingCnt", 0);
                if (count > 10) {
                    SharedPreferences.Editor editor = getSharedPreferences("ConfigReview", 0).edit();
                    editor.putString("runingReviewTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                    editor.commit();
                }
            }

            // Every update stamp is set to the same fixed value on a version change, including the
            // one that requestAccountLinkInfo sends.
            AppSettings.setLOCAL_UPDATE("20140101000000");
            AppSettings.setCATEGORY_UPDATE("20140101000000");
            AppSettings.setSHOP_UPDATE("20140101000000");
            AppSettings.setMALL_UPDATE("20140101000000");
            AppSettings.setSORT_UPDATE("20140101000000");
            AppSettings.setHOME_SHOP_UPDATE("20140101000000");
            AppSettings.setFILTER_UPDATE("20140101000000");
            AppSettings.setACCOUNT_LINK_INFO_UPDATE("20140101000000");

            AppSettings.setAppVersion(CommonUtil.getVersion());
        }
    }

    /**
     * 큐레이션 적용 이전 페이지에서 사용자가 선택했던 성별/나이 값을 파일에 저장
     */
    private void migratePersonalRecommend() {
        // Unlike insertPersonalRecommend, each stored value is resolved through
        // getPersonalRecommend and that entry's prdid is used. Values that resolve to null leave
        // their id at 0, and the file is written even when both ids are 0.
        int oldGenderPrdId = 0;
        int oldAgePrdId = 0;
        ArrayList<PersonalRecommendVo.ItemListVo> recommendList = RecommendDao.getAllData(this);
        for (int i = 0; i < recommendList.size(); i++) {
            PersonalRecommendVo.ItemListVo itemListVo = recommendList.get(i);
            String strPrdId = AppSettings.getPersonalRecommendSetting(itemListVo.param_key);

            if (!TextUtils.isEmpty(strPrdId)) {
                PersonalRecommend curation = itemListVo.getPersonalRecommend(strPrdId);
                if (curation != null) {
                    if ("gender_prdid".equals(itemListVo.param_key)) {
                        oldGenderPrdId = curation.prdid;
                    } else if ("age_prdid".equals(itemListVo.param_key)) {
                        oldAgePrdId = curation.prdid;
                    }
                }
            }
        }

        // 선택 데이터를 파일에 저장
        // 마지막 데이터 저장
        CommonUtil.setDemographyFile(context, oldGenderPrdId, oldAgePrdId);
    }

    /**
     * A missing "allow" value defaults to "Check", so this is true until setupShortCut stores
     * something else.
     */
    private boolean isShortcutAllowed() {
        SharedPreferences shortcut = getSharedPreferences("ShortCut", 0);
        return "Check".equals(shortcut.getString("allow", "Check"));
    }

    /**
     * Returns true when permission is missing and the request or rationale has been started.
     * Callers start the flow only on false.
     */
    private boolean checkStoragePermission() {
        // Check if the storage permission has been granted
        if (!hasStoragePermission()) {
            showStoragePermissionRationale();
            return true;
        }
        return false;
    }


    /**
     * With permission already held, startup begins at once; otherwise onRequestPermissionsResult
     * or onStart starts it.
     */
    private void checkPermissionAndStart() {
        if (!checkStoragePermission()) {
            startMainFlow();
        }
    }

    private void registerPushToken() {
        if (checkPlayServices()) {
            // The instance id arrives asynchronously; a failed task is dropped without retry.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(task -> {
                        if (!task.isSuccessful()) {
                            return;
                        }

                        String token = task.getResult().getToken();
                        Logger.d("token received");
                        // The token is saved locally first and then sent to the push service with
                        // an empty extra argument.
                        PushUtil.saveToken(SplashActivity.this, token);
                        PushUtil.reqCoochaPush(SplashActivity.this, token, "");
                    });
        }
    }

    private void requestVersionCheck(String cgCidFromPush) {
        // Sends the push-provided category id together with the user's mid, token and key hash,
        // and uses networkErrorDialog for network failures.
        JsonResponseCallback<JSONObject> callback = new VersionCheckCallback(this);
        Map<String, String> params = new HashMap<>();
        params.put("av_market_cg_cid", cgCidFromPush);
        params.put("mid", AppSettings.getUSER_MID());
        params.put("token_authkey", AppSettings.getUSER_TOKEN());
        params.put("key_hash_value", CommonUtil.getHashValue(context));
        callback.setNetworkErrorDialog(networkErrorDialog);
        HttpRequester.requestPost(ApiUrls.COOCHA_VERSION_CHECK, params, callback, this);
    }

    final void registerGoogleAid(String aid, boolean limitAdTrackingEnabled) {
        Map<String, String> params = new HashMap<>();
        params.put("aid", aid);
        // agreement_yn is "Y" only when limit-ad-tracking is off.
        params.put("agreement_yn", !limitAdTrackingEnabled ? "Y" : "N");

        HttpRequester.requestPost(ApiUrls.COOCHA_GOOGLE_AID_REGIST, params, null, context);
    }

    /**
     * Shows an optional update prompt with update and cancel buttons. Like the notice request, it
     * is skipped entirely when mManage, mLooketManage or mAlid is set, and a blank server message
     * falls back to the string resource.
     */
    private void showUpdateDialog(AppVersionVo res) {
        if (isFinishing()) {
            return;
        }

        if (TextUtils.isEmpty(mManage) && TextUtils.isEmpty(mLooketManage) && TextUtils.isEmpty(mAlid)) {
            String strMessage = res.app_version.update_message;
            if (TextUtils.isEmpty(strMessage)) {
                strMessage = getString(R.string.product_version_check_update_message);
            }
            final MessageDialog alertDialog = new MessageDialog(this);
            alertDialog.setTextTitle(getString(R.string.version_dialog_title));
            alertDialog.setTextMessage(strMessage);
            alertDialog.setOnYesBtnClickListener(getString(R.string.product_version_check_btn_update), new UpdateYesListener(this, res, alertDialog));
            alertDialog.setOnNoBtnClickListener(getString(R.string.product_version_check_btn_cancle), new UpdateNoListener(this, alertDialog));
            alertDialog.setOnDismissListener(new UpdateDismissListener(this));


            sendGaEvent("앱 실행", "업데이트 다이얼로그", "페이지 진입");
            alertDialog.show();
        }
    }

    private void requestHasOffersUse(int type) {
        JsonResponseCallback<JSONObject> callback = new HasOffersUseCallback(this);
        callback.setNetworkErrorToast(false);
        Map<String, String> params = new HashMap<>();
        params.put("hasid", String.valueOf(type));
        HttpRequester.requestPost(ApiUrls.COOCHA_HASOFFERS_USEYN, params, callback, this);
    }

    /**
     * Shows the mandatory update prompt. The server's message and button text override the
     * defaults when they are non-empty. Passing null to the no button leaves only the update
     * choice, and the dismiss listener also gets the dialog.
     */
    private void showForceUpdateDialog(AppVersionVo res) {
        if (isFinishing()) {
            return;
        }

        String strMessage = res.app_version.update_message;
        if (TextUtils.isEmpty(strMessage)) {
            strMessage = getString(R.string.product_version_check_force_update_message);
        }

        String strButton = res.app_version.button_message;
        if (TextUtils.isEmpty(strButton)) {
            strButton = getString(R.string.product_version_check_btn_update);
        }

        final MessageDialog alertDialog = new MessageDialog(this);
        alertDialog.setTextTitle(getString(R.string.version_dialog_title));
        alertDialog.setTextMessage(strMessage);
        alertDialog.setOnYesBtnClickListener(strButton, new ForceUpdateYesListener(this, res, alertDialog));
        alertDialog.setOnNoBtnClickListener(null, null);
        alertDialog.setOnDismissListener(new ForceUpdateDismissListener(this, alertDialog));


        sendGaEvent("앱 실행", "강제 업데이트 창", "페이지 진입");
        alertDialog.show();
    }


    /**
     * false launches at once on the calling thread, with no banner extras. true first clears the
     * display type and style shop data, then runs StartMainRunnable on a daemon worker that
     * onDestroy interrupts.
     */
    private void startMainScreen(final boolean checkPushRedirection) {
        if (!checkPushRedirection) {
            launchMainActivity(checkPushRedirection);
            return;
        }

        CategoryManager.instance().clearDisplayType();

        // 기존 스타일샵 데이터 삭제
        CategoryManager.instance().clearStyleShopData();

        // 메인 액티비티 실행
        workerThread = new Thread(new StartMainRunnable(this, checkPushRedirection));
        workerThread.setDaemon(true);
        workerThread.start();


    }


    /**
     * ListLoadTask takes the handler before the cache mode, while DataLoadTask below takes them
     * the other way round.
     */
    final void loadListAsync(String dataName, int cacheMode, Handler handler) {
        ListLoadTask task = new ListLoadTask(this, dataName, handler, cacheMode);
        task.execute();
    }

    final void loadDataAsync(String dataName, int cacheMode, Handler handler) {
        DataLoadTask task = new DataLoadTask(this, dataName, cacheMode, handler);
        task.execute();
    }

    /**
     * A null alid sends nothing; otherwise a click is recorded with code "1040" for both
     * constructor arguments.
     */
    private void sendAlidClick(String alid) {
        if (alid != null) {
            ClickShopData clickShopData = new ClickShopData("1040", "1040");
            clickShopData.alid = alid;
            ClickTracker.sendClickShop(context, clickShopData);
        }
    }

    /**
     * Converts push extras into the extras for ProductFragmentActivity. With no intent or no
     * extras, the bundle stays empty. Otherwise it always gets the push type, pushyn "1" and
     * first_push true. landing and b_landing letters are turned into host names through
     * landingToHost, and other values are copied only when present.
     */
    private Bundle buildPushBundle(Intent intent) {
        Bundle pushBundle = new Bundle();
        if (intent != null && intent.getExtras() != null) {
            pushBundle.putString("recobell_push_type", intent.getStringExtra("type"));
            pushBundle.putString("pushyn", "1");
            pushBundle.putBoolean("first_push", true);

            if (intent.hasExtra("msgTag")) {
                pushBundle.putString("pmsgid", intent.getStringExtra("msgTag"));
            }

            if (intent.hasExtra("pushCode")) {
                pushBundle.putString("key_coocha_push_code", intent.getStringExtra("pushCode"));
            }

            if (intent.hasExtra("pushType")) {
                pushBundle.putString("key_coocha_push_type", intent.getStringExtra("pushType"));
            }

            if (intent.hasExtra("svcId")) {
                pushBundle.putString("key_coocha_svc_id", intent.getStringExtra("svcId"));
            }

            String strLanding = null;
            String strLandingVal = null;
            String strOpenMenu = null;
            if (intent.hasExtra("landing")) {
                strLanding = intent.getStringExtra("landing");
            }

            if (intent.hasExtra("landing_val")) {
                strLandingVal = intent.getStringExtra("landing_val");
            }

            if (intent.hasExtra("open_menu")) {
                strOpenMenu = intent.getStringExtra("open_menu");
            }

            String strBLanding = null, strBLandingVal = null;
            String strBCategory = null, strBInnerCid = null, strBKeyword = null, strBTabCid = null;
            if (intent.hasExtra("bgld")) {
                String strBgld = intent.getStringExtra("bgld");
                // bgld is a JSON string; blank values are ignored, and the fields are read one by
                // one.
                if (strBgld != null && strBgld.trim().length() > 0) {
                    JSONObject joBgld;
                    // A parse error is swallowed, so any fields read before it stay set and the
                    // rest stay null.
                    try {
                        joBgld = new JSONObject(strBgld);
                        if (joBgld.has("landing")) {
                            strBLanding = joBgld.getString("landing");
                        }
                        if (joBgld.has("landing_val")) {
                            strBLandingVal = joBgld.getString("landing_val");
                        }
                        if (joBgld.has("category")) {
                            strBCategory = joBgld.getString("category");
                        }
                        if (joBgld.has("inner_cid")) {
                            strBInnerCid = joBgld.getString("inner_cid");
                        }
                        if (joBgld.has("keyword")) {
                            strBKeyword = joBgld.getString("keyword");
                        }
                        if (joBgld.has("tab_cid")) {
                            strBTabCid = joBgld.getString("tab_cid");
                        }
                    } catch (Exception e) {
                    }
                }
            }

            String strDid = null, strWb = null, strReferrer = null, strOId = null;
            if (intent.hasExtra("did")) {
                strDid = intent.getStringExtra("did");
            }
            if (intent.hasExtra("wb")) {
                strWb = intent.getStringExtra("wb");
            }
            if (intent.hasExtra("referrer")) {
                strReferrer = intent.getStringExtra("referrer");
            }
            if (intent.hasExtra("oid")) {
                strOId = intent.getStringExtra("oid");
            }

            String strTabCid = null;
            if (intent.hasExtra("tab_cid")) {
                strTabCid = intent.getStringExtra("tab_cid");
            }

            // landingToHost returns null for an unknown letter, and that null is still stored
            // under "host".
            if (strLanding != null) {
                pushBundle.putString("host", landingToHost(strLanding));
            }

            if (strLandingVal != null) {
                pushBundle.putString("landing_val", strLandingVal);
            }

            if (strOpenMenu != null) {
                pushBundle.putString("open_menu", strOpenMenu);
            }

            if (strBLanding != null) {
                pushBundle.putString("b_landing", landingToHost(strBLanding));
            }
            if (strBLandingVal != null) {
                pushBundle.putString("b_landing_val", strBLandingVal);
            }
            if (strBCategory != null) {
                pushBundle.putString("b_category", strBCategory);
            }
            if (strBInnerCid != null) {
                pushBundle.putString("b_inner_cid", strBInnerCid);
            }
            if (strBKeyword != null) {
                pushBundle.putString("b_keyword", strBKeyword);
            }
            if (strBTabCid != null) {
                pushBundle.putString("b_tab_cid", strBTabCid);
            }

            if (strDid != null) {
                pushBundle.putString("did", strDid);
            }

            if (strWb != null) {
                pushBundle.putString("wb", strWb);
            }

            if (strReferrer != null) {
                pushBundle.putString("referrer", strReferrer);
            }

            if (strOId != null) {
                pushBundle.putString("oid", strOId);
            }

            if (strTabCid != null) {
                pushBundle.putString("tab_cid", strTabCid);
            }
        }

        return pushBundle;
    }

    /**
     * Copies the URI's query parameters into extras under their own names, except that "sid" is
     * stored as "wb". Unlike buildPushBundle, landing values are copied as given without mapping.
     * An alid parameter also replaces the manage fields, clearing mManage and mLooketManage and
     * setting mAlid, so sendAlidClick then reports it.
     */
    private Bundle buildUriBundle(Intent intent) {
        Bundle uriBundle = new Bundle();
        if (intent != null && intent.getData() != null) {
            String strLanding = intent.getData().getQueryParameter("landing");
            String strLandingVal = intent.getData().getQueryParameter("landing_val");
            String strOpenMenu = intent.getData().getQueryParameter("open_menu");
            String strBLanding = intent.getData().getQueryParameter("b_landing");
            String strBLandingVal = intent.getData().getQueryParameter("b_landing_val");
            String strBTabCid = intent.getData().getQueryParameter("b_tab_cid");
            String strDid = intent.getData().getQueryParameter("did");
            String strWb = intent.getData().getQueryParameter("sid");
            String strReferrer = intent.getData().getQueryParameter("referrer");
            String strAlid = intent.getData().getQueryParameter("alid");
            String strCategory = intent.getData().getQueryParameter("category");
            String strInnerCid = intent.getData().getQueryParameter("inner_cid");
            String strKeyword = intent.getData().getQueryParameter("keyword");
            String strShareWb = intent.getData().getQueryParameter("share_wb");
            String strRefCampId = intent.getData().getQueryParameter("ref_camp_id");
            String strTabCid = intent.getData().getQueryParameter("tab_cid");
            String strDetailThemeId = intent.getData().getQueryParameter("detail_theme_id");
            String strOId = intent.getData().getQueryParameter("oid");

            if (strLanding != null) {
                uriBundle.putString("host", strLanding);
            }

            if (strLandingVal != null) {
                uriBundle.putString("landing_val", strLandingVal);
            }

            if (strOpenMenu != null) {
                uriBundle.putString("open_menu", strOpenMenu);
            }

            if (strBLanding != null) {
                uriBundle.putString("b_landing", strBLanding);
            }
            if (strBLandingVal != null) {
                uriBundle.putString("b_landing_val", strBLandingVal);
            }
            if (strBTabCid != null) {
                uriBundle.putString("b_tab_cid", strBTabCid);
            }

            if (strDid != null) {
                uriBundle.putString("did", strDid);
            }

            if (strWb != null) {
                uriBundle.putString("wb", strWb);
            }

            if (strReferrer != null) {
                uriBundle.putString("referrer", strReferrer);
            }

            if (strCategory != null) {
                uriBundle.putString("category", strCategory);
            }

            if (strInnerCid != null) {
                uriBundle.putString("inner_cid", strInnerCid);
            }

            if (strKeyword != null) {
                uriBundle.putString("keyword", strKeyword);
            }
            if (strShareWb != null) {
                uriBundle.putString("share_wb", strShareWb);
            }
            if (strRefCampId != null) {
                uriBundle.putString("ref_camp_id", strRefCampId);
            }

            if (strTabCid != null) {
                uriBundle.putString("tab_cid", strTabCid);
            }

            if (strDetailThemeId != null) {
                uriBundle.putString("detail_theme_id", strDetailThemeId);
            }

            if (strOId != null) {
                uriBundle.putString("oid", strOId);
            }

            if (strAlid != null) {
                mManage = null;
                mLooketManage = null;
                mAlid = strAlid;
                uriBundle.putString("alid", strAlid);
            }
        }
        return uriBundle;
    }

    /**
     * Picks the extras in order of priority: a URI with a landing parameter, then any URI with
     * both a host and a query, then a push with type 1 to 4, then a dpid intent, then a slide
     * intent when slide use is on. Only the first match applies. The push and dpid branches clear
     * the manage and push fields first. The activity always finishes, even when it is already
     * finishing and nothing is started.
     */
    private void launchMainActivity(final boolean checkPushRedirection) {
        Intent homeIntent = new Intent(this, ProductFragmentActivity.class);
        // A URI with a landing parameter always takes this branch, even if it also has a host and
        // a query.
        if (getIntent().getData() != null && getIntent().getData().getQueryParameter("landing") != null) {
            homeIntent.putExtras(buildUriBundle(getIntent()));
        } else if (getIntent().getData() != null && getIntent().getData().getHost() != null && getIntent().getData().getQuery() != null) {
            homeIntent.putExtras(buildDeepLinkBundle(getIntent()));
        } else if (getIntent().hasExtra("type")
                && ("1".equals(getIntent().getStringExtra("type")) || "2".equals(getIntent().getStringExtra("type"))
                || "3".equals(getIntent().getStringExtra("type")) || "4".equals(getIntent().getStringExtra("type")))) {
            // Clearing these fields before the push bundle is built means a push launch never
            // reports an alid or carries a stale push code.
            mManage = null;
            mLooketManage = null;
            mAlid = null;
            mPushType = null;
            mCoochaPushCode = null;
            mCoochaPushType = null;
            mCoochaSvcId = null;
            homeIntent.putExtras(buildPushBundle(getIntent()));
        }  else if (getIntent().hasExtra("dpid")) {
            mManage = null;
            mLooketManage = null;
            mAlid = null;
            mPushType = null;
            mCoochaPushCode = null;
            mCoochaPushType = null;
            mCoochaSvcId = null;
            // The whole launching intent's extras are copied unchanged.
            homeIntent.putExtras(getIntent());
        } else if(SlidePreference.getSlideUse()){
            if (getIntent().hasExtra("type")
                    && ("Slide".equals(getIntent().getStringExtra("type")))) {
                homeIntent.putExtras(getIntent());
            }
        }

        // mAlid may have been set by buildUriBundle or buildDeepLinkBundle just above.
        sendAlidClick(mAlid);

        // SINGLE_TOP together with CLEAR_TOP reuses a ProductFragmentActivity instance that is
        // already running, and clears any activities above it.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // 스타팅 실행
        if (checkPushRedirection) {
            // Banner ids are passed only on the startMainScreen(true) path, and only when they are
            // non-empty.
            if (!TextUtils.isEmpty(startingBannerId)) {
                homeIntent.putExtra("starting_banner_id", startingBannerId);
            }

            if (!TextUtils.isEmpty(mFloatingBannerId)) {
                homeIntent.putExtra("floating_banner_id", mFloatingBannerId);
            }
        }

        if (!isFinishing()) {


            // The review counter and the perform count move only when the main screen is actually
            // started.
            updateReviewCount();
            increasePerformCount();
            startActivity(homeIntent);
        }
        finish();
    }

    /**
     * Maps one-letter push landing codes to host names. For example, "P" gives "product_detail".
     * Null, blank and unknown codes give null, and matching is case-sensitive.
     */
    private String landingToHost(String landing) {
        if (landing == null || landing.trim().length() == 0) {
            return null;
        }
        switch (landing) {
            case "H":
                return "homeshopping_detail";
            case "P":
                return "product_detail";
            case "S":
                return "product_search";
            case "D":
                return "product_list_da";

            case "C":
                return "product_list";

            case "T":
                return "style_shop";
            case "M":
                return "swipe_list";

            case "W":
                return "coocha_webview";
            case "O":
                return "price_compare";
            default:
                return null;
        }
    }

    /**
     * Builds extras from a deep link whose host names the screen. With a did parameter, did
     * becomes landing_val; without one, the whole query is used. For example, a query "x=1" gives
     * landing_val "x=1". As in buildUriBundle, "sid" is stored as "wb" and an alid replaces the
     * manage fields.
     */
    private Bundle buildDeepLinkBundle(Intent intent) {
        Bundle appLinkBundle = new Bundle();
        String strHost = intent.getData().getHost();
        String strDid = intent.getData().getQueryParameter("did");
        String strLandingVal;
        if (strDid == null) {
            // did가 없으면 query 전체를 landing_val로 사용
            strLandingVal = intent.getData().getQuery();
        } else {
            strLandingVal = strDid;
        }

        String strBLanding = intent
                .getData().getQueryParameter("b_landing");
        String strBLandingVal = intent.getData().getQueryParameter(
                "b_landing_val");
        String strWb = intent.getData().getQueryParameter("sid");
        String strReferrer = intent.getData().getQueryParameter("referrer");
        String strAlid = intent.getData().getQueryParameter("alid");
        String strOpenMenu = intent.getData().getQueryParameter("open_menu");
        String strOId = intent.getData().getQueryParameter("oid");

        // Param 1
        if (strHost != null) {
            appLinkBundle.putString("host", strHost);
        }

        // Param 2
        if (strLandingVal != null) {
            appLinkBundle.putString("landing_val", strLandingVal);
        }

        // 오픈 메뉴
        if (strOpenMenu != null) {
            appLinkBundle.putString("open_menu", strOpenMenu);
        }

        if (strBLanding != null) {
            appLinkBundle.putString("b_landing", strBLanding);
        }
        if (strBLandingVal != null) {
            appLinkBundle.putString("b_landing_val", strBLandingVal);
        }

        if (strDid != null) {
            appLinkBundle.putString("did", strDid);
        }

        if (strWb != null) {
            appLinkBundle.putString("wb", strWb);
        }

        if (strReferrer != null) {
            appLinkBundle.putString("referrer", strReferrer);
        }

        if (strOId != null) {
            appLinkBundle.putString("oid", strOId);
        }

        if (strAlid != null) {
            mManage = null;
            mLooketManage = null;
            mAlid = strAlid;
            appLinkBundle.putString("alid", strAlid);
        }
        return appLinkBundle;
    }

    /**
     * Downloads one file in the background and saves it locally; onPostExecute ignores the result.
     */
    class FileDownloadTask extends AsyncTask<String, Void, Boolean> {

        public FileDownloadTask() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            try {
                // params[0] is the base and params[1] the file name. For example, "base" and
                // "a.png" give "base/a.png", and the data is saved at
                // FileUtil.getFilePath("/a.png").
                URL oCon = new URL(params[0] + "/" + params[1]);
                connection = (HttpURLConnection) oCon.openConnection();
                // Connecting and reading each time out after 30 seconds.
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.setRequestMethod("GET");
                // Any status other than 200 returns false without writing anything.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // 데이터 읽기
                    inputStream = connection.getInputStream();
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int bytesRead;

                    // The whole body is read in 1 KB chunks into memory before it is written in
                    // one call.
                    while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    outputStream.flush();
                    byte[] bytes = outputStream.toByteArray();

                    FileUtil.write(FileUtil.getFilePath("/" + params[1]), bytes);

                    inputStream.close();
                    if (connection != null) {
                        connection.disconnect();
                    }
                    return true;
                }
                // Reached only when the status is not 200; the finally block still closes the
                // stream and disconnects.
                return false;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The finally block runs on every path, including the early returns, so the stream
                // and connection are released after an exception too.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // Reached after a malformed URL or an I/O error, so a failed download returns false.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
        }
    }
}
