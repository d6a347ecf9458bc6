/*
 * Lists style shop deals for a category or a keyword in a paged RecyclerView, 30 at a time, from
 * the deal list endpoint. The intent extras are read once and loadPage(0) follows. A sort choice
 * returned under request code 5 resets the list. The first response sets the header title, section
 * title, deal count, default filter and keyword on the adapter, and later pages are appended. The
 * pageIndex field holds the next start index, advanced only by responses that carry deals.
 */
package com.CalsaRen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.adapter.DealListAdapter;
import com.CalsaRen.base.BaseActivity;
import com.CalsaRen.bean.StyleShopMoreVo;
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

/**
 * 전체보기 액티비티
 *
 */
public class StyleShopMoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sent as s_cid when non-empty; it is set instead of keyword when the intent carries both
     * extras.
     */
    public String categoryCode;
    /**
     * Sent as keyword when non-empty and also handed to the adapter on the first page.
     */
    public String keyword;

    private ProgressBar loadingBar;
    private TextView loadingText;
    private ImageView topImage;

    private RecyclerView recyclerView;
    private DealListAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Sort order from request code 5, sent as s_default_order; until a sort is chosen the
     * parameter is left out.
     */
    private String sortCode;
    /**
     * Class name of the launching screen, read by isRequestedByOtherActivity.
     */
    private String requestActivity;

    /**
     * Next start index: reset to 0 when a load starts at 0 and raised by 30 for each response that
     * has deals.
     */
    private int pageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_styleshop_more);

        initViews();
        // Must follow initViews, because readIntentExtras ends with loadPage, which shows the
        // loading views and fills the adapter.
        readIntentExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redraws the rows already loaded when the screen returns, without a new request.
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * 화면 초기화 처리
     */
    private void initViews() {
        loadingBar = (ProgressBar) findViewById(R.id.progress_loading);
        loadingText = (TextView) findViewById(R.id.tv_loading);
        topImage = (ImageView) findViewById(R.id.iv_top);
        topImage.setOnClickListener(this);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.ptr_3);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            
            @Override
            public void onRefresh() {
                loadPage(0);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_style_shop);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(StyleShopMoreActivity.this.recyclerView == null)
                    return;

                // TOP버튼을 위한 처리
                View topView = StyleShopMoreActivity.this.recyclerView.getChildAt(0);
                // The top image shows once the first attached child is past adapter row 0.
                int firstPosition = StyleShopMoreActivity.this.recyclerView.getChildAdapterPosition(topView);  // RecyclerView's position
                topImage.setVisibility(firstPosition > 0 ? View.VISIBLE : View.GONE);
            }
        });
        
        // 어댑터 생성/설정
        adapter = new DealListAdapter(this, new ImageLoader(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 인텐트 처리
     */
    private void readIntentExtras() {
        if(getIntent() != null && getIntent().getExtras() != null) {
            // A category extra wins; the keyword is read only when there is no category extra.
            if(getIntent().getExtras().containsKey("category")) {
                categoryCode = getIntent().getStringExtra("category");
            } else if(getIntent().getExtras().containsKey("keyword")) {
                keyword = getIntent().getStringExtra("keyword");
            }

            if(getIntent().hasExtra("key_request_activity")) {
                requestActivity = getIntent().getStringExtra("key_request_activity");
            }
        }
        // Loads even without extras, and then sends neither s_cid nor keyword.
        loadPage(0);
    }

    /**
     * Only toggles the spinner and text; no loading flag is set here.
     */
    private void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        // Also stops the pull-to-refresh spinner, so a refresh ends on both success and error.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        // Only the top image is handled here; any other id falls through to the base class.
        switch(v.getId()) {
            default:
                super.onClick(v);
                return;

            case R.id.iv_top:
                recyclerView.scrollToPosition(0);
                break;
        }
    }

    /**
     * 다음페이지 로딩
     */
    public void loadNextPage() {
        // pageIndex already holds the next start, for example 60 after two full pages.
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

                StyleShopMoreVo json = JsonParser.parse(response.toString(), StyleShopMoreVo.class);
                // Only a parsed body with code "200" changes the list; any other reply just hides
                // the loading views.
                if(json != null && "200".equals(json.code)) {
                    int count = json.deal_list != null ? json.deal_list.size() : 0;
                    if(count > 0) {
                        // A first page of 30 moves the field from 0 to 30 and leaves the list
                        // open. A following page of 7 moves it to 37 and marks the last page,
                        // since 7 is less than 30.
                        StyleShopMoreActivity.this.pageIndex += Integer.parseInt("30");
                    }
                    adapter.setLastPage(count < Integer.parseInt("30"));
                    // The captured parameter, not the field, tells a fresh load from an appended
                    // page.
                    if(pageIndex == 0) {
                        adapter.setDealListTitle(json.deal_list_title);
                        // A blank or whitespace-only title falls back to the fixed header string
                        // below.
                        if (json.view_more_title != null && json.view_more_title.trim().length() > 0) {
                            StyleShopMoreActivity.this.setHeaderTitle(json.view_more_title);
                        } else {
                            StyleShopMoreActivity.this.setHeaderTitle("\uc2a4\ud0c0\uc77c#");
                        }

                        DataManager.getInstance().setFilterList(json.filter_list);
                        // An existing filter selection is kept; only when none is set does the
                        // first entry become the default.
                        if(adapter.getSelectedFilter() == null && json.filter_list != null && json.filter_list.size() > 0) {
                            adapter.setSelectedFilter(json.filter_list.get(0));
                        }
                        adapter.setKeyword(StyleShopMoreActivity.this.keyword);
                        adapter.setDealCount(json.deal_count);
                        adapter.setDeals(json.deal_list);
                    } else {
                        // Any page after the first is appended to the deals already shown.
                        adapter.addDeals(json.deal_list);
                    }
                }
            }
        };

        Map<String, String> params = new HashMap<>();

        if(sortCode != null) {
            params.put("s_default_order", sortCode);
        }
        if(!TextUtils.isEmpty(categoryCode)) {
            params.put("s_cid", categoryCode);
        }
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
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
        showLoading();
        return ApiClient.request("http://style.api.example//shop/A/v1/deal/list/get", params, listener, this);
    }
    
    /**
     * 전달받은 Intent 가 존재하고 requestActivityName은 ProductFragmentActivity 이 아닌 상태
     */
    public boolean isRequestedByOtherActivity() {
    	// True only when a launching screen name was passed and it is not
    	// ProductFragmentActivity's class name; an absent or empty name gives false.
    	return !TextUtils.isEmpty(requestActivity) && !(ProductFragmentActivity.class.getName().equals(requestActivity));
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK reply that carries data changes the sort; a re-selection returns no
        // data and is ignored.
        if(resultCode != RESULT_OK)
            return;

        switch(requestCode) {
            case 5: // 정렬
                if(data != null) {
                    String order = data.getStringExtra("style_shop_sort_code");
                    String label = data.getStringExtra("style_shop_sort_name");
                    this.sortCode = order;

                    ClickTracker.sendClick(this, "1854");

                    adapter.setSort(order, label);
                    // Changing the sort reloads from index 0, and the pageIndex field is reset
                    // there.
                    loadPage(0);
                }
                break;
        }
    }
}
