/*
 * Row of page dots for a ViewPager, one dot per real page, with the selected dot shown by fading
 * in an overlay. setViewPager builds the dots from the adapter's count, registers this view as the
 * pager's page-change listener and forwards every page event to a listener given through
 * setOnPageChangeListener. Dot size, margin and drawables come from XML attributes or
 * configureIndicator, and applyDefaults fills any left unset. With an InfinitePagerAdapter,
 * positions are reduced modulo the real count, so the dots cycle with the pages.
 */
package com.CalsaRen.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.CalsaRen.R;
import com.CalsaRen.adapter.InfinitePagerAdapter;

public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * -1 marks a size that was not given; applyDefaults replaces any negative value with 5 dp.
     */
    private int mItemMargin = -1;
    private int mItemWidth = -1;
    private int mItemHeight = -1;
    private int mSelectedDrawable = 2131230976;
    private int mUnselectedDrawable = 2131230975;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mPageListener;
    /**
     * Index of the lit dot, reduced modulo the real count before every store.
     */
    private int mCurrentPosition = 0;

    public CircleIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        parseAttributes(context, attrs);
        applyDefaults(context);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        // Without attributes the field initial values stay and applyDefaults fills the sizes.
        if (attrs == null) return;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);
        // A missing dimension returns -1, so applyDefaults can fill it later.
        mItemWidth = typedArray.getDimensionPixelSize(6, -1);
        mItemHeight = typedArray.getDimensionPixelSize(4, -1);
        mItemMargin = typedArray.getDimensionPixelSize(5, -1);

        mSelectedDrawable = typedArray.getResourceId(2, 2131231476);
        mUnselectedDrawable = typedArray.getResourceId(3, 2131231477);

        // The TypedArray must be recycled once its values are read.
        typedArray.recycle();
    }

    public void configureIndicator(int itemWidth, int itemHeight, int itemMargin,
                                   int animatorId, int animatorReverseId,
                                   int selectedDrawable, int unselectedDrawable) {
        mItemWidth = itemWidth;
        mItemHeight = itemHeight;
        mItemMargin = itemMargin;
        mSelectedDrawable = selectedDrawable;
        mUnselectedDrawable = unselectedDrawable;

        // Negative sizes or a zero selected drawable passed here are replaced by the defaults.
        applyDefaults(getContext());
    }

    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; 5 dp at density 2.75 is 13.75, plus 0.5 gives 14.25,
        // truncated to 14 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public int getRealCount() {
        // Needs setViewPager to have run and the pager to have an adapter.
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter instanceof InfinitePagerAdapter) {
            return ((InfinitePagerAdapter) adapter).getRealCount();
        } else {
            return adapter.getCount();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        if (mPageListener != null) {
            mPageListener.onPageScrollStateChanged(arg0);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (mPageListener != null) {
            mPageListener.onPageScrolled(arg0, arg1, arg2);
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        if (mPageListener != null) {
            mPageListener.onPageSelected(arg0);
        }

        // The forwarded listener gets the raw pager position, while the dots use it modulo the
        // real count; with three real pages, position 7 lights dot 1 and dims the previous dot.
        int realCount = getRealCount();
        arg0 = arg0 % realCount;
        animateDot(getChildAt(mCurrentPosition), false);
        animateDot(getChildAt(arg0), true);
        mCurrentPosition = arg0;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        int currentItem = mViewPager.getCurrentItem();
        // The position is reduced before rebuilding, so mCurrentPosition is a valid dot index
        // whenever there are dots.
        int realCount = getRealCount();
        mCurrentPosition = realCount > 0 ? currentItem % realCount : 0;
        rebuildIndicators();
        // The support ViewPager's setter holds a single listener, which is why other code receives
        // page events through mPageListener on this view.
        mViewPager.setOnPageChangeListener(this);
        if (realCount > 0) {
            onPageSelected(mCurrentPosition);
        }
    }

    private void animateDot(View dot, final boolean isLight) {
        // Each dot is a RelativeLayout whose first child is the overlay; only the overlay's
        // background alpha animates, so the unselected background shows as it fades out.
        final View overView = ((ViewGroup) dot).getChildAt(0);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(isLight ? 0 : 255, isLight ? 255 : 0);
        valueAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        final Integer value = (Integer) animation.getAnimatedValue();
                        overView.getBackground().setAlpha(value);
                    }
                }
        );
        // Fading in runs alpha from 0 to 255, fading out from 255 to 0, both over 200 ms.
        valueAnimator.setDuration(200L);
        valueAnimator.start();
    }

    // render dots
    private void rebuildIndicators() {
        removeAllViews();
        final int realCount = getRealCount();

        // With no pages the indicator stays empty.
        if (realCount <= 0) {
            return;
        }

        for (int i = 0; i < realCount; i++) {
            RelativeLayout oneView = new RelativeLayout(getContext());
            oneView.setBackgroundResource(mUnselectedDrawable);
            addView(oneView, mItemWidth, mItemHeight);

            LinearLayout.LayoutParams params = (LayoutParams) oneView.getLayoutParams();
            // Every dot gets a left margin and all but the last get a right margin, so with margin
            // m the gaps between dots are 2m and each end has m.
            params.leftMargin = mItemMargin;

            if (i < realCount - 1) {
                params.rightMargin = mItemMargin;
            }

            View overView = new View(getContext());
            overView.setBackgroundResource(mSelectedDrawable);
            // The overlay starts fully transparent until animateDot lights it on selection.
            overView.getBackground().setAlpha(0);
            oneView.addView(overView);
        }
    }

    private void applyDefaults(Context context) {
        if (mItemWidth < 0) {
            mItemWidth = dip2px(5);
        }

        if (mItemHeight < 0) {
            mItemHeight = dip2px(5);
        }

        if (mItemMargin < 0) {
            mItemMargin = dip2px(5);
        }

        // Zero means no drawable resource; the unselected drawable then falls back to the selected
        // one.
        if (mSelectedDrawable == 0) {// selected drawable not set
            mSelectedDrawable = 2131231476;
        }

        if (mUnselectedDrawable == 0) {
            mUnselectedDrawable = mSelectedDrawable;
        }
    }
}
