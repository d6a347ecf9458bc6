/*
 * Backs a vertical theme-detail list whose rows are a theme info header, an optional category tab
 * strip, a filter/sort header and grid rows of two deals each. Callers first set the theme,
 * titles, filters, categories and deals, then call rebuildItems to lay out every row from scratch.
 * Later pages go through appendDeals, which adds rows without rebuilding. Both paths share
 * pendingRow, so an odd deal left over from one page becomes the first cell of the next. Tab
 * clicks and near-end scrolling are reported through listener.
 */
package com.calsaren.adapter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.adapter.holder.BestThemeInfoHolder
import com.calsaren.adapter.holder.EmptyDealHolder
import com.calsaren.adapter.holder.GridRowHolder
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseDealDelegate
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.BestThemeDetailVo
import com.calsaren.bean.EmptyDealRow
import com.calsaren.bean.GridRow
import com.calsaren.bean.ProductDeal
import com.calsaren.listener.BaseListener
import com.calsaren.util.ImageLoader2
import com.calsaren.view.CoochaSlidingTabLayout

class BestThemeDetailAdapter(val mContext: Context) : BaseDealAdapter(mContext) {
    var listener: BaseListener? = null
    var deals: ArrayList<ProductDeal>? = null
    var themeDetailInfoRow: BestThemeDetailVo.ThemeDetailInfoRow? = null
    var filterListRow: BestThemeDetailVo.FilterListRow? = null
    var cateListRow: BestThemeDetailVo.CateListRow? = null
    /**
     * While false, a trailing single deal is kept back in pendingRow instead of being shown, and
     * binding near the end notifies the listener.
     */
    var endReached = false
    var title: String? = null
        private set
    var productCount: String? = null
        private set
    var sortCode: String? = null
        private set
    var sortName: String? = null
        private set
    var cateId: String? = null
    /**
     * Index of the category tab to scroll to on the next bind; -1 means nothing is pending, and
     * the tab holder resets it to -1 after scrolling.
     */
    var selectedTab = -1
    var productListKey: String? = null
        set(value) {
            // Empty or null keys are ignored, so an earlier non-empty key survives.
            if (TextUtils.isEmpty(value)) return
            field = value
            pageSize = 5
        }
    var extraInfo: String? = null
    /**
     * Holds a one-deal row kept back because its partner deal has not arrived yet; that deal has
     * already been removed from deals.
     */
    private var pendingRow: GridRow? = null
    var filterPosition = 0
        private set
    private var pageSize = 5
    var cateStartPosition = 0
        private set
    var themeCode: String? = null
        private set
    var themeIndex = 0
        private set

    init {
        imageLoader = ImageLoader2(this.mContext)
    }

    fun setTheme(themeCode: String?, themeIndex: Int) {
        this.themeCode = themeCode
        this.themeIndex = themeIndex
        sectionTitle = themeCode
    }

    fun setTitles(title: String?, productCount: String?) {
        this.title = title
        this.productCount = productCount
    }

    fun setFilterList(filterList: ArrayList<BestThemeDetailVo.FilterList>?) {
        // A filter header row is only created for a non-empty list; otherwise any earlier row is
        // kept.
        if (filterList != null && filterList.size > 0) {
            filterListRow = BestThemeDetailVo.FilterListRow()
            filterListRow!!.filterLists = filterList
        }
    }

    fun setSortOption(filterList: BestThemeDetailVo.FilterList) {
        sortCode = filterList.fd_code
        sortName = filterList.fd_name
    }

    fun setThemeDetailInfo(themeDetailInfo: BestThemeDetailVo.ThemeDetailInfo?) {
        if (themeDetailInfo != null) {
            themeDetailInfoRow = BestThemeDetailVo.ThemeDetailInfoRow()
            themeDetailInfoRow!!.themeDetailInfo = themeDetailInfo
        }
    }

