/*
 * Binds an error row in a recycler list to a single retry button. The row's errorType picks one of
 * two Korean labels, and a tap hands that same errorType to AreaListener.onAreaLevelChanged; with
 * a null listener the tap does nothing.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.FilterLocationErrorRow
import com.calsaren.listener.AreaListener

class FilterLocationErrorHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup, private val listener: AreaListener?) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_filter_location_error) {
    private val retryText: TextView

    init {
        retryText = itemView.findViewById<View>(R.id.tv_retry) as TextView
    }

    override fun bindItem(item: ViewTypeInfo?, position: Int) {
        bindError(item as FilterLocationErrorRow, position)
    }

    fun bindError(item: FilterLocationErrorRow, position: Int) {
        super.bindItem(item, position)
        // errorType 100 gets the location-setting label, and every other value gets the retry
        // label.
        if (100 == item.errorType) {
            retryText.text = "위치설정"
        } else {
            retryText.text = "재시도"
        }
        // The listener is replaced on every bind, so a recycled holder reports the current row's
        // errorType rather than one from an earlier row.
        retryText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (listener != null) {
                    listener.onAreaLevelChanged(item.errorType)
                }
            }
        })
    }
}
