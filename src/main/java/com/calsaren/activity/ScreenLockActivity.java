/*
 * Runs an ad-campaign lock screen: a vertical pager of channel groups, each holding a horizontal
 * pager of campaigns, with a bottom slider the user drags left or right or taps in the center.
 * onCreate sizes the layout, binds views, decodes cached images and registers a broadcast
 * receiver. onResume fetches search services and, while reloadPending is set, reloads the list
 * through resetAndReload and loadCampaignList, whose callback fills the adapters and the per-group
 * paging state kept in mChannels and mStates. Page changes log views and swipes and call
 * loadMoreCampaigns near a group's end. Slider actions enter onCampaignClicked, which may show a
 * retention-coin dialog before handleCampaignTap; guest "T" campaigns go through a signature
 * request and then a slide request.
 */
package com.CalsaRen.activity;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.CalsaRen.R;
import com.CalsaRen.adapter.SlideChannelAdapter;
import com.CalsaRen.adapter.SlideGroupPagerAdapter;
import com.CalsaRen.adapter.SlidePagerAdapter;
import com.CalsaRen.base.BaseActivity2;
import com.CalsaRen.base.BaseRecyclerAdapter;
import com.CalsaRen.bean.CampaignListVo;
import com.CalsaRen.bean.CampaignSlideVo;
import com.CalsaRen.bean.CampaignVo;
import com.CalsaRen.bean.PointVo;
import com.CalsaRen.bean.SignatureVo;
import com.CalsaRen.bean.SlideChannelListVo;
import com.CalsaRen.bean.SlideCpiPackageVo;
import com.CalsaRen.bean.SlideRetentionCoinVo;
import com.CalsaRen.bean.SlideSearchServiceVo;
import com.CalsaRen.constants.IntentFilters;
import com.CalsaRen.dialog.RetentionCoinDialog;
import com.CalsaRen.dialog.UpdatePopupDialog;
import com.CalsaRen.global.AppPrefs;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.image.BitmapDecoder;
import com.CalsaRen.jni.JniUtils;
import com.CalsaRen.network.ApiClient;
import com.CalsaRen.network.ApiRequest;
import com.CalsaRen.network.ClickLogger;
import com.CalsaRen.network.JsonResponseListener;
import com.CalsaRen.util.AdClickManager;
import com.CalsaRen.util.ImageLoader;
import com.CalsaRen.util.ImageUtil;
import com.CalsaRen.util.JsonParser;
import com.CalsaRen.util.LogUtil;
import com.CalsaRen.util.LoginUtil;
import com.CalsaRen.util.ToastUtil;
import com.CalsaRen.view.SlideCampGridView;
import com.CalsaRen.view.SlideCampListView;
import com.CalsaRen.view.SlideCampPlatformView;
import com.CalsaRen.view.SlideLockBottomView;
import com.CalsaRen.view.SlideLockTopView;
import com.CalsaRen.view.SlideLockTutorialView;
import com.CalsaRen.view.VerticalViewPager;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Slide 잠금 화면.
 */
