/*
 * Lays out talk items two per row in a RecyclerView, under an optional top banner and an optional
 * swipe sub-menu, and adds further pages as the user scrolls. setTalks supplies the first page and
 * reload builds the rows; appendTalks adds later pages, and onBindViewHolder calls
 * loadMoreListener near the end of the list to ask for one. An odd item left after pairing is held
 * in pendingRow and taken out of talkList, so the next appendTalks or rebuildTalkRows call places
 * it first. After each of these calls, talkList lists the items already placed in rows.
 */
package com.calsaren.adapter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import com.CalsaRen.R
import com.calsaren.adapter.holder.EmptyDealHolder
import com.calsaren.adapter.holder.ShoppingNTalkHolder
import com.calsaren.adapter.holder.SwipeSubMenuHolder
import com.calsaren.adapter.holder.TopBannerHolder
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseDealDelegate
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.EmptyDealRow
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.ShoppingNTalkRow
import com.calsaren.bean.ShoppingNTalkVo
import com.calsaren.bean.SwipeSubMenuData
import com.calsaren.bean.SwipeSubMenuRow
import com.calsaren.listener.BaseListener

class ShoppingNTalkListAdapter(context: Context) : BaseDealAdapter(context) {
    private var talkList: ArrayList<ShoppingNTalkVo.ShoppingNTalk>? = null
    /**
     * When true, onBindViewHolder makes no load-more call.
     */
    private var blockLoadMore: Boolean = false
    /**
     * Single leftover item from an odd count; it is not shown and not in talkList until the next
     * page or rebuildTalkRows places it.
     */
    private var pendingRow: ShoppingNTalkRow? = null
    var loadMoreListener: BaseListener? = null

    private var swipeSubMenuRow: SwipeSubMenuRow? = null
    var scrollView: HorizontalScrollView? = null
    /**
     * Adapter position of the swipe sub-menu row, set by reload; stays -1 until a sub-menu row has
     * been added.
     */
    private var swipeSubMenuPositionValue: Int = -1

    var selectCid: String? = null
    var selectTab: String? = null

    val swipeSubMenuPosition: Int
        get() = swipeSubMenuPositionValue

    fun hasSwipeSubMenu(): Boolean = swipeSubMenuRow?.listSize ?: 0 > 0

    fun setVisibleFlag(flag: Boolean) {
        blockLoadMore = flag
    }

    fun setTalks(list: ArrayList<ShoppingNTalkVo.ShoppingNTalk>?) {
        talkList = list
    }

    /**
     * Creates the sub-menu row only once; later calls keep the first list, and a null or empty
     * list creates nothing.
     */
    fun setSwipeSubMenu(list: ArrayList<SwipeSubMenuData>?) {
        if (swipeSubMenuRow == null && list != null && list.size > 0) {
            swipeSubMenuRow = SwipeSubMenuRow(207)
            swipeSubMenuRow!!.setSwipeSubMenuList(list)
        }
    }

    fun setSwipeSelectPosition(selectPosition: Int) {
        swipeSubMenuRow?.mSelectPosition = selectPosition
    }

    override fun getExtraBundle(): Bundle? = null
    override fun getDealScid(deal: ProductDeal?): String? = null

    /**
     * Shows the held-back odd item as a one-item row at the end and records it in talkList again;
     * with no pending item nothing is added. It makes no notify call of its own.
     */
    fun rebuildTalkRows() {
        val list = ArrayList<RecyclerItem>()
        val tempList: ArrayList<ShoppingNTalkVo.ShoppingNTalk> = if (talkList != null) ArrayList(talkList!!) else ArrayList()

        if (pendingRow != null && pendingRow!!.size() > 0) {
            val item: ShoppingNTalkVo.ShoppingNTalk = pendingRow!!.getItem(0)!!
            pendingRow = null
            tempList.add(item)

            val row = createTalkRow()
            row.addData(item)
            list.add(row)
        }

        talkList = tempList
        addItems(list)
    }

