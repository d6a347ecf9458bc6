/*
 * Shows a section title above a wrapping row of toggle buttons, one per shop item, and tracks
 * which items the user has switched off. Selection is stored inversely: deselectedItems lists the
 * off items, so with no list every item shows as on. setItems either builds the buttons from a
 * list or, when given an equal list again, only re-syncs their selected state and notifies
 * listeners. A click goes through the companion handler, which toggles the item, updates that
 * button and then calls the internal listener before the external one.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.bean.ShopVo
import com.calsaren.util.CouponUtils

class ShopSectionView : RelativeLayout {
    private var tvSection: TextView? = null
    private var flowFilter: FlowLayout? = null
    private var section: String? = null
    /**
     * Private copy of the list last given to setItems; filterViews holds the matching buttons in
     * the same order. Both are dropped on detach.
     */
    private var items: ArrayList<ShopVo.ShopDataDB>? = null
    // Items in this list are shown as not selected; every other item counts as selected
    var deselectedItems: ArrayList<ShopVo.ShopDataDB>? = null
    private var filterViews: ArrayList<View>? = null
    /**
     * Both listeners are notified after a click and after a refresh with an equal list, the
     * internal one first. The external one defaults to the hosting context when that context
     * implements OnFilterChangedListener.
     */
    private var internalListener: OnFilterChangedListener? = null
    private var externalListener: OnFilterChangedListener? = null

    interface OnFilterChangedListener {
        fun onFilterChanged()
    }

    constructor(context: Context?) : super(context) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    fun initViews() {
        inflate(context, R.layout.lv_item_filter_shop_chosung, this)
        val hMargin = CouponUtils.dpToPxFloat(context, 12f)
        val topMargin = CouponUtils.dpToPxFloat(context, 6f)
        setPadding(hMargin, topMargin, hMargin, 0)
        tvSection = findViewById<View>(R.id.tv_section) as TextView
        flowFilter = findViewById<View>(R.id.flow_filter) as FlowLayout
        val activity = context
        if (activity is OnFilterChangedListener) {
            externalListener = activity as OnFilterChangedListener
        }
        tvSection!!.text = section
    }

    /**
     * Creates an empty deselected list on first use, so a null list means every item is selected.
     * toggleItem relies on this call having made the list non-null. Matching uses the items'
     * equals.
     */
    fun isSelected(item: ShopVo.ShopDataDB?): Boolean {
        if (deselectedItems == null) {
            deselectedItems = ArrayList()
        }
        return !deselectedItems!!.contains(item)
    }

    fun refreshItems() {
        setItems(items)
    }

    /**
     * Flips one item and returns its new state. A selected item is added to the deselected list
     * and false is returned; a deselected item is removed and true is returned.
     */
    fun toggleItem(item: ShopVo.ShopDataDB?): Boolean {
        val selected = isSelected(item)
        if (selected) {
            deselectedItems!!.add(item!!)
        } else {
            deselectedItems!!.remove(item)
        }
        return !selected
    }

    /**
     * Drops the item, deselected and button lists. setItems must be called again to rebuild the
     * buttons after reattaching.
     */
    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (items != null) {
            items!!.clear()
            items = null
        }
        if (deselectedItems != null) {
            deselectedItems!!.clear()
            deselectedItems = null
        }
        if (filterViews != null) {
            filterViews!!.clear()
            filterViews = null
        }
    }

    /**
     * With true, every current item is copied into the deselected list, so all buttons show as
     * off; this needs items to be set first. With false, the list becomes null and isSelected
     * recreates it empty, so all buttons show as on. Either way, refreshItems re-syncs the
     * existing buttons.
     */
    fun setDeselectedAll(deselectAll: Boolean) {
        val list = if (deselectAll) ArrayList(items!!) else null
        deselectedItems = list
        refreshItems()
    }

    fun setItems(items: ArrayList<ShopVo.ShopDataDB>?) {
        // Uses list equality, so a new list with equal elements in the same order counts as the
        // same. refreshItems passes the stored copy, which compares as true.
        val sameItems = items == this.items
        this.items = if (items != null) ArrayList(items) else null
        // A null or empty list is stored but returns before any button is removed or added.
        if (items == null || items.size == 0) {
            return
        }
        if (filterViews == null || !sameItems) {
            flowFilter!!.removeAllViews()
            filterViews = ArrayList()
        } else {
            // Buttons already exist: only refresh their selection state
            val size = filterViews!!.size
            for (i in 0 until size) {
                // Buttons were built from an equal list, so they match items by position.
                filterViews!!.get(i).isSelected = isSelected(items.get(i))
            }
            if (internalListener != null) {
                internalListener!!.onFilterChanged()
            }
            if (externalListener != null) {
                externalListener!!.onFilterChanged()
            }
            return
        }
        val hPadding = CouponUtils.dpToPx(context, 12)
        val margin = CouponUtils.dpToPx(context, 8)
        val height = CouponUtils.dpToPx(context, 36)
        // One color selector and one layout-params object are shared by every button: 36dp high,
        // wrap-content wide, with 8dp right and bottom gaps.
        val colorState = resources.getColorStateList(R.color.selector_txt_shop_filter)
        val height2 = FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
        height2.rightMargin = margin
        height2.bottomMargin = margin
        height2.gravity = Gravity.CENTER
        for (item in items) {
            val btnFilter = Button(context)
            btnFilter.setBackgroundResource(R.drawable.selector_btn_shop_filter)
            btnFilter.isSelected = isSelected(item)
            btnFilter.text = item.name
            btnFilter.setTextColor(colorState)
            btnFilter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            btnFilter.setPadding(hPadding, 0, hPadding, 0)
            btnFilter.setOnClickListener(OnClickListener { view -> onFilterClick(this, item, btnFilter, view) })
            flowFilter!!.addView(btnFilter, height2)
            filterViews!!.add(btnFilter)
        }
    }

    fun setExternalListener(listener: OnFilterChangedListener?) {
        externalListener = listener
    }

    fun setInternalListener(listener: OnFilterChangedListener?) {
        internalListener = listener
    }

    fun setSetcion(section: String?) {
        this.section = section
        tvSection!!.text = section
    }

    companion object {
        /**
         * Toggles the item, reflects the new state on the clicked button only, then notifies the
         * internal listener before the external one. The view argument is not read.
         */
        private fun onFilterClick(sectionView: ShopSectionView, item: ShopVo.ShopDataDB, btnFilter: Button, view: View) {
            val selected = sectionView.toggleItem(item)
            btnFilter.setSelected(selected)
            if (sectionView.internalListener != null) {
                sectionView.internalListener!!.onFilterChanged()
            }
            if (sectionView.externalListener != null) {
                sectionView.externalListener!!.onFilterChanged()
            }
        }
    }
}
