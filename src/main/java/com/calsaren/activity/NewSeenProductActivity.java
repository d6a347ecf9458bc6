/*
 * Hosts the "recently seen products" list in a SawProductFragment and opens an edit screen for it.
 * An empty sort preference defaults to "ALL". A receiver for like (jjim) changes is registered on
 * create and removed on destroy. The edit screen's result either replaces the fragment adapter's
 * list or creates a new adapter. needsRefresh and likeCache are package-visible; when the flag is
 * set at resume time, the cached like list goes to the adapter and the cache is cleared.
 */
package com.CalsaRen.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.CalsaRen.R;
import com.CalsaRen.adapter.SeenProductAdapter;
import com.CalsaRen.base.BaseActivity5;
import com.CalsaRen.fragment.SawProductFragment;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.network.ClickTracker;
import com.CalsaRen.util.LikeCache;

import java.util.ArrayList;

/**
 * 최근 본 상품(내가 본 상품) 관련 Activity
 *
 */
public class NewSeenProductActivity extends BaseActivity5 implements View.OnClickListener {

	/** 최근 본 상품(내가 본 상품) 수정 페이지 진입을 위한 request code */
	public static final int REQ_CODE_EDIT_SEEN_PRODUCT = 101;


	/** 최근 본 상품 영역 */
	SawProductFragment seenProductFragment;

	private RelativeLayout editButton;

	/**
	 * Checked and reset in onResume. When set, pending like changes in likeCache are applied to
	 * the adapter.
	 */
	boolean needsRefresh;

	/** 찜 변경 사항 확인용 receiver */
	private BroadcastReceiver jjimReceiver;

	LikeCache likeCache;

	public static final String SORT_ALL = "ALL";

	/**
	 * Writes the default only when no sort is stored, so an existing user choice is kept.
	 */
	private void ensureSortDefault() {

		if (TextUtils.isEmpty(AppSettings.getSEEN_PRODUCT_SORT()))
			AppSettings.setSEEN_PRODUCT_SORT(SORT_ALL);
	}

	private void initViews() {

		setActionBarTitle(R.string.seen_product_title);

		editButton = (RelativeLayout) findViewById(R.id.rl_right_menu);
		editButton.setVisibility(View.VISIBLE);
		editButton.setOnClickListener(this);
	}

	private void registerJjimReceiver() {

		// Unregistering first means repeated calls never leave two receivers registered.
		unregisterJjimReceiver();

		jjimReceiver = new SeenProductJjimReceiver(this);
		registerReceiver(jjimReceiver, new IntentFilter("com.CalsaRen.ACTION_JJIM_DATA_SET_CHANGED"));
	}

	private void unregisterJjimReceiver() {

		if(jjimReceiver != null) {
			unregisterReceiver(jjimReceiver);
			jjimReceiver = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQ_CODE_EDIT_SEEN_PRODUCT) {

			// Only result code 1000 with a non-null intent counts as a completed edit. The "data"
			// extra is assumed to be a serializable ArrayList.
			if (data != null && resultCode == 1000) {

				if(seenProductFragment != null) {

					SeenProductAdapter adapter = seenProductFragment.getAdapter();
					ArrayList dataList = (ArrayList) data.getSerializableExtra("data");
					if (adapter != null) {
						adapter.setDealList(dataList);
					} else {
						seenProductFragment.setAdapter(new SeenProductAdapter(this, dataList, 0));
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 수정 버튼 클릭
		case R.id.rl_right_menu:

			// msgId stays 0 when there is no fragment. The list-load error message is used only
			// when the fragment exists but has no data to edit.
			int msgId = 0;
			SeenProductAdapter adapter = null;
			if (seenProductFragment != null) {
				adapter = seenProductFragment.getAdapter();
				msgId = R.string.toast_list_load_error;
			}

			// The edit screen opens only for a non-empty list. Its result returns through
			// onActivityResult under REQ_CODE_EDIT_SEEN_PRODUCT.
			if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
				Intent i = new Intent(this, SeenProductEditActivity.class);
				i.putExtra("seen_product", 0);
				i.putExtra("seen_max_count", adapter.getDealMaxCount());
				if (adapter != null)
					i.putExtra("seen_data", adapter.getData());
				startActivityForResult(i, REQ_CODE_EDIT_SEEN_PRODUCT);
			}
			else
				Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();

			break;

		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sendGaEvent("GNB", "내가 본 상품", null);
		ClickTracker.sendClickShop(this, "1600");

        setContentView(R.layout.activity_new_my_seen_product);

        // likeCache is created before the receiver is registered and before the fragment is shown.
        likeCache = new LikeCache();
        ensureSortDefault();
        initViews();
        showSeenProductFragment();
        registerJjimReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterJjimReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The flag is cleared only when an adapter exists. Otherwise the change waits for a later
		// resume.
		if(needsRefresh && seenProductFragment != null && seenProductFragment.getAdapter() != null) {
			needsRefresh = false;

			seenProductFragment.getAdapter().notifyJjimSetChanged(likeCache.getLikeList());

			likeCache.clear();
		}
	}

	private void showSeenProductFragment() {

		if (!isFinishing()) {
			// Before API 11, the fragment is not added while the activity is paused.
			if (Build.VERSION.SDK_INT < 11) {
				if (isPause()) {
					return;
				}
			}

			seenProductFragment = new SawProductFragment();

			Bundle args = new Bundle();
			args.putInt("product", 0);
			args.putInt("position", 0);
			seenProductFragment.setArguments(args);

			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.container, seenProductFragment);
			// commitAllowingStateLoss lets the replace go through even after state has been saved,
			// without throwing.
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
}
