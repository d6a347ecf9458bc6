/*
 * Shows a paged list of deals for one compared model, loading 30 deals per request from
 * COMPARE_MODEL_INFO into an OptionAdapter. The checkboxes, option selection, pull-to-refresh and
 * the scroll listener all feed refresh or reqModel, which share isModelLoading, modelRequest,
 * pageStartIdx and adapter.isLast. After each first page arrives, reqModelGroup fetches the next
 * page of options from COMPARE_GROUP_INFO and appends it to the option list passed in by the
 * caller. Every user choice and each option page is written into one reused result intent, so the
 * caller gets all changes made here.
 */
package com.CalsaRen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.CalsaRen.R;
import com.CalsaRen.adapter.OptionAdapter;
import com.CalsaRen.base.BaseActivity5;
import com.CalsaRen.bean.ClickShopData;
import com.CalsaRen.bean.ComparePriceModel;
import com.CalsaRen.bean.ComparePriceModelGroup;
import com.CalsaRen.network.ApiListener;
import com.CalsaRen.network.ApiUrls;
import com.CalsaRen.network.ClickTracker;
import com.CalsaRen.network.HttpRequester;
import com.CalsaRen.network.RequestHandle;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.MessageUtil;
import com.CalsaRen.view.CoochaProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ComparePriceDealListActivity extends BaseActivity5 implements CompoundButton.OnCheckedChangeListener {

	/**
	 * The constructor's empty defaults are replaced in readIntentExtras, which stores null for any
	 * extra the caller did not send.
	 */
	public String mDid;
	public String mOid;
	public String mCid;
	private String adId;
	private String brandKey;	// 브랜드
	private String deliveryTypeCode;	// 배송타입코드
	private String keyword;
	private String bannerId;
	
	/**
	 * Sent as deal_type. The "S" default is overwritten by the intent extra, which is null when
	 * absent.
	 */
	public String mDealType;	
	/**
	 * These flags are sent to the server as "Y" or "N". Only the delivery-fee and card-discount
	 * flags can change here.
	 */
	public boolean includeDeliveryFeeYN;
	public boolean includeDeliveryFeeViewYN;
	public boolean includeCardDiscountYN;

	// 검색 키워드 유무
	private boolean useKeyword;	

	// BILL 용
	private String billScid;

	// intent 용
	private Intent resultIntent;
	
	View closeView;
	CoochaProgressView progressView;
	SwipeRefreshLayout swipeRefreshLayout;
	RecyclerView recyclerView;
	LinearLayoutManager layoutManager;
	OptionAdapter adapter;

	/**
	 * isGroupLoading blocks a second option request while one is in flight. optionPageIndex is the
	 * start index of the next option page, and isOptionLast stops further option requests.
	 */
	boolean isGroupLoading;
	RequestHandle groupRequest;
	public ArrayList<ComparePriceModelGroup.Option> mOptionList;
	public boolean isOptionLast;
	public String mOptionLowestPrice;
	private int optionPageIndex;
	
	boolean isModelLoading;
	RequestHandle modelRequest;
	/**
	 * Offset of the next deal page. It is reset to 0 by refresh and advances by 30 after each
	 * non-empty page.
	 */
	int pageStartIdx;
	
	public ComparePriceDealListActivity() {
		mDid = "";
		mOid = "";
		mCid = "";
		adId = "";
		brandKey = "";
		deliveryTypeCode = "";
		keyword = "";
		bannerId = null;
		
		mDealType = "S";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compare_price_deal_list);
        
        // Views must exist before refresh, because reqModel touches progressView and the listener
        // touches the adapter. Extras must be read first so the request carries the caller's ids
        // and flags.
        initViews();
        readIntentExtras();
        
        refresh(false);
	}

    /**
     * Either checkbox stores its new state in the result intent and reloads from the first page.
     * The click and tip are sent only when a box is turned on.
     */
    @Override
    public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
		switch (btn.getId()) {
		case R.id.cb_include_delivery_fee:
			if (isChecked) {
				ClickShopData data = new ClickShopData("207006", "207006");
				ClickTracker.sendClickShop(this, data);
			
				MessageUtil.show(this, getString(R.string.comparePriceDeliveryTip));
			}
			
			includeDeliveryFeeYN = isChecked;
			if (resultIntent == null)
				resultIntent = new Intent();
			resultIntent.putExtra("include_delivery_fee_yn", includeDeliveryFeeYN);
			setResult(RESULT_OK, resultIntent);
			refresh(false);
			break;
		case R.id.cb_include_card_discount:
			if (isChecked) {
				ClickShopData data = new ClickShopData("107001", "107001");
				ClickTracker.sendClickShop(this, data);
			
				MessageUtil.show(this, getString(R.string.comparePriceCardTip));
			}
			includeCardDiscountYN = isChecked;
			if (resultIntent == null)
				resultIntent = new Intent();
			resultIntent.putExtra("include_card_discount_yn", includeCardDiscountYN);
			setResult(RESULT_OK, resultIntent);
			refresh(false);
			break;
		default:
			break;
		}
	}
    
    /**
     * An empty oid, or the one already shown, is ignored. A new oid reloads the deals and is
     * reported back as "oid".
     */
    public void onSelectedOid(String oid){
		if(!TextUtils.isEmpty(oid) && !oid.equals(mOid) ){
			mOid = oid;
			refresh(false);
	
			if (resultIntent == null)
				resultIntent = new Intent();
			resultIntent.putExtra("oid", mOid);
			setResult(RESULT_OK, resultIntent);
		}
    }
	
	public void refresh(boolean isPullToRefresh) {
		// The loading flag is cleared before cancelling because reqModel returns early while it is
		// set. Without this, a reload during a page fetch would be dropped.
		if (isModelLoading) {
			isModelLoading = false;
			if (modelRequest != null) {
				modelRequest.cancel();
			}
		}
		
		adapter.isLast = false;
		pageStartIdx = 0;
		reqModel(isPullToRefresh);
	}
	
	/**
	 * Builds the query for the page at pageStartIdx. A second call while a page is loading does
	 * nothing.
	 */
	public void reqModel(boolean isPullToRefresh) {
		if (isModelLoading) return;
		
		isModelLoading = true;
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("oid", mOid);
		params.put("did", mDid);
		params.put("page_size", "30");
		params.put("page_start_idx", "" + pageStartIdx);
		params.put("deal_type", mDealType);
		params.put("include_delivery_fee_yn", includeDeliveryFeeYN ? "Y" : "N");
		params.put("include_card_discount_yn", includeCardDiscountYN ? "Y" : "N");
		params.put("all_yn", "Y");
		
		// A pull-to-refresh already shows the swipe spinner, so the full-screen progress view is
		// only shown for other loads.
		if (!isPullToRefresh)
			progressView.setVisibility(View.VISIBLE);
		
		if (modelRequest != null) {
			modelRequest.cancel();
		}
		
		modelRequest = HttpRequester.requestGet(ApiUrls.COMPARE_MODEL_INFO, params, modelListener, this);
	}
	
	private ApiListener<ComparePriceModel> modelListener = new ApiListener<ComparePriceModel>() {
		@Override
		public void onResponse(ResponseModel<ComparePriceModel> response) {
			isModelLoading = false;
			
			if (swipeRefreshLayout != null) {
				swipeRefreshLayout.setRefreshing(false);
			}
			if (progressView != null) {
				progressView.setVisibility(View.GONE);
			}
			
			// A failed, empty or missing response ends paging. It clears the list only on the
			// first page, so earlier pages stay visible when a later page comes back empty.
			if (response.model == null || response.model.resultCode != 0
					|| response.model.dealInfoList == null || response.model.dealInfoList.size() == 0) {
				if (pageStartIdx == 0)
					adapter.setItemList(new ArrayList<ComparePriceModel.DealInfo>());
				adapter.isLast = true;
				adapter.refresh();
				return;
			}
			ArrayList<ComparePriceModel.DealInfo> list = response.model.dealInfoList;
			
			// Takes the first option flagged lowest and keeps its ladPriceName. If no option has
			// that flag, the previous value is kept.
			if (mOptionList != null && mOptionList.size() > 0) {
				for (ComparePriceModelGroup.Option option : mOptionList) {
					if (option.lowestYn == ComparePriceModelGroup.LOWEST_YN_LOWEST) {
						mOptionLowestPrice = option.ladPriceName;
						break;
					}
				}
			}
			
			adapter.setDealTypeSimple(true);
			
			// Only the first page replaces the list and starts the option-group request. Later
			// pages are appended.
			if (pageStartIdx == 0) {
				adapter.setItemList(list);
				reqModelGroup();
			} else {
				adapter.addAll(list);
			}
			// Example: the first page returns 30 deals, so the offset becomes 30. If the next page
			// returns 12, the offset becomes 60 and paging stops because 12 < 30.
			pageStartIdx += 30;
			
			if (list.size() < 30)
				adapter.isLast = true;
			
			adapter.refresh();
		}
	};
	
	public void reqModelGroup() {
		// Skipped when the caller's options are complete, a request is in flight, or there is no
		// oid to query.
		if (isOptionLast || isGroupLoading || TextUtils.isEmpty(mOid)) return;

		isGroupLoading = true;
		Map<String, String> params = new HashMap<String, String>();
		params.put("did", mDid);
		params.put("oid", mOid);
		params.put("page_size", "30");
		params.put("page_start_idx", "" + optionPageIndex);

		if (groupRequest != null) {
			groupRequest.cancel();
		}
		
		groupRequest = HttpRequester.requestGet(ApiUrls.COMPARE_GROUP_INFO, params, groupListener, this);
	}
	
	private ApiListener<ComparePriceModelGroup> groupListener = new ApiListener<ComparePriceModelGroup>() {
		@Override
		public void onResponse(ResponseModel<ComparePriceModelGroup> response) {
			isGroupLoading = false;
			
			// On failure only the loading flag is cleared. On success, the non-virtual group's
			// options go to addOptions.
			if (response.model == null || response.model.resultCode != 0) return;
			addOptions(response.model.nonVirtualGroup.optionList);
		}
	};
	
	/**
	 * Records the product view, passing the keyword only when this screen came from a search
	 * result. Brand key and delivery type are added to the extra bundle only when non-empty, then
	 * the call goes to the inherited overload.
	 */
	public void requestWebViewSchema(ComparePriceModel.DealInfo item) {
		
		CommonUtil.writeProduct(this, item.did, useKeyword ? keyword : null);

		Bundle addBill = new Bundle();
		if(!TextUtils.isEmpty(brandKey)){
			addBill.putString("brand_key", brandKey);
		}
		if(!TextUtils.isEmpty(deliveryTypeCode)){
			addBill.putString("delivery_type_code", deliveryTypeCode);
		}
		
		requestWebViewSchema("1610", "207005",
				item.sid, "" + item.viewRank, mCid, adId, keyword, useKeyword,
				item, false, item.oid, 0, null, null, null, bannerId, addBill);
	}
	
	@SuppressWarnings("unchecked")
	private void readIntentExtras() {
		mDid = getIntent().getStringExtra("did");
		mOid = getIntent().getStringExtra("oid");
		mCid = getIntent().getStringExtra("cid");
		adId = getIntent().getStringExtra("aid");
		brandKey = getIntent().getStringExtra("brand_key");
		deliveryTypeCode = getIntent().getStringExtra("delivery_type_code");
		keyword = getIntent().getStringExtra("keyword");
		useKeyword = getIntent().getBooleanExtra("is_search_result", false);
		billScid = getIntent().getStringExtra("bill_scid");
		bannerId = getIntent().getStringExtra("banner_id");
		
		this.mOptionList = (ArrayList<ComparePriceModelGroup.Option>)getIntent().getSerializableExtra("option_list");
		mDealType = getIntent().getStringExtra("deal_type");
		includeDeliveryFeeYN = getIntent().getBooleanExtra("include_delivery_fee_yn", false);
		includeDeliveryFeeViewYN = getIntent().getBooleanExtra("include_delivery_fee_view_yn", false);
		includeCardDiscountYN = getIntent().getBooleanExtra("include_card_discount_yn", false);
		// Defaults to 30 when the caller sends no index. If the given list is shorter than the
		// index, the last option page was partial. Example: 18 options with an index of 30 means
		// no more options are requested; a null list does the same.
		optionPageIndex = getIntent().getIntExtra("option_page_index", Integer.parseInt("30"));
		
		ArrayList<ComparePriceModelGroup.Option> temp = mOptionList;
		if(temp == null || temp.size()<optionPageIndex){
			isOptionLast = true;
		}
	}
	
    /**
     * The close button returns RESULT_CANCELED with no animation, regardless of choices made here.
     */
    private void initViews(){
		super.setToolbarTitle(getString(R.string.comparePriceOther));

		closeView = findViewById(R.id.activity_common_btn_close);
		if(closeView != null){
			closeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_CANCELED);
					finish();
					overridePendingTransition(R.anim.anim_null, R.anim.anim_null);
				}
			});
		}
		
    	progressView = (CoochaProgressView) findViewById(R.id.progressView);
    	swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
    	swipeRefreshLayout.setColorSchemeResources(R.color.coocha_red);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh(true);
			}
		});
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		
		adapter = new OptionAdapter(this);
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Loads the next page once the last visible position reaches count × 29/30.
				// Example: with 60 items the threshold is 58, so scrolling to position 58 or
				// beyond requests the next page.
				if (isModelLoading || adapter.isLast
						|| adapter.getItemCount() * (1f - (1f / 30)) > layoutManager.findLastVisibleItemPosition()) return;
				reqModel(false);
			}
		});
    }
	
	/**
	 * Appends one option page and reports the running list and next index to the caller so it can
	 * resume paging. A null or empty page changes nothing.
	 */
	private void addOptions(ArrayList<ComparePriceModelGroup.Option> list){
		if(mOptionList!=null && list!=null && list.size()>0){
			mOptionList.addAll(list);
			if(adapter!=null && adapter.getItemCount()>0){
				adapter.notifyDataSetChanged();
			}
			
			// Example: an index of 30 plus one page becomes 60. A page with fewer than 30 options
			// marks the options as complete.
			optionPageIndex += Integer.parseInt("30");
			if (list.size() < Integer.parseInt("30"))
				isOptionLast = true;

			if (resultIntent == null)
				resultIntent = new Intent();

			resultIntent.putExtra("option_page_index",optionPageIndex);
			resultIntent.putExtra("option_list",mOptionList);
			setResult(RESULT_OK, resultIntent);
		}
	}
}
