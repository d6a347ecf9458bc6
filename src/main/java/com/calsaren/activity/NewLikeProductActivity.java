/*
 * Shows the liked-products list by placing a JjimProductFragment in the container. The edit row
 * opens SeenProductEditActivity when the fragment's adapter has data. A 1000 result from that
 * editor refreshes the fragment. onResume closes the screen whenever auto-login is off.
 */
package com.CalsaRen.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.CalsaRen.R;
import com.CalsaRen.adapter.ProductListAdapter;
import com.CalsaRen.base.BaseActivity2;
import com.CalsaRen.fragment.JjimProductFragment;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.request.ClickTracker;

public class NewLikeProductActivity extends BaseActivity2 implements View.OnClickListener {
	public static final String SORT_ALL = "ALL";

	public static final int REQ_CODE_EDIT_SEEN_PRODUCT = 101;

	private RelativeLayout editLayout;

	private JjimProductFragment likeFragment;

	private void addLikeFragment() {
		// Adding is skipped while finishing, and also while paused on API levels below 11.
		if(isFinishing() || (Build.VERSION.SDK_INT < 11 && isPause())) return;

		likeFragment = new JjimProductFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("product", 0);
		bundle.putInt("position", 1);
		likeFragment.setArguments(bundle);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.container, likeFragment);
		// commitAllowingStateLoss avoids IllegalStateException if state was already saved, at the
		// risk of losing this transaction on restore.
		ft.commitAllowingStateLoss();
	}

	private void ensureSortDefault() {
		// Sets a default only when no sort is stored, so a user's existing choice is never
		// overwritten.
		if(TextUtils.isEmpty(AppSettings.getSEEN_PRODUCT_SORT()))
			AppSettings.setSEEN_PRODUCT_SORT(SORT_ALL);
	}
	
	private void initEditLayout() {
		editLayout = (RelativeLayout) findViewById(R.id.edit_layout);
		editLayout.setVisibility(View.VISIBLE);
		editLayout.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode) {
			case REQ_CODE_EDIT_SEEN_PRODUCT:
				// The fragment refreshes only when data is present and the result code is 1000.
				// overlayView is hidden for every result under this request code.
				if(data != null) {
					switch(resultCode) {
						case 1000:
							if(likeFragment != null)
								likeFragment.refresh();
							break;
					}
				}
				overlayView.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btnBack:
				finish();
				break;

			case R.id.edit_layout:
				ProductListAdapter adapter = null;

				if(likeFragment != null) {
					if(likeFragment != null)
						adapter = likeFragment.getAdapter();
				}

				// A null adapter, null data or an empty list all show a toast instead of opening
				// the editor.
				if(adapter == null || adapter.getData() == null || adapter.getData().size() <= 0) {
					Toast.makeText(NewLikeProductActivity.this, R.string.no_selectable_product, Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(this, SeenProductEditActivity.class);
					intent.putExtra("seen_product", 1);
					intent.putExtra("seen_max_count", adapter.getDealMaxCount());
					startActivityForResult(intent, REQ_CODE_EDIT_SEEN_PRODUCT);
				}
				break;

			default:
				super.onClick(v);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sendGaEvent("GNB", "내가 좋아하는 상품", null);
		ClickTracker.sendClickShop(this, "1601");

		setContentView(R.layout.map_detail_activity);
		ensureSortDefault();
		initEditLayout();
		addLikeFragment();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Checked on every resume, so returning here after logging out elsewhere closes the
		// screen.
		if(AppSettings.getAUTO_LOGIN() == false) {
			finish();
			return;
		}
	}

}
