/*
 * Shows a paged list of notices in a vertical RecyclerView and reloads it when a returning detail
 * screen asks for it. onCreate builds the views and wires the adapter, its listener and a scroll
 * listener, then requests page 0. Each page request posts page_size and page_start_idx through
 * HttpRequester with a handler that is given its page index. The loading flag and the
 * package-private hideLoading and updateTopIndicator can be reached by helper classes in the same
 * package. onDestroy detaches the scroll listener before dropping its references.
 */
package com.CalsaRen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.CalsaRen.R;
import com.CalsaRen.adapter.NoticeAdapter;
import com.CalsaRen.base.BaseActivity5;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.listener.AdapterListener;
import com.CalsaRen.network.ApiUrls;
import com.CalsaRen.network.HttpRequester;
import com.CalsaRen.view.CoochaProgressView;

import java.util.HashMap;

/**
 * 공지사항 리스트 Activity
 * 
 */
public class NoticeActivity extends BaseActivity5 
{
	/**
	 * Result extra key; NoticeDetailActivity sets it to true to ask this list to reload.
	 */
	public static final String			PARAM_REQ_REFRESH_LIST = "refresh_list";
	public static final int				REQ_CODE_REFRESH_LIST = 1000;
	private AdapterListener			adapterListener;
	boolean								loading;
	NoticeAdapter							adapter;
	private RecyclerView				recyclerView;
	private LinearLayoutManager			layoutManager;
	int									pageIndex = 0;
	private View							topButton;
	private CoochaProgressView			progressView;

	/**
	 * Finds the top button on the first call and registers this activity as its click handler, and
	 * writes the visibility only when it changes. Example: with the setting on, rows attached and
	 * first visible position 3, the button becomes VISIBLE; at position 0 it becomes GONE.
	 */
	final void updateTopIndicator() 
	{
		if(topButton == null) 
		{
			topButton = (View)findViewById(R.id.topButton);
			topButton.setOnClickListener(this);
		}
		if(topButton != null) 
		{
			int visibility = AppSettings.isShowTopButton() && recyclerView != null && recyclerView.getChildCount() > 0 && layoutManager.findFirstVisibleItemPosition() > 0 ? View.VISIBLE : View.GONE;
			if(topButton.getVisibility() != visibility) 
			{
				topButton.setVisibility(visibility);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only for this request code with a true extra; a missing extra defaults to false
		// and leaves the list unchanged.
		if (requestCode == REQ_CODE_REFRESH_LIST && data != null) 
		{
			if(data.getBooleanExtra(PARAM_REQ_REFRESH_LIST, false)) 
			{
				adapter.reloadHistory();
			}
		}
	}

	@Override
	public void onClick(View view) 
	{
		int viewId = view.getId();
		switch (viewId) {
		case R.id.topButton:
			if(recyclerView != null) 
			{
				recyclerView.scrollToPosition(0);
			}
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
		setContentView(R.layout.notice_list);
		initViews();
	}

	@Override
	protected void onDestroy() 
	{
		// Removing the listener first keeps it from calling back into a screen whose fields are
		// nulled below.
		if (recyclerView != null) 
		{
			recyclerView.removeOnScrollListener(scrollListener);
		}
		recyclerView = null;
		adapter = null;
		layoutManager = null;
		adapterListener = null;
		super.onDestroy();
	}
	
	private void initViews() 
	{
		setHeaderTitle(R.string.notice_title);
		progressView = (CoochaProgressView)findViewById(R.id.progressView);
		recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
		// Kept in a field because updateTopIndicator asks it for the first visible position.
		layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addOnScrollListener(scrollListener);
		adapter = new NoticeAdapter(this);
		recyclerView.setAdapter(adapter);
		adapterListener = new NoticeAdapterListener(this);
		adapter.setOnBaseAdapterListener(adapterListener);
		loadFirstPage();
	}

	final void hideLoading() 
	{
		loading = false;
		progressView.setVisibility(View.GONE);
	}

	private void loadFirstPage() 
	{
		pageIndex = 0;
		loadPage(pageIndex);
	}
	
	private void showLoading(boolean isRefresh) 
	{
		loading = true;
		if (!isRefresh) 
		{
			progressView.setVisibility(View.VISIBLE);
		}
	}
	final void loadPage(final int pageIndex) 
	{
		NoticeListRequestHandler handler = new NoticeListRequestHandler(this, pageIndex);
		HashMap<String, String> requestParams = new HashMap<String, String>();
		// Example: pageIndex 0 posts page_size 30 and page_start_idx 0.
		requestParams.put("page_size", String.valueOf(30));
		requestParams.put("page_start_idx", String.valueOf(pageIndex));
		showLoading(false);
		HttpRequester.requestPost(ApiUrls.COOCHA_NOTICE_LIST, requestParams, handler, this);
	}
	
	/**
	 * Built during field initialization, before onCreate, so the same instance exists when
	 * initViews adds it and when onDestroy removes it.
	 */
	private RecyclerView.OnScrollListener scrollListener = new NoticeScrollListener(this);
}
