/*
 * Shows a paged list of MD pick items, requested with expired_yn set to "Y", with pull-to-refresh,
 * a filter checkbox and a move-to-top button. requestList sends a start index and a page size of
 * 30, and the checkbox decides now_progress_yn. Page 0 replaces the adapter's items and later
 * pages append to them. Each request gets a sequence number, only the latest request's reply is
 * applied, and noMoreData and the isLoading flag gate loadNextPage. onActivityResult writes
 * updated counts back into one row.
 */
package com.CalsaRen.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.CalsaRen.R;
import com.CalsaRen.adapter.MDPickAdapter;
import com.CalsaRen.base.BaseActivity;
import com.CalsaRen.bean.MDPickInfoVo;
import com.CalsaRen.network.ApiClient;
import com.CalsaRen.network.JsonResponseListener;
import com.CalsaRen.util.DialogUtil;
import com.CalsaRen.util.JsonParser;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MDPickFinishListActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * initViews must run first, because requestList shows loadingDialog and initViews creates it.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_mdpick_finish_list);
		setTopTitleText(getString(R.string.mdpick_finish_title));
        initViews();
		requestList(0, true);
	}
	
	/**
	 * Request code 1000 updates a row only when a valid position comes back (-1 means missing) and
	 * both count strings are non-empty.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
            switch(requestCode){
                case 1000:
                    if ( data != null ) {
                        int pos = data.getIntExtra("key_sel_po", -1);
                        String jjim_cnt = data.getStringExtra("key_jjim_cnt");
                        String reply_cnt = data.getStringExtra("key_reply_cnt");
                        if ( pos != -1 && !TextUtils.isEmpty(jjim_cnt) && !TextUtils.isEmpty(reply_cnt) ) {
                            adapter.updateCounts(pos, jjim_cnt, reply_cnt);
                        }
                    }
                    break;
            }
		}
	}

    private final int pageSize = Integer.parseInt("30");
    private SwipeRefreshLayout refreshLayout = null;
    private RecyclerView recyclerView = null;
    private MDPickAdapter adapter = null;
    private Dialog loadingDialog = null;
    private CheckBox filterCheckBox = null;
    private View moveTopButton;

    private boolean noMoreData = false;
    private int requestSeq = 0;

    /**
     * pageStart is the item offset sent as page_start_idx; a call with 0 clears noMoreData so
     * paging can resume after a refresh or a filter change.
     */
    private void requestList(final int pageStart, boolean showLoading){
        if (showLoading) { loadingDialog.show(); }
        if (0 == pageStart) { noMoreData = false; }
        // Each call claims a new number, and a callback whose number no longer equals requestSeq
        // is dropped. For example, a page-2 reply that arrives after a filter change cannot append
        // to the new list.
        final int seq = ++requestSeq;

        JsonResponseListener listener = new JsonResponseListener() {
            @Override
            public void onError(VolleyError error) {
                if (!isFinishing() && seq == requestSeq) {
                    isLoading = false;
                    refreshLayout.setRefreshing(false);
                    loadingDialog.dismiss();
                }
            }

            // A page shorter than pageSize marks the end: 30 items may have a next page, 12 do
            // not. A null list shows the empty state only when nothing is displayed yet; if rows
            // already exist, the list stays as it is.
            @Override
            public void onResponse(JSONObject json) throws JSONException {
                if (!isFinishing() && seq == requestSeq) {
                    isLoading = false;
                    MDPickInfoVo mdpickInfo = JsonParser.fromJson(json.toString(), MDPickInfoVo.class);
                    if (null != mdpickInfo && null != mdpickInfo.pick_list) {
                        int count = mdpickInfo.pick_list.size();
                        if (pageSize > count || 0 == count) {
                            noMoreData = true;
                        }
                        if ( pageStart > 0 ) {
                            adapter.addItems(mdpickInfo.pick_list);
                        } else {
                            adapter.setItems(mdpickInfo.pick_list);
                        }
                    } else if ( mdpickInfo != null && null == mdpickInfo.pick_list && adapter.getItemCount() == 0) {
                        noMoreData = true;
                        adapter.showEmpty();
                    }
                    refreshLayout.setRefreshing(false);
                    loadingDialog.dismiss();
                }
            }
        };
        // Set before the request is sent so loadNextPage will not start a second load while this
        // one is pending.
        isLoading = true;

        String urlPath = "http://api.dealhub.example//main/mdpick_list.json";
        Map<String, String> map = new HashMap<>();
        map.put("page_size", "30");
        map.put("page_start_idx", String.valueOf(pageStart));
        // Checked means now_progress_yn "Y", otherwise "N"; the null check covers a call made
        // before the checkbox has been looked up.
        if ( null != filterCheckBox && filterCheckBox.isChecked() ) {
            map.put("now_progress_yn", "Y");
        } else {
            map.put("now_progress_yn", "N");
        }
        map.put("expired_yn", "Y");

        ApiClient.request(urlPath, map, listener, getApplicationContext());
    }

    private void initViews(){
        loadingDialog = DialogUtil.createLoadingDialog(this);
        adapter = new MDPickAdapter(this);
        recyclerView = (RecyclerView) findViewById( R.id.rv_realtime_list );
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(R.color.ptr_3);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter( adapter );
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // The swipe spinner is stopped at once and the loading dialog is shown instead while
            // page 0 reloads.
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
                requestList(0, true);
            }
        });
        moveTopButton = findViewById(R.id.btn_move_top);

        // The scroll listener is attached only when the layout contains the move-top button.
        if ( null != moveTopButton ) {
            recyclerView.addOnScrollListener( scrollListener );
            moveTopButton.setOnClickListener(this);
        }

        filterCheckBox = (CheckBox)findViewById(R.id.cb_filter);
        filterCheckBox.setOnClickListener(this);
        findViewById(R.id.tv_filter).setOnClickListener(this);
    }

    /**
     * Shows the button once the first visible row is past position 0; with no rows the position is
     * -1, which hides it.
     */
    private void updateMoveTopVisibility() {
        if ( null != moveTopButton && null != recyclerView && !isFinishing() ) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            if ( firstVisiblePosition > 0 ) {
                moveTopButton.setVisibility(View.VISIBLE);
            } else {
                moveTopButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The next offset is the current item count, so with 60 items loaded the request starts at
     * index 60.
     */
    public void loadNextPage(){
        if (!noMoreData && !isLoading) {
            requestList(adapter.getItemCount(), false);
        }
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            updateMoveTopVisibility();
        }
    };

    @Override
    public void onClick(View view) {
        switch( view.getId() ) {
            case R.id.btn_move_top:
                if ( null != recyclerView ) {
                    recyclerView.scrollToPosition(0);
                }
                moveTopButton.setVisibility(View.GONE);
                break;
            // The text label flips the checkbox itself before reloading, while a click on the
            // checkbox has already changed its state. Both jump to the top and reload from page 0.
            case R.id.tv_filter:
                if ( null != recyclerView ) {
                    recyclerView.scrollToPosition(0);
                    filterCheckBox.setChecked( !filterCheckBox.isChecked() );
                    requestList(0, true);
                }
                break;
            case R.id.cb_filter:
                if ( null != recyclerView ) {
                    recyclerView.scrollToPosition(0);
                    requestList(0, true);
                }
                break;
            default:
                super.onClick(view);
                break;
        }
    }

}
