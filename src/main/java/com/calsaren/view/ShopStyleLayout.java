/*
 * Lays out one text chip per style category on flowing lines and reports chip taps to a listener.
 * setShopStyleList only stores the list, and bindCategories then creates a chip for each new
 * category name, or reuses the cached one, and relabels it. onMeasure sizes the wrapped lines
 * itself and keeps a gap free at the end of the last allowed line. The cache, keyed by name, is
 * what stops repeated binds from adding duplicate chips.
 */
package com.CalsaRen.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.bean.StyleShopCateVo.StyleShopCategory;
import com.CalsaRen.listener.ShopStyleListener;
import com.CalsaRen.res.StyleableAttrs;
import com.CalsaRen.util.ImageUtil;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ShopStyleLayout extends FlowLayout {

    private ArrayList<StyleShopCategory> categories;
    /**
     * Used by the gap rule in onMeasure; it stays 10 unless the attribute gives a positive value.
     */
    private int maxLines = 10;
    /**
     * Width left free at the end of the last allowed line: 53dp converted to pixels for this
     * device.
     */
    private int gapPx;
    
    private ShopStyleListener styleListener;
    private android.support.v4.f.a_2<String, View> viewCache;

    public ShopStyleLayout(Context context) {
        this(context, null);
    }

    public ShopStyleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopStyleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.FlowLayout, defStyle, 0);
        try {
            // Attribute index 1 is read with a -1 default, so an absent attribute, zero or a
            // negative value keeps the default.
            int maxLines = a.getInt(1, -1);
            if (maxLines > 0) {
                this.maxLines = maxLines;
            }
        } finally {
            // The TypedArray is recycled in finally so it is released even if reading throws.
            a.recycle();
        }

        gapPx = ImageUtil.dpToPx(getContext(), 53);
    }
    
    private View findCachedView(final String cid) {
        if (viewCache != null && viewCache.containsKey(cid)) {
            return viewCache.get(cid);
        }
        return null;
    }
    
    private void notifyStyleClicked(final StyleShopCategory category) {
        if (styleListener != null) {
            styleListener.onShopStyleClick(category);
        }
    }
    
    /**
     * A view is added to the layout only when it first enters the cache, so a cached chip is never
     * attached twice.
     */
    private void cacheView(final String cid, final View view) {
        if (viewCache == null) {
            viewCache = new android.support.v4.f.a_2<String, View>();
        }
        viewCache.put(cid, view);
        addView(view);
    }
    
    private View inflateItem() {
        // Inflating with this as parent but without attaching gives the chip this layout's params;
        // cacheView attaches it.
        return LayoutInflater.from(getContext()).inflate(R.layout.include_ss_search_shopstyle, this, false);
    }
    
    private void bindCategory(final StyleShopCategory category) {
        // The category name is both the cache key and the shown label, so a category with an empty
        // name gets no chip.
        final String cid = category.cname;
        if (!TextUtils.isEmpty(cid)) {
            View view = findCachedView(cid);
            if (view == null) {
                view = inflateItem();
                cacheView(cid, view);
            }
            
            TextView tv = (TextView) view.findViewById(R.id.tv_shopstyle);
            tv.setText(cid);
            // The listener is replaced on each bind, so a tap reports the category object from the
            // latest bind for that name.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyStyleClicked(category);
                }
            });
        }
    }
    
    /**
     * Chips whose names are missing from the current list are not removed; they stay in the layout
     * and the cache.
     */
    public void bindCategories() {
        if (categories != null && categories.size() > 0) {
            for (StyleShopCategory category : categories) {
                bindCategory(category);
            }
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measure runs first, and setMeasuredDimension at the end replaces its result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        final int widthPadding = getPaddingLeft() + getPaddingRight();
        final int heightPadding = getPaddingTop() + getPaddingBottom();

        int maxWidth = 0;
        int maxHeight = 0;
        int curWidth = 0;
        int curHeight = 0;
        int numLines = 1;

        // Horizontal padding is taken out of the available width, but vertical padding is not
        // taken out of givenHeight.
        int givenWidth = MeasureSpec.getSize(widthMeasureSpec) - widthPadding;
        int givenHeight = MeasureSpec.getSize(heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                // A trailing GONE child still closes out the current line's width.
                if (i == count - 1) {
                    maxWidth = Math.max(maxWidth, curWidth);
                }
                continue;
            }

            // This measure is followed by the measure call below with its own specs, and the sizes
            // read after that second call are the ones used.
            measureChildWithMargins(child, widthMeasureSpec, curWidth, heightMeasureSpec, maxHeight);

            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();

            int childWidthSpecMode;
            int childWidthSpecSize;
            // MATCH_PARENT takes the inner width less the child's side margins, a fixed width is
            // exact, and wrap content may use up to the inner width.
            if (layoutParams.width == LayoutParams.MATCH_PARENT) {
                childWidthSpecSize = givenWidth - layoutParams.leftMargin - layoutParams.rightMargin;
                childWidthSpecMode = MeasureSpec.EXACTLY;
            } else if (layoutParams.width >= 0) {
                childWidthSpecSize = layoutParams.width;
                childWidthSpecMode = MeasureSpec.EXACTLY;
            } else {
                childWidthSpecSize = givenWidth;
                childWidthSpecMode = MeasureSpec.AT_MOST;
            }

            int childHeightSpecMode;
            int childHeightSpecSize;
            // A fixed height is exact, a bounded parent caps the child at the full height, and an
            // unspecified parent leaves the child free.
            if (layoutParams.height >= 0) {
                childHeightSpecSize = layoutParams.height;
                childHeightSpecMode = MeasureSpec.EXACTLY;
            } else if (heightSpecMode != MeasureSpec.UNSPECIFIED) {
                childHeightSpecSize = givenHeight;
                childHeightSpecMode = MeasureSpec.AT_MOST;
            } else {
                childHeightSpecSize = 0;
                childHeightSpecMode = MeasureSpec.UNSPECIFIED;
            }

            child.measure(MeasureSpec.makeMeasureSpec(childWidthSpecSize, childWidthSpecMode), MeasureSpec.makeMeasureSpec(childHeightSpecSize, childHeightSpecMode));

            final int childWidth = child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            // The bottom margin is left out here but added in curHeight, so the line height
            // includes both vertical margins.
            final int childHeight = child.getMeasuredHeight() + layoutParams.topMargin;
            curHeight = Math.max(curHeight, childHeight + layoutParams.bottomMargin);

            boolean wrapAround = false;
            if (curWidth + childWidth > givenWidth) {
                wrapAround = true;
            }

            // on the last allowed line keep gapPx free, unless this is the last child
            if (i < count - 1 && maxLines > 1 && numLines == maxLines) {
                wrapAround = curWidth + childWidth > givenWidth - gapPx;
            }
            // On a wrap, the finished line's width goes into maxWidth, curHeight is added to the
            // total, and the new line starts at this child's width.
            if (wrapAround) {
                numLines++;
                maxWidth = Math.max(maxWidth, curWidth);
                maxHeight += curHeight;
                curWidth = childWidth;
            } else {
                curWidth = curWidth + childWidth;
                // The first line's height is added only while the total is still 0; each later
                // line is added at its wrap, so three rows of 40px total 120px.
                if (maxHeight == 0) {
                    maxHeight += curHeight;
                }
            }
        }

        // Folds in the last line's width, which no wrap has counted yet.
        maxWidth = Math.max(maxWidth, curWidth);
        maxWidth += widthPadding;
        maxHeight += heightPadding;

        // An exact spec is used as given, and its width already includes padding; otherwise the
        // computed content size plus padding is used.
        setMeasuredDimension(widthSpecMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : maxWidth, heightSpecMode == MeasureSpec.EXACTLY ? givenHeight : maxHeight);

    }
    
    public void setOnShopStyleListener(ShopStyleListener styleListener) {
        this.styleListener = styleListener;
    }

    /**
     * Stores the reference only; nothing appears until bindCategories runs.
     */
    public void setShopStyleList(ArrayList<StyleShopCategory> tags) {
        this.categories = tags;
    }
}
