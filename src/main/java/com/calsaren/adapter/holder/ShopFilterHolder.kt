/*
 * Shows one shop in a search shop filter list. The selected shop is drawn in bold with its select
 * view visible, and a dot marks highlighted shops. A click goes through the companion onShopClick,
 * which first clears the highlight on both the item and GlobalSettings. It then either shows a
 * one-button notice dialog for an unavailable shop, or, for an available shop that is not already
 * selected, reports its sid and name to the SearchListener.
 */
package com.calsaren.adapter.holder

import android.app.Activity
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.SearchShopItemRow
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.SearchListener
import com.calsaren.view.TwoButtonDialog

/**
 * layoutId defaults to the shop item layout. Any other layout passed must contain rl_item,
 * tv_shop_name, view_select and view_select_dot, because the fields below look them up as non-null
 * views.
 */
class ShopFilterHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup, var shopListener: SearchListener?, layoutId: Int = R.layout.holder_search_shop_item) : BaseViewHolder<ViewTypeInfo>(adapter, parent, layoutId) {

    var itemLayout: RelativeLayout = itemView.findViewById(R.id.rl_item)
    var shopName: TextView = itemView.findViewById(R.id.tv_shop_name)
    var selectView: View = itemView.findViewById(R.id.view_select)
    var selectDot: View = itemView.findViewById(R.id.view_select_dot)

    companion object {
        fun onShopClick(item: SearchShopItemRow, holder: ShopFilterHolder, v: View?) {
            // The highlight is cleared on every click, even for an unavailable shop, so the dot
            // stays gone after the dialog is dismissed.
            if(item.shopData!!.isHighlight) {
                item.shopData!!.isHighlight = false
                holder.selectDot.visibility = View.GONE
                GlobalSettings.removeShopHighlight(item.shopData!!.sid)
            }
            if(!item.shopData!!.isAvailable) {
                val base = holder.adapter!!.context
                if(base is Activity) {
                    // The dialog appears only while the activity is not finishing. For a context
                    // that is not an Activity no dialog is shown, but the method still returns
                    // before notifying the listener.
                    if (!base.isFinishing) {
                        val dialog = TwoButtonDialog(holder.adapter!!.context)
                        dialog.setSubtitleText("제공되는 상품 정보가 없습니다.")
                        dialog.setYesButton("확인", object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                onDialogConfirm(dialog, v)
                            }
                        })
                        dialog.setNoButton(null, null)
                        dialog.show()
                    }
                }
                return
            }
            if(holder.shopListener != null) {
                // Clicking the shop that is already selected submits nothing. A null sid or name
                // is sent as an empty string.
                if(!item.isSelect) {
                    holder.shopListener!!.onSearchSubmitted(item.shopData!!.sid ?: "",
                            item.shopData!!.shopName ?: "")
                }
            }
        }

        fun onDialogConfirm(dialog: TwoButtonDialog, v: View?) {
            dialog.dismiss()
        }
    }

    override fun bindItem(item: ViewTypeInfo?, position: Int) {
        bindShop(item as SearchShopItemRow, position)
    }

    fun bindShop(item: SearchShopItemRow, position: Int) {
        super.bindItem(item, position)

        shopName.text = item.shopData!!.shopName
        if(item.isSelect) {
            shopName.typeface = Typeface.DEFAULT_BOLD
            selectView.visibility = View.VISIBLE
        } else  {
            shopName.typeface = Typeface.DEFAULT
            selectView.visibility = View.GONE
        }

        if(item.shopData!!.isHighlight) {
            selectDot.visibility = View.VISIBLE
        } else {
            selectDot.visibility = View.GONE
        }

        // The lambda captures this row's item, so each bind replaces the listener with one for the
        // current row.
        itemLayout.setOnClickListener { v -> onShopClick(item, this, v) }
    }
}
