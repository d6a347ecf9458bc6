/*
 * Small list variant. After the base markInflated, it splits this view's layout-params height
 * between a content block on top and a description block below. The image inside is sized from the
 * width. mBreakWidth is set to the width minus the name view's horizontal padding.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.util.AttributeSet;

import com.CalsaRen.R;

public class ShoppingNTalkSmallView extends ShoppingNTalkView {
    public ShoppingNTalkSmallView(Context context) {
        super(context);
    }

    public ShoppingNTalkSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShoppingNTalkSmallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getInflateResource() {
        return R.layout.item_shopping_n_talk_small_list;
    }

    @Override
    protected void markInflated() {
        super.markInflated();

        final int imageWidth = getLayoutParams().width;
        final int layoutHeight = getLayoutParams().height;
        int breakWidthResource = imageWidth;

        // 일단 W168 : H105 비율
        mRlContent.getLayoutParams().width = imageWidth;
        mRlContent.getLayoutParams().height = (int) (layoutHeight * 0.624);
        mIvContent.getLayoutParams().width = imageWidth;
        // The integer math multiplies before dividing, so no precision is lost early: a width of
        // 336 gives 35280 / 168 = 210.
        mIvContent.getLayoutParams().height = 105 * imageWidth / 168;
        mRlDescription.getLayoutParams().width = imageWidth;
        // This reads the content height assigned above, so the description takes exactly the
        // remainder: a height of 300 gives content 187 and description 113.
        mRlDescription.getLayoutParams().height = (layoutHeight - mRlContent.getLayoutParams().height);

        breakWidthResource = breakWidthResource - mTvContentName.getPaddingLeft() - mTvContentName.getPaddingRight();

        mBreakWidth = breakWidthResource;
    }
}
