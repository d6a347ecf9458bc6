/*
 * Shows a style shop's detail page: a collapsible header with the shop name, description and
 * background image, and tabbed category fragments in a ViewPager. onCreate resets the stored
 * style-shop sort, reads the shop id and optional tab cid from the intent, registers a like (jjim)
 * receiver, and posts a shop-info request to a ShopInfoResponseListener built with this activity.
 * The package-visible methods updateSortSettings and showCategories apply response data.
 * updateHeaderLayout turns the dp constants into pixel limits and per-percent steps, stored in
 * fields that the HeaderOffsetChangedListener registered on appBarLayout can read. Pending like
 * changes are applied to the fragment adapter on resume.
 */
package com.CalsaRen.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.adapter.InfinitePagerAdapter;
import com.CalsaRen.adapter.StyleShopFragmentAdapter;
import com.CalsaRen.base.BaseActivity6;
import com.CalsaRen.bean.ClickShopData;
import com.CalsaRen.bean.StyleShopDetailVo;
import com.CalsaRen.bean.StyleShopSubCateVo;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.network.ApiUrls;
import com.CalsaRen.network.ClickTracker;
import com.CalsaRen.network.HttpRequester;
import com.CalsaRen.util.CategoryManager;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.ImageLoader;
import com.CalsaRen.util.LikeCache;
import com.CalsaRen.view.CoochaSlidingTabLayout;
import com.CalsaRen.view.StyleShopViewPager;

import java.util.HashMap;

/**
 * 스타일샵 상세 페이지
 *
 */
