/*
 * Shows the settings row of a compare-price deal list: a delivery-fee switch, a card-discount
 * switch, a count label and a horizontal strip of options. Initial switch states and the options
 * come from the hosting ComparePriceDealListActivity. That activity also receives both switches'
 * change events, so it must implement CompoundButton.OnCheckedChangeListener. Later binds re-read
 * only the delivery-fee state, then refresh the label and the options.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.activity.ComparePriceDealListActivity
import com.calsaren.adapter.ComparePriceAdapter
import com.calsaren.adapter.PersonalRecommendAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.base.RecyclerItem

class ComparePriceOptionHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) :
    BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_compare_price_deal_option) {

    private val summaryTitle: TextView = itemView.findViewById(R.id.tv_deal_summary_title) as TextView
    private val countView: TextView = itemView.findViewById(R.id.tv_deal_count) as TextView
    private val deliveryLayout: RelativeLayout = itemView.findViewById(R.id.rl_delivery) as RelativeLayout
    private val deliveryText: TextView = itemView.findViewById(R.id.tv_delivery) as TextView
    private val deliveryFeeSwitch: SwitchCompat = itemView.findViewById(R.id.switch_delivery_fee) as SwitchCompat
    private val cardDiscountSwitch: SwitchCompat = itemView.findViewById(R.id.switch_card_discount) as SwitchCompat
    private val optionsLayout: RelativeLayout = itemView.findViewById(R.id.rl_options) as RelativeLayout
    private val optionsList: RecyclerView = itemView.findViewById(R.id.recycler_options) as RecyclerView

    private var optionAdapter: ComparePriceAdapter? = null


    init {

        // The delivery row is shown only when the host is a ComparePriceDealListActivity whose
        // isShowDeliveryFeeView is true; any other host hides it.
        deliveryLayout.visibility = if (context is ComparePriceDealListActivity) {
            if ((context as ComparePriceDealListActivity).isShowDeliveryFeeView) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } else {
            View.GONE
        }

        deliveryFeeSwitch.isChecked = when (context) {
            is ComparePriceDealListActivity -> {
                (context as ComparePriceDealListActivity).isIncludeDeliveryFee
            }
            else -> false
        }
        // The label's selected state mirrors the switch so its styling follows whether the
        // delivery fee is included; bindItem repeats this pairing.
        deliveryText.isSelected = deliveryFeeSwitch.isChecked
        // The listener is attached after the initial isChecked, so restoring the saved state does
        // not call back into the activity during construction.
        deliveryFeeSwitch.setOnCheckedChangeListener(context as CompoundButton.OnCheckedChangeListener?)
        cardDiscountSwitch.isChecked = when (context) {
            is ComparePriceDealListActivity -> {
                (context as ComparePriceDealListActivity).isIncludeCardDiscount
            }
            else -> false
        }
        cardDiscountSwitch.setOnCheckedChangeListener(context as CompoundButton.OnCheckedChangeListener?)

        val options = (context as ComparePriceDealListActivity).optionList
        // With a null or empty option list the options block is hidden and optionAdapter stays
        // null, so the refresh in bindItem is skipped.
        if (options != null && options.size > 0) {
            optionsLayout.visibility = View.VISIBLE
            optionsList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            optionAdapter = ComparePriceAdapter(context!!)
            optionsList.adapter = optionAdapter
            optionAdapter!!.setItemsAndScroll(optionsList, options)
        } else {
            optionsLayout.visibility = View.GONE
        }
    }

    override fun bindItem(item: RecyclerItem, position: Int) {
        super.bindItem(item, position)
        // Only the delivery-fee switch is re-read on bind, so the card-discount switch keeps
        // whatever state it reached in this holder.
        deliveryFeeSwitch.isChecked = when (context) {
            is ComparePriceDealListActivity -> {
                (context as ComparePriceDealListActivity).isIncludeDeliveryFee
            }
            else -> {
                false
            }
        }
        deliveryText.isSelected = deliveryFeeSwitch.isChecked
        countView.text = adapter.sectionName
        optionAdapter?.notifyDataSetChanged()

    }

    /**
     * Narrows the adapter type so sectionName can be read; binding this holder under any other
     * adapter type throws ClassCastException.
     */
    override fun getAdapter(): PersonalRecommendAdapter {
        return super.getAdapter() as PersonalRecommendAdapter
    }
}
