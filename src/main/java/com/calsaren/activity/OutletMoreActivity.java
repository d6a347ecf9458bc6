/*
 * Shows outlet deals in a paged RecyclerView with pull-to-refresh. Results are filtered by a
 * category or keyword taken from the intent and by a sort code kept on the adapter. onCreate
 * builds the views first and then reads the arguments, which triggers the first load. loadDeals
 * posts the query through HttpRequester and keeps the returned handle, so each new load cancels
 * the one still pending. A filter result under request code 1002 updates the adapter's sort code
 * and reloads from page 0.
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
import com.CalsaRen.adapter.OutletMoreAdapter;
import com.CalsaRen.base.BaseActivity5;
import com.CalsaRen.network.ApiUrls;
import com.CalsaRen.network.HttpRequester;
import com.CalsaRen.network.RequestHandle;
import com.CalsaRen.util.ImageLoader;
import com.CalsaRen.view.CoochaProgressView;

import java.util.HashMap;
import java.util.Map;

/**
 * 아울렛 더보기 딜 리스트 Activity
 * 
 */
public class OutletMoreActivity extends BaseActivity5 implements View.OnClickListener 
{
	RequestHandle 				request;
	RecyclerView 				recyclerView;
	OutletMoreAdapter 			adapter;
	ImageView					topButton;
	int 						pageIndex;
	private boolean 			loading;
	private CoochaProgressView 	progressView;
	public String 				mCid;
	public String 				mKeyword;
	private SwipeRefreshLayout 	refreshLayout;

	public boolean isSearch() 
	{
		// Example: an empty mRequestActivity gives false, and SearchResultActivity's class name
		// gives true.
		if (TextUtils.isEmpty(this.mRequestActivity))
			return false;
		return SearchResultActivity.class.getName().equals(this.mRequestActivity);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Applies only a RESULT_OK with data for request 1002; a null filter_code leaves the sort
		// parameter out of the next load.
		if (resultCode == RESULT_OK && requestCode == 1002 && data != null) 
		{
			String selectedFilterFdCode = data.getStringExtra("filter_code");
			String selectedFilterFdName = data.getStringExtra("filter_name");
			adapter.mFilterFdCode = selectedFilterFdCode;
			adapter.mFilterFdName = selectedFilterFdName;
			loadDeals(0, false);
		}
	}

	@Override
	public void onClick(View view) 
	{
		int viewId = view.getId();
		switch (viewId) {
		case R.id.moveToTopButton:
			recyclerView.scrollToPosition(0);
			break;
		default:
			super.onClick(view);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_layout2);
		initViews();
		// readArguments loads page 0, which needs the adapter and progress view that initViews
		// creates.
		readArguments();
	}
	
	public void onDealMore()
	{
		// Loads the page held in pageIndex; in this class that field is only reset to 0, inside
		// loadDeals.
		loadDeals(pageIndex, false);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		if (adapter != null) 
		{
			// Redraws the existing rows on return without sending a new request.
			adapter.notifyDataSetChanged();
		}
	}

	private void readArguments() 
	{
		if (getIntent() != null && getIntent().getExtras() != null) 
		{
			// category wins when both extras are present, so at most one of mCid and mKeyword gets
			// set.
			if (getIntent().getExtras().containsKey("category")) 
			{
				mCid = getIntent().getStringExtra("category");
			} 
			else if (getIntent().getExtras().containsKey("keyword")) 
			{
				mKeyword = getIntent().getStringExtra("keyword");
			}
		}
		loadDeals(0, false);
	}

	private void initViews() 
	{
		setHeaderTitle("샘플몰");
		progressView = (CoochaProgressView)findViewById(R.id.progressView);
		topButton = (ImageView)findViewById(R.id.moveToTopButton);
		topButton.setOnClickListener(this);
		refreshLayout = (SwipeRefreshLayout)findViewById(R.id.refreshLayout);
		refreshLayout.setColorSchemeResources(R.color.base_text_color2);
		refreshLayout.setOnRefreshListener(new OutletRefreshListener(this));
		recyclerView = (RecyclerView) findViewById(R.id.dealRecyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
		recyclerView.addOnScrollListener(new OutletScrollListener(this));
		adapter = new OutletMoreAdapter(this, new ImageLoader(this));
		recyclerView.setAdapter(adapter);
	}

	final void hideLoading() 
	{
		loading = false;
		progressView.setVisibility(View.GONE);
		refreshLayout.setRefreshing(false);
	}

	private void showLoading(boolean isRefresh) 
	{
		// A pull-to-refresh already shows its own spinner, so only non-refresh loads show the
		// progress view.
		loading = true;
		if (!isRefresh) 
		{
			progressView.setVisibility(View.VISIBLE);
		}
	}

	final void loadDeals(final int pageIndex, boolean isRefresh) 
	{
		// First-page loads always go through, even while loading, but later pages are dropped
		// while a request is pending. Example: loading with pageIndex 2 returns here, while
		// pageIndex 0 continues and cancels the pending request below.
		if (pageIndex != 0 && loading) 
		{
			return;
		}
		OutletDealRequestHandler handler = new OutletDealRequestHandler(this, pageIndex);
		Map<String, String> requestParams = new HashMap<String, String>();
		// Optional filters are sent only when non-empty, so a null or empty value leaves the key
		// out.
		if (!TextUtils.isEmpty(mKeyword)) 
		{
			requestParams.put("kwdid", mKeyword);
		}
		if (!TextUtils.isEmpty(mCid)) 
		{
			requestParams.put("s_cid", mCid);
		}
		if (!TextUtils.isEmpty(adapter.mFilterFdCode)) 
		{
			requestParams.put("s_default_order", adapter.mFilterFdCode);
		}
		requestParams.put("page_size", String.valueOf(30));
		requestParams.put("page_start_idx", String.valueOf(pageIndex));
		if (pageIndex == 0) 
		{
			this.pageIndex = 0;
		}

		showLoading(isRefresh);
		// Cancelling the previous handle keeps only the newest request tracked, and the older
		// pending one is abandoned.
		if (request != null) 
		{
			request.cancel();
			request = null;
		}
		request = HttpRequester.requestPost(ApiUrls.COOCHA_OUTLET_MORE_DEAL_LIST, requestParams, handler, this);
	}

}
