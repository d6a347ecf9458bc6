/*
 * Shows one theme as a header, with a title and an optional new icon, above a horizontal list of
 * its content. Each holder builds a single BestCateThemeAdapter and feeds it the bound theme.
 * Binding the theme it already holds returns early, which keeps its scroll position. List height
 * follows the theme type, and tapping the header opens BestThemeDetailActivity with the theme's
 * id, rank and section codes.
 */
package com.calsaren.adapter.holder

import com.calsaren.activity.BestThemeDetailActivity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.adapter.BestCateThemeAdapter
import com.calsaren.adapter.ProductDealAdapter2
import com.calsaren.adapter.ProductListAdapter
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.BestCateDealListVo
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.TitleProvider
import com.calsaren.util.CouponUtils

class SwipeThemeHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) :
    BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_swipe_theme) {

    private val swipeAdapter: BestCateThemeAdapter
    /**
     * Read once at construction; every list height is derived from this width.
     */
    private val screenWidth: Int
    private val headerLayout: RelativeLayout
    private val newIcon: ImageView
    private val themeList: RecyclerView
    private val titleView: TextView


    init {
        screenWidth = GlobalSettings.getScreenWidth()
        headerLayout = itemView.findViewById(R.id.rl_header) as RelativeLayout
        titleView = itemView.findViewById(R.id.tv_header) as TextView
        newIcon = itemView.findViewById(R.id.iv_header_new) as ImageView
        themeList = itemView.findViewById(R.id.recycler_swipe_theme) as RecyclerView

        // Only a ProductListAdapter is passed to the inner adapter as its BaseDealAdapter; other
        // parents give it null.
        if (adapter is ProductListAdapter) {
            swipeAdapter = BestCateThemeAdapter(context!!, adapter as BaseDealAdapter)
        } else {
            swipeAdapter = BestCateThemeAdapter(context!!, null)
        }

        themeList.apply {
            layoutManager = LinearLayoutManager(this@SwipeThemeHolder.context, RecyclerView.HORIZONTAL, false)
            this.adapter = swipeAdapter
        }
    }

    override fun bindItem(item: RecyclerItem, position: Int) {
        val theme = item as BestCateDealListVo.Theme
        bindTheme(theme, position)
    }
    override fun getAdapter(): BaseDealAdapter {
        return super.getAdapter() as BaseDealAdapter
    }

    private fun bindTheme(item: BestCateDealListVo.Theme, position: Int) {
        super.bindItem(item, position)
        // A theme with the same id as the one already loaded changes nothing, so the header, click
        // listener and scroll stay as they are; super.bindItem has still run.
        if (swipeAdapter.getTheme() != null && swipeAdapter.getTheme()!!.id == item.id ) {
            return
        }

        titleView.text = item.title
        titleView.requestLayout()


        // The icon shows only when is_new_icon is Y in either case; null or any other value hides
        // it.
        item.is_new_icon?.run {
            if ("Y" == this.uppercase()) {
                newIcon.visibility = View.VISIBLE
            }else{
                newIcon.visibility = View.GONE
            }
        } ?: run { newIcon.visibility = View.GONE }

        headerLayout.setOnClickListener { openThemeDetail(this@SwipeThemeHolder, item, it) }

        // Scrolling back to the start before swapping data keeps a recycled holder from opening
        // partway through the new theme's list.
        themeList.scrollToPosition(0)
        swipeAdapter.setTheme(item)

        // For a 1080 px width, SWIPE_DEAL gives 1080 / 3 * 2 = 720 plus 1 dp in px,
        // SWIPE_DEAL_STYLE_SHOP gives 360 * 1.6 = 576, CATEGORY gives 360, and any other type
        // gives 0. Integer division truncates first, so a 1000 px width gives 333 * 2 = 666 for
        // SWIPE_DEAL.
        val itemHeight: Int = when (item.theme_type) {
            BestCateDealListVo.Theme.SWIPE_DEAL -> {
                screenWidth / 3 * 2 + CouponUtils.dpToPx(context!!, 1)

            }
            BestCateDealListVo.Theme.SWIPE_DEAL_STYLE_SHOP -> {
                (screenWidth / 3 * 1.6f).toInt()
            }
            BestCateDealListVo.Theme.CATEGORY -> {
                screenWidth / 3
            }
            else -> {
                0
            }
        }
        themeList.layoutParams.height = itemHeight

    }

    private fun openThemeDetail(holder: SwipeThemeHolder, theme: BestCateDealListVo.Theme, view: View) {

        val intent = Intent(holder.context, BestThemeDetailActivity::class.java)
        intent.putExtra("tid", theme.id)
        intent.putExtra("rank", theme.rank)
        // selected_cid is added only when the parent adapter provides a title; s_cid depends on
        // whether the parent is a ProductDealAdapter2.
        if (holder.adapter is TitleProvider) {
            val provider = holder.adapter as TitleProvider
            intent.putExtra("selected_cid", provider.title)
        }
        if (holder.adapter is ProductDealAdapter2) {
            intent.putExtra("s_cid", "104035")
        } else {
            intent.putExtra("s_cid", "1914")
        }

        holder.context!!.startActivity(intent)
    }
}
