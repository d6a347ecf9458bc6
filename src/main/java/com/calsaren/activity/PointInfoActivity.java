/*
 * Shows the member's point history in a RecyclerView, fetched from the slide member-point-list API
 * in pages of PAGE_MAX_COUNT. initViews shows a loading dialog, wires the adapter, scroll listener
 * and top button, then requests the first page. The adapter's more callback asks for later pages
 * by start index. onDestroy cancels the request tracked in pendingRequest and dismisses the dialog
 * if it is still showing.
 */
package com.CalsaRen.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.adapter.PointInfoAdapter;
import com.CalsaRen.base.BaseActivity5;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.network.ApiUrls;
import com.CalsaRen.network.HttpRequester;
import com.CalsaRen.network.RequestHandle;
import com.CalsaRen.util.DialogUtil;

import java.util.HashMap;
import java.util.Map;

public class PointInfoActivity extends BaseActivity5 implements PointInfoAdapter.OnClickMoreListener {

    ImageButton topButton;

    PointInfoAdapter adapter;
    /**
     * Handle of the latest request only; it is replaced on each new request and cancelled on
     * destroy.
     */
    RequestHandle pendingRequest;

    TextView emptyText;
    Dialog loadingDialog;

    boolean loading;
    public static final int PAGE_MAX_COUNT = 20;

    RecyclerView recyclerView;

    @Override
    public void onClickMore(String title, int count) {
        requestMemberPointList(title, count);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_point);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    public void requestMemberPointList() {
        // First page: start index 0, which passes the loading check even while a request is in
        // flight.
        requestMemberPointList(null, 0);

    }

    private void initViews() {
        loadingDialog = DialogUtil.getNotModalTransparent(this);
        loadingDialog.show();

        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PointInfoAdapter(this, this);
        recyclerView.setAdapter(adapter);
        emptyText = (TextView) findViewById(R.id.empty_text);

        recyclerView.addOnScrollListener(new PointListScrollListener(this));

        topButton = (ImageButton) findViewById(R.id.top_btn);
        topButton.setOnClickListener(new PointTopButtonClickListener(this));

        requestMemberPointList();
    }

    public void requestMemberPointList(final String curDateStr, final int posIdx) {
        // Only the first page may be requested while another request is loading
        if (posIdx != 0 && loading) return;

        MemberPointListListener infoListener = new MemberPointListListener(this, posIdx);


        Map<String, String> params = new HashMap<>();
        params.put("mid", AppSettings.getUSER_MID());
        // Example: posIdx 20 asks for up to 20 entries starting at index 20.
        params.put("page_start_idx", String.valueOf(posIdx));
        params.put("page_size", String.valueOf(PAGE_MAX_COUNT));
        // Set before sending; a first-page request still cancels and replaces any pending one.
        loading = true;
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
        pendingRequest = HttpRequester.requestPostForSlide(ApiUrls.COOCHA_SLIDE_MEMBER_POINT_LIST_V1, params, infoListener, this);

    }


}
