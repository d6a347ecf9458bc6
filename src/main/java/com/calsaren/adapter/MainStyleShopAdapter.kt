/*
 * Builds the rows of a RecyclerView list for a style-shop screen. From top to bottom, the rows
 * are: an optional shop-ranking row; then either a swipeable sub-menu row or a 10dp white padding
 * row; then deals paired two per GridRow, or an empty-state row when there are no deals. Callers
 * store data through setMainShopList, setSwipeSubMenu and setDealList, then call rebuildRows to
 * lay everything out again, while appendDeals adds later pages at the end. An odd final deal is
 * held in pendingRow and kept out of dealList until the next page arrives or isNoMoreData is true,
 * so grid rows stay paired.
 */
package com.calsaren.adapter

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import com.CalsaRen.R
import com.calsaren.adapter.holder.EmptyDealHolder
import com.calsaren.adapter.holder.ListPaddingHolder2
import com.calsaren.adapter.holder.MainStyleShopGridHolder
import com.calsaren.adapter.holder.MainStyleShopListViewHolder
import com.calsaren.adapter.holder.SwipeSubMenuHolder
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseDealDelegate
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.EmptyDealRow
import com.calsaren.bean.GridRow
import com.calsaren.bean.LikeStatusData
import com.calsaren.bean.ListPaddingRow
import com.calsaren.bean.MainStyleShopListRow
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.StyleShopRankingShopVo
import com.calsaren.bean.SwipeSubMenuData
import com.calsaren.bean.SwipeSubMenuRow
import com.calsaren.listener.BaseListener
import com.calsaren.util.CouponUtils

class MainStyleShopAdapter(context: Context) : BaseDealAdapter(context) {
    private var listener: BaseListener? = null

    /**
     * Deduplicated deals already placed in grid rows; the deal held in pendingRow is not in this
     * list.
     */
    private var dealList: ArrayList<ProductDeal>? = null
    /**
     * A one-deal row not yet added as an item; appendDeals puts its deal first in the next row so
     * it pairs with the first new deal.
     */
    private var pendingRow: GridRow? = null

    private var subMenuRow: SwipeSubMenuRow? = null
    private var shopListRow: MainStyleShopListRow? = null

    var movePosition = 0

    var isNoMoreData = false
    /**
     * Adapter index of the sub-menu row, set by rebuildRows (0, or 1 when a shop-list row comes
     * first). It is -1 after setSwipeSubMenu clears the menu.
     */
    var selectedPosition: Int = -1
        private set

    var scrollView: HorizontalScrollView? = null

    fun hasSubMenu(): Boolean {
        return subMenuRow != null && subMenuRow!!.listSize > 0
    }

    var clickScid: String? = null
    override var billScid: String? = null

    /**
     * Ignores the deal and returns clickScid for every deal.
     */
    override fun getDealScid(deal: ProductDeal?): String? {
        return clickScid
    }

    override fun billScid(): String = billScid ?: super.billScid()