    /**
     * Adds a page after the existing rows, skipping talks already in talkList. Example: after
     * reload of five items (rows 1-2 and 3-4, item 5 pending), a page of 6, 7 and 8 becomes 5, 6,
     * 7, 8 and adds rows 5-6 and 7-8 with nothing pending; a page of 6 and 7 instead adds row 5-6
     * and holds 7.
     */
    fun appendTalks(list: ArrayList<ShoppingNTalkVo.ShoppingNTalk>?) {
        val tempList: ArrayList<ShoppingNTalkVo.ShoppingNTalk> = if (talkList != null) ArrayList(talkList!!) else ArrayList()
        val newTalks: ArrayList<ShoppingNTalkVo.ShoppingNTalk> = list ?: ArrayList()

        // the unfinished row of the previous page goes first
        if (pendingRow?.size() ?: 0 > 0) {
            // When list is not null, this inserts the item into the caller's list as well.
            newTalks.add(0, pendingRow!!.getItem(0)!!)
            pendingRow = null
        }

        // Count taken before adding, so the insert notification covers only the new rows.
        val oldSize = itemCount

        var row: ShoppingNTalkRow
        if (newTalks.size > 0) {
            row = createTalkRow()
            for (item in newTalks) {
                if (!tempList.contains(item)) {
                    tempList.add(item)

                    if (item.isVerticalImage()) {
                        item.viewType = 405
                    } else {
                        item.viewType = 404
                    }

                    row.addData(item)
                    if (row.size() == 2) {
                        addItem(row)
                        row = createTalkRow()
                    }
                }
            }

            // A one-item row holds the last talk added to tempList, so removing the last element
            // takes exactly that talk out again.
            if (row.size() > 0) {
                pendingRow = row
                tempList.removeAt(tempList.size - 1)
            }
        }

        talkList = tempList
        notifyItemRangeInserted(oldSize, itemCount - oldSize)
    }

    /**
     * Each row copies the current selectCid and selectTab, so set them before building rows.
     */
    fun createTalkRow(): ShoppingNTalkRow {
        val row = ShoppingNTalkRow(1)
        row.mSelectCid = selectCid
        row.getSelectTabPosition(selectTab)
        return row
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        val holder = when (viewType) {
            1 -> ShoppingNTalkHolder(this, parent)
            100 -> TopBannerHolder(this, parent)
            102 -> TopBannerHolder(this, parent, R.layout.view_grid_top_banner_no_padding)
            202 -> EmptyDealHolder(this, parent)
            207 -> SwipeSubMenuHolder(this, parent, scrollView!!, loadMoreListener)
            else -> null
        }
        return holder as BaseViewHolder<RecyclerItem>
    }

    override fun onBindViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        super.onBindViewHolder(holder, position)
        // Calls loadMoreListener.onCancel() when the row eleven from the end is bound, unless
        // loading is blocked or no talks are loaded. Example: with 30 items, binding position 19
        // makes the call; binding it again repeats it.
        if (!blockLoadMore && loadMoreListener != null && talkList != null && talkList!!.size != 0) {
            if (position == itemCount - 11) {
                loadMoreListener!!.onCancel()
            }
        }
    }

    /**
     * Rebuilds everything from talkList: banner, sub-menu, paired talk rows, or one EmptyDealRow
     * when there are no talks. The banner uses type 102, the layout without padding, when a
     * sub-menu follows it, and 100 otherwise.
     */
    fun reload() {
        clear()
        pendingRow = null
        if (!TextUtils.isEmpty(bannerImage)) {
            val topBanner = if (hasSwipeSubMenu()) RecyclerItem(102) else RecyclerItem(100)
            addItem(topBanner)
        }

        if (hasSwipeSubMenu()) {
            swipeSubMenuPositionValue = itemCount
            addItem(swipeSubMenuRow!!)
        }

        if (talkList != null && talkList!!.size > 0) {
            var row = createTalkRow()
            for (item in talkList!!) {
                // Each talk is tagged 405 for a vertical image and 404 otherwise.
                if (item.isVerticalImage()) {
                    item.viewType = 405
                } else {
                    item.viewType = 404
                }
                row.addData(item)
                if (row.size() == 2) {
                    addItem(row)
                    row = createTalkRow()
                }
            }

            if (row.size() > 0) {
                pendingRow = row
                talkList!!.removeAt(talkList!!.size - 1)
            }
        } else {
            addItem(EmptyDealRow(202))
        }

        notifyDataSetChanged()
    }

    companion object
}
