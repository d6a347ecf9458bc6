/*
 * Shows one theme exhibition as a pull-to-refresh list with a banner at the top and a button that
 * scrolls back to the top. The theme key, page number and turn number come from the launching
 * intent and are sent unchanged on every request. Both onCreate and a swipe refresh call
 * requestTheme, and a reply with code "200" replaces the whole list with the reply's banner and
 * deals. The scroll listener and onClick share the RecyclerView to show or hide and act on the top
 * button.
 */
package com.CalsaRen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.adapter.StyleShopThemeAdapter;
import com.CalsaRen.base.BaseActivity3;
import com.CalsaRen.bean.StyleShopDetailVo;
import com.CalsaRen.bean.StyleShopVo;
import com.CalsaRen.network.ApiClient;
import com.CalsaRen.network.ApiRequest;
import com.CalsaRen.network.JsonResponseListener;
import com.CalsaRen.util.JsonParser;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StyleShopThemeActivity extends BaseActivity3 {
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private ProgressBar loadingBar;
    private TextView loadingText;
    private ImageButton moveTopButton;
    private StyleShopThemeAdapter adapter;

    /**
     * These three values are read once from the intent and used as request parameters; if an extra
     * is missing the value is null.
     */
    public String themeKey;
    public String turnNo;
    private String pageNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_styleshop_theme_exhibition);

        // The extras must be read before initViews, because the adapter gets the theme key there.
        Intent intent = getIntent();
        if (intent != null) {
            themeKey = intent.getStringExtra("soho_theme_key");
            turnNo = intent.getStringExtra("turn_no");
            pageNo = intent.getStringExtra("page_no");
        }

        initViews();
        // The request runs after initViews, because the reply handler uses the adapter and loading
        // views that initViews assigns.
        requestTheme(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        loadingBar = (ProgressBar)findViewById(R.id.main_loading_bar);
        loadingText = (TextView)findViewById(R.id.tv_loading);
        moveTopButton = (ImageButton)findViewById(R.id.img_move_top);
        moveTopButton.setOnClickListener(this);

        adapter = new StyleShopThemeAdapter(this);
        adapter.setThemeKey(themeKey);

        swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.ptr_3);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads the same theme with the same parameters, and the reply
                // replaces the list.
                requestTheme(0);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rv_styleshop);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (StyleShopThemeActivity.this.recyclerView != null) {
                    View topView = StyleShopThemeActivity.this.recyclerView.getChildAt(0);
                    // The adapter position of the first visible row decides the top button: at
                    // position 0 it is hidden, and past the first row it is shown.
                    final int position = StyleShopThemeActivity.this.recyclerView.getChildAdapterPosition(topView);
                    moveTopButton.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    private ApiRequest requestTheme(final int pageStart) {
        JsonResponseListener listener = new JsonResponseListener() {
            @Override
            public void onError(VolleyError error) {
                if (!isFinishing()) {
                    hideLoading();
                }
            }

            @Override
            public void onResponse(JSONObject response) throws JSONException {
                // Loading views are hidden before the checks below, so the spinner also stops when
                // a reply is dropped.
                if (!isFinishing()) {
                    hideLoading();
                    if (adapter == null) {
                        return;
                    }

                    StyleShopDetailVo vo = JsonParser.fromJson(response.toString(), StyleShopDetailVo.class);
                    // A reply that fails to parse, or whose code is not "200", leaves the current
                    // list untouched.
                    if (vo == null || !"200".equals(vo.code)) {
                        return;
                    }

                    ArrayList<StyleShopVo.StyleShopDeal> dealList = vo.deal_list;
                    // The list is cleared first so a refresh replaces rows instead of appending
                    // them; the banner is set before the deals.
                    adapter.clear();
                    adapter.setBanner(vo.banner_img_path, vo.banner_img_name);
                    adapter.addDeals(dealList);
                }
            }
        };

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("soho_theme_key", themeKey);
        paramsMap.put("page_no", pageNo);
        paramsMap.put("turn_no", turnNo);
        return ApiClient.request("http://style.shop.example//theme/A/v1/special/get", paramsMap, listener, this);
    }

    private void hideLoading() {
        // Besides hiding the loading views, this clears the inherited isLoading flag and stops the
        // pull-to-refresh spinner.
        isLoading = false;
        loadingBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
    }

    // View Event Listener
    @Override
    public void onClick(View v) {
        // The base class handles the click first, and this switch adds the scroll-to-top action on
        // top of it.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_move_top:
                recyclerView.scrollToPosition(0);
                break;
        }
    }
}
