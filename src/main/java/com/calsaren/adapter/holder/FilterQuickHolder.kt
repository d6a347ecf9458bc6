/*
 * Binds one quick-filter chip, choosing by viewType where its label comes from. The sort chip
 * (100) is always highlighted and opens FilterSortActivity. Chips 101 to 104 show a saved
 * selection or a default label. A chip counts as selected when a selection exists, and then it is
 * highlighted and shows a clear button. Taps pass the row's type to
 * FilterAdapter.sendFilteredList, and the clear button calls applyFilter.
 */
package com.calsaren.adapter.holder

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.activity.FilterSortActivity
import com.calsaren.adapter.FilterAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.FilterQuickRow
import com.calsaren.global.GlobalSettings
import com.calsaren.util.FilterUtils

class FilterQuickHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup,
                        layout: Int = R.layout.holder_filter_quick) : BaseViewHolder<ViewTypeInfo>(adapter, parent, layout) {

    private var mainLayout: RelativeLayout
    private var filterName: TextView
    private var clearLayout: RelativeLayout
    private var dropboxLayout: RelativeLayout
    private var dropboxIcon: ImageView

    init {
        mainLayout = itemView.findViewById(R.id.rl_main)
        filterName = itemView.findViewById(R.id.tv_filter_name)
        clearLayout = itemView.findViewById(R.id.rl_clear)
        dropboxLayout = itemView.findViewById(R.id.rl_dropbox)
        dropboxIcon = itemView.findViewById(R.id.iv_dropbox)
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindQuickRow(item as FilterQuickRow, position)
    }

    override fun getAdapter(): FilterAdapter {
        return super.getAdapter() as FilterAdapter
    }

    private fun bindQuickRow(item: FilterQuickRow, position: Int) {
        super.bindItem(item, position)

        // Only the 101 branch sets this; the other branches derive the selected state from their
        // label.
        var isSelected = false

        // 100: sort, 101: free shipping, 102: shop, 103: category, 104: price range
        if (item.viewType == 100) {
            // The sort chip never shows a clear button and always uses the highlighted style,
            // whatever sort is saved.
            clearLayout.visibility = View.GONE
            dropboxLayout.visibility = View.VISIBLE
            filterName.text = GlobalSettings.getSortName()
            mainLayout.setBackgroundResource(R.drawable.bg_rounded_15dp_5929d0)
            clearLayout.setOnClickListener(null)
            filterName.setTextColor(Color.parseColor("#ffffff"))
            dropboxIcon.setImageResource(R.drawable.ic_dropbox_vector)
            mainLayout.setOnClickListener {
                val filterSortIntent = Intent(context, FilterSortActivity::class.java)
                filterSortIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                filterSortIntent.putExtra("param_sort_type", 2)
                // The sort screen opens only when the context is a BaseActivity; otherwise the tap
                // does nothing.
                if (context is BaseActivity) {
                    (context as BaseActivity).launchWithLauncher(filterSortIntent)
                }
            }
        } else if (item.viewType == 101) {
            var name: CharSequence? = FilterUtils.getSavedBrandName(context)
            // A null or empty saved brand name falls back to the default label and leaves the chip
            // unselected.
            if (name.isNullOrEmpty()) {
                name = "무료배송"
            } else {
                isSelected = true
            }

            filterName.text = name

            setSelectedState(isSelected, item.type)
            mainLayout.setOnClickListener {
                adapter.sendFilteredList(item.type)
            }
        } else if (item.viewType == 102) {
            val shopName: String? = FilterUtils.getSavedShopName(context) ?: "쇼핑몰"
            filterName.text = shopName

            // Selection is inferred from the label text: any saved name other than the default
            // counts as selected, including an empty string.
            setSelectedState(shopName != "쇼핑몰", item.type)
            mainLayout.setOnClickListener {
                adapter.sendFilteredList(item.type)
            }
        } else if (item.viewType == 103) {
            var label: CharSequence = FilterUtils.getSavedFilterLabel(context) ?: "카테고리"
            // Unlike the shop chip, an empty saved label is treated like a missing one and falls
            // back to the default.
            if (label.isEmpty()) {
                label = "카테고리"
            }

            setSelectedState(label != "카테고리", item.type)
            filterName.text = label
            mainLayout.setOnClickListener {
                adapter.sendFilteredList(item.type)
            }
        } else if (item.viewType == 104) {
            val priceLabel: String? = FilterUtils.getSavedRegion(context) ?: "가격대"
            filterName.text = priceLabel
            setSelectedState(priceLabel != "가격대", item.type)
            mainLayout.setOnClickListener {
                adapter.sendFilteredList(item.type)
            }
        }
    }

    /**
     * Sets every style attribute and listener on both branches, so a recycled chip never keeps the
     * look or clear action of a row it showed before. The dropdown icon is always the black
     * variant here, unlike the sort chip.
     */
    private fun setSelectedState(isSelected: Boolean, type: Int) {
        dropboxIcon.setImageResource(R.drawable.ic_dropbox_black_vector)
        if (isSelected) {
            clearLayout.visibility = View.VISIBLE
            dropboxLayout.visibility = View.GONE
            mainLayout.setBackgroundResource(R.drawable.bg_rounded_15dp_5929d0)
            filterName.setTextColor(Color.parseColor("#ffffff"))
            clearLayout.setOnClickListener {
                adapter.applyFilter(type)
            }
        } else {
            clearLayout.visibility = View.GONE
            dropboxLayout.visibility = View.VISIBLE
            mainLayout.setBackgroundResource(R.drawable.bg_rounded_15dp_ffffff_000000)
            filterName.setTextColor(Color.parseColor("#000000"))
            clearLayout.setOnClickListener(null)
        }
    }
}
