/*
 * Binds one shop entry in a top-100 shop selection list: icon, name, and a highlight for the entry
 * matching the adapter's current position. Row positions are offset by one against the values the
 * listener and adapter use, so row 3 reports and matches 2.
 */
package com.calsaren.adapter.holder

import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.adapter.TabListAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.Top100ShopSelectShopRow
import com.calsaren.listener.ValueListener
import com.calsaren.util.CouponUtils

/**
 * The adapter parameter is nullable but must be non-null, as it is forced when passed to the base
 * class.
 */
class Top100ShopSelectHolder(adapter: TabListAdapter?, parent: ViewGroup,
                             private val clickListener: ValueListener)
    : BaseViewHolder<ViewTypeInfo>(adapter!!, parent, R.layout.item_top_100_shop_select_shop_holder) {

    private val shopIconView: ImageView = itemView.findViewById(R.id.iv_shop_icon)
    private val shopNameView: TextView = itemView.findViewById(R.id.tv_shop_name)
    /**
     * The layout's original name colours, captured once so the highlighted row can return to them
     * after being drawn in another colour.
     */
    private val defaultNameColors = shopNameView.textColors

    override fun getAdapter(): TabListAdapter? {
        return super.getAdapter() as TabListAdapter
    }

    override fun bindItem(item: ViewTypeInfo?, position: Int) {
        bind(item as Top100ShopSelectShopRow, position)
    }

    fun bind(data: Top100ShopSelectShopRow, position: Int) {
        super.bindItem(data, position)

        itemView.setOnClickListener { clickListener.onValueChanged(position - 1) }

        // dealHelper is forced non-null, so the base holder must supply an image loader before
        // bind.
        CouponUtils.loadImageWithLoader(
            dealHelper!!,
            data.url,
            R.drawable.bg_loading_image_f6f6f9,
            R.drawable.ic_thumbnail_noimage_small_vector_60,
            R.color.color_f5f5f5,
            shopIconView
        )
        shopNameView.text = data.name

        // The matching entry is drawn bold in the layout's own text colour; other rows use grey.
        if (position - 1 == adapter!!.position) {
            shopNameView.typeface = Typeface.DEFAULT_BOLD
            shopNameView.setTextColor(defaultNameColors)
        } else {
            shopNameView.typeface = Typeface.DEFAULT
            shopNameView.setTextColor(context!!.resources.getColor(R.color.color_545454))
        }
    }
}
