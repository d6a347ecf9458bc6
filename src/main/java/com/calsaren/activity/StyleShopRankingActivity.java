/*
 * Shows a gender-filtered ranking list, 30 items per request. onCreate builds the views, reads the
 * gender from the intent and requests offset 0 with the progress view shown. Pull-to-refresh
 * reloads offset 0 without the progress view. RankingScrollListener and RankingResponseHandler are
 * built around this activity, and hideLoading, setGender, updateTopIndicator and the
 * package-visible paging fields stay reachable alongside them. The loading flag and the single
 * pendingRequest keep paging requests from overlapping.
 */
package com.CalsaRen.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.CalsaRen.R;
import com.CalsaRen.adapter.RankingAdapter;
import com.CalsaRen.base.BaseActivity5;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.request.ApiUrls;
import com.CalsaRen.request.ClickTracker;
import com.CalsaRen.request.HttpRequester;
import com.CalsaRen.request.RequestHandle;
import com.CalsaRen.view.CoochaProgressView;
import com.CalsaRen.view.CoochaSwipeRefreshLayout;

import java.util.HashMap;
import java.util.Map;

public class StyleShopRankingActivity extends BaseActivity5 {

    String gender;
    RecyclerView recyclerView;

    private CoochaSwipeRefreshLayout swipeRefreshLayout;
    private CoochaProgressView progressView;
    private ImageButton topButton;

    private LinearLayoutManager layoutManager;
    private boolean loading;
    RequestHandle pendingRequest;

    private final int pageSize = 30;
    /**
     * Package-visible offset for the next page; it is not changed in this class.
     */
    int startIdx = 0;
    boolean isLastPage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity5_style_shop_ranking);

        initViews();
        loadGender();
        // Sends the gender read above; with no extras it is still null and goes into the request
        // map as is.
        requestRanking(0, this.gender, false);
    }

    private RecyclerView.Adapter createAdapter() {
        return new RankingAdapter(this, new RankingItemClickListener(this));
    }

    private void loadGender() {
        if (getIntent().getExtras() != null) {
            // The default "1" applies only when extras exist but lack the key; with no extras at
            // all the gender is left unset.
            setGender(getIntent().getExtras().getString("SELECTED_GENDER", "1"));
        }
    }

    private void initViews() {

        swipeRefreshLayout = (CoochaSwipeRefreshLayout)findViewById(R.id.v_swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.main_color);
        // A refresh always asks for offset 0, which the request guard never blocks.
        swipeRefreshLayout.setOnRefreshListener(() -> requestRanking(0, gender, true));
        progressView = (CoochaProgressView)findViewById(R.id.pb_progress);

        recyclerView = (RecyclerView)findViewById(R.id.ranking_list);
        layoutManager = new LinearLayoutManager(StyleShopRankingActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(createAdapter());
        recyclerView.addOnScrollListener(new RankingScrollListener(this));

        topButton = (ImageButton)findViewById(R.id.top_indicator);
        // The button hides itself at once instead of waiting for the next scroll update, then
        // jumps the list to the top.
        topButton.setOnClickListener(view -> {
            ClickTracker.sendClickShop(context, "118001");
            topButton.setVisibility(View.GONE);
            scrollToTop();
        });
    }

    private void scrollToTop() {
        if(recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * 로딩을 감춘다.
     */
    final void hideLoading() {

        // Clearing the flag lets the next paging request through requestRanking's guard.
        loading = false;

        progressView.setVisibility(View.GONE);

        swipeRefreshLayout.setRefreshing(false);
    }

    final void setGender(String gender) {
        this.gender = gender;
    }

    final void updateTopIndicator() {
        if(!isFinishing()) {
            boolean show = false;
            if (AppSettings.isShowTopButton()) {
                // The button also requires at least one laid-out child, so it stays hidden on an
                // empty list. topButton itself is not null-checked here.
                if (recyclerView != null && recyclerView.getChildCount() > 0 && layoutManager.findFirstVisibleItemPosition() > 0) {
                    show = true;
                }
            }

            int visible = show ? View.VISIBLE : View.GONE;
            // Visibility is written only when it actually changes.
            if(topButton.getVisibility() != visible) {
                topButton.setVisibility(visible);
            }
        }
    }

    /**
     * 로딩 애니매이션을 보여준다.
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
     * 랭킹 리스트 요청
     * @param startIdx
     * @param bid
     * @param isHideProgress
     */
    final void requestRanking(int startIdx, String bid, boolean isHideProgress) {

        // There is no initial-load exception here: any nonzero offset is dropped while loading,
        // and offset 0 always proceeds.
        if(startIdx != 0 && loading == true) {
            return;
        }

        Map<String, String> p = new HashMap<>();
        p.put("page_size", Integer.toString(pageSize));
        p.put("page_start_idx", Integer.toString(startIdx));
        p.put("gender", bid);

        showLoading(isHideProgress);

        // The handler is told which offset this response answers.
        RankingResponseHandler han = new RankingResponseHandler(this, startIdx);

        // Any earlier request is cancelled, so at most one response is pending.
        if(pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }

        pendingRequest = HttpRequester.requestPost(ApiUrls.COOCHA_STYLE_SHOP_RANKING, p, han, this);
    }
}
