package com.calsaren.base

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * This class extends RecyclerView.Adapter.
 * Implement this adapter to handle items of different ViewTypeInfo objects
 */
abstract class BaseRecyclerAdapter(val context: Context) : RecyclerView.Adapter<BaseViewHolder<RecyclerItem>>() {
    /**
     * Each insert swaps in a new list, so a reference taken earlier does not see later additions.
     */
    var items: ArrayList<ViewTypeInfo>? = null
        private set

    protected abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem>

    open fun setItems(items: ArrayList<ViewTypeInfo>, notifyDataSetChanged: Boolean) {
        this.items = items
        if (notifyDataSetChanged) {
            notifyDataSetChanged()
        }
    }

    /**
     * Remove all items
     */
    protected open fun clear() {
        if (items != null) {
            items!!.clear()
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as zero items.
        return if (items == null) 0 else items!!.size
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    override fun onBindViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        bindItemViewHolder(holder, position)
    }

    /**
     * Add each specified ViewTypeInfo object
     * Notify manually if more than one items will be added using this function
     *
     * @param item the item to be added
     */
    open fun addItem(item: ViewTypeInfo) {
        // Int.MAX_VALUE is clamped to the size, so the item is appended. No change is notified.
        insertItem(Int.MAX_VALUE, item)
    }

    /**
     * Insert the specified item at the given position.
     *
     * @param position the position where the item will be added
     * @param item     the item to add
     */
    private fun insertItem(position: Int, item: ViewTypeInfo) {
        val items = items ?: arrayListOf()
        // Clamped into 0..size. For example, 100 with 3 items becomes 3, and -2 becomes 0.
        var position = position.coerceAtMost(items.size)
        if (position < 0) {
            position = 0
        }
        // Copy, then swap, so the list passed to setItems is never modified in place.
        val newItems = ArrayList(items)
        newItems.add(position, item)
        this.items = newItems
    }

    /**
     * Append a list of ViewTypeInfo items at the given position
     * Notify the added list by using the reference List
     *
     * @param position the position where the list will appended
     * @param items    a list of ViewTypeInfo supper objects
     */
    fun insertItemsAt(position: Int, items: ArrayList<ViewTypeInfo>, notifyDataSetChanged: Boolean) {
        val currentItems = this.items ?: arrayListOf()
        var position = position.coerceAtMost(currentItems.size)
        if (position < 0) {
            position = 0
        }

        val newItems = ArrayList(currentItems)
        newItems.addAll(position, items)
        this.items = newItems

        if (notifyDataSetChanged) {
            // Notifies at the clamped position, where the items actually went.
            notifyItemRangeInserted(position, items.size)
        }
    }

    /**
     * Appends the items; like addItem, no change is notified unless asked.
     */
    open fun addItems(items: List<ViewTypeInfo>, notifyDataSetChanged: Boolean = false) {
        insertItemsAt(Int.MAX_VALUE, ArrayList(items), notifyDataSetChanged)
    }

    fun appendItems(items: ArrayList<ViewTypeInfo>, notifyDataSetChanged: Boolean = true) {
        insertItemsAt(Int.MAX_VALUE, items, notifyDataSetChanged)
    }

    open fun getItem(position: Int): ViewTypeInfo {
        return items!![position]
    }

    override fun getItemId(position: Int): Long {
        // Ids equal positions, so an item's id changes when items are inserted before it.
        return position.toLong()
    }

    open fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        val item = getItem(position)
        holder.bindItem(item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        return createItemViewHolder(parent, viewType)
    }

    open fun updateItems(list: ArrayList<ViewTypeInfo>?) {
        // list must be non-null.
        setItems(list!!, true)
    }
}
