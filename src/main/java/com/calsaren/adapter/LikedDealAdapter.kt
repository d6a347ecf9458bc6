/*
 * Turns a list of selectable product deals into RecyclerView rows for mode 1 (the default) or mode
 * 2. The modes differ in the empty-list message, the code getDealScid returns and whether the
 * near-end callback fires. The deals live in dealList, while the rows shown are the base adapter's
 * items. refreshList rebuilds the rows from dealList, and appendSelectedDeals adds to both.
 * removeSelected and setSelectionMode change only dealList or its entries, so a refreshList is
 * needed before the screen reflects them.
 */
package com.calsaren.adapter

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calsaren.adapter.holder.EmptyDealHolder
import com.calsaren.adapter.holder.SelectDealHolder3
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseDealDelegate
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.EmptyDealRow
import com.calsaren.bean.LikeStatusData
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.SelectProductDeal
import com.calsaren.database.helper.SeenItemDbHelper
import com.calsaren.listener.RequestResultListener

class LikedDealAdapter(context: Context) : BaseDealAdapter(context) {
    private val likeMode = 1
    private var mode = 1
    private var dealListener: RequestResultListener? = null
    private var sectionType = 0
    private var dealList: ArrayList<SelectProductDeal>? = null
    private var selectionMode = false
    private var loadMoreDisabled = false

    /**
     * In mode 2 the deal's did is looked up in the seen-item database, and any stored keyword is
     * passed to updateKeyword before "1600" is returned. Other modes return "1601" without a
     * lookup. A null deal or did throws.
     */
    override fun getDealScid(deal: ProductDeal?): String {
        if (mode == 2) {
            // 최근 본 상품
            val item = SeenItemDbHelper.getItem(context, deal!!.did!!)
            val keyword = item?.keyword ?: ""
            updateKeyword(keyword)
            return "1600"
        }
        return "1601"
    }

    fun setLoadMoreDisabled(disabled: Boolean) {
        loadMoreDisabled = disabled
    }

    fun setSectionType(sectionType: Int) {
        this.sectionType = sectionType
    }

    fun getMode(): Int {
        return mode
    }

    fun isSelectionMode(): Boolean {
        return selectionMode
    }

    fun setDealListener(listener: RequestResultListener?) {
        dealListener = listener
    }

    /**
     * Ranks continue from the current dealList size, so with 4 deals held and 3 appended the new
     * ranks are 5, 6 and 7. Only the new rows are announced, starting at the old item count. A
     * null or empty list changes nothing.
     */
    fun appendSelectedDeals(list: ArrayList<SelectProductDeal>?) {
        if (list != null && list.size > 0) {
            val arrayList =
                if (dealList != null) ArrayList(dealList!!) else ArrayList<SelectProductDeal>()
            val start = itemCount
            var rank = arrayList.size
            for (deal in list) {
                deal.viewType = 300
                rank++
                deal.viewRank = rank
                addItem(deal)
                arrayList.add(deal)
            }
            dealList = arrayList
            notifyItemRangeInserted(start, itemCount - start)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        bindItemViewHolder(holder, position)
    }

    /**
     * Rebuilds dealList without the entries whose isSelected is set and returns how many remain.
     * The displayed rows stay as they are until refreshList runs. An absent or empty list returns
     * 0.
     */
    @Synchronized
    fun removeSelected(): Int {
        if (dealList == null || dealList!!.size <= 0) {
            return 0
        }
        val arrayList = ArrayList<SelectProductDeal>()
        for (data in dealList!!) {
            if (!data.isSelected) {
                arrayList.add(data)
            }
        }
        dealList = arrayList
        return arrayList.size
    }

    override fun getExtraBundle(): Bundle? {
        return null
    }

    /**
     * Each incoming status is matched to a held deal by equality. A held like_status of 100 takes
     * the incoming status, a differing non-100 status becomes 100, and an equal one stays. For
     * example, 100 with incoming 5 gives 5, then 5 with incoming 7 gives 100. All rows are redrawn
     * even when nothing matched.
     */
    fun updateLikeStatus(likeStatusList: ArrayList<LikeStatusData>?) {
        if (likeStatusList != null && likeStatusList.size > 0) {
            val len = likeStatusList.size
            for (i in 0 until len) {
                val productDeal = likeStatusList[i].productDeal
                if (dealList == null) continue
                if (dealList?.contains(productDeal) == true) {
                    val idx = dealList?.indexOf(productDeal)
                    if (idx != null && idx != -1) {
                        val item = dealList!![idx]
                        if (item.like_status == 100) {
                            item.like_status = likeStatusList[i].status
                        } else if (item.like_status != likeStatusList[i].status) {
                            item.like_status = 100
                        }
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Rows are rebuilt from scratch: ranks restart at 1 in list order and every deal is forced to
     * view type 300. With no deals, a single empty row of type 202 is shown, titled according to
     * mode.
     */
    fun refreshList() {
        clear()
        if (dealList == null || dealList!!.size <= 0) {
            val msg = if (mode == 1) {
                "좋아요 한 상품이 없습니다."
            } else {
                "내가 본 상품이 없습니다."
            }

            val emptyList = EmptyDealRow(202)
            emptyList.title = msg
            addItem(emptyList)
            notifyDataSetChanged()
        } else {
            for (i in dealList!!.indices) {
                val rec = dealList!![i]
                rec.viewType = 300
                rec.viewRank = i + 1
                addItem(rec)
            }
            notifyDataSetChanged()
        }
    }

    fun setMode(mode: Int) {
        this.mode = mode
    }

    /**
     * Leaving selection mode clears isSelected on every held deal, while entering it keeps
     * existing flags. No redraw is issued here.
     */
    fun setSelectionMode(isSelectionMode: Boolean) {
        selectionMode = isSelectionMode
        if (!isSelectionMode && dealList != null && dealList!!.size > 0) {
            for (deal in dealList!!) {
                deal.isSelected = false
            }
        }

    }

    fun replaceDealList(list: ArrayList<SelectProductDeal>?) {
        // A copy: refreshList clears the items in place, which must not empty dealList.
        updateItems(list?.let { ArrayList<ViewTypeInfo>(it) })
        dealList = list
    }

    /**
     * After the normal bind, onCancel fires when the row at itemCount - 11 is bound, for example
     * position 19 of 30 rows. This happens only when loading more is not disabled, deals are held
     * and mode is not 2.
     */
    override fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        super.bindItemViewHolder(holder, position)
        if (!loadMoreDisabled) {
            if (dealList != null && dealList!!.size != 0 && mode != 2 && position == itemCount - 11) {
                dealListener?.onCancel()
            }
        }

    }

    /**
     * View type 202 gets the empty-row holder and 300 the deal holder, which also receives the
     * listener. Any other type leaves holder null and the cast throws.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        var holder: BaseViewHolder<*>? = null
        when (viewType) {
            202 -> holder = EmptyDealHolder(this, parent)

            300 -> holder = SelectDealHolder3(this, parent, dealListener)
        }

        return holder as BaseViewHolder<RecyclerItem>
    }
}
