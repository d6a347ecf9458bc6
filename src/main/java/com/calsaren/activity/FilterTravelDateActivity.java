/*
 * Portrait-locked filter screen for travel products that shows TravelDateFragment, which takes no
 * arguments from the intent.
 */
package com.CalsaRen.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.CalsaRen.base.BaseFilterActivity;
import com.CalsaRen.fragment.TravelDateFragment;

/**
 * 여행상품 전용 필터
 * TravelDateFragment의 Activity
 */
public class FilterTravelDateActivity extends BaseFilterActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentFragment(TravelDateFragment.getInstance());
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// The portrait request reaches the base class on every API level except 26, where the
		// screen stays unlocked.
		if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
			super.setRequestedOrientation(requestedOrientation);
		}
	}	
	
}
