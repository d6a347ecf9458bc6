/*
 * Shows an empty or error message as a list row and stretches that row down to the bottom of the
 * screen. bindItem casts the generic item to DeliveryEmptyItem and hands off to bindEmptyItem.
 * bindEmptyItem registers a one-shot layout listener that sets the height, then fills the two text
 * lines.
 */
package com.calsaren.adapter.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.DeliveryEmptyItem
import com.calsaren.global.GlobalSettings

class DeliveryEmptyHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) :
    BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_delivery_empty) {
    var emptyLine1View: TextView
    var emptyLine2View: TextView

    init {
        emptyLine1View = itemView.findViewById(R.id.tvEmptyLine1)
        emptyLine2View = itemView.findViewById(R.id.tvEmptyLine2)
    }

    override fun bindItem(item: ViewTypeInfo, i: Int) {
        bindEmptyItem(item as DeliveryEmptyItem, i)
    }

    fun bindEmptyItem(item: DeliveryEmptyItem, i: Int) {
        super.bindItem(item, i)
        // 남은 화면 높이만큼 아이템 높이를 늘린다
        val listener: ViewTreeObserver.OnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Waits until the row has been laid out and sits in a RecyclerView. It then sets
                // the height to the screen height minus the row's on-screen top, for example 2000
                // - 1400 = 600 px, and unregisters itself so the resize runs once.
                if (itemView.bottom > 0) {
                    if (itemView.parent as RecyclerView? != null) {
                        val vr: Int = GlobalSettings.getScreenHeight()
                        val location = IntArray(2)
                        itemView.getLocationOnScreen(location)
                        itemView.getLayoutParams().height = vr - location[1]
                        itemView.requestLayout()
                        itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                    }
                }
            }
        }
        itemView.getViewTreeObserver().removeOnGlobalLayoutListener(listener)
        itemView.getViewTreeObserver().addOnGlobalLayoutListener(listener)
        emptyLine1View.setText(item.getErrorMsg())
        // The second line appears only when a description exists; otherwise it is collapsed so it
        // takes no space.
        if (!TextUtils.isEmpty(item.getErrorDescription())) {
            emptyLine2View.setVisibility(View.VISIBLE)
            emptyLine2View.setText(item.getErrorDescription())
        } else {
            emptyLine2View.setVisibility(View.GONE)
        }
    }
}
