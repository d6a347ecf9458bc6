/*
 * Renders the header row above a deal list, with a title, a formatted count and sort text. All
 * three values are read from the DealListAdapter at bind time rather than from the bound item. A
 * tap on the sort area asks the hosting OutletMoreActivity to open its sort filter.
 */
package com.calsaren.adapter.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.activity.OutletMoreActivity
import com.calsaren.adapter.DealListAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo

class OutletMoreFilterHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.row_outlet_more_filter) {
    val titleView: TextView
    val countView: TextView
    val sortLayout: RelativeLayout
    val sortView: TextView

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        super.bindItem(item, position)
        // An empty sortType falls back to a fixed default title.
        titleView.text = if (!TextUtils.isEmpty(adapter.sortType)) adapter.sortType else "핫딜"
        val countString = adapter.listTitle
        // Null or blank text hides the count. Numeric text is grouped, so 1500 becomes "1,500",
        // and 1000000 or more is capped at "999,999+". Text that toInt cannot parse, such as "abc"
        // or " 12" with spaces, is shown unchanged.
        if (countString != null && !countString.trim { it <= ' ' }.isEmpty()) {
            try {
                val count = countString.toInt()
                if (count >= 1000000) {
                    countView.text = "999,999+"
                } else {
                    countView.text = String.format("%,d", count)
                }
                countView.visibility = View.VISIBLE
            } catch (e: Exception) {
                countView.text = countString
                countView.visibility = View.VISIBLE
            }
        } else {
            countView.visibility = View.GONE
        }
        // When listId is empty, sortView is left untouched.
        if (!TextUtils.isEmpty(adapter.listId)) {
            sortView.text = adapter.listId
        }
    }

    /**
     * The holder must be constructed with a DealListAdapter, or this cast throws.
     */
    override fun getAdapter(): DealListAdapter {
        return super.getAdapter() as DealListAdapter
    }

    init {
        titleView = itemView.findViewById(R.id.tv_title)
        countView = itemView.findViewById(R.id.tv_count)
        sortLayout = itemView.findViewById(R.id.rl_filter_sort)
        sortView = itemView.findViewById(R.id.tv_filter_sort)
        sortLayout.setOnClickListener {
            // Taps are ignored unless the context is an OutletMoreActivity.
            if (context != null && context is OutletMoreActivity) {
                (context as OutletMoreActivity).openFilterSort()
            }
        }
    }
}
