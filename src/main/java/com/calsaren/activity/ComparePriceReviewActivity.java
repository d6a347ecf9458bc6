/*
 * Lists reviews for the oid and did passed in the intent, fetched 20 per page from
 * COMPARE_REVIEW_INFO. When the adapter reports its last item, the next page starts at
 * ReviewAdapter.startIndex + 20. Each success stores that index, marks the end of the list once
 * the page reaches totalCount, and hands the parsed category to the adapter. A failure on the
 * first page shows a message and closes the screen; failures on later pages are ignored. Each new
 * request cancels the previous one.
 */
package com.CalsaRen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.CalsaRen.R;
import com.CalsaRen.adapter.ReviewAdapter;
import com.CalsaRen.base.BaseActivity5;
import com.CalsaRen.network.ApiUrls;
import com.CalsaRen.network.HttpRequester;
import com.CalsaRen.network.JsonResponseCallback;
import com.CalsaRen.network.RequestHandle;
import com.CalsaRen.util.MessageUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ComparePriceReviewActivity extends BaseActivity5 {
    public static final String COMPARE_PRICE_OID = "COMPARE_PRICE_OID";
    public static final String COMPARE_PRICE_DID = "COMPARE_PRICE_DID";
    RecyclerView recyclerView;
    String compareOid, compareDid;
    int selectedIndex = -1;
    int pageIndex;
    RequestHandle request;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compare_price_review_activity);
		
		initRecyclerView();
		
		Intent intent = getIntent();
        compareOid = intent.getStringExtra(COMPARE_PRICE_OID);
        compareDid = intent.getStringExtra(COMPARE_PRICE_DID);

        requestReviews(compareOid, compareDid, 0);
	}
	
	/**
	 * Only a failed first page closes the screen. A failed later page leaves the reviews already
	 * shown in place.
	 */
	final void finishOnError(int pageIndex) {
        if (pageIndex != 0) {
            return;
        }
        MessageUtil.show(R.string.message_no_response);
        finish();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.reviewListRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        ReviewAdapter reviewAdapter = new ReviewAdapter(this, new ReviewAdapter.ReviewOnScrollListener() {
            @Override
            public void onLastItem() {
                // startIndex is a static field on ReviewAdapter, so it holds the start of the last
                // loaded page. Example: after the page at 20, the next request starts at 40.
                int pageIndex = ReviewAdapter.startIndex + 20;
                requestReviews(compareOid, compareDid, pageIndex);
            }
        });

        recyclerView.setAdapter(reviewAdapter);
    }

    final void requestReviews(String oid, String did, int previousPageIndex) {
        final int pageIndex = previousPageIndex;
        JsonResponseCallback<JSONObject> handler = new JsonResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(int statusCode, JSONObject json) throws Exception {
                ReviewCategory category = new CategoryParser(json).parseReviewCategory();

                // The index is stored only on success, so a failed page is requested again from
                // the same start.
                ReviewAdapter.startIndex = pageIndex;
                ((ReviewAdapter) recyclerView.getAdapter()).setEndOfList(
                        pageIndex + 20 >= category.totalCount);
                ((ReviewAdapter) recyclerView.getAdapter()).loadReviews(category);
            }

            @Override
            protected void onFail(int statusCode, Throwable throwable, JSONObject errorResponse) {
                finishOnError(pageIndex);
            }
        };

        Map<String, String> params = new HashMap<String, String>();
        params.put("oid", oid);
        params.put("did", did);
        params.put("page_size", "20");
        params.put("page_start_idx", Integer.toString(pageIndex));
        // The network-error toast is turned off because failures are handled by finishOnError.
        handler.setNetworkErrorToast(false);

        if (request != null)
			request.cancel();
		request = HttpRequester.requestGet(ApiUrls.COMPARE_REVIEW_INFO, params, handler, this);
    }
}
