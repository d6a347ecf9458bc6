/*
 * Binds a special-theme "more" row: it shows the row's mname, and a tap on the more area asks a
 * TabListener to move to the page given by the row's mid, mname and viewRank.
 */
package com.calsaren.adapter.holder

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.SpecialThemeMoreRow
import com.calsaren.listener.BaseListener
import com.calsaren.listener.TabListener

class SpecialThemeMoreHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup, private val listener: BaseListener?) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_special_theme_more) {
    private val moreLayout: LinearLayout
    private val titleText: TextView
    /**
     * The cast throws for any item that isn't a SpecialThemeMoreRow.
     */
    override fun bindItem(item: ViewTypeInfo?, position: Int) {
        bindItem(item as SpecialThemeMoreRow, position)
    }

    fun bindItem(item: SpecialThemeMoreRow, position: Int) {
        super.bindItem(item as ViewTypeInfo?, position)
        titleText.text = item.mname
        // The handler is set again on every bind so it captures the current row.
        moreLayout.setOnClickListener { view ->
            if (listener != null && listener is TabListener) {
                listener.onPageMoved(item.mid, item.mname, item.viewRank)
            }
        }
    }

    init {
        moreLayout = itemView.findViewById(R.id.ll_more)
        titleText = itemView.findViewById(R.id.tv_title)
    }
}
