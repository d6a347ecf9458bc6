/*
 * Shows each active search filter as a removable chip inside a flow layout that wraps onto at most
 * maxRows rows, with a "외 N개" chip standing in for the chips that don't fit. notifyDataSetChanged
 * walks mFilterList and calls notifyFilter for each type. notifyFilter reads the current label
 * from FilterUtil, or from the keyword and brand fields, and hands it to setFilterLabel. An empty
 * label removes the chip; otherwise positionViews maps the type to its single chip. Tapping a
 * chip's reset area runs clearFilter to wipe the stored setting, removes the chip and tells the
 * OnFilterChangedListener. onMeasure decides which chips fit and inserts the more chip. Every chip
 * change first runs removeMoreView, so the next measure rebuilds that chip with a fresh count.
 */
package com.CalsaRen.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.activity.ProductFragmentActivity;
import com.CalsaRen.activity.SearchResultActivity;
import com.CalsaRen.activity.VillageActivity;
import com.CalsaRen.bean.BrandKey;
import com.CalsaRen.bean.DistanceRadius;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.listener.OnFilterChangedListener;
import com.CalsaRen.util.CategoryManager;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.FilterUtil;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class FilterFlowLayout extends FlowLayout {

    /**
     * Filter types to show, in display order. notifyDataSetChanged and clearAll read it, and the
     * caller fills it along with the keyword, brand selection and brand list below.
     */
    public ArrayList<Integer> mFilterList;
    public String mKeyword;
    public String mSelectedBrandList;
    public ArrayList<BrandKey> mBrandList;

    /**
     * Row limit. It is 2 unless the layout attribute gives a positive value. A value of 1 also
     * switches chips to a different item layout and disables the more chip.
     */
    private int maxRows = 2;

    private OnFilterChangedListener filterChangedListener;

    // Key: filterType , Value: view
    private ArrayMap<Integer, View> positionViews;

    private String prefKey;

    private View moreCountView;
    /**
     * Pixel width, converted from 53dp, that must stay free on the last allowed row for the more
     * chip.
     */
    private int moreButtonWidth;


    public FilterFlowLayout(Context context) {
        this(context, null);
    }

    public FilterFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Reads the integer at index 1 of the FlowLayout styleable. Zero or negative values,
        // including the -1 returned when the attribute is unset, keep maxRows at 2. The finally
        // block recycles the TypedArray even if reading throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, defStyle, 0);

        try {
            int maxRows = a.getInt(1, -1);
            if (maxRows > 0) {
                this.maxRows = maxRows;
            }
        } finally {
            a.recycle();
        }

        // The key depends on the hosting activity: the product screen's category id, or a fixed
        // key for the search and village screens. Any other context leaves it null.
        if (getContext() instanceof ProductFragmentActivity) {
            prefKey = ((ProductFragmentActivity) getContext()).mOneDepthCid;

        } else if (getContext() instanceof SearchResultActivity) {
            prefKey = "pref_temp";

        } else if (getContext() instanceof VillageActivity) {
            prefKey = "pref_mytown_temp";

        }

        moreButtonWidth = CommonUtil.getDpToPixel(getContext(), 53);
    }

    /**
     * onFilterChanged gets true when no chips remain. notifyFilter gets the changed type, or -1
     * from clearAll, together with the keyword and brand values, which clearFilter may just have
     * set to null.
     */
    final void dispatchFilterChanged(int filterType) {

        if (filterChangedListener != null) {
            filterChangedListener.onFilterChanged(getChildCount() <= 0);
            filterChangedListener.notifyFilter(filterType, mKeyword, mSelectedBrandList);
        }
    }

    final void removeFilterView(int filterType) {
        // The more chip goes first because its position and count describe the old set of
        // children.
        removeMoreView();

        if (getFilterView(filterType) != null) {
            removeView(getFilterView(filterType));
            positionViews.remove(filterType);
        }
    }

    /**
     * Clears the stored setting and chip for every listed type, then notifies the listener once
     * with -1 rather than once per type.
     */
    public void clearAll() {

        if (mFilterList != null && mFilterList.size() > 0) {
            for (int filterType : mFilterList) {
                clearFilter(filterType);
                removeFilterView(filterType);
            }
        }

        dispatchFilterChanged(-1);
    }

    public void notifyDataSetChanged() {
        // Full rebuild. All children and the type-to-chip map are dropped, so each listed type
        // gets a freshly inflated chip, added in mFilterList order.
        removeAllViews();

        if (positionViews != null) {
            positionViews.clear();
            positionViews = null;
        }

        if (mFilterList != null && mFilterList.size() > 0) {
            for (int filterType : mFilterList) {

                switch (filterType) {
                    // The keyword and brand labels come from fields held by this view. Every other
                    // type reads its label from stored settings, so it is passed null.
                    case 98: // search keyword
                        notifyFilter(filterType, mKeyword);
                        break;
                    case 12: // brand
                        notifyFilter(filterType, mSelectedBrandList);
                        break;
                    default:
                        notifyFilter(filterType, null);
                        break;

                }
            }
        }
    }

    public void notifyFilter(int filterType, String value) {

        // Any chip change makes the more chip's index and count stale.
        removeMoreView();

        switch (filterType) {
            case 2: // category
                String cateLabel = FilterUtil.getFilterCategoryLabel(getContext());
                setFilterLabel(filterType, cateLabel);
                break;
            case 12: // brand
                String brandLabel = FilterUtil.getFilterBrandLabel(getContext(), mBrandList, value);
                setFilterLabel(filterType, brandLabel);
                break;
            case 3: // shop
                String shopLabel = FilterUtil.getFilterShopLabel(getContext());
                setFilterLabel(filterType, shopLabel);
                break;
            case 4: // shopping option
                String optionLabel = FilterUtil.getFilterShoppingOptionLabel(getContext());
                setFilterLabel(filterType, optionLabel);
                break;
            case 9: // price
                String priceLabel = FilterUtil.getFilterPriceLabel(getContext());
                setFilterLabel(filterType, priceLabel);
                break;
            case 8: // distance
                String distanceLabel = FilterUtil.getFilterDistanceRadiusLabel(getContext());
                // 거리 설정의 병합 조건은 거리가 설정값이 아닌 경우이다.
                if (!TextUtils.isEmpty(distanceLabel)
                        && !distanceLabel.equals(FilterUtil.getFilterDefaultDistanceRadiusLabel(getContext()))) {
                    // The distance chip appears only when the chosen radius label is non-empty and
                    // differs from the default radius label. Otherwise an existing distance chip
                    // is removed.
                    setFilterLabel(filterType, distanceLabel);
                } else {
                    removeFilterView(8);
                }
                break;
            case 98: // search keyword
                // Keywords longer than 10 characters are cut, so a 14-character keyword shows its
                // first 10 characters followed by "...".
                if (!TextUtils.isEmpty(value) && value.length() > 10) {
                    value = value.substring(0, 10) + "...";
                }
                setFilterLabel(filterType, value);
                break;
            case 13: // delivery
                String deliveryStr = FilterUtil.getFilterDeliveryOptionLabel(getContext());
                setFilterLabel(filterType, deliveryStr);
                break;
            default:
                break;
        }

        // Only emptiness is reported here. Unlike dispatchFilterChanged, the listener's
        // notifyFilter is not called.
        if (filterChangedListener != null) {
            filterChangedListener.onFilterChanged(getChildCount() <= 0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Views and map entries are dropped on detach but the map object stays, so getFilterView
        // keeps working after the view is attached again.
        removeAllViews();
        if (positionViews != null) {
            positionViews.clear();
        }
        moreCountView = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size computed by super.onMeasure is replaced by the setMeasuredDimension call at the
        // end; the call still runs first.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthPadding = getPaddingLeft() + getPaddingRight();

        int width = 0;
        int height = 0;

        // rowWidth is the space already used on the current row, rowOffset is that plus the child
        // being placed, and lineCount is the current row number, starting at 1.
        int rowWidth = 0;
        int rowOffset = 0;
        boolean newLine = false;
        int lineCount = 1;

        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - widthPadding;
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Tallest child height seen so far. It is never reset between rows, so each new row adds
        // the tallest height met up to that point.
        int heightLines = 0;

        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            // A GONE child takes no space. If it is the last child, the open row is closed here.
            if (child.getVisibility() == GONE) {
                if (i == count - 1) {
                    width = Math.max(width, rowWidth);
                    height += heightLines;
                }
                continue;
            }

            // Each child is measured twice: once by measureChildWithMargins and again with a spec
            // built from its layout params. The second result is the one used.
            measureChildWithMargins(child, widthMeasureSpec, rowWidth, heightMeasureSpec, height);
            LayoutParams p = (LayoutParams) child.getLayoutParams();
            int childWidthMode;
            int childWidth;
            int childHeightMode;
            int childHeight;

            // MATCH_PARENT takes the full row width minus margins, other negative values such as
            // WRAP_CONTENT get at most the row width, and a fixed width is exact.
            if (p.width == LayoutParams.MATCH_PARENT) {
                childWidth = (maxWidth - (p.leftMargin +
                        p.rightMargin));
                childWidthMode = MeasureSpec.EXACTLY;
            } else if (p.width < 0) {
                childWidth = maxWidth;
                childWidthMode = MeasureSpec.AT_MOST;
            } else {
                childWidth = p.width;
                childWidthMode = MeasureSpec.EXACTLY;
            }

            // A fixed height is exact. Otherwise the child is unbounded when this view is
            // UNSPECIFIED, and capped at the available height when it is not.
            if (p.height >= 0) {
                childHeight = p.height;
                childHeightMode = MeasureSpec.EXACTLY;
            } else {
                if (heightMode == MeasureSpec.UNSPECIFIED) {
                    childHeight = 0;
                    childHeightMode = MeasureSpec.UNSPECIFIED;
                } else {
                    childHeight = maxHeight;
                    childHeightMode = MeasureSpec.AT_MOST;
                }
            }

            child.measure(MeasureSpec.makeMeasureSpec(childWidth, childWidthMode),
                    MeasureSpec.makeMeasureSpec(childHeight, childHeightMode));

            childWidth = child.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            childHeight = child.getMeasuredHeight() + p.topMargin + p.bottomMargin;

            heightLines = Math.max(heightLines, childHeight);
            // Example: with maxWidth 300 and rowWidth 200, a child 80 wide including margins gives
            // rowOffset 280, which fits, so rowWidth becomes 280. A child 120 wide gives 320,
            // which is over 300 and starts a new row.
            rowOffset = rowWidth + childWidth;
            newLine = rowOffset > maxWidth;

            // On the last allowed row, leave room for the "more" view
            if (child != moreCountView && i < count - 1
                    && maxRows > 1 && lineCount == maxRows) {
                newLine = rowOffset > maxWidth - moreButtonWidth;
            }

            if (newLine) {
                ++lineCount;
                // Wrapping past maxRows stops measurement. When more than one row is allowed, the
                // more chip is inserted at index i with count - i, the number of children from i
                // to the end.
                if (lineCount > maxRows) {
                    if (maxRows > 1) {
                        addMoreView(i, count - i);
                    }
                    break;
                }
                width = Math.max(width, rowWidth);
                height += heightLines;
                rowWidth = childWidth;

            } else {

                // The first row adds its height when its first chip is placed. Later rows add
                // theirs when a wrap opens them.
                if (height == 0) {
                    height += heightLines;
                }

                rowWidth = rowOffset;
            }
        }

        // The widest row plus horizontal padding gives the content width, and vertical padding is
        // added to the summed row heights.
        width = Math.max(width, rowWidth);
        width += widthPadding;
        height += getPaddingTop() + getPaddingBottom();

        // An exact spec takes the spec size; otherwise the computed
        // content size is used.
        int measuredWidth = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : width;
        int measuredHeight = heightMode == MeasureSpec.EXACTLY ? maxHeight : height;

        setMeasuredDimension(measuredWidth, measuredHeight);
    }


    public void setOnFilterChangedListener(OnFilterChangedListener filterChangedListener) {
        this.filterChangedListener = filterChangedListener;
    }

    private void setFilterLabel(final int filterType, String label) {

        // A null or empty label removes the chip. The reset listener is set again on every call
        // and captures filterType.
        if (TextUtils.isEmpty(label)) {
            removeFilterView(filterType);
            return;
        }

        View view = getFilterView(filterType);

        if (view == null) {
            view = createFilterView();
            addFilterView(filterType, view);
        }

        // Both chip layouts must contain these two ids.
        TextView tvText = (TextView) view.findViewById(R.id.filter_label_tv);
        RelativeLayout reset = (RelativeLayout) view.findViewById(R.id.reset_layout);

        tvText.setText(label.trim());

        reset.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                clearFilter(filterType);
                removeFilterView(filterType);
                dispatchFilterChanged(filterType);
            }
        });

    }

    private View createFilterView() {
        // A single-row bar uses filter_flow_item, and a multi-row bar uses filter_line_item.
        int layoutId = maxRows == 1 ? R.layout.filter_flow_item : R.layout.filter_line_item;
        return LayoutInflater.from(getContext()).inflate(layoutId, this, false);
    }

    private View createMoreView(int count) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.filter_count_item,
                this, false);
        TextView tvCount = (TextView) view.findViewById(R.id.filter_label_tv);
        // The count passed in is shown in the label, so 3 gives "외 3개".
        tvCount.setText("외 " + count + "개");
        return view;
    }

    private View getFilterView(int filterType) {

        if (positionViews != null && positionViews.containsKey(filterType)) {
            return positionViews.get(filterType);
        }

        return null;
    }

    private void addFilterView(int filterType, View view) {
        if (positionViews == null) {
            positionViews = new ArrayMap<Integer, View>();
        }
        // The map entry comes first, then the view is appended, so chips keep the order in which
        // their types were first labelled.
        positionViews.put(filterType, view);
        addView(view);
    }

    private void removeMoreView() {
        if (moreCountView != null) {
            removeView(moreCountView);
            // requestLayout lets the next measure decide again whether a more chip is needed and
            // where it goes.
            requestLayout();
            moreCountView = null;
        }
    }

    private void addMoreView(int index, int count) {
        // Only one more chip exists at a time, and while it is present its count is not refreshed.
        if (moreCountView != null) return;

        moreCountView = createMoreView(count);
        addView(moreCountView, index);
    }

    /**
     * Resets only the stored setting for the type; callers remove the chip and notify the
     * listener. Keyword and brand just null their fields, price clears the search or the general
     * price keys depending on the host activity, and a type with no case changes nothing.
     */
    final void clearFilter(int filterType) {

        switch (filterType) {
            case 2: // category
                FilterUtil.setFilterCategory(getContext(), "", "");
                break;
            case 12: // brand
                mSelectedBrandList = null;
                break;
            case 3: // shop
                FilterUtil.setFilterShopForUnselected(getContext(), null);
                break;
            case 4: // shopping option
                FilterUtil.setFilterShoppingOption(getContext(), null);
                break;
            case 9: // price
                if (getContext() instanceof SearchResultActivity) {
                    AppSettings.setSearchOptionMaximumPrice(null);
                    AppSettings.setSearchOptionMinMaxPrice(null);
                    AppSettings.setFilterSearchPriceParamLabel(null);
                } else {
                    AppSettings.setOptionMaximumPrice(null);
                    AppSettings.setOptionMinMaxPrice(null);
                    AppSettings.setFilterPriceParamLabel(null);
                }
                break;
            case 8: // distance
                // Distance goes back to the entry at index 2 of the distance list, and its code,
                // name and order are stored.
                DistanceRadius distanceRadius = CategoryManager.instance().getDistanceList(getContext()).get(2);
                AppSettings.setVILLAGE_DISTANCE(distanceRadius.code);
                AppSettings.setVILLAGE_DISTANCE_TEXT(distanceRadius.name);
                AppSettings.setVILLAGE_POSITION(distanceRadius.order);
                break;
            case 98: // search keyword
                mKeyword = null;
                break;
            case 13: // delivery
                FilterUtil.setFilterDeliveryOption(getContext(), null);
            default:
                break;
        }
    }
}
