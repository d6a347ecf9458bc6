/*
 * Measures the pop toolbar after its first layout pass and uses that height to pick how the feed
 * header animates. Each change of the view model's tab-visibility value hands the feed fragment
 * either the activity's app-bar offset listener or its scroll listener, both paired with the
 * measured height.
 */
package com.zenvitec.buzzad.benefit.pop;

import android.view.ViewTreeObserver;

import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment;

public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final PopContentActivity activity;

    public LayoutListener(PopContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first means the height capture and the observer registration run only
        // once, not after every later layout.
        activity.getToolbarLayout().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.setHeaderHeight(activity.getToolbarLayout().getHeight());
        activity.getViewModel().isTabVisible().observe(activity, this::updateHeaderAnimation);
    }

    private void updateHeaderAnimation(Boolean shouldUpdate) {
        FeedFragment fragment = (FeedFragment) activity.getSupportFragmentManager().findFragmentById(R.id.feedFragment);
        if(fragment != null) {
            // True lets the toolbar follow the app bar offset. False uses the threshold-based
            // slide in and out.
            if (shouldUpdate) {
                fragment.setFeedHeaderAnimationSettings(activity.getOffsetListenerOf(), activity.getHeaderHeight());
            } else {
                fragment.setFeedHeaderAnimationSettings(activity.getScrollListenerOf(), activity.getHeaderHeight());
            }
        }
    }
}
