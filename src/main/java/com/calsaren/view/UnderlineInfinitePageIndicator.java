/*
 * Underline indicator for a ViewPager that sizes and places its bar by the real item count when
 * the pager uses an InfinitePagerAdapter. It also wraps requested pages into that count.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.CalsaRen.adapter.InfinitePagerAdapter;
import com.viewpagerindicator.UnderlinePageIndicator;

public class UnderlineInfinitePageIndicator extends UnderlinePageIndicator {

    public UnderlineInfinitePageIndicator(Context context) {
        super(context);
    }

    public UnderlineInfinitePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnderlineInfinitePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        // Fading is switched off before the base class runs its own initialisation.
        setEnableFade(false);
        super.init(context, attrs, defStyle);
    }

    @Override
    public int getCount() {
        if(mViewPager.getAdapter() != null && mViewPager.getAdapter() instanceof InfinitePagerAdapter) {
            // 무한 페이저는 실제 아이템 개수를 사용한다.
            InfinitePagerAdapter adapter = (InfinitePagerAdapter)mViewPager.getAdapter();
            return adapter.getRealCount();
        }

        return super.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (mViewPager == null) {
            return;
        }

        final int count = getCount();
        if (count == 0) {
            return;
        }

        // Get the position and size information
        final int paddingLeft = getPaddingLeft();
        // Splits the width into count + 1 slots and draws a bar two slots wide, starting at the
        // current page plus the scroll offset. With 400 px of width and three items each slot is
        // 100 px. Halfway from page 1 to page 2 the bar runs from 150 to 350, and on page 2 it
        // ends at 400.
        float pageWidth = (getWidth() - paddingLeft - getPaddingRight()) / (count+1.0f);
        float left = paddingLeft + (mCurrentPage + mPositionOffset) * pageWidth;

        final float pageHeight = getHeight();
        final float top = getPaddingTop();
        final float bottom = pageHeight - getPaddingBottom();

        // Draw the Line segment
        final float right = left + 2 * pageWidth;
        canvas.drawRect(left, top, right, bottom, mPaint);
    }

    @Override
    public void setCurrentItem(int item) {
        int count = getCount();

        if (count == 0)
            return;

        // Wraps the item into the real count, so item 7 with three real items selects page 1.
        super.setCurrentItem(item % count);
    }
}
