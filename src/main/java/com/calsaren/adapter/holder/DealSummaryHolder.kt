/*
 * Binds one deal row of a price comparison list: shop name, delivery fee text, price, an optional
 * card discount price and the first simple-pay badge. hasCardDiscount decides whether the taller
 * layout and the card line appear, and bind calls it twice for each row. When the row is hosted in
 * NewComparePriceDetailActivity, bind reads that activity's priceSum, includeDeliveryFee and
 * includeCardDiscount to choose which price is shown and how the price and card texts are colored.
 * In any other context those values default to null and false. Each branch sets visibility and
 * color explicitly, so a reused row view keeps no state from an earlier deal.
 */
package com.calsaren.adapter.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.activity.NewComparePriceDetailActivity
import com.calsaren.bean.ComparePriceModel.DealInfo
import com.calsaren.listener.DebouncedClickListener
import com.calsaren.util.CouponUtils
import java.text.DecimalFormat
import java.text.NumberFormat

/**
 * Holds only view references; every bind call reads its data from the given DealInfo and the
 * context.
 */
class DealSummaryHolder(private val context: Context, private val itemView: View) {

    private val dealSummaryLayout: RelativeLayout = itemView.findViewById(R.id.rl_deal_summary)
    private val shopNameView: TextView = itemView.findViewById(R.id.tv_shop_name)
    private val payLogoView: ImageView = itemView.findViewById(R.id.iv_pay_logo)
    private val deliveryPriceView: TextView = itemView.findViewById(R.id.tv_delivery_price)
    private val priceView: TextView = itemView.findViewById(R.id.tv_price)
    private val priceCurrencyView: TextView = itemView.findViewById(R.id.tv_price_currency)
    private val cardInfoLayout: RelativeLayout = itemView.findViewById(R.id.rl_card_info)
    private val cardNameView: TextView = itemView.findViewById(R.id.tv_card_name)
    private val cardPriceView: TextView = itemView.findViewById(R.id.tv_card_price)
    private val cardPriceHintView: TextView = itemView.findViewById(R.id.tv_card_price_hint)
    /**
     * Looked up as nullable; setLineVisibility changes it only when the layout has it.
     */
    private val lineView: View? = itemView.findViewById(R.id.v_line)

    /**
     * 카드 할인 정보 유무
     */
    fun hasCardDiscount(info: DealInfo?): Boolean {
        // Requires a card name, a normal price string and a nonzero card price, and then counts
        // the discount only when the card price is below the normal price.
        if (info != null && !info.card_name.isNullOrEmpty() && !info.nm_price.isNullOrEmpty() && info.card_price != 0L) {
            try {
                // Commas are stripped before parsing. For example, nm_price "12,900" with
                // card_price 11900 gives 12900 > 11900, so the result is true. Any parse failure
                // is swallowed and falls through to false.
                val normalPrice = info.nm_price!!.replace(",", "").toLong()
                if (normalPrice > info.card_price) return true
            } catch (e: Exception) {
            }
        }
        return false
    }

