/*
 * Adds grid spacing to items after adapter position 0. Under a GridLayoutManager, span 0 gets left
 * spacing, span 2 gets right spacing, and each such item gets bottom spacing. Other layout
 * managers get no offsets.
 */
package com.calsaren.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/***
 * 그리드 아이템의 좌우/하단 간격을 처리하기 위한 아이템 데코레이션
 * 첫번째 뷰에는 간격을 적용하지 않는다.
 *
 */
class GridSpacingDecoration(
    private val bottomSpacing: Int,
    private val sideSpacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (parent.getChildAdapterPosition(view) == 0)
            return

        val params = view.layoutParams as RecyclerView.LayoutParams
        when (parent.layoutManager) {
            is GridLayoutManager -> {
                // Span index 1 and any index above 2 get no side offset, only the bottom one.
                when ((params as GridLayoutManager.LayoutParams).spanIndex) {
                    0 -> outRect.left = sideSpacing
                    2 -> outRect.right = sideSpacing
                }
                outRect.bottom = bottomSpacing
            }
        }
    }
}
