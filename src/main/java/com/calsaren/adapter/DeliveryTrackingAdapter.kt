/*
 * Builds the delivery tracking screen from state held in fields. The setters and applyHistoryItem
 * only store values; rebuildItems then clears the adapter and lays rows out in a fixed order: the
 * history block, the tracking number input, the delivery state, then a spacer followed by tracking
 * steps newest first, or else an empty notice. The input row's DeliveryCodeItem is kept across
 * rebuilds, so the chosen company and typed number stay in place. createItemViewHolder maps each
 * type constant to its holder and passes the listener to the history and input holders.
 */
package com.calsaren.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calsaren.adapter.holder.DeliveryEmptyHolder
import com.calsaren.adapter.holder.DeliveryHistoryHolder
import com.calsaren.adapter.holder.DeliveryInputHolder
import com.calsaren.adapter.holder.DeliverySectionHolder
import com.calsaren.adapter.holder.DeliveryStateHolder
import com.calsaren.adapter.holder.DeliveryTrackingHolder
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.DeliveryCodeItem
import com.calsaren.bean.DeliveryCodeVo
import com.calsaren.bean.DeliveryEmptyItem
import com.calsaren.bean.DeliveryHistory
import com.calsaren.bean.DeliveryInfoVo
import com.calsaren.bean.DeliveryStateItem
import com.calsaren.listener.DeliveryListener
import java.text.SimpleDateFormat

class DeliveryTrackingAdapter(context: Context) : BaseRecyclerAdapter(context) {
    /**
     * View type values stamped on items in rebuildItems and matched in createItemViewHolder;
     * history rows use 0 and the other five types use 1 to 5.
     */
    private var historyType = 0
    private val typeCode = 1
    private val typeState = 2
    private val typeSpacer = 3
    private val typeDetail = 4
    private val typeEmpty = 5

    private var listener: DeliveryListener? = null

    private var companyList: ArrayList<DeliveryCodeVo.DeliveryCode>? = null
    private var history: DeliveryHistory? = null
    private var codeItem: DeliveryCodeItem? = null
    private var deliveryState: String? = null
    private var trackingDetails: ArrayList<DeliveryInfoVo.TrackingDetails>? = null
    private var emptyType: String = DeliveryEmptyItem.TYPE_NONE

    fun setCompanyList(companyList: ArrayList<DeliveryCodeVo.DeliveryCode>) {
        this.companyList = companyList
    }

    fun setDeliveryHistory(history: DeliveryHistory?) {
        this.history = history
    }

    fun setEmptyType(emptyType: String) {
        this.emptyType = emptyType
    }

    /**
     * Fills the input row with a past lookup's company and number, creating the row early if
     * needed. The screen shows the values only after the next rebuildItems.
     */
    fun applyHistoryItem(item: DeliveryHistory.DeliveryHistoryItem) {
        if (codeItem == null) {
            codeItem = DeliveryCodeItem(typeCode)
        }

        codeItem!!.companySelected = item.deliveryCode
        codeItem!!.inputNumber = item.number
    }

    fun setListener(listener: DeliveryListener?) {
        this.listener = listener
    }

    fun setTrackingDetails(deliveryState: String?, trackingDetails: ArrayList<DeliveryInfoVo.TrackingDetails>?) {
        this.deliveryState = deliveryState
        this.trackingDetails = trackingDetails
    }

    fun rebuildItems() {
        clear()

        // The history block is added only when its list exists and holds at least one entry.
        if (history != null) {
            if (history!!.deliveryHistoryList != null) {
                if (history!!.deliveryHistoryList!!.size > 0) {
                    history!!.viewType = historyType
                    addItem(history!!)
                }
            }
        }

        // companyList is attached only when the item is created here, not when applyHistoryItem
        // created it first.
        if (codeItem == null) {
            codeItem = DeliveryCodeItem(typeCode)
            codeItem!!.companyList = companyList
        }

        // The description under the input is shown only while no empty notice type is set.
        codeItem!!.isDescriptionShow = emptyType == DeliveryEmptyItem.TYPE_NONE
        addItem(codeItem!!)

        if (deliveryState != null) {
            val state = DeliveryStateItem(typeState)
            state.setLevel(deliveryState)
            addItem(state)
        }

        // Tracking steps take priority over the empty notice: when at least one step exists, the
        // method returns before the empty item is considered.
        if (trackingDetails != null && trackingDetails!!.size > 0) {
            val spacer = RecyclerItem(typeSpacer)
            addItem(spacer)

            // Both formatters use the device's default locale and time zone.
            val form1 = SimpleDateFormat("yyyy.MM.dd.")
            val form2 = SimpleDateFormat("HH:mm:ss")
            val currIndex = trackingDetails!!.size - 1

            // Newest entries are last in the list, so walk it backwards.
            var i = trackingDetails!!.size - 1
            while (i > -1) {
                val item = trackingDetails!![i]

                // If format throws, for instance because time is neither a Date nor a Number, the
                // step is marked unparsed and both strings are cleared, so the rebuild still
                // finishes.
                try {
                    item.parserDate = form1.format(item.time)
                    item.parserTime = form2.format(item.time)
                    item.isDateParser = true
                } catch (e: Exception) {
                    item.isDateParser = false
                    item.parserDate = null
                    item.parserTime = null
                }

                // isFirst marks the newest step, which is added first, and isLast marks the
                // oldest. With three steps, index 2 is first and index 0 is last, and a single
                // step is both.
                item.isFirst = i == currIndex
                item.isLast = i == 0
                item.viewType = typeDetail
                addItem(item)

                --i
            }

            notifyDataSetChanged()
            return
        }

        // Reached only when there are no steps; TYPE_NONE means no empty notice row.
        if (emptyType != DeliveryEmptyItem.TYPE_NONE) {
            val emptyItem = DeliveryEmptyItem(typeEmpty)
            emptyItem.emptyType = emptyType
            addItem(emptyItem)
        }

        notifyDataSetChanged()
    }

    /**
     * Routes RecyclerView's bind callback to bindItemViewHolder, which defers to the base adapter.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<RecyclerItem>, i: Int) {
        bindItemViewHolder(holder, i)
    }

    override fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, i: Int) {
        super.bindItemViewHolder(holder, i)
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        val holder: BaseViewHolder<*>? = if (viewType == historyType)
            DeliveryHistoryHolder(this, parent, listener)
        else if (viewType == typeCode)
            DeliveryInputHolder(this, parent, listener)
        else if (viewType == typeState)
            DeliveryStateHolder(this, parent)
        else if (viewType == typeSpacer)
            DeliverySectionHolder(this, parent)
        else if (viewType == typeDetail)
            DeliveryTrackingHolder(this, parent)
        else if (viewType == typeEmpty)
            DeliveryEmptyHolder(this, parent)
        else
            null

        return holder as BaseViewHolder<RecyclerItem>
    }
}
