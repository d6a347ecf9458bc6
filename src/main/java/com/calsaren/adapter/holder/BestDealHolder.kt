/*
 * Binds a two-slot best-deal row, and each slot shows either its deal view or its theme title
 * while the other view stays hidden. The constructor sets up both deal views once: half the screen
 * wide, with the adapter and the image loader. bindItem only switches visibility and content on
 * each bind. A theme tap builds the detail intent from the theme and the adapter.
 */
package com.calsaren.adapter.holder

import com.calsaren.activity.BestThemeDetailActivity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.adapter.ProductDealAdapter2
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.BestCateDealListVo
import com.calsaren.bean.BestDealRow
import com.calsaren.bean.ProductDeal
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.TitleProvider
import com.calsaren.view.BestDealView

/**
 * A BestDealRow of two cells: a deal (GRID) shows in its BestDealView, a theme (THEME) shows its
 * title and opens the theme detail.
 */
class BestDealHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) :
    BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_best_deal_row) {

    private val dealViews: Array<BestDealView> =
        arrayOf(itemView.findViewById(R.id.best_deal_left), itemView.findViewById(R.id.best_deal_right))
    private val themeViews: Array<TextView> =
        arrayOf(itemView.findViewById(R.id.tv_theme_left), itemView.findViewById(R.id.tv_theme_right))

    init {
        for (dealView in dealViews) {
            // Half the row: the view sizes its image square and wraps the title to the width it finds here.
            dealView.layoutParams.width = GlobalSettings.getScreenWidth() / 2
            // The holder needs a BaseDealAdapter, and any other adapter makes this cast throw.
            dealView.setAdapter(adapter as BaseDealAdapter)
            dealView.setImageLoader(getDealHelper())
        }
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        super.bindItem(item, position)
        val row = item as BestDealRow
        for (i in 0..1) {
            val cell = row.getDeal(i)
            // A cell that is neither a deal nor a theme, null included, hides both views of its
            // slot.
            dealViews[i].visibility = if (cell is ProductDeal) View.VISIBLE else View.GONE
            themeViews[i].visibility = if (cell is BestCateDealListVo.Theme) View.VISIBLE else View.GONE
            if (cell is ProductDeal) {
                dealViews[i].setDeal(cell)
            } else if (cell is BestCateDealListVo.Theme) {
                themeViews[i].text = cell.title
                // The listener is set again on every bind, so a recycled holder opens the theme of
                // the row it now shows.
                themeViews[i].setOnClickListener { openThemeDetail(cell) }
            }
        }
    }

    private fun openThemeDetail(theme: BestCateDealListVo.Theme) {
        val intent = Intent(context, BestThemeDetailActivity::class.java)
        intent.putExtra("tid", theme.id)
        intent.putExtra("rank", theme.rank)
        // The copy to a local value lets the TitleProvider check smart-cast it.
        val provider = adapter
        if (provider is TitleProvider) {
            // When the adapter is not a TitleProvider, selected_cid is left out of the intent.
            intent.putExtra("selected_cid", provider.title)
        }
        // The s_cid code depends only on the adapter's type.
        intent.putExtra("s_cid", if (adapter is ProductDealAdapter2) "104035" else "1914")
        context.startActivity(intent)
    }
}
