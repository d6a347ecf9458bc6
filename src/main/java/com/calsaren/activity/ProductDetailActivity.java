/*
 * Shows one deal's detail screen and sends the user on to that deal. onCreate reads the deal ids
 * and tracking values from the launching intent, shows a transparent progress dialog and posts the
 * detail request with detailRequestListener. bindDetail fills the views from a ProductDetailVo and
 * wires the deal, interest and share buttons, which onClick then dispatches. detailVo and
 * interestYn, written by bindDetail, are the state onClick reads to block sold-out actions and to
 * choose between adding and removing the interest mark. A deal click either goes through
 * requestWebViewSchema with the intent's tracking values or launches another app or its store
 * page.
 */
package com.CalsaRen.activity;

import a.b.c.a.a.b_2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CalsaRen.R;
import com.CalsaRen.b.BaseActivity;
import com.CalsaRen.bean.ProductDetailVo;
import com.CalsaRen.d.PriceText;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.j.ApiListener;
import com.CalsaRen.j.ApiUrls;
import com.CalsaRen.j.ClickTracker;
import com.CalsaRen.j.HttpRequester;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.DialogUtil;
import com.CalsaRen.util.ImageLoader;
import com.CalsaRen.util.JjimUtil;
import com.CalsaRen.util.Logger;
import com.CalsaRen.util.MessageUtil;
import com.CalsaRen.view.ListDialog;
import com.CalsaRen.view.MessageDialog;
import com.CalsaRen.view.SpannablePriceTextView;
import com.CalsaRen.view.SpannableTextView;
import com.bumptech.glide.f.f;
import com.igaworks.adbrix.IgawAdbrix;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Set to this in onCreate; used for string lookups, click tracking and drawable loading.
	 */
	Context context ;
    
	/**
	 * Passed as the preselected row of the share dialog; no shown code changes it from 0.
	 */
	int selectedPosition = 0 ;

	private int currentIndex = 0 ;

	/**
	 * Filled from the "clickedCid" extra in onCreate, so it becomes null when that extra is
	 * absent; forwarded to web-view and bill tracking.
	 */
	private String clickedCid = "" ;

    private String adId = "" ;
    
    String imageUrl = null ;
    
    public ImageLoader mImageLoader ;
	
	ImageView productImage , interestImage ;
    String dealId = "" ;
    String categoryId = "" ;

    /**
     * Defaults to "0" in onCreate when the extra is absent, so getBillOrClickScid never falls back
     * to null.
     */
    private String clickScid ;
    /**
     * Left null when the extra is absent; getBillOrClickScid then uses clickScid instead.
     */
    private String billScid ;

    /**
     * When true, requestDetail adds impl_section=search, and the flag is also forwarded to
     * requestWebViewSchema.
     */
    private boolean nameIsSearch;
    
    /**
     * Default-locale number format used for the purchase count, e.g. 12345 becomes "12,345" where
     * the locale groups with commas.
     */
    private NumberFormat dF = NumberFormat.getInstance();
    
    // layout
    private TextView titleText , bpText ;
    private TextView shopNameText ;
    /**
     * Bound to R.id.percentField; holds the discount message that bindDetail composes or clears.
     */
    private SpannableTextView messageText ;
    private SpannablePriceTextView priceText ;
    private TextView memoText ;
    private ImageView soldOutImage , shareButton ;
    private View backButton ;
    private TextView useDateText , expireDateText , specialMsgText ;
    private RelativeLayout appDealLayout ;
    RelativeLayout webDealLayout ;
    private LinearLayout bottomLayout ;

	private RelativeLayout dutyFreeLayout;
	private LinearLayout noticeLayoutOne;
	private LinearLayout noticeLayoutTwo;
	private LinearLayout noticeLayoutThree;
	private TextView noticeText;

    // delivery_fee, coupon_price
    private TextView deliveryFeeText , couponPriceText;

    private String orderId;

    /**
     * Created in onCreate before showProgress runs; showProgress and dismissProgress call it
     * without a null check, so that order must hold.
     */
    private Dialog progressDialog;
    
    String keywordId = "";
    private String sellerId = "";

    private String rank = "" ;

    private String detailOption = "" ;

	/**
	 * Optional extras from the intent; requestDetail and openWebDeal only send them when they are
	 * non-empty.
	 */
	private String biddNo;

	private String brandKey;

	private String deliveryTypeCode;

	private String referrerDid;
    
    private boolean dealClicked = false  ;
    
    /**
     * 최신 썸네일 이미지를 로드하기 위한 변수  
     */
    boolean imageLoaded = false ;

	private String sourceCid = "";

	/**
	 * 24 hours in milliseconds; bindDetail divides the remaining time by it to get whole days.
	 */
	private final int ONE_DAY_MILLIS = 86400000;

	private final String SALE_ENDED_MESSAGE = "판매기간이 종료되었습니다.";

	/**
	 * One hour in milliseconds; used for the hours and minutes of a remaining time under a day.
	 */
	private final int ONE_HOUR_MILLIS = 3600000;
    
    /**
     * 상세 이미지 콜백 리스너 
     */
    private f imageLoadListener = new ImageLoadCallback(this);
    
    // Requests
	/** 상세 정보 요청 리스너 */
    private ApiListener detailRequestListener = new DetailResponseListener(this) ;
    
	/** 관심 상품 등록 리스너 */
    private ApiListener addJjimListener = new AddJjimListener(this) ;
	
	/** 관심 상품삭제 리스너 */
	private ApiListener removeJjimListener = new RemoveJjimListener(this) ;

	AdapterView.OnItemClickListener listItemClickListener = new ListItemClickListener(this) ;

	/**
	 * When JjimUtil.isParamCheck rejects the deal id, a login prompt is shown instead of sending
	 * the request.
	 */
	private void requestInterestAdd(String interest){
		if (!JjimUtil.isParamCheck(interest)) {
			showLoginDialog();
			return;
		}
		JjimUtil.requestAddJjimDid(ProductDetailActivity.this, interest, addJjimListener);
	}
	
	/**
	 * Unlike the add path, a rejected id here returns silently with no login prompt.
	 */
	private void requestInterestDelete(String interest){
		if (!JjimUtil.isParamCheck(interest)){
			return;
		}
		JjimUtil.requestRemoveJjimDid(ProductDetailActivity.this, interest, removeJjimListener);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Dispatches taps by view id. The deal layouts carry the PDealInfo tag and the interest image
	 * carries the deal id string, both set in bindDetail before their listeners are attached, so
	 * the casts below depend on that setup.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Both ids take the web-deal path with the same tagged PDealInfo.
		case R.id.webDealLayout:
		case R.id.webBasic:
			dealClicked = true ;
			openWebDeal((ProductDetailVo.PDealInfo)v.getTag());
			break;
		case R.id.appDealLayout:
			dealClicked = true ;
			openAppDeal((ProductDetailVo.PDealInfo)v.getTag());
			break;

		case R.id.interestImage:

			// A sold-out deal (soldoutyn == 1) only gets a message and no interest request.
			if(detailVo != null && detailVo.deal != null && detailVo.deal.soldoutyn == 1 ){
				MessageUtil.show(R.string.label_detail_soldout_interest);
				return ;
			}

			// interestYn comes from the last bindDetail; 0 means not yet marked, so the tap adds,
			// and any other value removes.
			if(interestYn == 0){
				requestInterestAdd((String)v.getTag());
			}else{
				requestInterestDelete((String)v.getTag());
			}

			break;
			
		case R.id.backButton :
			finish();
			break;
		case R.id.shareButton :
			// Same sold-out guard as the interest button, with its own message.
			if(detailVo != null && detailVo.deal != null && detailVo.deal.soldoutyn == 1 ){
				MessageUtil.show(R.string.label_detail_soldout_share);
				return ;
			}
            // Four share choices; the icon array below lists its drawables in the same order as
            // these labels.
            ArrayList<String> contents = new ArrayList<String>();
            contents.add("카톡으로 공유하기");
            contents.add("페이스북에 공유하기");
            contents.add("트위터에 공유하기");
            contents.add("문자(SMS) 보내기");

			int[] resId = new int[] {R.drawable.icon_item_common_kakaotalk,
					R.drawable.icon_item_common_facebook,
					R.drawable.icon_item_common_tweeter,
					R.drawable.icon_item_common_sms };
			
		    // Passes false as isNoneImage; the row the user picks is handled by shareMenuListener.
		    showShareDialog("친구에게 공유하기",
		    		contents,
		    		resId,
		    		shareMenuListener,
		    		selectedPosition,
		    		false);
			
			break;

		}
		
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before bindViews, because findViewById returns null until the
        // layout is inflated.
        super.onCreate(savedInstanceState);
        context = this ;
        setContentView(R.layout.product_detail);
        
        bindViews();
        
        // The loader and progress dialog must exist before the image load and showProgress further
        // down.
        mImageLoader = new ImageLoader(context);
        progressDialog = DialogUtil.getTransparent(ProductDetailActivity.this);

        // Missing string extras come back as null; only clickScid is given a default.
        nameIsSearch = getIntent().getBooleanExtra("name_is_search", false);
        clickScid = getIntent().getStringExtra("click_scid");
        billScid = getIntent().getStringExtra("bill_scid");
        if(clickScid == null) {
            clickScid = "0";
        }
        
        dealId = getIntent().getStringExtra("did");
        categoryId = getIntent().getStringExtra("cid");
        sellerId = getIntent().getStringExtra("sid");
        rank = getIntent().getStringExtra("rank");
        keywordId = getIntent().getStringExtra("kwdid");
        clickedCid = getIntent().getStringExtra("clickedCid");
        detailOption = getIntent().getStringExtra("detail_option");
        sourceCid = getIntent().getStringExtra("s_cid");
        adId = getIntent().getStringExtra("aid");
        orderId = getIntent().getStringExtra("oid");
        // Defaults to 0 when the extra is missing; forwarded to requestWebViewSchema.
        displayType = getIntent().getIntExtra("display_type", 0);
		biddNo = getIntent().getStringExtra("bidd_no");
		brandKey = getIntent().getStringExtra("brand_key");
		deliveryTypeCode = getIntent().getStringExtra("delivery_type_code");
		referrerDid = getIntent().getStringExtra("referrer_did");
        
		Logger.v("detail_option = " + detailOption);

        // Posts an empty message (what 0) to DelayedHandler with a 100 ms delay.
        Handler handler = new DelayedHandler(this);
        handler.sendEmptyMessageDelayed(0, 100);
        // A non-empty thumbnail URL from the caller is shown at once, before the detail response
        // arrives; bindDetail later loads the server thumbnail only if imageLoaded is still false.
        if(getIntent().getStringExtra("imageUrl") != null 
        		&& !"".equals(getIntent().getStringExtra("imageUrl")) ) {
            imageUrl = getIntent().getStringExtra("imageUrl") ;
            CommonUtil.loadImage(mImageLoader, imageUrl, 
            		R.drawable.ct_bg_layout_b_transparent, 
            		R.drawable.icon_common_example, productImage, imageLoadListener);
        }
        
        // dismissProgress is the matching call; it does nothing once the activity is finishing.
        this.showProgress();
        
        requestDetail(dealId, categoryId, rank, sourceCid, orderId, biddNo);
        
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog window is not left attached to a destroyed activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle persistentState) {
        super.onSaveInstanceState(outState, persistentState);
    }
    
    /**
     * 프로그래스를 닫는다 .
     */
    final void dismissProgress(){
		
    	if(!isFinishing()) {
			if(progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}

    /**
     * 프로그래스를 띄운다 .
     */
    private void showProgress(){
    	if(!progressDialog.isShowing()) {
    		progressDialog.show();
    	}
    }
    
	/**
	 * yyyyMMddHHmmss
	 */
    private int parseYear(String hhmiss){
		if(hhmiss == null || hhmiss.length() < 4) {
			return 0;
		}
		return Integer.parseInt(hhmiss.substring(0, 4));
    }
    
	/**
	 * yyyyMMddHHmmss
	 */
    private int parseMonth(String hhmiss){
    	if(hhmiss == null || hhmiss.length() < 6) {
			return 0;
		}

    	return Integer.parseInt(hhmiss.substring(4, 6));
    }
    
    /**
     * Characters 6–7; 0 when the string is shorter than 8.
     */
    private int parseDay(String hhmiss){
    	if(hhmiss == null || hhmiss.length() < 8) {
			return 0;
		}

		return Integer.parseInt(hhmiss.substring(6, 8));
    }

    /**
     * Characters 8–9; a date-only yyyyMMdd string gives 0 here, as it does for minute and second,
     * which means midnight.
     */
    private int parseHour(String hhmiss){
    	if(hhmiss == null || hhmiss.length() < 10) {
			return 0;
		}

		return Integer.parseInt(hhmiss.substring(8, 10));
    }

    /**
     * Characters 10–11; 0 when the string is shorter than 12.
     */
    private int parseMinute(String hhmiss){
    	if(hhmiss == null || hhmiss.length() < 12) {
			return 0;
		}

		return Integer.parseInt(hhmiss.substring(10, 12));
    }

    /**
     * Characters 12–13; 0 when the string is shorter than 14.
     */
    private int parseSecond(String hhmiss){
    	if(hhmiss == null || hhmiss.length() < 14) {
			return 0;
		}
    	
		return Integer.parseInt(hhmiss.substring(12, 14));
    }

    /**
     * bill_scid가 넘어오면 이를 그대로 넘기지만 없을 경우 clickScid를 넘긴다.
     */
    private String getBillOrClickScid() {

        // A null or empty billScid falls back to clickScid, which onCreate has already defaulted
        // to "0".
        return TextUtils.isEmpty(billScid) ? clickScid : billScid;
    }
    
    /**
     * yyyymmdd => yyyy.mm.dd
     */
    private String formatDate(String yyyymmdd) {
    	// Only the first 8 characters are used, so a full yyyyMMddHHmmss value prints just its
    	// date part; a non-null string shorter than 8 gives "".
    	if(yyyymmdd != null && yyyymmdd.length() < 8) {
    		return "";
    	}
    	
    	String date = yyyymmdd.substring(0,4) + ".";
    	date += yyyymmdd.substring(4,6) + ".";
    	date += yyyymmdd.substring(6,8); 
    	
    	return date;
    }
    
    /**
     * login popup
     */
	public MessageDialog mLoginDialog ;
	
	private void showLoginDialog(){
		
		if(mLoginDialog!=null&&mLoginDialog.isShowing()){
			return;
		}
		mLoginDialog = new MessageDialog(this);
		mLoginDialog.setTextMessage(getString(R.string.label_common_login_message));
		// The positive button closes the prompt and opens LoginActivity on top of this screen,
		// which stays in the back stack.
		mLoginDialog.setOnYesBtnClickListener("로그인", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mLoginDialog.dismiss();
				
				startActivity(new Intent(ProductDetailActivity.this,LoginActivity.class));
			}
		});
		mLoginDialog.setOnNoBtnClickListener("취소", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mLoginDialog.dismiss();
			}
		});
		
		// Any exception from show is swallowed, so a prompt that fails to show does not crash the
		// screen.
		try{
			mLoginDialog.show();
		} catch (Exception e) {
			
		}
	}
    
    /**
     * 뷰를 바인드한다.  
     */
	private void bindViews(){
		// Only backButton gets a listener here; the other buttons are wired in bindDetail, so taps
		// before the detail response arrives do nothing.
		dutyFreeLayout = findViewById(R.id.dutyFreeLayout);
		noticeLayoutOne = findViewById(R.id.noticeLayoutOne);
		noticeLayoutTwo = findViewById(R.id.noticeLayoutTwo);
		noticeLayoutThree = findViewById(R.id.noticeLayoutThree);
		noticeText = findViewById(R.id.noticeText);

		interestImage = findViewById(R.id.interestImage);
		shopNameText = findViewById(R.id.shopNameText);
        titleText = findViewById(R.id.titleText);
        bpText = findViewById(R.id.bpText);
        messageText = findViewById(R.id.percentField);
        priceText = findViewById(R.id.priceText);
        productImage = findViewById(R.id.productImage);
        soldOutImage = findViewById(R.id.soldOutImage);
        memoText = findViewById(R.id.memoText);
		useDateText = findViewById(R.id.useDateText);
		expireDateText = findViewById(R.id.expireDateText);
		specialMsgText = findViewById(R.id.specialMsgText);
		shareButton = findViewById(R.id.shareButton);
		bottomLayout = findViewById(R.id.bottomLayout);
		webDealLayout = findViewById(R.id.webDealLayout);
        appDealLayout = findViewById(R.id.appDealLayout);
		deliveryFeeText = findViewById(R.id.deliveryFeeText);
		couponPriceText = findViewById(R.id.couponPriceText);
		backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

	}

	/**
	 * 웹 딜 새창으로 열기
	 */
    private void openWebDeal(ProductDetailVo.PDealInfo pDeal){
		// The app counts as installed when getPackageInfo does not throw NameNotFoundException.
		// Both branches send the same GA event and differ only in the click code, 1307 when
		// installed and 1306 when not.
		boolean isInstalled = false;
		PackageManager packageManager = getPackageManager();
		try {
			packageManager
					.getPackageInfo(pDeal.a2a_pkg_name,
							PackageManager.GET_META_DATA);
			packageManager
					.getLaunchIntentForPackage(pDeal.a2a_pkg_name);
			isInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			isInstalled = false;
		}
		if (isInstalled) {
			sendGaEvent("상세보기" ,"아웃링크", null);
			ClickTracker.sendClickShop(context, "1307", null, dealId,
					null, null, null, null, null, keywordId);
		} else {
			sendGaEvent("상세보기" ,"아웃링크", null);
			ClickTracker.sendClickShop(context, "1306", null, dealId,
					null, null, null, null, null, keywordId);
		}
		
		// Written onto the PDealInfo held in the view tag, so these values stay on it for later
		// clicks.
		pDeal.isAppInstalled = isInstalled;
		pDeal.biddNo = biddNo;
		Bundle bundle = new Bundle();
		// Only non-empty values go into the bundle, so the receiver sees missing keys rather than
		// empty strings.
		if (!TextUtils.isEmpty(brandKey)) {
			bundle.putString("brand_key", brandKey);
		}
		if (!TextUtils.isEmpty(deliveryTypeCode)) {
			bundle.putString("delivery_type_code", deliveryTypeCode);
		}
		// A null rank is sent as "0"; the scid pair is the raw click scid plus the bill-or-click
		// fallback.
		requestWebViewSchema(clickScid, getBillOrClickScid(), pDeal.sid, (rank == null ? "0" : rank), clickedCid, adId, keywordId, nameIsSearch, pDeal, false, pDeal.oid, displayType, null, null, null, null,
		bundle, referrerDid);
    }

    /**
     * Read from the "display_type" extra in onCreate; forwarded unchanged by openWebDeal.
     */
    private int displayType;
    
    /**
	 * 앱 딜 새창으로 열기
	 */
	private void openAppDeal(ProductDetailVo.PDealInfo pDeal){

		//target url
		String aurl ="";
		
		// An installed target app is opened at a2a_a_url with click code 1305; otherwise
		// a2a_google_url is used with code 1304. Both paths send a retention event and bill
		// tracking with the "dpid" extra. If the chosen URL is empty, the store page for the
		// package is opened instead.
		PackageManager packageManager =  getPackageManager();
		
		// A blank package name is replaced by a fixed default package before the installed check.
		if(pDeal.a2a_pkg_name == null || pDeal.a2a_pkg_name.trim().length() == 0) {
			pDeal.a2a_pkg_name = "com.coupang.mobile";
		}
		
		try {
			
			packageManager.getPackageInfo(pDeal.a2a_pkg_name, PackageManager.GET_META_DATA);
			packageManager.getLaunchIntentForPackage(pDeal.a2a_pkg_name);
			// set aurl
			aurl = pDeal.a2a_a_url;
			
			sendGaEvent("상세보기", "클릭", "1305");
			ClickTracker.sendClickShop(context, "1305", null, dealId,
					null, null, null, null, null, keywordId);
			
			IgawAdbrix.retention("clickDealDetail");
			String dpid = getIntent().getStringExtra("dpid");
			
			// Records the bill event with the same tracking values requestDetail and openWebDeal
			// use, plus the optional brand and delivery keys.
			ClickTracker.sendBillShop(context, dealId, rank,
                    getBillOrClickScid(),
                    clickedCid, dpid,
					adId, keywordId,
					pDeal.sid, mLooketManage, null, null, null, null,
					null, null, mAlid, mPushType, brandKey, deliveryTypeCode, null, referrerDid);
			Toast.makeText(ProductDetailActivity.this, "해당 앱의 상품페이지로 이동합니다", Toast.LENGTH_LONG).show();
			
			
			
		} catch (PackageManager.NameNotFoundException e) {
			// set aurl
			aurl = pDeal.a2a_google_url;
			sendGaEvent("상세보기", "앱으로 연결", "1304");
			ClickTracker.sendClickShop(context, "1304", null, dealId, null, null, null, null, null, keywordId);
			
			IgawAdbrix.retention("clickDealDetail");
			String dpid = getIntent().getStringExtra("dpid");
			ClickTracker.sendBillShop(context, dealId, rank, getBillOrClickScid(), clickedCid, dpid, adId, keywordId, pDeal.sid, mLooketManage, null, null, null,
					null, null, null,
					mAlid, mPushType, brandKey, deliveryTypeCode, null, referrerDid);
			
			
			Toast.makeText(ProductDetailActivity.this, "해당 앱이 설치되어 있지 않아, " +
					"스토어로 이동합니다.", Toast.LENGTH_LONG).show();
		}
		
		Intent intent = null ;
		if (aurl != null && aurl.length() != 0) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(aurl));
		} else {			
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + pDeal.a2a_pkg_name));
		}
		
		// A failed launch, such as no activity handling the URI, is only printed and leaves the
		// user on this screen.
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showShareDialog(String title , ArrayList<String> contents ,
								 int[] iconResId, AdapterView.OnItemClickListener listener ,
								 int selectedIndex , boolean isNoneImage){

		// A new ListDialog is built on each call with the share row layout; selectedIndex marks
		// the row shown as selected at first.
		ListDialog areaDialog = new ListDialog(this);
		areaDialog.setTitle(title);

		areaDialog.setListData(this, contents);
		areaDialog.setCustomIcon(iconResId);
		areaDialog.setIsNoneImage(isNoneImage);
		areaDialog.setOnItemClickListener(listener);
		areaDialog.setSelectedPosition(selectedIndex);
		areaDialog.setLayout(R.layout.list_item_common_dialog_share);
		
		areaDialog.show();
		
	}
	
	/**
	 * Field initializers run at construction, so this listener exists before onClick can use it,
	 * even though it is declared later in the class.
	 */
	private AdapterView.OnItemClickListener shareMenuListener = new ShareMenuListener(this);

	// requests
	private void requestDetail(String dealId, String categoryId, String curRank, String sCid, String orderId, String biddNo){
		// Null cid and s_cid are sent as "", a null or empty rank as "0", and biddNo and oid only
		// when non-empty; did is sent as read from the intent. todayYn is derived from the
		// bill-or-click scid.
		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", AppSettings.getUSER_MID());
		params.put("did", dealId);
		params.put("cid", categoryId == null ? "" : categoryId);
		params.put("curRank", curRank == null || curRank.isEmpty() ? "0" : curRank);
		params.put("todayYn", CommonUtil.isToday(getBillOrClickScid()));
		params.put("s_cid", sCid != null ? sCid : "");
		if (!TextUtils.isEmpty(biddNo)) {
			params.put("biddNo", biddNo);
		}
		if (!TextUtils.isEmpty(orderId)) {
			params.put("oid", orderId);
		}

        if(nameIsSearch) {
            params.put("impl_section", "search");
        }

        String url = ApiUrls.COOCHA_PRODUCT_DETAIL;
        HttpRequester.requestPost(url, params, detailRequestListener, ProductDetailActivity.this);
    }
	
	/**
	 * Assigned by bindDetail before validation, so it can hold a rejected response; onClick reads
	 * it for the sold-out checks.
	 */
	ProductDetailVo detailVo;

	/**
	 * Copy of deal.interestyn from the last bindDetail; 0 means not marked.
	 */
	int interestYn;
		
	private void bindDetail(ProductDetailVo vo){
		
		detailVo = vo;
		
		// A missing response, a missing deal or any code other than "200" shows a toast and closes
		// the screen before any view is touched.
		if (vo == null || vo.deal == null || !"200".equals(vo.code)) {
			Toast.makeText(this, "품절 또는 일시적으로 이용 불가능한 상품 입니다.", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		// The server thumbnail URL is the image path plus the UTF-8-encoded file name.
		imageUrl = vo.deal.o_img_path ;
		imageUrl += CommonUtil.encodeUtf8(vo.deal.tn_img_file);
		if(!imageLoaded){
			CommonUtil.loadImage(mImageLoader, imageUrl,
					R.drawable.ct_bg_layout_b_transparent, R.drawable.icon_common_example, productImage,
					imageLoadListener);
		}
		shopNameText.setText(vo.deal.shop_name);

		// Usable title width is the screen width minus 64 dp: on a 1080 px screen at density 3
		// that is 1080 - 192 = 888 px.
		int maxWidth = CommonUtil.getDisplayWidth(this) - CommonUtil.getDpToPixel(this, 16 + 48);
		titleText.setText(CommonUtil.breakText(titleText.getPaint(), vo.deal.dealname, maxWidth));
		
		// 구매 개수 표현
		if(vo.deal.bp_viewyn == 1) {
			bpText.setVisibility(View.VISIBLE);
			// bp_viewyn 1 shows the formatted count, e.g. 1234 gives "1,234" followed by the
			// purchase label; every other case writes "-", and only some branches also make the
			// view visible, while the rest keep its visibility from the layout.
			bpText.setText(dF.format(vo.deal.bp) + "개 구매");
		}else if (vo.deal.bp_viewyn == 0) {
			if(vo.deal.dc_view_msg != null && vo.deal.dc_view_msg.contains(context.getString(R.string.isa_allow_refund))) {
				if(!TextUtils.isEmpty(vo.deal.airport_name)) {
					bpText.setVisibility(View.VISIBLE);
					bpText.setText("-");
				} else {
					bpText.setText("-");
				}
				
			} else {
				if (!TextUtils.isEmpty(vo.deal.bp_view_msg)) {
					bpText.setVisibility(View.VISIBLE);
					bpText.setText("-");
				}else {
					bpText.setText("-");
				}	
			}
		} else {
			bpText.setText("-");
		}

		if(vo.deal.isDutyfree()) {
			dutyFreeLayout.setVisibility(View.VISIBLE);
		} else {
			dutyFreeLayout.setVisibility(View.GONE);
		}

		if(vo.deal.dc_view_msg != null && vo.deal.dc_view_msg.contains(context.getString(R.string.isa_allow_refund))) {
			// A refund-allowed message or a non-empty event text hides all notice views and lets
			// the memo grow to 10 lines; otherwise the notices keep their layout visibility.
			noticeLayoutOne.setVisibility(View.GONE);
			noticeLayoutTwo.setVisibility(View.GONE);
			noticeLayoutThree.setVisibility(View.GONE);
			noticeText.setVisibility(View.GONE);

			memoText.setMaxLines(10);

		} else if(vo.deal.evt_txt != null && vo.deal.evt_txt.length() > 0) {
			noticeLayoutOne.setVisibility(View.GONE);
			noticeLayoutTwo.setVisibility(View.GONE);
			noticeLayoutThree.setVisibility(View.GONE);
			noticeText.setVisibility(View.GONE);

			memoText.setMaxLines(10);
		}

		PriceText priceUnit = vo.deal.getNotOneTextPriceText();
		// Shows the discounted price from getNotOneTextPriceText.
		priceText.setPrice(priceUnit.getDcPrice());

		if(vo.deal != null && vo.deal.dc_view_msg != null
            && vo.deal.dc_view_msg.contains(context.getString(R.string.isa_allow_refund))) {

			if(!TextUtils.isEmpty(vo.deal.cname)) {

				messageText.setMessage("");
			} else {

				messageText.setMessage("");
			}

        } else if(vo.deal.evt_txt != null && vo.deal.evt_txt.length() > 0) {

			messageText.setMessage("");

        } else {
			// The discount message is composed only when dc_ratio is above dc_view_ratio and
			// neither 100 % case applies. Example: dc_ratio 30 with dc_view_ratio 10 composes from
			// 30 and pulls the view up by 5 dp, while dc_ratio 10 with dc_view_ratio 10 leaves it
			// empty.
			if(vo.deal.dc_ratio <= vo.deal.dc_view_ratio) {
	            messageText.setMessage("");
	        } else if(vo.deal.dc_ratio == 100 && vo.deal.dc_price == 0) {

				messageText.setMessage("");

			} else if(vo.deal.dc_ratio == 100 && vo.deal.dc_price != 0) {

				messageText.setMessage("");

			} else if(vo.deal.dc_ratio == 0 && vo.deal.dc_view_ratio == 0) {

				messageText.setMessage("");

			} else {
	            messageText.setComposeMessage(vo.deal.dc_ratio);

	            RelativeLayout.LayoutParams layout = 
	        			(android.widget.RelativeLayout.LayoutParams) messageText.getLayoutParams();
	    		layout = (android.widget.RelativeLayout.LayoutParams) messageText.getLayoutParams();
	    		layout.bottomMargin = -CommonUtil.getDpToPixel(this, 5.0f);
	    		messageText.requestLayout();
	        }

	        // An empty message gets zero margins, so the -5 dp offset from the composed case does
	        // not apply to it.
	        if(messageText.getText().length() == 0){
	        	RelativeLayout.LayoutParams layout = 
	        			(android.widget.RelativeLayout.LayoutParams) messageText.getLayoutParams();
	            layout.setMargins(0, 0, 0, 0);
	        }
        }

		// price_info_use_yn 0 hides the price; any other value shows it.
		if(vo.deal.price_info_use_yn == 0) {
			priceText.setVisibility(View.GONE);
		} else {
			priceText.setVisibility(View.VISIBLE);
		}

		// cdate is the base for the remaining time below, so the countdown is measured from that
		// server timestamp, not from the device clock.
		int cY = parseYear(vo.deal.cdate_hhmiss);
		int cM = parseMonth(vo.deal.cdate_hhmiss) ;
		int cD = parseDay(vo.deal.cdate_hhmiss) ;
		int cH = parseHour(vo.deal.cdate_hhmiss);
		int cM2 = parseMinute(vo.deal.cdate_hhmiss);
		int cS = parseSecond(vo.deal.cdate_hhmiss);
		
		int sY = parseYear(vo.deal.sdate_hhmiss) ;
		int sM = parseMonth(vo.deal.sdate_hhmiss) ;
		int sD = parseDay(vo.deal.sdate_hhmiss) ;
		
		int eY = parseYear(vo.deal.edate_hhmiss);
		int eM = parseMonth(vo.deal.edate_hhmiss) ;
		int eD = parseDay(vo.deal.edate_hhmiss) ;
		int eH = parseHour(vo.deal.edate_hhmiss);
		int eM2 = parseMinute(vo.deal.edate_hhmiss);
		int eS = parseSecond(vo.deal.edate_hhmiss);
		
		if(vo.deal.soldoutyn == 0){
			soldOutImage.setVisibility(View.GONE);
		} else {
			soldOutImage.setVisibility(View.VISIBLE);
		}
		
		// From API 21 the selector is set by resource id; older versions load it through
		// b_2.getDrawable and clear the image (resource 0) if that throws.
		if(vo.deal.interestyn == 0){
			if(Build.VERSION.SDK_INT >= 21){
				interestImage.setImageResource(R.drawable.selector_item_common_icon_interest_left_off);
			}else{
				try{
					Drawable drawable = b_2.getDrawable(context, R.drawable.selector_item_common_icon_interest_left_off);
					interestImage.setImageDrawable(drawable);
				}catch(Exception e){
					interestImage.setImageResource(0);
				}
			}
		}else{
			if(Build.VERSION.SDK_INT >= 21){
				interestImage.setImageResource(R.drawable.selector_item_common_icon_interest_left_on);
			}else{
				try{
					Drawable drawable = b_2.getDrawable(context, R.drawable.selector_item_common_icon_interest_left_on);
					interestImage.setImageDrawable(drawable);
				}catch(Exception e){
					interestImage.setImageResource(0);
				}
			}
		}

		interestYn = vo.deal.interestyn ;

		// A blank memo falls back to the deal name.
		if(vo.deal.dealmemo != null && vo.deal.dealmemo.trim().length() > 0){
			memoText.setText(vo.deal.dealmemo);
		}else{
			memoText.setText(vo.deal.dealname);
		}
		
		ArrayList<String> categoryName = new ArrayList<String>();
		
		String categoryNames = "";
		
		for(int i = 0 ; i < categoryName.size() ; i++){
			categoryNames = categoryNames + categoryName.get(i);
			if(i < categoryName.size() - 1){
				categoryNames += ", ";
			}
		}
		
	    // 사용기간 (cpuse_sdate_hhmiss ~ cpuse_edate_hhmiss)
		if (vo.deal.cpuse_sdate_hhmiss != null && vo.deal.cpuse_sdate_hhmiss.length()>0 
				&& vo.deal.cpuse_edate_hhmiss != null && vo.deal.cpuse_edate_hhmiss.length()>0) {
			if(vo != null && vo.deal != null && vo.deal.cid.startsWith("9")) {
				useDateText.setText("-");
			} else {
				useDateText.setText(formatDate(vo.deal.cpuse_sdate_hhmiss) 
						+ " ~ " + formatDate(vo.deal.cpuse_edate_hhmiss));
			}
		} else {
			useDateText.setText("-");
		}
		
		// 남은 시간 계산
		String date = "";
		Calendar endDealCalendar = Calendar.getInstance();
        Calendar startDealCalendar = Calendar.getInstance();
        long timeDiff = 0L;
        
        // Remaining time is end minus cdate. Worked values: 45 minutes gives 0 hours, so the
        // minutes text shows 45; 90 minutes gives 1 hour; exactly 24 hours still takes the hours
        // branch and shows 24; 36 hours gives 36 / 24 = 1 day with integer division; zero or
        // negative leaves the suffix empty.
        endDealCalendar.set(eY, eM - 1, eD, eH, eM2, eS);
        startDealCalendar.set(cY, cM - 1, cD, cH, cM2, cS);
        
        timeDiff = endDealCalendar.getTimeInMillis() - startDealCalendar.getTimeInMillis();
		if(timeDiff <= ONE_DAY_MILLIS && timeDiff > 0) {
			long hourms = timeDiff / ONE_HOUR_MILLIS;
			long minuteMs = (timeDiff % ONE_HOUR_MILLIS) / 60000;
			if(hourms == 0) {
				date = " (" + minuteMs + "분 남음)";
			} else {
				date = " (" + hourms + "시간 남음)";
			}
				
		} else if (timeDiff > ONE_DAY_MILLIS) {
			date = " (" + timeDiff / ONE_DAY_MILLIS + "일 남음)"; 
		} 
		// The end date is printed as yyyy.mm.dd followed by the remaining-time suffix, or "-" when
		// there is no end date.
		if(vo.deal.edate_hhmiss != null && vo.deal.edate_hhmiss.length() > 0){
			expireDateText.setText(formatDate(vo.deal.edate_hhmiss) + date);
		}else{
			expireDateText.setText("-");
		}
		if(vo.deal.special_cm_msg != null && vo.deal.special_cm_msg.length()>0) {
			specialMsgText.setText(vo.deal.special_cm_msg);
		} else {
			specialMsgText.setText("-");
		}

		bottomLayout.setVisibility(View.VISIBLE);

		// ars_tel, cul_tel 있는경우
		if((detailVo.deal.ars_tel != null && detailVo.deal.ars_tel.length()>0)
				|| (detailVo.deal.cul_tel != null && detailVo.deal.cul_tel.length()>0)) {
			
			appDealLayout.setTag(vo.deal);
			
			appDealLayout.setBackgroundResource(R.drawable.selector_button_content_bg);

			appDealLayout.setOnClickListener(new AppDealClickListener(this));

            webDealLayout.setTag(vo.deal);
            webDealLayout.setOnClickListener(this);
		
		} else {
			// 두 버튼다 갈수 있는 경우 
			if(!TextUtils.isEmpty(vo.deal.mweb_url) && !TextUtils.isEmpty(vo.deal.a2a_a_url)) {
				
				appDealLayout.setTag(vo.deal);
				webDealLayout.setTag(vo.deal);
				appDealLayout.setOnClickListener(this);
				webDealLayout.setOnClickListener(this);
			
			} else if ( !"".equals(vo.deal.mweb_url) && TextUtils.isEmpty(vo.deal.a2a_a_url) ) {
				
				appDealLayout.setVisibility(View.GONE);
				
	            webDealLayout.setTag(vo.deal);
	            webDealLayout.setOnClickListener(this);
				
			} else if ( !"".equals(vo.deal.a2a_a_url) && TextUtils.isEmpty(vo.deal.mweb_url) ) {
				
				appDealLayout.setTag(vo.deal);
				appDealLayout.setOnClickListener(this);
				webDealLayout.setVisibility(View.GONE);
				
			}
			
		}
		
		// Interest and share listeners are attached only here, after the deal id tag is set, so
		// onClick never reads an untagged interest image.
		interestImage.setTag(vo.deal.did);
		interestImage.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		// delivery_fee, coupon_price
		if(TextUtils.isEmpty(vo.deal.deal_delivery_fee)) {
			deliveryFeeText.setText("-");
		} else {
			deliveryFeeText.setText(vo.deal.deal_delivery_fee);
		}
		if(TextUtils.isEmpty(vo.deal.coupon_price)) {
			couponPriceText.setText("-");
		} else {
			couponPriceText.setText(vo.deal.coupon_price);
		}

	}

}
