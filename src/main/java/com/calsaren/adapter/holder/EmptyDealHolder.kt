/*
 * Shows a placeholder row for an empty deal list, with a title and an image, and stretches it to
 * fill the rest of the visible list. After each bind, a one-shot global layout listener reads the
 * parent RecyclerView's visible scroll extent and sets the row height to what is left below the
 * row's top. The first extent read is cached in the holder and reused on later binds.
 */
package com.calsaren.adapter.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.EmptyDealRow
import com.calsaren.util.CouponUtils

class EmptyDealHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_grid_list_empty) {

    private val noImageView = itemView.findViewById<ImageView>(R.id.img_noimage)
    private val titleView = itemView.findViewById<TextView>(R.id.tvEmptyLine1)
    /**
     * Visible scroll extent of the parent list, measured once per holder; 0 means it has not been
     * measured yet.
     */
    private var emptyMinHeight = 0

    override fun bindItem(info: ViewTypeInfo, pos: Int) {
        bindItem(info as EmptyDealRow, pos)
    }

    fun bindItem(item: EmptyDealRow, pos: Int) {
        super.bindItem(item, pos)
        // A negative top margin of 8dp pulls this row up over the bottom of the row above it.
        if(item.addEmptyDealMinusMarginTop) {
            val lp = itemView.layoutParams as RecyclerView.LayoutParams
            lp.topMargin = -CouponUtils.dpToPx(context!!, 8)
        } else {
            (itemView.layoutParams as? RecyclerView.LayoutParams)?.topMargin = 0
        }
        // An empty or null title falls back to the string resource.
        if(TextUtils.isEmpty(item.title)) {
            titleView.setText(R.string.product_msg_empty_hotdeal)
        } else {
            titleView.text = item.title
        }
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Waits until the row has been laid out; while bottom is still 0 the listener
                // stays registered for the next layout pass.
                if(itemView.bottom > 0) {

                    val recyclerView = itemView.parent as RecyclerView?
                    recyclerView?.let {
                        // 첫 계산 시에만 최소 높이를 계산한다.
                        if(emptyMinHeight <= 0) {
                            emptyMinHeight = recyclerView.computeVerticalScrollExtent()
                        }
                        // Example: extent 1600px and row top 400px give a 1200px height, so the
                        // row reaches the bottom of the visible area.
                        itemView.layoutParams.height = emptyMinHeight - itemView.top
                        // Removes itself so the height is set once per bind and does not trigger a
                        // further layout loop.
                        itemView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            }
        }
        itemView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        itemView.viewTreeObserver.addOnGlobalLayoutListener(listener)

        // On a network failure both the text and the image are hidden, leaving only the sized
        // empty row.
        if(item.isNetworkFailed) {
            titleView.visibility = View.GONE
            noImageView.visibility = View.GONE
        } else {
            titleView.visibility = View.VISIBLE
            noImageView.visibility = View.VISIBLE
        }
    }
}
