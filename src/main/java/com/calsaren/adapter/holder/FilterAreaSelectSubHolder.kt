/*
 * Lays out up to six sub-area choices of an area filter as text labels in one row, filled from a
 * FilterAreaSelectSubRow. Each shown label reflects its area's selected flag and passes clicks to
 * the optional AreaListener; the holder keeps no selection state of its own.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.AreaDB
import com.calsaren.bean.FilterAreaSelectSubRow
import com.calsaren.listener.AreaListener

class FilterAreaSelectSubHolder(
    adapter: BaseRecyclerAdapter, parent: ViewGroup,
    private val listener: AreaListener?
) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_filter_area_select_sub) {
    /**
     * Fixed slots in layout order; slot i shows the row's item i.
     */
    private val textViews = ArrayList<TextView>()

    init {
        textViews.clear()
        textViews.add(itemView.findViewById(R.id.tv_filter_sub_1) as TextView)
        textViews.add(itemView.findViewById(R.id.tv_filter_sub_2) as TextView)
        textViews.add(itemView.findViewById(R.id.tv_filter_sub_3) as TextView)
        textViews.add(itemView.findViewById(R.id.tv_filter_sub_4) as TextView)
        textViews.add(itemView.findViewById(R.id.tv_filter_sub_5) as TextView)
        textViews.add(itemView.findViewById(R.id.tv_filter_sub_6) as TextView)
    }

    override fun bindItem(item: RecyclerItem, position: Int) {
        val subAreaRow = item as FilterAreaSelectSubRow
        bindSubArea(subAreaRow, position)
    }
    private fun bindSubArea(item: FilterAreaSelectSubRow, position: Int) {
        super.bindItem(item, position)

        // An empty row leaves all six labels exactly as an earlier bind left them, including
        // visibility and click handlers.
        if (item.size() > 0) {
            // Slots past the row's size are hidden: with 4 items, slots 0–3 show and 4–5 are GONE.
            // Items beyond the sixth are never shown.
            for (i in 0..5) {
                if (item.size() > i) {
                    val data = item.getItem(i)
                    textViews[i].visibility = View.VISIBLE
                    // Group entries get 전체 appended to their name; plain areas show the name
                    // alone.
                    if (data!!.isGroup) {
                        textViews[i].text = data.aname + "전체"
                    } else {
                        textViews[i].text = data.aname
                    }
                    textViews[i].isSelected = data.isSelected
                    textViews[i].setOnClickListener { view -> onAreaClick(this, data, view) }
                } else {
                    textViews[i].visibility = View.GONE
                }
            }
        }
    }
    private fun onAreaClick(holder: FilterAreaSelectSubHolder, area: AreaDB, view: View) {
        holder.listener?.onAreaChecked(area.isGroup, area)
    }
}
