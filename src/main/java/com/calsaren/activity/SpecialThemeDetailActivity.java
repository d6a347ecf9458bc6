/*
 * Shows a paged list of deals for one special theme, 10 items per request. onCreate builds the
 * views first and then reads the intent extras, because loadArguments pushes the search flags into
 * the adapter and fires the first request. Further pages go through moreThemeDetail, which reuses
 * the shared startIdx. The loading flag is set by showLoading and cleared by hideLoading, and it
 * blocks overlapping page requests. The scroll listener, refresh listener and response handler are
 * separate classes built around this activity, and its package-visible fields, hideLoading and
 * updateTopIndicator are left reachable alongside them.
 */
package com.CalsaRen.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.CalsaRen.R;
import com.CalsaRen.adapter.ThemeDetailAdapter;
import com.CalsaRen.base.BaseActivity5;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.request.ApiUrls;
import com.CalsaRen.request.ClickTracker;
import com.CalsaRen.request.HttpRequester;
import com.CalsaRen.request.RequestHandle;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.MessageUtil;
import com.CalsaRen.view.CoochaProgressView;

import java.util.HashMap;

/******************************************************************************
 * 스페셜 테마 상세 화면  
 *****************************************************************************/
public class SpecialThemeDetailActivity extends BaseActivity5 {

    String themePmid;
    String themeMid;
    private String themeName;
    private String searchKeyword;

    private ImageView topButton;
    private CoochaProgressView progressView;
    private SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    
    private LinearLayoutManager layoutManager;
    ThemeDetailAdapter adapter;

    private boolean loading;
    /**
     * Handle of the request in flight; each new request cancels it before replacing it, so only
     * the latest response is awaited.
     */
    RequestHandle pendingRequest;

    /**
     * Page offset sent as page_start_idx by moreThemeDetail; it is reset to 0 whenever a
     * first-page request is made.
     */
    int startIdx;
    /**
     * Kept as a string because it goes straight into the request parameter map.
     */
    private final String pageSize = "10";

