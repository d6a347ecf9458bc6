/*
 * A vertical LinearLayoutManager that records each child's height by adapter position after every
 * layout pass, then adds those heights to the first visible item's hidden part to get the list's
 * scroll distance in pixels.
 */
package com.calsaren.util

import android.content.Context
import android.util.SparseIntArray
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LinearLayoutManagerWithAccurateOffset(
    context: Context,
    maxSaveChildSize: Int
) : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
    /**
     * 0 records heights without limit; a positive value stops recording once that many positions
     * are stored, though a single pass can add more than the cap.
     */
    private var maxSaveChildSize: Int = 0
    private val offsets: SparseIntArray = SparseIntArray()

    init {
        this.maxSaveChildSize = maxSaveChildSize
    }

    fun getAccurateScrollOffset(): Int {
        if (childCount == 0) {
            return 0
        }
        // Example: first visible item 3 at y -40, with heights 100, 120 and 80 above it, gives 40
        // + 300 = 340. Positions never recorded count as 0.
        val firstVisiPos = findFirstVisibleItemPosition()
        val firstVisiView = findViewByPosition(firstVisiPos)
        var pos: Int
        var offset: Int
        // Past the saved range only the saved item heights are summed
        if (maxSaveChildSize > 0 && firstVisiPos >= maxSaveChildSize) {
            pos = maxSaveChildSize
            offset = 0
        } else {
            pos = firstVisiPos
            offset = -firstVisiView!!.y.toInt()
        }
        for (p in 0 until pos) {
            offset += offsets[p, 0]
        }
        return offset
    }

    /*
     * Never Call from the outside the class.
     */
    override fun onLayoutCompleted(state: RecyclerView.State) {
        super.onLayoutCompleted(state)
        // Heights are overwritten on each pass while recording continues, so an item whose height
        // changes is updated until the cap is reached.
        if (maxSaveChildSize == 0 || maxSaveChildSize > 0 && offsets.size() < maxSaveChildSize) {
            for (c in 0 until childCount) {
                val itemView = getChildAt(c)
                offsets.put(getPosition(itemView!!), itemView.height)
            }
        }
    }
}
