/*
 * Lays out a two-column row of outlet deals. At construction it sizes both cells to half the
 * screen width less a 24dp margin, sets the row height from that width, and then wires both deal
 * views to the adapter and the image loader. Each bind fills the left cell when a first deal
 * exists and shows the right cell only when a second deal exists.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.GridRow
import com.calsaren.bean.ProductDeal
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils
import com.calsaren.view.OutletDealView

class OutletGridHolder(
    adapter: BaseRecyclerAdapter,
    parent: ViewGroup,
    layout: Int = R.layout.view_outlet_grid_holder
) :
    BaseViewHolder<ViewTypeInfo>(adapter, parent, layout) {

    val leftDeal: OutletDealView = itemView.findViewById(R.id.deal_left)
    val rightDeal: OutletDealView = itemView.findViewById(R.id.deal_right)

    init {
        // Sizing runs once per holder, before the adapters are set. It needs itemView and both
        // deal views, which the property initializers above have already found.
        applyItemWidth()
        val dealAdapter = this.adapter
        leftDeal.setAdapter(dealAdapter)
        leftDeal.setImageLoader(dealHelper!!)
        rightDeal.setAdapter(dealAdapter)
        rightDeal.setImageLoader(dealHelper!!)
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindGrid(item as GridRow, position)
    }

    /**
     * Narrows the base adapter to BaseDealAdapter, and the cast throws if the holder is built with
     * another adapter type.
     */
    override fun getAdapter(): BaseDealAdapter =
        super.getAdapter() as BaseDealAdapter

    fun applyItemWidth() {
        val screenWidth = GlobalSettings.getScreenWidth().toFloat()
        val margin = CouponUtils.dpToPx(context!!, 24).toFloat()
        // Example: on a 1080px screen at 3x density, 24dp is 72px, so each cell is (1080 - 72) / 2
        // = 504px wide.
        val size = ((screenWidth - margin) / 2).toInt()
        val l1 = leftDeal.layoutParams
        l1.width = size
        val r1 = rightDeal.layoutParams
        r1.width = size

        val listImage = leftDeal.mRlDescriptionInfo!!
        val ll = listImage.layoutParams
        // The row height is the cell width plus the layout height set on the left cell's
        // description block, so in the example it is 504px plus that height.
        val height = ll.height

        val holderLayoutParams = itemView.layoutParams
        holderLayoutParams.height = size + height
    }

    fun bindGrid(item: GridRow, position: Int) {
        super.bindItem(item, position)
        if (item.getDeal(0) != null) {
            leftDeal.visibility = View.VISIBLE
            leftDeal.setDeal(item.getDeal(0) as ProductDeal)
        }
        if (item.getDeal(1) != null) {
            rightDeal.visibility = View.VISIBLE
            rightDeal.setDeal(item.getDeal(1) as ProductDeal)
        } else {
            // INVISIBLE keeps the empty right cell's space, so in a row with one deal the left
            // cell stays at half width.
            rightDeal.visibility = View.INVISIBLE
        }
    }
}
