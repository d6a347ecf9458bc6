/*
 * Shows the active list filters as a horizontal row of removable chips, one per filter type,
 * inside the scroll view's first child. Chip text is read from saved settings by updateItem and
 * placed by bindItem, which inflates, reuses or removes the chip kept for that type in
 * viewsByType. Tapping a chip's clear area goes through onClearClick to clearFilter, which resets
 * the stored setting, drops the chip and notifies the ThrottledTask listener. The container must
 * be found in onFinishInflate before any chip method runs, because those methods dereference it
 * with !!.
 */
package com.calsaren.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.collection.ArrayMap
import com.CalsaRen.R
import com.calsaren.activity.ProductFragmentActivity
import com.calsaren.activity.SearchResultActivity
import com.calsaren.base.BaseActivity
import com.calsaren.bean.BrandKey
import com.calsaren.bean.DistanceRadius
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.ThrottledTask
import com.calsaren.util.CommonDataManager
import com.calsaren.util.FilterUtils

class FilterHorizontalScrollView : HorizontalScrollView {
    var mContainer: ViewGroup? = null
    /**
     * Filter type ids that resetViews rebuilds, in display order.
     */
    var mFilterList: ArrayList<Int>? = null
    /**
     * Settings key used by region resets; findContainer sets it only for two activity types,
     * otherwise it stays null and clearFilter uses an empty string.
     */
    private var region: String? = null
    var mBrandList: ArrayList<BrandKey>? = null
    private var listener: ThrottledTask? = null
    /**
     * Maps each filter type id to its chip, so a type has at most one chip in the container.
     */
    private var viewsByType: ArrayMap<Int, View?>? = null
    var mKeyword: String? = null
    var mSelectedBrandList: String? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun onFinishInflate() {
        super.onFinishInflate()
        findContainer()
    }

    fun setOnFilterChangedListener(listener: ThrottledTask?) {
        this.listener = listener
    }

    /**
     * Reports whether the row is now empty, then schedules the change with the current keyword and
     * brand selection.
     */
    fun notifyChanged(type: Int) {
        val listener = this.listener
        if (listener != null) {
            listener.onVisibilityChanged(this.mContainer!!.getChildCount() <= 0)
            listener.schedule(type, mKeyword, mSelectedBrandList)
        }
    }

    fun onContentChanged() {}

    /**
     * Types without a branch here, such as REGION, add no chip but still trigger the visibility
     * callback below.
     */
    fun updateItem(type: Int, extra: String?) {
        when (type) {
            BRAND -> bindItem(BRAND, FilterUtils.getBrandNameLabel(context, mBrandList?.mapTo(ArrayList()) { it.brand_key }, extra))
            CATEGORY -> bindItem(CATEGORY, FilterUtils.getSavedCategory(context))
            // Keywords over ten characters are cut to ten plus an ellipsis, so a 15-character
            // keyword shows its first 10 characters and "..."; a null or empty keyword passes
            // through, and bindItem then removes the chip.
            AROUND_KEYWORD -> bindItem(
                AROUND_KEYWORD,
                if (TextUtils.isEmpty(extra)) extra else if (extra!!.length > 10) extra.substring(
                    0,
                    10
                ) + "..." else extra
            )
            SEARCHWORD -> bindItem(SEARCHWORD, FilterUtils.getSavedRegion(context))
            SORT -> bindItem(SORT, FilterUtils.getSavedBrandName(context))
            SHOP -> bindItem(SHOP, FilterUtils.getSavedShopName(context))
            DELIVERY -> bindItem(DELIVERY, FilterUtils.getSavedDelivery(context))
            DISTANCE -> {
                val sub = FilterUtils.getDefaultSub(context)
                // Only shown when a radius other than the default one is selected
                if (!TextUtils.isEmpty(sub) && sub != FilterUtils.getDefaultText(context)) {
                    bindItem(DISTANCE, sub)
                }
            }
        }
        // Runs after every branch so the listener learns whether the row became empty, without
        // scheduling a filter reload.
        val listener = this.listener
        if (listener != null) {
            listener.onVisibilityChanged(this.mContainer!!.getChildCount() <= 0)
        }
    }

    /**
     * Empty text removes the chip; otherwise the existing chip is reused or a new one is added,
     * and its label and clear handler are rebound on each call.
     */
    fun bindItem(type: Int, text: String?) {
        if (TextUtils.isEmpty(text)) {
            removeItemView(type)
            return
        }
        var v = findItemView(type)
        if (v == null) {
            v = inflateItemView()
            addItemView(type, v)
        }
        val label = v.findViewById<TextView>(R.id.tv_filter)
        val clear = v.findViewById<RelativeLayout>(R.id.rl_clear)
        // Trims leading and trailing spaces and control characters before display.
        label.text = text!!.trim { it <= ' ' }
        clear.setOnClickListener { v -> onClearClick(this, type, v) }
    }

