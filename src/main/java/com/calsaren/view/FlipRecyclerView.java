/*
 * Makes a fling snap by one item instead of coasting. With a LinearLayoutManager, each fling is
 * replaced by a smoothScrollBy that centres either the last visible item (forward fling) or the
 * first visible item (backward fling) within viewWidth or viewHeight. Any other layout manager
 * keeps the default fling.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 플링 시 다음/이전 항목이 가운데 오도록 스크롤하는 RecyclerView
 */
public class FlipRecyclerView extends RecyclerView {
    /**
     * fling treats these as the container's size along each axis when it computes the centred
     * position. init posts a FlipRunnable holding this view.
     */
    int viewWidth;
    int viewHeight;

    public FlipRecyclerView(Context context) {
        super(context);
        init();
    }

    public FlipRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlipRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        int scrollDelta = 0;

        if (super.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
            int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();

            View firstView = linearLayoutManager.findViewByPosition(firstVisiblePosition);
            View lastView = linearLayoutManager.findViewByPosition(lastVisiblePosition);

            // Before any item is laid out there is nothing to centre, so the fling is consumed
            // without scrolling.
            if (firstView == null || lastView == null) {
                return true;
            }

            // 좌우스와이핑
            if (linearLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                // Example: viewWidth 1080 and items 800 wide give lastPadding 140, so scrolling by
                // lastDelta puts the last view's left edge at 140, which centres it. firstPadding
                // is 940, and scrolling by -firstDelta moves the first view's right edge to 940.
                int lastPadding = (viewWidth - lastView.getWidth()) / 2;
                int firstPadding = (viewWidth - firstView.getWidth()) / 2 + firstView.getWidth();

                int lastDelta = lastView.getLeft() - lastPadding;
                int firstDelta = firstPadding - firstView.getRight();

                // A positive velocity moves forward to the last visible item, and any other
                // velocity moves back to the first.
                if (velocityX > 0) {
                    scrollDelta = lastDelta;
                } else {
                    scrollDelta = -firstDelta;
                }

                smoothScrollBy(scrollDelta, 0);

            // 상하스와이핑
            } else {
                int lastPadding = (viewHeight - lastView.getHeight()) / 2;
                int firstPadding = (viewHeight - firstView.getHeight()) / 2 + firstView.getHeight();

                int lastDelta = lastView.getTop() - lastPadding;
                int firstDelta = firstPadding - firstView.getBottom();

                if (velocityY > 0) {
                    scrollDelta = lastDelta;
                } else {
                    scrollDelta = -firstDelta;
                }

                smoothScrollBy(0, scrollDelta);
            }

            // Returning true reports the fling as handled, so no default momentum scroll follows.
            return true;

        } else {
            return super.fling(velocityX, velocityY);
        }
    }

    private void init() {
        post(new FlipRunnable(this));
    }
}
