/*
 * Shows a two-deal grid row through DealGridHolder's binding, then hides the rank label on each
 * side that holds a deal.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.GridRow

class GridRowHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : DealGridHolder(adapter, parent) {
    override fun getAdapter(): BaseDealAdapter {
        return super.getAdapter()
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindGridRow(item as GridRow, position)
    }

    override fun bindGridRow(row: GridRow, position: Int) {
        super.bindGridRow(row, position)

        // rank는 표시하지 않는다.
        if (row.getDeal(0) != null) {
            leftGrid.mTvRank!!.visibility = View.GONE
        }
        // A side with no deal at index 0 or 1 keeps whatever rank visibility the base binding
        // left.
        if (row.getDeal(1) != null) {
            rightGrid.mTvRank!!.visibility = View.GONE
        }
    }
}
