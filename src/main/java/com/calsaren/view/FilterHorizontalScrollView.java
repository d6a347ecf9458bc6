/*
 * Shows the active search filters as removable chips in one horizontally scrolling row. Chips go
 * into mContainer, the scroll view's first child. notifyDataSetChanged rebuilds them from
 * mFilterList through notifyFilter and setFilterLabel, keeping one chip per filter type in
 * positionViews, then widens the outer margins of the first and last chip. clearFilter does the
 * whole reset: it clears the stored setting, removes the chip and notifies the listener, so both a
 * chip's reset tap and clearAll go through it. It also handles the location type, whose settings
 * are stored under prefKey.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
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

public class FilterHorizontalScrollView extends HorizontalScrollView {

    /**
     * Set only in onFinishInflate, so this view has to be inflated from XML with a child. The
     * methods that add, remove or count chips need it to be non-null.
     */
    public ViewGroup mContainer;
    public ArrayList<Integer> mFilterList;
    public String mKeyword;
    public String mSelectedBrandList;
    public ArrayList<BrandKey> mBrandList;

    private OnFilterChangedListener filterChangedListener;

    // Key: filterType , Value: view
    private ArrayMap<Integer, View> positionViews;

    /**
     * Key under which the location filter's settings are written, chosen from the hosting
     * activity. It stays null for any other host.
     */
    private String prefKey;

    public FilterHorizontalScrollView(Context context) {
        super(context);
    }

    public FilterHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The container lookup has to wait until the XML children exist.
        initContainer();
    }

    private void initContainer() {
        mContainer = (ViewGroup) this.getChildAt(0);

        if (getContext() instanceof ProductFragmentActivity) {
            prefKey = ((ProductFragmentActivity) getContext()).mOneDepthCid;

        } else if (getContext() instanceof SearchResultActivity) {
            prefKey = "pref_temp";

        } else if (getContext() instanceof VillageActivity) {
            prefKey = "pref_mytown_temp";

        }
    }

    private void notifyListener(int filterType) {

        if (filterChangedListener != null) {
            // Called from clearFilter after the chip has been removed, so the emptiness flag
            // already reflects the removal.
            filterChangedListener.onFilterChanged(mContainer.getChildCount() <= 0);
            filterChangedListener.notifyFilter(filterType, mKeyword, mSelectedBrandList);
        }
    }

    private void removeFilterView(int filterType) {

        if (getFilterView(filterType) != null) {
            mContainer.removeView(getFilterView(filterType));
            positionViews.remove(filterType);
            // requestLayout lets the row shrink after the chip is gone.
            requestLayout();
        }
    }

    /**
     * Each clearFilter call also removes the chip and notifies the listener, so the listener hears
     * once for every listed type.
     */
    public void clearAll() {

        if (mFilterList != null && mFilterList.size() > 0) {
            for (int filterType : mFilterList) {
                clearFilter(filterType);
            }
        }
    }

    public void notifyDataSetChanged() {
        // Dropping the map means every chip is freshly inflated, so margins set by an earlier
        // updateMargins don't carry over.
        mContainer.removeAllViews();

        if (positionViews != null) {
            positionViews.clear();
            positionViews = null;
        }

        if (mFilterList != null && mFilterList.size() > 0) {
            for (int filterType : mFilterList) {

                switch (filterType) {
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

            // Margins are applied after all chips exist, so the first and last children are final.
            if (mContainer != null && mContainer.getChildCount() > 0) {
                updateMargins();
            }
        }
    }

    public void notifyFilter(int filterType, String value) {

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

                // With an empty label, or one equal to the default radius label, nothing is added.
                // After the clear in notifyDataSetChanged that leaves no distance chip, while a
                // direct call leaves any existing distance chip as it was.
                if (!TextUtils.isEmpty(distanceLabel)) {
                    // 거리 설정의 병합 조건은 거리가 설정값이 아닌 경우이다.
                    if (!distanceLabel.equals(FilterUtil.getFilterDefaultDistanceRadiusLabel(getContext()))) {
                        setFilterLabel(filterType, distanceLabel);
                    }
                }
                break;
            case 98: // search keyword
                // Keywords longer than 10 characters keep their first 10 characters followed by
                // "...", the same as in the flow layout.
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

        if (filterChangedListener != null) {
            // A missing container counts as empty.
            filterChangedListener.onFilterChanged(mContainer == null || mContainer.getChildCount() <= 0);
        }
    }

    public void setOnFilterChangedListener(OnFilterChangedListener filterChangedListener) {
        this.filterChangedListener = filterChangedListener;
    }

    private void setFilterLabel(final int filterType, String label) {

        if (TextUtils.isEmpty(label)) {
            removeFilterView(filterType);
            return;
        }

        View view = getFilterView(filterType);

        if (view == null) {
            view = createFilterView();
            addFilterView(filterType, view);
        }

        TextView tvText = (TextView) view.findViewById(R.id.filter_label_tv);
        RelativeLayout reset = (RelativeLayout) view.findViewById(R.id.reset_layout);

        tvText.setText(label.trim());

        // A reset tap only calls clearFilter, which removes the chip and notifies the listener
        // itself.
        reset.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                clearFilter(filterType);
            }
        });

    }

    private void updateMargins() {

        // With a single chip both views are the same one, so it gets both margins.
        View childOne = mContainer.getChildAt(0);
        View childTwo = mContainer.getChildAt(mContainer.getChildCount() - 1);

        // The casts require the container to be a LinearLayout. The params are changed in place.
        LinearLayout.LayoutParams paramsOne = (LinearLayout.LayoutParams) childOne.getLayoutParams();
        LinearLayout.LayoutParams paramsTwo = (LinearLayout.LayoutParams) childTwo.getLayoutParams();

        paramsOne.leftMargin = CommonUtil.getDpToPixel(getContext(), 20);
        paramsTwo.rightMargin = CommonUtil.getDpToPixel(getContext(), 20);
    }

    private View createFilterView() {
        // Always uses the single-row chip layout.
        return LayoutInflater.from(getContext()).inflate(R.layout.filter_flow_item, mContainer, false);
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
        positionViews.put(filterType, view);
        mContainer.addView(view);
        requestLayout();
    }

    /**
     * Location resets to type 1, no selected area ids and the name "모든 지역" under prefKey. Distance
     * goes back to the entry at index 2 of the distance list. Price clears the search or the
     * general price keys depending on the host activity.
     */
    final void clearFilter(int filterType) {

        switch (filterType) {
            case 2: // category
                FilterUtil.setFilterCategory(getContext(), "", "");
                break;
            case 1: // location
                AppSettings.setLocationType(prefKey, 1);
                AppSettings.setSelectedAids(prefKey, "");
                AppSettings.setSelectedAname(prefKey, "모든 지역");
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

        // Runs for every type, including types with no case or no chip. removeFilterView ignores a
        // missing chip, but the listener is still notified.
        removeFilterView(filterType);
        notifyListener(filterType);
    }
}
