/*
 * Lays out a two-column product grid row as DealGridHolder does, with both columns sized to half
 * of the screen width. After the base binding it hides the rank, mRlJjim and product-field parts
 * in both cells.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.GridRow
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils

class GridProductHolder internal constructor(adapter: BaseRecyclerAdapter, parent: ViewGroup) : DealGridHolder(adapter, parent) {

    override fun bindItem(info: ViewTypeInfo, pos: Int) {
        bindGridRow(info as GridRow, pos)
    }

    /**
     * Example at density 3 on a 1080px screen: 24dp is 72px, so each column is (1080 − 72) / 2 =
     * 504px, and the row is 393 + 504 = 897px high.
     */
    override fun setupGridSize() {
        val columnWidth = ((GlobalSettings.getScreenWidth() - CouponUtils.dpToPx(context!!, 24)) / 2f).toInt()
        itemView.layoutParams.height = CouponUtils.dpToPx(context!!, 131) + columnWidth
        leftGrid.layoutParams.width = columnWidth
        rightGrid.layoutParams.width = columnWidth
    }

    /**
     * The base binding runs first, so these views are hidden after it has set them.
     */
    override fun bindGridRow(item: GridRow, pos: Int) {
        super.bindGridRow(item, pos)
        leftGrid.mTvRank!!.visibility = View.GONE
        leftGrid.mRlJjim!!.visibility = View.GONE
        leftGrid.mRlProductField!!.visibility = View.GONE
        rightGrid.mTvRank!!.visibility = View.GONE
        rightGrid.mRlJjim!!.visibility = View.GONE
        rightGrid.mRlProductField!!.visibility = View.GONE
    }
}
