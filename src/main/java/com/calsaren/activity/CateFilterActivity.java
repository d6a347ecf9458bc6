/*
 * Shows a list of filter choices, slid in from the right, and returns the chosen code and name to
 * the caller. onCreate reads the filter type and the currently selected code. initViews then turns
 * each BestThemeDetailVo.FilterList from the intent into a FilterItem for CateFilterAdapter.
 * Picking a new item sets RESULT_OK with filter_code and filter_name extras, which
 * BestThemeDetailActivity reads in onActivityResult, and then closes the screen.
 */
package com.CalsaRen.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.CalsaRen.R;
import com.CalsaRen.adapter.CateFilterAdapter;
import com.CalsaRen.base.BaseActivity;
import com.CalsaRen.bean.BestThemeDetailVo;

import java.util.ArrayList;

public class CateFilterActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	public static final String PARAM_FILTER_TYPE = "param_filter_type";
	public static final String PARAM_FILTER_SELECTED = "param_filter_seleted";
	public static final String PARAM_FILTER_LIST = "param_filter_list";

	/**
	 * The only type handled. Any other type leaves the list empty, and the screen closes.
	 */
	public static final int PARAM_BEST_THEME_CATEGORY = 0;
	private int filterType = PARAM_BEST_THEME_CATEGORY;
	private String selectedCode;
	private ListView listView;
	private CateFilterAdapter adapter;
	private ArrayList<CateFilterAdapter.FilterItem> filterItems;

	private void initViews() {
		listView = (ListView)findViewById(R.id.lv_filter);
		filterItems = new ArrayList<CateFilterAdapter.FilterItem>();

		filterItems.clear();
		if (filterType == PARAM_BEST_THEME_CATEGORY) {
			ArrayList<BestThemeDetailVo.FilterList> list = getIntent().getParcelableArrayListExtra(PARAM_FILTER_LIST);
			for (BestThemeDetailVo.FilterList item : list) {
				filterItems.add(new CateFilterAdapter.FilterItem(item.fd_code, item.fd_name));
			}
		}

		// With no items, onBackPressed is called to close the screen. The rest of initViews still
		// runs afterward, with an empty adapter.
		if (filterItems == null || filterItems.size() < 1) {
			onBackPressed();
		}
	
		// selectedCode is handed to the adapter along with the items.
		adapter = new CateFilterAdapter(this, filterItems, selectedCode);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		findViewById(R.id.button_back).setOnClickListener(new BackClickListener(this));
	}

	@Override
	public void finish() {
		super.finish();
		// Pairs with the slide-in set in onCreate, so the screen leaves toward the right.
		overridePendingTransition(0, R.anim.trans_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		overridePendingTransition(R.anim.trans_right_in, 0);

		setContentView(R.layout.activity_filter);


		filterType = getIntent().getIntExtra(PARAM_FILTER_TYPE, PARAM_BEST_THEME_CATEGORY);
		selectedCode = getIntent().getStringExtra(PARAM_FILTER_SELECTED);

		initViews();
	}

	/**
	 * 이미 선택된 항목을 다시 고르면 데이터 없이 RESULT_OK만 설정한다.
	 * 다른 항목을 고르면 선택한 코드와 이름을 담아 RESULT_OK로 돌려주고 화면을 닫는다.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CateFilterAdapter.FilterItem item = (CateFilterAdapter.FilterItem) parent.getItemAtPosition(position);

		if (selectedCode != null && selectedCode.equals(item.cid)) {
			// Returns without calling onBackPressed, so the screen stays open.
			setResult(RESULT_OK);
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("filter_code", item.cid);
		intent.putExtra("filter_name", item.cname);
		setResult(RESULT_OK, intent);
		onBackPressed();
	}

	// Android 8.0(API 26)에서는 화면 방향을 바꾸지 않는다.
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// onCreate's portrait lock is routed through this check as well.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			super.setRequestedOrientation(requestedOrientation);
		}
	}
}
