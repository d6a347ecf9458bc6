/*
 * Extends the deal-list holder with selection and sold-out handling for liked deals. bindDeal
 * first lets DealListHolder2 bind the common views. Then, only for SelectProductDeal items, it
 * reads the LikedDealAdapter's selection mode and shows a checkbox. Clicking the checkbox toggles
 * the item's isSelected flag and reports the deal id to the listener when that listener is a
 * RequestResultListener. The holder also hides the like info in adapter mode 1 and overlays a
 * sold-out layer.
 */
package com.calsaren.adapter.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.CalsaRen.R
import com.calsaren.adapter.LikedDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.SelectProductDeal
import com.calsaren.listener.BaseListener
import com.calsaren.listener.RequestResultListener
import com.calsaren.util.ToastUtil

class SelectDealHolder3(adapter: BaseRecyclerAdapter, parent: ViewGroup,
                        private val listener: BaseListener?)
    : DealListHolder2(adapter, parent, R.layout.view_select_deal_list_holder) {

    private val selectLayout: RelativeLayout = itemView.findViewById(R.id.rl_select)
    private val selectIcon: ImageView = itemView.findViewById(R.id.iv_select)
    private val likeInfoLayout: RelativeLayout? = itemView.findViewById(R.id.rl_like_info)
    private val soldOutLayout: RelativeLayout = itemView.findViewById(R.id.rl_soldout)
    /**
     * Read from the adapter at each bind; decides whether sold-out rows also get the toast click
     * handler.
     */
    private var selectable: Boolean = false

    override fun getAdapter(): LikedDealAdapter {
        return super.getAdapter() as LikedDealAdapter
    }

    /**
     * Returns null when the listener is absent or is another BaseListener type, and then no
     * selection reports are sent.
     */
    private fun getDealSelectListener(): RequestResultListener? {
        return listener as? RequestResultListener
    }

    override fun bindItem(info: ViewTypeInfo, position: Int) {
        bindDeal(info as ProductDeal, position)
    }

    override fun bindDeal(item: ProductDeal, position: Int) {
        super.bindDeal(item, position)
        if (item is SelectProductDeal) {
            selectable = adapter.isSelectionMode()
            // INVISIBLE rather than GONE keeps the like info's space, so the row's layout does not
            // shift when selection mode changes.
            if(selectable) {
                if (dealListView != null && dealListView.mRlLikeInfo != null) {
                    dealListView.mRlLikeInfo!!.visibility = View.INVISIBLE
                }
                selectLayout.visibility = View.VISIBLE
                selectLayout.setOnClickListener { view -> onSelectClick(item, view)}
                if(item.isSelected)
                    selectIcon.setImageResource(R.drawable.ic_btn_checkbox_on_vector)
                else
                    selectIcon.setImageResource(R.drawable.ic_btn_checkbox_off_vector)
            } else {
                selectLayout.visibility = View.GONE
            }
            // Independent of selection mode: adapter mode 1 hides the like info block whenever
            // that view exists.
            if (likeInfoLayout != null && adapter.getMode() == 1) {
                likeInfoLayout.visibility = View.INVISIBLE
            }
            // The check ignores case, so "y" and "Y" both mark the deal as sold out; a null or
            // empty value means available.
            if (!TextUtils.isEmpty(item.sold_out_yn) && "Y" == item.sold_out_yn!!.uppercase()) {
                soldOutLayout.visibility = View.VISIBLE
                if(!selectable)
                    dealListView.setOnClickListener { view -> onSoldOutClick(view) }
            } else {
                soldOutLayout.visibility = View.GONE
            }
        }
    }

    private fun onSelectClick(item: ProductDeal, view: View) {
        if (adapter is LikedDealAdapter) {
            (item as SelectProductDeal).isSelected = !item.isSelected
            val listener = getDealSelectListener()
            // Selecting reports the did through onRequestFailure and deselecting reports it
            // through onRequestSuccess; a missing or empty did sends nothing.
            if(item.isSelected) {
                selectIcon.setImageResource(R.drawable.ic_btn_checkbox_on_vector)
                if(listener != null && !TextUtils.isEmpty(item.did))
                    listener.onRequestFailure(item.did!!)
            } else {
                selectIcon.setImageResource(R.drawable.ic_btn_checkbox_off_vector)
                if(listener != null && !TextUtils.isEmpty(item.did))
                    listener.onRequestSuccess(item.did!!)
            }
        }
    }

    private fun onSoldOutClick(view: View) {
        ToastUtil.showGlobalMessage(context!!.getString(R.string.msg_like_sold_out))
    }
}
