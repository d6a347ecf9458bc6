/*
 * Renders a "more" tile in a theme list that opens the theme detail screen for the bound row's mid
 * and mname.
 */
package com.calsaren.adapter.holder

import com.calsaren.activity.SpecialThemeDetailActivity
import android.content.Intent
import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.SwipeThemeMoreViewRow
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils

class SwipeThemeMoreHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_swipe_theme_more) {

    init {

        val width = GlobalSettings.getDisplayWidth()

        // The value is in pixels. On a 1080 px display where 44 dp is 132 px, the tile is (1080 -
        // 132) / 2 = 474 px wide.
        val widthDp = (width - CouponUtils.dpToPx(context!!, 44)) / 2f

        itemView.layoutParams.width = widthDp.toInt()
    }

    override fun bindItem(item: ViewTypeInfo, i: Int) {
        bindTheme(item as SwipeThemeMoreViewRow, i)
    }

    fun bindTheme(item: SwipeThemeMoreViewRow, position: Int) {
        super.bindItem(item, position)

        // The listener is replaced on each bind, so the intent carries the current row's mid and
        // mname.
        itemView.setOnClickListener { v ->
            if (context == null) return@setOnClickListener
            val intent = Intent(context, SpecialThemeDetailActivity::class.java)
            intent.putExtra("key_special_theme_mid", item.mid)
            intent.putExtra("key_special_theme_mname", item.mname)
            context!!.startActivity(intent)
        }
    }
}
