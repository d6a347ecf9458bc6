/*
 * Portrait-locked filter screen that shows ShoppingOptionFragment and hands it the launching
 * intent's extras as they are.
 */
package com.CalsaRen.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.CalsaRen.base.BaseFilterActivity;
import com.CalsaRen.fragment.ShoppingOptionFragment;

/**
 * ShoppingOptionFragment의 Activity입니다.
 */
public class FilterShoppingOptionActivity extends BaseFilterActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentFragment(ShoppingOptionFragment.getInstance(getIntent().getExtras()));
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// On Android 8.0 (API 26) the request is skipped, so the portrait lock applies only on
		// other versions.
		if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
			super.setRequestedOrientation(requestedOrientation);
		}
	}	
	
}
