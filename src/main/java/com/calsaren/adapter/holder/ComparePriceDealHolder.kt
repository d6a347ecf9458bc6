/*
 * Binds one price-comparison deal row: shop and deal names, an optional event description and
 * delivery fee, a price, an optional card-discount box, up to two pay badges and a click handler.
 * bindItem casts the row to ComparePriceModel.DealInfo and hands it to bindDeal, which first calls
 * the base bindItem and then fills every view. The display mode (delivery fee included, card
 * discount applied, lowest price) is read from the hosting ComparePriceDealListActivity when the
 * holder's context is that activity; otherwise all three stay at false or null. Clicks are
 * debounced and sent to that activity's onDealClick.
 */
package com.calsaren.adapter.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.activity.ComparePriceDealListActivity
import com.calsaren.adapter.PersonalRecommendAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ComparePriceModel
import com.calsaren.listener.DebouncedClickListener
import com.calsaren.util.CouponUtils
import java.text.DecimalFormat

class ComparePriceDealHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) :
        BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_compare_price_deal) {
    val shopNameView: TextView
    val deliveryPriceView: TextView
    val priceView: TextView
    val priceCurrencyView: TextView
    val dealNameView: TextView
    val dealDescView: TextView
    val cardInfoLayout: RelativeLayout
    val cardNameView: TextView
    val cardPriceView: TextView
    val cardPriceHintView: TextView
    val bottomLine: View
    /**
     * Holds exactly two badge views; bindDeal fills them by index from simple_pay_arr, so entries
     * past the second are never shown.
     */
    val payLogoViews: ArrayList<ImageView>

    init {
        shopNameView = itemView.findViewById(R.id.tv_shop_name)
        deliveryPriceView = itemView.findViewById(R.id.tv_delivery_price)
        priceView = itemView.findViewById(R.id.tv_price)
        priceCurrencyView = itemView.findViewById(R.id.tv_price_currency)
        dealNameView = itemView.findViewById(R.id.tv_deal_name)
        dealDescView = itemView.findViewById(R.id.tv_deal_desc)
        cardInfoLayout = itemView.findViewById(R.id.rl_card_info)
        cardNameView = itemView.findViewById(R.id.tv_card_name)
        cardPriceView = itemView.findViewById(R.id.tv_card_price)
        cardPriceHintView = itemView.findViewById<TextView>(R.id.tv_card_price_hint)
        bottomLine = itemView.findViewById(R.id.v_bottom_line)

        payLogoViews = ArrayList()
        payLogoViews.add(itemView.findViewById(R.id.iv_pay_logo_1))
        payLogoViews.add(itemView.findViewById(R.id.iv_pay_logo_2))
    }

    /**
     * Unchecked cast: the holder must be built with a PersonalRecommendAdapter, or this throws
     * ClassCastException.
     */
    override fun getAdapter(): PersonalRecommendAdapter {
        return super.getAdapter() as PersonalRecommendAdapter
    }

    /**
     * Any row that is not a ComparePriceModel.DealInfo throws ClassCastException here.
     */
    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindDeal(item as ComparePriceModel.DealInfo, position)
    }

    /**
     * Returns true only when card_name and nm_price are non-empty, card_price is non-zero and
     * nm_price, with its commas removed, parses to a Long above card_price. For example "12,900"
     * becomes 12900, which beats a card_price of 11500. A price that does not parse, such as
     * "12.9", is caught and gives false.
     */
    fun isCardPriceLower(deal: ComparePriceModel.DealInfo?): Boolean{
        if (deal != null && !TextUtils.isEmpty(deal.card_name) && !TextUtils.isEmpty(deal.nm_price) && deal.card_price != 0L) {
            try {
                if (deal.nm_price!!.replace(",", "").toLong() > (deal.card_price)) {
                    return true
                }
            } catch (e: Exception) {
            }
        }
        return false
    }

    fun bindDeal(item: ComparePriceModel.DealInfo, position: Int) {
        super.bindItem(item, position)

        // Every view is set again on each bind, so a recycled view never keeps visibility or text
        // from an earlier deal.
        itemView.visibility = View.VISIBLE

        // The divider is hidden only for the final item of the last page. With itemCount 10 on the
        // last page, position 9 gets GONE and all other positions get VISIBLE.
        if (adapter != null) {
            if (adapter.isLastPage()) {
                if (adapter.itemCount - 1 == position) {
                    bottomLine.visibility = View.GONE
                } else {
                    bottomLine.visibility = View.VISIBLE
                }
            } else {
                bottomLine.visibility = View.VISIBLE
            }
        } else {
            bottomLine.visibility = View.VISIBLE
        }

        shopNameView.text = item.shop_name
        dealNameView.text = item.deal_name

        // event desc
        dealDescView.visibility = if (!TextUtils.isEmpty(item.event_desc)) View.VISIBLE else View.GONE
        // The text is set even when empty, so the hidden view never keeps an older description.
        dealDescView.text = item.event_desc

        // delivery fee text
        if (!TextUtils.isEmpty(item.deal_delivery_fee_text)) {
            deliveryPriceView.visibility = View.VISIBLE
            deliveryPriceView.text = item.deal_delivery_fee_text
        } else {
            deliveryPriceView.visibility = View.GONE
        }

        // price
        if (!TextUtils.isEmpty(item.nm_price)) {
            priceView.visibility = View.VISIBLE
            priceCurrencyView.visibility = View.VISIBLE

            // These defaults apply when the context is not ComparePriceDealListActivity: the plain
            // price is shown with default colors.
            var minPriceDeliveryIncluded: String? = null
            var isDeliveryIncluded = false
            var isCardPriceApplied = false
            val context = this.context
            if (context is ComparePriceDealListActivity) {
                minPriceDeliveryIncluded = context.lowestPrice
                isDeliveryIncluded = context.isIncludeDeliveryFee
                isCardPriceApplied = context.isIncludeCardDiscount
            }

            // Shows delivery_price_sum only in delivery-included mode and only when it is
            // non-empty; otherwise it falls back to nm_price.
            val price = if (isDeliveryIncluded && !TextUtils.isEmpty(item.delivery_price_sum)) {
                item.delivery_price_sum
            } else {
                item.nm_price
            }

            // price
            priceView.text = price

            // card price
            if (isCardPriceLower(item)) {
                // "#,###" groups thousands, so a card_price of 11500 shows as "11,500".
                val decimalFormat = DecimalFormat("#,###")
                cardNameView.text = item.card_name
                cardPriceView.text = "" + decimalFormat.format(item.card_price)
                cardInfoLayout.visibility = View.VISIBLE
            } else {
                cardInfoLayout.visibility = View.GONE
            }

            // Card-discount mode takes priority and highlights the card texts while leaving the
            // price black. Delivery mode highlights the price only when it matches the lowest
            // price, and all other cases use default colors.
            if (isCardPriceApplied) {
                cardNameView.setTextColor(context!!.resources.getColor(R.color.color_ffab40))
                cardPriceView.setTextColor(context.resources.getColor(R.color.color_ffab40))
                cardPriceHintView.setTextColor(context.resources.getColor(R.color.color_ffab40))
                priceView.setTextColor(context.resources.getColor(R.color.black))
                priceCurrencyView.setTextColor(context.resources.getColor(R.color.black))
            } else if (isDeliveryIncluded) {
                // This is a plain string comparison, so "12,900" and "12900" do not count as
                // equal.
                if (price == minPriceDeliveryIncluded) {
                    priceView.setTextColor(context!!.resources.getColor(R.color.color_5929d0))
                    priceCurrencyView.setTextColor(context.resources.getColor(R.color.color_5929d0))
                } else {
                    priceView.setTextColor(context!!.resources.getColor(R.color.black))
                    priceCurrencyView.setTextColor(context.resources.getColor(R.color.black))
                }
                cardNameView.setTextColor(context.resources.getColor(R.color.color_9e9e9e))
                cardPriceView.setTextColor(context.resources.getColor(R.color.color_9e9e9e))
                cardPriceHintView.setTextColor(context.resources.getColor(R.color.color_9e9e9e))
            } else {
                cardNameView.setTextColor(context!!.resources.getColor(R.color.color_9e9e9e))
                cardPriceView.setTextColor(context.resources.getColor(R.color.color_9e9e9e))
                cardPriceHintView.setTextColor(context.resources.getColor(R.color.color_9e9e9e))
                priceView.setTextColor(context.resources.getColor(R.color.black))
                priceCurrencyView.setTextColor(context.resources.getColor(R.color.black))
            }
        } else {
            priceView.visibility = View.GONE
            priceCurrencyView.visibility = View.GONE
        }

        // pay badge
        for (i in payLogoViews.indices) {
            if (item.simple_pay_arr != null && item.simple_pay_arr!!.size > i) {
                val payCode: String = item.simple_pay_arr!![i]
                if (CouponUtils.getPayBadgeResId(payCode) != -1) {
                    payLogoViews[i].visibility = View.VISIBLE
                    payLogoViews[i].setImageResource(CouponUtils.getPayBadgeResId(payCode))
                } else {
                    payLogoViews[i].visibility = View.GONE
                }
            } else {
                payLogoViews[i].visibility = View.GONE
            }
        }

        // The listener is replaced on each bind, so it captures the deal that is currently bound,
        // not one from an earlier use of this view.
        itemView.setOnClickListener(object : DebouncedClickListener() {
            override fun onSingleClick(v: View) {
                // The local copy lets the `is` check smart-cast the context to the activity.
                val context = context
                if (context is ComparePriceDealListActivity) {
                    context.onDealClick(item)
                }
            }
        })
    }
}
