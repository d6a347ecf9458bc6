/*
 * Builds rows from pushList. refreshList clears the adapter and then adds an 8 dp white padding
 * row, followed by every push item with the push view type and a 1-based rank. When the list is
 * null or empty, it adds a single empty-message row instead. createItemViewHolder maps view types
 * 212, 1 and 202 to the padding, push and empty holders.
 */
package com.calsaren.adapter

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.adapter.holder.EmptyDealHolder
import com.calsaren.adapter.holder.ListPaddingHolder2
import com.calsaren.adapter.holder.PushProductHolder
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseDealDelegate
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.EmptyDealRow
import com.calsaren.bean.ListPaddingRow
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.PushListData
import com.calsaren.util.CouponUtils

class PushListAdapter(context: Context) : BaseDealAdapter(context) {


    var pushList: ArrayList<PushListData>? = null
    /**
     * Holds the most recently added padding row, and each call to addPaddingRow replaces it.
     */
    private var paddingRow: ListPaddingRow? = null

    override fun getDealScid(deal: ProductDeal?): String? {
        return null
    }

    override fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        super.bindItemViewHolder(holder, position)
    }

    /**
     * Any view type other than these three gives null, and the cast to the non-null holder type
     * then throws.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        return when (viewType) {
            212 -> ListPaddingHolder2(this, parent)
            pushViewType -> PushProductHolder(this, parent)
            202 -> EmptyDealHolder(this, parent)
            else -> null
        } as BaseViewHolder<RecyclerItem>
    }

    fun addPaddingRow(height: Int) {
        paddingRow = ListPaddingRow()
        paddingRow!!.bgRes = R.color.white
        // height is given in dp and converted to pixels for the current display.
        paddingRow!!.heightPixel = CouponUtils.dpToPx(context, height)
        addItem(paddingRow!!)
    }

    fun refreshList() {
        clear()
        if (pushList != null && pushList!!.size > 0) {
            // The padding row goes first, so with three push items the adapter holds four rows and
            // the item with rank 1 sits at adapter position 1.
            addPaddingRow(8)
            var i = 0
            val size = pushList!!.size
            while (i < size) {
                pushList!![i].viewType = pushViewType
                pushList!![i].rank = i + 1
                addItem(pushList!![i])
                i++
            }
            notifyDataSetChanged()
        } else {
            val emptyRow = EmptyDealRow(202)
            emptyRow.title = context.getString(R.string.push_list_msg_empty)
            addItem(emptyRow)
            notifyDataSetChanged()
        }
    }

    override fun getExtraBundle(): Bundle? {
        return null
    }

    companion object {
        private val pushViewType = 1
    }

}
