/*
 * Hosts a shop or deal page in a CustomWebView and drives it from the launching intent.
 * applyIntentExtras picks the deal, URL and shop id (sid) from whichever "product_data" type the
 * intent carries and may request deal details first. loadPurchaseShopInfo and handleViewIntent
 * then load the page, going through a background thread when the URL holds a google_aid
 * placeholder. Page callbacks match each URL against the shop's URL rules (typeUrls) and queue
 * JavaScript scripts, which next() posts one at a time to a main-looper Handler with each script's
 * delay; setResult and the host callbacks advance the queue. Auto-login fills scripts with the
 * linked account and sets needLoginResultCheck, and loginResultCheck then reports success or error
 * by URL, message or cookie comparison under a ScriptTimer timeout. The activity also runs the
 * share and interest menus, a recently-seen list panel, buy-log posts and login cookies for the
 * outlet host.
 */
package com.CalsaRen.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CalsaRen.R;
import com.CalsaRen.SplashActivity;
import com.CalsaRen.adapter.SeenProductAdapter2;
import com.CalsaRen.adapter.ShareMenuAdapter;
import com.CalsaRen.base.BaseActivity;
import com.CalsaRen.base.GaTrackingActivity;
import com.CalsaRen.bean.BBDetailVo;
import com.CalsaRen.bean.BannerDB;
import com.CalsaRen.bean.BestCateDealListVo;
import com.CalsaRen.bean.ClickShopData;
import com.CalsaRen.bean.CompareCookie;
import com.CalsaRen.bean.CompareCookieList;
import com.CalsaRen.bean.CompareMessage;
import com.CalsaRen.bean.ComparePriceModel;
import com.CalsaRen.bean.CompareReviewListVo;
import com.CalsaRen.bean.EventData;
import com.CalsaRen.bean.ImageDeal;
import com.CalsaRen.bean.LowestPriceMartData;
import com.CalsaRen.bean.NewSocialTopVo;
import com.CalsaRen.bean.PreviousDeal;
import com.CalsaRen.bean.ProductDeal;
import com.CalsaRen.bean.ProductDetailVo;
import com.CalsaRen.bean.ProductListVo;
import com.CalsaRen.bean.ProductReviewListVo;
import com.CalsaRen.bean.ProductSearchListVo;
import com.CalsaRen.bean.PurchaseShop;
import com.CalsaRen.bean.PurchaseShopBannerListVo;
import com.CalsaRen.bean.PushListData;
import com.CalsaRen.bean.Script;
import com.CalsaRen.bean.SlideSearchServiceVo;
import com.CalsaRen.bean.SmartClickDeal;
import com.CalsaRen.bean.SyndicationDeal;
import com.CalsaRen.bean.TypeScriptList;
import com.CalsaRen.bean.TypeUrl;
import com.CalsaRen.bean.VillageProductDeal;
import com.CalsaRen.bean.WebData;
import com.CalsaRen.bean.WebviewSchemaVo;
import com.CalsaRen.crypto.cipher.CryptoUtil;
import com.CalsaRen.database.AppDatabase;
import com.CalsaRen.dialog.ConfirmDialog;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.listener.OnUrlChangedListener;
import com.CalsaRen.listener.ProgressChangedListener;
import com.CalsaRen.manager.CacheManager;
import com.CalsaRen.request.ApiUrls;
import com.CalsaRen.request.ClickTracker;
import com.CalsaRen.request.HttpRequester;
import com.CalsaRen.util.CategoryManager;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.DialogUtil;
import com.CalsaRen.util.ImageLoader;
import com.CalsaRen.util.JjimUtil;
import com.CalsaRen.util.Logger;
import com.CalsaRen.util.MessageUtil;
import com.CalsaRen.util.ScriptUtil;
import com.CalsaRen.util.SeenListRequester;
import com.CalsaRen.util.ShareHelper;
import com.CalsaRen.view.CoochaProgressView;
import com.CalsaRen.view.ListDialog;
import com.CalsaRen.view.MessageDialog;
import com.CalsaRen.webview.CustomWebView;
import com.CalsaRen.webview.ScriptTimer;
import com.CalsaRen.webview.WebViewHost;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NewOutsideActivity extends BaseActivity implements ProgressChangedListener, View.OnClickListener, OnUrlChangedListener, AdapterView.OnItemClickListener, WebViewHost {

	/**
	 * Request code checked in onActivityResult: when that request comes back with result code 1,
	 * NewLikeProductActivity is opened on its seen-products view and this activity finishes.
	 */
	public static final int REQ_CODE_LIKE_ACTIVITY = 1000;
	
	
	/**
	 * Host callback that is accepted and ignored; the flag has no effect on this activity.
	 */
	@Override
	public void setIsBankbook(boolean isBankbook) {
		
	}
	/**
	 * Set when the intent has a plain "url" extra or is an ACTION_VIEW with no known product_data.
	 * It hides the interest and share buttons, skips the seen-list request in onCreate and removes
	 * account items from the share menu.
	 */
	boolean isOutsideCall = false;
	/**
	 * Set when product_data is a PurchaseShop. It hides the share button and the hint, and lets
	 * applyPurchaseShopState put the shop name in the title.
	 */
	boolean isPurchaseShop = false;
	/**
	 * When true, loadUrlWithFirst records the first URL but does not load it. Every branch of
	 * loadPurchaseShopInfo sets it back to false before loading.
	 */
	private boolean skipLoad = false;
	/**
	 * The URL is loaded as given, with no product-detail request. The share button is hidden for
	 * it unless isBbDeal is also set.
	 */
	boolean isDirectUrl = false;
	/**
	 * Marks deals known only by a mall-side id. Sharing then uses dealName and url directly, and
	 * showShareTypeDialog skips its dealInfo checks.
	 */
	private boolean isBbDeal = false;
	private boolean isReviewCall = false;
	private boolean isSmartClick = false;
	public boolean isIspNoticeShow = false;

	/**
	 * Consumed once: applyIntentExtras reads the "first_push" extra and then removes it, so the
	 * same intent delivered again reads false.
	 */
	private boolean isFirstPush = false;
	/**
	 * urlEmpty and sidEmpty record whether url and sid were empty before setProductDetailInfo
	 * overwrote them. loadAfterFlags uses them to choose between a full purchase-shop reload and
	 * only handling the view intent.
	 */
	boolean urlEmpty = false;
	boolean sidEmpty = false;
	/**
	 * Limits the outlet cookie write to one time per instance. It becomes true only when the user
	 * is logged in, so a logged-out visit lets a later onResume try again.
	 */
	private boolean outletCookieSet = false;
	private boolean isSlide = false;
	private boolean isSlideBestMall = false;
	/**
	 * sendResult posts a buy log while this is true. It is cleared after the first post unless
	 * typeUrls contains an entry equal to a type-300 TypeUrl, in which case later results are
	 * posted too.
	 */
	private boolean needSendResult = true;
	/**
	 * scriptRunning is set when auto-login scripts start, and timeout() reports an error only
	 * while it is true. Both flags are reset on every page start that is not ignored.
	 */
	boolean scriptRunning;
	boolean timedOut;
	float lastTouchY = 0.0F;
	
	
	// == View ==
	private RelativeLayout shareDialogButton;
	private RelativeLayout interestButton;
	private RelativeLayout anchorLayout;
	private RelativeLayout menuButton;
	private RelativeLayout progressLayout;
	/**
	 * Login prompt built by showLoginDialog. A prompt that is already showing blocks a second one,
	 * and onDestroy dismisses it.
	 */
	MessageDialog yesNoDialog;
	private ListDialog listPopupDialog;
	/**
	 * Overlay holding the recently-seen list. Back press and taps on the overlay hide it with an
	 * animation.
	 */
	RelativeLayout listContainer;
	private LinearLayout infoLayout;
	RecyclerView recyclerView;
	private EditText urlEditText;
	private Button goButton;
	SeenProductAdapter2 seenAdapter;
	public TextView mTvCPS;
	
	private CoochaProgressView progressView;
	private ImageView shopImageView;
	private TextView titleText;
	private TextView hintView;
	private ProgressBar progressBar;
	LinearLayout footerLayout;
	/**
	 * Rebuilt from webviewSchema whenever initWebView or applyIntentExtras runs, then handed to
	 * webView.setSchemaDataList.
	 */
	private ArrayList<WebviewSchemaVo.WebviewSchemaData> webviewSchemaList;
	
	CustomWebView webView;
	private View webViewContainer;
	
	// == Data ==
	String dealName;
	String did;
	String dpid;
	String sellerDealId;
	String productCid;
	String accountId;
	String clickScid;
	private String billScid;
	String rank;
	String url;
	String comparePriceYn = "N";//compare_price_count > 1 : Y, <=1 : N
	private String dcPrice;
	public String sid;
	private String shopName;
	String aid;
	String keyword;
	String clickedCid;//s_cid
	String oid;
	String biddNo;
	String bannerId;
	String brandKey;
	String deliveryTypeCode;
	private String slideKeyword;
	String referrerDid;
	/**
	 * Full deal record. Interest toggling, sharing and the share dialog read it; when it is null,
	 * the interest click returns early and the share dialog refuses non-mall deals.
	 */
	ProductDetailVo.PDealInfo dealInfo;
	private String imageUrl;
	/**
	 * Purchase-shop record linked to the current sid. Its user_info supplies the id and password
	 * formatted into login scripts, and when it is null, login pages run no scripts.
	 */
	PurchaseShop connectedShop;
	/**
	 * After a successful login return (request 200), this page is loaded when the shop asks to
	 * redirect; otherwise the current page is reloaded.
	 */
	private String loginRedirectUrl;
	
	int displayType;
	boolean nameIsSearch;
	/**
	 * Delay in milliseconds before the DelayHandler message fires. onCreate overwrites the 1000
	 * default from AppSettings.
	 */
	int landingTime = 1000;
	/**
	 * Preselects the share dialog row that was used last, so reopening it highlights the previous
	 * channel.
	 */
	private int lastSelectedPosition = 0;
	
	private WebviewSchemaVo webviewSchema;
	
	/**
	 * Set by resetFields when a new intent replaces the content. urlChangeFinished then clears the
	 * WebView history once, so Back cannot return to the previous deal's pages.
	 */
	private boolean resetHistoryOnLoad = false;
	
	private ImageLoader imageHelper;
	private ShareHelper shareHelper;
	private String slideUrl;
	private final String cpsViewTag = "CPS VIEW";
	/**
	 * Script set for the last matched URL type. It also carries the compare rules (compare_type,
	 * URL/message/cookie lists, timeout, ignore_url_list) that loginResultCheck and isIgnoredUrl
	 * read, and it is replaced on each rule match.
	 */
	private TypeScriptList typeScriptList;
	/**
	 * FIFO queue consumed by next(), which removes the head before posting it. A new rule match
	 * replaces the list, but messages already posted stay scheduled.
	 */
	private ArrayList<Script> scriptQueue;
	/**
	 * True from the start of auto-login scripts until the compare-type-200 branch consumes it.
	 * While it is true, onPageStarted and onPageFinished route into loginResultCheck instead of
	 * script matching.
	 */
	public boolean needLoginResultCheck;
	/**
	 * URL rules for the current shop group. They are loaded in loadPurchaseShopInfo only when the
	 * purchase feature is on and sid is not empty.
	 */
	private ArrayList<TypeUrl> typeUrls;
	/**
	 * Amount reported by a script through setResult. requestBuyLog clears it before posting, so
	 * each amount is sent once.
	 */
	private String buyAmount;
	/**
	 * "Y" makes loadShopImage show the shop image in place of the title text.
	 */
	private String showShopImage;
	
	/**
	 * Rule types already handled in this session; isTypeSelected uses it to skip rules that
	 * already ran. Order-sheet types are never skipped, and e() removes login types after a
	 * successful account link.
	 */
	private ArrayList<Integer> orderSheetTypes;

	private String imagePath;
	
	private SlideSearchServiceVo.SlideBestMall slideBestMall;
	private String pointYn;

	/**
	 * JjimUtil.isParamCheck decides between adding the interest and showing the login prompt; the
	 * callback receives this activity.
	 */
	private void requestInterestAdd(String did) {
		if (JjimUtil.isParamCheck(did)) {
			JjimUtil.requestAddJjimDid(this, did, new InterestAddCallback(this));
		} else {
			showLoginDialog();
		}
	}

	private void requestInterestDelete(String did) {
		JjimUtil.requestRemoveJjimDid(this, did, new InterestRemoveCallback(this));
	}

	/**
	 * Runs the cookie comparison only when the current rule set lists cookies. If the cookies are
	 * missing, loginResultCheck(3, null) falls through with a null url and reports nothing.
	 */
	@Override
	public void checkCookie() {
		if (typeScriptList != null && (typeScriptList.compare_cookie_list != null && typeScriptList.compare_cookie_list.size() > 0)) {
			loginResultCheck(3, null);
		}
	}

	/**
	 * Writes login cookies for the outlet host when the mall-login feature is on and an outlet URL
	 * is configured. The write happens once per instance, and only for a logged-in user.
	 */
	public void checkOutletUrlAndCookieSetting() {
		if (!AppSettings.getCoochaMallLoginUse()) return;
		String outletUrl = AppSettings.getOutletUrl();
		if (!TextUtils.isEmpty(outletUrl)) {
			// 로그인이 되어 있지 않다면 토큰과 encodeMid가 빈 값
			boolean isLogin = true;
			// The user counts as logged out when either the encoded member id or the token is an
			// empty string.
			if ("".equals(AppSettings.getUSER_ENCODED_MID()) || "".equals(AppSettings.getUSER_TOKEN())) {
				isLogin = false;
			}
			try {
				// Parsing the outlet URL first means a malformed outlet URL skips the cookie write
				// entirely through the catch below.
				URL outUrl = new URL(outletUrl);
				if (!outletCookieSet && isLogin) {
					// Cookie writes are wrapped in CookieSyncManager start, stop and sync so they
					// are flushed to the WebView cookie store before any reload.
					CookieSyncManager.createInstance(this);
					CookieSyncManager.getInstance().startSync();
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.setCookie(".shop-portal.example", "encodeMid=" + AppSettings.getUSER_ENCODED_MID());
					cookieManager.setCookie(".shop-portal.example", "tokenAuthkey=" + AppSettings.getUSER_TOKEN());
					cookieManager.setCookie(".shop-portal.example", "mdtypeCgCid=A");
					cookieManager.setCookie(".shop-portal.example", "appVersion=" + CommonUtil.getVersion());
					cookieManager.setCookie(".shop-portal.example", "browsVersion=" + android.os.Build.VERSION.RELEASE);
					CookieSyncManager.getInstance().stopSync();
					CookieSyncManager.getInstance().sync();
					outletCookieSet = isLogin;
					// The reload happens only when the current page shares the outlet host, so the
					// new cookies take effect there. If url is empty or malformed, the exception
					// is caught after the cookies and the flag were already set.
					String stringMall = url;
					URL mallUrl = new URL(stringMall);
					String outletHost = outUrl.getHost();
					String mallHost = mallUrl.getHost();
					if (outletHost.equals(mallHost) && webView != null) {
						webView.reload();
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The first touch-down anywhere hides the hint bubble, unless the activity is paused.
		if(ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (!isPause()) {
				hintView.setVisibility(View.GONE);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Error reports go through here with a code (-1 from error(), -8 from timeout(), or a fail
	 * message's code), and the handling runs on the UI thread through runOnUiThread.
	 */
	@Override
	public void error(final int code) { runOnUiThread(new ErrorRunnable(this, code)); }

	/**
	 * previous: 0 페이지 시작, 1 페이지 로딩 완료, 2 메시지 비교, 3 쿠키 비교
	 */
	public void loginResultCheck(int previous, String url) {
		// The result is decided in three stages: a cookie check (previous 3), then message lists
		// (previous 2), then the compare_type switch for any non-empty url. A stage that returns
		// early stops the later ones.
		boolean isSuccess = false;
		// The cookie check can only succeed here; when cookies are missing, control falls through
		// to the switch.
		if (previous == 3 && hasRequiredCookies()) {
			success();
			return;
		} else if (previous == 2 && !TextUtils.isEmpty(url)) {
			// 성공 메시지 목록이 있다면 이 목록에서 찾는다.
			if (typeScriptList.compare_message_success_list != null && typeScriptList.compare_message_success_list.size() > 0) {
				// The success list takes priority over the fail list. A message matches when it is
				// a case-insensitive substring of url; for example, "complete" matches
				// ".../order/Complete?no=1". No match means error().
				for (CompareMessage message : typeScriptList.compare_message_success_list) {
					if (message != null && !TextUtils.isEmpty(message.message) && url.toLowerCase().contains(message.message.toLowerCase())) {
						isSuccess = true;
						break;
					}
				}
				if (isSuccess) success();
				else error();
				return;
			}
			else if (!TextUtils.isEmpty(url) && typeScriptList.compare_message_fail_list != null && typeScriptList.compare_message_fail_list.size() > 0) {
				// 에러 메시지 체크
				for (CompareMessage message : typeScriptList.compare_message_fail_list) {
					// The first fail message found in url reports its own code; if none is found,
					// the login counts as successful.
					if (message != null && !TextUtils.isEmpty(message.message) && url.toLowerCase().contains(message.message.toLowerCase())) {
						error(message.code);
						return;
					}
				}
				// 에러 메시지가 나오지 않으면 성공으로 판단
				success();
				return;
			}
			
		}
		
		// Reached for previous 0 and 1, and for previous 2 when neither message list is set. With
		// previous 2, handleScriptResult ignores the outcome.
		if (!TextUtils.isEmpty(url)) {
			switch(typeScriptList.compare_type) {
			// Type 200 acts only when a page finishes. It consumes needLoginResultCheck, queues
			// check_script_list and restarts the timer, and with no check scripts it reports
			// error() at once.
			case 200:
				if (previous == 1) {
					if (needLoginResultCheck) {
						needLoginResultCheck = false;
						if (typeScriptList.check_script_list != null && typeScriptList.check_script_list.size() > 0) {
							scriptQueue.addAll(typeScriptList.check_script_list);
							ScriptTimer.start(this, typeScriptList.timeout);
							next();
						} else {
							error();
						}
					}
				}
				break;
			// Type 101 passes if url contains any compare_url entry (case-insensitive); an empty
			// or missing list is an immediate error.
			case 101:
				// 목록 중 하나라도 포함되면 성공
				if (typeScriptList.compare_url_list != null && typeScriptList.compare_url_list.size() > 0) {
					isSuccess = false;
					for (String compareUrl : typeScriptList.compare_url_list) {
						if (!TextUtils.isEmpty(compareUrl) && url.toLowerCase().contains(compareUrl.toLowerCase())) {
							isSuccess = true;
							break;
						}
					}
					handleScriptResult(previous, typeScriptList.success_script_list, isSuccess);
				} else {
					error();
				}
				break;
			case 102:
				// 목록 중 하나도 포함되지 않으면 성공
				if (typeScriptList.compare_url_list != null && typeScriptList.compare_url_list.size() > 0) {
					isSuccess = true;
					for (String compareUrl : typeScriptList.compare_url_list) {
						if (!TextUtils.isEmpty(compareUrl) && url.toLowerCase().contains(compareUrl.toLowerCase())) {
							isSuccess = false;
							break;
						}
					}
					handleScriptResult(previous, typeScriptList.success_script_list, isSuccess);
				} else {
					error();
				}
				break;
			// Type 100 fails only if some login-type rule both contains and exactly matches url
			// with the query removed. Non-matching entries set true and a match breaks with false,
			// so the order of entries does not matter, and empty rules succeed.
			case 100:
				// 현재 url이 로그인 url이 아니면 성공
				ArrayList<TypeUrl> previousUrls = typeUrls;
				isSuccess = false;
				if (previousUrls != null && previousUrls.size() > 0) {
					for (TypeUrl curUrl : typeUrls) {
						if (containsUrlMatch(curUrl, url) && TypeUrl.isLoginType(curUrl.type) && isExactUrlMatch(curUrl, url)) {
							isSuccess = false;
							break;
						} else {
							isSuccess = true;
						}
					}
				} else {
					isSuccess = true;
				}
				handleScriptResult(previous, typeScriptList.success_script_list, isSuccess);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void next() {
		// Pops the head script and posts it as a Message (what MESSAGE_WHAT, obj the Script)
		// delayed by script.delay milliseconds. The handler is created lazily on the main looper,
		// and an empty queue or a finishing activity ends the chain.
		if (!isFinishing() && scriptQueue != null && scriptQueue.size() > 0) {
			try {
				Script curScript = scriptQueue.get(0);
				scriptQueue.remove(0);
				if (scriptHandler == null)
					scriptHandler = new ScriptHandler(this, Looper.getMainLooper());
				Message msg = new Message();
				msg.what = MESSAGE_WHAT;
				msg.obj = curScript;
				scriptHandler.sendMessageDelayed(msg, curScript.delay);
			} catch (IndexOutOfBoundsException e) {
			}
		}
	}
	/**
	 * The what code that tags script messages for ScriptHandler.
	 */
	private final int MESSAGE_WHAT = 20160610;
	Handler scriptHandler;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent myIntent) {
		super.onActivityResult(requestCode, resultCode, myIntent);
		// Request 200 with RESULT_OK reloads the linked shop for sid. If it is linked, e() drops
		// login types from the handled list so login scripts can run again, then the page
		// redirects or reloads; any other result only reloads.
		if (requestCode == 200) {
			if (resultCode == RESULT_OK) {
				connectedShop = AppDatabase.PurchaseShopDb.getConnectedShopFromChildSid(this, sid);
				if (connectedShop != null && !TextUtils.isEmpty(connectedShop.shop_id)) {
					e();
					// 리다이렉션하는 경우와 리로드만 하면 끝나는 경우를 나눈다.
					if (connectedShop.isRedirectAfterLogin() && !TextUtils.isEmpty(loginRedirectUrl)) {
						webView.loadUrl(loginRedirectUrl);
					} else {
						webView.reload();
					}
				}
			} else {
				webView.reload();
			}
		} else if (requestCode == REQ_CODE_LIKE_ACTIVITY && resultCode == 1) {
			Intent i = new Intent(this, NewLikeProductActivity.class);
			i.putExtra("move_seen_product", 1);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back is consumed in order: the list overlay, then the WebView popup, then WebView
		// history. Only when none applies does the activity finish.
		if (listContainer != null && listContainer.getVisibility() == View.VISIBLE) {
			hideListWithAnimation();
		} else if (webView.isShowPopupContainer()) {
			webView.closePopupWindow();
		} else {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				// Closing removes the timeout handler and plays the close animation with no enter
				// animation.
				finish();
				removeTimeoutHandler();
				overridePendingTransition(0, R.anim.activity_close_finish_enter_not_translate);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Loads the URL typed into the address field and keeps it as the current url.
		case R.id.actionbar_webview_go_btn:
			if (urlEditText != null) {
				url = urlEditText.getText().toString();
				webView.loadUrl(url);
			}
			break;
		case R.id.shop_image:
			ClickTracker.sendSlideClickShop(context, "1301", null, null);
			// A slideUrl equal to the empty string opens the splash activity with slide-search
			// extras; any other value is loaded in place.
			if ("".equals(slideUrl)) {
				Intent intent = new Intent(this, SplashActivity.class);
				intent.putExtra("type", "Slide");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("host", "slide_search");
				startActivity(intent);
				break;
			}
			webView.loadUrl(slideUrl);
			break;
		// Tapping the dimmed overlay outside the list hides the list.
		case R.id.new_outside_list_container:
			if (listContainer.getVisibility() == View.VISIBLE) {
				hideListWithAnimation();
			}
			break;
		// The anchor button closes every web view: it stores the close flag, stops the animation,
		// logs to analytics, removes the timeout handler and finishes.
		case R.id.activity_amazon_cpc_anchor_button_layout:
			AppSettings.setHasBeenWebviewClose(true);
			closeLottieAnimationView(true);
			sendGaEvent("상세보기", "웹뷰", "웹뷰 닫기");
			removeTimeoutHandler();
			finish();
			overridePendingTransition(0, R.anim.activity_close_finish_enter_not_translate);
			break;
		// The interest state decides the action: already liked removes it, sold out shows a
		// message, and anything else adds it. A null dealInfo makes the click do nothing.
		case R.id.activity_amazon_cpc_interest_button_layout:
			if (dealInfo == null) return;
			if (dealInfo.interestyn == 1) {
				requestInterestDelete(did);
			} else if (dealInfo.soldoutyn == 1) {
				MessageUtil.show(2131624437);
			} else {
				requestInterestAdd(did);
			}
			break;
		// The list is hidden before a menu opens. Slide pages get the two-item interest menu with
		// a tracking call, and other pages get the share menu.
		case R.id.activity_amazon_cpc_feedback_button_layout:
			if (listContainer.getVisibility() == View.VISIBLE) {
				hideListWithAnimation();
			}
			if (isSlide) {
				ClickTracker.sendSlideClickShop(context, "1303", null, null);
				showInterestMenu();
			} else {
				showShareMenu();
			}
			break;
		// Slide pages log the share click before the share channel dialog opens.
		case R.id.activity_amazon_cpc_share_button_layout:
			if (isSlide) {
				ClickTracker.sendSlideClickShop(context, "1304", "S", null);
			}
			showShareTypeDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Locks portrait, although the override below ignores the request on API 26.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		overridePendingTransition(R.anim.activity_open_enter_not_translate, 0);
		if(getIntent() != null) {
			// The "show_when_locked" extra lets the page appear over the lock screen and dismiss
			// the keyguard.
			if(getIntent().getBooleanExtra("show_when_locked", false)) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			}
		}
		setContentView(R.layout.activity_new_outside);
		context = this;
		imageHelper = new ImageLoader(this);
		landingTime = AppSettings.getLandingTime();
		hintView = (TextView)findViewById(R.id.new_outside_hint_text);
		infoLayout = (LinearLayout) findViewById(R.id.actionbar_webview_info_layout);
		urlEditText = (EditText) findViewById(R.id.actionbar_webview_url_text);
		goButton = (Button)findViewById(R.id.actionbar_webview_go_btn);
		goButton.setOnClickListener(this);
		infoLayout.setVisibility(View.GONE);
		
		// list
		listContainer = (RelativeLayout) findViewById(R.id.new_outside_list_container);
		listContainer.setOnClickListener(this);
		recyclerView = (RecyclerView) findViewById(R.id.fragment_new_list_recycler);
		seenAdapter = new SeenProductAdapter2(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(seenAdapter);
		progressView = (CoochaProgressView) findViewById(R.id.outside_list_progress_view);
		
		Intent dataIntent = getIntent();
		// A saved state means the activity was recreated by the system, which is logged as a
		// relaunch event.
		if (savedInstanceState != null) {
			((GaTrackingActivity) context).sendGaEvent("앱 실행", "웹뷰에서 재실행", "페이지 진입");
		}
		// Without an intent there is nothing to load, so the activity closes before any WebView
		// setup.
		if (dataIntent == null) {
			finish();
			return;
		}
		footerLayout = (LinearLayout)findViewById(R.id.inclueded_layout_share_interest_anchor_btn_bottom);
		progressLayout = (RelativeLayout) findViewById(R.id.new_outside_progress_container);
		// initWebView must run before applyIntentExtras, because that method touches the WebView
		// client, title and buttons. It calls initWebView again once its flags are known.
		initWebView();
		applyIntentExtras(dataIntent);
		
		// The seen list is fetched up front only for in-app launches and only while the adapter is
		// empty.
		if (!isOutsideCall && (seenAdapter == null || seenAdapter.getRealItemCount() == 0)) {
			requestSeenList("ALL");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi") @Override
	public void onDestroy() {
		// The WebView is detached from its parent before destroy(). The timeout handler is removed
		// here only when a WebView exists.
		if (webView != null) {
			ViewGroup parent = (ViewGroup)webView.getParent();
			if (parent != null) parent.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
			removeTimeoutHandler();
		}
		if (yesNoDialog != null && yesNoDialog.isShowing()) yesNoDialog.dismiss();
		yesNoDialog = null;
		// Outlet cookies are removed through CacheManager when the page closes.
		CacheManager.removeOutletCookie();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any open share dialog is dismissed before the click is handled, and the reference is
		// dropped.
		if ((listPopupDialog != null) && listPopupDialog.isShowing()) {
			listPopupDialog.dismiss();
			listPopupDialog = null;
		}
		
		Logger.e(" onItemClick : position = " + position);
		String shareChannel = "";
		// Positions follow the order of rows in showShareTypeDialog: 0→"C" (copy toast), 1→"K",
		// 2→"F", 3→"T", 4→"M". Any other position leaves the channel empty.
		switch (position) {
		case 0:
			Toast.makeText(this, "복사 완료! 친구에게 공유해주세요!", Toast.LENGTH_SHORT).show();
			sendGaEvent("상세보기", "웹뷰", "공유하기(클릭보드에 복사)");
			shareChannel = "C";
			break;
		case 1:
			sendGaEvent("상세보기", "웹뷰", "공유하기(카카오톡)");
			shareChannel = "K";
			break;
		case 2:
			sendGaEvent("상세보기", "웹뷰", "공유하기(페이스북)");
			shareChannel = "F";
			break;
		case 3:
			sendGaEvent("상세보기", "웹뷰", "공유하기(트위터)");
			shareChannel = "T";
			break;
		case 4:
			sendGaEvent("상세보기", "웹뷰", "공유하기(SMS)");
			shareChannel = "M";
			break;
		default:
			break;
		}

		if (isSlide) {
			ClickTracker.sendSlideClickShop(context, "1304", shareChannel, null);
		}

		// Logs share event 1344 with the channel code in s_cid.
		ClickShopData data = new ClickShopData("1344", null);
		data.s_cid = shareChannel;
		ClickTracker.sendClickShop(this, data);
		
		// A new ShareHelper is built per click from the current did, sid and price.
		shareHelper = new ShareHelper(NewOutsideActivity.this, did, sid, dcPrice);
	    CommonUtil.getVersion();
	    // Slide shares add the market parameter with addParams; non-slide deals append
	    // "&av_market_cg_cid=G" directly to cou_web_url, so that URL is assumed to already have a
	    // query. Mall-side deals share dealName and url.
	    if (isSlide) {
	    	String slideUrl = CommonUtil.addParams(dealInfo.cou_web_url, "av_market_cg_cid=G");
	    	shareHelper.sendShareMessage(position, dealInfo.dealname, slideUrl, imageUrl, dealInfo.dealmemo);
	    } else if (isBbDeal) {
	    	shareHelper.sendShareMessage(position, dealName, url, imageUrl, null, true);
	    } else {
	    	shareHelper.sendShareMessage(position, dealInfo.dealname, dealInfo.cou_web_url + "&av_market_cg_cid=G", imageUrl, dealInfo.dealmemo);
	    }
	   
	    // Remembered so the next share dialog preselects this channel.
	    lastSelectedPosition = position;
	}

	@Override
	protected void onNewIntent(Intent myIntent) {
		super.onNewIntent(myIntent);
		
		// 슬라이드 웹뷰 실행중 메인에서 웹뷰 이벤트 발생한 경우 무시한다
		if(myIntent != null) {
			// Intents flagged as coming from the slide web view are ignored while it is showing.
			if(myIntent.getBooleanExtra("key_coocha_slide_webview_is_show", false)){
				return;
			}
		}
		myIntent.getStringExtra("type");
		
		// A non-VIEW intent without the close-all flag restarts the activity: this instance
		// finishes and a fresh one handles the new intent.
		if(myIntent != null && ! android.content.Intent.ACTION_VIEW.equals(myIntent.getAction()) && !myIntent.getBooleanExtra("webview_all_close", false)) {
			finish();
			startActivity(myIntent);
		}
		else if(webViewContainer != null && webView != null && android.content.Intent.ACTION_VIEW.equals(myIntent.getAction()) && myIntent.getData() != null) {
			// The custom scheme token is rewritten to "http" before the URL is stored, so the
			// WebView receives a normal web URL.
			String url = myIntent.getDataString();
			if(url.contains("coochawebview")) {
				myIntent.setData(Uri.parse(url.replaceAll("coochawebview", "http")));
			}
			webView.setVisibility(View.VISIBLE);
			showHintIfNeeded();
			this.url = myIntent.getData().toString();
			// Loaded without marking it as the first URL of the session.
			loadUrlAsync(false);
		} else {
			// Reached for the close-all flag, or for a VIEW intent that cannot be loaded here.
			// Per-deal state is cleared before the extras are applied again.
			clearPendingState();
			resetFields();
			
			if(myIntent == null) {
				return;
			}

			// The close-all flag finishes the activity without applying the new extras.
			boolean hasBeenWebviewClose = myIntent.getBooleanExtra("webview_all_close", false);
			if(hasBeenWebviewClose){
				finish();
				overridePendingTransition(0, R.anim.activity_close_finish_enter_not_translate);
				return;
			}
			applyIntentExtras(myIntent);
		}
	}

	/**
	 * Blank and ignored URLs are skipped. During a login check the loaded URL is judged; otherwise
	 * it is matched against the shop rules to queue scripts.
	 */
	public void onPageFinished(String url) {
		if(!TextUtils.isEmpty(url) && !url.equals("about:blank") && !isIgnoredUrl(url)) {
			if(needLoginResultCheck) {
				loginResultCheck(1, url);
			}else{
				runMatchingTypeScripts(url);
			}
		}
	}

	/**
	 * A new page during a login check stops the timer and judges the URL with previous 0.
	 */
	public void onPageStarted(String url) {
		if(!isIgnoredUrl(url)) {
			if (!TextUtils.isEmpty(url) && typeUrls != null && typeUrls.size() > 0 && needLoginResultCheck) {
				ScriptTimer.stop();
				loginResultCheck(0, url);
			}
			// Resetting scriptRunning means a ScriptTimer timeout that fires after this navigation
			// no longer reports -8.
			scriptRunning = false;
			timedOut = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Logger.i("onRequestPermissionResult");
		// Permission results are forwarded to the WebView client only while the activity and its
		// client are alive.
		if (!isFinishing() && webView != null && webView.getCoochaWebViewClient() != null) {
			webView.getCoochaWebViewClient().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the market URL the WebView client keeps, then retries the outlet cookie write in
		// case login happened meanwhile.
		if (webView != null) webView.clearMarKetUrl();
		
		checkOutletUrlAndCookieSetting();
		
		// A pending ISP intent stored by the WebView client is loaded once on return and then
		// cleared, so it never runs twice.
		if (webView.getCoochaWebViewClient() != null && webView.getCoochaWebViewClient().ispIntent != null) {
			webView.getCoochaWebViewClient().loadIntent(webView.getCoochaWebViewClient().ispIntent, webView);
			webView.getCoochaWebViewClient().ispIntent = null;
		}
	}

	@Override
	public void progressChanged(int newProgress) {
		if (progressBar != null) {
			// Any progress below 100 shows the bar and updates it; 100 hides it.
			if (newProgress < 100) {
				if (!progressBar.isShown())
				{
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(newProgress);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void sendResult() {
		// Posts the pending buy amount, if any. With no type-300 rule, the flag drops after the
		// first call, so later results are not posted.
		if (needSendResult) {
			requestBuyLog();
			if (typeUrls != null && typeUrls.size() > 0) {
				TypeUrl tmpTypeUrl = new TypeUrl("", 300, "");
				if (!typeUrls.contains(tmpTypeUrl)) {
					needSendResult = false;
				}
			}
		}
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// On API 26 orientation requests are dropped, so the portrait lock set in onCreate does
		// not apply there.
		if(android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.O) {
			super.setRequestedOrientation(requestedOrientation);
		}
	}

	@Override
	public void setResult(String value) {
		// A non-empty value is stored after ScriptUtil.cleanComment. The queue always advances, so
		// an empty result still continues the script chain.
		if (!TextUtils.isEmpty(value)) buyAmount = ScriptUtil.cleanComment(value);
		next();
	}

	@Override
	public void startAppLogin() {
		// Opens LoginActivity only when no member id is stored.
		if (!isFinishing() && TextUtils.isEmpty(AppSettings.getUSER_MID())) {
			Intent i = new Intent(this, LoginActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
		}
	}

	@Override
	public void success() { runOnUiThread(new SuccessRunnable(this)); }

	@Override
	public void timeout() {
		// Only a running auto-login counts as timed out; timedOut is set before error -8 is
		// reported.
		if (scriptRunning) {
			timedOut = true;
			error(-8);
		}
	}

	@Override
	public void urlChangeFinished(final String url) {
		// History is cleared once after a reset, so Back cannot reach the previous deal's pages.
		if(resetHistoryOnLoad) {
			if(webView != null) {
				webView.clearHistory();
			}
			
			resetHistoryOnLoad = false;
		}
		
		// The title shows the shop name and passes it to the WebView; with no shop name, a default
		// string resource is shown.
		if (!TextUtils.isEmpty(shopName)) {
			titleText.setText(shopName);
			if(webView != null){
				webView.setShopName(shopName);
			}
		} 
		else{
			titleText.setText(getString(R.string.coocha_name_2));
		}
	}

	@Override
	public void urlChanged(String newUrl) {
		// Each new URL resets the progress bar and is mirrored into the address field.
		if (newUrl != null) {
			if (progressBar != null) progressBar.setProgress(0);
			if (urlEditText != null) urlEditText.setText(newUrl);
		}
	}

	/**
	 * Runs from onCreate and again from applyIntentExtras, re-binding views and listeners. The
	 * share button is hidden for outside, direct, purchase-shop or review launches unless the deal
	 * is a mall-side one, using whatever flags hold at call time.
	 */
	@SuppressLint("NewApi") private void initWebView() {
		webViewContainer = findViewById(R.id.new_outside_webview_container);
		titleText = (TextView) findViewById(R.id.amazon_cpc_title_text);
		shareDialogButton = (RelativeLayout) findViewById(R.id.activity_amazon_cpc_share_button_layout);
		interestButton = (RelativeLayout) findViewById(R.id.activity_amazon_cpc_interest_button_layout);
		anchorLayout = (RelativeLayout) findViewById(R.id.activity_amazon_cpc_anchor_button_layout);
		menuButton = (RelativeLayout) findViewById(R.id.activity_amazon_cpc_feedback_button_layout);
		shopImageView = (ImageView) findViewById(R.id.shop_image);
		
		shareDialogButton.setOnClickListener(this);
		interestButton.setOnClickListener(this);
		anchorLayout.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		shopImageView.setOnClickListener(this);
		
		// outside에서 넘어오는 경우 또는 구매샵 진입인 경우
		if((!isBbDeal) && (isOutsideCall || isDirectUrl || isPurchaseShop || isReviewCall)) {
			shareDialogButton.setVisibility(View.GONE);
		} else {
			shareDialogButton.setVisibility(View.VISIBLE);
		}
		
		progressBar = (ProgressBar)findViewById(R.id.progress_bar);
		webView = (CustomWebView) findViewById(R.id.webview);
		webView.setOnProgressChangedListener(this);
		webView.setOnUrlChangedListener(this);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webviewSchemaList = webviewSchema != null ? webviewSchema.webview_schema_list : null;
		if(webviewSchemaList != null) {
			webView.setSchemaDataList(webviewSchemaList);
		}
		if(sid != null){
			webView.setSid(sid);
			// These two shop ids get euc-kr text encoding; any other sid, or no sid, gets utf-8.
			if(sid.equalsIgnoreCase("WEMAKEPRICE") || sid.equalsIgnoreCase("ticketmonster")){
						webView.getSettings().setDefaultTextEncodingName("euc-kr");
			}else{
						webView.getSettings().setDefaultTextEncodingName("utf-8");
			}
		}else{
			webView.getSettings().setDefaultTextEncodingName("utf-8");
		}
	}
	
	Context context;

	/**
	 * Every listed domain must have a cookie string, and each rule's key, or key=value when a
	 * value is given, must equal one of the trimmed ";"-split pairs. For example, the rule sid/abc
	 * against "a=1; sid=abc" matches " sid=abc" once trimmed; an empty rule list returns false.
	 */
	private boolean hasRequiredCookies() {
		if (typeScriptList.compare_cookie_list != null && typeScriptList.compare_cookie_list.size() > 0) {
			CookieManager cookieManager = CookieManager.getInstance();
			for (CompareCookieList compareCookies : typeScriptList.compare_cookie_list) {
				String curCookie = cookieManager.getCookie(compareCookies.domain);
				String[] cookie_values = (curCookie != null) ? curCookie.split(";") : null;
				// A domain with no cookies, or a rule with an empty cookie_list, fails the whole
				// check.
				if (cookie_values == null || cookie_values.length <= 0 || compareCookies == null || compareCookies.cookie_list == null || compareCookies.cookie_list.size() <= 0) {
					return false;
				}
				for (CompareCookie cookie : compareCookies.cookie_list) {
					String key = cookie.key;
					if (!TextUtils.isEmpty(cookie.value)) {
						key += "=" + cookie.value;
					}
					if (!TextUtils.isEmpty(key)) {
						boolean found = false;
						for (String cookie_value : cookie_values) {
							if (!TextUtils.isEmpty(cookie_value) && cookie_value.trim().equals(key.trim())) {
								found = true;
								break;
							}
						}
						if (!found) {
							return false;
						}
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Removes what-0 messages and drops the reference, so a later call does nothing.
	 */
	private void removeTimeoutHandler() {
		if (timeoutHandler != null) {
			Logger.d("NewOutsideActivity", "<< Remove Handler >>");
			timeoutHandler.removeMessages(0);
			timeoutHandler = null;
		}
	}

	/**
	 * Posts a style-shop order log with no amount. scid prefers billScid, then clickScid, then
	 * "1"; push fields come from inherited values, and push_type is omitted when it is "1".
	 */
	private void requestStyleShopBuyLog() {
		synchronized (this) {
			StyleShopLogCallback callback = new StyleShopLogCallback(this);
			Map<String, String> params = new HashMap<String, String>();
			if (!TextUtils.isEmpty(did)) params.put("did", did);
			if (!TextUtils.isEmpty(sid)) params.put("sid", sid);
			if (!TextUtils.isEmpty(getScid())) params.put("scid", getScid());
			else params.put("scid", "1");
			if (!TextUtils.isEmpty(clickedCid)) params.put("cid", clickedCid);
			if (AppSettings.getAUTO_LOGIN()) params.put("mid", AppSettings.getUSER_MID());
			if (!TextUtils.isEmpty(oid)) params.put("oid", oid);
			if (!TextUtils.isEmpty(keyword)) params.put("keyword", keyword);
			if (!TextUtils.isEmpty(dcPrice)) params.put("dc_price", dcPrice);
			params.put("display_type", String.valueOf(displayType));
			params.put("push_yn", (TextUtils.isEmpty(mLooketManage) ? "0" : "1"));
			if (!TextUtils.isEmpty(mPushType) && !"1".equals(mPushType)) {
				params.put("push_type", mPushType);
			}
			// Linked shop ids are comma-joined; for example ["A","B"] gives "A,B". shipping_sid_yn
			// says whether the current sid's group id is among them, and both keys are omitted
			// when no shop is linked.
			ArrayList<String> sids = AppDatabase.PurchaseShopDb.getConnectedDataListSid(this, false);
			if (!sids.isEmpty()) {
				String sidString = "";
				Iterator<String> it = sids.iterator();
				while (it.hasNext()) {
					String sidTerm = it.next();
					if (sidString.length() > 0) sidString += ",";
					sidString += sidTerm;
				}
				params.put("shipping_sids", sidString);
				if (sid != null && sids.contains(CommonUtil.getGroupSid(this, sid))) {
					params.put("shipping_sid_yn", "Y");
				} else {
					params.put("shipping_sid_yn", "N");
				}
			}
			// rank defaults to "0" when empty.
			params.put("cur_rank", (TextUtils.isEmpty(rank) ? "0" : rank));
			HttpRequester.requestLogPost(ApiUrls.COOCHA_LOG_INSERT_STYLESHOP_BUY_LOG, params, callback, this);
		}
	}

	private void requestBuyLog() {
		synchronized (this) {
			// Runs only with a pending amount. The amount is encoded with CryptoUtil and cleared
			// before the post, so a repeated call cannot send it again.
			if (!TextUtils.isEmpty(buyAmount)) {
				BuyLogCallback callback = new BuyLogCallback(this);
				Map<String, String> params = new HashMap<String, String>();
				params.put("buy_amount", CryptoUtil.encodeString(buyAmount));
				buyAmount = null;
				if (!TextUtils.isEmpty(did)) params.put("did", did);
				if (!TextUtils.isEmpty(sid)) params.put("sid", sid);
				if (!TextUtils.isEmpty(getScid())) params.put("scid", getScid());
				else params.put("scid", "1");
				if (!TextUtils.isEmpty(clickedCid)) params.put("cid", clickedCid);
				if (AppSettings.getAUTO_LOGIN()) params.put("mid", AppSettings.getUSER_MID());
				if (!TextUtils.isEmpty(oid)) params.put("oid", oid);
				if (!TextUtils.isEmpty(keyword)) params.put("keyword", keyword);
				if (!TextUtils.isEmpty(dcPrice)) params.put("dc_price", dcPrice);
				params.put("display_type", String.valueOf(displayType));
				params.put("push_yn", (TextUtils.isEmpty(mLooketManage) ? "0" : "1"));
				if (!TextUtils.isEmpty(mPushType) && !"1".equals(mPushType)) {
					params.put("push_type", mPushType);
				}

				ArrayList<String> sids = AppDatabase.PurchaseShopDb.getConnectedDataListSid(this, false);
				if (!sids.isEmpty()) {
					String sidText = "";
					Iterator<String> it = sids.iterator();
					while (it.hasNext()) {
						String sidTerm = it.next();
						if (sidText.length() > 0) sidText += ",";
						sidText += sidTerm;
					}

					params.put("shipping_sids", sidText);
					if (sid != null && sids.contains(CommonUtil.getGroupSid(this, sid))) {
						params.put("shipping_sid_yn", "Y");
					} else {
						params.put("shipping_sid_yn", "N");
					}
				}
				params.put("cur_rank", (TextUtils.isEmpty(rank) ? "0" : rank));
				HttpRequester.requestLogPost(ApiUrls.COOCHA_LOG_INSERT_BUY_LOG, params, callback, this);
			}
		}
	}

	private Handler timeoutHandler = null;

	/**
	 * URLs without the google_aid placeholder load at once on the calling thread; the rest go to
	 * GoogleAidRunnable on a background thread.
	 */
	private void loadUrlAsync(final boolean isFirst) {
		if(url == null || ! url.contains("google_aid={google_aid}")) {
			loadUrlWithFirst(isFirst);
			return;
		}
		// google_aid 치환은 백그라운드 스레드에서 처리
		Thread t = new Thread(new GoogleAidRunnable(this, isFirst));
		// The worker is a daemon thread and is not joined.
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Clears per-deal state before a new intent's extras are applied. isSlide, isSlideBestMall,
	 * typeUrls, typeScriptList and orderSheetTypes are not touched here and carry over.
	 */
	private void resetFields(){
		clickScid = "";
		billScid = "";
		rank = "";
		did = "";
		dealName = "";
		sellerDealId = "";
		productCid = "";
		url = "";
		dcPrice = "";
		clickedCid = "";
		aid = "";
		sid = "";
		keyword = "";
		oid = "";
		comparePriceYn = "N";
		biddNo = null;
		webviewSchema = null;
		webviewSchemaList = null;
		shopName = "";
		lastSelectedPosition = 0;
		dealInfo = null;
		isOutsideCall = false;
		isPurchaseShop = false;
		skipLoad = false;
		isDirectUrl = false;
		isBbDeal = false;
		isReviewCall = false;
		isIspNoticeShow = false;
		isSmartClick = false;
		imageUrl = "";
		connectedShop = null;
		resetHistoryOnLoad = true;
		urlEmpty = false;
		sidEmpty = false;
		needSendResult = true;
		buyAmount = "";
		slideKeyword = null;
		referrerDid = null;
		// Also resets the WebView cache mode through CacheManager.
		CacheManager.clearWebviewCacheMode();
	}

	/**
	 * Deselects the interest button and shows the shop name as the title for purchase-shop pages.
	 */
	private void applyPurchaseShopState(){
		setInterestSelected(false);

		if(isPurchaseShop && !TextUtils.isEmpty(shopName)){
			titleText.setText(shopName);
		}
	}
	/**
	 * Copies dealInfo into the working fields. The app-installed flag picks mweb_url or
	 * mweb_url_install, and the image URL is joined without encoding only when both parts exist,
	 * whereas applyIntentExtras encodes the file name.
	 */
	final void setProductDetailInfo(){
		did = dealInfo.did;
		dealName = dealInfo.dealname;
		sellerDealId = dealInfo.sdid;
		productCid = dealInfo.cid;

		if (dealInfo.isAppInstalled) url = dealInfo.mweb_url;
		else url = dealInfo.mweb_url_install;

		dcPrice = dealInfo.dc_price + "";
		sid = dealInfo.sid;
		shopName = dealInfo.shop_name;
		oid = dealInfo.oid;
		// For example, a compare count of 2 gives "Y", and 1 or 0 gives "N".
		comparePriceYn = dealInfo.compare_price_count > 1 ? "Y" : "N";
		if (!TextUtils.isEmpty(dealInfo.o_img_path) && !TextUtils.isEmpty(dealInfo.tn_img_file)) {
			imageUrl = dealInfo.o_img_path + (dealInfo.tn_img_file);
		}

		Logger.e("############### setProductDetailInfo did : " + did);
		Logger.e("############### setProductDetailInfo url : " + url);
		Logger.e("############### setProductDetailInfo sid : " + sid);
		Logger.e("############### setProductDetailInfo shopName : " + shopName);
	}
	/**
	 * Reflects the deal's liked state on the interest button and refreshes shopName.
	 */
	final void applyInterestState(){
		setInterestSelected(dealInfo.interestyn == 1);
		shopName = dealInfo.shop_name;
	}

	/**
	 * With "Y" the shop image replaces the title, loaded from imagePath with placeholder and error
	 * drawables.
	 */
	private void loadShopImage() {
		if ("Y".equals(showShopImage)) {
			titleText.setVisibility(View.GONE);
			shopImageView.setVisibility(View.VISIBLE);
			CommonUtil.loadImage(imageHelper, imagePath, 2131230835, 2131231262, -1, shopImageView);
		} else {
			titleText.setVisibility(View.VISIBLE);
			shopImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Needs a linked shop and a stored record with a shop_id for sid; otherwise nothing is shown.
	 */
	final void showAccountLinkDialog() {
		if (connectedShop == null) return;
		PurchaseShop shop = AppDatabase.PurchaseShopDb.getData(this, sid);
		if (shop == null || TextUtils.isEmpty(shop.shop_id)) return;

		sendGaEvent("상세보기", "웹뷰", "계정연결 노출");
		
		final ConfirmDialog alertDialog = new ConfirmDialog(this);
		alertDialog.setTextTitle(R.string.webview_link_notice_title_2);
		String content = getString(R.string.webview_link_notice_msg_7);
		alertDialog.setTextStatus(Html.fromHtml(content));
		alertDialog.setOnClickListenerYes("확인", null);

		final ConfirmDialog linkDialog = new ConfirmDialog(this);
		linkDialog.setTextTitle(getString(R.string.webview_complete_link_title_2,connectedShop.shop_name));
		linkDialog.setTextStatus(getString(R.string.webview_complete_link_msg_3,connectedShop.shop_name,connectedShop.shop_name,connectedShop.shop_name));
		
		// The Yes listener receives the stored shop record. The No and cancel listeners receive
		// the notice dialog built above, which this method never shows itself.
		linkDialog.setOnClickListenerYes("예", new AccountLinkYesListener(this, shop));
		linkDialog.setOnClickListenerNo("아니오", new AccountLinkNoListener(this, alertDialog));
		linkDialog.setOnCancelListener(new AccountLinkCancelListener(this, alertDialog));
		linkDialog.show();
		ClickTracker.sendClickShop(this, "1340");
	}

	/**
	 * Requests the list when the adapter is empty, then shows the overlay and restarts the open
	 * animation on the list's parent, clearing any earlier animation first.
	 */
	final void showListWithAnimation() {
		if (seenAdapter == null || seenAdapter.getRealItemCount() == 0) {
			requestSeenList("ALL");
		}

		((View) recyclerView.getParent()).clearAnimation();
		listContainer.setVisibility(View.VISIBLE);
		// The animation resource is passed by raw id.
		Animation ani = AnimationUtils.loadAnimation(this, 2130771983);
		((View) recyclerView.getParent()).setAnimation(ani);
		ClickTracker.sendClickShop(context, "1607");
	}

	/**
	 * Returns early while a prompt is already showing, so prompts never stack. Exceptions from
	 * show() are ignored.
	 */
	final void showLoginDialog() {
		if (yesNoDialog != null && yesNoDialog.isShowing()) {
			return;
		}
		yesNoDialog = new MessageDialog(this);
		yesNoDialog.setTextMessage(getString(R.string.login_need));
		yesNoDialog.setOnYesBtnClickListener("로그인", new LoginDialogYesListener(this));
		yesNoDialog.setOnNoBtnClickListener("취소", new LoginDialogNoListener(this));

		// A failure to show the dialog is swallowed without any other effect.
		try {
			yesNoDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * The items depend on the flags: a normal launch with purchases on gets six, a smart click
	 * gets four, and an outside call gets two (SNS and clipboard). The click listener gets the
	 * adapter so it can resolve the item instead of relying on positions.
	 */
	private void showShareMenu(){
		ListPopupWindow popup = new ListPopupWindow(context);
		ArrayList<ShareMenuAdapter.ShareMenuItem> menuItems = new ArrayList<ShareMenuAdapter.ShareMenuItem>();
		if(!isOutsideCall && !isSmartClick) {
			menuItems.add(new ShareMenuAdapter.ShareMenuItem(R.drawable.ic_coocha_drop_01, getString(R.string.interest_share)));
		}
		if(!isOutsideCall && !isSmartClick) {
			menuItems.add(new ShareMenuAdapter.ShareMenuItem(R.drawable.ic_coocha_drop_05, getString(R.string.like_product_invite_item)));
		}
		if (!isOutsideCall && AppSettings.getIsUsePurchase()) {
			menuItems.add(new ShareMenuAdapter.ShareMenuItem(R.drawable.ic_coocha_drop_02, getString(R.string.interest_purchase)));
		}
		menuItems.add(new ShareMenuAdapter.ShareMenuItem(R.drawable.ic_coocha_drop_06, getString(R.string.share_sns)));
		menuItems.add(new ShareMenuAdapter.ShareMenuItem(R.drawable.ic_coocha_drop_03, getString(R.string.copy_clipboard)));
		if(!isOutsideCall) {
			menuItems.add(new ShareMenuAdapter.ShareMenuItem(R.drawable.ic_coocha_drop_04, getString(R.string.interest_cps)));
		}
		
		ShareMenuAdapter popupAdapter = new ShareMenuAdapter(context, menuItems);
		popup.setWidth(CommonUtil.getDpToPixel(context, 200));
		popup.setAdapter(popupAdapter);
		popup.setAnchorView(anchorLayout);
		// The popup background is tinted by multiplying with a light grey.
		popup.getBackground().setColorFilter(Color.parseColor("#ebebeb"), PorterDuff.Mode.MULTIPLY);
		popup.setOnItemClickListener(new ShareMenuItemClickListener(this, popupAdapter, popup));
		popup.show();
	}

	/**
	 * Deals that are not mall-side need dealInfo with a name and cou_web_url and must not be sold
	 * out. The five rows must keep the order that onItemClick maps to positions 0 to 4.
	 */
	final void showShareTypeDialog(){
		if(!isBbDeal) {
			if (dealInfo == null) return;
			if (dealInfo.dealname == null || dealInfo.cou_web_url == null) return;
			//품절이 아닌 경우만 진행
			if (dealInfo.soldoutyn == 1) { MessageUtil.show(R.string.soldout_msg); return; }
		}

		ArrayList<String> list = new ArrayList<>();
		list.add("URL 복사하기");
		list.add("카톡으로 공유하기");
		list.add("페이스북에 공유하기");
		list.add("트위터에 공유하기");
		list.add("문자(SMS) 보내기");

		showShareListDialog("친구에게 공유하기", list, new int[] {R.drawable.ic_listicon_d_02,R.drawable.ic_listicon_d_03,R.drawable.ic_listicon_d_04,R.drawable.ic_listicon_d_05,R.drawable.ic_listicon_d_06}, this, lastSelectedPosition, false);
	}
	/**
	 * Two-item menu (share, copy) for slide pages, with its own click listener.
	 */
	private void showInterestMenu(){
		ListPopupWindow popup = new ListPopupWindow(context);
		ArrayList<ShareMenuAdapter.ShareMenuItem> menuItems = new ArrayList<ShareMenuAdapter.ShareMenuItem>();
		menuItems.add(new ShareMenuAdapter.ShareMenuItem(R.drawable.btn_01, getString(R.string.interest_share)));
		menuItems.add(new ShareMenuAdapter.ShareMenuItem(R.drawable.btn_02, getString(R.string.copy_clipboard)));

		ShareMenuAdapter popupAdapter = new ShareMenuAdapter(context, menuItems);
		popup.setWidth(CommonUtil.getDpToPixel(context, 196));
		popup.setAdapter(popupAdapter);
		popup.setAnchorView(anchorLayout);
		popup.getBackground().setColorFilter(Color.parseColor("#ebebeb"), PorterDuff.Mode.MULTIPLY);
		popup.setOnItemClickListener(new InterestMenuItemClickListener(this, popupAdapter, popup));
		popup.show();
	}

	/**
	 * Reports the generic error code -1.
	 */
	public void error() {
		error(-1);
	}

	/**
	 * Loads the URL rules for sid's group, the encode key and the linked shop, but only when
	 * purchases are on and sid is set. Every branch then clears skipLoad and continues with
	 * handleViewIntent.
	 */
	private void loadPurchaseShopInfo(Intent dataIntent) {
		if(AppSettings.getIsUsePurchase() && !TextUtils.isEmpty(sid)) {
			// The rules are looked up by the group sid derived from the child sid, not by sid
			// itself.
			typeUrls = AppDatabase.ShopUrlDb.getShopUrlList(this, AppDatabase.AutoLoginShopDb.getGroupSidFromChildSid(this, sid));
			CategoryManager.instance().initEncodeKey(this, null);
			connectedShop = AppDatabase.PurchaseShopDb.getConnectedShopFromChildSid(this, sid);
			if (connectedShop != null && !TextUtils.isEmpty(connectedShop.shop_id)) {
				skipLoad = false;
				String shopId = connectedShop.shop_id;
				handleViewIntent(dataIntent);
			} else {
				skipLoad = false;
				handleViewIntent(dataIntent);
			}

		} else {
			skipLoad = false;
			handleViewIntent(dataIntent);
		}
	}
	/**
	 * Keeps only the non-login types in the handled list, so login pages run their scripts again
	 * after an account link.
	 */
	private void e() {
		if (orderSheetTypes != null && orderSheetTypes.size() > 0) {
			ArrayList<Integer> tempOrderSheetTypes = new ArrayList<Integer>(); 
			for (int type : orderSheetTypes) {
				// 로그인 타입을 제외한 타입만 남김
				if (!TypeUrl.isLoginType(type)) {
					tempOrderSheetTypes.add(type);
				}
			}
			orderSheetTypes = tempOrderSheetTypes;
		}
	}

	/**
	 * For example, billScid "" and clickScid "0" give "0".
	 */
	final String getScid() {
		return TextUtils.isEmpty(billScid) ? clickScid : billScid;
	}

	/**
	 * Hide list with animation.
	 */
	private void hideListWithAnimation() {
		((View) recyclerView.getParent()).clearAnimation();

		// This method changes only the animation; it does not change listContainer's visibility.
		Animation ani = AnimationUtils.loadAnimation(this, R.anim.activity_close_start_not_translate);
		ani.setAnimationListener(new HideAnimationListener(this));
		((View) recyclerView.getParent()).setAnimation(ani);
	}

	/**
	 * A VIEW intent with data rewrites the custom scheme token to "http" and loads the result as
	 * the first URL. Otherwise a non-empty url is loaded, and with neither nothing is loaded.
	 */
	private void handleViewIntent(Intent dataIntent) {
		// 스킴으로 웹페이지에서 접속할 경우 처리.
		if (dataIntent != null && android.content.Intent.ACTION_VIEW.equals(dataIntent.getAction())) {
			if (dataIntent.getData() != null) {
				String url = dataIntent.getDataString();
				if (url.contains("coochawebview")) {
					dataIntent.setData(Uri.parse(url.replace("coochawebview", "http")));
				}
				this.url = dataIntent.getData().toString();
				loadUrlAsync(true);
			}

		} else if(!TextUtils.isEmpty(url)) {
			if(! TextUtils.isEmpty(null)) {
				webView.setFirstUrl(null);
				loadUrlAsync(false);
				isFirstPush = false;
			}
			
			else loadUrlAsync(true);
		}
	}
	
	/**
	 * Picks the deal fields from product_data by instanceof, and only the first matching type is
	 * used. clickScid and rank default to "0", and flags such as isDirectUrl, isBbDeal and
	 * isReviewCall steer the layout chosen later.
	 */
	private void applyIntentExtras(Intent dataIntent) {
		nameIsSearch = dataIntent.getBooleanExtra("name_is_search", false);
		clickScid = dataIntent.getStringExtra("click_scid");
		billScid = dataIntent.getStringExtra("bill_scid");
		if (clickScid == null) {
			clickScid = "0";
		}
		rank = dataIntent.getStringExtra("rank");
		if (rank == null) {
			rank = "0";
		}
		aid = dataIntent.getStringExtra("aid");
		keyword = dataIntent.getStringExtra("keyword");
		clickedCid = dataIntent.getStringExtra("clickedCid");
		dpid = dataIntent.getStringExtra("dpid");
		webviewSchema = (WebviewSchemaVo)dataIntent.getSerializableExtra("webview_data");
		displayType = dataIntent.getIntExtra("display_type", 0);
		accountId = dataIntent.getStringExtra("account_id");
		bannerId = dataIntent.getStringExtra("banner_id");
		brandKey = dataIntent.getStringExtra("brand_key");
		deliveryTypeCode = dataIntent.getStringExtra("delivery_type_code");
		slideKeyword = dataIntent.getStringExtra("slide_search_keyword");
		referrerDid = dataIntent.getStringExtra("referrer_did");
		
		// The extra is removed after it is read, so a repeated delivery of this intent is not
		// treated as a first push.
		if(dataIntent.hasExtra("first_push")) {
			isFirstPush = dataIntent.getBooleanExtra("first_push", false);
			dataIntent.removeExtra("first_push");
		} else {
			isFirstPush = false;
		}
		
		isDirectUrl = false;
		isReviewCall = false;
		isSmartClick = false;
		isIspNoticeShow = dataIntent.getBooleanExtra("isp_notice_yn", false);
		
		// An explicit image URL extra wins; each product branch below fills imageUrl only while it
		// is still empty.
		if(dataIntent.getStringExtra("imageUrl") != null && !dataIntent.getStringExtra("imageUrl").equals("")){
			imageUrl = dataIntent.getStringExtra("imageUrl");
		}
		shopName = dataIntent.getStringExtra("shop_name");
		
		if (dataIntent.getSerializableExtra("product_data") instanceof ProductDetailVo.PDealInfo) {
			
			dealInfo = (ProductDetailVo.PDealInfo)dataIntent.getSerializableExtra("product_data");
			did = dealInfo.did;
			dealName = dealInfo.dealname;
			sellerDealId = dealInfo.sdid;
			productCid = dealInfo.cid;
			url = dealInfo.isAppInstalled ? dealInfo.mweb_url : dealInfo.mweb_url_install;
			dcPrice = dealInfo.dc_price + "";
			sid = dealInfo.sid;
			shopName = dealInfo.shop_name;
			if (TextUtils.isEmpty(imageUrl)) {
				if (!TextUtils.isEmpty(dealInfo.tn_img_file)) {
					// The file name is URL-encoded before it is appended to the image path.
					imageUrl = dealInfo.o_img_path + CommonUtil.encodeUtf8(dealInfo.tn_img_file);
				} else {
					imageUrl = dealInfo.o_img_path;
				}
			}
			comparePriceYn =  dealInfo.compare_price_count > 1 ? "Y" : "N";
			oid = dealInfo.oid;
			biddNo = dealInfo.biddNo;
		} else if (dataIntent.getSerializableExtra("product_data") instanceof ProductListVo.DealInfo) {
			
			ProductListVo.DealInfo data = (ProductListVo.DealInfo)dataIntent.getSerializableExtra("product_data");
			did = data .did + "";
			dealName = data .dealname;
			productCid = data .cid;
			url = data .mweb_url;
			dcPrice = data.dc_price + "";
			sid = data .sid;
			if (TextUtils.isEmpty(imageUrl)) {
				if (!TextUtils.isEmpty(data.tn_img_file)) {
					imageUrl = data.o_img_path + CommonUtil.encodeUtf8(data.tn_img_file);
				} else {
					imageUrl = data.o_img_path;
				}
			}
			oid = data.oid;
			comparePriceYn = data.compare_price_count > 1 ? "Y" : "N";

			biddNo = data.biddNo;
		} else if (dataIntent.getSerializableExtra("product_data") instanceof ProductDeal) {

			ProductDeal data = (ProductDeal) dataIntent.getSerializableExtra("product_data");
			// A deal without did falls back to the mall-side id and is treated as a direct,
			// mall-side deal.
			if (!TextUtils.isEmpty(data.did)) {
				did = data.did + "";
			} else {
				did = data.mall_deal_id;
				sellerDealId = did;
				isDirectUrl = true;
				isBbDeal = true;
			}
			dealName = data.deal_name;
			shopName = data.shop_name;
			url = data.mweb_url;
			dcPrice = data.dc_price + "";
			sid = data.sid;
			if (TextUtils.isEmpty(imageUrl)) {
				imageUrl = data.img_url;
			}
			oid = data.oid;
			// The count arrives as text: "3" gives "Y" and an unparsable value gives "N". A
			// missing count keeps the earlier value.
			if (data.field_2 != null && !TextUtils.isEmpty(data.field_2.compare_price_count)) {
				try {
					comparePriceYn = Integer.parseInt(data.field_2.compare_price_count) > 1 ? "Y" : "N";
				} catch (NumberFormatException e) {
					comparePriceYn = "N";
				}
			}
			biddNo = data.biddNo;
		} else if (dataIntent.getSerializableExtra("product_data") instanceof BestCateDealListVo.ThemeDealInfo) {
			
			BestCateDealListVo.ThemeDealInfo data = (BestCateDealListVo.ThemeDealInfo)dataIntent.getSerializableExtra("product_data");
			did = data .did + "";
			dealName = data .dealname;
			productCid = data .cid;
			url = data .mweb_url;
			dcPrice = data.nm_price + "";
			sid = data .sid;
			bannerId = data .id;
			dpid = data .viewRank + "";
			if (TextUtils.isEmpty(imageUrl)) {
				imageUrl = data.img_path + CommonUtil.encodeUtf8(data.img_name);
			}
		} else if (dataIntent.getSerializableExtra("product_data") instanceof LowestPriceMartData) {
			
			LowestPriceMartData data = (LowestPriceMartData)dataIntent.getSerializableExtra("product_data");
			did = data.did;
			shopName = data.shopName;
			sid = data.sid;
			url = data.url;
		} else if (dataIntent.getSerializableExtra("product_data") instanceof NewSocialTopVo.DealProduct) {
			
			NewSocialTopVo.DealProduct data = (NewSocialTopVo.DealProduct)dataIntent.getSerializableExtra("product_data");
			did = data.did;
			dealName = data.deal_name;
			url = data.mweb_url;
			dcPrice = data.dc_price + "";
			sid = data.sid;
			if (TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(data.img_url)) {
				imageUrl = data.img_url;
			}
			
		}else if (dataIntent.getSerializableExtra("product_data") instanceof ProductSearchListVo.ProductBBInfo) {
			// Search results for mall-side items are loaded directly from link_url and keyed by
			// the mall's deal id.
			isDirectUrl = true;
			isBbDeal = true;
			ProductSearchListVo.ProductBBInfo data = (ProductSearchListVo.ProductBBInfo)dataIntent
				.getSerializableExtra("product_data");
			did = data.mall_deal_id;
			sellerDealId = did;
			dealName = data.deal_name;
			productCid = data.cid;
			url = data.link_url;
			dcPrice = String.valueOf(data.price);
			sid = data.sid;
			shopName = data.shop_name;

			if (TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(data.img_url)) {
				imageUrl = data.img_url;
			}
		} else if (dataIntent.getSerializableExtra("product_data") instanceof ProductListVo.MallLinkLogoData) {
			isDirectUrl = true;
			ProductListVo.MallLinkLogoData data = (ProductListVo.MallLinkLogoData)dataIntent.getSerializableExtra("product_data");
			url = data.link_url;
			sid = data.sid;
			shopName = data.shop_name;
		} else if (dataIntent.getSerializableExtra("product_data") instanceof ProductListVo.MallLinkBannerData) {
			ProductListVo.MallLinkBannerData data = (ProductListVo.MallLinkBannerData)dataIntent.getSerializableExtra("product_data");
			// Banners of link type D or V that have a did become deal pages; any other banner
			// loads its link directly.
			if(("D".equals(data.linktype_cg_cid) || "V".equals(data.linktype_cg_cid)) && !TextUtils.isEmpty(data.did)) {
				did = data.did;
			} else {
			isDirectUrl = true;
			}
			url = data.link_url;
			sid = data.sid;
			shopName = data.shop_name;
			appendMdid();
		} else if (dataIntent.getSerializableExtra("product_data") instanceof BBDetailVo.ComparePriceData) {
			isDirectUrl = true;
			isBbDeal = true;
			BBDetailVo.ComparePriceData data = (BBDetailVo.ComparePriceData)dataIntent
				.getSerializableExtra("product_data");
			did = data.mall_product_id;
			sellerDealId = did;
			dealName = data.deal_name;
			productCid = "";
			url = data.link_url;
			dcPrice = String.valueOf(data.price);
			sid = data.sid;
			shopName = data.shop_name;
		} else if (dataIntent.getSerializableExtra("product_data") instanceof PurchaseShop) {
			isPurchaseShop = true;
			PurchaseShop data = (PurchaseShop)dataIntent.getSerializableExtra("product_data");
			// An enabled shop whose user_state is not 0 opens the join URL; otherwise the delivery
			// URL opens.
			if(data.shop_enable && data.user_state != 0){
				url = data.shop_join_url;
			}else{
				url = data.delivery_url;
			}
			sid = data.shop_id;
			shopName = data.shop_name;
		} else if (dataIntent.getSerializableExtra("product_data") instanceof BannerDB) {
			
			BannerDB data = (BannerDB)dataIntent.getSerializableExtra("product_data");
			did = data.did;
			url = data.link_url;
			sid = data.sid;
			if(!TextUtils.isEmpty(data.shop_name)){
				shopName = data.shop_name;
			}
			if (TextUtils.isEmpty(imageUrl)
				&& !TextUtils.isEmpty(data.img_path)
				&& !TextUtils.isEmpty(data.img_name)) {
				imageUrl = data.img_path + data.img_name;
			}
		} else if (dataIntent.getSerializableExtra("product_data") instanceof ProductListVo.KeywordBannerData) {
			
			ProductListVo.KeywordBannerData data = (ProductListVo.KeywordBannerData)dataIntent.getSerializableExtra("product_data");
			if("D".equals(data.linktype_cg_cid)) {
				did = data.did;
			} else {
			isDirectUrl = true;
			}
			url = data.link_url;
			sid = data.sid;
			shopName = data.shop_name;
		} else if (dataIntent.getSerializableExtra("product_data") instanceof PurchaseShopBannerListVo.PurchaseShopBannerList) {
			
			PurchaseShopBannerListVo.PurchaseShopBannerList data = (PurchaseShopBannerListVo.PurchaseShopBannerList)dataIntent.getSerializableExtra("product_data");
			if("D".equals(data.linktype_cg_cid)) {
				did = data.did;
			} else {
			isDirectUrl = true;
			}
			url = data.link_url;
			// This banner type takes sid from balid.
			sid = data.balid;
			shopName = data.shop_name;
			if (TextUtils.isEmpty(imageUrl)
				&& !TextUtils.isEmpty(data.img_path)
				&& !TextUtils.isEmpty(data.img_name)) {
				imageUrl = data.img_path + data.img_name;
			}
		} else if (dataIntent.getSerializableExtra("product_data") instanceof ProductReviewListVo.ReviewListData) {
			
			ProductReviewListVo.ReviewListData data = (ProductReviewListVo.ReviewListData)dataIntent.getSerializableExtra("product_data");
			did = String.valueOf(data.did);
			url = data.url;
			sid = data.sid;
			shopName = data.mall_name;
			oid = data.oid;
			// Review-origin pages hide the share button and always report comparePriceYn as "Y".
			isReviewCall = true;
			
			comparePriceYn = "Y";
		} else if (dataIntent.getSerializableExtra("product_data") instanceof ComparePriceModel.DealInfo) {
			
			ComparePriceModel.DealInfo data = (ComparePriceModel.DealInfo)dataIntent.getSerializableExtra("product_data");
			did = String.valueOf(data.did);
			url = data.mweb_url;
			sid = data.sid;
			shopName = data.shop_name;
			oid = data.oid;
			isReviewCall = true;
			
			comparePriceYn = "Y";
		} else if (dataIntent.getSerializableExtra("product_data") instanceof CompareReviewListVo.Review) {

			CompareReviewListVo.Review data = (CompareReviewListVo.Review)dataIntent.getSerializableExtra("product_data");
			did = String.valueOf(data.did);
			url = data.url;
			sid = data.sid;
			shopName = data.mall_name;
			oid = data.oid;
			isReviewCall = true;
			comparePriceYn = "Y";
		} else if (dataIntent.getSerializableExtra("product_data") instanceof PreviousDeal) {
			
			PreviousDeal data = (PreviousDeal)dataIntent.getSerializableExtra("product_data");
			if(!TextUtils.isEmpty(data.did)) {
				did = data.did;
			} else {
			isDirectUrl = true;
			}
			url = data.mweb_url;
			sid = data.sid;
			shopName = data.shop_name;
			oid = data.oid;
			comparePriceYn =  data.compare_price_count > 1 ? "Y" : "N";
		} else if (dataIntent.getSerializableExtra("product_data") instanceof WebData) {
			
			WebData data = (WebData)dataIntent.getSerializableExtra("product_data");
			isDirectUrl = true;
			// Slide pages skip the hint and the progress overlay when there is no did, and they
			// mark the WebView client as slide.
			isSlide = true;
			url = data.landing_url;
			shopName = data.name;
			appendMdid();
			
		} else if (dataIntent.getSerializableExtra("product_data") instanceof SmartClickDeal) {
			
			SmartClickDeal data = (SmartClickDeal)dataIntent.getSerializableExtra("product_data");
			isDirectUrl = true;
			isSmartClick = true;
			url = data.landing;
			sid = data.sid;
			shopName = data.shop_name;
		} else if (dataIntent.getSerializableExtra("product_data") instanceof SlideSearchServiceVo.SlideBestMall) {
			// Best-mall slide entries also read "point_yn" and set the title at once if titleText
			// exists.
			isSlideBestMall = true;
			slideBestMall = (SlideSearchServiceVo.SlideBestMall)dataIntent.getSerializableExtra("product_data");
			
			isDirectUrl = true;
			isSlide = true;
			sid = slideBestMall.sid;
			url = slideBestMall.link_url;
			pointYn = dataIntent.getStringExtra("point_yn");
			shopName = slideBestMall.shop_name;
			
			if(titleText != null && !TextUtils.isEmpty(shopName)) {
				titleText.setText(shopName);
			}
		
		} else if (dataIntent.getSerializableExtra("product_data") instanceof VillageProductDeal) {
			
			VillageProductDeal data = (VillageProductDeal)dataIntent.getSerializableExtra("product_data");
			did = data.did + "";
			dealName = data.deal_name;
			url = data.mweb_url;
			dcPrice = data.dc_price + "";
			sid = data.sid;
			if (TextUtils.isEmpty(imageUrl)) {
				imageUrl = data.img_url;
			}
			oid = data.oid;
			if (data.field_2 != null && !TextUtils.isEmpty(data.field_2.compare_price_count)) {
				try {
					comparePriceYn = Integer.parseInt(data.field_2.compare_price_count) > 1 ? "Y" : "N";
				} catch (NumberFormatException e) {
					comparePriceYn = "N";
				}
			}
			biddNo = data.biddNo;
		} else if (dataIntent.getSerializableExtra("product_data") instanceof ImageDeal) {
			
			ImageDeal data = (ImageDeal)dataIntent.getSerializableExtra("product_data");
			did = data.did;
			url = data.mwebUrlCc;
			sid = data.sid;
		} else if (dataIntent.getSerializableExtra("product_data") instanceof SyndicationDeal) {
			
			SyndicationDeal data = (SyndicationDeal)dataIntent.getSerializableExtra("product_data");
			isDirectUrl = true;
			dealName = data.title;
			url = data.landingUrl;
			sid = data.sid;
			shopName = data.shopName;
		} else if (dataIntent.getSerializableExtra("product_data") instanceof EventData) {
			
			EventData data = (EventData)dataIntent.getSerializableExtra("product_data");
			did = data.did;
			sid = data.sid;
			dealName = data.deal_name;
			shopName = data.shop_name;
			url = data.web_url;
		} else if (dataIntent.getSerializableExtra("product_data") instanceof ProductListVo.YouTubeBannerData) {
			ProductListVo.YouTubeBannerData data = (ProductListVo.YouTubeBannerData)dataIntent.getSerializableExtra("product_data");
			if("V".equals(data.linktype_cg_cid)) {
				did = data.did;
			} else {
				isDirectUrl = true;
			}
			url = data.deal_link_url;
			sid = data.sid;
			shopName = data.shop_name;
			appendMdid();
		} else if (dataIntent.getSerializableExtra("product_data") instanceof PushListData) {
			
			PushListData data = (PushListData)dataIntent.getSerializableExtra("product_data");
			did = data.getDid();
			sid = data.getSid();
			shopName = data.getShopName();
			url = data.getWebUrl();
		} else if (dataIntent.hasExtra("url")) {
			
			url = dataIntent.getStringExtra("url");
			sid = dataIntent.getStringExtra("sid");
			appendMdid();
			// A plain "url" extra marks the page as an outside call; appendMdid tags event URLs.
			isOutsideCall = true;
		} else if (android.content.Intent.ACTION_VIEW.equals(dataIntent.getAction())) {
			// A VIEW intent keeps url empty here, and handleViewIntent reads the data URI later.
			isOutsideCall = true;
		}
		
		// Tells the WebView client whether this is a slide page; without a client, the flag is
		// left as it was.
		if(isSlide) {
			if(webView.getCoochaWebViewClient() != null) {
				webView.getCoochaWebViewClient().isCoochaSlide = true;
			}
		} else {
			if(webView.getCoochaWebViewClient() != null) {
				webView.getCoochaWebViewClient().isCoochaSlide = false;
			}
		}

		// Retries the outlet cookie write now that the url is known.
		checkOutletUrlAndCookieSetting();

		// In-app non-slide pages show the footer and the loading overlay. Slide pages without a
		// did hide the overlay, and every other case shows it.
		if(!isOutsideCall && !isPurchaseShop && ! isSlide) {
			footerLayout.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.VISIBLE);
			progressView.start();
		} else if(isSlide && TextUtils.isEmpty(did)) {
			progressLayout.setVisibility(View.GONE);
			progressView.stop();
		} else {
		progressLayout.setVisibility(View.VISIBLE);
		progressView.start();
		}
		
		if(isSlide) {
			hintView.setVisibility(View.GONE);
		}
		
		// Each branch below eventually schedules message 0 on this handler after landingTime,
		// either directly or through requestProductDetail.
		DelayHandler handler = new DelayHandler(this);
		// initWebView runs again so the share button reflects the flags just set, and footerLayout
		// is looked up again.
		initWebView();
		footerLayout = (LinearLayout) findViewById(R.id.inclueded_layout_share_interest_anchor_btn_bottom);
		Logger.e("########## isOutsideCall : " + isOutsideCall + "/" + isDirectUrl + "/" + isPurchaseShop);
		// Outside calls and smart clicks hide the interest button; smart clicks also hide share.
		if (isOutsideCall) {
			interestButton.setVisibility(View.GONE);
			handler.sendEmptyMessageDelayed(0, landingTime);
		} else if (isSmartClick) {
			shareDialogButton.setVisibility(View.GONE);
			interestButton.setVisibility(View.GONE);
			applyPurchaseShopState();
			handler.sendEmptyMessageDelayed(0, landingTime);
		} else {
			if (!isDirectUrl && !isPurchaseShop) {
				if(isSlide) {
					interestButton.setVisibility(View.GONE);
					
					if(!TextUtils.isEmpty(shopName)) {
						titleText.setText(shopName);
					}
					
					loadShopImage();
					
					// Slide pages with a did but no dealInfo fetch details first; the others wait
					// landingTime.
					if(dealInfo == null && did != null) {
						requestProductDetail(dataIntent, handler);
					} else {
						handler.sendEmptyMessageDelayed(0, landingTime);
					}
				} else {
					interestButton.setVisibility(View.VISIBLE);

					// Without dealInfo the details are requested. With it, the fields are filled
					// at once and loadAfterFlags may start loading early.
					if (dealInfo == null) {
						requestProductDetail(dataIntent, handler);
					} else {
					// Emptiness is recorded before setProductDetailInfo reassigns url and sid from
					// dealInfo.
					urlEmpty = TextUtils.isEmpty(url);
					sidEmpty = TextUtils.isEmpty(sid);
						setProductDetailInfo();
						applyInterestState();
						loadAfterFlags(dataIntent);
						handler.sendEmptyMessageDelayed(0, landingTime);
					}
				}
			} else {
				if (isSlide) {
					menuButton.setVisibility(View.GONE);
				}
				interestButton.setVisibility(View.GONE);
				applyPurchaseShopState();
				handler.sendEmptyMessageDelayed(0, landingTime);
			}
		}

		webviewSchemaList = webviewSchema != null ? webviewSchema.webview_schema_list : null;
		if(webviewSchemaList != null) {
			webView.setSchemaDataList(webviewSchemaList );
		}

		// base set
		if(sid != null){
			webView.setSid(sid);
			// Three shop ids get euc-kr here, one more than in initWebView. This later setting is
			// the one in effect when loadPurchaseShopInfo starts the load just below.
			if(sid.equalsIgnoreCase("WEMAKEPRICE") || sid.equalsIgnoreCase("ticketmonster") || sid.equalsIgnoreCase("mywish")){
						webView.getSettings().setDefaultTextEncodingName("euc-kr");
			}else{
						webView.getSettings().setDefaultTextEncodingName("utf-8");
			}
		}else{
			webView.getSettings().setDefaultTextEncodingName("utf-8");
		}
		
		// purchase shop process
		loadPurchaseShopInfo(dataIntent);

		sendGaEvent("상세보기", "웹뷰", "페이지 진입");
   	}

	/**
	 * The URL is recorded as the first URL of the session before loading when asked, and skipLoad
	 * can suppress the load itself.
	 */
	private void loadUrlWithFirst(boolean isFirstUrl) {
		if(isFirstUrl) {
			webView.setFirstUrl(url);
		}
		// The load happens on whatever thread called this method.
		if(!skipLoad) webView.loadUrl(url);
	}

	/**
	 * Opens the URL in an external browser, removing the mdid parameter from event URLs. A failure
	 * to launch shows a toast.
	 */
	private void openUrlInBrowser(String browserUrl) {
		try {
			Intent outsideBrowserIntent = new Intent(Intent.ACTION_VIEW);
			// 외부 브라우저로 넘길 때 mdid 파라미터는 제거
			if(! TextUtils.isEmpty(browserUrl) && browserUrl.contains("?") && browserUrl.contains("event_yn=Y") && browserUrl.contains("mdid=")) {

				String[] urlParts = browserUrl.split("\\?");

				// A URL containing more than one "?" is left unchanged.
				if (urlParts.length == 2) {
					String[] params = urlParts[1].split("&");
					String newParams = "";
					for(String param : params) {
						if(param.startsWith("mdid=")) continue;
						if(newParams.length() > 0) newParams += "&";
						newParams += param;
					}
					browserUrl = urlParts[0] + "?" + newParams;
				}
			}

			outsideBrowserIntent.setData(Uri.parse(browserUrl));
			startActivity(outsideBrowserIntent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.text_browser_error2), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A null did is filled from the "did" extra. A blank did skips the network call and only
	 * schedules the landing message.
	 */
	private void requestProductDetail(final Intent intent, Handler handler) {
		if(did == null && intent != null) {
			did = intent.getStringExtra("did");
		}
		// The request is always made with loggingYn "N"; curRank defaults to "0", and todayYn is
		// derived from getScid().
		if (did != null && did.trim().length() > 0) {
			ProductDetailCallback callback = new ProductDetailCallback(this, intent, handler);
			Map<String, String> params = new HashMap<String, String>();
			params.put("mid", AppSettings.getUSER_MID());
			params.put("did", did);
			params.put("cid", (productCid == null ? "" : productCid));
			params.put("loggingYn", "N");
			params.put("curRank", (rank != null && !rank.isEmpty()) ? rank : "0");
			params.put("todayYn", CommonUtil.isToday(getScid()));
			params.put("s_cid", (clickedCid == null ? "" : clickedCid));
			if (!TextUtils.isEmpty(biddNo)) {
				params.put("biddNo", biddNo);
			}
			if (!TextUtils.isEmpty(oid)) {
				params.put("oid", oid);
			}
			if(nameIsSearch) {
				params.put("impl_section", "search");
			}
			if(isSlide) {
				params.put("slide_yn", "Y");
			}
			HttpRequester.requestPost(ApiUrls.COOCHA_PRODUCT_DETAIL, params, callback, this);
		} else {
			handler.sendEmptyMessageDelayed(0, landingTime);
		}
	}

	/**
	 * In-app pages count each call and show the hint only once. For example, the first call gives
	 * count 1 and stays hidden, the second gives 2, shows the hint and stores the guide flag, and
	 * later calls stay hidden.
	 */
	final void showHintIfNeeded() {
		if (isOutsideCall || isPurchaseShop || isSlide) {
			hintView.setVisibility(View.GONE);
		}
		else {
			AppSettings.setPrefWebviewUseCount(AppSettings.getPrefWebviewUseCount() + 1);
			if (!AppSettings.getPrefWebviewPopupGuide() && AppSettings.getPrefWebviewUseCount() > 1) {
				AppSettings.setPrefWebviewPopupGuide(true);
				hintView.setVisibility(View.VISIBLE);
			} else {
				hintView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Ignored before the interest button is bound.
	 */
	private void setInterestSelected(boolean selected) {
		if(interestButton != null){
			interestButton.setSelected(selected);
		}
	}

	/**
	 * Runs the scripts of every rule whose url_list is a substring of url, skipping types already
	 * handled. A login rule additionally needs an exact match and returns after it; order-sheet
	 * and other rules queue cleaned scripts and continue the loop.
	 */
	private void runMatchingTypeScripts(String url){
		if (typeUrls != null && typeUrls.size() != 0) {
			for (final TypeUrl curUrl : typeUrls) {
				if (containsUrlMatch(curUrl, url)) {
					if(isTypeSelected(curUrl.type)) continue;
					// Login rules format each script with the linked account's id and password,
					// show a cancelable progress dialog and start the timer before the first
					// script runs.
					if (TypeUrl.isLoginType(curUrl.type)) {
						if (isExactUrlMatch(curUrl, url)) {
							if (connectedShop != null) {
								typeScriptList = AppDatabase.TypeScriptDb.getTypeScriptList(this, connectedShop.shop_id, curUrl.type);
								scriptQueue = new ArrayList<Script>();
								PurchaseShop.UserAccount account = connectedShop.user_info;
								if (account != null) {
									String id = account.user_id;
									String pw = account.getUserPwd();
									if (typeScriptList != null && typeScriptList.script_list != null && typeScriptList.script_list.size() > 0) {
										for (Script script : typeScriptList.script_list) {
											scriptQueue.add(new Script(ScriptUtil.loginFormat(script.script, id, pw), script.delay));
										}
										// Setting this makes the following page loads judged by
										// loginResultCheck instead of matched again.
										needLoginResultCheck = true;
										scriptRunning = true;
										DialogUtil.getInstance(this).listenerCancel(new ScriptCancelListener(this)).show("자동 로그인 중...");
										ScriptTimer.start(this, typeScriptList.timeout);
										next();
									}
								}
							}
							// The type is recorded even if the linked shop or its account is
							// missing, so the login page is skipped until e() clears login types.
							updateOrderSheetType(curUrl.type, true);
							return;
						}
					} else if (TypeUrl.isOrderSheet(curUrl.type)) {
						// Order-sheet scripts go through ScriptUtil.clean rather than login
						// formatting.
						typeScriptList = AppDatabase.TypeScriptDb.getTypeScriptList(this, curUrl.sid, curUrl.type);
						scriptQueue = new ArrayList<Script>();
						if (typeScriptList != null) {
							for (Script script : typeScriptList.script_list) {
								scriptQueue.add(new Script(ScriptUtil.clean(script.script), script.delay));
							}
							next();
							updateOrderSheetType(curUrl.type, true);
						}
					} else if (TypeUrl.isOrderSheetStyleShop(curUrl.type)) {
						// Style-shop order pages post a log instead of running scripts.
						requestStyleShopBuyLog();
						updateOrderSheetType(curUrl.type, true);
					} else {
						typeScriptList = AppDatabase.TypeScriptDb.getTypeScriptList(this, curUrl.sid, curUrl.type);
						scriptQueue = new ArrayList<Script>();
						if (typeScriptList != null) {
							for (Script script : typeScriptList.script_list) {
								scriptQueue.add(new Script(ScriptUtil.clean(script.script), script.delay));
							}
							next();
							updateOrderSheetType(curUrl.type, true);
						}
					}
				}
			}
		}
	}
	/**
	 * Requests the first page (0) of the seen list for the given category.
	 */
	private void requestSeenList(String category){
		SeenListRequester.requestSeenList(this, 0, category, new SeenListCallback(this));
	}

	/**
	 * An empty sid takes priority and reloads the purchase-shop info, which also handles the view
	 * intent; an empty url alone handles only the view intent. Both flags end up false.
	 */
	private void loadAfterFlags(final Intent dataIntent){
		if(sidEmpty){
			sidEmpty = false;
			urlEmpty = false;
			loadPurchaseShopInfo(dataIntent);
		}else if(urlEmpty){
			handleViewIntent(dataIntent);
			urlEmpty = false;
		}
	}

	/**
	 * Replaces any open dialog with a new ListDialog built with the slide flag, the given rows,
	 * icons and selection.
	 */
	private void showShareListDialog(String title, ArrayList<String> list, int[] customSourceId,
		AdapterView.OnItemClickListener listener, int selection, boolean isImage) {
		if ((listPopupDialog != null) && listPopupDialog.isShowing()) {
			listPopupDialog.dismiss();
			listPopupDialog = null;
		}

		listPopupDialog = new ListDialog(this,isSlide);
		listPopupDialog.setTitle(title);

		listPopupDialog.setListData(this, list);
		listPopupDialog.setCustomIcon(customSourceId);

		listPopupDialog.setIsNoneImage(isImage);
		listPopupDialog.setOnItemClickListener(listener);
		listPopupDialog.setSelectedPosition(selection);
		listPopupDialog.setLayout(2131427443);
		listPopupDialog.show();
	}


	/**
	 * Turns a compare outcome into an action based on when it was checked.
	 */
	private void handleScriptResult(int previous, ArrayList<Script> scriptList, boolean isSuccess) {
		switch(previous) {
		// At page start, success is reported only if the check passed and no success scripts
		// remain to run; any other outcome is an error.
		case 0:
			if(isSuccess && (scriptList == null || scriptList.size() == 0)) {
				success();
			}
			else error();
			break;
		// At page finish, a passed check queues the success scripts and runs them. A failed check,
		// or no scripts, reports nothing and waits for a later page event.
		case 1:
			if(isSuccess && scriptList != null && scriptList.size() > 0) {
				scriptQueue.addAll(scriptList);
				next();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Compares the URL without its query, case-insensitively and for exact equality. With no rule
	 * set or no ignore list, nothing is ignored.
	 */
	private boolean isIgnoredUrl(String url) {
		if(!TextUtils.isEmpty(url) && typeScriptList != null && typeScriptList.ignore_url_list != null && typeScriptList.ignore_url_list.size() > 0) {
			String currentUrl = url.split("\\?")[0].toLowerCase();
			for(String ignoredUrl : typeScriptList.ignore_url_list) {
				if(currentUrl.equals(ignoredUrl.toLowerCase())) return true;
			}
		}
		return false;
	}
	
	/**
	 * True only when a rule entry equals the URL with its query removed, ignoring case.
	 */
	private boolean isExactUrlMatch(TypeUrl typeUrl, String url) {
		if(!TextUtils.isEmpty(url) && typeUrl != null && typeUrl.url_list != null && typeUrl.url_list.size() > 0) {
			// ? 이하 문자열 제거하고 비교함
			String currentUrl = url.split("\\?")[0].toLowerCase();
			for(String typeOfUrl : typeUrl.url_list) {
				if(!TextUtils.isEmpty(typeOfUrl) && typeOfUrl.toLowerCase().equals(currentUrl)) {
					return true;
				}
			}
		}
		return false;
	}
	
	private boolean containsUrlMatch(TypeUrl typeUrl, String url) {
		if(!TextUtils.isEmpty(url) && typeUrl != null && typeUrl.url_list != null && typeUrl.url_list.size() > 0){
			for (String curUrl : typeUrl.url_list) {
				if (!TextUtils.isEmpty(curUrl) && url.toLowerCase().contains(curUrl.toLowerCase())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The list is created on first use. With selected true, an absent type is added and a present
	 * one is removed, so a second call for the same type toggles it off.
	 */
	private void updateOrderSheetType(int type, boolean selected) {
		if (orderSheetTypes == null) {
			orderSheetTypes = new ArrayList<Integer>();
		}
		int index = -1;
		if(orderSheetTypes.size() > 0) {
			index = orderSheetTypes.indexOf(type);
		}
		// Duplicates are never added, because the add happens only when indexOf returned -1.
		if (selected && index == -1) {
			orderSheetTypes.add(type);
		} else if(index >= 0 && index < orderSheetTypes.size()) {
			orderSheetTypes.remove(index);
		}
	}

	/**
	 * Order-sheet types always report false, so their scripts run on every matching page finish.
	 */
	private boolean isTypeSelected(int type) {
		if (TypeUrl.isOrderSheet(type)) {
			return false;
		}
		return orderSheetTypes != null && orderSheetTypes.contains(type) ? true : false;
	}

	/**
	 * Event URLs ("event_yn=Y") without an mdid get the device's Android id appended.
	 */
	private void appendMdid() {
		if(url != null && url.contains("event_yn=Y") && ! url.contains("mdid=")) {
			if (url.contains("?")) {
				url = url + "&mdid=" + CommonUtil.getAndroidId(context);
			} else {
				url = url + "?mdid=" + CommonUtil.getAndroidId(context);
			}
		}
	}

	private void clearPendingState() {
	}
}
