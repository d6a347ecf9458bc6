/*
 * Small grid variant. After the base markInflated, the image takes the layout-params width and a
 * height of 0.625 times that width. The description block gets 0.52 of the layout height.
 * mBreakWidth is the width minus the name view's horizontal padding.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.util.AttributeSet;

import com.CalsaRen.R;

public class ShoppingNTalkGridSmallView extends ShoppingNTalkView {
    public ShoppingNTalkGridSmallView(Context context) {
        super(context);
    }

    public ShoppingNTalkGridSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShoppingNTalkGridSmallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getInflateResource() {
        return R.layout.item_shopping_n_talk_grid_small_list;
    }

    @Override
    protected void markInflated() {
        super.markInflated();

        final int imageWidth = getLayoutParams().width;
        final int layoutHeight = getLayoutParams().height;
        int breakWidthResource = imageWidth;

        mIvContent.getLayoutParams().width = imageWidth;
        // The image height follows the width, not the layout height: a width of 320 gives 200. The
        // description for a height of 310 is 161.
        mIvContent.getLayoutParams().height = (int) (imageWidth * 0.625f);
        mRlDescription.getLayoutParams().height = (int) (layoutHeight * 0.52f);

        //set break lines
        breakWidthResource = breakWidthResource - mTvContentName.getPaddingLeft() - mTvContentName.getPaddingRight();
        mBreakWidth = breakWidthResource;
    }
}
