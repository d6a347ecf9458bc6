/*
 * Opens FilterRadiusFragment as the first sliding-menu fragment on a screen fixed to portrait.
 */
package com.CalsaRen.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.CalsaRen.base.BaseFilterActivity;
import com.CalsaRen.fragment.FilterRadiusFragment;

public class FilterRadiusActivity extends BaseFilterActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        replaceFirstSlidingMenuFragment(FilterRadiusFragment.getInstance());
    }
    
	@Override
    public void setRequestedOrientation(int requestedOrientation)
    {
        // On API level 26 the orientation request is skipped and the system's orientation is kept.
        if (Build.VERSION.SDK_INT != 26) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }
}
