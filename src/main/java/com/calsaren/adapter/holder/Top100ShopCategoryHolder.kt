/*
 * Renders a two-tab switch between a shop best list and a category best list. Views and click
 * handlers are set up once. A click reports tab index 0 or 1 to the FilterListener, and binding
 * reads the row's selectTab to mark one tab selected and restyle both labels. The holder does not
 * change its own selection on click; the selection changes only when the row is bound again.
 */
package com.calsaren.adapter.holder

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.Top100ShopCategorySelectRow
import com.calsaren.listener.FilterListener

class Top100ShopCategoryHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup, val listener: FilterListener) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_top100_shop_category_select) {

    /**
     * lateinit because these are assigned in initViews, called from init, rather than at
     * declaration.
     */
    lateinit var shopBestView: FrameLayout
    lateinit var categoryBestView: FrameLayout

    lateinit var shopBestText : TextView
    lateinit var categoryBestText: TextView

    init {
        initViews()
    }

    override fun bindItem(item: ViewTypeInfo?, position: Int) {
        bindTab(item as Top100ShopCategorySelectRow, position)
    }

    fun initViews() {
        shopBestView = itemView.findViewById(R.id.fl_shop_best)
        categoryBestView = itemView.findViewById(R.id.fl_category_best)

        shopBestText = itemView.findViewById(R.id.tv_shop_best)
        categoryBestText = itemView.findViewById(R.id.tv_category_best)

        shopBestView.setOnClickListener { onShopBestClick(this,it) }
        categoryBestView.setOnClickListener { onCategoryBestClick(this,it) }
    }

    fun onShopBestClick(holder: Top100ShopCategoryHolder,v: View) {
        holder.listener.onFilterPositionChanged(0)
    }

    fun onCategoryBestClick(holder: Top100ShopCategoryHolder,v: View) {
        holder.listener.onFilterPositionChanged(1)
    }

    fun bindTab(item: Top100ShopCategorySelectRow, position: Int) {
        super.bindItem(item, position)

        // A selectTab other than 0 or 1 leaves selection and styles as they were after the
        // previous bind.
        if (item.selectTab == 0) { // shopbest 선택
            shopBestView.isSelected = true
            categoryBestView.isSelected = false

            updateTabStyle(shopBestText,categoryBestText)

        } else if (item.selectTab == 1) { // category best 선택
            shopBestView.isSelected = false
            categoryBestView.isSelected = true

            updateTabStyle(categoryBestText,shopBestText)
        }
    }

    /**
     * Both labels are restyled on every call, so switching tabs fully resets the previously
     * selected one.
     */
    fun updateTabStyle(selectedView: TextView, otherView: TextView){
        selectedView.setTypeface(Typeface.DEFAULT_BOLD)
        selectedView.setTextColor(context!!.resources.getColor(R.color.black))

        otherView.setTypeface(Typeface.DEFAULT)
        otherView.setTextColor(context!!.resources.getColor(R.color.color_747474))
    }
}
