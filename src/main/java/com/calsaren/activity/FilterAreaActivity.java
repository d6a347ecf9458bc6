/*
 * Hosts the area-selection fragment in portrait, building it from the caller's extras, and hides
 * the fragment's guide on every touch-down while the activity is not paused.
 */
package com.CalsaRen.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;

import com.CalsaRen.base.BaseFilterActivity;
import com.CalsaRen.fragment.FilterAreaFragment;

public class FilterAreaActivity extends BaseFilterActivity {
	private FilterAreaFragment mLocationGuide;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 현재 노출된 가이드를 숨겨주기 위해
			if (!isPause() && mLocationGuide != null) {
				mLocationGuide.hideGuide();
			}
		}

		// Any exception thrown while dispatching is swallowed, and the touch is reported as not
		// handled.
		try {
			return super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Missing extras default to isCurrentAreaUse true, is_not_set false and location type 1.
		mLocationGuide = FilterAreaFragment.getInstance(getIntent().getStringExtra("cid"),
				getIntent().getBooleanExtra("isCurrentAreaUse", true),
				getIntent().getBooleanExtra("is_not_set", false),
				getIntent().getIntExtra("location_type", 1),
				getIntent().getStringExtra("selected_aids"),
				getIntent().getStringArrayExtra("selected_location"));

		setBody(mLocationGuide);

		sendGaEvent("필터", "지역설정", "페이지 진입");
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// On API 26 the orientation request is ignored, so portrait is not forced there.
		if (Build.VERSION.SDK_INT == 26) {
			// Android 8.0(API 26)에서는 SCREEN_ORIENTATION 을 설정하지 않습니다.
			
		} else {
			super.setRequestedOrientation(requestedOrientation);
		}
	}

}
