/*
 * Creates compare-price rows, using option holders for view type 100 and deal holders for 200, and
 * asks its host for more rows while binding. Paging stops once a caller sets lastPage, and the
 * next-page request only goes out when the adapter's context is a ComparePriceDealListActivity.
 */
package com.calsaren.adapter

import android.content.Context
import android.view.ViewGroup
import com.calsaren.activity.ComparePriceDealListActivity
import com.calsaren.adapter.holder.ComparePriceDealHolder
import com.calsaren.adapter.holder.ComparePriceOptionHolder
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem

class PersonalRecommendAdapter(context: Context) : BaseRecyclerAdapter(context) {
    private var lastPage = false

    var sectionName: String? = null

    /**
     * Makes the inherited clear callable from outside the adapter.
     */
    public override fun clear() {
        super.clear()
    }

    fun isLastPage(): Boolean {
        return lastPage
    }

    fun setLastPage(lastPage: Boolean) {
        this.lastPage = lastPage
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        return when (viewType) {
            100 -> ComparePriceOptionHolder(this, parent)
            200 -> ComparePriceDealHolder(this, parent)
            else -> null
        } as BaseViewHolder<RecyclerItem>
    }

    override fun onBindViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        super.onBindViewHolder(holder, position)
        // Example: with 40 items, binding index 29 calls requestDeals(false). Lists with fewer
        // than 11 items never trigger this.
        if (lastPage) return

        // Request the next page when the list nears its end
        if (position == itemCount - 11 && context is ComparePriceDealListActivity) {
            context.requestDeals(false)
        }
    }
}
