/*
 * Lists store items for the slide feature and shows the member's formatted point balance.
 * initViews reads the category id from the launching intent, shows a non-modal loading dialog,
 * sets up the RecyclerView with StoreAdapter and posts an empty-parameter store-list request,
 * whose reply goes to StoreListCallback. The point text is refreshed on each resume, and
 * showStoreInfoPopup is a package-level entry for showing an info dialog about the store.
 */
package com.CalsaRen.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.adapter.StoreAdapter;
import com.CalsaRen.base.BaseActivity5;
import com.CalsaRen.bean.SlideStoreVo;
import com.CalsaRen.dialog.InfoDialog;
import com.CalsaRen.global.SlidePreference;
import com.CalsaRen.request.ApiUrls;
import com.CalsaRen.request.HttpRequester;
import com.CalsaRen.util.DialogUtil;

import java.util.HashMap;

public class CoochaSlideStoreActivity extends BaseActivity5 {

	RecyclerView storeRecyclerView;
	StoreAdapter storeAdapter;

	Dialog loadingDialog;
	
	private LinearLayoutManager layoutManager;
	private TextView pointText;
	
	/**
	 * Starts as "0" and is replaced by the intent extra whenever an intent is present.
	 */
	private String cateId = "0";
	
	private void requestStoreList() {
		StoreListCallback callback = new StoreListCallback(this);
		HttpRequester.requestPostForSlide(ApiUrls.COOCHA_SLIDE_STORE_LIST, new HashMap<String,String>(), callback, this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slide_store);
		setHeaderTitle(getString(R.string.slide_menu_store));
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the loading dialog's window does not outlive the
		// activity.
		if (loadingDialog != null) loadingDialog.dismiss();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        pointText.setText(SlidePreference.getSlideFormatPoint());
	}

	private void initViews() {
		Intent intent = getIntent();
		if (intent != null) {
			cateId = intent.getStringExtra("slide_store_move_cate_id");
		}
		
		loadingDialog = DialogUtil.getNotModalTransparent(this);
		loadingDialog.show();

		storeRecyclerView = (RecyclerView) findViewById(R.id.listview_store);
		layoutManager = new LinearLayoutManager(this);
		storeRecyclerView.setLayoutManager(layoutManager);
		
		storeAdapter = new StoreAdapter(this);
		// The category is given to the adapter before it is attached to the list.
		storeAdapter.setCateId(cateId);
		storeRecyclerView.setAdapter(storeAdapter);

		pointText = (TextView) findViewById(R.id.pointCount);

		requestStoreList();
	}

	/**
	 * Shows the dialog only when popupYn is exactly "Y", data is non-null and at least one of main
	 * or detail is non-empty. For example, "Y" with an empty main and a non-empty detail still
	 * shows it.
	 */
	final void showStoreInfoPopup(String popupYn, SlideStoreVo.StoreInfoPopupVo data) {
    	if ("Y".equals(popupYn) && data != null && (!TextUtils.isEmpty(data.main) || !TextUtils.isEmpty(data.detail))) {
    		InfoDialog dialog = new InfoDialog(this);
    		dialog.setTitle(data.title);
    		dialog.setMessage(data.main,data.detail);
    		dialog.show();
    	}
	}

}
