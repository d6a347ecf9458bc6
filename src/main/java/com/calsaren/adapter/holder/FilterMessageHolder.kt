package com.calsaren.adapter.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.CalsaRen.R
import com.calsaren.adapter.FilterDetailAdapter
import com.calsaren.base.BaseFilterViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.FilterDetailItem

/**
 * Filter detail item holder for a text-only "message" entry inside a filter group.
 * Shows an optional top margin view and a group name; clicking passes the item and
 * its position to the adapter.
 */
class FilterMessageHolder(adapter: FilterDetailAdapter, parent: ViewGroup) :
    BaseFilterViewHolder(adapter, parent, R.layout.item_filter_two_message, 9000) {

    /**
     * Nullable because the layout may lack the margin view. The bind step then skips it.
     */
    val topMarginView: View? = itemView.findViewById(R.id.view_top_margin)
    val groupNameView: TextView = itemView.findViewById<View>(R.id.tv_group_name) as TextView

    override fun bindItem(item: ViewTypeInfo?, position: Int) {
        val filterItem = item as FilterDetailItem
        bindFilterItem(filterItem, position)
    }

    fun bindFilterItem(item: FilterDetailItem, position: Int) {
        super.bind(item, position)
        // The top margin shows only for group id 9.
        topMarginView?.visibility = if (9 == item.groupId) View.VISIBLE else View.GONE
        // An empty name clears the view's current text.
        if (!TextUtils.isEmpty(item.name)) {
            groupNameView.text = item.name
        } else {
            groupNameView.text = ""
        }
        // The listener is reset on each bind so it holds the item currently bound.
        itemView.setOnClickListener { onItemClick(this, item, it) }
    }

    companion object {
        /**
         * The position is read when the click happens. The adapter handles the click before
         * refreshing the fragment.
         */
        private fun onItemClick(holder: FilterMessageHolder, item: FilterDetailItem, view: View) {
            (holder.adapter as FilterDetailAdapter).onItemClick(item, holder.filterPosition)
            (holder.adapter as FilterDetailAdapter).refreshFragment()
        }
    }
}
