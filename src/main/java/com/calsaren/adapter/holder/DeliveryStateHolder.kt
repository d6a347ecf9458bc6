/*
 * Shows delivery progress as five step views for steps 2 through 6, each given a state by
 * comparing its step with the item's level. On every bind the step images are sized to a fifth of
 * the screen width minus 60dp, and the row height is set in proportion to the display width.
 */
package com.calsaren.adapter.holder

import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.bean.DeliveryStateItem
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils
import com.calsaren.view.DeliveryStateItemView

class DeliveryStateHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<DeliveryStateItem>(adapter, parent, R.layout.holder_delivery_state) {
    private var deliveryItem1: DeliveryStateItemView = itemView.findViewById(R.id.view_item_1)
    private var deliveryItem2: DeliveryStateItemView = itemView.findViewById(R.id.view_item_2)
    private var deliveryItem3: DeliveryStateItemView = itemView.findViewById(R.id.view_item_3)
    private var deliveryItem4: DeliveryStateItemView = itemView.findViewById(R.id.view_item_4)
    private var deliveryItem5: DeliveryStateItemView = itemView.findViewById(R.id.view_item_5)

    // 2 for the current step, 3 for steps already passed, 1 for steps not reached yet
    fun getDeliveryState(i: Int, state: Int): Int {
        return when {
            i == state -> {
                2
            }
            i < state -> {
                3
            }
            else -> {
                1
            }
        }
    }

    override fun bindItem(deliveryState: DeliveryStateItem, position: Int) {
        super.bindItem(deliveryState, position)
        // A null or non-numeric level becomes 0, which leaves every step in the not-reached state
        // 1.
        val state = try {
            deliveryState.level?.toInt() ?: 0
        } catch (e: Exception) {
            0
        }
        // For example, a 1080px display with 60dp as 180px gives 900 / 5 = 180px per image.
        val width = (GlobalSettings.getDisplayWidth() - CouponUtils.dpToPxByDensity(adapter!!.context, 60)) / 5
        deliveryItem1.setImageWidth(width)
        deliveryItem2.setImageWidth(width)
        deliveryItem3.setImageWidth(width)
        deliveryItem4.setImageWidth(width)
        deliveryItem5.setImageWidth(width)

        // With level 4, steps 2 and 3 get 3, step 4 gets 2, and steps 5 and 6 get 1.
        deliveryItem1.updateState(2, getDeliveryState(2, state))
        deliveryItem2.updateState(3, getDeliveryState(3, state))
        deliveryItem3.updateState(4, getDeliveryState(4, state))
        deliveryItem4.updateState(5, getDeliveryState(5, state))
        deliveryItem5.updateState(6, getDeliveryState(6, state))
        // Height keeps a 116:360 ratio to the display width, so 1080px gives 348px; it is written
        // only when it differs from the current value.
        val height = GlobalSettings.getDisplayWidth() * 116 / 360
        if (height != itemView.layoutParams.height) itemView.layoutParams.height = height
    }
}
