/*
 * Binds a special-theme rank row: it shows the row's rank number and a fixed suffix text beside
 * it.
 */
package com.calsaren.adapter.holder

import android.view.ViewGroup
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.SpecialThemeRankRow

class SpecialThemeRankHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_special_theme_rank) {
    private val rankText: TextView
    private val rankHintText: TextView
    override fun bindItem(item: ViewTypeInfo?, position: Int) {
        bindItem(item as SpecialThemeRankRow, position)
    }

    fun bindItem(item: SpecialThemeRankRow, position: Int) {
        super.bindItem(item as ViewTypeInfo?, position)
        // The rank is shown as a plain decimal string, so 3 displays as "3" with no padding.
        rankText.text = item.rank.toString()
        // The suffix is constant, yet it is written on every bind.
        rankHintText.text = "위"
    }

    init {

        rankText = itemView.findViewById(R.id.tv_rank)
        rankHintText = itemView.findViewById(R.id.tv_rank_hint)
    }
}
