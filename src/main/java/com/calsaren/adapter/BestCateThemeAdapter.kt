/*
 * Turns one BestCateDealListVo.Theme into list rows. setTheme empties the adapter and stores the
 * theme. It then either packs the theme's deals into SwipeThemeDealRow pairs or adds its
 * categories one by one, stamping each entry with the theme's rank and id and a one-based
 * position. createItemViewHolder maps view types 1 and 3 to the swipe-deal and category holders,
 * which share one ImageLoader2 and the delegate passed at construction.
 */
package com.calsaren.adapter

import android.content.Context
import android.view.ViewGroup
import com.calsaren.adapter.holder.SwipeThemeDealHolder2
import com.calsaren.adapter.holder.ThemeCategoryHolder
import com.calsaren.base.BaseDealDelegate
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.BestCateDealListVo
import com.calsaren.bean.SwipeThemeDealRow
import com.calsaren.util.ImageLoader2

class BestCateThemeAdapter(context: Context, internal var listener: BaseDealDelegate?) : BaseRecyclerAdapter(context) {
    private var imageHelper: ImageLoader2

    private var mTheme: BestCateDealListVo.Theme? = null

    init {
        imageHelper = ImageLoader2(context)
    }

    fun getTheme(): BestCateDealListVo.Theme? {
        return mTheme
    }

    /**
     * Replaces the whole content, and a null theme leaves the list empty. A SWIPE_DEAL theme needs
     * a non-null deal_list and a CATEGORY theme a non-null cate_list, or the !! throws. Any other
     * theme_type yields no rows.
     */
    fun setTheme(theme: BestCateDealListVo.Theme?) {
        var theme = theme
        clear()

        this.mTheme = theme

        if (theme != null) {
            if (theme.theme_type == BestCateDealListVo.Theme.SWIPE_DEAL) {
                var i: Int
                i = 0
                var row = SwipeThemeDealRow()
                while (i < theme.deal_list!!.size) {
                    val info = theme.deal_list!!.get(i)
                    info.rank = theme.rank
                    // One-based within the theme: the deal at index 0 gets viewRank 1 and the one
                    // at index 3 gets 4.
                    info.viewRank = i + 1
                    info.id = theme.id
                    row.addDeal(info)

                    // Deals are shown two per swipe row; an unpaired last deal is not added.
                    if (row.size() == 2) {
                        addItem(row)
                        row = SwipeThemeDealRow()
                    }
                    i++
                }
            } else if (theme.theme_type == BestCateDealListVo.Theme.CATEGORY) {
                var i: Int
                i = 0
                while (i < theme.cate_list!!.size) {
                    val category = theme.cate_list!!.get(i)
                    category.rank = theme.rank
                    category.viewRank = i + 1
                    category.id = theme.id
                    // Matches case 3 in createItemViewHolder, so each category is drawn by a
                    // ThemeCategoryHolder.
                    category.viewType = 3
                    addItem(category)
                    i++
                }
            }
        }

        notifyDataSetChanged()
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        val holder: BaseViewHolder<*>? = when (viewType) {
            1 -> SwipeThemeDealHolder2(this, parent, listener, imageHelper)
            // The delegate is cast to BaseDealAdapter? here, so when category rows exist it must
            // be null or a BaseDealAdapter, or the cast throws.
            3 -> ThemeCategoryHolder(this, parent, listener as BaseDealAdapter?, imageHelper)
            else -> null
        }
        return holder as BaseViewHolder<RecyclerItem>
    }

    companion object
}
