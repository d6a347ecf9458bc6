/*
 * Runs the main product-list screen. It shows a ViewPager of category tabs, built by
 * CategoryPagerAdapter and wrapped in InfinitePagerAdapter, for the category chosen by the one-,
 * two- and three-depth cid fields. moveToCategoryWithFilter rebuilds the adapter and rewrites
 * those fields; onPageSelected and refreshBottomState read them back to update the tabs and the
 * bottom bar. handleIntent routes launch and push intents by their "host" extra, either to other
 * screens or to a tab move; it needs initViews to have created the adapter and pager first. Back
 * press steps through the filter drawer, web view history and the home category, then an exit
 * banner or a Cauly close ad. Receivers registered in onCreate are released in onDestroy.
 */
package com.CalsaRen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.adapter.CategoryPagerAdapter;
import com.CalsaRen.adapter.InfinitePagerAdapter;
import com.CalsaRen.base.BaseActivity2;
import com.CalsaRen.base.PushLogHelper;
import com.CalsaRen.bean.BannerDB;
import com.CalsaRen.bean.BrandKey;
import com.CalsaRen.bean.CategoryCountVo;
import com.CalsaRen.bean.CategoryDB;
import com.CalsaRen.bean.ClickShopData;
import com.CalsaRen.bean.MainListVo;
import com.CalsaRen.bean.PersonalRecommendVo;
import com.CalsaRen.bean.Price;
import com.CalsaRen.bean.SortVo;
import com.CalsaRen.bean.TerminatePopupVo;
import com.CalsaRen.bean.WebData;
import com.CalsaRen.database.dao.BannerDao;
import com.CalsaRen.database.dao.CategoryDepthDao;
import com.CalsaRen.database.dao.CategoryTableDao;
import com.CalsaRen.database.dao.PriceDao;
import com.CalsaRen.database.dao.RecommendDao;
import com.CalsaRen.dialog.BannerDialog;
import com.CalsaRen.dialog.NoticeDialog;
import com.CalsaRen.fragment.FilterFragment;
import com.CalsaRen.fragment.WebViewFragment;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.global.SlidePreference;
import com.CalsaRen.receiver.CooChaCloseReceiver;
import com.CalsaRen.request.ApiUrls;
import com.CalsaRen.request.ClickTracker;
import com.CalsaRen.request.HttpRequester;
import com.CalsaRen.util.AdManager;
import com.CalsaRen.util.CategoryManager;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.DataHolder;
import com.CalsaRen.util.FileUtil;
import com.CalsaRen.util.FilterUtil;
import com.CalsaRen.util.ImageLoader;
import com.CalsaRen.util.LikeCache;
import com.CalsaRen.util.Logger;
import com.CalsaRen.util.PushUtil;
import com.CalsaRen.view.BannerPopupDialog;
import com.CalsaRen.view.BestCategoryMenuView;
import com.CalsaRen.view.BottomBarLayout;
import com.CalsaRen.view.CoochaSlidingTabLayout;
import com.CalsaRen.view.FinishAdView;
import com.CalsaRen.view.FloatingBannerView;
import com.CalsaRen.view.MainViewPager;
import com.CalsaRen.view.MessageDialog;
import com.CalsaRen.view.PushAgreeDialog;
import com.CalsaRen.webview.CoochaLogWebView;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyCloseAd;
import com.fsn.cauly.CaulyCloseAdListener;
import com.fsn.cauly.CaulyNativeAdHelper;
import com.igaworks.IgawCommon;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Acts as its own pager, tab-page and Cauly close-ad listener, so the callbacks below drive tab
 * state and the exit flow directly.
 */
public class ProductFragmentActivity extends BaseActivity2 implements View.OnClickListener, ViewPager.OnPageChangeListener, SlidingMenu.OnCloseListener, CaulyCloseAdListener {
	// UI refs
	private LinearLayout popupLayout;
	private ImageButton topButton;
	private ImageButton categoryButton;
    LinearLayout contentLayout;

	// Relative Layout
	private FloatingBannerView floatingBanner;		// 플로팅 배너
	private TextView titleView;

	// Menu
	private CoochaSlidingTabLayout slidingTabLayout;
	public MainViewPager mViewPager;
	public CategoryPagerAdapter mPagerAdapter;

	// Dialog
	private Dialog errorDialog;				// 에러로그 창
	/**
	 * Set by handleIntent whenever the intent carries a non-blank host.
	 * showPersonalRecommendSetting reads it afterwards to stay out of the way of deep-link
	 * landings.
	 */
	private boolean hasHostLanding;
	/**
	 * Starts empty and is set to "S" in onCreate when nothing was restored. The "S" one-depth is
	 * served from the adapter's menu list (mid values) rather than its category list.
	 */
	public String mOneDepthCid = "";		// 1depth
	public String mTwoDepthCid = null;			// 2depth
	public String mThreeDepthCid = null;			// 3depth
	public String mFourDepthCid = null;			// 4depth

	// DA
	private String landingCid;
	/**
	 * The landing cid and did come from push or DA intents in handleIntent and are read back
	 * through getLandingCid and getLandingDid. alreadyShowDA is reset to false on every new
	 * landing, so the DA can be shown again.
	 */
	private String landingDid;
	private boolean alreadyShowDA;
	// 필터
	private FilterFragment filterFragment;
	/**
	 * Set true by onNewIntent and onPageSelected. The next showFilter call then discards the
	 * existing filter fragment and builds a fresh one.
	 */
	public boolean isFilterClear = false;

	public CategoryDB mSelectedMenuCategory;		// 하위 3Depth를 가진 Category

	// Etc
	private boolean showAdPopup = false;
	private BroadcastReceiver jjimReceiver;
	private BroadcastReceiver rouletteReceiver; // 돌려돌려 이벤트 웹뷰 콜링용
	/**
	 * Raised only by the broadcast receiver. onResume consumes it once the adapter has at least
	 * one page.
	 */
	boolean needJjimRefresh;
	LikeCache likeHolder;
	private BroadcastReceiver logReceiver;
	private BroadcastReceiver slideReceiver;
	Context context;
	ImageLoader cacheHelper;

	int pendingIndex = 0;
	public String mStartingBannerId = "";


	BottomBarLayout bottomBarLayout;

	//종료 팝업
	FinishAdView finishAdView;
	/**
	 * Exit-popup data. reqFinishingCoocha clears it before requesting, onStop clears it if the
	 * finish view was showing, and onStart requests again whenever it is null.
	 */
	TerminatePopupVo terminatePopup = null;
	private CoochaLogWebView coochaLogWebView;

	// 카울리 닫기광고 관련
	private CaulyCloseAd closeAd;
	private CooChaCloseReceiver closeReceiver = new CooChaCloseReceiver();
	/**
	 * True only between onReceiveCloseAd and the next init, failure, leave or cancel callback.
	 * showTerminatePopup shows the close ad only while this is set.
	 */
	private boolean closeAdReady = false;

	// 로그인 상태 변경 체크용
	private boolean wasLoggedIn = true;
	/**
	 * Paired with wasLoggedIn to detect login changes across pause and resume. The starting values
	 * (true and empty) mean the first onResume after creation can never trigger a reload.
	 */
	private String lastUserMid = "";

	/**
	 * The keys written here must match the ones onCreate reads back, or the tab position is lost
	 * on recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("one_depth_cid", mOneDepthCid);
		outState.putString("two_depth_cid", mTwoDepthCid);
		outState.putString("three_depth_cid", mThreeDepthCid);
		outState.putString("four_depth_cid", mFourDepthCid);

		outState.putBoolean("isShowAdPopup", showAdPopup);
	}

	/**
	 * 초기 데이터 설정
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_fragment);
		context = this;

		// DA 수집용
		AdManager.getInstance().init(context);

		cacheHelper = new ImageLoader(context);
		likeHolder = new LikeCache();

		// read instance state
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("one_depth_cid")) {
				mOneDepthCid = savedInstanceState.getString("one_depth_cid");
			}
			if (savedInstanceState.containsKey("two_depth_cid")) {
				mTwoDepthCid = savedInstanceState.getString("two_depth_cid");
			}

			if (savedInstanceState.containsKey("three_depth_cid")) {
				mThreeDepthCid = savedInstanceState.getString("three_depth_cid");
			}

			if (savedInstanceState.containsKey("four_depth_cid")) {
				mFourDepthCid = savedInstanceState.getString("four_depth_cid");
			}

			// Restoring this flag keeps the start banner from appearing again after a
			// configuration change.
			showAdPopup = savedInstanceState.getBoolean("isShowAdPopup");
		}
		/* 푸쉬로 진입한 경우가 아니면 팝업을 보여준다. */
		if (!showAdPopup && TextUtils.isEmpty(mManage) && TextUtils.isEmpty(mLooketManage)) {
			showAdPopup = true;
		}

		// An empty one-depth means nothing was restored, so the screen opens on the "S" menu tabs.
		if ("".equals(mOneDepthCid)) {
			mOneDepthCid = "S";
		}

		// initViews must run before handleIntent (which reads mPagerAdapter and mViewPager) and
		// before the bridge layout receives finishAdView, which initViews creates.
		initPushSetting();
		initPrefData();
		readStartingBannerId();
		initViews();
		initCloseAd();

		/* 리뷰 다이얼로그 */
		showReviewDialog();

		startLoadingAnimation();

		// 구매 안내 메시지
		showPurchasePopup();

		// 에러로그 메시지용 다이얼로그
		createErrorLogDialog();

		initEncodeKey2();

		// A deep-link launch skips both the push-agree dialog and the guide and goes straight to
		// routing.
		if (getIntent().hasExtra("host")) {
			handleIntent(getIntent());
		} else {
			if (needPushAgreeDialog()) {
				// The time and count are recorded before showing, so needPushAgreeDialog on later
				// launches sees this showing. After three showings it stops asking for good.
				AppSettings.setPushAgreeDialogShowTime(Calendar.getInstance().getTimeInMillis());
				AppSettings.setPushAgreeDialogShowCount(AppSettings.getPushAgreeDialogShowCount() + 1);

				PushAgreeDialog dialog = new PushAgreeDialog(context);
				// The guide waits for the dialog to be dismissed so that the two never overlap.
				dialog.setOnDismissListener(dialog1 -> showGuideIfNeeded());
				dialog.show();

				ClickTracker.sendClickShop(context, "1870");
			} else {
				showGuideIfNeeded();
			}
		}

		if (floatingBanner != null) {
			floatingBanner.setData(mFloatingBannerId, mOneDepthCid);
		}

		RelativeLayout bridgeLayout = findViewById(R.id.bridge_layout);
		// finishAdView is only built inside initViews, so this must stay after that call.
		bridgeLayout.addView(finishAdView);

		/* 기동시 팝업 띄우기 관련 */
		if (showAdPopup && !TextUtils.isEmpty(mStartingBannerId)) {
			// Only a non-push launch with a starting_banner_id extra gets here, because
			// readStartingBannerId leaves the id empty for push entries.
			showStartBanner();
		}

		showPersonalRecommendSetting();

		// Unregistered unconditionally in onDestroy, so this registration must always happen.
		registerReceiver(closeReceiver, new IntentFilter("com.CalsaRen.ACTION_COOCHA_CLOSE"));