    /**
     * UI 업데이트
     */
    fun bind(info: DealInfo?, position: Int) {
        // A null deal hides the whole row rather than showing blanks.
        if (info != null) {
            itemView.visibility = View.VISIBLE
            lineView!!.visibility = View.VISIBLE
            shopNameView.text = info.shop_name

            // 배송비 노출
            if (!info.deal_delivery_fee_text.isNullOrEmpty()) {
                deliveryPriceView.visibility = View.VISIBLE
                deliveryPriceView.text = info.deal_delivery_fee_text
            } else {
                deliveryPriceView.visibility = View.GONE
            }

            // 가격 처리
            if (!info.nm_price.isNullOrEmpty()) {
                priceView.visibility = View.VISIBLE
                priceCurrencyView.visibility = View.VISIBLE

                // 카드할인쿠폰이 있으면 카드할인가 노출
                if (hasCardDiscount(info)) {
                    // The summary area height is converted from dp by CouponUtils: 68 when a card
                    // discount line is shown, 50 without one.
                    dealSummaryLayout.layoutParams.height = CouponUtils.dpToPxFloat(context, 68.0F)
                } else {
                    dealSummaryLayout.layoutParams.height = CouponUtils.dpToPxFloat(context, 50.0F)
                }

                val priceSum: String?
                val isIncludeDeliveryFee: Boolean
                val isIncludeCardDiscount: Boolean

                // The display mode comes from the host activity; any other context shows the plain
                // normal price with the default colors.
                if (context is NewComparePriceDetailActivity) {
                    priceSum = context.priceSum
                    isIncludeDeliveryFee = context.includeDeliveryFee
                    isIncludeCardDiscount = context.includeCardDiscount
                } else {
                    priceSum = null
                    isIncludeDeliveryFee = false
                    isIncludeCardDiscount = false
                }

                // 배송비 포함일 경우
                val delivery = if (isIncludeDeliveryFee && !info.delivery_price_sum.isNullOrEmpty()) {
                    info.delivery_price_sum
                } else {
                    info.nm_price
                }
                priceView.text = delivery

                if (hasCardDiscount(info)) {
                    // Formats the Long card price with grouping, so 11900 becomes "11,900".
                    val decimal: NumberFormat = DecimalFormat("#,###")
                    cardNameView.text = info.card_name
                    cardPriceView.text = "${decimal.format(info.card_price)}"
                    cardInfoLayout.visibility = View.VISIBLE
                } else {
                    cardInfoLayout.visibility = View.GONE
                }

                // Card-discount mode takes precedence over delivery mode when both flags are set:
                // the card texts take color_ffab40 and the price stays black.
                if (isIncludeCardDiscount) {
                    cardNameView.setTextColor(context.resources.getColor(R.color.color_ffab40))
                    cardPriceView.setTextColor(context.resources.getColor(R.color.color_ffab40))
                    cardPriceHintView.setTextColor(context.resources.getColor(R.color.color_ffab40))
                    priceView.setTextColor(context.resources.getColor(R.color.black))
                    priceCurrencyView.setTextColor(context.resources.getColor(R.color.black))
                } else if (isIncludeDeliveryFee) {
                    // Uses plain string equality with the activity's priceSum, so only a row whose
                    // shown price text matches it exactly is highlighted in color_5929d0. A null
                    // priceSum never matches, because the shown text comes from a non-empty
                    // nm_price or delivery_price_sum.
                    if (delivery == priceSum) {
                        priceView.setTextColor(context.resources.getColor(R.color.color_5929d0))
                        priceCurrencyView.setTextColor(context.resources.getColor(R.color.color_5929d0))
                    } else {
                        priceView.setTextColor(context.resources.getColor(R.color.black))
                        priceCurrencyView.setTextColor(context.resources.getColor(R.color.black))
                    }

                    cardNameView.setTextColor(context.resources.getColor(R.color.color_9e9e9e))
                    cardPriceView.setTextColor(context.resources.getColor(R.color.color_9e9e9e))
                    cardPriceHintView.setTextColor(context.resources.getColor(R.color.color_9e9e9e))
                } else {
                    cardNameView.setTextColor(context.resources.getColor(R.color.color_9e9e9e))
                    cardPriceView.setTextColor(context.resources.getColor(R.color.color_9e9e9e))
                    cardPriceHintView.setTextColor(context.resources.getColor(R.color.color_9e9e9e))
                    priceView.setTextColor(context.resources.getColor(R.color.black))
                    priceCurrencyView.setTextColor(context.resources.getColor(R.color.black))
                }
            } else {
                // Without a normal price the card line is hidden as well, which agrees with
                // hasCardDiscount, since that also requires nm_price.
                priceView.visibility = View.GONE
                priceCurrencyView.visibility = View.GONE
                cardInfoLayout.visibility = View.GONE
            }

            // 클릭 이벤트
            itemView.setOnClickListener(object: DebouncedClickListener() {
                // Debounced, so rapid taps send one request. The listener acts only inside
                // NewComparePriceDetailActivity, where it records a 1-based rank on the deal
                // (position 0 gives 1) before asking the activity to open it. info and position
                // are captured at bind time, and the next bind replaces the listener.
                override fun onSingleClick(v: View) {
                    if (context is NewComparePriceDetailActivity) {
                        info.setViewRank(position + 1)
                        context.requestWebViewSchema(info)
                    }
                }
            })

            // 결제 logo 노출
            val simplePay = info.simple_pay_arr
            // Only the first simple-pay entry decides the badge. getPayBadgeResId returns -1 when
            // that entry has no badge, and then the logo is hidden.
            if (simplePay != null && simplePay.size > 0) {
                if (CouponUtils.getPayBadgeResId(simplePay[0]) != -1) {
                    payLogoView.visibility = View.VISIBLE
                    payLogoView.setImageResource(CouponUtils.getPayBadgeResId(simplePay[0]))
                } else {
                    payLogoView.visibility = View.GONE
                }
            } else {
                payLogoView.visibility = View.GONE
            }
        } else {
            itemView.visibility = View.GONE
        }
    }

    /**
     * 라인 표시
     */
    fun setLineVisibility(visibility: Int) {
        // Uses a safe call, so a layout without v_line is left untouched.
        lineView?.visibility = visibility
    }
}