    fun inflateItemView(): View {
        // Inflated without attaching, so addItemView can record it in viewsByType before adding it
        // to the container.
        return LayoutInflater.from(getContext())
            .inflate(R.layout.view_filter_item, this.mContainer, false)
    }

    fun addItemView(type: Int, view: View?) {
        if (this.viewsByType == null) {
            this.viewsByType = ArrayMap()
        }
        this.viewsByType!!.put(type, view)
        this.mContainer!!.addView(view)
        requestLayout()
    }

    fun removeItemView(type: Int) {
        val v = findItemView(type)
        if (v != null) {
            this.mContainer!!.removeView(v)
            this.viewsByType!!.remove(type)
            requestLayout()
        }
    }

    /**
     * Returns null when no chip has been added for the type or when resetViews has dropped the
     * map.
     */
    fun findItemView(type: Int): View? {
        return if (this.viewsByType == null || !this.viewsByType!!.containsKey(type)) {
            null
        } else this.viewsByType!!.get(type)
    }

    fun findContainer() {
        // The first child must be a ViewGroup; the cast throws otherwise.
        mContainer = getChildAt(0) as ViewGroup
        if (context is ProductFragmentActivity) {
            region = (context as ProductFragmentActivity).oneDepthCid
        } else if (context is SearchResultActivity) {
            region = "pref_temp"
        }
    }

    /**
     * Rebuilds every chip from mFilterList in list order, passing the stored brand selection and
     * keyword to the two types that need them.
     */
    fun resetViews() {
        this.mContainer!!.removeAllViews()
        if (this.viewsByType != null) {
            this.viewsByType!!.clear()
            this.viewsByType = null
        }
        if (this.mFilterList != null && this.mFilterList!!.size > 0) {
            for (filterWhich in this.mFilterList!!) {
                when (filterWhich) {
                    BRAND -> updateItem(filterWhich, mSelectedBrandList)
                    AROUND_KEYWORD -> updateItem(filterWhich, mKeyword)
                    else -> updateItem(filterWhich, null)
                }
            }
            if (this.mContainer != null && this.mContainer!!.getChildCount() > 0) {
                onContentChanged()
            }
        }
    }

    /**
     * Each type resets its own persisted setting or field first, so the chip removal and the
     * listener's schedule call both see the cleared state.
     */
    fun clearFilter(which: Int) {
        when (which) {
            REGION -> {
                GlobalSettings.setRegionCode(region ?: "", 1)
                GlobalSettings.setRegionText(region ?: "", "")
                GlobalSettings.setRegionLabel(region ?: "", "모든 지역")
            }
            CATEGORY -> FilterUtils.saveFilterPair(context, "", "")
            SHOP -> FilterUtils.applyShopFilter(context, null)
            SORT -> FilterUtils.saveSortFilter(context, null)
            BRAND -> mSelectedBrandList = null
            DELIVERY -> FilterUtils.saveDeliveryFilter(context, null)
            SEARCHWORD -> if (context is SearchResultActivity) {
                GlobalSettings.setSearchPriceType(null)
                GlobalSettings.setSearchPriceLabel(null)
                GlobalSettings.setSearchPriceRange(null)
            } else {
                GlobalSettings.setMainPriceType(null)
                GlobalSettings.setMainPriceLabel(null)
                GlobalSettings.setMainPriceRange(null)
            }
            DISTANCE -> {
                val manager = CommonDataManager.getInstance()
                // Requires a non-null radius list with at least three entries.
                val list = manager.getDistanceRadii(context)!!
                // Reset to the third radius entry
                val distance = list[2]
                GlobalSettings.setDistanceCode(distance.code)
                GlobalSettings.setDistanceName(distance.name)
                GlobalSettings.setDistanceOrder(distance.order)
            }
            AROUND_KEYWORD -> mKeyword = null
        }
        removeItemView(which)
        notifyChanged(which)
    }

    companion object {
        const val REGION = 1
        const val CATEGORY = 2
        const val SHOP = 3
        const val SORT = 4
        const val DISTANCE = 8
        const val SEARCHWORD = 9
        const val BRAND = 12
        const val DELIVERY = 13
        const val AROUND_KEYWORD = 98

        /**
         * Clears the filter before logging, and logs only when the view is hosted in a
         * BaseActivity.
         */
        internal fun onClearClick(
            scrollView: FilterHorizontalScrollView,
            filterWhich: Int,
            v: View
        ) {
            scrollView.clearFilter(filterWhich)
            if (scrollView.context is BaseActivity) {
                (scrollView.context as BaseActivity).logEvent("상품리스트", "필터조건 해제", null)
            }
        }
    }
}
