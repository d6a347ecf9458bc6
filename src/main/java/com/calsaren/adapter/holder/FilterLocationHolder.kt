/*
 * Shows one location row of a filter list as a single selectable text entry. The holder inflates
 * its layout through the base class and looks up the text view once. Each bind copies the row's
 * name and selection state into that view, and a click is forwarded to the optional listener.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.FilterLocationRow
import com.calsaren.listener.AreaListener

class FilterLocationHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup, listener: AreaListener?) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_filter_area_location) {

    val textView: TextView
    private val listener: AreaListener?

    init {
        this.listener = listener
        textView = itemView.findViewById(R.id.tv_filter_sub_1)
    }

    /**
     * Any item bound here must be a FilterLocationRow; another type fails the cast.
     */
    override fun bindItem(item: ViewTypeInfo?, position: Int) {
        bindLocation(item as FilterLocationRow, position)
    }

    fun bindLocation(item: FilterLocationRow, position: Int) {
        super.bindItem(item, position)

        textView.visibility = View.VISIBLE
        textView.text = item.aname
        textView.isSelected = item.isSelected

        textView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if (listener != null) {
                    listener.onAreaLoadFailed()
                }
            }
        })
    }
}
