/*
 * Large grid variant that supplies its own layout. After the base markInflated, it sizes the image
 * to this view's layout-params width and height. Only the heights of the dim overlay and the
 * description block are set, as fractions of that height. mBreakWidth is the width minus the name
 * view's horizontal padding.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.util.AttributeSet;

import com.CalsaRen.R;

public class ShoppingNTalkGridBigView extends ShoppingNTalkView {
    public ShoppingNTalkGridBigView(Context context) {
        super(context);
    }

    public ShoppingNTalkGridBigView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShoppingNTalkGridBigView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getInflateResource() {
        return R.layout.item_shopping_n_talk_grid_big_list;
    }

    @Override
    protected void markInflated() {
        super.markInflated();

        final int imageWidth = getLayoutParams().width;
        final int layoutHeight = getLayoutParams().height;
        final int breakWidthResource = imageWidth;

        mIvContent.getLayoutParams().width = imageWidth;
        mIvContent.getLayoutParams().height = layoutHeight;
        // The int casts truncate: a height of 310 gives a dim of 208 and a description block of
        // 161.
        mIvDescriptionDim.getLayoutParams().height = (int) (layoutHeight * 0.671f);
        mRlDescription.getLayoutParams().height = (int) (layoutHeight * 0.52f);

        //set break lines
        mBreakWidth = breakWidthResource - mTvContentName.getPaddingLeft() - mTvContentName.getPaddingRight();
    }
}
