/*
 * Runs a slide-in browser screen that shows either a campaign landing page or a search service
 * page, picked by the type of the "product_data" extra. onCreate reads the intent into fields, may
 * schedule a delayed reward request, sets up the Facebook share callback and then calls initViews,
 * which wires the header buttons and starts loading contentUrl. From then on the CustomWebView
 * drives the screen through onProgressChanged, onPageStarted and onPageFinished. onPageFinished
 * checks each loaded URL for a search reward and, in search mode, injects the search script and
 * shows or hides the keyboard. The share header button opens a channel picker whose choice comes
 * back through onItemClick.
 */
package com.CalsaRen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CalsaRen.R;
import com.CalsaRen.SplashActivity;
import com.CalsaRen.a.SeenProductAdapter;
import com.CalsaRen.b.BaseActivity2;
import com.CalsaRen.bean.BandBannerInfoVo;
import com.CalsaRen.bean.CampaignListVo;
import com.CalsaRen.bean.ShortUrlVo;
import com.CalsaRen.bean.SlideSearchServiceVo;
import com.CalsaRen.g.WebViewProgressListener;
import com.CalsaRen.g.WebViewUrlListener;
import com.CalsaRen.global.AppPrefs;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.i.ApiClient;
import com.CalsaRen.i.ClickTracker;
import com.CalsaRen.i.JsonResponseListener;
import com.CalsaRen.util.ImageLoader;
import com.CalsaRen.util.ImageUtil;
import com.CalsaRen.util.JsonParser;
import com.CalsaRen.util.LoginUtil;
import com.CalsaRen.util.LogUtil;
import com.CalsaRen.util.ShareHelper;
import com.CalsaRen.util.VolleyManager;
import com.CalsaRen.view.OptionPickerDialog;
import com.CalsaRen.webview.CustomWebView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.CallbackManager;
import com.facebook.share.widget.ShareDialog;
import com.kakao.a.b_2;
import com.kakao.a.c;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SlideWebviewActivity extends BaseActivity2  implements View.OnClickListener, AdapterView.OnItemClickListener, WebViewProgressListener, WebViewUrlListener {

    /**
     * Holds this activity itself; the listeners and helpers below use it where a Context is
     * needed.
     */
    private Context context;
    private ProgressBar progressBar;
    private TextView addressTextView;
    private ImageView addressBarButton;
    private RelativeLayout closeLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout refreshLayout;
    private RelativeLayout seenListLayout;
    private CustomWebView webView;
    private boolean pointReward;
    /**
     * contentUrl is the first page loaded and is replaced when a URL is typed; searchScript is
     * loaded into the page once, after the first load in search mode.
     */
    private String contentUrl, contentName, searchScript, serviceId, serviceNumId;
    protected boolean initialized = false;
    private ShareHelper shareHelper;

    private LinearLayout addressBarContainer;
    private EditText addressEditText;
    private Button addressButton;
    private CampaignListVo.SnsShareInfo snsShareInfo;
    private CampaignListVo.SlideCampaign slideCampaign;
    private SlideSearchServiceVo.SlideSearchService slideSearchService;
    private String shareUrl;

    public CallbackManager callbackManager;
    public ShareDialog facebookShareDialog;

    /**
     * Values of serviceNumId, used as switch labels in checkRewardUrl to choose a reward category.
     */
    private final String typeCode1 = "1";
    private final String typeCode2 = "2";
    private final String typeCode3 = "3";
    private final String typeCode4 = "4";

    private ListView seenListView;
    private View emptyView;
    private SeenProductAdapter seenAdapter;

    /**
     * The last channel picked in the share dialog, so the next dialog opens with it selected.
     */
    private int shareIndex = 0;
    private boolean isSearchMode = false;

    private OptionPickerDialog shareListDialog;

   private RelativeLayout bannerLayout;
   private ImageView bannerImage;
   private ImageView bannerCloseButton;
   private ImageLoader imageLoader;
   private boolean bandBannerShow = false;

   private String webviewSearchYn;
   private String webviewSearchUrl;
   private String webviewSearchImgPath;

   /**
    * Set in search mode so only the first finished load of contentUrl gets the script and the
    * keyboard.
    */
   private boolean keyboardPending = false;

    /**
     * Created in onCreate for the delayed reward request and set to null by stopDelayedHandler, so
     * later stop calls do nothing.
     */
    private Handler handler = null;

    private String rewardCheckDomain;
    private String rewardCheckParam;
    private String availPoint;
    private String pointYn;
    /**
     * Lets only the first qualifying reward check keep pointYn at "Y"; see checkRewardUrl.
     */
    private boolean firstRewardCheck = true;

    /**
     * Must run after onCreate has filled contentName, contentUrl, isSearchMode and bandBannerShow,
     * because it reads all four and starts loading the page.
     */
    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.pbAddress);
        addressTextView = (TextView) findViewById(R.id.tvAddressBar);
        addressTextView.setText(contentName);

        addressBarButton = (ImageView)findViewById(R.id.btnAddressBar);

        closeLayout = (RelativeLayout) findViewById(R.id.rl_header_close);
        shareLayout = (RelativeLayout) findViewById(R.id.rl_header_share);
        // Sharing needs a campaign, and search mode has none, so the share button is hidden there.
        shareLayout.setVisibility(isSearchMode ? View.GONE : View.VISIBLE);

        refreshLayout = (RelativeLayout) findViewById(R.id.rl_header_refresh);

        bannerLayout=(RelativeLayout)findViewById(R.id.rl_banner);
        bannerCloseButton=(ImageView)findViewById(R.id.iv_banner_close);
        bannerImage = (ImageView)findViewById(R.id.iv_banner);

        // The banner keeps a 65:300 height-to-width ratio, so a 1200 px wide screen gives a banner
        // about 260 px high, truncated to an int.
        float ratio = (float) 65 / (float) 300;

        int bandBannerImageHeight = (int) (ratio * ImageUtil.getScreenWidth(this));
        bannerImage.getLayoutParams().height = bandBannerImageHeight;

        addressBarButton.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        refreshLayout.setOnClickListener(this);
        bannerCloseButton.setOnClickListener(this);

        webView = (CustomWebView) findViewById(R.id.webviewOutside);
        // This activity gets the web view's progress and page callbacks, so the address bar and
        // reward checks follow every navigation.
        webView.setOnProgressChangedListener(this);
        webView.setOnUrlChangedListener(this);
        webView.loadUrl(contentUrl);

        seenListLayout = (RelativeLayout) findViewById(R.id.layout_seen_list);
        seenListLayout.setOnClickListener(this);
        seenListView = (ListView) findViewById(R.id.list);
        View view = LayoutInflater.from(context).inflate(R.layout.view_header_seen, null, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(Html.fromHtml(getString(R.string.webview_seen_product)));
        // A header added with isSelectable false is not clickable, and it stays at the top of the
        // seen-products list.
        seenListView.addHeaderView(view, null, false);

        emptyView = findViewById(R.id.empty_view);
        ((TextView) emptyView.findViewById(R.id.tvEmptyLine1)).setText("내가 본 상품이 없습니다.");

        // The adapter starts with no data; the empty view gives the text shown when there is
        // nothing to list.
        seenAdapter = new SeenProductAdapter(this, null);
        seenListView.setAdapter(seenAdapter);

        // In search mode the web view takes focus at once so the keyboard shown later in
        // onPageFinished has a target. The band banner is loaded only outside search mode, because
        // loadBandBanner reads slideCampaign.
        if (isSearchMode) {
            keyboardPending = true;
            webView.requestFocus(View.FOCUS_DOWN);
            webView.setFocusable(true);
            webView.setFocusableInTouchMode(true);
            webView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // Each touch down or up gives focus back to the web view if it lost it. The listener
            // returns false so the page still receives the touch.
            webView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                            if (!v.hasFocus()) {
                                v.requestFocus();
                            }
                            break;
                    }
                    return false;
                }
            });

        } else {
            if(bandBannerShow) {
                loadBandBanner();
            }
        }

        addressBarContainer = (LinearLayout) findViewById(R.id.containerAddressBar2);
        addressEditText = (EditText) findViewById(R.id.etAddress);
        addressButton = (Button) findViewById(R.id.btnAddress);
        addressButton.setOnClickListener(this);

        // The editable address bar stays hidden, but onPageStarted still writes each new URL into
        // it.
        addressBarContainer.setVisibility(View.GONE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook share dialog returns its result here, so callbackManager must already
        // exist, which onCreate ensures.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        LogUtil.d("SlideWebview", ">> onBackPRessed : ");
        // Result code 1000 is set on every back press, before any branch below.
        setResult(1000);

        // Back first steps back in web history, then closes an open popup window, and only then
        // leaves the screen and clears the showing flag.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if(webView.isShowPopupContainer()){
            webView.closePopupWindow();
        } else {
            super.onBackPressed();
            stopDelayedHandler();
            overridePendingTransition(0, R.anim.anim_slide_out_right);
            AppPrefs.setSlideWebviewShowing(false);
        }
    }

    @Override
    public void onClick(View view) {
        // The close button skips the web history and finishes at once, with the same exit
        // animation and flag reset as the last back press.
        switch (view.getId()) {
            case R.id.rl_header_close:
                stopDelayedHandler();
                finish();
                overridePendingTransition(0, R.anim.anim_slide_out_right);
                AppPrefs.setSlideWebviewShowing(false);
                break;
            case R.id.rl_header_refresh:
                sendTrackingEvent("상세보기", "웹뷰", "새로 고침");
                ClickTracker.sendClickLog(context, "1307", null, null);
                if (webView != null) {
                    webView.reload();
                }
                break;

            case R.id.rl_header_share:
                ClickTracker.sendClickLog(context, "1304", "S", null);
                showShareMenu();
                break;
            case R.id.btnAddressBar:
                ClickTracker.sendClickLog(context, "1302", null, null);
                // Only an exactly empty search URL sends the user to the splash screen with a
                // slide_search host; any other value is loaded in place.
                if("".equals(webviewSearchUrl)){
                    Intent intent = new Intent(this, SplashActivity.class);
                    intent.putExtra("type", "Slide");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("host", "slide_search");
                    startActivity(intent);
                } else {
                    webView.loadUrl(webviewSearchUrl);
                }
                break;
            case R.id.btnAddress:
                if (addressEditText != null) {
                   // The typed text becomes the new contentUrl, which also changes which URL
                   // onPageFinished matches for the search script.
                   contentUrl = addressEditText.getText().toString();
                   webView.loadUrl(contentUrl);
                }
                break;

            case R.id.iv_banner_close:
                LogUtil.d("SlideBanner","close click");
                    bannerLayout.setVisibility(View.GONE);
                    bannerCloseButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The slide-in animation is set right after super.onCreate so it applies to this
        // activity's entrance.
        overridePendingTransition(R.anim.anim_slide_in_left, 0);

        setContentView(R.layout.activity_slide_web);
        context = this;

        imageLoader =new ImageLoader(this);

        // The share info is read from preferences as JSON and may come back null; onItemClick
        // checks for that.
        snsShareInfo = (CampaignListVo.SnsShareInfo) JsonParser.fromJson(AppPrefs.getSnsShareInfo(), new com.google.a.c.a_2<CampaignListVo.SnsShareInfo>() {}.b());
        searchScript = getIntent().getStringExtra("key_slide_search_script");
        pointReward = getIntent().getBooleanExtra("point_reward", true);
        isSearchMode = getIntent().getBooleanExtra("key_slide_is_search", false);
        bandBannerShow = getIntent().getBooleanExtra("key_slide_band_banner_show", false);

        rewardCheckDomain = getIntent().getStringExtra("ccslide_reward_check_domain");
        rewardCheckParam = getIntent().getStringExtra("ccslide_reward_check_param");

        availPoint = getIntent().getStringExtra("slide_avail_point");

        // For a campaign, name and URL come from plain extras. For a search service, they and the
        // reward settings come from the service object, which overrides the reward extras read
        // above.
        if (getIntent().getSerializableExtra("product_data") instanceof CampaignListVo.SlideCampaign) {
            slideCampaign = (CampaignListVo.SlideCampaign) getIntent().getSerializableExtra("product_data");
            contentName = getIntent().getStringExtra("key_content_name");
            contentUrl = getIntent().getStringExtra("key_content_url");

            slideCampaign = (CampaignListVo.SlideCampaign) getIntent().getSerializableExtra("product_data");
            pointReward = getIntent().getBooleanExtra("point_reward", true);
            bandBannerShow = getIntent().getBooleanExtra("key_slide_band_banner_show",false);

        } else if (getIntent().getSerializableExtra("product_data") instanceof SlideSearchServiceVo.SlideSearchService) {
            // Only this branch sets serviceNumId and pointYn, which checkRewardUrl uses for the
            // category and the point flag.
            slideSearchService = (SlideSearchServiceVo.SlideSearchService) getIntent().getSerializableExtra("product_data");
            serviceNumId = slideSearchService.service_num_id;
            serviceId = slideSearchService.service_id;
            contentName = slideSearchService.service_name;
            contentUrl = slideSearchService.search_url;
            searchScript = slideSearchService.webview_script;

            rewardCheckDomain = slideSearchService.reward_check_domain;
            rewardCheckParam = slideSearchService.reward_check_param;
            availPoint = slideSearchService.avail_point;
            pointYn = getIntent().getStringExtra("point_yn");
        }

        handler = new Handler();

        // The address bar search settings exist only for campaigns; in search mode they stay null,
        // so updateAddressBarVisibility shows the plain title.
        if (slideCampaign != null) {
            webviewSearchYn = slideCampaign.webview_search_yn;
            webviewSearchUrl = slideCampaign.webview_search_url;
            webviewSearchImgPath = slideCampaign.webview_search_img_path;
        }

        int delayTime = AppPrefs.getRewardDelayTime();
        LogUtil.d("SlideWebview","delayTime : +" + delayTime);
        // A delayed reward is requested only for a campaign that gives its reward afterwards, was
        // not rewarded on entry, and still has points left, where left_point is not "0".
        if(slideCampaign != null && "Y".equals(slideCampaign.reward_after_yn) && !pointReward && !"0".equals(slideCampaign.left_point)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("SlideWebview", "슬라이드 >> Re  ward : " + slideCampaign.campaign_name + " point : " + slideCampaign.left_point);
                    LoginUtil.requestReward(context,slideCampaign,false);
                }
            }, delayTime); //딜레이 타임 조절
        }

        // The callback manager must exist before onActivityResult can run; the share dialog result
        // is registered with a null callback.
        callbackManager = CallbackManager.Factory.create();
        facebookShareDialog = new ShareDialog(this);
        facebookShareDialog.registerCallback(callbackManager, null);

        // updateAddressBarVisibility uses views found in initViews, so it must come second.
        initViews();
        updateAddressBarVisibility();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The web view is detached from its parent and its children removed before destroy,
            // and the pending reward runnable is cancelled with it.
            ViewGroup parent = (ViewGroup)webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            stopDelayedHandler();
        }

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The picker dialog is closed and dropped first, so the next share opens a new one.
        if (shareListDialog != null && shareListDialog.isShowing()) {
            shareListDialog.dismiss();
            shareListDialog = null;
        }

        // The constant comparison always holds, so position is used as-is: 0 KakaoTalk, 1 SMS, 2
        // Twitter, 3 Facebook, 4 clipboard, matching showShareMenu.
        if ("G".equals("G")) {
            // do nothing
        } else {
            position++;
        }

        switch (position) {
            case 0: //카카오톡
                sendTrackingEvent("상세보기", "웹뷰", "공유하기(카카오톡)");
                ClickTracker.sendClickLog(context, "1304", "K", null);
                break;
            case 1: //SMS
                sendTrackingEvent("상세보기", "웹뷰", "공유하기(SMS)");
                ClickTracker.sendClickLog(context, "1304", "M", null);
                break;
            case 2: //트위터
                sendTrackingEvent("상세보기", "웹뷰", "공유하기(트위터)");
                ClickTracker.sendClickLog(context, "1304", "T", null);
                break;
            case 3: //페이스북
                sendTrackingEvent("상세보기", "웹뷰", "공유하기(페이스북)");
                ClickTracker.sendClickLog(context, "1304", "F", null);
                break;
            case 4: //클립보드
                Toast.makeText(this, "클립보드에 복사되었습니다.", Toast.LENGTH_SHORT).show();
                sendTrackingEvent("상세보기", "웹뷰", "공유하기(클릭보드에 복사)");
                ClickTracker.sendClickLog(context, "1304", "C", null);
                break;
        }

        ClickTracker.sendClickLog(this, "1344");

        // A new helper is made for every share; shareToChannel uses this instance, so it must come
        // first.
        shareHelper = new ShareHelper(this, "", "");
        String appVersion = ImageUtil.getAppVersion();

        if (snsShareInfo != null) {
            // Tracking link built from the share info; for example, SMS adds
            // "&ccslide_banner_type=SMS&app_version=" plus the app version.
            String link = snsShareInfo.link_url + "?did=" + snsShareInfo.did + "&ref_camp_id=" + snsShareInfo.camp_id;
            // KakaoTalk goes through the URL shortener first, and Facebook (position 3) falls to
            // the plain share. The other channels share the tracking link through shareToChannel.
            if (position == 0) {//카카오톡
                if(TextUtils.isEmpty(slideCampaign.main_title)) {
                    shortenAndShare(slideCampaign.campaign_name, slideCampaign.landing_url, slideCampaign.img_path);
                } else {
                    shortenAndShare(slideCampaign.main_title, slideCampaign.landing_url, slideCampaign.img_path);
                }
            } else if(position == 1){//sms
                shareUrl = link + "&ccslide_banner_type=SMS" + "&app_version=" + appVersion;
                shareToChannel(position, shareUrl);
            } else if(position == 2){//twitter
                shareUrl = link + "&ccslide_banner_type=TWITTER" + "&app_version=" + appVersion;
                shareToChannel(position, shareUrl);
            } else if(position == 4){//clipboard
                shareUrl = link + "&ccslide_banner_type=CLIPBOARD" + "&app_version=" + appVersion;
                shareToChannel(position, shareUrl);
            } else {
                if(TextUtils.isEmpty(slideCampaign.main_title)) {
                    shareHelper.share(position, slideCampaign.campaign_name, slideCampaign.landing_url, slideCampaign.img_path, "");
                } else {
                    shareHelper.share(position, slideCampaign.main_title, slideCampaign.landing_url, slideCampaign.img_path, "");
                }
            }
        } else {
            // Without share info, every channel, KakaoTalk included, shares the campaign landing
            // URL through the helper.
            if(TextUtils.isEmpty(slideCampaign.main_title)) {
                shareHelper.share(position, slideCampaign.campaign_name, slideCampaign.landing_url, slideCampaign.img_path,"");
            } else {
                shareHelper.share(position, slideCampaign.main_title, slideCampaign.landing_url, slideCampaign.img_path,"");
            }
        }

        // Remembered so the next share dialog preselects this channel.
        shareIndex = position;

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
           if (intent.getBooleanExtra("key_coocha_slide_webview_is_show", false)) {

           }
        }
    }

    /*
       [Webview Listener Start]
     */

    @Override
    public void onProgressChanged(int progress) {
        // The bar is shown while progress is under 100 and hidden at 100, so a finished load
        // always clears it.
        if (progressBar != null) {
            if (progress < 100) {
                if (!progressBar.isShown()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progress);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageStarted(String url) {
        // Each new page resets the bar to 0 and writes its URL into the hidden address field.
        if (url != null) {
            if (progressBar != null) {
                progressBar.setProgress(0);
            }
            if (addressEditText != null) {
                addressEditText.setText(url);
            }
        }
    }

    @Override
    public void onPageFinished(String url) {
        // Every finished page, including redirects, is checked for a reward before the search mode
        // keyboard logic runs.
        checkRewardUrl(url);

        // The script and the keyboard show run only when the finished URL equals contentUrl while
        // keyboardPending is set. Clearing the flag makes later pages take the hide branch. The
        // 100 ms delay lets the page take focus before the keyboard request.
        if (isSearchMode && !TextUtils.isEmpty(searchScript) && !TextUtils.isEmpty(contentUrl) && contentUrl.equals(url) && keyboardPending) {
            // 페이지가 넘어오면 강제로 검색 Keypad를 Show
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("SlideWebview", ">> keyboard show()");
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(webView, 0);
                }
            }, 100);
            // 최초 Loading 시에만 Script를 강제로 넣는다.
            webView.loadUrl(searchScript);
            keyboardPending = false;

        } else if (isSearchMode && !TextUtils.isEmpty(searchScript) && !TextUtils.isEmpty(contentUrl)) {
            // Keyboard를 시스템 강제로 Hide
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("SlideWebview", ">> keyboard hide()");
                    InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
                }
            }, 100);
        }
    }

    /*
       [Webview Listener End]
    */
    private void showErrorDialog(Context context, String message) {
        // The context is cast to Activity, so callers must pass an activity; a finishing one gets
        // no dialog, since showing one there could fail.
        if(context != null && !((Activity)context).isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.app_name)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null);
            builder.create().show();
        }
    }

    /*
    밴드 배너 로딩
     */
    private void loadBandBanner() {
        // Errors are ignored, so a failed request just leaves the banner layout as it is in the
        // layout file.
        JsonResponseListener listener = new JsonResponseListener() {

            @Override
            public void onError(VolleyError error) {
                if (isFinishing()) {
                    return;
                }

            }

            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if (isFinishing()) {
                    return;
                }

                // The banner is shown only when image, landing type, landing URL and show flag are
                // all non-empty and the flag is not "N"; any missing piece hides it.
                BandBannerInfoVo bannerInfoVo = JsonParser.fromJson(response.toString(), BandBannerInfoVo.class);

                if (bannerInfoVo != null) {
                    if (bannerInfoVo.band_banner_info != null) {
                        final BandBannerInfoVo.BandBannerInfo bannerInfo = bannerInfoVo.band_banner_info;

                        if (!TextUtils.isEmpty(bannerInfo.img_path)
                                && !TextUtils.isEmpty(bannerInfo.landing_type)
                                && !TextUtils.isEmpty(bannerInfo.landing_url)
                                && !TextUtils.isEmpty(bannerInfo.banner_show_yn)
                                && !"N".equals(bannerInfo.banner_show_yn)) {

                            // Each show is logged with "S" and each tap with "C" through
                            // logBannerEvent.
                            logBannerEvent(bannerInfo.banner_id, "S");

                            bannerLayout.setVisibility(View.VISIBLE);

                            ImageUtil.loadImage(imageLoader, bannerInfo.img_path, R.drawable.img_slide_loading_banner, R.drawable.img_slide_loading_banner, bannerImage);

                            bannerImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    logBannerEvent(bannerInfo.banner_id, "C");
                                    // A "WEBV" landing opens in this web view. Any other type
                                    // opens outside it, but on a locked screen the URL is stored
                                    // as a pending landing and an unlock is requested first.
                                    if("WEBV".equals(bannerInfo.landing_type)) {
                                        LogUtil.e("SlideBanner","landing type webv");
                                        webView.loadUrl(bannerInfo.landing_url);
                                    } else {
                                        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                                        if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
                                            LogUtil.e("SlideBanner","landing type if");
                                            AppPrefs.setPendingLanding(true);
                                            AppPrefs.setPendingLandingUrl(bannerInfo.landing_url);
                                            requestUnlock();
                                        } else {
                                            LoginUtil.openLandingUrl(context,bannerInfo.landing_url);
                                        }
                                    }
                                }
                            });
                        } else {
                            bannerLayout.setVisibility(View.GONE);
                        }
                    } else {
                        bannerLayout.setVisibility(View.GONE);
                    }
                } else {
                    bannerLayout.setVisibility(View.GONE);
                }

            }
        };

        listener.setShowProgress(false);

        Map<String, String> params = new HashMap<String, String>();
        // mid is sent only when not empty; channel and campaign ids come from slideCampaign, which
        // the search mode check in initViews ensures is set.
        if (!AppSettings.getMid().isEmpty()) {
            params.put("mid", AppSettings.getMid());
        }

        params.put("channel_id", slideCampaign.channel_id);
        params.put("campaign_id", slideCampaign.campaign_id);

        final String url = "http://api.example//slide/band_banner_info.json";
        ApiClient.request( url, params, listener, this);
    }

    private void logBannerEvent(String bannerId, String action) {
        // Logging is fire-and-forget; both callbacks do nothing beyond the finishing check.
        JsonResponseListener listener = new JsonResponseListener() {

            @Override
            public void onError(VolleyError error) {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if (isFinishing()) {
                    return;
                }

            }
        };

        listener.setShowProgress(false);
        Map<String, String> param = new HashMap<String, String>();

        if (!AppSettings.getMid().isEmpty()) {
            param.put("mid", AppSettings.getMid());
        }

        param.put("banner_id", bannerId);
        param.put("action", action);

        final String url = "http://api.example//slide/band_banner_log.json";
        ApiClient.request( url, param, listener, this);
    }

    /**
     * Builds a fresh picker each time, with this activity handling item clicks and the position
     * argument preselected.
     */
    private void showShareDialog(String title, ArrayList<String> items, int[] icons, AdapterView.OnItemClickListener itemClickListener, int position, boolean dimmed) {
        shareListDialog = new OptionPickerDialog(this, true);
        shareListDialog.setTitleText(title);
        shareListDialog.setItems(this, items);
        shareListDialog.setIcons(icons);
        shareListDialog.setDimmed(dimmed);
        shareListDialog.setOnItemClickListener(itemClickListener);
        shareListDialog.setSelectedPosition(position);
        shareListDialog.setItemLayout(R.layout.custom_share_listitem_dialog);
        shareListDialog.show();
    }

    /*
        share channel [kakao/sms/twitter/facebook/copy]
     */
    private void showShareMenu() {
        // Only campaigns with a title and landing URL can be shared; in search mode slideCampaign
        // is null, so nothing opens.
        if(slideCampaign == null || slideCampaign.main_title == null || slideCampaign.landing_url == null) {
            //Nothing to do...
            return;
        }
        ArrayList<String> items = new ArrayList<>();
        // The always-true check keeps KakaoTalk first, so the five labels line up with the first
        // icon array and with onItemClick positions.
        if ("G".equals("G")) {
            items.add("카카오톡");
        }
        items.add("SMS");
        items.add("트위터");
        items.add("페이스북");
        items.add("클립보드에 복사");
        showShareDialog("공유하기", items, "G".equals("G") ? new int[]{R.drawable.icon_kakaotalk, R.drawable.icon_sms, R.drawable.icon_twitter, R.drawable.icon_facebook, R.drawable.icon_copy} : new int[]{R.drawable.icon_sms, R.drawable.icon_twitter, R.drawable.icon_facebook, R.drawable.icon_copy}
                , this, shareIndex, false);
    }

    /**
     * Uses the helper made in onItemClick and the share info's text, so it is only called after
     * both exist. An empty main title falls back to the campaign name.
     */
    private void shareToChannel(final int kind, final String shareUrl) {

        if(TextUtils.isEmpty(slideCampaign.main_title)) {
            shareHelper.shareWithUrl(kind, slideCampaign.campaign_name, slideCampaign.landing_url, slideCampaign.img_path,"", snsShareInfo.text,shareUrl);
        } else {
            shareHelper.shareWithUrl(kind, slideCampaign.main_title, slideCampaign.landing_url, slideCampaign.img_path,"", snsShareInfo.text,shareUrl);
        }
    }

    /**
     * Sends a KakaoTalk link whose text is the title, a newline and the URL. The image is attached
     * at 250 by 250 only when imgUrl is not null.
     */
    private void shareToKakao(String title, String url, String imgUrl) {
        try {
            final c kakaoLink = c.a(getApplicationContext());
            final com.kakao.a.d kakaoTalkLinkMessageBuilder = kakaoLink.a();
            kakaoTalkLinkMessageBuilder.a(title + "\n" + url);

            // 이미지 첨부하기
            if (imgUrl != null) {
                kakaoTalkLinkMessageBuilder.a(imgUrl, 250, 250);
            }

            // Both link parameter strings carry the share info's ids, so snsShareInfo must not be
            // null here; onItemClick only reaches this with share info present.
            final com.kakao.a.a.a_2 params = new com.kakao.a.a_2()
                    .a(
                            b_2.b()
                                    .a("landing=slide_start_option" + "&landing_val=" + snsShareInfo.did + "&ref_camp_id=" + snsShareInfo.camp_id + "&sid=" + snsShareInfo.sid + "&referrer=KAKAO" + "&share_wb=Y")
                                    .b("referrer=kakaotalklink")
                                    .c())
                    .a(b_2.a().a("landing=product_detail&sid=" + snsShareInfo.sid + "&did=" + snsShareInfo.did)
                            .c())
                    .a();

            // 카카오톡 링크 보내기
            kakaoTalkLinkMessageBuilder.a(getString(R.string.kakaolink_appbutton), params);
            kakaoLink.a(kakaoTalkLinkMessageBuilder, this);
        } catch (com.kakao.c.a_2 e) {
            showErrorDialog(this, e.getMessage());
        }
    }

    /**
     * Splits the text after the first "?" into key to list of values. For example,
     * "x?pt=100&a=&a=2" gives pt to ["100"] and a to ["", "2"]. A missing "=" gives an empty
     * value, and a URL with no "?" gives an empty map.
     */
    private Map<String, List<String>> parseQuery(String url) {
        Map<String, List<String>> parameters = new HashMap<String, List<String>>();
        String[] urlParts = url.split("\\?");

        // Fill Parameter as key-value
        if (urlParts.length > 1) {
            String query = urlParts[1];
            for (String param : query.split("&")) {
                // Only the text between the first and second "=" is kept, so "k=a=b" gives "a" for
                // k.
                String pair[] = param.split("=");
                String key = pair[0];
                String value = "";

                if (pair.length > 1) {
                    value = pair[1];
                }

                List<String> values = parameters.get(key);
                if (values == null) {
                    values = new ArrayList<String>();
                    parameters.put(key, values);
                }

                values.add(value);
            }
        }
        return parameters;
    }

    /**
     * With search enabled the title text is replaced by an image button whose image comes from
     * webviewSearchImgPath; otherwise the page name is shown.
     */
    private void updateAddressBarVisibility() {
        if("Y".equals(webviewSearchYn)){
            addressTextView.setVisibility(View.GONE);
            addressBarButton.setVisibility(View.VISIBLE);
            ImageUtil.loadImage(imageLoader, webviewSearchImgPath, R.drawable.img_loading_110x110, R.drawable.img_loading_110x110, addressBarButton);
        } else {
            addressTextView.setVisibility(View.VISIBLE);
            addressBarButton.setVisibility(View.GONE);
        }

    }

    /**
     * If the JSON put fails the request is still sent, just without a longUrl.
     */
    private void shortenAndShare(final String title, final String url, final String imgUrl) {
        JSONObject postParams = new JSONObject();
        try {
            postParams.put("longUrl", url);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ShortUrlVo shortUrlVo = JsonParser.fromJson(response.toString(), ShortUrlVo.class);

                // On success the short id is shared; a response that parses to null shares
                // nothing.
                if (shortUrlVo != null) {
                    shareToKakao(title, shortUrlVo.id, imgUrl);
                }
            }
        };

        // Any request error still shares, using the original long URL.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                shareToKakao(title, url, imgUrl);
            }
        };

        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, "https://www.googleapis.com/urlshortener/v1/url?key=YOUR_API_KEY", postParams, responseListener, errorListener);

        VolleyManager.getInstance().addToRequestQueue(jsonObjRequest);
    }

    /**
     * Called from close, the last back press and onDestroy; nulling the handler makes repeat calls
     * do nothing.
     */
    private void stopDelayedHandler() {
        if (handler != null) {
            LogUtil.d("SlideWebview","<< Remove Handler >>");
            handler.removeMessages(0);
            handler = null;
        }
    }

    /**
     * Requests a search reward when a loaded URL contains the reward domain, sending the value of
     * the reward parameter as the point. Without a domain or parameter nothing is checked.
     */
    private void checkRewardUrl(String url) {
        if(url == null || rewardCheckDomain == null || rewardCheckParam == null) {
            return;
        }

        if (url != null && url.contains(rewardCheckDomain)) {

            String point = "";
            String category = "";
            // Only the first value of the reward parameter is used; if it is missing the point
            // stays empty.
            Map<String, List<String>> params = parseQuery(url);
            if(params != null) {
                List<String> values = params.get(rewardCheckParam);
                if (values != null && values.size() > 0) {
                    point = values.get(0);
                }
            }

            // A null serviceNumId is treated as empty and matches no case. For example, "3" gives
            // category "1600", while "1" or any unknown id gives an empty category.
            switch (serviceNumId == null ? "" : serviceNumId){
                case typeCode1:
                    category = "";
                    break;
                case typeCode2:
                    category = "1500";
                    break;
                case typeCode3:
                    category = "1600";
                    break;
                case typeCode4:
                    category = "1700";
                    break;
            }
            // When pointYn starts as "Y", the first matching URL keeps it only if availPoint is
            // not "0". Every later match sets it to "N", which then stays, so at most one request
            // goes out with "Y".
            if("Y".equals(pointYn)){
                if(firstRewardCheck && !availPoint.equals("0")){
                    pointYn = "Y";
                    firstRewardCheck = false;
                } else {
                    pointYn = "N";
                }
            }
            // A request is sent for every URL that contains the domain, even when the point is
            // empty.
            LoginUtil.requestSearchReward(context, pointYn, point, slideSearchService, category);
        }
    }
}
