/*
 * Opens FilterMoreFragment, passing it the launching Intent's extras, on a screen fixed to
 * portrait, and logs an event when it opens.
 */
package com.CalsaRen.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.CalsaRen.base.BaseFilterActivity;
import com.CalsaRen.fragment.FilterMoreFragment;

public class FilterMoreActivity extends BaseFilterActivity
{
    @Override
    public void finish()
    {
        super.finish();
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The Intent extras go to the fragment unchanged.
        replaceFirstSlidingMenuFragment(FilterMoreFragment.getInstance(getIntent().getExtras()));
        sendGaEvent("필터", "필터 더보기", null);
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
