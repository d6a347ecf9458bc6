// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed list's layout manager), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class FeedLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
    /** How far the list has scrolled, taking the rows above the first visible one as tall as it. */
    val calculatedVerticalScrollOffset: Int
        get() {
            val first = findFirstVisibleItemPosition()
            if (first == RecyclerView.NO_POSITION) return 0
            val view = findViewByPosition(first) ?: return 0
            return first * view.height - getDecoratedTop(view)
        }
}
