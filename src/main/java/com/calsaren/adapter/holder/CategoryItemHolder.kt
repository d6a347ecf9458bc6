/*
 * Binds one category of a category filter list: its name, an optional count, a child arrow and
 * selected/enabled states, and routes its click to the CategoryFilterAdapter. The selected state
 * is first taken from the category and may then be overridden by bindSelection, which asks the
 * adapter whether this category is expanded at the holder's filterPosition.
 */
package com.calsaren.adapter.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.adapter.CategoryFilterAdapter
import com.calsaren.base.BaseFilterViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.CategoryDB

class CategoryItemHolder(adapter: CategoryFilterAdapter, parent: ViewGroup, layoutId: Int, arrowId: Int) : BaseFilterViewHolder(adapter, parent, layoutId, arrowId) {
    private val groupNameView = itemView.findViewById<View>(R.id.tv_group_name) as TextView
    private val subNameView = itemView.findViewById<View>(R.id.tv_sub_name) as TextView

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        val category = item as CategoryDB
        super.bind(category, position)
        groupNameView.text = category.cname
        // The count is hidden when it is empty, null or "0"; its text is still set, but it stays
        // hidden in those cases.
        subNameView.visibility = if ("0" == category.count || TextUtils.isEmpty(category.count)) View.GONE else View.VISIBLE
        subNameView.text = "" + category.count
        setSelectedState(category.isSelected)
        setChildVisible(category.hasChild)
        bindSelection(category)
        // The listener is replaced on every bind, so it always acts on the category currently
        // bound.
        itemView.setOnClickListener {
            if (category.viewType == -1) { //전체 버튼
                (adapter as CategoryFilterAdapter).clearSelected()
                (adapter as CategoryFilterAdapter).updateFilterPrefs(null)
                (adapter as CategoryFilterAdapter).resetRoot()
                // After the adapter is reset, only this entry is marked selected and redrawn.
                category.isSelected = true
                (adapter as CategoryFilterAdapter).refreshItem(category)
            } else {
                (adapter as CategoryFilterAdapter).onItemClick(category, filterPosition)
            }
        }
    }

    fun setChildVisible(isChild: Boolean) {
        if (isChild) {
            setArrowVisibility(View.VISIBLE)
        } else {
            setArrowVisibility(View.GONE)
        }
    }

    fun setSelectedState(isSelected: Boolean) {
        groupNameView.isSelected = isSelected
        subNameView.isSelected = isSelected
    }

    /**
     * An unselected category is disabled. A selected one that the adapter reports as expanded is
     * shown enabled but not selected; otherwise it is shown selected and disabled.
     */
    fun bindSelection(categoryDB: CategoryDB) {
        if (!categoryDB.isSelected) {
            groupNameView.isEnabled = false
            subNameView.isEnabled = false
        } else {
            val isSelectedParent = (adapter as CategoryFilterAdapter).isExpanded(filterPosition, categoryDB.cid)
            setSelectedState(!isSelectedParent)
            groupNameView.isEnabled = isSelectedParent
            subNameView.isEnabled = isSelectedParent
        }
    }
}
