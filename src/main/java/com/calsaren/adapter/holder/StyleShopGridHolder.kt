/*
 * Shows two style-shop deals side by side in one grid row. The constructor sizes the row and cells
 * from the display width, then gives both cells the adapter and the image helper. Each bind shows
 * a cell and sets its deal when the row's slot holds one, and collapses the cell with GONE when it
 * does not. No impression log is sent here.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.GridRow
import com.calsaren.bean.ProductDeal
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils
import com.calsaren.view.StyleShopShopGridView

class StyleShopGridHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_new_style_shop_grid_holder) {
    val leftView : StyleShopShopGridView
    val rightView: StyleShopShopGridView

    init {
        leftView = itemView.findViewById(R.id.deal_left)
        rightView = itemView.findViewById(R.id.deal_right)

        updateLayoutSize()

        leftView.setAdapter(getAdapter())
        leftView.setImageLoader(getDealHelper())

        rightView.setAdapter(getAdapter())
        rightView.setImageLoader(getDealHelper())
    }

    override fun bindItem(item: ViewTypeInfo?, position: Int) {
        this.bindGridRow(item as GridRow, position)
    }

    override fun getAdapter(): BaseDealAdapter {
        return super.getAdapter() as BaseDealAdapter
    }

    fun updateLayoutSize() {
        // Same half-width cell as the deal grid, but the row height adds 150dp; e.g. a 450px cell
        // gives 450 + dpToPx(150) pixels of height.
        val width = ((GlobalSettings.getDisplayWidth() - CouponUtils.dpToPx(context!!, 60)) / 2f).toInt()
        itemView.layoutParams.height = width + CouponUtils.dpToPx(context!!, 150)
        leftView.layoutParams.width = width
        rightView.layoutParams.width = width
    }

    /**
     * Slot 0 fills the left cell and slot 1 the right; a non-ProductDeal in either slot fails the
     * cast.
     */
    fun bindGridRow(item: GridRow, position: Int) {
        super.bindItem(item, position)

        if (item.getDeal(0) != null) {
            leftView.visibility = View.VISIBLE
            leftView.setDeal(item.getDeal(0) as ProductDeal)
        } else {
            leftView.visibility = View.GONE
        }

        if (item.getDeal(1) != null) {
            rightView.visibility = View.VISIBLE
            rightView.setDeal(item.getDeal(1) as ProductDeal)
        } else {
            rightView.visibility = View.GONE
        }
    }
}
