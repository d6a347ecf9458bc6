/*
 * Expandable filter list in which only one group header is open at a time, with its children shown
 * inline. setGroupedItems copies the group map and builds the flat list. onItemClick then removes
 * the open group's children and inserts the tapped group's children right after its header, while
 * selectedGroup records which group is open. A header's isVisibility marks it open and is
 * refreshed whenever a group opens or closes.
 */
package com.calsaren.base

import android.content.Context
import com.calsaren.fragment.FilterFragment

abstract class BaseGroupedFilterAdapter(filterFragment: FilterFragment, context: Context) : BaseFilterAdapter(filterFragment, context) {
    var groupMap: LinkedHashMap<SelectableItem, ArrayList<SelectableItem>?>? = null
    var selectedGroup: SelectableItem? = null

    protected fun childrenOf(groupItem: SelectableItem): ArrayList<SelectableItem>? {
        return groupMap!![groupItem]
    }

    private fun updateGroupVisibility(prevSelected: SelectableItem?, nextSelected: SelectableItem?) {
        if (nextSelected != null && prevSelected === nextSelected) {
            nextSelected.isVisibility = false
            refreshItem(nextSelected)
        } else if (prevSelected !== nextSelected) {
            if (nextSelected != null) {
                nextSelected.isVisibility = false
                refreshItem(nextSelected)
            }
            prevSelected!!.isVisibility = true
            refreshItem(prevSelected)
        }
    }

    /**
     * The list is built from any leading items supplied by onBuildList, then each header in map
     * order. With openOnce, and only while no group is open, the first header of viewType 9000
     * that has a child list is opened and its children follow it.
     */
    fun setGroupedItems(grouped: Map<out SelectableItem, List<SelectableItem>?>, openOnce: Boolean) {
        val groupedItems = LinkedHashMap<SelectableItem, ArrayList<SelectableItem>?>()
        for ((key, value) in grouped) groupedItems[key] = value?.let { ArrayList(it) }
        groupMap = groupedItems
        val allItems = ArrayList<SelectableItem>()
        onBuildList(allItems)

        val top = groupedItems.keys
        for (group in top) {
            allItems.add(group)
            if (openOnce && selectedGroup == null && group.viewType == 9000) {
                val subList = groupedItems[group]
                if (subList != null) {
                    selectedGroup = group
                    selectedGroup!!.isVisibility = true
                    allItems.addAll(subList)
                }
            }
        }
        super.updateItems(ArrayList<ViewTypeInfo>(allItems))
    }

    protected open fun onBuildList(items: ArrayList<SelectableItem>) {}

    /**
     * Children are placed directly after the header's current position in items.
     */
    private fun insertGroupItems(groupItem: SelectableItem) {
        val index = items!!.indexOf(groupItem)
        insertItems(childrenOf(groupItem), index + 1)
    }

    private fun removeGroupItems(groupItem: SelectableItem?) {
        if (groupItem != null) {
            val index = items!!.indexOf(groupItem)
            removeItems(childrenOf(groupItem), index + 1)
        }
    }

    /**
     * Tapping the open header closes it. Tapping another header first closes the open one, so at
     * most one group stays expanded, then opens the tapped one and scrolls to it when its index is
     * within itemCount.
     */
    override fun onItemClick(item: SelectableItem?, position: Int) {
        updateGroupVisibility(item!!, selectedGroup)
        if (selectedGroup === item) {
            removeGroupItems(selectedGroup)
            selectedGroup = null
        } else {
            removeGroupItems(selectedGroup)
            selectedGroup = item
            insertGroupItems(item)
            if (filterFragment != null && itemCount > 0) {
                val index = items!!.indexOf(item)
                if (index >= 0 && itemCount > index) {
                    filterFragment.scrollToPosition(items!!.indexOf(item))
                }
            }
        }
    }

    /**
     * Closes any open group, clears its open mark and then clears the base adapter's selection.
     */
    protected fun collapseSelected() {
        val openGroup = selectedGroup
        removeGroupItems(openGroup)
        if (openGroup != null) {
            openGroup.isVisibility = false
            refreshItem(openGroup)
        }
        selectedGroup = null
        clearSelected()
    }

    /**
     * Also resets the open group and empties the group map, so setGroupedItems must run again
     * before any group can expand.
     */
    public override fun clear() {
        super.clear()
        selectedGroup?.isVisibility = false
        selectedGroup = null
        if (groupMap != null) groupMap!!.clear()
    }

    companion object
}
