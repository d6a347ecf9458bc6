/*
 * Turns pages of product deals into a RecyclerView list: a top row, then rows of two deals each,
 * or an empty-result row when there are no deals. replaceDeals resets everything and appendDeals
 * adds each later page. rowList keeps every placed deal in display order, and this list is used to
 * skip duplicates and to give each deal its click rank. One odd deal at the end of a page is
 * carried over in pendingDeal. Binding a row near the end asks OutletMoreActivity for the next
 * page until endReached is set.
 */
package com.calsaren.adapter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.calsaren.activity.OutletMoreActivity
import com.calsaren.adapter.holder.EmptyDealHolder
import com.calsaren.adapter.holder.EmptySearchHolder2
import com.calsaren.adapter.holder.OutletGridHolder
import com.calsaren.adapter.holder.OutletMoreFilterHolder
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseDealDelegate
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.EmptyDealRow
import com.calsaren.bean.EmptySearchRow
import com.calsaren.bean.GridRow
import com.calsaren.bean.ProductDeal
import com.calsaren.util.CouponUtils
import com.calsaren.util.ImageLoader2

import java.io.Serializable

class DealListAdapter(context: Context, imageLoader: ImageLoader2?) : BaseDealAdapter(context, imageLoader!!) {


    var listTitle: String? = null
    var listSubtitle: String? = null
    var listId: String? = null
    var sortType: String? = null
    /**
     * Holds the flat list of deals already placed, not the rows. Duplicate checks and click ranks
     * both read it.
     */
    var rowList: ArrayList<Any>? = null
    var dealList: ArrayList<Any>? = null
    /**
     * The odd deal held back from the last page. It is placed first when the next page arrives.
     */
    private var pendingDeal: ProductDeal? = null
    /**
     * Once this is true, no more pages are requested, and a trailing single deal is shown alone
     * instead of being held back.
     */
    var endReached = false


    public override fun getExtraBundle(): Bundle? {
        return null
    }

    // view types: 202 empty deals, 203 empty search, 204 top row, 402 two-deal grid row
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        var viewHolder: BaseViewHolder<*>? = null

        when (viewType) {
            202 -> viewHolder = EmptyDealHolder(this, parent)
            203 -> viewHolder = EmptySearchHolder2(this, parent)
            402 -> viewHolder = OutletGridHolder(this, parent)
            204 -> viewHolder = OutletMoreFilterHolder(this, parent)
            else -> {
            }
        }

        return viewHolder as BaseViewHolder<RecyclerItem>
    }

    override fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        super.bindItemViewHolder(holder, position)

        if (rowList == null || rowList!!.size == 0) return
        // Asks for the next page when the row 11 from the end is bound. For example, with 30 items
        // the request fires at position 19.
        if (context != null && position == itemCount - 11 && !endReached && context is OutletMoreActivity) {
            context.loadNextPage()
        }

    }

    override fun onBindViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        bindItemViewHolder(holder, position)
    }

    fun replaceDeals(data: ArrayList<ProductDeal>?) {
        // The top row is added again after the clear, so it is always item 0. The empty row is
        // added only when the page has no deals.
        clear()
        if (rowList != null) rowList!!.clear()
        pendingDeal = null
        addItem(RecyclerItem(204))
        if (data != null && data.size > 0) {
            appendDeals(data)
        } else {
            if (!TextUtils.isEmpty(keyword)) {
                val row = EmptySearchRow(203)
                row.keyword = keyword
                addItem(row)
            } else {
                addItem(EmptyDealRow(202))
            }
        }

        notifyDataSetChanged()
    }

    fun appendDeals(data: ArrayList<ProductDeal>?) {
        if (rowList == null)
            rowList = ArrayList()
        // Works on a copy so rowList changes only when rows were actually added.
        val curDeals: ArrayList<Any> = ArrayList(rowList!!)

        val curCount = curDeals.size
        val deals = data ?: ArrayList()

        if (pendingDeal != null) {
            // The held deal goes first, so it pairs with the first new deal.
            deals.add(0, pendingDeal!!)
            pendingDeal = null
        }
        val pos = itemCount
        if (deals.isNotEmpty()) {
            var row = GridRow(402)
            for (deal in deals) {
                // Deals already shown are skipped, so a deal that appears again on a later page is
                // not listed twice.
                if (curDeals.contains(deal)) {
                    continue
                }
                row.addDeal(deal)
                curDeals.add(deal)
                // The rank is the deal's 1-based position among all placed deals. For example, the
                // third deal placed gets rank 3.
                deal.viewRank = curDeals.size
                if (row.size() == 2) {
                    addItem(row)
                    row = GridRow(402)
                }
            }
            // an odd deal left over is held back until the next page unless the list has ended
            if (row.size() > 0) {
                if (endReached) {
                    addItem(row)
                } else {
                    // The held deal is removed from curDeals so it is not treated as a duplicate
                    // next time. Example with 5 new deals: rows [1,2] and [3,4] are added, and
                    // deal 5 waits.
                    pendingDeal = row.getDeal(0) as ProductDeal
                    curDeals.removeAt(curDeals.size - 1)
                }
            }
            // Only the rows added by this call are announced, starting at the old item count.
            notifyItemRangeInserted(pos, itemCount - pos)
            rowList = curDeals
        }
    }


    override fun getDealScid(data: ProductDeal?): String? {
        return null
    }

    override fun sendClick(obj: Serializable?, sourceName: String?, rank: String, fromGnb: Boolean, addParam: String?) {
        if (obj is ProductDeal) {
            var typeSchema = ""
            var category = ""
            var searchWord = ""
            // The schema code and the search word or category are chosen by whether the activity
            // was opened from a search result. Any other context leaves all three empty.
            if (context is OutletMoreActivity) {
                if (context.isCalledFromSearchResult()) {
                    searchWord = context.keyword ?: ""
                    typeSchema = "105002"
                } else {
                    category = context.category ?: ""
                    typeSchema = "106001"
                }
            }

            CouponUtils.saveSeenItem(context, obj.did, keyword)

            (context as BaseActivity).requestWebViewSchema(typeSchema, typeSchema, obj.sid, "" + (if (rowList != null) rowList!!.indexOf(obj) + 1 else 0), category, "", searchWord
                    , false, obj, false, null)

        }
    }

}
