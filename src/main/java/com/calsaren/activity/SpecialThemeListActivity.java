/*
 * Lists special themes under one selected tab id (selectedMid), fetching 20 per request. onCreate
 * sets the title and builds the views, then reads the starting mid from the intent (null becomes
 * an empty string) and requests offset 0. Choosing a tab restarts the list at offset 0 for the new
 * mid. Tapping a theme logs the click and opens SpecialThemeDetailActivity with the selected mid
 * as its parent id. Paging follows the same pattern as the detail screen: a shared startIdx, a
 * loading flag that blocks overlaps, and a single pendingRequest that each new request cancels.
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

import com.CalsaRen.R;
import com.CalsaRen.adapter.ThemeListAdapter;
import com.CalsaRen.base.BaseActivity5;
import com.CalsaRen.bean.ClickShopData;
import com.CalsaRen.bean.SwipeThemeDealListVo;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.request.ApiUrls;
import com.CalsaRen.request.ClickTracker;
import com.CalsaRen.request.HttpRequester;
import com.CalsaRen.request.RequestHandle;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.view.CoochaProgressView;
import com.CalsaRen.view.SpecialThemeTopTabView;

import java.util.ArrayList;
import java.util.HashMap;

public class SpecialThemeListActivity extends BaseActivity5 implements View.OnClickListener {

    /**
     * Current tab id. It is sent as the request's mid and also passed as the parent id to the
     * detail screen.
     */
    String selectedMid;

    private ImageView topButton;
    private CoochaProgressView progressView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SpecialThemeTopTabView topTabView;
    RecyclerView recyclerView;

    ThemeListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private boolean loading;

    /**
     * Only one list request is kept; requestThemeList cancels it before sending the next.
     */
    RequestHandle pendingRequest;
    int startIdx;

    /**
     * The scroll listener is created with the activity itself; initViews attaches it and onDestroy
     * detaches it.
     */
    private RecyclerView.OnScrollListener scrollListener = new ThemeListScrollListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity5_special_theme_list);

        setTitleResource(R.string.title_special_theme_list);

        initViews();
        loadArguments();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The listener is removed and the views are dropped, so callbacks arriving after
        // destruction find nulls; updateTabs and updateTopIndicator guard against this.
        if(recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        recyclerView = null;
        adapter = null;
        layoutManager = null;
        topTabView = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_indicator:
                if(recyclerView != null) {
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
     * 탭을 선택한다.
     * @param mid
     * @param pos
     */
    public void setSelectTab(String mid, int pos) {
        // Tab changes are ignored during any load, including a first-page load. The pos argument
        // is not used here.
        if(loading == true) {
            return;
        }
        this.selectedMid = mid;
        // Offset 0 always passes the guard in requestThemeList, so the new tab's first page
        // replaces any pending request.
        requestThemeList(0, selectedMid, false, false);
    }

    /**
     * 스페셜 테마 상세 화면으로 이동한다.
     * @param bid
     * @param bname
     */
    public void startSpecialThemeDetailActivity(String bid, String bname, int pos) {
        if (!isFinishing()) {
            ClickShopData cad = new ClickShopData("104048", "104048");
            // cur_rank records the tapped position, and s_cid joins the tab and theme ids with an
            // underscore. For example, a tab of 12 and a theme of 34 give 12_34.
            cad.cur_rank = String.valueOf(pos);
            cad.s_cid = this.selectedMid + "_" + bid;
            ClickTracker.sendClickShop(this, cad);
            Intent inte = new Intent(this, SpecialThemeDetailActivity.class);

            // These keys match the extras SpecialThemeDetailActivity reads: this tab becomes its
            // pmid and the theme's bid its required mid. The name is used as the title.
            inte.putExtra("key_special_theme_pmid", selectedMid);
            inte.putExtra("key_special_theme_mid", bid);
            inte.putExtra("key_special_theme_mname", bname);
            startActivity(inte);
        }
    }

    /**
     * 테마 리스트 요청
     * @param startIdx
     * @param pmid
     * @param initialData
     * @param isHiddenProgress
     */
    final void requestThemeList(int startIdx, String pmid, boolean initialData, boolean isHiddenProgress) {

        // Only a paging request made during a load is dropped; an initial or offset-0 request
        // always proceeds.
        if(initialData == false && startIdx != 0 && loading == true) {
            return;
        }

        // The handler receives the offset and tab id the request was made for, so it can tell
        // which page and tab a response belongs to.
        ThemeListResponseHandler han = new ThemeListResponseHandler(this, startIdx, pmid);

        HashMap<String , String> p = new HashMap<>();
        p.put("page_size", "20");
        p.put("page_start_idx", String.valueOf(startIdx));
        p.put("mid", pmid);
        p.put("mdate_hhmiss", CommonUtil.getCurrentDayTime());

        if(startIdx == 0) {
            // startIdx is 0 inside this branch, so this simply resets the stored offset for a
            // fresh list.
            this.startIdx = startIdx;
        }

        showLoading(isHiddenProgress);

        if(pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }

        // The previous request has been cancelled above, so this becomes the only pending one.
        pendingRequest = HttpRequester.requestPost(ApiUrls.COOCHA_SWIPE_THEME_LIST, p, han, this);
    }

    public void moreThemeList() {
        // Requests the next page for the current tab from the stored offset.
        requestThemeList(this.startIdx, this.selectedMid, false, false);
    }

    /**
     * 선택  탭 아이디를 요청한다.
     */
    private void loadArguments() {

        if (getIntent() != null) {
            selectedMid = this.getIntent().getStringExtra("key_special_theme_mid");
        }

        // A missing extra becomes an empty id, so the first request always carries a non-null mid.
        if (selectedMid == null) {
            selectedMid = "";
        }

        requestThemeList(0, this.selectedMid, true, false);
    }

    /**
     * 뷰 초기화
     */
    private void initViews() {

        topButton = (ImageView) this.findViewById(R.id.top_indicator);
        topButton.setOnClickListener(this);

        progressView = (CoochaProgressView)findViewById(R.id.pb_progress);
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.v_swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.main_color);
        swipeRefreshLayout.setOnRefreshListener(new ThemeListRefreshListener(this));
        recyclerView = (RecyclerView) this.findViewById(R.id.listview);
        recyclerView.setItemAnimator(null);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);

        adapter = new ThemeListAdapter(this);
        recyclerView.setAdapter(adapter);

        topTabView = (SpecialThemeTopTabView) findViewById(R.id.special_theme_top_tab);
        // The tab bar shares the list adapter's image loader instead of creating its own.
        topTabView.setImageLoader(adapter.mImageLoader);
    }

    /**
     * 로딩 보이기
     * @param hideProgress
     */
    private void showLoading(boolean hideProgress ) {
        loading = true;
        if(!hideProgress) {
             progressView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 로딩 감추기
     */
    final void hideLoading() {
        // Clears the flag that both setSelectTab and requestThemeList check, and stops the
        // progress view and the refresh spinner.
        loading = false;
        progressView.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 탭의 아이디를 설정한다.
     * @param themeTabList
     */
    private void populateTabs(ArrayList<SwipeThemeDealListVo.SwipeThemeTab> themeTabList) {
        if(themeTabList != null && themeTabList.size() > 0) {
            int idx = -1;
            for(int i = 0; i < themeTabList.size(); i++) {
                if(!TextUtils.isEmpty(themeTabList.get(i).mid)) {
                    if(themeTabList.get(i).mid.equals(selectedMid)) {
                        idx = i;
                        break;
                    }
                }
            }

            if(idx == -1) {
                selectedMid = themeTabList.get(0).mid;
            }
        } else {
            selectedMid = "";
        }
    }

    /**
     *    탭을 UI에 적용한다.
     * @param pmid
     * @param themeTabList
     */
    final void updateTabs(String pmid, ArrayList<SwipeThemeDealListVo.SwipeThemeTab> themeTabList) {
        // Both views are nulled in onDestroy, so a late response does nothing here.
        if(topTabView != null && recyclerView != null) {
            final int paddingLeft = recyclerView.getPaddingLeft();
            final int paddingRight = recyclerView.getPaddingRight();
            final int paddingBottom = recyclerView.getPaddingBottom();

            int paddingTop = 0;
            // The tab bar appears only for more than four tabs. For example, 5 tabs show it with a
            // 7dp top padding on the list, while 4 tabs or a null list hide it and set the top
            // padding to 0.
            if (themeTabList != null && themeTabList.size() > 4) {

                topTabView.setVisibility(View.VISIBLE);
                topTabView.setData(themeTabList);
                // Highlights the tab the response was requested for.
                topTabView.setSelectMid(pmid);

                paddingTop = CommonUtil.getDpToPixel(SpecialThemeListActivity.this, 7.0F);
            } else {
                topTabView.setVisibility(View.GONE);
            }
            // Only the top padding changes; the other sides keep their current values.
            recyclerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }

    }

    final void updateTopIndicator() {
        if (topButton != null && recyclerView != null && !isFinishing()) {
            // The button shows only when the setting allows it and the first visible row is past
            // position 0.
            if (AppSettings.isShowTopButton() && ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 0) {
                topButton.setVisibility(View.VISIBLE);
            } else {
                topButton.setVisibility(View.GONE);
            }
        }
    }
}
