/*
 * Shows a scrolling list of sale coupons followed by paged sale deals, using two list endpoints
 * and one adapter. On creation the coupon request runs first, and both its success and error
 * callbacks start the first deal request, so the deal page loads after the coupon call ends
 * whatever its outcome. Further deal pages are fetched when the adapter reports a "more" tap,
 * using the running offset kept in nextStartIdx. Choosing a sort in the filter screen comes back
 * through onActivityResult, which stores the sort code and reloads deals from offset 0.
 */
package com.CalsaRen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.adapter.StyleShopSaleAdapter;
import com.CalsaRen.base.BaseActivity3;
import com.CalsaRen.bean.ClickShopData;
import com.CalsaRen.bean.SaleCouponVo;
import com.CalsaRen.bean.StyleShopSaleDealVo;
import com.CalsaRen.database.dao.BannerDb;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.network.ApiClient;
import com.CalsaRen.network.ApiRequest;
import com.CalsaRen.network.ClickTracker;
import com.CalsaRen.network.JsonResponseListener;
import com.CalsaRen.util.DataManager;
import com.CalsaRen.util.JsonParser;
import com.CalsaRen.util.ToastUtil;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StyleShopSaleActivity extends BaseActivity3 implements OnClickListener {
	private Activity activity;

	private ProgressBar progressBar;
	private TextView loadingText;
	private RecyclerView recyclerView;
	private View moveTopButton;

	private StyleShopSaleAdapter adapter;

	/**
	 * Sort code returned by the filter screen; null until one is chosen, and while null the deal
	 * request leaves out the sort parameter.
	 */
	private String sortCode;
	/**
	 * Offset for the next deal page: reset to 0 whenever a request starts at offset 0, and
	 * advanced by 20 on each successful response that carries at least one deal.
	 */
	private int nextStartIdx;
	/**
	 * Keys of the form "order-sid" already reported by trackShopClick, so each pair is sent at
	 * most once per activity instance.
	 */
	private ArrayList<String> clickedBanners = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_style_shop_sale);
		activity = this;

		initViews();

		loadFirstPage();

		AppSettings.loadStyleShopSaleSetting();
	}

	/**
	 * 세일쿠폰 첫페이지 요청
	 */
	private ApiRequest requestSaleCoupons(int startIdx, final boolean isFirstPage) {
		// On the first load both callbacks hide the loading views and then chain into the deal
		// request, so a failed coupon call still leads to the deal list loading.
		JsonResponseListener listener = new JsonResponseListener() {
			@Override
			public void onError(VolleyError error) {
				// UI work is skipped once the activity is finishing, because the reply can arrive
				// after the user has left.
				if (isFinishing())
					return;

				hideLoading();

				if (isFirstPage) {
					requestShopSaleDeals(0, isFirstPage);
				}
			}

			@Override
			public void onResponse(JSONObject response) throws JSONException {
				if (isFinishing())
					return;

				hideLoading();

				SaleCouponVo json = JsonParser.fromJson(response.toString(), SaleCouponVo.class);
				if ("200".equals(json.code)) {
					int length = 0;
					if (json.coupon_list != null)
						length = json.coupon_list.size();
					// A non-empty page sets the next coupon offset to the page size of 20. A page
					// shorter than 20 marks the coupon list as finished: for example, 12 coupons
					// give isLast true, while exactly 20 give false.
					if (length > 0) {
						json.startIdx = Integer.parseInt("20");
					}
					json.isLast = length < (Integer.parseInt("20"));

					// The adapter receives coupon data only for code "200"; any other code leaves
					// the coupon section as it was.
					adapter.setSaleCoupon(json);
				}

				if (isFirstPage) {
					requestShopSaleDeals(0, isFirstPage);
				}

			}
		};

		Map<String, String> params = new HashMap<String, String>();
		params.put("page_size", "20");
		params.put("page_start_idx", "" + startIdx);

		String trackUrl = "/shop/A/v1/sale_coupon/list/get";
		showLoading();
		// The loading views are shown before the call and hidden again in each callback that runs
		// while the activity is alive.
		return ApiClient.request("http://style.shopping.example/" + trackUrl, params, listener, activity);
	}

	/**
	 * 더보기 세일 데이터
	 */
	private ApiRequest requestShopSaleDeals(final int startIdx, final boolean isFirstPage) {
		// An error or a non-200 reply on the first load still calls completeFirstLoad, so the
		// adapter leaves its initial loading state even when there are no deals.
		JsonResponseListener listener = new JsonResponseListener() {
			@Override
			public void onError(VolleyError error) {
				if (isFinishing())
					return;

				hideLoading();

				if (isFirstPage) {
					adapter.completeFirstLoad();
				}
			}

			@Override
			public void onResponse(JSONObject response) throws JSONException {
				if (isFinishing())
					return;

				hideLoading();

				StyleShopSaleDealVo json = JsonParser.fromJson(response.toString(), StyleShopSaleDealVo.class);

				if ("200".equals(json.code)) {
					int length = 0;
					if (json.deal_list != null)
						length = json.deal_list.size();
					if (length > 0) {
						// Worked example: the first page returns 20 deals, so the offset becomes
						// 20 and lastPage stays false. A "more" tap then requests from 20 and gets
						// 7, so the offset becomes 40 and lastPage turns true.
						nextStartIdx += Integer.parseInt("20");
					}

					// The filter list is stored in the shared DataManager. The first filter
					// becomes the selected one only if nothing is selected yet, so a user's choice
					// survives later pages.
					DataManager.getInstance().setFilterList(json.filter_list);

					if (adapter.getSelectedFilter() == null) {
						if (json.filter_list != null && json.filter_list.size() > 0)
							adapter.setSelectedFilter(json.filter_list.get(0));
					}

					adapter.setLastPage(length < Integer.parseInt("20"));

					// Offset 0 replaces the header and the whole list, and later offsets append.
					// An empty later page changes nothing except the last-page flag.
					if (startIdx == 0) {
						adapter.setDealHeader(json.deal_title, json.deal_count);
						adapter.setDeals(json.deal_list);
					} else if (length > 0) {
						adapter.addDeals(json.deal_list);
					}
					if (isFirstPage) {
						adapter.completeFirstLoad();
					}

					adapter.notifyDataSetChanged();
				} else if (isFirstPage) {
					adapter.completeFirstLoad();
				}
			}
		};

		Map<String, String> params = new HashMap<String, String>();
		if (sortCode != null)
			params.put("s_default_order", sortCode);
		params.put("page_size", "20");
		params.put("page_start_idx", "" + startIdx);
		// The reset happens when the request is built, so the increment made on the response
		// counts from a fresh start after a sort change.
		if (startIdx == 0)
			nextStartIdx = 0;

		String trackUrl = "/shop/A/v1/shop_sale_list/get";
		showLoading();
		return ApiClient.request("http://style.shopping.example/" + trackUrl, params, listener, activity);
	}

	private void initViews() {

		progressBar = (ProgressBar) findViewById(R.id.progress_loading);
		loadingText = (TextView) findViewById(R.id.tv_loading);
		recyclerView = (RecyclerView) findViewById(R.id.rv_style_sale);

		LinearLayoutManager llm = new LinearLayoutManager(this);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(llm);
		recyclerView.addOnScrollListener(scrollListener);

		adapter = new StyleShopSaleAdapter(this);
		adapter.setOnSaleListListener(new StyleShopSaleAdapter.OnSaleListListener() {
			@Override
			public void onMoreClick(int type) {
				// 10: "more" item
				if (type == 10) {
					// Asks for the next page from the stored offset; isFirstPage is false so
					// completeFirstLoad is not called again.
					requestShopSaleDeals(nextStartIdx, false);
				}
			}

			@Override
			public void onFilterClick(int type) {
				Intent intent = new Intent(activity, StyleShopDetailFilterActivity.class);
				// Reuses a filter activity that is already on the stack instead of stacking a new
				// one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Only filter type 1 opens the screen. The current selection goes with it, and
				// request code 5 is matched in onActivityResult.
				if (type == 1) {
					intent.putExtra("param_filter_type", 1);
					intent.putExtra("param_filter_seleted", adapter.getSelectedFilter());
					startActivityForResult(intent, 5);
				}
			}
		});
		recyclerView.setAdapter(adapter);

		moveTopButton = findViewById(R.id.btn_move_top);
		// The move-to-top button may be absent from the layout, so it is null-checked here and in
		// updateMoveTopButton.
		if (moveTopButton != null) {
			moveTopButton.setOnClickListener(this);
		}
	}

	private void loadFirstPage() {
		requestSaleCoupons(0, true);
	}

	private void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.VISIBLE);
	}

	private void hideLoading() {
		progressBar.setVisibility(View.GONE);
		loadingText.setVisibility(View.GONE);
	}

	public void trackShopClick(int order, String sid, String bannerId) {
		// The key joins order and sid: order 3 with sid "A1" gives "3-A1", and a repeat tap with
		// the same pair sends nothing.
		if (!clickedBanners.contains(order + "-" + sid)) {
			clickedBanners.add(order + "-" + sid);
			ClickShopData va = new ClickShopData();
			 va.click_scid = "1384";
			va.sid = sid;
			 va.bannerId = bannerId;
			ClickTracker.send(this, va);
		}
	}

	/**
	 * Records the click, sets the banner-saved flag in settings and refreshes the header. It then
	 * stores the link and name in the banner table, shows a toast and redraws the list.
	 */
	public void onBannerClicked(String linkUrl, String mid, String name) {
		ClickShopData ea = new ClickShopData("1389", "1389");
		ea.sid = mid;
		ea.bannerId = linkUrl;
		ClickTracker.send(activity, ea);

		AppSettings.setBannerSaved(true);
		updateHeader();

		BannerDb.save(activity, linkUrl, name);
		ToastUtil.showSaved(getApplicationContext());
		adapter.notifyDataSetChanged();
	}

	RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);

			updateMoveTopButton();
		}
	};

	public void updateMoveTopButton() {
		// The button appears once the first visible row is past position 0 and hides when the list
		// is back at the top.
		if (moveTopButton != null && recyclerView != null && isFinishing() == false) {
			LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
			int first = manager.findFirstVisibleItemPosition();

			if (first > 0) {
				moveTopButton.setVisibility(View.VISIBLE);
			} else {
				moveTopButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with data applies the new sort. The adapter receives the code and its
		// display name, and then deals reload from offset 0 as a first load.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 5:
					if (data != null) {
						String sortCode = data.getStringExtra("style_shop_sort_code");
						String sortName = data.getStringExtra("style_shop_sort_name");

						this.sortCode = sortCode;
						adapter.setSort(sortCode, sortName);

						requestShopSaleDeals(0, true);
					}

					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_move_top:
			if (recyclerView != null) {
				recyclerView.scrollToPosition(0);
			}
			moveTopButton.setVisibility(View.GONE);
			break;
		default:
			// Other view ids go to the base activity's click handling.
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Redraws the list and refreshes the header every time the activity resumes.
		if (adapter != null)
			adapter.notifyDataSetChanged();

		updateHeader();
	}

	@Override
	protected void onDestroy() {
		// Detaches the scroll listener before teardown so move-top updates stop once the screen is
		// destroyed.
		if (recyclerView != null && scrollListener != null)
			recyclerView.removeOnScrollListener(scrollListener);

		super.onDestroy();
	}

}