    fun setCateList(cateList: ArrayList<BestThemeDetailVo.CateList>?) {
        // Categories are only shown as tabs when there are at least two; a single category leaves
        // cateListRow unchanged.
        if (cateList != null && cateList.size > 1) {
            cateListRow = BestThemeDetailVo.CateListRow()
            cateListRow!!.cateLists = cateList
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        bindItemViewHolder(holder, position)
    }

    override fun getExtraBundle(): Bundle? {
        return null
    }

    /**
     * Deals are shown two per grid row; an unpaired last deal is held back
     * until the next page unless the end of the list was reached.
     */
    fun appendDeals(arr: ArrayList<ProductDeal>?) {
        // The deal parked in pendingRow is inserted at the front of the caller's list, so arr is
        // changed in place. Example: with 4 deals stored, 1 pending and 3 new, arr holds 5 deals
        // ranked 5 to 9. Two full rows are added, and the fifth deal becomes pending again unless
        // endReached.
        if (arr == null || 0 == arr.size) return
        if (deals == null) deals = ArrayList()
        if (pendingRow != null) {
            arr.add(0, pendingRow!!.getDeal(0) as ProductDeal)
            pendingRow = null
        }
        // viewRank continues from the stored count, giving 1-based ranks across pages.
        val pos = deals!!.size
        val startPos = itemCount
        var row = GridRow(pageSize)
        var i = 0
        val size = arr.size
        while (i < size) {
            arr[i].viewRank = pos + 1 + i
            row.addDeal(arr[i])
            if (row.size() == 2) {
                addItem(row)
                row = GridRow(pageSize)
            }
            i++
        }
        if (row.size() > 0) {
            if (endReached) addItem(row) else {
                pendingRow = row
                // The held-back deal is dropped from arr, so deals only contains deals that are
                // actually displayed.
                arr.removeAt(arr.size - 1)
            }
        }
        // Only the newly added range is announced, so rows already on screen are not rebound.
        notifyItemRangeInserted(startPos, itemCount - startPos)
        deals!!.addAll(deals!!.size, arr)
    }

    override fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        super.bindItemViewHolder(holder, position)
        // When the row eleven positions before the end is bound and more pages remain, the
        // listener's onCancel is called; with 30 items that is position 19.
        if (position == itemCount - 11) if (!endReached) {
            if (listener != null) {
                listener!!.onCancel()
            }
        }
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        // View types: 1 is the empty-result row, 2 the theme info header, 3 the category tabs, 4
        // the filter/sort header and 5 a two-deal grid row.
        return when (viewType) {
            1 -> EmptyDealHolder(this, parent)
            2 -> BestThemeInfoHolder(this, parent)
            // The category holder reads the current cateListRow when it is created, so the
            // categories must be set before this view type is inflated.
            3 -> CateHolder(this, parent, cateListRow!!.cateLists)
            4 -> FilterHolder(this, parent)
            5 -> GridRowHolder(this, parent)
            else -> null
        } as BaseViewHolder<RecyclerItem>
    }

    fun rebuildItems() {
        // Clears all items and re-adds them in a fixed order: info header, category tabs, then
        // either the empty row or the filter header followed by deal rows.
        clear()
        if (themeDetailInfoRow != null) {
            addItem(themeDetailInfoRow as RecyclerItem)
        }
        if (cateListRow != null) {
            // Records the adapter index of the category tab row.
            cateStartPosition = itemCount
            addItem(cateListRow as RecyclerItem)
        }
        // A list with zero or one deal is shown as the empty-deal row rather than a grid.
        if (deals == null || deals!!.size <= 1) {
            addItem(EmptyDealRow(1))
            notifyDataSetChanged()
        } else {
            addItem(filterListRow as RecyclerItem)
            // filterPosition ends up as the index of the first grid row, directly after the filter
            // header.
            filterPosition = itemCount
            var row = GridRow(pageSize)
            var j = 0
            val deals_size = deals!!.size
            while (j < deals_size) {
                // Ranks restart at 1 because the whole list is laid out again.
                deals!![j].viewRank = j + 1
                row.addDeal(deals!![j])
                if (row.size() == 2) {
                    addItem(row)
                    row = GridRow(pageSize)
                }
                j++
            }
            if (row.size() > 0) {
                if (endReached) addItem(row) else {
                    pendingRow = row
                    // As in appendDeals, an unpaired last deal is moved into pendingRow and
                    // removed from deals until the next page arrives.
                    deals!!.removeAt(deals!!.size - 1)
                }
            }
            notifyDataSetChanged()
        }
    }

    override fun getDealScid(deal: ProductDeal?): String? {
        return "1906"
    }

