/*
 * Extends the deal list row with a checkbox column used on the seen-product edit screen. The edit
 * mode is fixed when the holder is created, from the type of its context. In edit mode,
 * SelectProductDeal rows hide the like info, show a checkbox matching isSelected, and shift the
 * deal view 44dp right. Tapping the checkbox area asks a SeenProductAdapter to set the opposite
 * state for that position. Other ProductDeal types get only the base binding.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.CalsaRen.R
import com.calsaren.activity.SeenProductEditActivity
import com.calsaren.adapter.SeenProductAdapter
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.SelectProductDeal
import com.calsaren.util.CouponUtils

open class SelectDealHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) :
        DealListHolder2(adapter, parent, R.layout.view_select_deal_list_holder) {

    private val selectLayout: RelativeLayout
    private val checkIcon: ImageView
    private val isSeenEditMode: Boolean

    init {
        selectLayout = itemView.findViewById<View>(R.id.rl_select) as RelativeLayout
        checkIcon = itemView.findViewById<View>(R.id.iv_select) as ImageView
        // Evaluated once per holder, so the mode follows the screen that created the holder, not
        // any later state.
        isSeenEditMode = context is SeenProductEditActivity
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindDeal(item as ProductDeal, position)
    }

    override fun getAdapter(): BaseDealAdapter {
        return super.getAdapter()!!
    }

    override fun bindDeal(item: ProductDeal, i: Int) {
        super.bindDeal(item, i)

        if (item is SelectProductDeal) {
            if (isSeenEditMode) {
                if (dealListView != null && dealListView.mRlLikeInfo != null) {
                    dealListView.mRlLikeInfo!!.visibility = View.INVISIBLE
                }
                selectLayout.visibility = View.VISIBLE

                selectLayout.setOnClickListener {
                    val ad = adapter
                    if (ad is SeenProductAdapter) {
                        // The position i and current isSelected are captured at bind time, so the
                        // tap requests the opposite of the state this row was last drawn with.
                        ad.setItemSelected(i, !item.isSelected)
                    }
                }

                if (item.isSelected) {
                    checkIcon.setImageResource(R.drawable.ic_btn_checkbox_on_vector)
                } else {
                    checkIcon.setImageResource(R.drawable.ic_btn_checkbox_off_vector)
                }

                dealListView.translationX = CouponUtils.dpToPx(context!!, 44).toFloat()
            } else {
                // Resets the shift and hides the checkbox so a recycled holder outside edit mode
                // shows the deal at its normal position.
                dealListView.translationX = 0F
                selectLayout.visibility = View.GONE
            }
        }
    }
}
