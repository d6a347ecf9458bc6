/*
 * Shows a rank number from a HotdealTop50RankRow, followed by a fixed suffix text.
 */
package com.calsaren.adapter.holder

import android.view.ViewGroup
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.HotdealTop50RankRow

class Top50RankHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_hotdeal_top50_rank) {

    private val rankView = itemView.findViewById<TextView>(R.id.tv_rank)
    private val rankHintView = itemView.findViewById<TextView>(R.id.tv_rank_hint)

    override fun bindItem(info: ViewTypeInfo, pos: Int) {
        bindItem(info as HotdealTop50RankRow, pos)
    }

    fun bindItem(row: HotdealTop50RankRow, pos: Int) {
        super.bindItem(row, pos)
        // Both texts are set on every bind, so a recycled holder never keeps the previous row's
        // rank.
        rankView.text = row.rank.toString()
        rankHintView.text = "위"
    }
}
