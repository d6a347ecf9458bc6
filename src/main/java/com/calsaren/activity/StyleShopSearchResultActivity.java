/*
 * Shows deal search results for a keyword passed in the launching intent as a paged,
 * pull-to-refresh list, and offers a sort option and a button that scrolls back to the top. Every
 * load goes through requestDeals: page 0 comes from onCreate, a swipe refresh or a new sort
 * result, and later pages come through loadNextPage. Replies update the shared adapter, pageOffset
 * and requestGeneration. A page-0 reply also sets the keyword, the filter list and the deal count,
 * and empties the list before adding rows. Back navigation from the header or the device key
 * always returns to the search screen and closes this one.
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
import com.CalsaRen.adapter.StyleShopSearchResultAdapter;
import com.CalsaRen.base.BaseActivity3;
import com.CalsaRen.bean.StyleShopMoreVo;
import com.CalsaRen.network.ApiClient;
import com.CalsaRen.network.ApiRequest;
import com.CalsaRen.network.JsonResponseListener;
import com.CalsaRen.util.DataManager;
import com.CalsaRen.util.ImageUtil;
import com.CalsaRen.util.JsonParser;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StyleShopSearchResultActivity extends BaseActivity3 {
    private TextView loadingText;
    private ImageButton moveTopButton;

    private RecyclerView recyclerView;
    private StyleShopSearchResultAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar loadingBar;

    /**
     * Stays null until a sort result arrives in onActivityResult; the sort parameter is only sent
     * once it is set.
     */
    private String sortCode;
    private String searchKeyword;

    /** Paging 처리를 위한 변수. */
    private int pageOffset;

    /** Raised on every page-0 load; replies from an earlier load are ignored. */
    private int requestGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_styleshop_search_result);
        setHeaderTitle("검색결과");

        // The keyword must be read before initViews, because the adapter is built with it and
        // initViews already starts the first request.
        Intent intent = getIntent();
        if (intent != null) {
            searchKeyword = intent.getStringExtra("search_keyword_result");
        }

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws rows on return so any state that changed on another screen shows up.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        loadingBar = (ProgressBar) findViewById(R.id.progress_loading);
        loadingText = (TextView) findViewById(R.id.tv_loading);
        moveTopButton = (ImageButton) findViewById(R.id.img_move_top);
        moveTopButton.setOnClickListener(this);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.ptr_3);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 검색결과는 콜백시 pageStart에 0을 지정하면 pageOffset이 자동으로 0으로 지정됨.
                requestDeals(0);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rv_styleshop_search_result);
        // Without an item animator, page-0 replacement and appended pages appear at once instead
        // of animating.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new StyleShopSearchResultAdapter(this, searchKeyword);

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (StyleShopSearchResultActivity.this.recyclerView != null) {
                    View topView = StyleShopSearchResultActivity.this.recyclerView.getChildAt(0);
                    // The adapter position of the first visible row decides the top button: at
                    // position 0 it is hidden, and past the first row it is shown.
                    final int position = StyleShopSearchResultActivity.this.recyclerView.getChildAdapterPosition(topView);
                    moveTopButton.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
        // The first load happens here, after all views exist, because hideLoading and the reply
        // handler touch them.
        requestDeals(0);
    }

    /**
     * Starts at pageOffset, which grows by 30 for each non-empty reply. For example, after two
     * non-empty replies the next request asks from index 60.
     */
    public void loadNextPage() {
        requestDeals(pageOffset);
    }

    private ApiRequest requestDeals(final int pageStart) {
        // Only page-0 loads raise the counter, and later pages reuse the current value. Example:
        // the first load takes 1, and a next page also takes 1; a refresh then takes 2, so a late
        // page reply tagged 1 is dropped instead of being appended to the refreshed list.
        final int generation = pageStart == 0 ? ++requestGeneration : requestGeneration;
        JsonResponseListener listener = new JsonResponseListener() {
            @Override
            public void onError(VolleyError error) {
                // Hides the loading views only for the current generation, so a stale failure
                // cannot stop a newer load's spinner.
                if (!isFinishing() && generation == requestGeneration) {
                    hideLoading();
                }
            }

            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if (!isFinishing() && generation == requestGeneration) {
                    hideLoading();
                    if (adapter != null) {
                        StyleShopMoreVo vo = JsonParser.fromJson(response.toString(), StyleShopMoreVo.class);
                            // A page-0 reply rebuilds the list. It sets the keyword, publishes the
                            // filter list, scrolls to the top, updates the count and clears old
                            // rows before this reply's deals are added.
                            if (pageStart == 0) {
                                adapter.setKeyword(searchKeyword);
                                DataManager.getInstance().setFilterList(vo.filter_list);

                                // Keeps a filter the user already chose; only when none is
                                // selected does the first filter in the reply become the default.
                                if (adapter.getSelectedFilter() == null && vo.filter_list != null && vo.filter_list.size() > 0) {
                                    adapter.setSelectedFilter(vo.filter_list.get(0));
                                }

                                recyclerView.scrollToPosition(0);
                                adapter.setDealCount(vo.deal_count);
                                adapter.clear();
                            }

                            // If the deal list is null or empty, the count stays 0 and pageOffset
                            // does not move.
                            int dealCount = 0;
                            if (vo.deal_list != null && vo.deal_list.size() > 0) {
                                dealCount = vo.deal_list.size();
                                pageOffset += Integer.parseInt("30");
                            }

                            // A reply with fewer than 30 deals marks the last page. For example,
                            // 30 deals means more may follow, while 12 or 0 means the end.
                            adapter.setLastPage(dealCount < Integer.parseInt("30"));
                            adapter.addDeals(vo.deal_list);
                    }
                }
            }
        };

        Map<String, String> paramsMap = new HashMap<String, String>();

        if (sortCode != null) {
            paramsMap.put("s_default_order", sortCode);
        }

        // The request size of 30 here must match the 30 used for the offset step and the last-page
        // test above.
        paramsMap.put("mdate_hhmiss", ImageUtil.getTimeStamp());
        paramsMap.put("page_size", "30");
        paramsMap.put("page_start_idx", String.valueOf(pageStart));
        paramsMap.put("view_type", "CATEGORY");
        if (!TextUtils.isEmpty(searchKeyword)) {
            paramsMap.put("inner_keyword", searchKeyword);
        }

        // The offset is reset when a page-0 request is sent, so the additions from its reply start
        // counting from 0.
        if (pageStart == 0) {
            pageOffset = 0;
        }

        showLoading();

        return ApiClient.request("http://style.shop.example//shop/A/v1/deal/list/get", paramsMap, listener, this);
    }

    private void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings back an existing search screen instead of stacking a new
     * one, and the extra marks that the user came from results.
     */
    private void openSearch() {
        Intent searchIntent = new Intent(this, StyleShopSearchActivity.class);
        searchIntent.putExtra("key_search_result", true);
        searchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(searchIntent);
        finish();
    }

    // 정렬옵션 이동 및 필터함수

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 5 carries the chosen sort. The list reloads from page 0, which also
                // raises the generation so replies made under the old sort are ignored.
                case 5:
                    if (data != null) {
                        String sort = data.getStringExtra("style_shop_sort_code");
                        String sortName = data.getStringExtra("style_shop_sort_name");
                        sortCode = sort;
                        adapter.setSort(sort, sortName);
                        requestDeals(0);
                    }
                    break;
            }
        }
    }

    // Key Event Listener

    @Override
    public void onBackPressed() {
        openSearch();
    }

    // View Event Listener

    @Override
    public void onClick(View v) {
        // The header back button takes the same route as the device back key; other views go to
        // the base class.
        switch (v.getId()) {
            case R.id.img_back:
                openSearch();
                break;

            case R.id.img_move_top:
                recyclerView.scrollToPosition(0);
                break;

            default:
                super.onClick(v);
                break;
        }
    }
}
