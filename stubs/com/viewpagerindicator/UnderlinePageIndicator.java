// Stand-in for the forked ViewPagerIndicator's UnderlinePageIndicator: a bar under the current
// page of an androidx ViewPager that follows the scroll, optionally fading out when idle.
// Subclasses override init/getCount/setCurrentItem/onDraw and read the protected fields.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private static final int FADE_DELAY_MS = 300;

    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected ViewPager mViewPager;
    protected ViewPager.OnPageChangeListener mListener;
    protected int mCurrentPage;
    protected float mPositionOffset;
    private boolean mFades = true;

    private final Runnable mFadeRunnable = new Runnable() {
        @Override
        public void run() {
            // Hides the bar at once; the library lowers the alpha in steps over the fade length.
            if (mFades) {
                mPaint.setAlpha(0);
                invalidate();
            }
        }
    };

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Only the default color is set; attrs and defStyle are ignored, unlike the library, which
     * reads color, fade, fade delay and fade length from them.
     */
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        mPaint.setColor(Color.rgb(0x33, 0xB5, 0xE5));
    }

    public void setEnableFade(boolean fades) {
        mFades = fades;
        if (!fades) {
            removeCallbacks(mFadeRunnable);
            mPaint.setAlpha(0xFF);
        }
        invalidate();
    }

    public int getCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) return 0;
        return mViewPager.getAdapter().getCount();
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager == viewPager) return;
        if (mViewPager != null) mViewPager.removeOnPageChangeListener(this);
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        mCurrentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setCurrentItem(int item) {
        if (mViewPager == null) throw new IllegalStateException("ViewPager has not been bound.");
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) return;
        float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (1f * count);
        float left = getPaddingLeft() + pageWidth * (mCurrentPage + mPositionOffset);
        canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPositionOffset = positionOffset;
        if (mFades) {
            removeCallbacks(mFadeRunnable);
            mPaint.setAlpha(0xFF);
        }
        invalidate();
        if (mListener != null) mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        mPositionOffset = 0;
        invalidate();
        if (mListener != null) mListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mFades && state == ViewPager.SCROLL_STATE_IDLE) postDelayed(mFadeRunnable, FADE_DELAY_MS);
        if (mListener != null) mListener.onPageScrollStateChanged(state);
    }
}