public class ScreenLockActivity extends BaseActivity2
        implements SlideLockTopView.SlideLockController {

    /**
     * Registered only between onResume and onPause by registerTimeTickReceiver; on each system
     * minute tick it refreshes the clock in the top view, and it ignores any other action.
     */
    private class TimeTickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                    topView.updateTime();
                }
            }
        }
    }

    /**
     * Number of campaigns asked for per extra page; a reply shorter than this marks the group's
     * last page in loadMoreCampaigns, so 5 returned campaigns (fewer than 7) set is_last to "Y"
     * and stop further requests for that group.
     */
    private final int PAGE_SIZE = 7;
    /**
     * Keys into each per-group map in mStates: last-page and loading hold "Y" or "N", and
     * add_count holds the page index string, which starts at "1" for every freshly loaded list.
     */
    private final String KEY_LAST_PAGE = "is_last";
    private final String KEY_LOADING = "is_loading";
    private final String KEY_ADD_PAGE_IDX = "add_count";
    /**
     * Campaign under the slider, set by onCampaignSelected; null after a reset or when the
     * selected group has no campaigns.
     */
    private CampaignListVo.SlideCampaign currentCampaign;
    /**
     * Computed by updateGuestMode; it is reported by isSlideUnusable and switches adapter member
     * mode, signature_type and the special "T" campaign path.
     */
    private boolean mIsGuest = false;
    /**
     * Set by refreshAdapters and cleared when a new campaign list arrives; while true,
     * onCampaignSelected zeroes displayed points and handleCampaignClick skips reward requests.
     */
    public boolean refreshLocked;
    /**
     * Channel ids in the same order as the groups of the last campaign list; scrollToChannel finds
     * group indices here.
     */
    private ArrayList<String> mChannels = new ArrayList<>();
    /**
     * One state map per group, at the same index as mChannels; loadMoreCampaigns reads it with the
     * vertical position taken modulo the group count.
     */
    private ArrayList<Map<String, String>> mStates = new ArrayList<>();
    private VerticalViewPager verticalPager;
    /**
     * Together with mIsFirst decides whether a view log carries first_yn=Y; resetAndReload sets
     * this to 0 and mIsFirst to true, and the first successful view log clears mIsFirst.
     */
    private int mStartIndex = 0;
    private boolean mIsFirst = false;
    private Context mContext;
    private SlideLockTopView topView;
    private SlideLockBottomView bottomView;
    private int mScreenWidth;

    /**
     * Holds log_camp_id + did of campaigns whose view log succeeded, so each campaign is logged
     * once per loaded list; it is recreated on every campaign list response.
     */
    private List<String> mShownCampList;

    private TimeTickReceiver timeTickReceiver;
    private RecyclerView mListChannels;

    /**
     * Set from campaign_ga_use_yn of the last list; it gates the analytics event sent on list load
     * and on screen-off intents.
     */
    private boolean mIsAnalitics = false;
    public int contentHeight;

    private ImageView topButton;

    private ImageView bottomButton;

    private ImageView slideLockImage;

    private SlidePagerAdapter slideAdapter;
    private LinearLayoutManager channelLayoutManager;
    private SlideChannelAdapter channelAdapter;
    private View blockView;
    private ScreenActionReceiver actionReceiver;
    private HashMap<String, String> campaignCounts = new HashMap<>();

    /**
     * Created with argument 4 in initSettings, given the fan_show_id_list of each campaign list,
     * and released and nulled in onDestroy.
     */
    private com.CalsaRen.util.FanAdManager imageCache;

    /**
     * 정상 apk 체크
     */
    private boolean invalidApk = false;

    /**
     * True when member_info.sql_exception_yn was "Y" in the last list; exposed through
     * isServiceChecking.
     */
    private boolean mIsCheckService = false;

    /**
     * Filled first from the cached JSON with points zeroed, then replaced by the server list;
     * onSearchSelected only opens the quick-link screen when it is non-empty.
     */
    private ArrayList<SlideSearchServiceVo.SlideSearchService> searchServiceList;

    /**
     * Kept from the last list response and checked on every horizontal or vertical page change to
     * decide whether to show the update popup.
     */
    private CampaignListVo.UpdatePopupInfo mUpdatePopupInfo;

    /**
     * True while the error page is shown; it stops fadeChannelList, routes search to the error
     * guide and is returned by isLoginRequired.
     */
    private boolean mErrorCamp = false;

    private RelativeLayout backgroundLayout;
    /**
     * Decoded in loadBackgroundImages from paths that earlier downloads saved to AppPrefs; the
     * paths below are filled by loadSlideImage and only saved once all three downloads have
     * finished with paths.
     */
    public Bitmap backgroundBitmap = null;
    public Bitmap defaultBitmap = null;
    public Bitmap activeBitmap = null;
    private String backgroundImagePath;
    private String activeImagePath;
    private String defaultImagePath;

    private SlideLockTutorialView tutorialView;

    /**
     * Codes that tell the three loadSlideImage downloads apart; doInBackground returns the code on
     * success and 0 otherwise.
     */
    private final int backgroundRequestCode = 100;
    private final int activeRequestCode = 200;
    private final int defaultRequestCode = 300;

    /**
     * Each flag is set when its download finishes, whether it succeeded or not; loadCampaignList
     * starts downloads only while all three are false, so no new round starts after any download
     * of this activity has finished.
     */
    private boolean backgroundLoaded = false;
    private boolean activeLoaded = false;
    private boolean defaultLoaded = false;

    /**
     * At most one retention dialog exists at a time; dismissRetentionDialog closes it before a new
     * one is built and on resume, pause and reset.
     */
    private RetentionCoinDialog dialogCoinPolicy;

    /**
     * Date from the last CPI package info reply; it is written to AppPrefs only after the add
     * request succeeds, so a date not yet stored leads to another add request.
     */
    private String cpiPackageDate;

    /**
     * Derived in initSettings and stored in AppPrefs; the bottom view width and the error-page
     * margins use them.
     */
    public int pagerWidth;
    public int sideMargin;

    public ImageLoader lockHelper;

    /**
     * When true, onResume reloads the campaign list; set at start, by resetCampaignView, by the
     * refresh broadcast and after a popup-close landing, and cleared by resetAndReload.
     */
    private boolean reloadPending;
    /**
     * Sent as ref_camp_id on both list requests; taken from the launching intent or from a guest
     * join reply.
     */
    private String refCampaignId = "";
    /**
     * Sent only with the full list request; taken from the ccslide_banner_type extra in onCreate
     * and cleared on screen-off.
     */
    private String bannerType = "";

    /**
     * Read from AppPrefs on the worker thread of each full list request and reused by add requests
     * and the CPI check; the stored counters are incremented only after a member's list loads, so
     * these fields hold the values before that increment.
     */
    private int repeatCount;
    private int lastIdx;

    /**
     * A guest cannot use the slide, so the top view is told it is unusable whenever mIsGuest is
     * true.
     */
    @Override
    public boolean isSlideUnusable() {
        return mIsGuest;
    }

    /**
     * Must run before bindViews because the bottom view width uses pagerWidth. Example: screen
     * height 1920, the two dimensions as 213 and 120 px and a status bar of 72 give contentHeight
     * 1515, pagerWidth (int)(1515 × 0.5854) = 886, and on a 1080-wide screen sideMargin (1080 −
     * 886) / 2 = 97.
     */
    private void initSettings() {
        mContext = ScreenLockActivity.this;
        reloadPending = true;
        refreshLocked = false;
        lockHelper = new ImageLoader(ScreenLockActivity.this);
        contentHeight = (int) (ImageUtil.getScreenHeight(ScreenLockActivity.this)
                - getResources().getDimension(R.dimen.dp_size_71dp)
                - getResources().getDimension(R.dimen.dp_size_40dp)
                - ImageUtil.getStatusBarHeight(ScreenLockActivity.this));
        pagerWidth = (int) (contentHeight * 0.5854f);
        AppPrefs.setSlidePagerWidth(pagerWidth);

        mScreenWidth = ImageUtil.getScreenWidth(ScreenLockActivity.this);
        sideMargin = (mScreenWidth - pagerWidth) / 2;
        AppPrefs.setSlideSideMargin(sideMargin);

        mShownCampList = new ArrayList<>();
        // Resets the stored lock-screen state at start; onDestroy does the same, so each instance
        // begins from a clean state.
        AppPrefs.resetScreenLockState();

        imageCache = com.CalsaRen.util.FanAdManager.getInstance(this, 4);

    }

    private CampaignListVo.SlideCampaignGroup getCampaignGroup(int pagePosition) {
        return slideAdapter.getGroup(pagePosition);
    }

    /**
     * Returns 0 when the group or its list is missing; the horizontal page listener uses this
     * count to find the load-more threshold.
     */
    private int getGroupCampaignCount(int pagePosition) {
        CampaignListVo.SlideCampaignGroup campaignGroup = slideAdapter.getGroup(pagePosition);
        if (campaignGroup != null && campaignGroup.campaign_list != null) {
            return campaignGroup.campaign_list.size();
        }
        return 0;
    }

    /**
     * The vertical pager tags each page view with its position, so the inner pager of a page is
     * found by tag; returns null when no attached view carries that tag.
     */
    private SlideGroupPagerAdapter getGroupPager(int pagePosition) {
        View topView = (View) this.verticalPager.findViewWithTag(pagePosition);
        if (topView != null) {
            ViewPager viewPager = (ViewPager) topView.findViewById(R.id.pager_swipe);
            if (viewPager != null) {
                return (SlideGroupPagerAdapter) viewPager.getAdapter();
            }
        }
        return null;
    }

    /**
     * Runs after initSettings so pagerWidth is known; the bottom slider takes the pager width so
     * it lines up with the cards, and guest mode is computed here before any adapter is set up.
     */
    private void bindViews() {

        topView = (SlideLockTopView) findViewById(R.id.rl_top_area);
        topView.setControllListener(this);

        backgroundLayout = (RelativeLayout) findViewById(R.id.rl_background);

        bottomView = (SlideLockBottomView) findViewById(R.id.layout_bottom_area);
        bottomView.getLayoutParams().width = pagerWidth;
        topButton = (ImageView) findViewById(R.id.btnTop);
        bottomButton = (ImageView) findViewById(R.id.btnBottom);

        updateGuestMode();

        tutorialView = (SlideLockTutorialView) findViewById(R.id.rl_tutorial_area);

    }

    /**
     * Uses paths that earlier downloads stored; a missing file yields a null bitmap and leaves the
     * layout background as it was. setBackground exists from API 16, so older systems use
     * setBackgroundDrawable.
     */
    private void loadBackgroundImages() {
        String bgPath = AppPrefs.getSlideBgImagePath();
        String activePath = AppPrefs.getSlideActiveImagePath();
        String defaultPath = AppPrefs.getSlideDefaultImagePath();
        backgroundBitmap = loadBitmap(bgPath);
        if (backgroundBitmap != null) {
            BitmapDrawable d = new BitmapDrawable(getResources(), backgroundBitmap);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                backgroundLayout.setBackground(d);
            } else {
                backgroundLayout.setBackgroundDrawable(d);
            }
        }

        activeBitmap = loadBitmap(activePath);
        defaultBitmap = loadBitmap(defaultPath);
    }

    /**
     * The horizontal position wraps modulo the list size, so an inner pager may run past the list
     * end; with 5 campaigns, position 12 gives index 2. A position of -1 (no inner pager found), a
     * missing group or an empty list give null.
     */
    public CampaignListVo.SlideCampaign getCampaign(int pagePosition, int pagerPosition) {
        CampaignListVo.SlideCampaignGroup group = slideAdapter.getGroup(pagePosition);

        if (group != null && group.campaign_list != null && group.campaign_list.size() > 0 && pagerPosition != -1) {
            return group.campaign_list.get(pagerPosition % group.campaign_list.size());
        }
        return null;
    }

    /**
     * 캠페인 노출 로그 전송.
     */
    private ApiRequest logCampaignView(final CampaignListVo.SlideCampaign vo, String repeatLimitYn) {

        // Returns null without a request when this campaign and did pair was already logged for
        // the current list.
        if (mShownCampList != null && mShownCampList.contains(vo.log_camp_id + vo.did)) {
            return null;
        }

        JsonResponseListener responseListener = new JsonResponseListener() {

            @Override
            public void onResponse(JSONObject response) throws JSONException {
                // Only a successful reply records the campaign, so a failed view log is sent again
                // the next time the campaign is selected; clearing mIsFirst means only the first
                // success after a reload carries first_yn.
                if (!isFinishing()) {

                    mIsFirst = false;
                    if (mShownCampList != null) {
                        mShownCampList.add(vo.log_camp_id + vo.did);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        };
        responseListener.setShowProgress(false);
        Map<String, String> params = new HashMap<>();
        params.put("mid", AppSettings.getMid());
        params.put("campaign_id", vo.log_camp_id);
        params.put("action", "S");
        params.put("did", vo.did);
        params.put("repeat_limit_yn", repeatLimitYn);
        // first_yn is only sent while the current vertical page equals mStartIndex and no view log
        // has succeeded since resetAndReload.
        if (slideAdapter.getCurrentPage() == mStartIndex &&
                mIsFirst) {
            params.put("first_yn", "Y");
        }
        params.put("tmpl_type", vo.tmpl_type);
        params.put("channel_id", vo.channel_id);
        params.put("location", vo.location);
        params.put("home_yn", vo.home_yn);

        return ApiClient.request("https://slide.service.example//slide/campaign_log.json",
                params, responseListener, this);
    }

    /**
     * 슬라이드 적립 요청.
     */
    public ApiRequest requestCampaignSlide(final CampaignListVo.SlideCampaign vo, final String direction, String signature) {
        JsonResponseListener responseListener = new JsonResponseListener() {

            @Override
            public void onResponse(JSONObject response) throws JSONException {

                if (!isFinishing()) {
                    // The point notification is shown whenever add_point is present and not "0",
                    // before the code check; reward_give_type_yn "Y" picks the scheduled wording,
                    // otherwise the immediate one.
                    CampaignSlideVo item = JsonParser.fromJson(response.toString(), CampaignSlideVo.class);

                    if (item != null) {

                        if (item.add_point != null && !"0".equals(item.add_point)) {
                            boolean reserved = "Y".equals(vo.reward_give_type_yn);
                            LoginUtil.showPointNotification(getApplicationContext(), String.format(
                                    getString(reserved ? R.string.coocha_slide_noti_scheduled_text : R.string.coocha_slide_noti_text), item.add_point));
                        }
                    }

                    // A null or non-200 reply ends here; for a guest on the "T" campaign the
                    // activity also closes.
                    if (item == null || !"200".equals(item.code)) {

                        if ("T".equals(vo.campaign_id) && mIsGuest) {
                            finish();
                        }
                        return;
                    }
                    // On success member info is stored and a local broadcast tells listeners that
                    // point information changed.
                    AppPrefs.setMemberInfo(item.member_info, item.prev_guest_info);

                    LocalBroadcastManager.getInstance(getApplicationContext())
                            .sendBroadcast(new Intent(getString(R.string.action_coocha_slide_point_info)));

                    // A guest finishing the "T" campaign with a pending join clears the pending
                    // flag, starts the service and broadcasts a banner refresh; with a ref_camp_id
                    // in the reply it recomputes guest mode before reloading so the list is
                    // fetched as a member, otherwise it resets the screen. Without a pending join
                    // the activity closes.
                    if ("T".equals(vo.campaign_id) && mIsGuest) {
                        if (AppPrefs.isGuestJoinPending()) {
                            AppPrefs.setGuestJoinPending(false);
                            LoginUtil.startSlideService(getApplicationContext());
                            Intent signInIntent = new Intent("slide_banner_refresh");
                            signInIntent.putExtra("refresh", true);
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(signInIntent);

                            if (!TextUtils.isEmpty(item.ref_camp_id)) {
                                refCampaignId = item.ref_camp_id;
                                updateGuestMode();
                                resetAndReload();

                            } else {
                                resetScreenLock();
                            }

                        } else {
                            finish();
                        }
                    } else {
                        // For members the slide only makes sure the background service runs.
                        if (!AppPrefs.isSlideServiceRunning()) {
                            LoginUtil.startSlideService(getApplicationContext());
                        }
                    }


                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        };

        // A right slide sends right_enc_param and no progress indicator; any other direction sends
        // left_enc_param and, when the campaign has an event id, event_id.
        boolean isRightClick = "R".equals(direction);

        Map<String, String> params = new HashMap<>();
        params.put("mid", AppSettings.getMid());
        params.put("enc", isRightClick ? vo.right_enc_param : vo.left_enc_param);
        params.put("signature", signature);
        if (vo.event_info != null && !TextUtils.isEmpty(vo.event_info.event_id)
                && !isRightClick) {
            params.put("event_id", vo.event_info.event_id);
        }

        if (isRightClick) {
            responseListener.setShowProgress(false);
        }
        return ApiClient.request("https://slide.service.example//slide/campaign_slide.json",
                params, responseListener, this);
    }

    public void onCampaignClicked(final CampaignListVo.SlideCampaign vo, String direction) {

        // A null campaign just resets the screen; a center tap while the block overlay is visible
        // only removes the overlay, which dismissBlockView reports by returning true.
        if (vo == null) {
            resetScreenLock();
            return;
        } else if ("C".equals(direction) && dismissBlockView()) {
            return;
        }
        String clickSide = direction;
        // For templates other than "C" a left slide is logged with side "T"; the real direction is
        // still used for everything after logging.
        if (!"C".equals(vo.tmpl_type) && "L".equals(direction)) {
            clickSide = "T";
        }

        ClickLogger.send(this, "1250", clickSide, vo.log_camp_id, vo.did);
        if ("Y".equals(vo.landing_popup_yn)) {
            ClickLogger.send(this, "1280", clickSide, vo.log_camp_id);
        }

        // The coin-policy dialog is needed only when reward_give_type_yn is "Y" and the point for
        // the chosen side is not "0"; right uses right_point, left and center use left_point.
        // Example: "R" with right_point "10" asks for retention info, while right_point "0" goes
        // straight to handleCampaignTap.
        boolean isRequiredCoinPolicy = (vo.reward_give_type_yn != null
                && "Y".equals(vo.reward_give_type_yn));
        boolean hasPoint = !"0".equals("R".equals(direction) ? vo.right_point : vo.left_point);
        boolean isShowCoinPolicy = hasPoint && isRequiredCoinPolicy;
        if (isShowCoinPolicy) {
            requestRetentionCoinInfo(vo, direction);
        } else {
            handleCampaignTap(vo, direction);
        }
    }

    private void dismissRetentionDialog() {
        if (dialogCoinPolicy != null && dialogCoinPolicy.isShowing()) {
            dialogCoinPolicy.dismiss();
        }
    }

    private void showRetentionCoinDialog(final CampaignListVo.SlideCampaign campaignVo,
                                         final String direction,
                                         SlideRetentionCoinVo.RetentionCoinInfo coinInfo) {
        // The old dialog is dismissed first so two dialogs never stack.
        dismissRetentionDialog();
        dialogCoinPolicy = new RetentionCoinDialog(mContext);

        dialogCoinPolicy.setRetentionCoinInfo(coinInfo);
        // Confirming runs the tap action and then cancels the dialog, which also triggers the
        // cancel listener and recenters the slider.
        dialogCoinPolicy.setOnConfirmClickListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                handleCampaignTap(campaignVo, direction);

                dialog.cancel();
            }
        });
        // Back cancels the dialog (and so recenters the slider); returning false leaves the key
        // event unconsumed.
        dialogCoinPolicy.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                }
                return false;
            }
        });

        dialogCoinPolicy.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                bottomView.resetCenterPosition();
            }
        });

        // Outside touches do not close the dialog, so only confirm or back leave it.
        dialogCoinPolicy.setCanceledOnTouchOutside(false);
        dialogCoinPolicy.show();
    }

    private ApiRequest requestRetentionCoinInfo(final CampaignListVo.SlideCampaign campaignVo,
                                                final String direction) {
        // The enc parameter follows the slide side, as in requestCampaignSlide.
        final boolean isRightClick = "R".equals(direction);
        JsonResponseListener responseListener = new JsonResponseListener() {

            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if (!isFinishing()) {

                    SlideRetentionCoinVo item = JsonParser.fromJson(response.toString(), SlideRetentionCoinVo.class);
                    // Only a 200 reply with coin info shows the dialog; for a right slide the
                    // slider center is moved to 1000 while the dialog is up. Every other outcome
                    // shows the network toast and recenters the slider.
                    if (item != null && item.code.equals("200")) {

                        if (item.retention_coin_info != null) {
                            showRetentionCoinDialog(campaignVo, direction, item.retention_coin_info);
                            if (isRightClick) {
                                bottomView.setCenterPosition(1000);
                            }
                        } else {
                            ToastUtil.show(getString(R.string.no_network_connection_toast));
                            bottomView.resetCenterPosition();
                        }
                    } else {
                        ToastUtil.show(getString(R.string.no_network_connection_toast));
                        bottomView.resetCenterPosition();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isFinishing()) {
                    ToastUtil.show(getString(R.string.no_network_connection_toast));
                    bottomView.resetCenterPosition();
                }
            }
        };

        Map<String, String> params = new HashMap<>();
        params.put("mid", AppSettings.getMid());
        params.put("enc", isRightClick ? campaignVo.right_enc_param : campaignVo.left_enc_param);
        return ApiClient.request("https://slide.service.example//slide/retention_coin_info.json",
                params, responseListener, this);
    }

    /**
     * Each call runs its own AsyncTask; download returns a two-element array of status and file
     * path, and a "200" status stores the path in the field chosen by requestCode.
     */
    private void loadSlideImage(final String url, final int requestCode, final String imgVersion) {

        (new AsyncTask<Void, Void, Integer>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }


            @Override
            protected Integer doInBackground(Void... params) {

                com.CalsaRen.util.ImageDownloader asyncHttpGet = new com.CalsaRen.util.ImageDownloader(url, ScreenLockActivity.this);
                String[] result = asyncHttpGet.download();

                if (result.length == 2) {

                    if ("200".equals(result[0])) {

                        switch (requestCode) {
                            case backgroundRequestCode:
                                backgroundImagePath = result[1];
                                LogUtil.error("result1 : " + result[1]);
                                return backgroundRequestCode;

                            case activeRequestCode:
                                activeImagePath = result[1];
                                LogUtil.error("result2 : " + result[1]);

                                return activeRequestCode;
                            case defaultRequestCode:
                                defaultImagePath = result[1];
                                LogUtil.error("result3 : " + result[1]);

                                return defaultRequestCode;
                        }

                    }
                }

                return 0;
            }

            @Override
            protected void onPostExecute(Integer result) {

                onImageLoaded(result);
            }

            private void onImageLoaded(Integer result) {

                // The flag is chosen by requestCode, not by the result, so a failed download still
                // counts as finished.
                switch (requestCode) {
                    case backgroundRequestCode:
                        backgroundLoaded = true;
                        break;

                    case activeRequestCode:
                        activeLoaded = true;
                        break;

                    case defaultRequestCode:
                        defaultLoaded = true;
                        break;

                }

                // Version and paths are saved only when all three downloads are done and all three
                // paths are non-empty; if any failed, the stored version stays old and a later
                // activity instance downloads again.
                if (backgroundLoaded && activeLoaded && defaultLoaded) {
                    if (!TextUtils.isEmpty(backgroundImagePath)
                            && !TextUtils.isEmpty(activeImagePath)
                            && !TextUtils.isEmpty(defaultImagePath)) {

                        AppPrefs.setSlideImageVersion(imgVersion);
                        AppPrefs.setSlideBgImagePath(backgroundImagePath);
                        AppPrefs.setSlideActiveImagePath(activeImagePath);
                        AppPrefs.setSlideDefaultImagePath(defaultImagePath);
                        LogUtil.error("imageBgPath[0] :" + backgroundImagePath);
                        LogUtil.error("imageActivePath[0] :" + activeImagePath);
                        LogUtil.error("imageDefaultPath[0] :" + defaultImagePath);
                    }
                }

            }

        }).

                execute();
    }

    /**
     * 채널 리스트 표시 후 fade 처리.
     */
    private void fadeChannelList() {
        // Nothing is shown while the error page is active or before the list view is bound.
        if (mListChannels == null || mErrorCamp) {
            return;
        } else {
            mListChannels.setVisibility(View.VISIBLE);
        }
        // The animation keeps full opacity for 3000 ms and its end hides the list, so the channel
        // list stays visible for three seconds after each call; touches on the list call this
        // again and set a new animation.
        final AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 1.0f);
        fadeOut.setDuration(3000);
        mListChannels.setAnimation(fadeOut);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mListChannels.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hides the loading indicator and any open retention dialog; used on pause, unlock and every
     * screen reset.
     */
    private void hideScreenLock() {
        hideLoading();

        dismissRetentionDialog();
    }

    /**
     * 캐시된 검색 서비스 리스트 로드.
     */
    private void loadCachedSearchServices() {
        String cacheList = AppPrefs.getSearchServiceList();
        if (!TextUtils.isEmpty(cacheList)) {
            // Cached entries get their point fields set to "0", so points shown before the fresh
            // reply arrives are never stale values.
            searchServiceList = (ArrayList<SlideSearchServiceVo.SlideSearchService>) JsonParser.fromJson(cacheList,
                    new TypeToken<List<SlideSearchServiceVo.SlideSearchService>>() {
                    }.getType());
            if (searchServiceList != null) {
                for (int i = 0; i < searchServiceList.size(); i++) {
                    searchServiceList.get(i).avail_point = "0";
                    searchServiceList.get(i).avail_point_txt = "0";
                }
            }
        }
    }

    /**
     * 상/하 이동 버튼 표시 갱신.
     */
    private void updateNavButtons(int pagePosition) {

        // Both buttons are hidden when there is no adapter content, no pager or no group at this
        // position.
        if (slideAdapter == null || slideAdapter.getCount() <= 0
                || verticalPager == null
                || slideAdapter.getGroup(pagePosition) == null) {

            topButton.setVisibility(View.GONE);
            bottomButton.setVisibility(View.GONE);
            return;
        }

        // The down button needs a later page and the up button an earlier one; with 4 pages,
        // position 3 shows only up and position 0 shows only down.
        if ((slideAdapter.getCount() - 1) > pagePosition) {
            bottomButton.setVisibility(View.VISIBLE);
        } else {
            bottomButton.setVisibility(View.GONE);
        }

        if (pagePosition <= 0) {
            topButton.setVisibility(View.GONE);
        } else {
            topButton.setVisibility(View.VISIBLE);
        }
    }

    private void onCampaignSelected(final int pagePosition, final int pagerPosition) {

        currentCampaign = getCampaign(pagePosition, pagerPosition);

        // The bottom view receives the campaign even when null, which clears its slider target.
        bottomView.setSlideCampVo(currentCampaign);
        if (currentCampaign != null) {

            // While locked, right points always become "0" and left points become "0" only when
            // there is no landing popup; this changes the campaign object held in the adapter
            // list.
            if (refreshLocked) {
                if ("N".equals(currentCampaign.landing_popup_yn)) {
                    currentCampaign.left_point = "0";
                }
                currentCampaign.right_point = "0";
            }

            bottomView.updatePointInfo();
            // location is the 1-based horizontal position (0 becomes "1") and is sent with the
            // view log.
            currentCampaign.location = String.valueOf((pagerPosition + 1));
            logCampaignView(currentCampaign, currentCampaign.repeat_limit_yn);
            bottomView.resetCenterPosition();
        }

    }

    public void onScreenUnlocked() {

        // Clears the window flags that onResume adds so the system keyguard can return.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        hideScreenLock();

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public String getCampaignCode() {
        // Returns the log id of the campaign under the current vertical and horizontal positions,
        // or null when none can be found.
        if (slideAdapter.getGroup(verticalPager.getCurrentItem()) == null) {
            return null;
        }

        CampaignListVo.SlideCampaign campVo = getCampaign(verticalPager.getCurrentItem()
                , getPagerCurrentItem(verticalPager.getCurrentItem()));
        return campVo == null ? null : campVo.log_camp_id;
    }


    private void setCampaignGroups(ArrayList<CampaignListVo.SlideCampaignGroup> groups) {

        // Member mode is the opposite of guest mode; the pager takes full-width margins for real
        // content, and the selection and current page restart at (0, 0).
        tutorialView.setGuestMode(mIsGuest);
        if (mIsGuest) {
            slideAdapter.setMemberMode(false);
        } else {
            slideAdapter.setMemberMode(true);
        }

        updatePagerLayout(false);
        slideAdapter.setGroups(groups);
        slideAdapter.setSelectedPosition(0, 0);
        slideAdapter.setCurrentPage(0);
        mErrorCamp = false;
        slideAdapter.setErrorMode(mErrorCamp);//error page 노출 안할때..
        // Setting the adapter again makes the vertical pager rebuild its pages for the new groups.
        verticalPager.setAdapter(slideAdapter);

        updateNavButtons(slideAdapter.getCurrentPage());

        // Only members get the channel list, which is filled and briefly shown.
        if (!mIsGuest) {
            channelAdapter.setGroups(groups);
            mListChannels.setAdapter(channelAdapter);
            fadeChannelList();
        }
    }

    /**
     * 서치 서비스 요청.
     */
    private void requestSearchServices() {
        // The cached list is loaded first so search works before the reply arrives.
        loadCachedSearchServices();

        JsonResponseListener responseListener = new JsonResponseListener() {

            @Override
            public void onResponse(JSONObject response) throws JSONException {
                // Any reply received while the activity is alive clears the error flag, even a
                // non-200 one.
                if (mContext == null || isFinishing()) {
                    return;
                } else {
                    mErrorCamp = false;
                }
                final SlideSearchServiceVo item = JsonParser.fromJson(response.toString(), SlideSearchServiceVo.class);
                if (item == null || !"200".equals(item.code)) {
                    return;
                }

                searchServiceList = item.slide_search_service_list;
                AppPrefs.setSearchServiceList(JsonParser.toJson(searchServiceList));


                // Message choice uses 5-minute windows after the last best-shop click and the last
                // search click: inside both, the text is empty and the popup hidden; inside only
                // the best-shop window, best_shop_msg; inside only the search window, search_msg;
                // otherwise search_service_msg. Example: best-shop click 3 minutes ago and search
                // click 10 minutes ago give best_shop_msg.
                Calendar cal = Calendar.getInstance();
                cal.setTime(new java.util.Date());

                Calendar best5min = Calendar.getInstance();
                best5min.setTime(new Date(AppPrefs.getBestShopClickTime()));
                best5min.add(Calendar.MINUTE, 5);

                Calendar search5Min = Calendar.getInstance();
                search5Min.setTime(new Date(AppPrefs.getSearchClickTime()));
                search5Min.add(Calendar.MINUTE, 5);

                if (cal.before(best5min)
                        && cal.before(search5Min)) {
                    topView.setSearchText("");
                    bottomView.hideSearchPopup();
                } else {
                    if (cal.before(best5min)) {
                        topView.setSearchText(item.best_shop_msg);
                        bottomView.setTvSearchCoin(item.best_shop_msg);
                    } else if (cal.before(search5Min)) {
                        topView.setSearchText(item.search_msg);
                        bottomView.setTvSearchCoin(item.search_msg);
                    } else {
                        topView.setSearchText(item.search_service_msg);
                        bottomView.setTvSearchCoin(item.search_service_msg);
                    }
                }

                // The popup image is fetched with Glide only when the flag is "Y" and both image
                // and message exist; the background and message are set once the image is ready,
                // and otherwise the popup is hidden.
                if ("Y".equals(item.search_service_popup_yn)
                        && !TextUtils.isEmpty(item.search_service_popup_img)
                        && !TextUtils.isEmpty(item.search_service_msg)) {

                    Glide.with(mContext)
                            .load(item.search_service_popup_img)
                            .into(new SimpleTarget<GlideDrawable>() {

                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {

                                    bottomView.setSearchPopupBg(resource);
                                    bottomView.setTvSearchCoin(item.search_service_msg);
                                }

                            });

                } else {
                    bottomView.searchPopup.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        };
        responseListener.setShowProgress(false);
        Map<String, String> params = new HashMap<>();

        // mid is sent only when set; the request goes through requestWithType with type "SE", like
        // the campaign list calls.
        if (!TextUtils.isEmpty(AppSettings.getMid())) {
            params.put("mid", AppSettings.getMid());
        }
        ApiClient.requestWithType("https://slide.service.example//slide/search_service_list.json",
                params, responseListener, ScreenLockActivity.this, "SE");

    }

    /**
     * 반복 횟수에 따라 CPI 패키지 정보 요청.
     */
    private void maybeRequestCpiInfo() {
        // CPI info is requested only when lastIdx is a multiple of the stored repeat count; with a
        // count of 5, lastIdx 10 requests and 11 does not. lastIdx holds the value read before the
        // member increment.
        int repeat_cnt = AppPrefs.getCpiRepeatCount();
        if (lastIdx % repeat_cnt == 0) {
            requestCpiPackageInfo();
        }
    }

    private ApiRequest requestCpiPackageInfo() {

        JsonResponseListener responseListener = new JsonResponseListener() {

            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if (isFinishing()) {
                    return;
                }

                boolean isInstalledApkFound = false;
                String pNames = "";
                SlideCpiPackageVo item = JsonParser.fromJson(response.toString(), SlideCpiPackageVo.class);
                if (item != null) {
                    ArrayList<SlideCpiPackageVo.CpiPackageInfo> packageList = item.cpi_package_info;
                    cpiPackageDate = item.date;
                    // The server's repeat count is stored for the next maybeRequestCpiInfo check.
                    AppPrefs.setCpiRepeatCount(Integer.parseInt(item.repeat_cnt));

                    if (packageList != null && packageList.size() > 0) {
                        // Collects the ids of installed packages into a comma list whose trailing
                        // comma is cut later; installed ids 3 and 7 give "3,7".
                        for (int i = 0; i < packageList.size(); i++) {

                            if (packageList.get(i).package_name != null &&
                                    LoginUtil.isPackageInstalled(ScreenLockActivity.this, packageList.get(i).package_name)) {
                                isInstalledApkFound = true;
                                pNames += packageList.get(i).id + ",";
                            }
                        }
                    }

                    if (isInstalledApkFound) {

                        if (!TextUtils.isEmpty(pNames) && cpiPackageDate != null) {

                            String previousData = AppPrefs.getCpiPackageDate();
                            // The add request is sent only when the reply date differs from the
                            // date stored after the last successful add.
                            if (!cpiPackageDate.equals(previousData)) {
                                String pNameString = pNames.substring(0, pNames.length() - 1);
                                requestAddCpiPackages(pNameString);
                            }
                        }
                    }

                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        };
        responseListener.setShowProgress(false);
        Map<String, String> params = new HashMap<>();


        params.put("mid", AppSettings.getMid());

        return ApiClient.request("https://slide.service.example//slide/cpi_package_info.json",
                params, responseListener, this);
    }

    /**
     * 설치된 패키지 
     */
    private ApiRequest requestAddCpiPackages(String packages) {
        JsonResponseListener responseListener = new JsonResponseListener() {

            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if (isFinishing()) {
                    return;
                }

                // Storing the date only on success lets the next CPI reply with the same date skip
                // the add request.
                AppPrefs.setCpiPackageDate(cpiPackageDate);

            }

            @Override
            public void onError(VolleyError error) {
            }
        };
        responseListener.setShowProgress(false);
        Map<String, String> params = new HashMap<>();


        params.put("mid", AppSettings.getMid());
        params.put("package_list", packages);

        return ApiClient.request("https://slide.service.example//slide/add_member_cpi_package_info.json",
                params, responseListener, this);
    }

    /**
     * 채널 이동.
     */
    public void scrollToChannel(String channel_id) {
        // Looks up the first group index with this channel id; a null list or id does nothing.
        if (mChannels == null || channel_id == null) {
            return;
        }
        for (int i = 0; i < mChannels.size(); i++) {

            if (channel_id.equals(mChannels.get(i))) {
                // alignIndex keeps the pager in the current repeat of the groups, and the channel
                // list position wraps by the group count.
                verticalPager.setCurrentItem(alignIndex(i, verticalPager.getCurrentItem(), slideAdapter.getGroupCount()));
                channelLayoutManager.scrollToPositionWithOffset((i % slideAdapter.getGroupCount()), 0);
                channelAdapter.setSelectedPosition(i);

                fadeChannelList();
                break;
            }
        }
    }

    private ApiRequest requestSignature(final CampaignListVo.SlideCampaign vo, final String direction) {
        JsonResponseListener responseListener = new JsonResponseListener() {

            @Override
            public void onResponse(JSONObject response) throws JSONException {

                if (!isFinishing()) {
                    // When longbaby is the string "false" the signature goes through
                    // jni.decryptSignature, otherwise it is used as received; then the slide
                    // request is sent with it. A null reply sends nothing.
                    SignatureVo item = JsonParser.fromJson(response.toString(), SignatureVo.class);
                    String signature = null;
                    if (item != null) {
                        if ("false".equals(item.longbaby)) {
                            JniUtils jni = JniUtils.getInstance(mContext);
                            signature = jni.decryptSignature(item.signature);
                        } else {
                            signature = item.signature;
                        }

                        requestCampaignSlide(vo, direction, signature);

                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        };

        // mid is added only when non-empty; guests ask for signature_type "4" and members for "1".
        Map<String, String> params = new HashMap<>();
        if (!AppSettings.getMid().isEmpty()) {
            params.put("mid", AppSettings.getMid());
        }
        if (mIsGuest) {
            params.put("signature_type", "4");
        } else {
            params.put("signature_type", "1");
        }

        if ("R".equals(direction)) {
            responseListener.setShowProgress(false);
        }

        return ApiClient.request("https://slide.service.example//slide/create_signature.json",
                params, responseListener, this);
    }

    /**
     * 광고 클릭 처리.
     */
    private void handleCampaignTap(final CampaignListVo.SlideCampaign vo, final String direction) {


        // A guest on the "T" campaign must get a signature before the slide is sent; every other
        // campaign goes to the normal click handling.
        if ("T".equals(vo.campaign_id) && mIsGuest) {
            requestSignature(vo, direction);
        } else {
            handleCampaignClick(vo, direction);
        }
    }

    private void handleCampaignClick(final CampaignListVo.SlideCampaign vo, final String direction) {
        // A right slide requests the right reward only when it is not "0" and points are not
        // locked, then always resets the screen.
        if ("R".equals(direction)) {
            if (!"0".equals(vo.right_point) && !refreshLocked) {
                LoginUtil.requestRightReward(ScreenLockActivity.this, vo, true);
            }

            resetScreenLock();

        } else {

            // A campaign with fan_show_loc_id only logs code 1336 and shows a toast; a landing
            // popup campaign only opens the popup.
            if (!TextUtils.isEmpty(vo.fan_show_loc_id)) {
                ClickLogger.send(mContext, "1336", null, null);
                ToastUtil.show(mContext, R.string.coocha_slide_campaign_view_click_type_adlink);
                return;
            }

            if ("Y".equals(vo.landing_popup_yn)) {
                LoginUtil.showLandingPopup(mContext, vo);
                return;
            }
            // The left reward is requested here only when the point is not "0", points are not
            // locked and reward_after_yn is "N".
            if (!"0".equals(vo.left_point) && !refreshLocked) {
                if ("N".equals(vo.reward_after_yn)) {
                    LoginUtil.requestLeftReward(mContext, vo);
                }
            }

            // A center tap or a "C" template opens the campaign; otherwise campaign_type "P" or
            // "C" only shows a type toast.
            if ("C".equals(direction) || "C".equals(vo.tmpl_type)) {
                LoginUtil.openCampaign(this, vo, refreshLocked);
            } else if ("P".equals(vo.campaign_type)) {
                ToastUtil.show(mContext, R.string.coocha_slide_campaign_view_click_type_hotdeal);
            } else if ("C".equals(vo.campaign_type)) {
                ToastUtil.show(mContext, R.string.coocha_slide_campaign_view_click_type_content);
            }
        }
    }

    /**
     * Returns whether the overlay was visible, so a center tap can be consumed. The hint toast
     * appears while the stored count is below 3, so at most three times across runs.
     */
    public boolean dismissBlockView() {
        if (blockView != null && blockView.getVisibility() == View.VISIBLE) {

            blockView.setVisibility(View.GONE);
            slideLockImage.setVisibility(View.GONE);
            if (3 > AppPrefs.getBlockGoneToastCount()) {
                ToastUtil.show(this, R.string.coocha_slide_pager_block_gone);
                int confirmedCount = AppPrefs.getBlockGoneToastCount();
                AppPrefs.setBlockGoneToastCount(++confirmedCount);
            }

            return true;
        } else {
            return false;
        }
    }


    public void refreshAdapters() {

        // Runs once per loaded list, since the flag is only cleared when a new list arrives; it
        // redraws the recycler content of attached grid, list and platform pages so they show the
        // locked point state.
        if (!refreshLocked) {
            refreshLocked = true;
            for (int i = 0; i < verticalPager.getChildCount(); i++) {

                View groupView = verticalPager.getChildAt(i);
                ViewPager vcPager = (ViewPager) groupView.findViewById(R.id.pager_swipe);

                if (vcPager != null) {

                    for (int j = 0; j < vcPager.getChildCount(); j++) {

                        View childView = vcPager.getChildAt(j);

                        if (childView instanceof SlideCampGridView
                                || childView instanceof SlideCampListView
                                || childView instanceof SlideCampPlatformView) {
                            RecyclerView rvContent = (RecyclerView) childView.findViewById(R.id.rv_contents);

                            if (rvContent != null) {

                                BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) rvContent.getAdapter();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean isServiceChecking() {
        return mIsCheckService;
    }

    @Override
    public int getPagerWidth() {
        return pagerWidth;
    }

    /**
     * 캠페인 리스트 요청.
     */
    private void requestGroupAdapters(final Context context, final JsonResponseListener responseListener) {


        // The advertising id has to be read off the main thread, so a daemon worker thread builds
        // the parameters and sends the request; any listed failure yields an empty adid.
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                String adid = null;
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    adid = adInfo.getId();
                } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | NullPointerException e) {
                    adid = "";
                }

                Map<String, String> params = new HashMap<>();
                if (TextUtils.isEmpty(adid)) {
                    adid = "";
                }
                // The counters are read here and kept in fields so add requests and the CPI check
                // use the same values as this request.
                repeatCount = AppPrefs.getRepeatCount();
                lastIdx = AppPrefs.getLastIdx();
                params.put("mid", AppSettings.getMid());
                params.put("repeat_count", String.valueOf(repeatCount));
                params.put("last_idx", String.valueOf(lastIdx));
                params.put("adid", adid);
                params.put("ref_camp_id", refCampaignId);
                params.put("ccslide_banner_type", bannerType);

                ApiClient.requestWithType("https://slide.service.example//slide/v4/campaign_list.json",
                        params, responseListener, context, "SE");
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /**
     * Same advertising id handling as requestGroupAdapters; it reuses repeatCount and lastIdx from
     * the last full request instead of rereading them.
     */
    private void requestMoreAdapters(final Context context, final JsonResponseListener responseListener, final CampaignListVo.SlideCampaignGroup group, final int pagePosition) {

        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                String adid = null;
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    adid = adInfo.getId();
                } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | NullPointerException e) {
                    adid = "";
                }

                Map<String, String> params = new HashMap<>();
                if (TextUtils.isEmpty(adid)) {
                    adid = "";
                }
                params.put("mid", AppSettings.getMid());
                params.put("repeat_count", String.valueOf(repeatCount));
                params.put("adid", adid);
                // page_start_idx is the number of campaigns already in the group, so with 14
                // loaded the server is asked to start at 14.
                params.put("page_start_idx", String.valueOf(group.campaign_list.size()));
                params.put("home_yn", group.home_yn);
                params.put("campaign_type", group.campaign_type);
                params.put("channel_id", group.channel_id);
                params.put("page_size", String.valueOf(PAGE_SIZE));
                params.put("page_idx", mStates.get(pagePosition).get(KEY_ADD_PAGE_IDX));
                params.put("last_idx", String.valueOf(lastIdx));
                params.put("ref_camp_id", refCampaignId);


                ApiClient.requestWithType("https://slide.service.example//slide/v4/campaign_list_add.json",
                        params, responseListener, context, "SE");
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private void loadCampaignList(Context context) {

        requestGroupAdapters(context, new JsonResponseListener() {

            @Override
            public void onResponse(JSONObject response) throws JSONException {
                // The shown list and lock flag reset on every reply, before the finishing check.
                mShownCampList = new ArrayList<>();
                refreshLocked = false;
                if (isFinishing() || slideAdapter == null) {
                    return;
                }

                CampaignListVo item = JsonParser.fromJson(response.toString(), CampaignListVo.class);

                // A failed or empty reply shows an empty view without the error page;
                // resetCampaignView sets reloadPending, so the next resume retries.
                if (item == null || !"200".equals(item.code) ||
                        item.campaign_group_list == null || item.campaign_group_list.size() == 0) {
                    updateNavButtons(0);
                    resetCampaignView(false);
                    return;

                }
                if (imageCache == null) {
                    imageCache = com.CalsaRen.util.FanAdManager.getInstance(mContext, 4);
                }

                imageCache.setShowIdList(item.fan_show_id_list);

                // member_info is read without a null check here.
                mIsCheckService = "Y".equals(item.member_info.sql_exception_yn);
                if (item.sns_share_info != null) {

                    AppPrefs.setSnsShareInfo(JsonParser.toJson(item.sns_share_info));

                }

                // The reward delay is stored only when the value is all digits; "1500" is stored,
                // "1.5s" is ignored.
                if (!TextUtils.isEmpty(item.reward_delay_millisecond)) {

                    final Pattern PATTERN = Pattern.compile("^[0-9]*$",
                            Pattern.CASE_INSENSITIVE);
                    Matcher mDelayMillisecond = PATTERN.matcher(item.reward_delay_millisecond);
                    if (mDelayMillisecond.matches()) {
                        AppPrefs.setRewardDelayMillisecond(Integer.parseInt(item.reward_delay_millisecond));
                    }
                }

                // Groups are set before selecting (0, 0) so the first campaign is logged with
                // first_yn.
                setCampaignGroups(item.campaign_group_list);

                onCampaignSelected(0, 0);

                // Members advance the stored repeat and last-index counters and see the block
                // overlay; guests store member info from the list.
                if (!mIsGuest) {

                    AppPrefs.increaseRepeatCount();
                    AppPrefs.increaseLastIdx();
                    blockView.setVisibility(View.VISIBLE);
                    slideLockImage.setVisibility(View.VISIBLE);

                } else {
                    AppPrefs.setMemberInfo(item.member_info, item.prev_guest_info);
                }

                // Images are downloaded when the version differs from the stored one or is null,
                // and only while no download of this instance has finished.
                if (item.slide_img_info != null) {

                        if (item.slide_img_info.ccslide_campaign_img_ver == null || !item.slide_img_info.ccslide_campaign_img_ver.equals(AppPrefs.getSlideImageVersion())) {
                            if (!backgroundLoaded && !defaultLoaded && !activeLoaded) {
                                loadSlideImage(item.slide_img_info.ccslide_campaign_bg_img, backgroundRequestCode, item.slide_img_info.ccslide_campaign_img_ver);
                                loadSlideImage(item.slide_img_info.ccslide_campaign_icon_active_img, activeRequestCode, item.slide_img_info.ccslide_campaign_img_ver);
                                loadSlideImage(item.slide_img_info.ccslide_campaign_icon_default_img, defaultRequestCode, item.slide_img_info.ccslide_campaign_img_ver);
                            }
                        }

                }

                if (!AppPrefs.isSlideServiceRunning()) {
                    LoginUtil.startSlideService(getApplicationContext());
                }

                // Paging state is rebuilt for each group: not last, not loading, add page "1".
                verticalPager.setBackgroundResource(0);
                mChannels.clear();
                mStates.clear();

                if (campaignCounts!=null)
                    campaignCounts.clear();

                for (int i = 0; i < item.campaign_group_list.size(); i++) {

                    CampaignListVo.SlideCampaignGroup newGroup = item.campaign_group_list.get(i);
                    mChannels.add(newGroup.channel_id);
                    Map<String, String> flags = new HashMap<>();
                    flags.put(KEY_LAST_PAGE, "N");
                    flags.put(KEY_LOADING, "N");
                    flags.put(KEY_ADD_PAGE_IDX, "1");
                    mStates.add(flags);

                }

                // Sends an analytics event with fixed category, action and label strings when the
                // list enables it.
                if (item.campaign_ga_use_yn != null) {
                    mIsAnalitics = "Y".equals(item.campaign_ga_use_yn);
                    if (mIsAnalitics) {
                        sendGaEvent("\uc7a0\uae08\ud654\uba74", "\uc7a0\uae08\ud654\uba74 \ub178\ucd9c",
                                "\uc7a0\uae08\ud654\uba74 \ub178\ucd9c");
                    }
                }

                // Runs the CPI check with lastIdx as read for this request.
                maybeRequestCpiInfo();

                if (item.update_popup_info != null) {
                    mUpdatePopupInfo = item.update_popup_info;

                }


            }

            @Override
            public void onError(VolleyError error) {
                if (!isFinishing()) {
                    resetCampaignView(false);
                }
            }
        });

    }

    /**
     * 캠페인 추가 조회.
     */

    private void loadMoreCampaigns(final Context context, final SlideGroupPagerAdapter groupAdapter
            , final CampaignListVo.SlideCampaignGroup group, final int idx) {

        // The vertical pager repeats groups, so the state index is the position modulo the group
        // count; with 4 groups, page 9 uses state 1.
        final int realIdx = idx % slideAdapter.getGroupCount();

        JsonResponseListener responseListener = new JsonResponseListener() {

            @Override
            public void onResponse(JSONObject response) throws JSONException {
                mErrorCamp = false;
                CampaignVo item = JsonParser.fromJson(response.toString(), CampaignVo.class);
                // On a 200 reply campaigns are appended, the last-page flag is set when fewer than
                // PAGE_SIZE come back, and the server's page index is kept for the next request.
                if (item != null && "200".equals(item.code)) {

                    if (item.campaign_list != null) {


                        if (item.campaign_list.size() > 0) {
                            groupAdapter.addCampaigns(item.campaign_list);
                        }

                        if (PAGE_SIZE > item.campaign_list.size()) {
                            mStates.get(realIdx).put(KEY_LAST_PAGE, "Y");
                        }

                        if (item.page_idx != null) {
                            mStates.get(realIdx).put(KEY_ADD_PAGE_IDX, item.page_idx);
                        }

                    }
                }

                // The loading flag is cleared after any reply so the group can request again; on
                // error it is cleared only while the activity is alive.
                mStates.get(realIdx).put(KEY_LOADING, "N");


            }

            @Override
            public void onError(VolleyError error) {

                if (!isFinishing()) {
                    mStates.get(realIdx).put(KEY_LOADING, "N");
                }
            }
        };

        // A request is sent only when the group is neither loading nor at its last page, and the
        // loading flag is set before sending so repeated page changes do not send duplicates.
        if (!"Y".equals(mStates.get(realIdx).get(KEY_LOADING))
                && !"Y".equals(mStates.get(realIdx).get(KEY_LAST_PAGE))) {
            mStates.get(realIdx).put(KEY_LOADING, "Y");
            requestMoreAdapters(context, responseListener, group, realIdx);
        }
    }

    /**
     * 저장된 이미지 파일 로드.
     */
    private Bitmap loadBitmap(String imagePath) {

        // Returns null when the path is null or the file is gone; otherwise decodes at most the
        // maximum image size for this device.
        int size = ImageUtil.getMaxImageSize(this);
        return imagePath != null &&
                new File(imagePath).exists() ?
                BitmapDecoder.decode(ScreenLockActivity.this, new File(imagePath), size)
                : null;
    }


    /**
     * Maps a group index into the current repeat of the groups; with 4 groups and current page 9,
     * index 2 becomes 2 × 4 + 2 = 10, and with current page 3 it stays 2.
     */
    private int alignIndex(int idx, int curIdx, int size) {
        return (curIdx / size == 0 ? idx : ((curIdx / size) * size) + idx);
    }


    /**
     * 채널 리스트 요청.
     */
    public ApiRequest requestChannelList() {
        JsonResponseListener responseListener = new JsonResponseListener() {

            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if (isFinishing()) {
                    return;
                }
                SlideChannelListVo item = JsonParser.fromJson(response.toString(), SlideChannelListVo.class);
                // On success the channel order list is handed to the channel activity; errors are
                // ignored.
                if (item != null && "200".equals(item.code)) {

                    Intent intent = new Intent(mContext, SlideChannelActivity.class);
                    intent.putExtra("channel_data", item.channel_order_list);
                    mContext.startActivity(intent);

                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        };

        Map<String, String> params = new HashMap<>();
        params.put("mid", AppSettings.getMid());

        return ApiClient.request("https://slide.service.example//slide/v1/member_channel_list.json",
                params, responseListener, mContext);
    }

    private void updateGuestMode() {

        // With an empty login flag, guest means guest mode is on and no join is pending; otherwise
        // guest means the flag is "N". A pending join therefore counts as a member.
        if ("".equals(AppPrefs.getLoginYn())) {
            mIsGuest = AppPrefs.isGuestMode() && !AppPrefs.isGuestJoinPending();
        } else {
            mIsGuest = "N".equals(AppPrefs.getLoginYn());
        }

    }

    /**
     * 캠페인 화면 초기화.
     *
     * @param detach 오류 화면 표시 여부
     */
    private void resetCampaignView(boolean detach) {

        // detach true shows the error page; either way groups are cleared, the pager is rebuilt
        // with side margins, the channel list and bottom texts are cleared and a reload is queued
        // for the next resume.
        updateNavButtons(0);
        reloadPending = true;

        slideAdapter.setGroups(null);
        slideAdapter.setErrorMode(detach);
        mErrorCamp = detach;
        verticalPager.setAdapter(slideAdapter);

        updatePagerLayout(true);

        currentCampaign = null;
        mListChannels.setVisibility(View.GONE);
        bottomView.setSlideCampVo(currentCampaign);
        bottomView.clearPointTexts();
    }

    /**
     * Runs the base class reset and then hides the loading indicator and retention dialog.
     */
    private void resetScreenLock() {
        resetScreen();
    }

    @Override
    public void resetScreen() {
        super.resetScreen();
        hideScreenLock();
    }

    private void updatePagerLayout(boolean isError) {

        // Keeps the current top and bottom margins and places the pager below the top area; the
        // error page gets sideMargin on both sides so it matches the card width, and content uses
        // zero side margins.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) verticalPager.getLayoutParams();

        RelativeLayout.LayoutParams loparams = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isError) {
            loparams.setMargins(sideMargin, params.topMargin, sideMargin, params.bottomMargin);
        } else {
            loparams.setMargins(0, params.topMargin, 0, params.bottomMargin);
        }

        loparams.addRule(RelativeLayout.BELOW, R.id.rl_top_area);
        verticalPager.setLayoutParams(loparams);

    }

    @Override
    public void onSearchSelected() {

        // The error page shows the error guide instead; without a search list only the network
        // toast appears.
        if (mErrorCamp) {
            LoginUtil.showErrorGuide(mContext);
        } else {
            if (searchServiceList != null && searchServiceList.size() > 0) {
                Intent intent = new Intent(this, SlideQuickLinkActivity.class);
                intent.putExtra("slide_search_list", searchServiceList);
                intent.putExtra("search_service_msg", topView.getSearchText());
                intent.putExtra("side_margin", sideMargin);
                startActivity(intent);
            } else {
                ToastUtil.show(getString(R.string.no_network_connection_toast));
            }
        }
    }

    @Override
    public boolean isLoginRequired() {
        return mErrorCamp;
    }

    public int getPagerPosition() {
        // Returns -1 before the pager is bound.
        return verticalPager != null ? verticalPager.getCurrentItem() : -1;
    }

    /**
     * Returns -1 when no page view carries this tag or it has no inner pager; getCampaign treats
     * -1 as no campaign.
     */
    public int getPagerCurrentItem(int pagePostion) {
        int posititon = -1;
        if (verticalPager != null) {
            View target = (View) this.verticalPager.findViewWithTag(pagePostion);
            if (target != null) {
                ViewPager vc = (ViewPager) target.findViewById(R.id.pager_swipe);
                if (vc != null) {
                    return vc.getCurrentItem();
                }
            }
        }
        return posititon;
    }
    /**
     * Shared by every inner horizontal pager through slideAdapter, so lastPosition and scrolling
     * are shared across groups.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        private int lastPosition = 0;
        private boolean scrolling = false;


        @Override
        public void onPageScrolled(int position, float offset, int pixels) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // Only user drags set the flag, so programmatic page changes skip the logging and
            // loading below.
            if (ViewPager.SCROLL_STATE_DRAGGING == arg0) {
                scrolling = true;

            }
        }

        @Override
        public void onPageSelected(int position) {

            // 스크롤 했을때 이벤트를 한번만 수행하기 위해 scrolling 변수를 사용
            if (scrolling) {

                dismissBlockView();

                int pagePosition = verticalPager.getCurrentItem();

                CampaignListVo.SlideCampaign campaignVo = getCampaign(pagePosition, position);
                if (campaignVo != null) {
                    // Moving to a lower index logs "R", otherwise "L"; going from 3 to 2 logs "R".
                    String direction = (lastPosition > position ? "R" : "L");
                    ClickLogger.send(mContext
                            , "1252"
                            , direction
                            , campaignVo.log_camp_id
                            , campaignVo.did);

                    if (mUpdatePopupInfo != null) {
                        // The update popup appears when show_yn is "Y" and the current time is not
                        // before the last popup time plus period minutes; with period 60 and a
                        // last popup at 10:00 it can appear from 11:00 on. A non-numeric period
                        // skips it.
                        String period = mUpdatePopupInfo.period;
                        final Pattern PATTERN = Pattern.compile("^[0-9]*$",
                                Pattern.CASE_INSENSITIVE);
                        if (!TextUtils.isEmpty(period) && PATTERN.matcher(period).matches()) {
                            Calendar prev = Calendar.getInstance();
                            Calendar cur = Calendar.getInstance();
                            cur.setTime(new java.util.Date(AppPrefs.getUpdatePopupTime()));
                            cur.add((Calendar.MINUTE), Integer.parseInt(period));
                            if ("Y".equals(mUpdatePopupInfo.show_yn) && !prev.before(cur)) {
                                new UpdatePopupDialog(mContext, mUpdatePopupInfo).show();
                            }
                        }
                    }

                }

                slideAdapter.setSelectedPosition(pagePosition, position);
                onCampaignSelected(pagePosition, position);

                lastPosition = position;
                scrolling = false;

                // Loading starts two campaigns before the end, never below 0; with 7 campaigns,
                // positions 5 and above request more.
                int loadMargin = getGroupCampaignCount(pagePosition) - 2 > 0 ?
                        getGroupCampaignCount(pagePosition) - 2 : 0;
                if (position >= loadMargin) {
                    loadMoreCampaigns(mContext
                            , getGroupPager(pagePosition)
                            , getCampaignGroup(pagePosition)
                            , pagePosition);
                }
            }
        }
    };

    @Override
    public void onBackPressed() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No transition animation is used when the lock screen appears.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_screenlock);

        invalidApk = !ImageUtil.isValidApk(this);


        // An invalid package closes at once; invalidApk then makes onPause, onResume, onNewIntent
        // and part of onDestroy skip their work.
        if (invalidApk) {
            ToastUtil.show(R.string.not_coocha_apk_file);
            finish();

            return;
        }
        // initSettings must come first for pagerWidth, bindViews before loadBackgroundImages for
        // the background layout, and initViews last.
        initSettings();

        bindViews();

        loadBackgroundImages();

        initViews();

        actionReceiver = new ScreenActionReceiver();
        // This receiver is unregistered in onDestroy only when the package is valid, matching this
        // registration.
        registerReceiver(actionReceiver, IntentFilters.SCREEN_LOCK);

        // The list is not loaded here; reloadPending is true, so onResume loads it with these
        // extras.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("ref_campaign_id"))) {

            refCampaignId = getIntent().getStringExtra("ref_campaign_id");
            if (!AppPrefs.isSlideServiceRunning()) {
                ToastUtil.show(R.string.coocha_slide_start_alarm);
            }

        } else {
            refCampaignId = "";
        }

        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("ccslide_banner_type"))) {

            bannerType = getIntent().getStringExtra("ccslide_banner_type");

        } else {
            bannerType = "";
        }

        if (!AppPrefs.isSlideServiceRunning()) {
            LoginUtil.startSlideService(getApplicationContext());
        }


    }

    private void initViews() {
        slideLockImage = (ImageView) findViewById(R.id.iv_slide_lock);
        blockView = findViewById(R.id.v_block);

        // The horizontal listener is given to the adapter before the pager is bound so every inner
        // pager gets it.
        slideAdapter = new SlidePagerAdapter(this);
        slideAdapter.setOnPageChangeListener(pageChangeListener);

        verticalPager = (VerticalViewPager) this.findViewById(R.id.pager_slide);
        // The pager starts with error-page margins until a list is set.
        updatePagerLayout(true);

        mListChannels = (RecyclerView) this.findViewById(R.id.rv_channel_list);

        channelAdapter = new SlideChannelAdapter(mContext);
        channelLayoutManager = new LinearLayoutManager(ScreenLockActivity.this, LinearLayoutManager.VERTICAL, false);

        mListChannels.setLayoutManager(channelLayoutManager);
        // Each touch restarts the visible period of the channel list; returning false lets the
        // list still scroll.
        mListChannels.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                fadeChannelList();
                return false;
            }
        });



        verticalPager.setPageMargin(ImageUtil.dpToPx(this, 1));
        verticalPager.setPageTransformer(true, new com.CalsaRen.view.VerticalPageTransformer());

        verticalPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int lastPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any vertical move also removes the block overlay.
                dismissBlockView();


                // The channel list follows the pager with the position wrapped by the group count.
                channelLayoutManager.scrollToPositionWithOffset(position % slideAdapter.getGroupCount(), 0);
                channelAdapter.setSelectedPosition(position % slideAdapter.getGroupCount());
                fadeChannelList();

                int pagePosition = position;//세로 페이저
                int pagerPosition = getPagerCurrentItem(pagePosition);//가로 페이저

                CampaignListVo.SlideCampaign campaignVo = getCampaign(pagePosition, pagerPosition);

                if (campaignVo != null) {

                    // Moving to a lower page logs "D", otherwise "U"; going from 5 to 4 logs "D".
                    // The update popup rule matches the horizontal listener.
                    String direction = (lastPosition > pagePosition ? "D" : "U");
                    ClickLogger.send(mContext
                            , "1296"
                            , direction
                            , campaignVo.log_camp_id
                            , campaignVo.did);

                    if (mUpdatePopupInfo != null) {
                        String period = mUpdatePopupInfo.period;
                        final Pattern PATTERN = Pattern.compile("^[0-9]*$",
                                Pattern.CASE_INSENSITIVE);
                        if (!TextUtils.isEmpty(period) && PATTERN.matcher(period).matches()) {
                            Calendar prev = Calendar.getInstance();
                            Calendar cur = Calendar.getInstance();
                            cur.setTime(new java.util.Date(AppPrefs.getUpdatePopupTime()));
                            cur.add((Calendar.MINUTE), Integer.parseInt(period));
                            if ("Y".equals(mUpdatePopupInfo.show_yn) && !prev.before(cur)) {
                                new UpdatePopupDialog(mContext, mUpdatePopupInfo).show();
                            }
                        }
                    }
                }
                lastPosition = pagePosition;
                // The current page is stored before the nav buttons and selection are refreshed,
                // since later view logs compare it with mStartIndex.
                slideAdapter.setCurrentPage(position);
                updateNavButtons(position);
                onCampaignSelected(pagePosition, pagerPosition);

                slideAdapter.setSelectedPosition(pagePosition, pagerPosition);

            }
        });

    }

    @Override
    protected void onDestroy() {

        // The receiver and bitmaps exist only when onCreate passed the package check.
        if (!invalidApk) {

            AppPrefs.resetScreenLockState();
            unregisterReceiver(actionReceiver);

            if (backgroundBitmap != null) {
                backgroundBitmap.recycle();
            }

            if (activeBitmap != null) {
                activeBitmap.recycle();
            }

            if (defaultBitmap != null) {
                defaultBitmap.recycle();
            }
        }
        // The image cache and ad click state are released on every destroy.
        if (imageCache != null) {
            imageCache.release();
            imageCache = null;
        }

        AdClickManager.getInstance().clear();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (invalidApk || intent == null) {

            return;
        }

        // Stores the new intent so later getIntent calls read its extras.
        setIntent(intent);

        // A screen-off intent sends the analytics event when enabled, clears the referral and
        // banner values and reloads.
        if (intent.getBooleanExtra("key_coocha_slide_screen_off", false)) {
            if (mIsAnalitics) {
                sendGaEvent("\uc7a0\uae08\ud654\uba74", "\uc7a0\uae08\ud654\uba74 \ub178\ucd9c",
                        "\uc7a0\uae08\ud654\uba74 \ub178\ucd9c");
            }
            refCampaignId = "";
            bannerType = "";
            resetAndReload();

        } else if (intent.getBooleanExtra("key_coocha_slide_ad_popup_close", false)) {

            String mUrl = intent.getStringExtra("key_coocha_slide_app_install_landing_url");
            // While the keyguard is locked the landing URL is saved and the screen reset;
            // otherwise a reload is queued and the URL opened, with market links sent as a view
            // intent in a new task without history.
            KeyguardManager keyguardManager = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
            boolean inKeyguardRestrictedInputMode = keyguardManager.inKeyguardRestrictedInputMode();
            if (inKeyguardRestrictedInputMode) {

                AppPrefs.setPendingLandingUrl(mUrl);

                resetScreen();
            } else {
                reloadPending = true;
                if (mUrl.startsWith("market://")) {

                    Intent market_intent = new Intent(Intent.ACTION_VIEW);


                    market_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);

                    market_intent.setData(Uri.parse(mUrl));

                    startActivity(market_intent);
                } else {
                    LoginUtil.openLink(ScreenLockActivity.this, mUrl);
                }
            }

        } else if (intent.getBooleanExtra("key_coocha_slide_banner", false)) {
            // A banner intent takes ref_campaign_id from the new intent, then reloads the list and
            // search services.
            if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("ref_campaign_id"))) {

                refCampaignId = getIntent().getStringExtra("ref_campaign_id");

            } else {
                refCampaignId = "";
            }
            resetAndReload();
            requestSearchServices();
            LogUtil.error("mStrCampaignId intent:" + refCampaignId);
        }
        // The notification is refreshed after every valid new intent.
        LoginUtil.updateSlideNotification(this);

    }


    /**
     * 캠페인 목록만(공통) 갱신.
     */
    private void resetAndReload() {
        // Clearing reloadPending first stops onResume from loading again; mIsFirst lets the first
        // view log of this load carry first_yn.
        reloadPending = false;
        mStartIndex = 0;
        mIsFirst = true;
        loadCampaignList(this);
        AppPrefs.setPendingLandingUrl("");


    }

    private void registerTimeTickReceiver() {

        // Unregisters any earlier receiver so it is never registered twice.
        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
        }
        IntentFilter timetickFilter = new IntentFilter();
        timetickFilter.addAction(Intent.ACTION_TIME_TICK);
        timeTickReceiver = new TimeTickReceiver();
        registerReceiver(timeTickReceiver, timetickFilter);
        // The clock updates at once because the next tick can be up to a minute away.
        topView.updateTime();
    }

    private void unregisterTimeTickReceiver() {
        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (invalidApk) {
            return;
        }
        // Pausing stops the minute ticks, the tutorial animations and the my-point control, and
        // hides any dialog.
        unregisterTimeTickReceiver();
        LogUtil.debug("onPause");
        tutorialView.stopAnimations();
        hideScreenLock();
        topView.setMyPointEnabled(false);

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (invalidApk) {
            return;
        }
        // Search services are fetched on every resume; the list reloads only when pending,
        // otherwise the channel list is shown again and a locked campaign is reselected so its
        // points show as zero.
        dismissRetentionDialog();

        updateGuestMode();
        LogUtil.error("onResume");

        requestSearchServices();

        if (reloadPending) {
            AdClickManager.getInstance().clear();
            resetAndReload();
        } else if (!isFinishing()) {
            fadeChannelList();
            if (refreshLocked) {
                onCampaignSelected(slideAdapter.getCurrentPage(), getPagerCurrentItem(slideAdapter.getCurrentPage()));
            }
        }

        // Member info is fetched once per stored request flag.
        if (AppPrefs.isMemberInfoRefreshNeeded()) {
            AppPrefs.setMemberInfoRefreshNeeded(false);
            requestMemberInfo();
        }

        bottomView.resetCenterPosition();

        registerTimeTickReceiver();

        topView.setMyPointEnabled(true);
        // A stored close request resets the screen instead of adding the window flags that show it
        // over the keyguard.
        if (AppPrefs.isScreenLockCloseRequested()) {
            AppPrefs.setScreenLockCloseRequested(false);
            resetScreen();
        } else {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
    }

    private ApiRequest requestMemberInfo() {

        JsonResponseListener responseListener = new JsonResponseListener() {

            @Override
            public void onResponse(JSONObject response) throws JSONException {
                // Replies are used only while the activity is alive; errors are ignored.
                if (!isFinishing()) {
                    PointVo item = JsonParser.fromJson(response.toString(), PointVo.class);
                    AppPrefs.setMemberInfo(item.member_info, item.prev_guest_info);
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("mid", AppSettings.getMid());

        return ApiClient.request("https://slide.service.example//slide/member_info.json",
                params, responseListener, this);
    }

    /**
     * Handles four actions: finish the activity, scroll to a channel id, queue a reload for the
     * next resume, or show the error page.
     */
    public class ScreenActionReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals("com.CalsaRen.ACTION_FINISH_LOCK_SCREEN_ACTIVITY")) {

                finish();
            } else if (intent.getAction().equals("com.CalsaRen.ACTION_CHANNEL_LIST_CHANGE")) {
                String channelId = intent.getStringExtra("channel_id");
                scrollToChannel(channelId);
            } else if (intent.getAction().equals("com.CalsaRen.ACTION_REFRESH")) {

                reloadPending = true;
            } else if (intent.getAction().equals("com.CalsaRen.ACTION_SLIDE_ERROR_CAMPAIGN")) {
                LogUtil.error("----------------------ScreenLockActivity ACTION_SLIDE_ERROR_CAMPAIGN");
                mErrorCamp = true;
                resetCampaignView(true);
            }
        }
    }


}