    inner class FilterHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<RecyclerItem>(
        adapter, parent, R.layout.view_best_theme_dprice_filter
    ) {
        val rlSort: RelativeLayout
        val tvTitle: TextView
        val tvProductCount: TextView
        val tvSort: TextView
        /**
         * Shows the current sortName, title and productCount from the adapter, so they must be set
         * before binding.
         */
        override fun bindItem(item: RecyclerItem, position: Int) {
            bindFilter(item as BestThemeDetailVo.FilterListRow, position)
        }

        fun bindFilter(item: BestThemeDetailVo.FilterListRow, position: Int) {
            super.bindItem(item, position)
            tvSort.text = sortName
            tvTitle.text = title
            val value = productCount
            if (value != null) {
                // A count of "1234" is shown as "1,234" using default-locale grouping, and 1000000
                // or more as "999,999+". Text that does not parse as an int is shown unchanged,
                // and a null or blank value hides the view.
                if (value.trim { it <= ' ' }.length > 0) {
                    try {
                        val count = value.toInt()
                        if (count >= 1000000) {
                            tvProductCount.text = "999,999+"
                        } else {
                            tvProductCount.text = String.format("%,d", count)
                        }
                        tvProductCount.visibility = View.VISIBLE
                    } catch (e: Exception) {
                        tvProductCount.text = value
                        tvProductCount.visibility = View.VISIBLE
                    }
                } else {
                    tvProductCount.visibility = View.GONE
                }
            } else {
                tvProductCount.visibility = View.GONE
            }
        }

        init {
            rlSort = itemView.findViewById<View>(R.id.rl_sort) as RelativeLayout
            tvTitle = itemView.findViewById<View>(R.id.tv_title) as TextView
            tvProductCount = itemView.findViewById<View>(R.id.tv_product_count) as TextView
            tvSort = itemView.findViewById<View>(R.id.tv_sort) as TextView
        }
    }

    inner class CateHolder(
        adapter: BaseRecyclerAdapter,
        parent: ViewGroup,
        cateLists: ArrayList<BestThemeDetailVo.CateList>?
    ) : BaseViewHolder<RecyclerItem>(adapter, parent, R.layout.view_best_cate_theme) {
        val cateLists: ArrayList<BestThemeDetailVo.CateList>?
        var tabLayout: CoochaSlidingTabLayout? = null
        override fun bindItem(item: RecyclerItem, position: Int) {
            bindCate(item as BestThemeDetailVo.CateListRow, position)
        }

        /**
         * A selected tab is scrolled to in a posted runnable, which runs after the tab strip has
         * been laid out.
         */
        fun bindCate(item: BestThemeDetailVo.CateListRow, position: Int) {
            super.bindItem(item, position)
            tabLayout!!.syncPartnerScrollOnAttach()
            if (selectedTab != -1) {
                tabLayout!!.post { scrollToSelectedTab() }
            }
        }

        private fun scrollToSelectedTab() {
            tabLayout!!.setTitleSelectPosition(selectedTab)
            // Resetting to -1 keeps later rebinds from scrolling back to this tab.
            selectedTab = -1
        }

        fun setupTabs() {
            // With no categories, tabLayout stays null.
            if (cateLists == null) return
            tabLayout = itemView.findViewById<View>(R.id.tab_theme_detail_indicator_holder) as CoochaSlidingTabLayout
            val cateTitles = ArrayList<String>()
            for (i in cateLists.indices) {
                val title = cateLists[i]?.cname ?: ""
                cateTitles.add(title)
                // The first category whose cid equals cateId becomes the selected tab; without a
                // match, the first tab is used.
                if (selectedTab == -1 && !TextUtils.isEmpty(cateId) && cateId == cateLists[i].cid) {
                    selectedTab = i
                }
            }
            if (selectedTab == -1) selectedTab = 0
            tabLayout!!.setTitleList(cateTitles)
            tabLayout!!.setOnClickPositionListener(object : CoochaSlidingTabLayout.OnPositionClickListener {
                override fun onPositionClicked(position: Int) {
                    // Clicks report event code 3 with the tab index and that category's cid, and
                    // are ignored if the index is out of range.
                    if (cateLists != null && cateLists.size > position) {
                        if (listener != null) {
                            listener!!.onItemChanged(3, position, cateLists[position].cid)
                        }
                    }
                }
            })
        }

        init {
            this.cateLists = cateLists
            setupTabs()
        }
    }
}
