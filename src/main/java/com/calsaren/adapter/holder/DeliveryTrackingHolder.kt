/*
 * Binds one step of a delivery tracking list. The first step is drawn bold with stronger colors,
 * and the last step gets extra bottom padding. The date area shows either a parsed date and time
 * or a single raw time string, chosen by the item's isDateParser flag.
 */
package com.calsaren.adapter.holder

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.DeliveryInfoVo

class DeliveryTrackingHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) :
    BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_delivery_list) {

    private val dateView: TextView = itemView.findViewById(R.id.tv_dete)
    private val timeView: TextView = itemView.findViewById(R.id.tv_time)
    private val addressView: TextView = itemView.findViewById(R.id.tv_adress)
    private val stateView: TextView = itemView.findViewById(R.id.tv_state)
    private val bottomPaddingView: View = itemView.findViewById(R.id.view_bottom_padding)

    override fun bindItem(info: ViewTypeInfo, position: Int) {
        val details = info as DeliveryInfoVo.TrackingDetails
        bindTrackingDetails(details, position)
    }

    fun bindTrackingDetails(item: DeliveryInfoVo.TrackingDetails, position: Int) {
        super.bindItem(item, position)

        // Both branches set every typeface and color because holders are recycled, and a row that
        // once held the first step would otherwise keep its bold style.
        if (item.isFirst) {
            dateView.typeface = Typeface.DEFAULT_BOLD
            timeView.typeface = Typeface.DEFAULT_BOLD
            timeView.setTextColor(ContextCompat.getColor(adapter!!.context, R.color.color_616161))
            addressView.typeface = Typeface.DEFAULT_BOLD
            stateView.typeface = Typeface.DEFAULT_BOLD
            stateView.setTextColor(ContextCompat.getColor(adapter!!.context, R.color.color_5929d0))
        } else {
            dateView.typeface = Typeface.DEFAULT
            timeView.typeface = Typeface.DEFAULT
            timeView.setTextColor(ContextCompat.getColor(adapter!!.context, R.color.color_9e9e9e))
            addressView.typeface = Typeface.DEFAULT
            stateView.typeface = Typeface.DEFAULT
            stateView.setTextColor(ContextCompat.getColor(adapter!!.context, R.color.color_757575))
        }

        // Padding is shown only under the last step and hidden otherwise, so a reused holder drops
        // it.
        if (item.isLast) {
            bottomPaddingView.visibility = View.VISIBLE
        } else {
            bottomPaddingView.visibility = View.GONE
        }

        // With parsing, date and time go into separate views; without it, the whole raw string
        // sits in the date view and the time view is hidden.
        if (item.isDateParser) {
            dateView.text = item.parserDate
            timeView.text = item.parserTime
            timeView.visibility = View.VISIBLE
        } else {
            dateView.text = item.timeString
            timeView.visibility = View.GONE
        }

        addressView.text = item.where
        stateView.text = item.kind
    }

}