    private boolean fromSearch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity5_special_theme_deal);
        initViews();
        loadArguments();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is detached and the references are nulled, so later callbacks meet nulls;
        // updateTopIndicator and onClick check recyclerView for null.
        if(recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        recyclerView = null;
        adapter = null;
        layoutManager = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(adapter != null) {
            adapter.setUserVisibleHint(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(adapter != null) {
            // The whole list is rebound on every resume, and only then is the adapter told it is
            // visible again.
            adapter.notifyDataSetChanged();
        }

        if(adapter != null) {
            adapter.setUserVisibleHint(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_indicator:
                if(recyclerView != null) {
                    // The click is logged before scrolling, and only while the list still exists.
                    ClickTracker.sendClickShop(context, "118001");
                    recyclerView.scrollToPosition(0);
                }
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * 테마별 리스트 요청
     * @param startIdx
     * @param themeMid
     * @param themeBid
     * @param initialData
     * @param isHiddenProgress
     */
    public void requestThemeDetail(int startIdx, String themeMid, String themeBid, boolean initialData, boolean isHiddenProgress) {

        // Only a non-initial, non-first-page request is dropped while loading. For example, with
        // loading true, a request for offset 10 returns here, while a request for offset 0 (a
        // refresh) goes on and cancels the pending one.
        if(initialData == false && startIdx != 0 && loading == true) {
            return;
        }

        ThemeDetailResponseHandler han = new ThemeDetailResponseHandler(this, startIdx, initialData);

        HashMap<String , String> p = new HashMap<>();
        p.put("page_size", pageSize);
        p.put("page_start_idx", String.valueOf(startIdx));
        // The server's mid parameter takes the third argument; moreThemeDetail and loadArguments
        // both pass the activity's themeMid there.
        p.put("mid", themeBid);
        p.put("mdate_hhmiss", CommonUtil.getCurrentDayTime());

        // Only a first-page request touches the stored offset; any other offset leaves the field
        // as it is here.
        if(startIdx == 0) {
            this.startIdx = 0;
        }

        // The loading flag is raised before dispatch, so a scroll during the request cannot start
        // a second page.
        showLoading(isHiddenProgress);

        if(pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }

        pendingRequest = HttpRequester.requestPost(ApiUrls.COOCHA_SWIPE_THEME_DETAIL, p, han, this);
    }

    public void moreThemeDetail() {
        // Continues from the stored offset with the progress view shown; the guard above makes
        // this a no-op while a load is running.
        requestThemeDetail(this.startIdx, themePmid , themeMid, false, false);
    }

    /**
     * 스와이프 메인 탭으로 이동
     * @param curCategoryCode
     */
    public void startMainList(final String curCategoryCode) {

        // Builds a custom-scheme deep link carrying the category code. The list is opened in a new
        // task and this screen is finished so it does not remain behind it.
        final String source = "coocha://?landing=swipe_list&landing_val=S_102&tab_cid=" + curCategoryCode;
        Intent openIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(source));
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(openIntent);
        finish();
    }

    /**
     * 데이터 로드
     */
    private void loadArguments() {

        if (getIntent() != null) {
            themePmid = this.getIntent().getStringExtra("key_special_theme_pmid");
            themeMid = this.getIntent().getStringExtra("key_special_theme_mid");
            themeName = this.getIntent().getStringExtra("key_special_theme_mname");
            searchKeyword = getIntent().getStringExtra("keyword");

            String requestActivity = getIntent().getStringExtra("key_request_activity");
            // fromSearch is true only when the caller sent its own class name and it matches
            // SearchResultActivity; a missing or empty value gives false.
            fromSearch = TextUtils.isEmpty(requestActivity) == false && requestActivity.equals(SearchResultActivity.class.getName());

            // The adapter already exists because initViews runs before this method in onCreate.
            if(adapter != null) {
                adapter.isCallSearch = fromSearch;
                adapter.setSearchKeyword(searchKeyword);
            }
        }

        // Without a theme mid there is nothing to request, so a toast is shown and the screen
        // closes before any request is made.
        if (TextUtils.isEmpty(themeMid)) {
            MessageUtil.show(getString(R.string.toast_msg_failed_to_theme));
            finish();
            return;
        }

        // A missing parent id becomes an empty string so it is never passed along as null.
        if (TextUtils.isEmpty(themePmid)) {
            themePmid = "";
        }

        if (!TextUtils.isEmpty(themeName)) {
            setTitleText(themeName);
        }

        //최초 로드
        requestThemeDetail(0, themePmid, themeMid, true, false);
    }


    /**
     * 로딩 및 탑 아이콘
     */
    private RecyclerView.OnScrollListener scrollListener = new ThemeDetailScrollListener(this);

    /**
     * 뷰 초기화
     */
    private void initViews() {

        topButton = (ImageView) this.findViewById(R.id.top_indicator);
        topButton.setOnClickListener(this);

        progressView = (CoochaProgressView)findViewById(R.id.pb_progress);
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.v_swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.main_color);
        swipeRefreshLayout.setOnRefreshListener(new ThemeDetailRefreshListener(this));
        recyclerView = (RecyclerView) this.findViewById(R.id.listview);
        // Item animations are turned off for this list.
        recyclerView.setItemAnimator(null);

        final int paddingLeft = recyclerView.getPaddingLeft();
        final int paddingTop = recyclerView.getPaddingTop();
        final int paddingRight = recyclerView.getPaddingRight();

        // Only the bottom padding is replaced with 18dp; the layout's left, top and right padding
        // are kept.
        int paddingBottom = CommonUtil.getDpToPixel(SpecialThemeDetailActivity.this, 18.0F);
        recyclerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The listener field is set by its initializer at construction, so it is non-null by the
        // time onCreate reaches this line.
        recyclerView.addOnScrollListener(scrollListener);

        adapter = new ThemeDetailAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 로딩 보이기
     * @param isHideProgress true:  ProgressBar를 안보여줌.
     *                       false: ProgressBar를 보여줌.
     */
    private void showLoading(boolean isHideProgress) {
        loading = true;
        if(isHideProgress == false) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 로딩 감추기
     */
    final void hideLoading() {
        // Clears the flag that requestThemeDetail checks, and stops both the progress view and the
        // pull-to-refresh spinner.
        loading = false;
        progressView.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    final void updateTopIndicator() {
        if (topButton != null && recyclerView != null && !SpecialThemeDetailActivity.this.isFinishing()) {
            // The button shows only when the setting allows it and the first visible row is past
            // the top. For example, at position 0 it is hidden, and at position 3 it is shown. The
            // cast relies on the vertical LinearLayoutManager set in initViews.
            if (AppSettings.isShowTopButton() && ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 0) {
                    topButton.setVisibility(View.VISIBLE);
            } else {
                    topButton.setVisibility(View.GONE);
            }
        }
    }
}
