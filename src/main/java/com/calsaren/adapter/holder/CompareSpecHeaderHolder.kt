/*
 * Header row of a comparison list that shows the adapter's title and, only when it is non-empty,
 * its subtitle as a tip.
 */
package com.calsaren.adapter.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.adapter.SwipeThemeAdapter2
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem

class CompareSpecHeaderHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup)
    : BaseViewHolder<RecyclerItem>(adapter, parent, R.layout.view_compare_price_spec_header) {
    val titleView = itemView.findViewById<View>(R.id.tv_title) as TextView
    val tipView = itemView.findViewById<View>(R.id.tv_tip) as TextView

    override fun bindItem(item: RecyclerItem, position: Int) {
        super.bindItem(item, position)
        titleView.text = adapter!!.title
        tipView.visibility = if (!TextUtils.isEmpty(adapter!!.subtitle)) View.VISIBLE else View.GONE
        tipView.text = adapter!!.subtitle
    }

    /**
     * Narrows the adapter type so title and subtitle can be read; the holder must be created with
     * a SwipeThemeAdapter2, or this cast throws.
     */
    override fun getAdapter(): SwipeThemeAdapter2? {
        return super.getAdapter() as SwipeThemeAdapter2
    }
}
