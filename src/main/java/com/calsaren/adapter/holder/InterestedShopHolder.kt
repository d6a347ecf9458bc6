/*
 * Renders one selectable shop row, a name plus a checkbox, and turns taps into filter changes
 * reported to a ShopFilterListener. bindItem casts the generic row to InterestedShopRow and hands
 * it to bindShop, which copies the shop name and isSelect into the views and installs a click
 * handler for that row. A tap flips the checkbox, writes the new state back into the row and calls
 * onFilterApplied or onFilterReset; with no listener a tap does nothing.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.CalsaRen.R
import com.calsaren.adapter.InterestedShopAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.InterestedShopRow
import com.calsaren.listener.ShopFilterListener
import com.calsaren.util.ToastUtil

class InterestedShopHolder : BaseViewHolder<ViewTypeInfo> {
    lateinit var mCbShop: CheckBox
    lateinit var mTvShopName: TextView
    private var listener: ShopFilterListener? = null

    override fun getAdapter(): InterestedShopAdapter =
        super.adapter as InterestedShopAdapter

    constructor(adapter: BaseRecyclerAdapter, parent: ViewGroup, listener: ShopFilterListener?) : super(adapter, parent, R.layout.holder_interested_shop) {
        this.listener = listener
        mCbShop = itemView.findViewById(R.id.cb_shop)
        mTvShopName = itemView.findViewById(R.id.tv_shop_name)
    }

    /**
     * Same wiring as the first constructor but with a caller-chosen layout, which still needs
     * views with the ids cb_shop and tv_shop_name.
     */
    constructor(adapter: BaseRecyclerAdapter, parent: ViewGroup, listener: ShopFilterListener?, layoutId: Int) : super(adapter, parent, layoutId) {
        this.listener = listener
        mCbShop = itemView.findViewById(R.id.cb_shop)
        mTvShopName = itemView.findViewById(R.id.tv_shop_name)
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindShop(item as InterestedShopRow, position)
    }

    fun bindShop(item: InterestedShopRow, position: Int) {
        super.bindItem(item, position)
        val shop = item.shopData
        mTvShopName.text = shop?.shopName
        mCbShop.isChecked = item.isSelect
        // Replaced on every bind because the holder is recycled; the lambda captures this row, so
        // a tap updates the row currently shown and not an earlier one.
        itemView.setOnClickListener { v -> onShopClick(item, v) }
    }

    private fun onShopClick(item: InterestedShopRow, v: View) {
        if (listener != null) {
            // an unchecked shop cannot be added once the selection limit is reached
            if (!mCbShop.isChecked && adapter.filtering) {
                ToastUtil.showGlobalMessage("관심업체는 최대 5개까지 선택 가능합니다")
                return
            }
            // The checkbox is toggled first and its value copied into item.isSelect, so the choice
            // survives when the row is bound again after scrolling.
            mCbShop.isChecked = !mCbShop.isChecked
            item.isSelect = mCbShop.isChecked
            if (mCbShop.isChecked) {
                listener?.onFilterApplied(item.shopData)
            } else {
                listener?.onFilterReset(item.shopData)
            }
        }
    }
}
