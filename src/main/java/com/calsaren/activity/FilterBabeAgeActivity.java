/*
 * Opens FilterBabeAgeFragment as the first sliding-menu fragment on a screen fixed to portrait,
 * after stretching the top placeholder view to the full height of its parent.
 */
package com.CalsaRen.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.CalsaRen.R;
import com.CalsaRen.base.BaseFilterActivity;
import com.CalsaRen.fragment.FilterBabeAgeFragment;

public class FilterBabeAgeActivity extends BaseFilterActivity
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

        View top_dummy_view = findViewById(R.id.top_dummy_view);
        RelativeLayout.LayoutParams dummyLayouParams = (RelativeLayout.LayoutParams)top_dummy_view.getLayoutParams();
        // MATCH_PARENT makes the placeholder fill its RelativeLayout parent.
        dummyLayouParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        top_dummy_view.setLayoutParams(dummyLayouParams);

        replaceFirstSlidingMenuFragment(FilterBabeAgeFragment.getInstance());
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
