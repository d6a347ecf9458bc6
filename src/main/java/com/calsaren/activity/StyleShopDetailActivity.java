/*
 * Shows one style shop's deal list in a paged RecyclerView, fetched 30 deals at a time from the
 * shop detail endpoint. The shop and deal come from the launching intent. Category and sort
 * choices arrive through onActivityResult or onCategorySelected; each choice logs a click and
 * reloads from index 0. The first page fills the adapter's header data and stores the filter and
 * category lists in DataManager for the picker screen, and later pages are appended. The pageIndex
 * field holds the next start index and only a response that carries deals advances it.
 */
package com.CalsaRen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.adapter.DealListAdapter;
import com.CalsaRen.base.BaseActivity3;
import com.CalsaRen.bean.ClickShopData;
import com.CalsaRen.bean.StyleShopDetailVo;
import com.CalsaRen.bean.StyleShopVo;
import com.CalsaRen.network.ApiClient;
import com.CalsaRen.network.ApiRequest;
import com.CalsaRen.network.ClickTracker;
import com.CalsaRen.network.JsonResponseListener;
import com.CalsaRen.util.DataManager;
import com.CalsaRen.util.ImageLoader;
import com.CalsaRen.util.ImageUtil;
import com.CalsaRen.util.JsonParser;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StyleShopDetailActivity extends BaseActivity3 implements View.OnClickListener {

    private RecyclerView recyclerView;
    private DealListAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar loadingBar;
    private TextView loadingText;
    private ImageButton topButton;

    /**
     * Sent as sid on every request; taken from the deal extra when there is one, otherwise from
     * the plain sid extra.
     */
    private String shopId;
    /**
     * Sent as did only when it is non-empty and not "0".
     */
    private String dealId;

    /**
     * Category code chosen by the user, sent as s_cid and copied into both click logs; while it is
     * null the parameter is left out.
     */
    private String sortCode;
    /**
     * Sort order returned under request code 5, sent as s_default_order once set.
     */
    private String defaultOrder;
    /**
     * Next start index: reset to 0 when a load starts at 0, then raised by 30 for each response
     * that has deals.
     */
    private int pageIndex;

    /**
     * Stays null when the screen is opened with only a sid extra.
     */
    public StyleShopVo.StyleShopDeal deal;

    // 클릭 이벤트시 필요한 값
    public String accountId;
    public String turnNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sohomall_detail);
        // The intent must be read before initViews, because the adapter receives accountId there.
        // initViews must run before loadPage, because loadPage shows the loading views.
        handleIntent(getIntent());
        initViews();
        loadPage(0);
    }

    /**
     * 인텐트 데이터 추출처리
     *
     * @param intent
     */
    private void handleIntent(Intent intent) {
        // With no intent the screen closes and shopId stays null.
        if(intent == null) {
            finish();
        } else {
            deal = (StyleShopVo.StyleShopDeal) intent.getSerializableExtra("styleshop_deal");
            if(deal != null) {
                shopId = deal.sid;
                accountId = deal.account_id;
                turnNo = deal.turn_no;
                dealId = deal.did;
            } else {
                shopId = intent.getStringExtra("sid");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redraws the rows already loaded when the screen returns, without a new request.
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * 화면초기화 처리
     */
    private void initViews() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.ptr_3);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadPage(0);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.view_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(StyleShopDetailActivity.this.recyclerView == null)
                    return;

                // TOP버튼을 위한 처리
                View topView = StyleShopDetailActivity.this.recyclerView.getChildAt(0);
                // If the first attached child is adapter row 3, firstPosition is 3 and the button
                // shows; at row 0 it is hidden.
                int firstPosition = StyleShopDetailActivity.this.recyclerView.getChildAdapterPosition(topView);  // RecyclerView's position
                topButton.setVisibility(firstPosition > 0 ? View.VISIBLE : View.GONE);
            }
        });

        // 어댑터 생성/설정
        adapter = new DealListAdapter(this, new ImageLoader(this));
        adapter.setAccountId(accountId);
        recyclerView.setAdapter(adapter);

        loadingBar = (ProgressBar) findViewById(R.id.mainLoadingBar);
        loadingText = (TextView) findViewById(R.id.txtLoading);

        topButton = (ImageButton) findViewById(R.id.btn_move_top);
        topButton.setOnClickListener(this);
    }

    private void showLoading() {
        // Sets the loading flag together with the visible spinner and text.
        loading = true;
        loadingBar.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loading = false;
        loadingBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        // Also stops the pull-to-refresh spinner, so a refresh ends on both success and error.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        // Only the top button is handled here; any other id falls through to the base class.
        switch(v.getId()) {
            default:
                super.onClick(v);
                return;

            case R.id.btn_move_top:
                recyclerView.scrollToPosition(0);
                break;
        }
    }

    
    /**
     * 페이지 정보 초기화 후 재로딩
     * 카테고리 선택시 처리
     * @param category
     */
    public void onCategorySelected(String category) {
        this.sortCode = category;

        // sortCode is assigned first so the click log carries the new code.
        logFilterClick();

        loadPage(0);
    }

    /**
     * 다음페이지 로딩
     */
    public void loadNextPage() {
        // pageIndex already holds the next start, for example 30 after one full first page.
        loadPage(pageIndex);
    }

    /**
     * 페이지 로딩
     *
     * @param pageIndex
     * @return
     */
    private ApiRequest loadPage(int pageIndex) {
        JsonResponseListener listener = new JsonResponseListener() {
            @Override
            public void onError(VolleyError error) {
                // Responses that arrive while the screen is closing are dropped.
                if(isFinishing())
                    return;
                hideLoading();
            }

            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if(isFinishing())
                    return;

                hideLoading();
                if(adapter == null)
                    return;

                StyleShopDetailVo json = JsonParser.parse(response.toString(), StyleShopDetailVo.class);
                // Only a parsed body with code "200" changes the list; any other reply just hides
                // the loading views.
                if(json != null && "200".equals(json.code)) {
                    int count = json.deal_list == null ? 0 : json.deal_list.size();
                    // First page returns 30 deals: the field goes 0 to 30 and the list is not
                    // last. Next call loadPage(30) returns 12: the field becomes 42 and
                    // setLastPage(true).
                    if(count > 0) {
                        StyleShopDetailActivity.this.pageIndex += Integer.parseInt("30");
                    }

                    adapter.setLastPage(count < Integer.parseInt("30"));
                    // This is the parameter captured by the listener, not the field, so it tells a
                    // fresh load from an appended page.
                    if(pageIndex == 0) {
                        adapter.setShopInfo(json.shop_info);

                        DataManager.getInstance().setFilterList(json.filter_list);
                        // An existing filter selection is kept; only when none is set does the
                        // first entry become the default.
                        if(adapter.getSelectedFilter() == null && json.filter_list != null && json.filter_list.size() > 0) {
                            adapter.setSelectedFilter(json.filter_list.get(0));
                        }
                        DataManager.getInstance().setCategoryList(json.cate_list);
                        if(adapter.getSelectedCategory() == null && json.cate_list != null && json.cate_list.size() > 0) {
                            adapter.setSelectedCategory(json.cate_list.get(0));
                        }
                        adapter.setSubCategories(json.sub_cate_list);
                        adapter.setDealDetail(json.deal_detail);
                        adapter.setDeals(json.deal_list);
                    } else {
                        // Any page after the first is appended to the deals already shown.
                        adapter.addDeals(json.deal_list);
                    }
                }
            }
        };

        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", shopId);

        if(!(TextUtils.isEmpty(dealId) || "0".equals(dealId))) {
            params.put("did", String.valueOf(dealId));
        }

        if(sortCode != null) {
            params.put("s_cid", sortCode);
        }
        if(defaultOrder != null) {
            params.put("s_default_order", defaultOrder);
        }
        params.put("mdate_hhmiss", ImageUtil.getCurrentTime());
        
        // 페이지네이션 처리
        params.put("page_size", "30");
        params.put("page_start_idx", String.valueOf(pageIndex));
        // Only a fresh load resets the field; for other starts it already equals the value passed
        // in.
        if(pageIndex == 0) {
        	this.pageIndex = 0;
        }
        
        if (!TextUtils.isEmpty(this.turnNo)) {
            params.put("turn_on", this.turnNo);
        }
        if (!TextUtils.isEmpty(this.accountId)) {
            params.put("account_id", this.accountId);
        }
        // The loading views are shown before the request is sent and hidden by whichever listener
        // callback runs.
        showLoading();
        return ApiClient.request("http://style.api.example//shop/A/v1/detail/get", params, listener, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode != RESULT_OK)
            return;

        switch(requestCode) {
            case 4: // 카테고리 선택 처리
                // The picker returns RESULT_OK with no data when the current value is tapped
                // again, so that case changes nothing.
                if(data != null) {
                    String cid = data.getStringExtra("style_shop_sort_code");
                    String cname = data.getStringExtra("style_shop_sort_name");
                    this.sortCode = cid;

                    logFilterClick();

                    adapter.setCategory(cid, cname);
                    adapter.setFilterChanged(true);
                    // Only a category change moves the selected position back to 0; a sort change
                    // keeps it.
                    adapter.setSelectedPosition(0);
                    loadPage(0);
                }
                break;

            case 5: // 정렬 처리
                if(data != null) {
                    String order = data.getStringExtra("style_shop_sort_code");
                    String label = data.getStringExtra("style_shop_sort_name");
                    this.defaultOrder = order;

                    logSortClick();
                    
                    adapter.setSort(order, label);
                    adapter.setFilterChanged(true);
                    loadPage(0);
                }
                break;
        }
    }

    /**
     * 필터 클릭 로그 출력
     */
    private void logFilterClick() {
        ClickShopData clickData = new ClickShopData();
		clickData.click_scid = "1376";
        clickData.sid = shopId;
        clickData.s_cid = sortCode;
        // Only the filter log carries the account id; the sort log leaves it out.
        clickData.account_id_list = accountId;
		ClickTracker.sendShopClick(this, clickData);
    }

    /**
     * 정렬 클릭 로그 출력
     */
    private void logSortClick() {
        ClickShopData clickData = new ClickShopData();
		clickData.click_scid = "1377";
        clickData.sid = shopId;
        clickData.s_cid = sortCode;
        ClickTracker.sendShopClick(this, clickData);
    }
}
