/*
 * Portrait-locked filter screen that shows SortFragment, built from the param_sort_type int extra
 * (0 when absent) and the param_select_sort_type string extra.
 */
package com.CalsaRen.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.CalsaRen.base.BaseFilterActivity;
import com.CalsaRen.fragment.SortFragment;

/**
 * SortFragment의 Activity입니다.
 */
public class FilterSortActivity extends BaseFilterActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentFragment(SortFragment.getInstance(getIntent().getIntExtra("param_sort_type", 0), getIntent().getStringExtra("param_select_sort_type")));
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// On API level 26 the orientation request is ignored; on every other version it passes to
		// the base class.
		if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
			super.setRequestedOrientation(requestedOrientation);
		}
	}	
}
