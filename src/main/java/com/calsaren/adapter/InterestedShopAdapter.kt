/*
 * Keeps a list of shop rows for a RecyclerView and narrows it by a typed shop name. rebuildRows
 * fills the adapter with up to five shuffled shops marked as not searchable, a white padding row
 * and then every shop from the database, and copies the result into shopRows as the master list.
 * ShopNameFilter reads shopRows on the Filter worker thread and swaps the adapter's items for the
 * matches on the main thread, so rebuildRows must run before filtering has anything to search.
 * setShopSelected writes a selection into both shopRows and the shown items, so it survives a
 * change of query.
 */
package com.calsaren.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import com.CalsaRen.R
import com.calsaren.adapter.holder.EmptySearchHolder
import com.calsaren.adapter.holder.InterestedShopHolder
import com.calsaren.adapter.holder.ListPaddingHolder
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.EmptySearchRow
import com.calsaren.bean.InterestedShopRow
import com.calsaren.bean.ListPaddingRow
import com.calsaren.bean.ShopFilterData
import com.calsaren.database.helper.ShopDbHelper
import com.calsaren.listener.ShopFilterListener
import com.calsaren.util.CommonDataManager
import com.calsaren.util.CouponUtils
import java.util.Locale

class InterestedShopAdapter(context: Context) : BaseRecyclerAdapter(context), Filterable {
    /**
     * Master copy of every row built by rebuildRows; the filter searches this list, not the shown
     * items, so typing a shorter query after a longer one brings rows back.
     */
    var shopRows: ArrayList<RecyclerItem>? = ArrayList()
    private val shopFilter = ShopNameFilter()
    var filtering: Boolean = false

    private var adapterListener: ShopFilterListener? = null

    fun setOnAdapterListener(onAdapterListener: ShopFilterListener) {
        adapterListener = onAdapterListener
    }

    /**
     * Matches rows by sid, so every row for that shop is updated in both lists, and a null data
     * changes nothing. The two lists often hold the same row objects, so both loops may set the
     * same value on one row.
     */
    fun setShopSelected(selected: Boolean, data: ShopFilterData?) {
        if (data == null) return

        InterestedShopRow(100).shopData = data

        if (shopRows != null && shopRows!!.size > 0) {
            for (item in shopRows!!) {
                if (item is InterestedShopRow) {
                    if (item.shopData?.sid == data.sid) {
                        item.isSelect = selected
                    }
                }
            }
        }

        val list = items
        if (list != null && list.size > 0) {
            for (item in list) {
                if (item is InterestedShopRow) {
                    val adapterRow: InterestedShopRow = item
                    if (adapterRow.shopData?.sid == data.sid) {
                        adapterRow.isSelect = selected
                    }
                }
            }
        }

        notifyDataSetChanged()
    }

    /**
     * Appends one row per database shop after the rows already present, each marked available; it
     * makes no notify call, so the caller refreshes the view.
     */
    fun loadInterestedShops() {
        val list = ShopDbHelper.getShopFilterList(this.context)
        var row = InterestedShopRow(100)
        for (data in list) {
            row.shopData = data
            row.shopData!!.isAvailable = true
            addItem(row)
            // A fresh row is needed for each shop; reusing one instance would put the same object,
            // holding the last shop, at every position.
            row = InterestedShopRow(100)
        }
    }

    /**
     * The adapter items are rebuilt first and only then copied into shopRows, so the master list
     * matches the unfiltered display. Example: eight shuffled shops and ten database shops give
     * five unsearchable rows, one padding row and ten shop rows, sixteen items. A null or empty
     * shuffled list adds no padding row.
     */
    fun rebuildRows() {
        clear()
        if (shopRows != null) shopRows!!.clear()

        val list = CommonDataManager.getInstance().getShuffledShops(this.context)

        if (list != null && list.size > 0) {
            var row = InterestedShopRow(100)

            // at most five shops that are not searched
            for (i in 0 until 5) {
                if (list.size <= i) break
                row.shopData = list[i]
                row.shopData!!.isAvailable = true
                // isNoSearch keeps these shuffled picks out of search results; rows added by
                // loadInterestedShops stay searchable.
                row.isNoSearch = true
                addItem(row)
                row = InterestedShopRow(100)
            }

            addItem(ListPaddingRow().apply {
                bgRes = R.color.white
                heightPixel = CouponUtils.dpToPx(this@InterestedShopAdapter.context, 20)
            })
        }

        loadInterestedShops()

        shopRows!!.addAll(items!!)
        notifyDataSetChanged()
    }

    inner class ShopNameFilter : Filter() {
        /**
         * An empty or whitespace-only query returns shopRows itself; otherwise each searchable
         * shop row whose name contains the trimmed query, ignoring case, is kept, and padding rows
         * drop out. Example: " ab " becomes "ab" and matches "Fab Store" but never a row with
         * isNoSearch set.
         */
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val terms = constraint.toString()
            val results = FilterResults()

            if (shopRows == null) {
                shopRows = ArrayList<RecyclerItem>()
            }

            val temp = ArrayList<RecyclerItem>()

            // search shop names
            val searchText = terms.trim { it <= ' ' }
            if (searchText.length == 0) {
                results.values = shopRows
                results.count = shopRows!!.size
            } else {
                for (item in shopRows!!) {
                    if (item is InterestedShopRow) {
                        val row = item
                        if (!row.isNoSearch) {
                            // A shop with no data or no name is compared as an empty name, so it
                            // matches no non-empty query.
                            val shopName = row.shopData?.shopName ?: ""
                            if (shopName.lowercase(Locale.ROOT)
                                    .contains(searchText.lowercase(Locale.ROOT))
                            ) {
                                temp.add(item)
                            }
                        }
                    }
                }

                // set result
                results.values = temp
                results.count = temp.size
            }

            return results
        }


        /**
         * Runs on the main thread and replaces the shown items with the result. An empty result,
         * or a single row that is not a shop row, becomes one full-screen EmptySearchRow; when
         * results.values is null the list is left empty.
         */
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            clear()

            when {
                results?.values != null -> {
                    val items: ArrayList<RecyclerItem> = results.values as ArrayList<RecyclerItem>
                    if (items.size == 1) {
                        if (items[0] is InterestedShopRow) {
                            addItems(items)
                        } else {
                            addItem(EmptySearchRow(101).apply { isFullScreen = true })
                        }
                    } else if (items.size > 0) {
                        addItems(items)
                    } else {
                        addItem(EmptySearchRow(101).apply { isFullScreen = true })
                    }
                }
            }

            notifyDataSetChanged()
        }
    }

    override fun getFilter(): Filter {
        return shopFilter
    }

    /**
     * Shop rows and empty-search rows are built here with types 100 and 101, so these numbers must
     * match; 212 selects ListPaddingHolder.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        val holder = when(viewType) {
            100 -> InterestedShopHolder(this, parent, adapterListener)
            101 -> EmptySearchHolder(this, parent)
            212 -> ListPaddingHolder(this, parent)
            else -> null
        }
        return holder as BaseViewHolder<RecyclerItem>
    }

    override fun onBindViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        super.onBindViewHolder(holder, position)
    }

    companion object
}