public class NewStyleShopDetailActivity extends BaseActivity6 implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/** 스타일샵 ID */
	private String shopId;

	/** 스타일샵 cid */
	private String tabCid;

	/** 찜 변경 사항 확인용 receiver */
	private BroadcastReceiver jjimReceiver;

	/**
	 * Checked in onResume together with likeCache. When it is set and fragments exist, the cached
	 * likes are sent to all fragments and the cache is cleared.
	 */
	boolean needsRefresh;

	LikeCache likeCache;


	/** 스타일샵 헤더 영역 */
	private RelativeLayout headerLayout;

	private ImageView headerImage;

	/** 상세 정보 레이아웃 */
	RelativeLayout infoLayout;

	/** 컨텐츠 레이아웃 */
	RelativeLayout contentLayout;

	/** 상점명 표시 영역 */
	private TextView shopNameView;

	/** 스타일샵 설명 영역 */
	TextView shopDescView;

	public ImageLoader mImageLoader;

	private RelativeLayout backLayout;

	private ImageButton topButton;

	/** 탭 영역 */
	private CoochaSlidingTabLayout tabLayout;

	/** 뷰페이저 영역 */
	private StyleShopViewPager viewPager;

	/** 컨텐츠 영역의 어댑터 */
	StyleShopFragmentAdapter fragmentAdapter;


	/** 헤더 축소 시 줄어들 높이 */
	private final float collapseHeightDp = 64f;

	/** 타이틀의 margin 값 */
	private final float titleMarginDp = 20f;

	/** Header layout의 y Translation offset */
	private final float titleOffsetDp = 35f;

	/** Header Layout의 기본 높이 */
	private final float headerBaseDp = 164.5f;

	/** 서브 타이틀 텍스트의 margin 값 */
	private final float descMarginDp = 24f;

	/** 서브 타이틀 텍스트 Translation offset */
	private final float descOffsetDp = 20f;

	/** 설명이 없을 경우 추가 margin */
	private final float bottomMarginDp = 26f;

	// 스크롤 상태 확인을 위한 변수들
	// 실제 적용 값들은 updateHeaderLayout 함수를 참고
	float minTranslation;
	/**
	 * Set from the header's layout params height, in pixels, by updateHeaderLayout.
	 */
	float headerHeight;
	/**
	 * Pixels of title travel per 1% of collapse. See updateHeaderLayout.
	 */
	float scrollStep;
	float scaleStep;
	float alphaStep;

	/** Header layout이 이동 가능한 limited height */
	float translationLimit;

	/** Header layout collapse 시 해당 영역만큼 줄어듬 */
	float collapseOffset;

	// 현재 page index
	int pageIndex = 0;



	/**
	 * Does nothing until showCategories has created the adapter.
	 */
	private void refreshAll() {
		if(fragmentAdapter != null) fragmentAdapter.refreshAllFragment();
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
			// Only request code 1002 with RESULT_OK refreshes every fragment. Other results are
			// ignored here.
			if (requestCode == 1002) {
				refreshAll();
			}
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left_my_wish:
			finish();
			break;

		case R.id.btn_top:
			ClickTracker.sendClickShop(this, "118001");
			
			// Scrolls the current page's fragment to its top, then hides the button.
			fragmentAdapter.moveTop(viewPager.getCurrentItem());
			topButton.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_style_shop_detail);

		setTitle("");

		mImageLoader = new ImageLoader(this);
		likeCache = new LikeCache();

		// The offset listener is added before views are bound and before any data arrives, and it
		// is removed in onDestroy.
		appBarLayout.addOnOffsetChangedListener(offsetChangedListener);


		initFromIntent();

		bindViews();

		requestShopInfo(shopId);

	}

	@Override
	protected void onDestroy() {

		// The receiver and the offset listener are released before super.onDestroy.
		if(jjimReceiver != null) {
			unregisterReceiver(jjimReceiver);
			jjimReceiver = null;
		}

		if(appBarLayout != null) {
			appBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Requires at least one fragment; otherwise the pending change stays until a later resume.
		if(needsRefresh && fragmentAdapter != null && fragmentAdapter.getCount() > 0) {
			needsRefresh = false;

			fragmentAdapter.notifyJjimSetChanged(likeCache.getLikeList());

			likeCache.clear();
		}
	}

	public void requestShopInfo(String shopId) {

        ShopInfoResponseListener listener = new ShopInfoResponseListener(this);

        // The shop id is posted as "sid". If the intent had none, it is sent as null.
        HashMap<String, String> params = new HashMap<>();

        params.put("sid", shopId);

        HttpRequester.requestPost(ApiUrls.COOCHA_STYLE_SHOP_SHOP_INFO, params, listener, this);
    }


	private void bindViews() {

		headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
		headerImage = (ImageView) findViewById(R.id.header_bg_image);
		infoLayout = (RelativeLayout) findViewById(R.id.layout_shop_info);
		contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
		shopNameView = (TextView) findViewById(R.id.shop_name_view);
		shopDescView = (TextView) findViewById(R.id.shop_desc_view);

		backLayout = (RelativeLayout) findViewById(R.id.rl_left_my_wish);
		backLayout.setOnClickListener(this);

		tabLayout = (CoochaSlidingTabLayout) findViewById(R.id.tabs);
		tabLayout.setOnPageChangeListener(this);

		viewPager = (StyleShopViewPager) findViewById(R.id.pager);

		topButton = (ImageButton) findViewById(R.id.btn_top);
		topButton.setOnClickListener(this);
	}

	final void updateSortSettings(StyleShopDetailVo data) {

		if (data != null) {

			// A sort menu is only set up for two or more filters, and the first filter becomes the
			// current sort. With zero or one filter, the menu data and the stored sort are
			// cleared. A null response changes nothing.
			if (data.filter_list != null && data.filter_list.size() > 1) {
				CategoryManager.instance().setSortStyleShopData(data.filter_list);
				//	현재 정렬 Param으로 값 셋팅
				AppSettings.setStyleShopSortParam(data.filter_list.get(0).fd_code);
				AppSettings.setStyleShopSortText(data.filter_list.get(0).fd_name);

			} else {

				CategoryManager.instance().setSortStyleShopData(null);
				//	현재 정렬 Param으로 값 셋팅
				AppSettings.setStyleShopSortParam("");
				AppSettings.setStyleShopSortText("");
			}
		}
	}
	
	AppBarLayout.OnOffsetChangedListener offsetChangedListener = new HeaderOffsetChangedListener(this);

	private void initFromIntent() {

		// Clears any sort left over from a previous shop before this one loads.
		AppSettings.setStyleShopSortParam("");
		AppSettings.setStyleShopSortText("");
		CategoryManager.instance().setSortStyleShopData(null);

		if (getIntent() != null && getIntent().getExtras() != null) {

			if (getIntent().getExtras().containsKey("key_shop_id"))	// 스타일샵ID
				shopId = getIntent().getStringExtra("key_shop_id");

			if (getIntent().getExtras().containsKey("tab_cid"))
				// 스타일샵 sub category id
				tabCid = getIntent().getStringExtra("tab_cid");
		}

		// finish() only schedules closing. The rest of this method and of onCreate still run, so
		// the receiver is registered either way and then released in onDestroy.
		if (TextUtils.isEmpty(shopId)) finish();

		if (!TextUtils.isEmpty(shopId)) {

			ClickShopData data = new ClickShopData("111007", "111007");
			data.sid = shopId;
			ClickTracker.sendClickShop(this, data);
		}

		jjimReceiver = new StyleShopJjimReceiver(this);
		registerReceiver(jjimReceiver, new IntentFilter("com.CalsaRen.ACTION_JJIM_DATA_SET_CHANGED"));
	}

	private void updateHeaderLayout(final boolean existDesc) {

		// Without a description, 26dp is added to the 164.5dp base, giving 190.5dp. With a
		// description, the total is 164.5dp.
		float space = existDesc ? 0 : bottomMarginDp;
		float headerBottomMargin = space + headerBaseDp;

		// 헤더 영역 높이 값
		headerHeight = headerLayout.getLayoutParams().height;

		// 스크롤 이동 한계 크기 정의
		float temp = CommonUtil.getDpToPixel(this, headerBottomMargin);
		// temp / headerHeight times headerHeight gives back temp, so translationLimit is the pixel
		// value of headerBottomMargin. At density 1 with no description, that is 190.5px.
		float headerHeightRatio = temp / headerHeight;

		// 실제 이동 범위 적용
		translationLimit = headerHeight * headerHeightRatio;

		minTranslation = CommonUtil.getDpToPixel(this, titleMarginDp);
		float maxOffset = CommonUtil.getDpToPixel(this, titleOffsetDp);

		// Steps are per 1% of collapse. At density 1 with no description, scrollStep is (190.5 -
		// 20) / 100 = 1.705px and scaleStep is 35 / 100 = 0.35px.
		scrollStep = (translationLimit - minTranslation) / 100f;
		scaleStep = maxOffset / 100f;

		collapseOffset = CommonUtil.getDpToPixel(this, collapseHeightDp);

		alphaStep = Math.abs(-0.16666669f) / 100f;

		// The info block starts at its lowest position, translationLimit.
		infoLayout.setTranslationY(translationLimit);

		// scale 작아지는 transform point 결정
		contentLayout.setPivotX(contentLayout.getWidth() / 2f);
		contentLayout.setPivotY(contentLayout.getHeight() / 2f);
	}

	private void showShopInfo(final StyleShopDetailVo data) {
		
		// A null response hides the whole content area and skips the header setup.
		if (data != null) {	
			shopNameView.setText(data.shop_name);	// 상점명 표시

			// 설명 처리 및 layout 처리
			boolean existDesc = false;
			if (!TextUtils.isEmpty(data.shop_desc)) {
				shopDescView.setVisibility(View.VISIBLE);
				shopDescView.setText(data.shop_desc);		// 상점 설명 표시
				existDesc = true;
			} else {
				shopDescView.setVisibility(View.GONE);
			}

			// 이미지 표시 처리
			CommonUtil.loadImage(mImageLoader, data.shop_bg_img_url, R.drawable.default_image_logo, R.drawable.default_image_logo, 0, headerImage);

			// header layout 화면 정보 update
			updateHeaderLayout(existDesc);

			infoLayout.setVisibility(View.VISIBLE);
		} else {
			contentLayout.setVisibility(View.GONE);
		}

	}
	


	final void showCategories(final StyleShopDetailVo data) {

		if (data != null) {
			fragmentAdapter = new StyleShopFragmentAdapter(this, getSupportFragmentManager(), shopId, data.gender);
			fragmentAdapter.setCategoryList(data.category_list);

			// 현재 보여줘야하는 Tab 위치 계산
			int showPosition = 0;

			// Opens on the tab whose cid matches the intent's tab_cid. tabCid is cleared on a
			// match, so a later call starts at the first tab. Without a match, position 0 is used.
			if (tabCid != null && data.category_list != null) {

				for (int i = 0; i < data.category_list.size(); i++) {

					StyleShopSubCateVo vo =  data.category_list.get(i);

					if (tabCid.equals(vo.cid)) {
						showPosition = i;
						tabCid = null;
						break;
					}
				}
			}

			// The fragment adapter is wrapped in InfinitePagerAdapter before it reaches the pager.
			InfinitePagerAdapter pagerAdapter = new InfinitePagerAdapter(fragmentAdapter);

			viewPager.setAdapter(pagerAdapter);

			tabLayout.setViewPager(viewPager, showPosition);

			// Fragment가 2개보다 많으면 탭 표시, 아니면 미표시
			if (fragmentAdapter.getCount() > 2) {
				tabLayout.setVisibility(View.VISIBLE);
			} else {
				tabLayout.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Required by ViewPager.OnPageChangeListener, which is registered on the tab layout. These
	 * page events need no handling here.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