		if (jjimReceiver != null) {
			unregisterReceiver(jjimReceiver);
			jjimReceiver = null;
		}
		// Only marks the data as stale. The resync with the fragments happens in onResume, when
		// the screen is visible again.
		jjimReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				needJjimRefresh = true;
			}
		};
		registerReceiver(jjimReceiver, new IntentFilter("com.CalsaRen.ACTION_JJIM_DATA_SET_CHANGED"));

		registerRouletteReceiver();
		registerWebLogReceiver();

		if (slideReceiver != null) {
			unregisterReceiver(slideReceiver);
			slideReceiver = null;
		}

		// When the slide feature is already enabled, the pending enable notice is switched off so
		// showSlideEnableNotice stops blocking slide deep links.
		if (SlidePreference.getSlideEnableNotice()) {
			if (SlidePreference.getEnableCoochaSlide()) {
				SlidePreference.setSlideEnableNoticeOff(context);
			}
		}

		CategoryManager.instance().setTop100ShopList(null);
	}

	/**
	 * Releases everything onCreate set up: receivers, the filter fragment, the log web view,
	 * cached data and the app-bar listener.
	 */
	@Override
	protected void onDestroy() {
		if (jjimReceiver != null) {
			unregisterReceiver(jjimReceiver);
			jjimReceiver = null;
		}

		unregisterRouletteReceiver(); // 돌려돌려 이벤트 웹뷰 콜링용

		removeFilterFragment();

		unregisterWebLogReceiver();

		destroyLogWebView();
		DataHolder.instance().clearData();
		floatingBanner = null;
		BestCategoryMenuView bestCategoryMenu = findViewById(R.id.bestCategoryMenu);
		if (bestCategoryMenu != null) {
			bestCategoryMenu.clear();
		}

		// Paired with the registration in onCreate; unregistering a receiver that was never
		// registered would throw.
		unregisterReceiver(closeReceiver);

		if (slideReceiver != null) {
			unregisterReceiver(slideReceiver);
			slideReceiver = null;
		}

		if (appBarLayout != null) {
			appBarLayout.removeOnOffsetChangedListener(offsetListener);
		}
		
		super.onDestroy();
		// The Cauly native helper is torn down after super.onDestroy, once the activity's own
		// cleanup has finished.
		CaulyNativeAdHelper.getInstance().destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		IgawCommon.startSession(ProductFragmentActivity.this);

		// The flag stays set when the adapter is missing or empty, so the sync is retried on a
		// later resume.
		if (needJjimRefresh) {
			// 찜 데이터가 변경된 경우
			if (mPagerAdapter != null && mPagerAdapter.getCount() > 0 ) {
				needJjimRefresh = false;
				//프레그먼트의 찜 상태를 동기화한다.

				mPagerAdapter.notifyJjimSetChanged( likeHolder.getLikeList() );

				// The cache is cleared after the fragments are notified, so the next change is
				// measured from an empty list.
				likeHolder.clear();//변화체크를 위해 캐쉬 클리어
			}
		}

		if (closeAd != null) {
			closeAd.resume(this);
		}

		// The crash flag is removed before the dialog is shown, so each recorded crash prompts
		// only once.
		if (AppSettings.getInstance().contains("pref_crash_log")) { // 에러로그 메시지 보여주기
			AppSettings.getInstance().edit().remove("pref_crash_log").apply();
			errorDialog.show();
		}

		// 로그인 상태가 바뀐 경우 새로고침
		boolean isLoggedInNow = !TextUtils.isEmpty(AppSettings.getUSER_MID());
		// Example: logged out at pause, and mid "A" now, reloads through case 1; lastUserMid "A"
		// with mid "B" now reloads through case 2. Logging out also reloads, because "A" no longer
		// equals the current empty or null mid.
		String userMidNow = AppSettings.getUSER_MID();

		boolean needBannerRefresh = false;

		// 1. 비로그인 -> 로그인
		if (!wasLoggedIn && isLoggedInNow) {
			needBannerRefresh = true;
		}
		// 2. 다른 계정으로 로그인
		else {
			if (!TextUtils.isEmpty(lastUserMid)
					&& !lastUserMid.equals(userMidNow)) {
				needBannerRefresh = true;
			}
		}

		// 새로고침 필요 시 실행
		if (needBannerRefresh) {
			if (mPagerAdapter != null) {
				mPagerAdapter.notifyWebViewReload();
			}
		}

		if (bottomBarLayout != null) {
			bottomBarLayout.checkAlarmBadge();
		}

		// 상태 갱신
		wasLoggedIn = isLoggedInNow;
		lastUserMid = userMidNow;

		// The category slide button is hidden again on every resume, whatever state it was left
		// in.
		categoryButton.setVisibility(View.GONE);
	}

	/**
	 * Records the login state at pause so onResume can compare it against whatever a login screen
	 * changed meanwhile.
	 */
	@Override
	protected void onPause() {
		IgawCommon.endSession();
		wasLoggedIn = !TextUtils.isEmpty(AppSettings.getUSER_MID());    // 현재 로그인 여부 마지막 상태로 저장
		lastUserMid = AppSettings.getUSER_MID();    // 현재 UserMid값 마지막 상태로 저장

		super.onPause();
	}

	/**
	 * Fetches exit-popup data only when none is held, so ordinary restarts do not re-request.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (terminatePopup == null) {
			reqFinishingCoocha();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// A finish view that was visible is hidden and its data dropped, forcing a fresh request
		// on the next onStart.
		if(finishAdView != null) {
			if (finishAdView.isShowing()) {
				finishAdView.setVisibility(View.INVISIBLE);
				terminatePopup = null;
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Any new intent forces the next filter open to start from a clean fragment, and closes an
		// open filter drawer.
		isFilterClear = true;

		if (drawerLayout != null) {
			if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				drawerLayout.closeDrawer(Gravity.RIGHT);
			}
		}

		if (finishAdView != null) {
			if (finishAdView.isShowing()) {
				finishAdView.setVisibility(View.INVISIBLE);
				reqFinishingCoocha();
			}
		}

		handleIntent(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 600 is the personal recommendation settings screen, and its result is
		// ignored along with every non-OK result.
		if (resultCode != Activity.RESULT_OK || requestCode == 600) {
			return;
		}

		switch (requestCode) {
			case 1002:
			case 1003:
			case 1004:
			case 1005:
			case 1006:
			case 1007:
				refreshAll();

				break;
			case 1008:
				// Example: a result carrying request_filter=1003 relaunches the returned intent
				// with request code 1003; that call's OK result then reaches refreshAll.
				if (data != null && data.hasExtra("request_filter")) {
					int Key = data.getIntExtra("request_filter", 0);
					startActivityForResult(data, Key);
				} else {
					refreshAll();
				}
				break;
		}
	}

	/**
	 * Back press closes the filter drawer first, then walks back through the current tab's web
	 * view history, and only then reaches the exit flow.
	 */
	@Override
	public void onBackPressed() {
		if (isFilterShown()) {
			drawerLayout.closeDrawer(Gravity.RIGHT);
			return;
		}

		Fragment f = mPagerAdapter.getItem(mViewPager.getCurrentItem());
		if(f instanceof WebViewFragment) {
			WebViewFragment webViewFragment = (WebViewFragment) f;
			WebView webView = webViewFragment.getWebView();
			if(webView != null && webView.canGoBack()) {
				webView.goBack();
				return;
			}
		}

		showTerminatePopup();
	}

	public boolean isFilterShown() {
		return drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT);
	}

	/**
	 * Fallback order: any non-"S" one-depth returns home; otherwise the terminate banner, then a
	 * ready close ad, then the popup banner, then a fixed fallback banner. Every banner finishes
	 * the activity when dismissed.
	 */
	private void showTerminatePopup() {
		if(!"S".equals(mOneDepthCid)) {
			moveToCategory("S", null, null, null);
			changePopupTitle(null);
			return;
		}

		if(terminatePopup != null && terminatePopup.terminate_popup_banner != null) {
			BannerPopupDialog bannerPopupDialog = new BannerPopupDialog(context, R.style.AppThemeDlg, new ImageLoader(context));
			bannerPopupDialog.setBannerData(terminatePopup.terminate_popup_banner);
			bannerPopupDialog.setOnDismissListener(dialogInterface -> finish());
			bannerPopupDialog.show();
			return;
		}

		// isModuleLoaded and the listener-driven closeAdReady flag must both be true before the ad
		// may be shown.
		if(closeAd.isModuleLoaded() && closeAdReady) {
			closeAd.show(ProductFragmentActivity.this);
			return;
		}

		if(terminatePopup != null && terminatePopup.coocha_popup_banner != null) {
			// A new close ad is requested while the banner is shown, so the ad state is reset for
			// a later attempt.
			requestCloseAd();

			BannerPopupDialog bannerPopupDialog = new BannerPopupDialog(context, R.style.AppThemeDlg, new ImageLoader(context));
			bannerPopupDialog.setBannerData(terminatePopup.coocha_popup_banner);
			bannerPopupDialog.setOnDismissListener(dialogInterface -> finish());
			bannerPopupDialog.show();
			return;
		}

		requestCloseAd();

		BannerPopupDialog bannerPopupDialog = new BannerPopupDialog(context, R.style.AppThemeDlg, new ImageLoader(context));

		// Last resort when no server banner data is held; all fields are fixed values.
		BannerDB bannerDB = new BannerDB();
		bannerDB.banner_id = "16747";
		bannerDB.img_path = "http://images.shop.example//app_popup/2019/02/14/";
		bannerDB.img_name = "20190214170013.jpg";
		bannerDB.sid = "coupang_plan";
		bannerDB.link_url = "https://link.example/bgCjEw";
		bannerDB.shop_name = "샘플마켓";
		// The did depends on the virtual server type: type 0 takes the first value, any other type
		// the second.
		if(AppSettings.getVirtualServerType() == 0) {
			bannerDB.did = "129619469";
		} else {
			bannerDB.did = "173928179";
		}

		bannerPopupDialog.setBannerData(bannerDB);
		bannerPopupDialog.setOnDismissListener(dialogInterface -> finish());
		bannerPopupDialog.show();
	}

	/**
	 * Every exit path, including banner dismissal and the close ad's confirm button, passes here,
	 * so the AdManager view is always destroyed first.
	 */
	@Override
	public void finish() {
		AdManager.getInstance().destroyADView();
		super.finish();
	}

	public String getLandingCid() {
		return landingCid;
	}

	public String getLandingDid() {
		return landingDid;
	}

	public boolean isAlreadyShowDA() {
		return alreadyShowDA;
	}

	public void setAlreadyShowDA(boolean alreadyShowDA) {
		this.alreadyShowDA = alreadyShowDA;
	}

	/**
	 * Returns false when there is no adapter, and also for a mid that sits at position 0.
	 */
	public boolean isMid(String mid) {
		return mPagerAdapter != null && mPagerAdapter.getPositionByMid(mid) != 0;
	}

	public void checkPosition(CategoryDB category) {
		handleSlidingMenuFragment(category);
	}

	public void notifyDisplayType() {
		if (mPagerAdapter != null && mViewPager != null) {
			mPagerAdapter.notifyDisplayType();
		}
	}

	/**
	 * Stores the location under the "S" key and reloads home on the first main-menu tab; the main
	 * list must not be empty.
	 */
	@Override
	public void changeLocationData(String aids, String aname) {
		String mid = ((MainListVo.MenuDB) CategoryManager.instance().getMainListData(this).get(0)).mid;
		AppSettings.setSelectedAids("S", aids);
		AppSettings.setSelectedAname("S", aname);
		moveToCategory("S", mid, null, null);
	}

	/**
	 * 현재 cid에 해당하는 탭으로 이동
	 */
	public void moveAdapter( String cid) {
		// Example with mOneDepthCid "S": "S" selects tab 0, and "S_102" is looked up by mid. With
		// one-depth "A", "A_5" is looked up by the three-depth position. Cids with three or more
		// tokens change nothing.
		if( cid == null || !cid.startsWith( mOneDepthCid ) ) return;//원뎁스를 가진 cid일 경우만 처리

		String [] token = cid.split("_");

		if( token == null || token.length == 1 ) {//원뎁스만 넘어온경우 원뎁스의 첫번째 서브탭을 선택한다.
			mViewPager.setCurrentItem( 0 );
			return;
		}


		// An empty second token, as in "S_", leaves the current tab unchanged.
		if( token.length == 2 && !TextUtils.isEmpty( token[1] ) ) {//2뎁스가 있으므로 위치를 찾아주면 된다.
			if("S".equals( token[0] ) ) {

				int position = mPagerAdapter.getPositionByMid( cid );

				mViewPager.setCurrentItem( position );
			} else {//쇼핑 카테고리인 경우 3depth가 동일 레벨에 있으므로
				int position = mPagerAdapter.getPositionByCidFromThreeDepth( cid );

				mViewPager.setCurrentItem( position );
			}
		}
	}

	/**
	 * 푸쉬 발송 로그 전송
	 * 웹뷰로 DID 예외로 딥링크 처리
	 */
	public void moveAndReqWebViewScheme(String did, String sid, String cid, String billScid) {
		//카테고리 이동
		CategoryDB category = CategoryManager.instance().searchOneCategoryData(context, cid);

		// An unknown cid falls back to home and logs 1164. A known one switches tabs and logs 1163
		// with the cid. The web view request below runs in both cases.
		if(category == null) {
			moveToCategory("S", null, null, null);
			changePopupTitle(null);
			ClickTracker.sendClickShop(context, "1164");// DID 예외 카테고리 정보 없음
		} else {
			changeCurrentFragmentOrState(category, false);
			ClickShopData data = new ClickShopData("1163", null);
			data.s_cid = cid;
			ClickTracker.sendClickShop(context, data);//푸쉬 발송 로그 전송
		}

		// 웹뷰로 딥링크 처리
		requestWebViewSchemeForPush(did, sid, null, null,
				"1103", billScid, null, null, null, false);
	}

	/**
	 * CategoryDB를  통한 카테고리 이동
	 */
	public void handleCategory(CategoryDB category) {
		// Used for one-depths whose depth count is 1. The empty second-depth case goes to the
		// first tab; the other two branches select the tab matching the two-depth.
		final String oneDepth 	= category.one_depth;
		final String twoDepth 	= category.two_depth;
		final String threeDepth 	= category.three_depth;

		// 2Depth만 있는 경우
		if (TextUtils.isEmpty(twoDepth) == true) {

			moveToCategory(oneDepth, null, null, null);

			handleSlidingMenuFragment(category);

			slidingTabLayout.setCurrentItem(0);
		} else if (TextUtils.isEmpty(threeDepth) == true) {
			// 3Depth 만 있는 경우
			handleSlidingMenuFragment(category);
			// moveToCategory swaps in a new mPagerAdapter, so the position lookup below must come
			// after it to read the new adapter.
			moveToCategory(oneDepth, twoDepth, null, category);

			// 선택된 Position Check
			int position = mPagerAdapter.getPositionByCidFromTwoDepth(twoDepth);
			slidingTabLayout.setCurrentItem(position);
		} else {
			// 2,3 Depth가 있을 경우
			handleSlidingMenuFragment(category);
			moveToCategory(oneDepth, twoDepth, threeDepth, category);

			// 선택된 Position Check
			int position = mPagerAdapter.getPositionByCidFromTwoDepth(twoDepth);
			slidingTabLayout.setCurrentItem(position);
		}
	}

	/**
	 * 하단 버튼 상태 변경
	 */
	private void refreshBottomState(int page) {
		// The deepest non-empty cid (three, then two, then one) decides which category drives the
		// title and the bottom bar.
		CategoryDB category = null;

		if (!TextUtils.isEmpty(mThreeDepthCid) == true) {
			category = findCategoryByCid(mThreeDepthCid);
		} else if (!TextUtils.isEmpty(mTwoDepthCid) == true) {
			category = findCategoryByCid(mTwoDepthCid);
		} else {
			category = findCategoryByCid(mOneDepthCid);
		}

		// Only matches while the menu list is loaded, which is the "S" case; in category mode this
		// gives null.
		MainListVo.MenuDB menuDB = findMenuByMid(mTwoDepthCid);
		changePopupTitle(category);
		// The sliding menu is re-synced only after a user swipe. Explicit category changes reset
		// pageScrolled and handle the menu themselves.
		if (pageScrolled == true) {
			handleSlidingMenuFragment(category);
		}

		if (category != null) {
			changeBottomLayout(category.filter);
		}

		// Both branches set the 70 dp margin, so content always keeps room for the bottom bar
		// here.
		if (menuDB != null) {
			changeBottomLayout(menuDB.filter, false);
			setBottomMargin(false);
		} else {
			setBottomMargin(false);
		}
	}

	/**
	 * 메뉴 목록에서 mid에 해당하는 메뉴 찾기
	 */
	private MainListVo.MenuDB findMenuByMid(String mid) {
		// A linear scan that returns the first menu whose mid equals the given one, or null when
		// there is no adapter or menu list.
		if (mid == null) {
			return null;
		}

		if (mPagerAdapter != null && mPagerAdapter.mMenuList != null) {
			for (MainListVo.MenuDB menu : mPagerAdapter.mMenuList) {
				if (mid.equals(menu.mid)) {
					return menu;
				}
			}
		}
		return null;
	}

	public void changeBottomLayout(Object filter) {
		changeBottomLayout(filter, false);
	}

	public void changeBottomLayout(Object filter, boolean hide) {
		if (bottomBarLayout != null) {
			// The "S" one-depth gets button design 0 and any other gets -1. hide controls
			// visibility only.
			if ("S".equals(mOneDepthCid)) {
				bottomBarLayout.setButtonDesign(0);
			} else {
				bottomBarLayout.setButtonDesign(-1);
			}
			bottomBarLayout.setVisibility(hide ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 탭 컨트롤
	 *
	 * @param event
	 * @return
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Any touch-down while the activity is not paused dismisses the purchase popup.
		if (event.getAction() == MotionEvent.ACTION_DOWN && isPause() == false) {
			hidePopupLayout();
		}

		// An exception thrown during dispatch is swallowed and the event is reported as not
		// handled, rather than crashing.
		try {
			return super.dispatchTouchEvent(event);
		} catch (Exception ex) {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnTop: {
				// The top button hides itself and scrolls the current page back to the top, then
				// logs click 118001.
				topButton.setVisibility(View.GONE);
				mPagerAdapter.moveTop(mViewPager.getCurrentItem());
				ClickTracker.sendClickShop(context, "118001");
			}
			break;
			case R.id.btnSlide: {
				showSlidingCategoryActivity();
			}
			break;
			default:
				super.onClick(v);
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Permission results are passed on to the filter fragment in slidingPane, which handles
		// its own requests.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.slidingPane);
		if (fragment instanceof FilterFragment) {
			fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}


	private void initCloseAd() {
		// A new CaulyCloseAd is built on every call, with this activity as its listener, and
		// readiness is cleared until the library reports a received ad.
		CaulyNativeAdHelper.getInstance().init();

		CaulyAdInfo closeAdInfo = new CaulyAdInfoBuilder(getString(R.string.CAULY_APP_CODE)).
				// 기본 이미지 사용여부
				enableDefaultBannerAd(true).build();

		closeAd = new CaulyCloseAd();
		closeAd.setAdInfo(closeAdInfo);

		// 리스너 등록
		// 리스너를 등록하지 않으면 광고가 정상적으로 수신되었는지 알 수 없습니다.
		closeAd.setCloseAdListener(this);

		// The new ad has not been received yet, so it must not be shown.
		closeAdReady = false;
	}

	/**
	 * 닫기 광고 다시 요청
	 */
	private void requestCloseAd() {
		// The old ad is cancelled before re-init so that only one instance reports to the
		// listener, then a fresh ad is requested.
		closeAd.cancel();
		initCloseAd();
		closeAd.request(this);
	}

	@Override
	public void onReceiveCloseAd(CaulyCloseAd caulyCloseAd, boolean b) {
		Logger.e("onReceiveCloseAd isChargable " + b);

		// The ad may now be shown from showTerminatePopup.
		closeAdReady = true;
	}

	/**
	 * 오류 시점
	 */
	@Override
	public void onFailedToReceiveCloseAd(CaulyCloseAd caulyCloseAd, int i, String s) {
		Logger.e("onFailedToReceiveCloseAd arg1 " + i + ", arg2 " + s);
		closeAdReady = false;
	}

	/**
	 * 광고가 정상적으로 노출되었을때 호출됩니다.
	 */
	@Override
	public void onShowedCloseAd(CaulyCloseAd caulyCloseAd, boolean b) {
		sendGaEvent("앱 종료", "다이얼 로그", "페이지 진입");
	}

	@Override
	public void onLeaveCloseAd(CaulyCloseAd caulyCloseAd) {
		closeAd.cancel();
		// Leaving through the ad consumes it, so it is cancelled and marked not ready.
		closeAdReady = false;
		sendGaEvent("앱 종료", "다이얼 로그", "이미지 클릭");
	}

	@Override
	public void onLeftClicked(CaulyCloseAd caulyCloseAd) {
		sendGaEvent("앱 종료", "다이얼 로그", "취소");
		closeAdReady = false;
		// Cancel keeps the app open and immediately loads another ad for the next back press.
		requestCloseAd();
	}

	@Override
	public void onRightClicked(CaulyCloseAd caulyCloseAd) {
		sendGaEvent("앱 종료", "다이얼 로그", "확인");
        // Confirm in the close ad exits through finish, which also destroys the AdManager view.
        finish();

	}

	@Override
	public void onClose() {

	}

	/**
	 * 로딩 이미지 애니메이션
	 */
	private void startLoadingAnimation() {
		// Both loading images start the same Animation instance, and fillAfter keeps them in their
		// end pose.
		final View ivLeft = findViewById(R.id.ivLeft);
		final View ivRight = findViewById(R.id.ivRight);

		// 리소스 애니메이션 생성
		Animation anim = AnimationUtils.loadAnimation(ProductFragmentActivity.this, R.anim.loading);

		// 애니메이션 리스너 지정
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		// 방향 지정
		anim.setFillAfter(true);

		// 애니메이션 적용
		ivLeft.setVisibility(View.VISIBLE);
		ivLeft.startAnimation(anim);
		ivRight.setVisibility(View.VISIBLE);
		ivRight.startAnimation(anim);
	}

	/**
	 * Offset Listener
	 */
	AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
		// Assigned as a field initializer, so it exists before initViews registers it and before
		// onDestroy removes it. Any scroll of the app bar hides the purchase popup.
		@Override
		public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
			hidePopupLayout();
		}
	};

	/**
	 * Tab Click Listener
	 */
	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		// Also created at construction, so initViews can attach it; tapping a tab closes an open
		// filter drawer.
		@Override
		public void onClick(View v) {
			// 카테고리 탭을 클릭했을 경우, 필터를 닫는다.
			if (isFilterShown()) {
				drawerLayout.closeDrawer(Gravity.RIGHT);
			}
		}
	};

	/**
	 * 화면 구성
	 */
	private void initViews() {
		// Builds the pager for the current depth cids and derives mTwoDepthCid from the first menu
		// or category entry. contentLayout and bottomBarLayout are bound before refreshBottomState
		// runs, since it uses both.
		titleView = findViewById(R.id.tvTitle);
		finishAdView = new FinishAdView(this);

		slidingTabLayout = findViewById(R.id.slidingTabs);
		slidingTabLayout.setOnTabClickListener(tabClickListener);

		mViewPager = findViewById(R.id.viewPager);
		mPagerAdapter = new CategoryPagerAdapter(context, getSupportFragmentManager(), mOneDepthCid, mTwoDepthCid, mThreeDepthCid, null, null);

		// The category adapter is wrapped so the pager can wrap around; the code elsewhere reduces
		// pager positions modulo the real count.
		InfinitePagerAdapter wrappedAdapter = new InfinitePagerAdapter(mPagerAdapter);
		mViewPager.setAdapter(wrappedAdapter);
		slidingTabLayout.setSelectedIndicatorColors(Color.BLACK);

		if ("S".equals(mOneDepthCid)) {
			ArrayList<MainListVo.MenuDB> menuList = mPagerAdapter.mMenuList;
			// On home, the two-depth becomes the first menu's mid, or "" when the menu list is
			// missing or empty.
			mTwoDepthCid = (menuList != null && menuList.size() > 0) ? mPagerAdapter.mMenuList.get(0).mid : "";

			slidingTabLayout.setNewIconYns(mPagerAdapter.getNewIconYns());
			slidingTabLayout.setStyleShopIconYns(mPagerAdapter.getStyleShopIconYns());
			slidingTabLayout.setViewPager(mViewPager, 0);
			slidingTabLayout.setVisibility(View.VISIBLE);
		} else {
			// Takes the two-depth of the first search result; the search must return at least one
			// category.
			mTwoDepthCid = ((CategoryDB) CategoryManager.instance().searchAllCategoryData(context, mOneDepthCid, mTwoDepthCid, mThreeDepthCid, mFourDepthCid).get(0)).two_depth;

			slidingTabLayout.setNewIconYns(null);
			slidingTabLayout.setStyleShopIconYns(null);
			slidingTabLayout.setViewPager(mViewPager, mPagerAdapter.getPositionByCidFromThreeDepth(mTwoDepthCid));
			// A non-home category with a single page hides the tab strip.
			if (mPagerAdapter.getCount() == 1) {
				slidingTabLayout.setVisibility(View.GONE);
			}
		}
		slidingTabLayout.setOnPageChangeListener(this);

		popupLayout = findViewById(R.id.popupLayout);
		contentLayout = findViewById(R.id.contentLayout);

		topButton = findViewById(R.id.btnTop);
		categoryButton = findViewById(R.id.btnSlide);
		topButton.setOnClickListener(this);
		categoryButton.setOnClickListener(this);

		floatingBanner = findViewById(R.id.floatingBanner);

		bottomBarLayout = findViewById(R.id.bottomBarLayout);
		bottomBarLayout.setVisibility(View.VISIBLE);

		// Clearing mSelectedMenuCategory here and in moveToCategoryWithFilter keeps every
		// "S"-prefixed one-depth from carrying a sub-category selection.
		if (mOneDepthCid != null && mOneDepthCid.startsWith("S")) {
			mSelectedMenuCategory = null;
		}

		// Needs contentLayout and bottomBarLayout, both bound above.
		refreshBottomState(0);

		if (appBarLayout != null) {
			appBarLayout.addOnOffsetChangedListener(offsetListener);
		}
	}

	/**
	 * 팝업 레이아웃 닫기
	 */
	private void hidePopupLayout() {
		hideWithAnimation(popupLayout);
	}

	/**
	 * view animation
	 */
	private void showWithAnimation(View view ) {
		Animation showAnim = AnimationUtils.loadAnimation(this, R.anim.guide_show);
		view.setAnimation(showAnim);
		view.setVisibility(View.VISIBLE);
	}

	private void hideWithAnimation(View view) {
		// Animates only a view that is currently shown, so repeated touches do not restart the
		// hide animation.
		if (view.isShown()) {
			Animation hideAnim = AnimationUtils.loadAnimation(context, R.anim.guide_hidden);
			view.setAnimation(hideAnim);
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 구매 안내 메시지는 2번째 실행부터 한번만 보여준다.
	 */
	private void showPurchasePopup() {
		// runingCnt comes from the "ConfigReview" preferences. Example: on the second run (count
		// 2) with the purchase feature on and the message unseen, the popup appears.
		int running = getSharedPreferences("ConfigReview", 0).getInt("runingCnt", 0);
		if (AppSettings.getIsUsePurchase() && !AppSettings.isShowPurchaseMsg() && running >= 2) {
			// The flag is saved before showing, so the message appears once even if the screen is
			// recreated.
			AppSettings.setShowPurchaseMsg(true);
			showWithAnimation(popupLayout);
		}
	}

	/**
	 * 가이드 화면을 아직 보지 않은 경우 보여준다.
	 */
	final void showGuideIfNeeded() {
		// Once the guide flag is set this does nothing; otherwise it logs entry code 1003 and
		// opens GuideActivity.
		if (AppSettings.isShowGuideActivity()) {
			return;
		}

		sendGaEvent("인트로", "화면접속", "1003");
		ClickTracker.sendClickShop(this, "1003");

		Intent intent = new Intent(this, GuideActivity.class);
		intent.putExtra("sendLog", false);
		// Both branches pass the same image array; the non-purchase branch also sets guide_type 1.
		if (AppSettings.getIsUsePurchase()) {
			intent.putExtra("guide_img_res", new int[]{R.drawable.img_guide});
		} else {
			intent.putExtra("guide_img_res", new int[]{R.drawable.img_guide});
			intent.putExtra("guide_type", 1);
		}
		startActivity(intent);
	}

	/**
	 * 개인화 추천 설정이 하나도 없는 경우 설정 화면을 보여준다.
	 */
	private void showPersonalRecommendSetting() {
		// Shows the settings screen only if the feature is "Y", the launch is not from a push or
		// deep link, this is at least the second run, and no recommend item has a saved value.
		if (!AppSettings.getPersonalRecommendYn().equals("Y")) {
			return;
		}

		int running = getSharedPreferences("ConfigReview", 0).getInt("runingCnt", 0);

		boolean fromPush = (mManage != null && mManage.trim().length() > 0)
				|| (mLooketManage != null && mLooketManage.trim().length() > 0);

		// Example: a first run (count 1) or any push launch returns here without showing anything.
		if (fromPush || hasHostLanding || running < 2) {
			return;
		}

		ArrayList<PersonalRecommendVo.ItemListVo> items = RecommendDao.getAllData(context);
		if (items == null || items.size() == 0) {
			return;
		}

		// One non-empty setting for any item's param_key is enough to skip the prompt.
		boolean allEmpty = true;
		for (PersonalRecommendVo.ItemListVo item : items) {
			if (!TextUtils.isEmpty(AppSettings.getPersonalRecommendSetting(item.param_key))) {
				allEmpty = false;
				break;
			}
		}

		if (allEmpty && AppSettings.isPersonalRecommendDialogShowDateAgo24Hour()) {
			Intent intent = new Intent(this, NewPersonalRecommendSettingActivity.class);
			intent.putExtra("type", 1000);
			// Request code 600 makes onActivityResult ignore this screen's result.
			startActivityForResult(intent, 600);
		}
	}

	private boolean needPushAgreeDialog() {
		// Asks only while push agreement is still needed and the alarm-open flag is set, and
		// tracks how many times the dialog has been shown.
		if(AppSettings.getNeedPushAgree()) {
			boolean pushAlarmOpenYn = AppSettings.getPushAlarmOpenYn();
			if (pushAlarmOpenYn) {
				// 동의 팝업 노출 횟수 확인, 3번 표시하여도 동의 하지 않는경우 더 이상 노출하지 않는다.
				int showCnt = AppSettings.getPushAgreeDialogShowCount();
				// Count 0 always asks. Counts 1 and 2 ask only inside the time window below. A
				// count of 3 or more switches the need flag off for good.
				if (showCnt == 0) {
					return true;
				} else if (showCnt < 3) {
					// 마지막 노출 시각 기준 7일 후부터 13일 전까지만 다시 노출한다.
					long showTime = AppSettings.getPushAgreeDialogShowTime();
					if (showTime == 0) {
						return true;
					}

					// Example: last shown on day 0, so the window runs from day 7 to day 13. A
					// launch on day 8 asks again; a launch on day 14 does not, and a later launch
					// never reaches the window.
					Calendar compareStartTime = Calendar.getInstance();
					compareStartTime.setTimeInMillis(showTime);
					compareStartTime.add(Calendar.DAY_OF_MONTH, 7); // 첫번째 기준

					Calendar compareEndTime = Calendar.getInstance();
					compareEndTime.setTimeInMillis(showTime);
					compareEndTime.add(Calendar.DAY_OF_MONTH, 13); // 둘째 기준

					Calendar now = Calendar.getInstance();

					if (now.after(compareStartTime)) { // 첫째 기준보다 지나고 둘째 기준 사이에 있을경우 팝업 노출
						if (now.before(compareEndTime)) {
							return true;
						}
					}
				} else {
					// 더 이상 동의 팝업을 보여주지 않는다.
					AppSettings.setNeedPushAgree(false);

					// After three unanswered showings, clearing the flag stops every later check
					// at the first test.
					return false;
				}
			}
		}

		return false;
	}

	private void showStartBanner() {
		// Banner type 1 together with mStartingBannerId selects the stored start banner.
		int bannerType = 1;

		BannerDB start = BannerDao.getData(this, bannerType, mStartingBannerId);
		boolean isExistImageFile = false;

		if (CommonUtil.isShowPopup(start)) {
			// The popup rule must pass and the banner image must already exist in local storage
			// before anything is shown.
			if (FileUtil.read(FileUtil.getFilePath("/" + start.img_name)) != null) {
				if (start != null) {
					isExistImageFile = true;
				}
			}
		}
		// 2번 동안은 노출 되지 않도록 처리
		int performCount = AppSettings.getPerformCount();
		// A perform count of 0 or 1 suppresses the banner, as does a finishing activity. A shown
		// banner logs 1023 with its banner id.
		if (isExistImageFile && !this.isFinishing() && performCount > 1) {
			BannerDialog dialog = new BannerDialog(this, start);
			dialog.show();

			ClickShopData clickShopData = new ClickShopData("1023", null);
			clickShopData.sid = start.banner_id;

			ClickTracker.sendClickShop(context, clickShopData);
			sendGaEvent("앱 실행", "시작팝업", "노출");
		}
	}

	/**
	 * 핸들 intent
	 */
	private void handleIntent(Intent intent) {
		// Special flags are handled first: is_move_home jumps to the first main-menu tab and
		// key_coocha_close finishes. After that the host extra selects the landing.
		boolean isMoveHome = intent.getBooleanExtra("is_move_home", false);
		if (isMoveHome) {
			moveToCategory("S", ((MainListVo.MenuDB) CategoryManager.instance().getMainListData(this).get(0)).mid, null, null);
			return;
		}

		boolean isCoochaClose = intent.getBooleanExtra("key_coocha_close", false);
		if (isCoochaClose) {
			this.finish();
			return;
		}

		String host = intent.getStringExtra("host");
		String pushYn = intent.getStringExtra("pushyn");

		Logger.i("host : " + host);

		// Recorded before any branch returns, so a blank host still resets the flag.
		hasHostLanding = host != null && host.trim().length() > 0;

		Fragment curFragment = mPagerAdapter.getItem(mViewPager.getCurrentItem());
		// A landing from any host other than product_list_da drops stored DA landing data, so the
		// new landing's DA can show.
		if (hasHostLanding && !"product_list_da".equals(host) && curFragment != null) {
			// 다른 DA에서 온 경우 재설정
			alreadyShowDA = false;

			landingDid = null;
			landingCid = null;
		}

		if (intent.getExtras() != null) {
			for (String key : intent.getExtras().keySet()) {
				Logger.i("intent extras : key - " + key + " // value - " + intent.getExtras().get(key));
			}
		}

		if (host != null) {
			// Push identifiers are copied into inherited fields; sendPushLog and the search
			// intents read them afterwards.
			mPushType = intent.getStringExtra("recobell_push_type");
			mManage = intent.getStringExtra("dpid");
			mLooketManage = intent.getStringExtra("pmsgid");
			mAlid = intent.getStringExtra("alid");
			mCoochaPushCode = intent.getStringExtra("key_coocha_push_code");
			mCoochaPushType = intent.getStringExtra("key_coocha_push_type");
			mCoochaSvcId = intent.getStringExtra("key_coocha_svc_id");
			boolean firstPush = intent.getBooleanExtra("first_push", false);

			String refer = intent.getStringExtra("referrer");

			// The banner landing runs first and may move tabs; then the product detail opens, in a
			// web view when wb is present.
			if ("product_detail".equals(host) == true) {
				handleBannerLanding(intent, pushYn, refer);
				// 상품 상세
				String did = intent.getStringExtra("did");
				// did takes precedence over landing_val; when both are missing nothing is opened,
				// and the early return also keeps the extras.
				if (did == null) {
					did = intent.getStringExtra("landing_val");
				}

				if (did == null) {
					return;
				}

				String wb = intent.getStringExtra("wb");
				if (TextUtils.isEmpty(wb) == false) {
					// 딥링크 없이 웹뷰로 처리
					requestWebViewSchemeForPush(did, wb, pushYn, null,
							null, null, mCoochaPushCode, mCoochaPushType, mCoochaSvcId, firstPush);
				} else {
					startProductDetailActivity(did, pushYn);
				}
			} else if ("product_list".equals(host) == true) {
				// 스윙탭, 목록 자동이동 처리
				landingDid = intent.getStringExtra("did");
				alreadyShowDA = false;

				// A non-blank did marks this as a DA push and logs click 1109.
				if(landingDid != null && landingDid.trim().length() > 0) {
					ClickTracker.sendClickShop(this, new ClickShopData("1109", null));// DA푸쉬
				}

				// The category extra takes precedence over landing_val.
				landingCid = intent.getStringExtra("category");

				if(landingCid == null) {
					landingCid = intent.getStringExtra("landing_val");
				}
				handleProductList(intent, landingCid, pushYn);

				sendPushLog();
			} else if ("product_search".equals(host) == true) {
				// 검색화면
				String searchKeyword = intent.getStringExtra("keyword");

				if (searchKeyword == null) {
					searchKeyword = intent.getStringExtra("landing_val");
				}

				if (searchKeyword == null) {
					return;
				}

				String did = intent.getStringExtra("did");
				if (did != null && did.trim().length() > 0) {
					ClickTracker.sendClickShop(this, new ClickShopData("1108", null));// DA푸쉬
				}

				Intent i = new Intent(this, SearchCategoryActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				i.putExtra("keyword", searchKeyword);
				i.putExtra("did", did);
				i.putExtra("dpid", mManage);
				i.putExtra("pmsgid", mLooketManage);
				i.putExtra("alid", mAlid);
				i.putExtra("open_guide", false);
				i.putExtra("referrer", refer);

				startActivity(i);

				sendPushLog();
			} else if ("homeshopping_detail".equals(host) == true) {
				// 홈쇼핑 방송 상세
				String oid = intent.getStringExtra("landing_val");

				if (oid == null) {
					return;
				}

				startProductDetailActivity(oid, pushYn);
			} else if ("swipe_list".equals(host) == true) {
				landingDid = intent.getStringExtra("did");

				String intentPmid = intent.getStringExtra("tab_cid"); // 서브 탭 부분 까지 Push 의해서 들어오는 로직
				// tab_cid is removed from the intent so that handling the same intent again does
				// not reselect the sub-tab.
				if(intentPmid != null) {
					intent.removeExtra("tab_cid");
				}

				alreadyShowDA = false;

				if(landingDid != null && landingDid.trim().length() > 0) {
					ClickTracker.sendClickShop(this, new ClickShopData("1109", null));// DA푸쉬
				}

				landingCid = intent.getStringExtra("landing_val");
				String openMenu = intent.getStringExtra("open_menu");

				landingSwipeList(landingCid, openMenu, intentPmid, null);

				intent.getStringExtra("category");

				// Only the "S_102" landing with a detail_theme_id opens the theme detail, and that
				// extra is removed afterwards.
				if("S_102".equals(landingCid)) {
					String mid = intent.getStringExtra("detail_theme_id");
					intent.removeExtra("detail_theme_id");

					if(!TextUtils.isEmpty(mid)) {
						Intent detail = new Intent(context, SpecialThemeDetailActivity.class);
						detail.putExtra("key_special_theme_pmid", intentPmid); // 원래의 pmid
						detail.putExtra("key_special_theme_mid", mid); // 변경된 mid
						startActivity(detail);
					}
				}

				sendPushLog();
			} else if ("kakaolink".equals(host) == true) {
				// 상품 상세 / 딥링크 없이 웹뷰로 처리
				String landingUrl = intent.getStringExtra("landing_val");
				if(landingUrl == null) {
					return;
				}

				String wb = intent.getStringExtra("wb");
				if (TextUtils.isEmpty(wb) == false) {
					// 딥링크 없이 웹뷰로 처리
					requestWebViewSchemeForPush(landingUrl, wb, pushYn, null, null,
							null, null, null, null, false);
				} else {
					startProductDetailActivity(landingUrl, pushYn);
				}
			} else if ("product_list_da".equals(host) == true) {
				landingDid = intent.getStringExtra("did");
				alreadyShowDA = false;

				ClickTracker.sendClickShop(this, new ClickShopData("1109", null));

				// 스윙탭, 목록 자동이동 처리 / landing_val 이 없는 경우에는 첫번째 메인 메뉴로 세팅
				landingCid = intent.getStringExtra("landing_val");

				// A blank landing_val falls back to the first main-menu mid; "S"-prefixed cids go
				// through the swipe list and others through the product list.
				landingCid = (landingCid != null && landingCid.trim().length() != 0) ? landingCid
						: ((MainListVo.MenuDB) CategoryManager.instance().getMainListData(this).get(0)).mid;
				if (landingCid.startsWith("S")) {
					String openMenu = intent.getStringExtra("open_menu");
					landingSwipeList(landingCid, openMenu);
				} else {
					handleProductList(intent, landingCid, pushYn);
				}
			} else if ("coocha_webview".equals(host) == true) {
				// 웹뷰 새창
				handleBannerLanding(intent, pushYn, null);

				String outsideLanding = intent.getStringExtra("landing_val");
				if (TextUtils.isEmpty(outsideLanding) == false) {
					String url = null;
					// UTF-8 is always supported on the platform, so the catch is only there to
					// satisfy the checked exception.
					try {
						url = URLDecoder.decode(outsideLanding, "UTF-8");

						Intent i = new Intent(context, NewOutsideActivity.class);
						i.putExtra("url", url);

						startActivity(i);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				sendPushLog();
			} else if ("price_compare".equals(host) == true) {
				String outsideLanding = intent.getStringExtra("landing_val");

				// did stands in when landing_val is empty; both it and oid must be non-empty
				// before the compare screen opens.
				if (TextUtils.isEmpty(outsideLanding) == true) {
					outsideLanding = intent.getStringExtra("did");
				}

				String oid = intent.getStringExtra("oid");

				if (TextUtils.isEmpty(outsideLanding) == false && TextUtils.isEmpty(oid) == false) {
					Intent i = new Intent(context, NewComparePriceDetailActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("did", outsideLanding);
					i.putExtra("oid", oid);
					i.putExtra("bill_scid", "1612");

					startActivity(i);
				}

				sendPushLog();
			} else if ("style_shop".equals(host) == true) {
				String landingVal = intent.getStringExtra("landing_val");
				String pmid = intent.getStringExtra("tab_cid"); // 서브 탭 부분 까지 Push 의해서 들어오는 로직
				if(pmid != null) {
					intent.removeExtra("tab_cid");
				}
				// Moves to the style-shop tab first so that going back from the shop detail lands
				// on it.
				String cid = "S_119"; //스타일샵의 cid

				landingSwipeList(cid, null);

				Intent i = new Intent(context, NewStyleShopDetailActivity.class);
				i.putExtra("key_shop_id", landingVal);
				i.putExtra("tab_cid", pmid);

				startActivity(i);

				sendPushLog();
			} else if ("coocha_mall".equals(host) == true) {
				// 아울렛
				Intent i = new Intent(context, NewOutsideActivity.class);
				i.putExtra("sid", "coochaoutlet");
				i.putExtra("shop_name", "예시몰");
				i.putExtra("url", AppSettings.getOutletUrl());

				startActivity(i);
			} else if ("setting".equals(host) == true) {
				// 설정 화면
				Intent i = new Intent(context, SettingActivity.class);
				startActivity(i);
			} else if ("notice".equals(host) == true) {
				// 공지사항
				Intent i = new Intent(context, NoticeActivity.class);
				startActivity(i);
			} else if ("qna".equals(host) == true) {
				// 1:1 문의하기
				Intent i = new Intent(context, SettingActivity.class);
				i.putExtra("host", "qna");
				startActivity(i);
			} else if ("login".equals(host) == true) {
				// login
				if (TextUtils.isEmpty(AppSettings.getUSER_MID())) {
					// Login opens only when no user mid is stored.
					Intent i = new Intent(context, LoginActivity.class);
					startActivity(i);
				}
			} else if (SlidePreference.getSlideUse()) {
				// 슬라이드 사용시 딥링크 처리

				if ("point_store".equals(host) && !showSlideEnableNotice()) {
					// 포인트 스토어
					Intent intentStore = new Intent(context, CoochaSlideMenuActivity.class);
					// Because of the && short-circuit, showSlideEnableNotice is evaluated only for
					// the host that matched, so at most one notice dialog appears per intent.
					startActivity(intentStore);

					// The store is started after the slide menu so that it sits on top of it.
					Intent intentSlideStore = new Intent(context, CoochaSlideStoreActivity.class);
					intentSlideStore.putExtras(intent);
					startActivity(intentSlideStore);
				} else if ("coin_charge".equals(host) && !showSlideEnableNotice()) {
					// 코인 충전
					Intent intentCoinCharge = new Intent(context, CoinChargeActivity.class);
					startActivity(intentCoinCharge);
				}  else if ("slide_menu".equals(host) && !showSlideEnableNotice()) {
					// 슬라이드 메뉴
					Intent intentTCCSlide = new Intent(context, CoochaSlideMenuActivity.class);
					startActivity(intentTCCSlide);
				} else if ("slide_setting".equals(host) && !showSlideEnableNotice()) {
					// 설정화면
					Intent intentSetting = new Intent(context, SettingActivity.class);
					startActivity(intentSetting);
				} else if ("slide_point_info".equals(host) && !showSlideEnableNotice()) {
					// 슬라이드 : 포인트 안내
					Intent intent3 = new Intent(context, PointInfoActivity.class);
					startActivity(intent3);
				} else if ("slide_search".equals(host) && !showSlideEnableNotice()) {
					// 검색
					Intent intent1 = new Intent(context, SearchCategoryActivity.class);
					intent1.putExtras(intent);
					startActivity(intent1);
				} else if ("slide_product_detail".equals(host) && !showSlideEnableNotice()) {
					// 상품상세
					String oid = intent.getStringExtra("did");
					if (oid == null) {
						oid = intent.getStringExtra("landing_val");
					}

					if (oid == null) {
						return;
					}

					String wb = intent.getStringExtra("wb");
					String web_url = intent.getStringExtra("web_url");
					String click_scid = intent.getStringExtra("click_scid");
					String bill_scid = intent.getStringExtra("bill_scid");
					String camp_id = intent.getStringExtra("key_coocha_slide_campaign_id");
					
					// The product id comes from did, or from landing_val when did is missing, and
					// is passed with the click, bill, URL and campaign extras.
					requestWebViewSchemeForSlide(oid, wb, click_scid, bill_scid, web_url, camp_id);
				} else if ("slide_start_option".equals(host) && !showSlideEnableNotice()) {
					// 슬라이드 시작 유형 옵션
					String ref_camp_id = "";
					if (intent.getStringExtra("ref_camp_id") != null) {
						ref_camp_id = intent.getStringExtra("ref_camp_id");
					}

					String landing_val = "";
					if (intent.getStringExtra("landing_val") != null) {
						landing_val = intent.getStringExtra("landing_val");
					}

					String slideBannerType = "";
					if (intent.getStringExtra("referrer") != null) {
						slideBannerType = intent.getStringExtra("referrer");
					}

					String shareWb = "";
					if (intent.getStringExtra("share_wb") != null) {
						shareWb = intent.getStringExtra("share_wb");
					}

					Logger.e("SlideLog", "refCampId : " + landing_val);
					Logger.e("SlideLog", "campId : " + ref_camp_id);
					Logger.e("SlideLog", "slideBannerType : " + slideBannerType);
					Logger.e("SlideLog", "share_wb : " + shareWb);

					// share_wb 가 Y 로 왔을때만 딥링크를 처리한다.
					if ("Y".equals(shareWb)) {

						// The URL is the start-option base, then ref_camp_id, then the banner type
						// parameter taken from the referrer extra.
						StringBuilder url = new StringBuilder();
						url.append(SlidePreference.getCoochaSlideStartOptionUrl());
						url.append(ref_camp_id);
						url.append("&ccslide_banner_type=");
						url.append(slideBannerType);

						WebData data = new WebData();
						data.name = "예시 슬라이드";
						data.landing_url = url.toString();

						Logger.e("SlideLog", "data.landing_url : " + data.landing_url);

						if ("".equals(url.toString())) {
							return;
						}

						Intent i = new Intent(context, NewOutsideActivity.class);
						i.putExtra("click_scid", "");
						i.putExtra("bill_scid", "");
						i.putExtra("product_data", data);

						context.startActivity(i);
					}

				} else if ("slide_ad_detail".equals(host) && !showSlideEnableNotice()) {
					// 광고 상세정보
					WebData data = new WebData();
					data.name = intent.getStringExtra("key_content_name");
					data.landing_url = intent.getStringExtra("web_url");

					// A missing web_url cancels the ad detail landing.
					if (TextUtils.isEmpty(data.landing_url)) {
						return;
					}

					Intent detailIntent = new Intent(context, NewOutsideActivity.class);
					detailIntent.putExtra("click_scid", "");
					detailIntent.putExtra("bill_scid", "");
					detailIntent.putExtra("product_data", data);
					startActivity(detailIntent);

				} else if ("slide_noti_menu".equals(host) && !showSlideEnableNotice()) {
					// 새로운 소식 뱃지 눌렀을때 처리
					ClickTracker.sendSlideClickShop(this, "1279", null ,null); // 슬라이드 상단 공지사항 눌렀을때 로그 쌓는다.
					Intent setting = new Intent(context, CoochaSlideMenuActivity.class);
					startActivity(setting);
				} else if ("slide_friend_invite".equals(host) && !showSlideEnableNotice()) {
					// 친구초대
					Intent intent2 = new Intent(context, CoochaSlideFriendInviteActivity.class);
					startActivity(intent2);
				} else if ("slide_login".equals(host) && !showSlideEnableNotice()) {
					Intent loginActivity = new Intent(context, LoginActivity.class);
					startActivity(loginActivity);
				} else if ("slide_use_guide".equals(host) && !showSlideEnableNotice()) {
					Intent slideUseGuideActivity = new Intent(context, SlideUseGuideActivity.class);
					startActivity(slideUseGuideActivity);
				} else if ("point_store_product_detail".equals(host) && !showSlideEnableNotice()) {
					Intent intent2 = new Intent(context, CoochaSlideStoreActivity.class);
					startActivity(intent2);

					Intent intentStore = new Intent(context, PointStoreDetailActivity.class);
					intentStore.putExtras(intent);
					startActivity(intentStore);
				} else if ("slide_activity_name".equals(host) && !showSlideEnableNotice()) {
					Intent setting = new Intent(context, CoochaSlideMenuActivity.class);
					startActivity(setting);

					String landingVal = "";
					if (intent.getStringExtra("landing_val") != null) {
						landingVal = intent.getStringExtra("landing_val");
					}

					String shopId = "";
					if (intent.getStringExtra("key_shop_id") != null) {
						shopId = intent.getStringExtra("key_shop_id");
					}

					String shopName = "";
					if (intent.getStringExtra("shop_name") != null) {
						shopName = intent.getStringExtra("shop_name");
					}

					String keyPapiTypeCd = "";
					if (intent.getStringExtra("key_slide_papi_type_cd") != null) {
						keyPapiTypeCd = intent.getStringExtra("key_slide_papi_type_cd");
					}


					Logger.e("SlideLog", "shopId : " + shopId);

					if (!"".equals(landingVal)) {
						try {
							// 패키지명 + landing_val 로 액티비티 클래스를 찾는다.
							String packageName = context.getPackageName();
							Class c = Class.forName(packageName + landingVal);

							// The class is found as getPackageName() + landing_val. Example:
							// package P and landing_val ".activity.PointStoreActivity" give P +
							// ".activity.PointStoreActivity". Only the three listed classes are
							// started.
							Intent intentAds = new Intent(context, c);
							intentAds.putExtra("key_shop_id", shopId);
							intentAds.putExtra("shop_name", shopName);
							intentAds.putExtra("key_slide_papi_type_cd", keyPapiTypeCd);

							// 슬라이드 랜딩 화면(포인트 스토어, 쿠폰 상품)만 연다.
							if (c == PointStoreActivity.class || c == PointStoreDetailActivity.class || c == CouponProductDetailActivity.class) {
								startActivity(intentAds);
							}
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		/**
		 * 중복 랜딩 방지를 위해 처리
		 */
		intent.removeExtra("host");
		// Removing host, pushyn, dpid and landing_val stops the same Intent, read again through
		// getIntent, from landing twice; early returns above skip this.
		intent.removeExtra("pushyn");
		intent.removeExtra("dpid");
		intent.removeExtra("landing_val");
	}

	/**
	 * 리뷰 다이얼로그 보여주는 곳
	 */
	private void showReviewDialog() {
		SharedPreferences pref = getSharedPreferences("ConfigReview", 0);

		// Shows when runingReview is set, or when the run count is above 10 and at least 30 days
		// have passed since the stored date (or none is stored).
		boolean reviewing = pref.getBoolean("runingReview", false);
		int running = pref.getInt("runingCnt", 0);
		String reviewingDate = pref.getString("runingReviewTime", "");

		// 10번 넘게 실행한 경우 30일에 한번씩 보여준다.
		if((running > 10 && isReviewDateExpired(reviewingDate)) || reviewing) {
			SharedPreferences.Editor editor = getSharedPreferences("ConfigReview", 0).edit();
			// A count of exactly 10 can only get here through runingReview; it is bumped to 11 so
			// the count test alone qualifies on later launches.
			if (running == 10) {
				editor.putInt("runingCnt", running + 1);
			}

			editor.putBoolean("runingReview", false);

			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

			// The date is stored as yyyy-MM-dd and committed synchronously before the dialog
			// opens.
			editor.putString("runingReviewTime", formatter.format(new Date()));
			editor.commit();

			MessageDialog reviewDialog = new MessageDialog(this);
			reviewDialog.setTextMessage( getString(R.string.need_google_review) );
			reviewDialog.setOnYesBtnClickListener(getString(R.string.memo_yes), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openMarketPage();

					reviewDialog.dismiss();
				}
			});
			reviewDialog.setOnNoBtnClickListener(getString(R.string.memo_no), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reviewDialog.dismiss();
				}
			});
			// Nothing is shown on a finishing activity; the preferences above are already updated
			// anyway.
			if(!isFinishing()) {
				sendGaEvent("인트로", "리뷰 다이얼로그","페이지 진입");
				reviewDialog.show();
			}
		}
	}

	/**
	 * 구글 마켓을 오픈하여, 리뷰를 남기도록 처리
	 */
	final void openMarketPage() {
		// Opens the store page for this package through a market: URI.
		Intent goMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		context.startActivity(goMarket);
	}

	private boolean isReviewDateExpired(String reviewingDate) {
		if (TextUtils.isEmpty(reviewingDate)) {
			return true;
		}

		// 30일 간격
		String today = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date());
		// Example: a stored date 30 days before today gives a diff of 30 and counts as expired; 29
		// does not.
		long diff = CommonUtil.getDiffDate(reviewingDate, today);
		return diff >= 30L;
	}

	/**
	 * PUSH 요청
	 */
	private void requestCoochaPush() {
		PushUtil.reqCoochaPush( context );
	}

	/**
	 * 첫 실행시 푸쉬 설정 초기화
	 */
	private void initPushSetting() {
		// Runs only when runingCnt is exactly 1, i.e. on the first recorded run.
		if (getSharedPreferences("ConfigReview", 0).getInt("runingCnt", 0) != 1) {
			return;
		}

		// With the alarm-open flag set, push stays off until the agree dialog is answered;
		// otherwise push is allowed at once and registration is requested.
		if (AppSettings.getPushAlarmOpenYn()) {
			AppSettings.setSETUP_GCM_ALLOW(false);
		} else {
			AppSettings.setNeedPushAgree(false);
			AppSettings.setSETUP_GCM_ALLOW(true);
			requestCoochaPush();
		}
	}

	private void initEncodeKey2() {
		CategoryManager.instance().initEncodeKey(this, null);
	}

	private boolean showSlideEnableNotice() {
		// Returns true to block a slide deep link. It is false only when the notice flag is off.
		if(!SlidePreference.getSlideEnableNotice()) {
			return false;
		}

		// With the notice flag on but the dialog disabled or missing its title or content, the
		// link is still blocked, silently.
		if((!SlidePreference.getSlideEnableNoticeUseYn())
				|| TextUtils.isEmpty(SlidePreference.getSlideEnableNoticeTitle())
				|| TextUtils.isEmpty(SlidePreference.getSlideEnableNoticeContent())) {
			return true;
		}

		NoticeDialog dialog = new NoticeDialog(this);
		dialog.setTitle(SlidePreference.getSlideEnableNoticeTitle());
		dialog.setContent(SlidePreference.getSlideEnableNoticeContent());
		dialog.setBtnOkText(SlidePreference.getSlideEnableNoticeBtnOkText());
		dialog.setBtnMoveUrl(SlidePreference.getSlideEnableNoticeBtnMoveUrl());

		dialog.show();

		// The dialog has been shown and the deep link stays blocked.
		return true;
	}

	private void createErrorLogDialog() {
		// Built once in onCreate so that onResume can show it; both buttons only dismiss.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("에러로그 전송").setMessage("앱이 비정상 종료되었습니다. \n로그를 전송하시겠습니까?");
		builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setNegativeButton("아니요", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		errorDialog = builder.create();
	}

	final void showErrorLogDialog() {
		MessageDialog errorLogDialog = new MessageDialog(this);
		errorLogDialog.setTextMessage( getString(R.string.need_send_errlog) );
		errorLogDialog.setOnYesBtnClickListener(getString(R.string.memo_yes), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorLogDialog.dismiss();
			}
		});
		errorLogDialog.setOnNoBtnClickListener(getString(R.string.memo_cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorLogDialog.dismiss();
			}
		});
		if(!isFinishing()) {
			errorLogDialog.show();
		}
	}

	final void showExitDialog() {
		MessageDialog exitDialog = new MessageDialog(this);
		exitDialog.setTextMessage( getString(R.string.need_exit) );
		exitDialog.setOnYesBtnClickListener(getString(R.string.memo_yes), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		exitDialog.setOnNoBtnClickListener(getString(R.string.memo_cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});
		// Skipped on a finishing activity, where a new dialog window cannot be shown.
		if(!isFinishing()) {
			exitDialog.show();
		}
	}

	/**
	 * 푸쉬 클릭 로그 전송
	 */
	private void sendPushLog(){
		// Needs a pmsgid. Types 2, 3 and 4 always log; type 1 logs only when the push-log setting
		// is on. Example: type "1" with the setting off sends nothing.
		if(mLooketManage != null && ("2".equals(mPushType) || "3".equals(mPushType)
				|| "4".equals( mPushType ) || ("1".equals(mPushType) && AppSettings.isCoochaPushLogYn() ))) {
			new PushLogHelper.PushLogTask(mLooketManage, mPushType, "c", mCoochaPushCode, mCoochaPushType, mCoochaSvcId).execute();
		}
	}

	private void registerRouletteReceiver() {
		if ( context == null ) return;

		// Any previous receiver is dropped first, so repeated registration never stacks receivers.
		unregisterRouletteReceiver();

		rouletteReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The roulette reloads only once the log web view has been bound by startWebLog;
				// before that the broadcast is ignored.
				if(coochaLogWebView != null) {
					coochaLogWebView.startOnlyRoulette( );
				}
			}
		};

		LocalBroadcastManager.getInstance(context).registerReceiver(rouletteReceiver, new IntentFilter("com.CalsaRen.ACTION_EVENT_ROULETTE_RELOAD") );
	}

	private void unregisterRouletteReceiver() {
		if ( context == null ) return;

		if ( rouletteReceiver != null ) {
			LocalBroadcastManager.getInstance( context ).unregisterReceiver( rouletteReceiver );
			rouletteReceiver = null;
		}
	}

	private void registerWebLogReceiver() {
		// Unregisters first so only one log receiver listens; each broadcast starts the web log.
		unregisterWebLogReceiver();

		logReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				startWebLog();
			}
		};

		LocalBroadcastManager.getInstance( context ).registerReceiver( logReceiver, new IntentFilter( "com.CalsaRen.ACTION_WEB_LOG_START" ) );
	}

	private void unregisterWebLogReceiver() {
		if (logReceiver != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(logReceiver);
			logReceiver = null;
		}
	}

	final void startWebLog() {
		// The log web view is looked up lazily on the first log start and kept afterwards.
		initLogWebView();

		if(coochaLogWebView != null) {
			coochaLogWebView.startLogUrl();
		}
	}

	private void initLogWebView() {
		if(coochaLogWebView == null) {
			coochaLogWebView = findViewById(R.id.logWebView);
		}
	}

	private void destroyLogWebView() {
		if(coochaLogWebView == null) {
			return;
		}

		// Loading stops and the view leaves its parent before destroy is called on it.
		coochaLogWebView.stopLoading();
		ViewGroup vg = (ViewGroup)coochaLogWebView.getParent();
		if(vg != null) {
			vg.removeView(coochaLogWebView);
		}

		coochaLogWebView.removeAllViews();
		coochaLogWebView.destroy();
	}

	/**
	 * 종료 팝업 데이터 요청
	 */
	public void reqFinishingCoocha() {
		// Cleared before the finishing check, so a finishing activity is left with no popup data.
		terminatePopup = null;

		TerminatePopupListener listener = new TerminatePopupListener(this);
		HashMap<String, String> params = new HashMap<>();

		if (isFinishing()) {
			return;
		}

		// Posts an empty parameter map; TerminatePopupListener receives the response.
		HttpRequester.requestPost(ApiUrls.COOCHA_PRODUCT_TERMINATE_POPUP_BANNER_LIST, params, listener, this);
	}

	private void handleProductList(Intent intent, String landingVal, String pushYn) {
		// Blank cids are ignored. Example: "A_12" switches to that category, then logs click 1140
		// only when pushYn is "1".
		if (landingVal == null || landingVal.trim().length() == 0) {
			return;
		}

		String[] tokens = landingVal.split("_");
		if(tokens == null || tokens.length == 0) {
			return;
		}

		// The category is looked up with the full cid, not just its first token.
		changeCurrentFragmentOrState(findCategoryByCid(landingVal));

		if(pushYn == null || !pushYn.equals("1")) {
			return;
		}

		// Location aids are stored per one-depth, so they are read under the first token, e.g. "A"
		// for "A_12".
		String selectedAids = AppSettings.getSelectedAids(tokens[0]);

		intent.getStringExtra("dpid");

		sendGaEvent("소셜커머스", "화면접속", "1140");
        ClickTracker.sendClickShop(this, "1140", landingVal, null, selectedAids,
                AppSettings.getSortParam(), AppSettings.getOptionParam(), AppSettings.getShopParam(), null, null,
                null);
	}

	/**
	 * 핸들 배너
	 */
	private void handleBannerLanding( Intent intent, String pushYn , String refer) {
		String b_landing = intent.getStringExtra("b_landing");
		String b_landing_val = intent.getStringExtra("b_landing_val");

		// Both b_landing and b_landing_val must be non-blank, and only the four listed kinds act;
		// any other value is ignored.
		if(b_landing != null && b_landing.trim().length() > 0 && b_landing_val != null && b_landing_val.trim().length() > 0) {
			switch (b_landing) {
				case "product_list":
					handleProductList(intent, b_landing_val, pushYn);
					break;
				case "swipe_list":
					// The referrer is passed in the banner_id slot of landingSwipeList.
					landingSwipeList(b_landing_val, null, refer);
					break;
				case "style_shop":
					String b_tab_cid = intent.getStringExtra("b_tab_cid");
					if (b_tab_cid != null) {
						intent.removeExtra("b_tab_cid");
					}
					landingSwipeList("S_119", null, refer);

					Intent i = new Intent(context, NewStyleShopDetailActivity.class);
					i.putExtra("key_shop_id", b_landing_val);
					i.putExtra("tab_cid", b_tab_cid);
					startActivity(i);
					break;
				case "product_search":
					Intent intentSearch = new Intent(this, SearchResultActivity.class);
					intentSearch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intentSearch.putExtra("keyword", b_landing_val);
					intentSearch.putExtra("dpid", mManage);
					intentSearch.putExtra("pmsgid", mLooketManage);
					intentSearch.putExtra("alid", mAlid);
					intentSearch.putExtra("open_guide", false);
					startActivity(intentSearch);
					break;
			}
		}
	}

	/**
	 * 필터 영역 보여주기
	 */
	public void showFilter(String oneDepthCid, String twoDepthCid, ArrayList<Integer> trustList, ArrayList<BrandKey> keylist, String selectBrandList, String keyWord, ArrayList<CategoryCountVo.Category> dayList) {
		// A pending clear drops the old fragment so that a new one is built with the current
		// arguments.
		if (isFilterClear && filterFragment != null) {
			isFilterClear = false;
			removeFilterFragment();
		}

		// 로드되지 않은 경우 생성
		if (filterFragment == null) {
			filterFragment = FilterFragment.newFragment(oneDepthCid, twoDepthCid, trustList, keylist, selectBrandList, keyWord, null, dayList,
					new FilterFragment.IListener() {
						@Override
						public void onCancelAction() {
							// 닫기 버튼 누른 경우
							new Handler().post(new Runnable() {
								@Override
								public void run() {
									// Posting defers the back press until the click has finished;
									// with the drawer open, onBackPressed just closes it.
									onBackPressed();
								}
							});
						}
					});

			filterFragment.setCid(oneDepthCid, twoDepthCid);

			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTranscation = fragmentManager.beginTransaction();
			// Replaces whatever sits in slidingPane, committing even after state was saved.
			fragmentTranscation.replace(R.id.slidingPane, filterFragment);
			fragmentTranscation.commitAllowingStateLoss();

		} else {
			// 한번 로드된 경우 정보만 업데이트
			filterFragment.setSelectBrandList(selectBrandList);
			// A reused fragment only gets its brand list, keyword and cids updated, and its clear
			// state shown.
			filterFragment.setKeyword(keyWord);
			filterFragment.setCid(oneDepthCid, twoDepthCid);
			filterFragment.showFilterclear();
		}

		// The drawer opens 500 ms after the fragment is placed or updated.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 필터 열기
				if (drawerLayout != null) {
					drawerLayout.openDrawer(Gravity.RIGHT);
				}
			}
		}, 500L);
	}

	private void removeFilterFragment() {
		// Removes whatever fragment is in slidingPane and forgets the reference, so the next
		// showFilter builds a new one.
		if (filterFragment != null) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove(getSupportFragmentManager().findFragmentById(R.id.slidingPane));
			fragmentTransaction.commitAllowingStateLoss();
			filterFragment = null;
		}
	}

	/**
	 * 2dpeht 카테고리 선택 이벤트
	 */
	@Override
	public void onPageSelected(int position) {
		// Any tab change marks the filter for rebuild.
		isFilterClear = true; // 2dpeth 이동시 필터 클리어

		// Pager positions grow past the real page count because of the wrapping adapter. Example:
		// realCount 5 and position 12 give page 2.
		int realPosition = position % slidingTabLayout.getRealCount();
		if (mPagerAdapter.mCategoryList != null) {
			// With more than one depth level the page represents a three-depth, otherwise a
			// two-depth; menu mode stores the menu mid.
			if (CategoryDepthDao.getCategoryDepth(context, mOneDepthCid) > 1) {
				mThreeDepthCid = mPagerAdapter.mCategoryList.get(realPosition).three_depth;
			} else {
				mTwoDepthCid = mPagerAdapter.mCategoryList.get(realPosition).two_depth;
			}
		} else {
			if (mPagerAdapter.mMenuList != null) {
				mTwoDepthCid = mPagerAdapter.mMenuList.get(realPosition).mid;
			}
		}
		refreshBottomState(realPosition);

		// The adapter is told the real page index, not the wrapped one.
		mPagerAdapter.onPageSelected(realPosition);
	}

	/**
	 * True after any page scroll, false after an explicit category change; refreshBottomState
	 * reads it to decide on the sliding-menu sync.
	 */
	boolean pageScrolled = false;

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// 2dpeth 카테고리 이동
		pageScrolled = true;
	}

	@Override
	public void changeCurrentFragmentOrState(CategoryDB category) {
		changeCurrentFragmentOrState(category, false);
	}

	/**
	 * 2dpeth 카테고리에 해당하는 하단 버튼 상태 변경
	 */
	@Override
	public void changeCurrentFragmentOrState(CategoryDB category, boolean fromBanner) {
		// Reset before the null check, so even a null category marks the next bottom refresh as
		// not swipe-driven.
		pageScrolled = false; // 클릭에 의해서만, 슬라이드 처리 위해서

		if (category == null) {
			return;
		}

		Logger.d(category.toString());
		String oneDepth = category.one_depth;

		// One-depths with a depth count above 1 use the four-level handler; the rest use
		// handleCategory.
		if (CategoryDepthDao.getCategoryDepth(context, oneDepth) > 1) {
			handleCategoryWithDepth(category);
		} else {
			handleCategory(category);
		}
	}

	/**
	 * 콘텐츠 하단 여백 설정
	 *
	 * @param removeMargin true 이면 여백 없음
	 */
	private void setBottomMargin(boolean removeMargin) {
		// 70 dp is converted to pixels for this display, and the existing layout params object is
		// changed in place.
		int bottomMargin = removeMargin ? 0 : CommonUtil.getDpToPixel(this, 70);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)contentLayout.getLayoutParams();
		param.bottomMargin = bottomMargin;
	}

	/**
	 * 필터에서 초기화 버튼 클릭으로 초기화 하는 경우
	 */
	@Override
	public void clearPrefData() {
		// Filter preferences are reset first so the refreshed fragments read the defaults.
		initPrefData();
		refreshAll();
	}

	/**
	 * refresh all category menu and product
	 */
	public void refreshAll() {
		if (mPagerAdapter != null) {
			// The bottom state is recomputed together with the fragments, but only when an adapter
			// exists.
			mPagerAdapter.refreshAllFragment();
			refreshBottomState(0);
		}
	}

	/**
	 * 하단 필터 연동하여 데이터 재설정
	 */
	public void notifyFilterSetChanged(String oneDepth, String twoDepth) {
		if (mViewPager != null && mPagerAdapter != null) {
			// Only the current pager page is told about the filter change.
			mPagerAdapter.notifyFilterSetChanged(mViewPager.getCurrentItem(), oneDepth, twoDepth);
		}
	}

	/**
	 * 필터 전환시 클릭로그 전송
	 */
	public void sendClickShopForFilterChanged() {//필터에 변화가 생겨서 리스트가 변경된 경우
		if (mPagerAdapter != null && mPagerAdapter.getCount() > 0 && mViewPager != null) {
			int currentIndex = mViewPager.getCurrentItem();
			// Example: 4 pages and pager item 9 give index 1; item 0 stays 0.
			if (currentIndex > 0) {
				currentIndex = currentIndex % mPagerAdapter.getCount();
			}

			mPagerAdapter.sendClickShopAtPosition(currentIndex);
		}
	}

	/**
	 * 필터 설정 초기화
	 */
	public void initPrefData() {
		// 가격 필터 초기화
		ArrayList<Price> prices = PriceDao.getAllData(context);
		// The price limit becomes the last price's code, or "-1" when there are no prices, and the
		// option parameter is cleared.
		if (prices.size() == 0) {
			AppSettings.setOptionMaximumPrice("-1");
		} else {
			AppSettings.setOptionMaximumPrice(prices.get(prices.size() - 1).code);
		}
		AppSettings.setOptionParam("");

		// Sort를 초기에 셋팅한다.
		ArrayList<SortVo.SortDataDB> sortDefaultData = CategoryManager.instance().getSortDefaultData(context);
		// The sort becomes the first default sort code, or "1" when there are none.
		if (sortDefaultData.size() == 0 ){
			AppSettings.setSortParam("1");
		} else {
			AppSettings.setSortParam(sortDefaultData.get(0).fd_code);
		}
		AppSettings.setSortText( "인기순" );

		// 배송 필터 제거
		FilterUtil.setFilterDeliveryOption(this, null);
	}

	/************** PUSH LOG INFO ********************/

	private void readStartingBannerId() {
		// Push launches never get a start banner id, so showStartBanner cannot fire for them.
		if(!TextUtils.isEmpty(mManage) || !TextUtils.isEmpty(mLooketManage)) {
			// 푸시를 통한 앱 진입시에는 표시 되어서는 안되게
			return;
		}
		mStartingBannerId = getIntent().getStringExtra("starting_banner_id");
	}

	public void landingSwipeList(String landingCid, String openMenu) {
		landingSwipeList(landingCid, openMenu, null, null);
	}

	/**
	 * @param landingCid
	 * @param openMenu : 메인탭 cid
	 * @param banner_id
	 */
	public void landingSwipeList(String landingCid, String openMenu, String banner_id) {
		landingSwipeList(landingCid, openMenu, null, banner_id);
	}

	/**
	 * @param landingCid
	 * @param openMenu
	 * @param pmid : 서브탭 cid
	 * @param banner_id
	 */
	public void landingSwipeList(String landingCid, String openMenu, String pmid, String banner_id) {
		// Example: "A" moves to one-depth "A" only, and "A_12" moves to "A" with two-depth "A_12";
		// a cid with three or more tokens is ignored.
		if( landingCid == null || landingCid.trim().length() == 0 ) return;

		String[] tokens = landingCid.split("_");

		if( tokens == null || tokens.length == 0 ) {
			return;
		}

		if( tokens.length == 1 ) {//원뎁스만 넘어온 경우는 원뎁스만 넘기면 된다.
			moveToCategoryWithFilter( tokens[0], null, null, null , pmid, banner_id);
			return;
		}

		if( tokens.length == 2 ) {//원뎁스와 2뎁스가 넘어 온 경우
			moveToCategoryWithFilter( tokens[0], tokens[0] + "_" + tokens[1], null, null , pmid, banner_id);
			return;
		}
	}

	/**
	 * 지정한 카테고리로 바로 이동한다.
	 */
	private void moveToCategory( String oneDepthCid, String twoDepthCid, String threeDepthCid, CategoryDB category ) {
		// Convenience form with no sub-tab and no banner id.
		moveToCategoryWithFilter( oneDepthCid, twoDepthCid, threeDepthCid, category, null, null );
	}

	/**
	 * 지정한 카테고리로 바로 이동한다.
	 * @param tabCid : 서브 탭(pmid) 선택 일경우에 mid
	 */
	private void moveToCategoryWithFilter( String oneDepthCid, String twoDepthCid, String threeDepthCid, CategoryDB category, String tabCid, String banner_id ) {

		// Every "S"-prefixed target clears the remembered sub-category selection.
		if(oneDepthCid != null && oneDepthCid.startsWith("S")) {
			mSelectedMenuCategory = null;
		}

		//원뎁스가 이동에 의해서 다를 경우 필터를 초기화 한다.
		if( mOneDepthCid != null && !mOneDepthCid.equals( oneDepthCid ) ){
			//우선 가격값을 초기화 한다.
			ArrayList<Price> prices = PriceDao.getAllData( context );
			// Changing the one-depth resets price, sort and departure-date filters the same way
			// initPrefData does.
			if( prices == null || prices.size() == 0 ){
				AppSettings.setOptionMaximumPrice("-1");
				AppSettings.setOptionParam("");
			}else{
				AppSettings.setOptionMaximumPrice(prices.get( prices.size() -1 ).code );
				AppSettings.setOptionParam("");

			}

			//소팅 초기화
			ArrayList<SortVo.SortDataDB> sortDefaultData = CategoryManager.instance().getSortDefaultData( context );
			if( sortDefaultData.size() == 0 ){
				AppSettings.setSortParam("1");
			}else{
				AppSettings.setSortParam( sortDefaultData.get(0).fd_code );
			}
			AppSettings.setSortText( "인기순" );

			//출발 날짜 초기화
			AppSettings.setDepartureSelectDate("");
		}

		// The baby age filter survives only when moving to the baby clothes two-depth.
		if(!getString(R.string.category_baby_clothes).equals( twoDepthCid )){// 아기 의류 인경우 나이 초기화 하지 않는다.
			AppSettings.setBabyAgeParam("");
		}

		String selectTwoDepth = twoDepthCid;
		// With more than one depth level and no two-depth given, the first category under the
		// one-depth is used.
		int twoDepthNum = CategoryDepthDao.getCategoryDepth( context, oneDepthCid );
		if( twoDepthNum > 1 ){// 다시 설정
			if (twoDepthCid == null ){
				selectTwoDepth = ((CategoryDB) CategoryTableDao.getDataByOneDepth(context, oneDepthCid, false).get(0)).cid;
			}
		}

		if ( mPagerAdapter != null ) {
			// The old adapter's fragments are cleared before the replacement adapter takes the
			// fragment manager.
			mPagerAdapter.clearFragment();
		}

		mPagerAdapter = new CategoryPagerAdapter( context, getSupportFragmentManager(), oneDepthCid, selectTwoDepth, threeDepthCid, tabCid, banner_id );

		if ( category != null ) {
			mPagerAdapter.setSelectCategory(category);
		}

		InfinitePagerAdapter wrappedAdapter = new InfinitePagerAdapter(mPagerAdapter);
		// The new adapter is wrapped like in initViews, so pager positions wrap the same way.
		mViewPager.setAdapter(wrappedAdapter);
		if( "S".equals(oneDepthCid)){//원뎁스가 슬라이드인경우
			slidingTabLayout.setNewIconYns(mPagerAdapter.getNewIconYns());
			slidingTabLayout.setStyleShopIconYns(mPagerAdapter.getStyleShopIconYns());
			// On home, the tab starts at the two-depth mid's position; other one-depths use the
			// three-depth position lookup.
			slidingTabLayout.setViewPager(mViewPager, mPagerAdapter.getPositionByMid(selectTwoDepth));
		}else{//이외의 처리
			slidingTabLayout.setNewIconYns(null);
			slidingTabLayout.setStyleShopIconYns(null);
			slidingTabLayout.setViewPager(mViewPager, mPagerAdapter.getPositionByCidFromThreeDepth(selectTwoDepth));
		}

		// The fields are updated only after the adapter is built, which reads the new cids from
		// its constructor arguments.
		mOneDepthCid = oneDepthCid;
		mTwoDepthCid = selectTwoDepth;
		mThreeDepthCid = threeDepthCid;

		if ( mPagerAdapter.mCategoryList != null && mPagerAdapter.mCategoryList.size() > 0 ) {

			// Missing depths are filled from the adapter's first entry. Example: a depth count
			// above 1 with a null three-depth takes the first category's three_depth.
			if ( CategoryDepthDao.getCategoryDepth( context, mOneDepthCid ) > 1 && mThreeDepthCid == null ) {
				mThreeDepthCid = mPagerAdapter.mCategoryList.get(0).three_depth;
			} else {
				if ( mTwoDepthCid == null ) {
					mTwoDepthCid = mPagerAdapter.mCategoryList.get(0).two_depth;
				}
			}

		} else {
			if ( mPagerAdapter.mMenuList != null && mPagerAdapter.mMenuList.size() > 0 ) {
				if ( mTwoDepthCid == null ) {
					mTwoDepthCid = mPagerAdapter.mMenuList.get(0).mid;
				}
			}
		}

		//슬라이드 카테고리가 아니고 탭이 하나뿐이면 탭을 숨긴다.
		if( "S".equals( oneDepthCid ) == false  &&  mPagerAdapter.getCount() == 1 ) {
			// Only non-home categories hide the strip, and only when they have a single page.
			slidingTabLayout.setVisibility(View.GONE);
		} else {
			slidingTabLayout.setVisibility(View.VISIBLE);
		}

		refreshBottomState(0);

		if (floatingBanner != null) {
			// The floating banner is reloaded for the new one-depth.
			floatingBanner.setData(mFloatingBannerId, mOneDepthCid);
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 2,3 dpeth가 있는 1depth 카테고리를 체크한다.
	 *
	 * @param category
	 */
	private void handleCategoryWithDepth(CategoryDB category) {
		final String oneDepth 		= category.one_depth;
		final String twoDepth 		= category.two_depth;
		final String threeDepth 	= category.three_depth;
		final String fourDepth 	= category.four_depth;
		// The empty second-depth case goes to the first tab and syncs the menu with the first
		// two-depth entry. The other cases select tabs from the three-depth; a four-depth is
		// handled like a three-depth.
		if (TextUtils.isEmpty(twoDepth) == true) {
			//2dpeth 가 없는 경우는 처음에 오는 2dpeth 로 이동하면 된다.
			moveToCategory(oneDepth, null, null, null);

			// getTwoDepthCategories must return at least one entry for this one-depth.
			CategoryDB selectedData = (CategoryDB) getTwoDepthCategories(oneDepth).get(0);// 2뎁스에서 리스트로 가져온다

			handleSlidingMenuFragment(selectedData);

			slidingTabLayout.setCurrentItem(0);
		} else if (TextUtils.isEmpty(threeDepth) == true) {
			//3dpeth 가 없는 경우는 외부에서 넘어온 2dpeth 로 이동해야 한다.
			handleSlidingMenuFragment(category);
			moveToCategory(oneDepth, twoDepth, null, null);
		} else if (TextUtils.isEmpty(fourDepth) == true) {
			// 3dpeth 가있는 경우
			handleSlidingMenuFragment(category);
			moveToCategory(oneDepth, twoDepth, threeDepth, category);
			// The position is read from the adapter that moveToCategory just created.
			int position = mPagerAdapter.getPositionByCidFromThreeDepth(threeDepth);
			slidingTabLayout.setCurrentItem(position);
		} else {
			// 4dpeth가 있는경우
			handleSlidingMenuFragment(category);
			moveToCategory(oneDepth, twoDepth, threeDepth, category);
			int position = mPagerAdapter.getPositionByCidFromThreeDepth(threeDepth);
			slidingTabLayout.setCurrentItem(position);
		}
	}
}
