/*
 * ScrollBlockViewPager subclass whose canScroll override only defers to the parent, so it behaves
 * the same way.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

class SeenViewPager : ScrollBlockViewPager {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun canScroll(v: View, checkV: Boolean, dx: Int, x: Int, y: Int): Boolean {
        return super.canScroll(v, checkV, dx, x, y)
    }
}
