/*
 * Drives a grouped filter list whose groups are keyed by ids 4, 9 and 98, each with its own
 * selection rule. onFilterChanged saves a changed filter through FilterUtils and tells the owning
 * fragment. applySelection then rebuilds a group's checked state from what FilterUtils has saved,
 * or renames group 98 from inputName. getItemViewType turns each row's view type, group id and
 * code into a key, and createItemViewHolder maps that key to a holder class.
 */
package com.calsaren.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import com.calsaren.adapter.holder.FilterDetailHolder
import com.calsaren.adapter.holder.FilterMessageHolder
import com.calsaren.adapter.holder.PriceFilterHolder
import com.calsaren.adapter.holder.SearchFilterHolder
import com.calsaren.base.BaseGroupedFilterAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.base.SelectableItem
import com.calsaren.bean.FilterDetailItem
import com.calsaren.fragment.FilterFragment
import com.calsaren.util.FilterUtils

/**
 * The fragment is asserted non-null here, so passing null throws at construction even though the
 * parameter type allows it.
 */
class FilterDetailAdapter(fragment: FilterFragment?, context: Context) : BaseGroupedFilterAdapter(fragment!!, context) {

    companion object {
        private const val FILTER_MESSAGE = 9000
        private const val FILTER_PRICE = 9001
    }

    /**
     * Read only by applySelection for group 98, which asserts it is non-null, so it must be set
     * before that group or resetAllGroups is applied.
     */
    var inputName: String? = null

    /** The base class keeps the groups as groupMap; here they are read with their row type. */
    @Suppress("UNCHECKED_CAST")
    private val groupItems get() = groupMap as LinkedHashMap<FilterDetailItem, ArrayList<FilterDetailItem>?>?

    override fun onItemClick(item: SelectableItem?, groupPosition: Int) {
        super.onItemClick(item, groupPosition)
    }

    /**
     * The base behaviour runs first; the whole list is redrawn only when needRefresh is true.
     */
    override fun onSelectionChanged(needRefresh: Boolean) {
        super.onSelectionChanged(needRefresh)
        if (needRefresh) {
            notifyDataSetChanged()
        }
    }

    fun refreshFragment() {
        filterFragment?.hideKeyboard()
    }

    fun onFilterChanged(type: Int, vararg params: String?) {
        // With no fragment nothing is saved. Type 4 saves the first param as the sort filter, with
        // null saved as an empty string. Type 9 reads value then name and skips a value of "0".
        // Any other type saves nothing, but the fragment is still notified with it.
        if (filterFragment == null) return
        when (type) {
            4 -> {
                if (params.isNotEmpty()) {
                    FilterUtils.saveSortFilter(context, params[0] ?: "")
                }
            }

            9 -> {
                params.let {
                    if (it.size > 1) {
                        val value = it[0]
                        val name = it[1]
                        if ("0" != value) FilterUtils.saveKeywordFilter(context, name, value)
                    }
                }
            }
        }
        filterFragment?.notifyFilterChanged(type)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun applySelection(groupId: Int, isSelectAll: Boolean, needRefresh: Boolean) {
        // For groups 4 and 9, every item in the matching group is cleared first. The item whose
        // code equals the saved code is then checked again only when isSelectAll is true, so false
        // leaves the whole group unchecked. Ids other than 4, 9 and 98 do nothing and skip
        // onSelectionChanged.
        when (groupId) {
            4 -> {
                val savedSortCode = FilterUtils.getSavedSubTitle(context)
                groupItems!!.keys.forEach {
                    val items: ArrayList<FilterDetailItem>? = groupItems!![it]
                    if (it.groupId == groupId && items != null) {
                        for (item in items) {
                            item.isSelected = false
                            if (isSelectAll && item.code == savedSortCode) {
                                item.isSelected = true
                            }
                        }
                    }
                }
                onSelectionChanged(needRefresh)
            }

            98 -> {
                // Only the first header with the matching id is renamed.
                for (group in groupItems!!.keys) {
                    if (group.groupId == groupId) {
                        group.name = inputName!!
                        break
                    }
                }
                onSelectionChanged(needRefresh)
            }

            9 -> {
                val filterMessageCategory = FilterUtils.getSavedIdOrDefault(context)
                groupItems!!.keys.forEach {
                    val items = groupItems!![it]
                    if (it.groupId == groupId && items != null) {
                        for (item in items) {
                            item.isSelected = false
                            if (isSelectAll && item.code == filterMessageCategory) {
                                item.isSelected = true
                            }
                        }
                    }
                }
                onSelectionChanged(needRefresh)
            }
        }
    }

    fun updateGroup(groupId: Int) {
        // -1 means no group. For each matching header, collapseSelected runs before the click, and
        // the group id is passed where onItemClick takes a group position.
        if (groupId == -1) return
        groupItems!!.keys.forEach { group ->
            if (group.groupId == groupId) {
                collapseSelected()
                onItemClick(group, groupId)
            }
        }
    }

    /**
     * All three run without a redraw, so the caller refreshes afterwards; the group 98 step needs
     * inputName set.
     */
    fun resetAllGroups() {
        applySelection(98, true, false)
        applySelection(9, true, false)
        applySelection(4, true, false)
    }

    override fun getItemViewType(position: Int): Int {
        val item: FilterDetailItem? = getItem(position) as FilterDetailItem?
        if (item != null) {
            val type = item.viewType
            // A message row in group 98 maps to 98 and gets a SearchFilterHolder, while one in any
            // other group maps to FILTER_MESSAGE and falls to FilterMessageHolder. A price row
            // with code "0" maps to 100, a PriceFilterHolder; any other price row maps to its
            // group id, so group 4 gives a FilterDetailHolder for 4.
            if (type == FILTER_MESSAGE) return if (item.groupId == 98) item.groupId else FILTER_MESSAGE
            if (type == FILTER_PRICE) return if ("0" == item.code) 100 else item.groupId
        }
        return super.getItemViewType(position)
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        return when (viewType) {
            9 -> FilterDetailHolder(this, parent, 9)
            4 -> FilterDetailHolder(this, parent, 4)
            // Key 100 builds the price holder with 9 as its group, and any key not listed falls to
            // FilterMessageHolder.
            100 -> PriceFilterHolder(this, parent, 9)
            98 -> SearchFilterHolder(this, parent)
            else -> FilterMessageHolder(this, parent)
        }
    }
}