    /**
     * Adds only new rows to the end of the existing items. len is taken before any addItem call so
     * notifyItemRangeInserted reports just the rows added here, which may be zero.
     */
    fun appendDeals(addList: ArrayList<ProductDeal>?) {
        if (addList != null && addList.size > 0) {
            val len = itemCount
            if (dealList == null) dealList = ArrayList()

            // Works on a copy so dealList only changes once the new rows are settled.
            val totalList = ArrayList(dealList!!)
            var gridRow = GridRow(LIST_ROW_TYPE_DEAL_GRID)
            if (pendingRow != null && pendingRow!!.size() > 0) {
                val heldDeal = pendingRow!!.getDeal(0) as ProductDeal
                totalList.add(heldDeal)
                gridRow.addDeal(heldDeal)
                pendingRow = null
            }
            for (deal in addList) {
                // Deals equal to one already listed, including the held deal, are skipped, so a
                // repeated page adds nothing.
                if (!totalList.contains(deal)) {
                    totalList.add(deal)
                    deal.viewType = LIST_ROW_TYPE_DEAL_GRID
                    // viewRank is the deal's 1-based place in the combined list, so the third
                    // distinct deal gets 3.
                    deal.viewRank = totalList.size
                    gridRow.addDeal(deal)
                    // Example: a held deal plus three new deals a, b, c gives rows [held, a] and
                    // [b, c], with nothing left pending.
                    if (gridRow.size() == 2) {
                        addItem(gridRow)
                        gridRow = GridRow(LIST_ROW_TYPE_DEAL_GRID)
                    }
                }
            }

            // An unfilled last row is held back until more deals arrive
            if (gridRow.size() > 0) {
                if (isNoMoreData) {
                    addItem(gridRow)
                } else {
                    pendingRow = gridRow
                    // gridRow can only hold one deal here, and that deal is the last one added to
                    // totalList, so removing the last entry keeps it out of dealList until it is
                    // placed.
                    totalList.removeAt(totalList.size - 1)
                }
            }

            dealList = totalList
            notifyItemRangeInserted(len, itemCount - len)
        }
    }

    fun getSelectedPositionValue(): Int {
        return selectedPosition
    }

    /**
     * Matches incoming deals against dealList by equality. A deal whose like_status is 100 takes
     * the incoming status. A deal with any other status that differs from the incoming one is set
     * to 100. The deal in pendingRow is not in dealList and is not updated.
     */
    fun updateLikeStatus(likeList: ArrayList<LikeStatusData>?) {
        if (likeList != null && likeList.size > 0) {
            val cnt = likeList.size
            for (i in 0 until cnt) {
                var deal = likeList[i].productDeal

                if (dealList != null && dealList!!.contains(deal)) {
                    val position = dealList!!.indexOf(deal)
                    if (position == -1) continue

                    deal = dealList!![position]
                    if (deal.like_status == 100) {
                        deal.like_status = likeList[i].status
                    } else if (deal.like_status != likeList[i].status) {
                        deal.like_status = 100
                    }
                }
            }
        }
        // Runs even when likeList is null or empty.
        this.notifyDataSetChanged()
    }

    override fun getExtraBundle(): Bundle? {
        return null
    }

    /**
     * Only stores the value on the sub-menu row, with no notify; it does nothing when there is no
     * sub-menu.
     */
    fun setRowMovePosition(position: Int) {
        if (subMenuRow != null) {
            subMenuRow!!.mMovePosition = position
        }
    }

    fun setRowSelectPosition(position: Int) {
        if (subMenuRow != null) {
            subMenuRow!!.mSelectPosition = position
        }
    }

    /**
     * Clears every item and adds the rows again from the stored data. selectedPosition is read
     * from itemCount just before the sub-menu row is added, so it equals that row's index.
     */
    fun rebuildRows() {
        clear()

        if (shopListRow != null) {
            addItem(shopListRow!!)
        }

        if (hasSubMenu()) {
            selectedPosition = itemCount
            addItem(subMenuRow!!)
        } else {
            val paddingRow = ListPaddingRow()
            paddingRow.bgRes = R.color.white
            paddingRow.heightPixel = CouponUtils.dpToPx(context, 10)
            addItem(paddingRow)
        }

        if (dealList != null && dealList!!.size > 0) {
            var row = GridRow(LIST_ROW_TYPE_DEAL_GRID)
            for (deal in dealList!!) {
                deal.viewType = LIST_ROW_TYPE_DEAL_GRID
                row.addDeal(deal)
                if (row.size() == 2) {
                    addItem(row)
                    row = GridRow(LIST_ROW_TYPE_DEAL_GRID)
                }
            }
            // Same trimming as appendDeals: an odd last deal goes to pendingRow and is removed
            // from dealList unless isNoMoreData is set.
            if (row.size() > 0) {
                if (isNoMoreData) addItem(row) else {
                    pendingRow = row
                    dealList!!.removeAt(dealList!!.size - 1)
                }
            }
            notifyDataSetChanged()
        } else {
            val row = EmptyDealRow(LIST_ROW_TYPE_EMPTY_GRID)
            row.title = context.getString(R.string.txt_style_shop_empty)
            addItem(row)
            notifyDataSetChanged()
        }
    }

