/*
 * Measures a MATCH_PARENT scrolling child that has dependencies to at most the CoordinatorLayout's
 * height minus the bottom bar height, so it fits the space above that bar. In every other case
 * onMeasureChild returns false and CoordinatorLayout measures the child itself.
 */
package com.calsaren.util

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.CalsaRen.R
import com.google.android.material.appbar.AppBarLayout

class MainScrollBehavior : AppBarLayout.ScrollingViewBehavior {
    constructor() : super()
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun onMeasureChild(
        parent: CoordinatorLayout,
        child: View,
        parentWidthMeasureSpec: Int,
        widthUsed: Int,
        parentHeightMeasureSpec: Int,
        heightUsed: Int
    ): Boolean {
        if (child.layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            val deps = parent.getDependencies(child)
            if (deps.isNotEmpty()) {
                // The parent must contain a Toolbar with id toolbar; otherwise this cast throws.
                val appBar = parent.findViewById<View>(R.id.toolbar) as Toolbar
                // If the toolbar has been laid out, the parent has had a layout pass, so
                // parent.height is a real size. Example: height 1920 and bottom bar 168 give at
                // most 1752.
                if (ViewCompat.isLaidOut(appBar)) {
                    val bottomBarHeight =
                        parent.resources.getDimensionPixelOffset(R.dimen.bottom_bar_height)
                    // Now measure the scrolling view with the parent height minus the bottom bar
                    parent.onMeasureChild(
                        child,
                        parentWidthMeasureSpec,
                        widthUsed,
                        View.MeasureSpec.makeMeasureSpec(
                            parent.height - bottomBarHeight,
                            View.MeasureSpec.AT_MOST
                        ),
                        heightUsed
                    )
                    // true tells CoordinatorLayout the child is already measured, so it skips its
                    // own measurement.
                    return true
                }
            }
        }
        return false
    }
}
