/*
 * Shows up to five recent delivery-history entries in fixed slots of one list row, plus a delete
 * button, and forwards taps to an optional DeliveryListener. bindItem casts the row to
 * DeliveryHistory, and bindDeliveryHistory fills the slots in order and hides every slot past the
 * end of the list. bindHistoryItem makes each filled slot visible again, which matters because a
 * recycled holder may have hidden that slot on an earlier bind.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.DeliveryHistory
import com.calsaren.listener.DeliveryListener

class DeliveryHistoryHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup,
                            var listener: DeliveryListener?) :
        BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_delivery_history) {
    private val deleteButton: ImageView
    /**
     * Five slots in display order. Entries after the fifth are never shown.
     */
    private val historyLayouts: ArrayList<RelativeLayout>
    init {
        deleteButton = itemView.findViewById(R.id.iv_delete)
        historyLayouts = arrayListOf(
                itemView.findViewById(R.id.include_history_1),
                itemView.findViewById(R.id.include_history_2),
                itemView.findViewById(R.id.include_history_3),
                itemView.findViewById(R.id.include_history_4),
                itemView.findViewById(R.id.include_history_5)
        )
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindDeliveryHistory(item as DeliveryHistory, position)
    }

    fun bindDeliveryHistory(item: DeliveryHistory, position: Int) {
        super.bindItem(item, position)
        deleteButton.setOnClickListener { onDeleteClick() }

        // A null list counts as size 0, which hides all five slots. With 2 entries, for example,
        // slots 0 and 1 are bound and slots 2 to 4 are hidden.
        val size = item.deliveryHistoryList?.size ?: 0
        historyLayouts.forEachIndexed { index, view ->
            if (size > index) {
                val dataItem = item.deliveryHistoryList!![index]
                bindHistoryItem(view, dataItem)
                // Each slot's listener captures its own entry and is replaced on every bind. A
                // hidden slot keeps its old listener, but it is GONE and cannot be tapped.
                view.setOnClickListener { onHistoryClick(dataItem) }
            } else {
                view.visibility = View.GONE
            }
        }
    }

    fun bindHistoryItem(view: RelativeLayout, deliveryHistoryItem: DeliveryHistory.DeliveryHistoryItem) {
        view.visibility = View.VISIBLE

        val codeText = view.findViewById<TextView>(R.id.tv_delivery_code)
        val numberText = view.findViewById<TextView>(R.id.tv_delivery_number)

        // A null deliveryCode leaves the code text empty.
        codeText.text = deliveryHistoryItem.deliveryCode?.Name
        numberText.text = deliveryHistoryItem.number
    }

    /**
     * Does not remove anything itself; it only asks the listener to refresh.
     */
    private fun onDeleteClick() {
        listener?.onDeliveryRefresh()
    }

    private fun onHistoryClick(item: DeliveryHistory.DeliveryHistoryItem) {
        listener?.onHistoryItemSelected(item)
    }
}