    /**
     * Stores a copy with duplicates removed, keeping the first occurrence, and numbers viewRank
     * from 1. A null or empty input gives an empty list. Rows only change on the next rebuildRows.
     */
    fun setDealList(dealList: ArrayList<ProductDeal>?) {
        val list = ArrayList<ProductDeal>()
        if (dealList != null && dealList.size > 0) {
            val cnt = dealList.size
            for (i in 0 until cnt) {
                val deal = dealList[i]
                if (!list.contains(deal)) {
                    list.add(deal)
                    deal.viewRank = list.size
                }
            }
        }
        this.dealList = list
    }

    fun setListener(listener: BaseListener?) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        super.onBindViewHolder(holder, position)
        // Fires only when the row bound is exactly the fifth from the end, so a list with fewer
        // than five rows never fires. The listener must be set before such a bind.
        if (position == itemCount - 5 && !isNoMoreData) {
            listener!!.onCancel()
        }
    }

    /**
     * The row is kept when shopList has entries or swichYn is "Y"; otherwise it is dropped. The
     * change only shows after rebuildRows.
     */
    fun setMainShopList(shopList: ArrayList<StyleShopRankingShopVo>?, swichYn: String, moreYn: String?, gender: String?) {
        if ((shopList != null && shopList.size > 0) || "Y" == swichYn) {
            shopListRow = MainStyleShopListRow(LIST_ROW_TYPE_MAIN_SHOP_LIST)
            shopListRow!!.shopList = shopList!!
            shopListRow!!.swichYn = swichYn
            shopListRow!!.moreYn = moreYn
            shopListRow!!.gender = gender
        } else {
            shopListRow = null
        }
    }

    /**
     * Reuses an existing sub-menu row so its move and select positions survive a refresh. An empty
     * or null list removes the row and resets selectedPosition to -1.
     */
    fun setSwipeSubMenu(subMenuList: ArrayList<SwipeSubMenuData>?, imageTab: Boolean) {
        if (subMenuList != null && subMenuList.size > 0) {
            if (subMenuRow == null) subMenuRow = SwipeSubMenuRow(LIST_ROW_TYPE_SWIPE_SUB_MENU)
            subMenuRow!!.setSwipeSubMenuList(subMenuList)
            subMenuRow!!.isImageTab = imageTab
        } else {
            subMenuRow = null
            selectedPosition = -1
        }
    }

    /**
     * scrollView must be set before a sub-menu row is bound, because the holder takes it non-null.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {

        return when (viewType) {
            LIST_ROW_TYPE_MAIN_SHOP_LIST -> MainStyleShopListViewHolder(this, parent, listener)
            LIST_ROW_TYPE_EMPTY_GRID -> EmptyDealHolder(this, parent)
            LIST_ROW_TYPE_SWIPE_SUB_MENU -> SwipeSubMenuHolder(this, parent, scrollView!!, listener)
            212 -> ListPaddingHolder2(this, parent)
            LIST_ROW_TYPE_DEAL_GRID -> MainStyleShopGridHolder(this, parent)
            else -> null
        } as BaseViewHolder<RecyclerItem>
    }

    companion object {

        const val LIST_ROW_TYPE_MAIN_SHOP_LIST = 1

        const val LIST_ROW_TYPE_DEAL_GRID = 301

        private const val LIST_ROW_TYPE_EMPTY_GRID = 202
        private const val LIST_ROW_TYPE_SWIPE_SUB_MENU = 207
    }

}
