/*
 * Sizes its RecyclerView from a single measured item and otherwise works as a vertical
 * LinearLayoutManager with no context. onMeasure asks the recycler for the view at position 0 and
 * measures it with no size limits. It then uses that width and height only on an axis whose spec
 * is UNSPECIFIED, and takes the parent's size on any other axis. The shared measuredDimensions
 * array carries the result from measureItem back to onMeasure.
 */
package com.calsaren.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class CoochaLinearLayoutManager constructor() : LinearLayoutManager(null) {
    private var measuredDimensions: IntArray

    /**
     * Writes the measured width and height into indexes 0 and 1 of the given array and sends the
     * view back to the recycler. If the recycler is null or anything throws, the array keeps its
     * earlier values, which start at zeros.
     */
    fun measureItem(recycler: RecyclerView.Recycler?, position: Int, widthSpec: Int, heightSpec: Int, measuredDimension: IntArray) {
        if (recycler != null) {
            try {
                val view: View = recycler.getViewForPosition(position)
                val layoutParams = view.layoutParams as RecyclerView.LayoutParams
                // Subtracts this manager's padding and applies the child's own LayoutParams size
                // to the parent spec, which is how RecyclerView children are normally measured.
                val childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, paddingLeft + paddingRight, layoutParams.width)
                val childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, paddingTop + paddingBottom, layoutParams.height)
                view.measure(childWidthSpec, childHeightSpec)
                measuredDimension[0] = view.measuredWidth
                measuredDimension[1] = view.measuredHeight
                recycler.recycleView(view)
            } catch (e: Exception) {
            }
        }
    }

    override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
// 컨텐츠 높이는 첫번째 아이템이 모두 채워야 함 (첫번째 아이템이 나머지 다른 아이템보다 작을 경우 추가적인 처리가 필요함!!)
        val widthMode = View.MeasureSpec.getMode(widthSpec)
        val heightMode = View.MeasureSpec.getMode(heightSpec)
        val widthSize = View.MeasureSpec.getSize(widthSpec)
        val heightSize = View.MeasureSpec.getSize(heightSpec)
        measureItem(recycler, 0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), measuredDimensions)
        var width = measuredDimensions[0]
        var height = measuredDimensions[1]
        // AT_MOST is treated like EXACTLY, so the full offered size is taken rather than the
        // smaller of it and the item size; with AT_MOST 500 and an item 300 wide, the width is
        // 500.
        width = if (widthMode == View.MeasureSpec.EXACTLY || widthMode == View.MeasureSpec.AT_MOST) {
            widthSize
        } else {
            width
        }
        height = if (heightMode == View.MeasureSpec.EXACTLY || heightMode == View.MeasureSpec.AT_MOST) {
            heightSize
        } else {
            height
        }
        setMeasuredDimension(width, height)
    }

    init {
        // Shared across every measure pass and overwritten each time, so a failed measurement
        // reuses the last good size.
        measuredDimensions = IntArray(2)
    }
}
