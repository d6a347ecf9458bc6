/*
 * Extends SearchKeywordHolder3 into a ranked popular-keyword row. The parent binds the keyword
 * itself, and this class adds the rank number, a trend icon and a rise badge. It also returns
 * fixed scid, section name and click label values for the parent to use.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.HotKeywordVo

class PopularKeywordHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : SearchKeywordHolder3(adapter, parent, R.layout.item_popular_keyword) {

    private val rankText: TextView
    private val rankLogImage: ImageView
    private val rankRiseImage: ImageView

    init {

        rankText = itemView.findViewById(R.id.tv_rank)
        rankLogImage = itemView.findViewById(R.id.iv_rank_log)
        // keywordText is a property of the parent, and it is assigned here from this layout so the
        // parent's binding writes into this row's view.
        keywordText = itemView.findViewById(R.id.tv_keyword)
        rankRiseImage = itemView.findViewById(R.id.iv_rank_rise)
    }

    override fun bindItem(recyclerItem: ViewTypeInfo, position: Int) {
        super.bindItem(recyclerItem, position)

        // The cast throws for any item that isn't a HotKeywordVo.KeywordBean.
        val keywordBean = recyclerItem as HotKeywordVo.KeywordBean

        rankText.text = keywordBean.idx.toString()

        // Only the sign of fluctuation matters: 3 picks the rise icon, -2 picks the drop icon and
        // 0 picks the equal icon.
        if (keywordBean.fluctuation > 0) {
            rankLogImage.setImageResource(R.drawable.ic_ranking_rise_vector)
        } else if (keywordBean.fluctuation < 0) {
            rankLogImage.setImageResource(R.drawable.ic_ranking_drop_vector)
        } else {
            rankLogImage.setImageResource(R.drawable.ic_ranking_equal_vector)
        }
        // Only a value of exactly 1 shows the badge, and GONE removes its space for every other
        // value.
        rankRiseImage.visibility = if (keywordBean.rank_rise_yn == 1) View.VISIBLE else View.GONE
    }

    override fun getScid() = "1407"

    override fun getSectionName() = "인기검색어"

    override fun getClickLabel() = "키워드 클릭"
}
