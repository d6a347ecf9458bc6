package com.calsaren.base

import android.content.Context
import com.calsaren.fragment.FilterFragment
import com.calsaren.util.ImageLoader2

/**
 * This class extends BaseRecyclerAdapter
 * Implement this class to use a line in the Sliding Menu
 * Handle the user selection on a line of the Sliding Menu
 */
abstract class BaseFilterAdapter(val filterFragment: FilterFragment, context: Context) : BaseRecyclerAdapter(context) {
    var mImageLoader: ImageLoader2? = null
    /**
     * Created lazily on the first add. Null and empty both count as no selection.
     */
    var selectedItems: ArrayList<String>? = null
        private set

    fun addSelected(id: String) {
        if (selectedItems == null) {
            selectedItems = ArrayList()
        }
        // Duplicates are not checked, so an id added twice needs two removals.
        selectedItems!!.add(id)
    }

    open fun updateSelection(isSelected: Boolean, groupId: String) {
        if (isSelected) {
            addSelected(groupId)
        } else {
            removeSelected(groupId)
        }
    }

    private fun removeSelected(id: String?) {
        if (selectedItems != null) {
            selectedItems!!.remove(id)
        }
    }

    fun clearSelected() {
        selectedItems?.clear()
    }

    /**
     * Check whether the given key is among the selected keys
     */
    fun isSelected2(id: String?): Boolean {
        return if (isSelectionEmpty()) false else selectedItems!!.contains(id)
    }

    fun isSelectionEmpty(): Boolean {
        return selectedItems == null || selectedItems!!.isEmpty()
    }

    @Synchronized
    open fun clearItemSelection() {
        // Resets only the item flags and leaves the selected id list as it is. Every item must be
        // a SelectableItem, or the cast throws.
        for (item in items!!) {
            val selectable = item as SelectableItem
            selectable.isSelected = false
        }
    }

    /**
     * Refresh the UI on the specified item
     *
     * @param item the item to be refreshed
     */
    fun refreshItem(item: SelectableItem?) {
        if (item != null) {
            val position = items!!.indexOf(item)
            notifyItemChanged(position)
        }
    }

    fun insertItems(list: List<ViewTypeInfo>?, position: Int) {
        if (list != null && list.isNotEmpty()) {
            // position must lie within 0..size, or ArrayList.addAll throws.
            items!!.addAll(position, list)
            notifyItemRangeInserted(position, list.size)
        }
    }

    fun removeItems(list: List<ViewTypeInfo>?, position: Int) {
        if (list != null && list.isNotEmpty()) {
            items!!.removeAll(list)
            notifyItemRangeRemoved(position, list.size)
        }
    }

    public override fun clear() {
        super.clear()
        selectedItems?.clear()
    }

    /** Replaces the selected ids and sets the rows again, so each row's flag follows the ids. */
    fun setSelectedValues(selected: ArrayList<String>?) {
        replaceSelectedKeys(selected)
        items?.let { setItems(it, true) }
    }

    open fun onItemClick(item: SelectableItem?, position: Int) {}
    open fun onSelectionChanged(isSelected: Boolean) {
        // In this base class any change clears every selected id, whatever isSelected is.
        clearSelected()
    }

    open fun replaceSelectedKeys(selected: ArrayList<String>?) {
        // Keeps the given list itself, so later adds and removes also change the caller's list.
        // Null gives a new empty list.
        selectedItems = selected ?: ArrayList()
    }


}
