/*
 * Lists coupon-market posts in pages of 20. The list is filtered by sale category and search
 * keyword and sorted by registration or by hits. The first load, each search and each filter
 * change go through resetAndReload, which requests offset 0 and replaces the adapter's items.
 * Scrolling to the end of a full list requests the next offset and appends it. A page shorter than
 * 20 sets noMoreData and stops paging. A row opens its detail screen for a result, and a returned
 * refresh_list flag refreshes the adapter.
 */
package com.CalsaRen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.a.CouponMarketAdapter;
import com.CalsaRen.b.BaseActivity;
import com.CalsaRen.bean.CouponMarketVo;
import com.CalsaRen.i.ApiClient;
import com.CalsaRen.i.JsonResponseListener;
import com.CalsaRen.view.OptionPickerDialog;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponMarketActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView;
	private CouponMarketAdapter adapter;
	private EditText searchEdit;
	private Button searchButton, searchClearButton;
	private TextView cateSelectView, orderSelectView;

	/**
	 * Request state read by loadCouponList: the offset, the sale filter ("" for all, "0" or "1"),
	 * the sort key ("reg" or "hit"), and whether the last page was short.
	 */
	int pageStartIdx = 0;
	String saleYn = "";
	String sortOption = "reg";
	boolean noMoreData = false;

	/**
	 * Positions last chosen in the two pickers, used to preselect them when a picker reopens.
	 */
	int cateIndex = 0;
	int orderIndex = 0;

	/**
	 * "~" 시간 남음 계산
	 */
	private String formatRemainingTime(Calendar endCalendar, Calendar nowCalendar) {
		// Whole hours are truncated. Over 24 hours gives whole days, so 50 hours becomes 2 with
		// the day suffix. One to 24 hours gives hours, so exactly 24 shows 24. Under an hour gives
		// "-". An end at or before the start gives the expired text.
		String remainTime = "";
		if(endCalendar.after(nowCalendar)) {
			Long blank = endCalendar.getTimeInMillis() - nowCalendar.getTimeInMillis();

			if(blank.longValue() / 1000 / 60 / 60 > 24) {
				remainTime = blank.longValue() / 1000 / 60 / 60 / 24 + "일 남음";
			} else if(blank.longValue() / 1000 / 60 / 60 > 0) {
				remainTime = blank.longValue() / 1000 / 60 / 60 + "시간 남음";
			} else {
				remainTime = "-";
			}
		} else {
			remainTime = "기간지남";
		}
		return remainTime;
	}

	private void loadCouponList(int pageStartIdx) {
		// A call made while the inherited isLoading flag is set is dropped, not queued.
		if(isLoading) {
			return;
		}
		String pageStartIndex = String.valueOf(pageStartIdx);
		String pageSaleYn = saleYn;
		// The keyword is read from the box at request time, so paging after an edit uses the new
		// text even without pressing search.
		String kwdid = searchEdit.getText().toString();
		String option = sortOption;

		Map<String, String> params = new HashMap<String, String>();
		params.put("page_size", String.valueOf(20));
		params.put("page_start_idx", pageStartIndex);
		params.put("s_saleyn", pageSaleYn);
		params.put("s_kwdid", kwdid);
		params.put("s_option", option);

		String url = "https://api.shop-deals.example//cmarket/cmdeal_list.json";
		JsonResponseListener listener = new JsonResponseListener() {

			@Override
			public void onSuccess(JSONObject response) throws JSONException {

				// A non-200 code leaves the list untouched. Rows go to the adapter only after the
				// whole loop, so a JSONException from a missing field leaves the page unapplied.
				if(!isFinishing()) {
					hideProgress();
					String code = response.getString("code");
					ArrayList<CouponMarketVo> datas = new ArrayList<CouponMarketVo>();
					
					Calendar sdate = Calendar.getInstance();
					Calendar edate = Calendar.getInstance();
					
					if("200".equals(code)) {
						JSONArray jsonArray = response.getJSONArray("cmdeal_list");
						// Exactly 20 rows means more may follow. Fewer, including 0, stops paging.
						noMoreData = jsonArray.length() == 20 ? false : true;

						for(int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							CouponMarketVo cm = new CouponMarketVo();
							cm.setCmNumber(jsonObject.getString("bcmid"));
							cm.setCmSaleyn(jsonObject.getString("saleyn"));
							cm.setCmDesc(jsonObject.getString("title"));
							// optString returns "" for a missing key, so only an explicit "1"
							// marks a post as having an image.
							cm.setHasImg("1".equals(jsonObject.optString("imgyn")) ? true : false);
							cm.setCmDprice(jsonObject.getString("dprice"));
							cm.setCmHprice(jsonObject.getString("hprice"));
							cm.setCmDealUrl(jsonObject.getString("deal_edate"));
							String cdate = jsonObject.getString("cdate").trim();
							String deal_edate = jsonObject.getString("deal_edate").trim();
							String rdate_hhmiss = jsonObject.getString("rdate_hhmiss").trim();
							cm.setCmDdate(cdate);
							cm.setCmRdate(rdate_hhmiss);
							cm.setCmDdate(deal_edate);
							
							// An empty end date shows "-". Otherwise the time left is measured
							// from the post's cdate, not from the current clock.
							if(TextUtils.isEmpty(deal_edate)) {
								cm.setCmTimeLimit("-");
							} else {
								try {
									if(cdate.length() >= 12) {
										// The first 12 characters are read as year, month, day,
										// hour and minute; the month is made 0-based, so "07"
										// becomes 6.
										sdate.set(Integer.parseInt(cdate.substring(0, 4)), Integer.parseInt(cdate.substring(4, 6)) - 1, Integer.parseInt(cdate.substring(6, 8)), Integer.parseInt(cdate.substring(8, 10)),
												Integer.parseInt(cdate.substring(10, 12)));
									}
									if(deal_edate.length() >= 12) {
										edate.set(Integer.parseInt(deal_edate.substring(0, 4)), Integer.parseInt(deal_edate.substring(4, 6)) - 1, Integer.parseInt(deal_edate.substring(6, 8)), Integer.parseInt(deal_edate.substring(8, 10)),
												Integer.parseInt(deal_edate.substring(10, 12)));
									}
								} catch(Exception e) {
									e.printStackTrace();
								}
								
								String sLimit = formatRemainingTime(edate, sdate);
								cm.setCmTimeLimit(sLimit);
							}
							datas.add(cm);
						}
						// This is the method parameter, not the field: offset 0 replaces the list,
						// and any other offset appends.
						if(pageStartIdx == 0) {
							adapter.setItems(datas);
						} else {
							adapter.addItems(datas);
						}
					}
				}
			}

			@Override
			public void onError(VolleyError error) {

				if(!isFinishing()) {
					hideProgress();
				}
			}
		};
		showProgress();
		ApiClient.request(url, params, listener, this);
	}

	private void resetAndReload() {
		pageStartIdx = 0;
		loadCouponList(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 1000 is the request code that onItemClick uses; the detail screen returns refresh_list
		// true to trigger a refresh.
		if(requestCode == 1000 && data != null) {
			if(data.getBooleanExtra("refresh_list", false)) {
				adapter.refresh();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btnSearchClear:
			searchEdit.setText("");
			break;
		case R.id.btnSearch:
			sendEvent("설정", "쿠폰장터", "키워드 검색");
			resetAndReload();
			break;
		case R.id.tvSelectCate:
			final ArrayList<String> ITEMS_CATE = new ArrayList<String>();
			ITEMS_CATE.add("전체");
			ITEMS_CATE.add("삽니다");
			ITEMS_CATE.add("팝니다");
			final OptionPickerDialog optionDialog = new OptionPickerDialog(this);
			optionDialog.setSelectedIndex(cateIndex);
			optionDialog.setTitleText(getText(R.string.cm_select_categort).toString());
			optionDialog.setItems(this, ITEMS_CATE);
			optionDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Picker position maps to s_saleyn: 0 is all (""), 1 is "0" and 2 is "1". The
					// label is copied to the selector before the list reloads from offset 0.
					cateIndex = position;
					if(position == 0) {
						saleYn = "";
					} else if(position == 1) {
						saleYn = "0";
					} else if(position == 2) {
						saleYn = "1";
					}
					((TextView) findViewById(R.id.tvSelectCate)).setText(ITEMS_CATE.get(position));
					resetAndReload();
					optionDialog.dismiss();
				}
			});
			optionDialog.show();
			break;
		case R.id.tvSelectOrder:
			final ArrayList<String> ITEMS_ORDER = new ArrayList<String>();
			ITEMS_ORDER.add("등록순");
			ITEMS_ORDER.add("조회순");
			final OptionPickerDialog optionDialog2 = new OptionPickerDialog(this);
			optionDialog2.setSelectedIndex(orderIndex);
			optionDialog2.setTitleText(getText(R.string.cm_select_sort).toString());
			optionDialog2.setItems(this, ITEMS_ORDER);
			optionDialog2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Position 0 sorts by "reg" and 1 by "hit"; as with the category picker, the
					// label is updated and the list reloads from offset 0.
					orderIndex = position;
					if(position == 0) {
						sortOption = "reg";
					} else if(position == 1) {
						sortOption = "hit";
					}
					((TextView) findViewById(R.id.tvSelectOrder)).setText(ITEMS_ORDER.get(position));
					resetAndReload();
					optionDialog2.dismiss();
				}
			});
			optionDialog2.show();
			break;
		default:
			// Clicks on any other view go to BaseActivity's handler.
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_couponmarket);
		setTopTitle(R.string.couponmarket_top_tile);
		searchButton = (Button) findViewById(R.id.btnSearch);
		searchClearButton = (Button) findViewById(R.id.btnSearchClear);
		cateSelectView = (TextView) findViewById(R.id.tvSelectCate);
		orderSelectView = (TextView) findViewById(R.id.tvSelectOrder);
		searchButton.setOnClickListener(this);
		searchClearButton.setOnClickListener(this);
		cateSelectView.setOnClickListener(this);
		orderSelectView.setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.etSearch);
		// The search and clear buttons appear on any edit and hide again once the text is empty.
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!searchButton.isShown()) {
					searchButton.setVisibility(View.VISIBLE);
				}
				if(!searchClearButton.isShown()) {
					searchClearButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() == 0) {
					searchButton.setVisibility(View.GONE);
					searchClearButton.setVisibility(View.GONE);
				}
			}
		});

		listView = (ListView) findViewById(R.id.couponMarketListView);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// onScroll fires repeatedly; noMoreData and the isLoading guard in loadCouponList
				// keep it from requesting after a short page or during a load.
				if(!noMoreData) {
					// (totalItemCount >= 20) : 리스트 total 이 최소 20 이상 일때
					if(totalItemCount >= 20) {
						// The next page loads only once the last item is visible. Its offset is
						// the current item count without header views.
						if((firstVisibleItem + visibleItemCount) >= totalItemCount) {
							// With one header and 20 rows, totalItemCount is 21, so the next
							// request starts at 20.
							pageStartIdx = totalItemCount - listView.getHeaderViewsCount();
							loadCouponList(pageStartIdx);
						}
					}
				}
			}
		});

		adapter = new CouponMarketAdapter(this);
		// The header is added before setAdapter and cannot be selected, so list positions run one
		// ahead of adapter indexes.
		View headerview = LayoutInflater.from(this).inflate(R.layout.layout_header_coupon_market, null, false);
		listView.addHeaderView(headerview, null, false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		resetAndReload();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header, and position 3 opens adapter item 2. SINGLE_TOP with CLEAR_TOP
		// reuses a detail screen already in the task rather than stacking another.
		if(position > 0) {
			sendEvent("설정", "쿠폰장터", "게시물 열람");
			Intent intent = new Intent(this, CouponMarketDetailActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			String bcmid = ((CouponMarketVo) adapter.getItem(position - 1)).getCmNumber();
			intent.putExtra("bcmid", bcmid);
			startActivityForResult(intent, 1000);
		}
	}
}
