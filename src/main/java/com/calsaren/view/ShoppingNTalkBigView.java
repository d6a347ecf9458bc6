/*
 * Large list-item variant that supplies its own layout. After the base markInflated, it sizes the
 * content container and the image to this view's layout-params width and height. The dim overlay
 * and the description block get that width and fixed fractions of that height. mBreakWidth is set
 * to the width minus the name view's horizontal padding.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.util.AttributeSet;

import com.CalsaRen.R;

public class ShoppingNTalkBigView extends ShoppingNTalkView {
    public ShoppingNTalkBigView(Context context) {
        super(context);
    }

    public ShoppingNTalkBigView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShoppingNTalkBigView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getInflateResource() {
        return R.layout.item_shopping_n_talk_big_list;
    }

    @Override
    protected void markInflated() {
        super.markInflated();

        // Layout params must already be set on this view, since the width and height are read from
        // them.
        final int imageWidth = getLayoutParams().width;
        final int layoutHeight = getLayoutParams().height;
        int breakWidthResource = imageWidth;

        mRlContent.getLayoutParams().width = imageWidth;
        mRlContent.getLayoutParams().height = layoutHeight;
        mIvContent.getLayoutParams().width = imageWidth;
        mIvContent.getLayoutParams().height = layoutHeight;
        mIvDescriptionDim.getLayoutParams().width = imageWidth;
        // The fractions are cast to int, so they truncate: a height of 300 gives a dim of 201 and
        // a description block of 112.
        mIvDescriptionDim.getLayoutParams().height = (int) (layoutHeight * 0.6709999999999999);
        mRlDescription.getLayoutParams().width = imageWidth;
        mRlDescription.getLayoutParams().height = (int) (layoutHeight * 0.376);

        breakWidthResource = breakWidthResource - mTvContentName.getPaddingLeft() - mTvContentName.getPaddingRight();
        mBreakWidth = breakWidthResource;
    }
}
