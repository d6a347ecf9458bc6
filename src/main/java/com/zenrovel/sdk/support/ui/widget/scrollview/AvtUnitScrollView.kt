/*
 * A NestedScrollView that requires exactly one AvtUnitScrollContentView child, and throws after
 * inflation otherwise. Once after the first layout, and on every scroll change, it walks the
 * content's children. It gives each ScrollOffsetListener a progress value from 0 to 1: how far the
 * child's top has passed a threshold line, measured in child heights. The line is half the
 * viewport height down, except for children near the end of the content, where it moves to the
 * viewport's bottom edge. oldOffset records the last value delivered.
 */
package com.zenrovel.sdk.support.ui.widget.scrollview

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import androidx.core.widget.NestedScrollView

class AvtUnitScrollView(context: Context, attributeSet: AttributeSet?) : NestedScrollView(context, attributeSet) {

    @Suppress("SameParameterValue")
    fun clamp(value: Float, min: Float, max: Float): Float {
        // The minimum is applied last, so if min exceeds max the result is min.
        return maxOf(minOf(value, max), min)
    }

    private var contentView: AvtUnitScrollContentView? = null

    private val absoluteBottom: Int
        get() {
            val lastChild = getChildAt(childCount - 1)
            // This is the bottom of the last direct child, the content view, in this view's
            // coordinates; it is 0 when there is no child.
            return lastChild?.run { bottom } ?: 0
        }

    var oldOffset: Float = 0.0f

    @Suppress("MemberVisibilityCanBePrivate")
    fun updateChildOffsets(newScrollY: Int, force: Boolean = false) {
        val myHeight = height
        val myBottom = absoluteBottom
        val lastStickyOffset = myHeight / 2
        contentView?.run {
            var offset: Float
            for (index in 0 until childCount) {
                val childView = getChildAt(index)
                if (childView is ScrollOffsetListener) {

                    val childHeight = childView.height
                    // The child's top relative to the visible top edge, after subtracting the
                    // scroll position.
                    val childTop = childView.top - newScrollY
                    // The content length remaining below this child.
                    val bottomRemain = myBottom - childView.bottom

                    offset = when (bottomRemain < (childHeight + lastStickyOffset)) {
                        true -> {
                            if (childTop <= myHeight)
                                clamp(((myHeight - childTop).toFloat() / childHeight), 0.0f, 1.0f)
                            else 0.0f
                        }

                        false -> {
                            if (childTop <= lastStickyOffset)
                                clamp(((lastStickyOffset - childTop).toFloat() / childHeight), 0.0f, 1.0f)
                            else 0.0f
                        }
                    }
                    Log.e("AvtUnit", "$index $force $newScrollY $childHeight offset: $offset / $oldOffset")
                    childView.onScrollOffset(offset)
                    // This is overwritten for every listener child, so it ends holding the value
                    // of the last one.
                    oldOffset = offset
                }
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        if (childCount == 1) {
            val child = getChildAt(0)
            if (child is AvtUnitScrollContentView) {
                contentView = child
            } else throw IllegalStateException("AvtUnitScrollView must host a AvtUnitScrollContentView.")
        } else {
            throw IllegalStateException("AvtUnitScrollView must host one child.")
        }
        // Posted so that it runs after layout, when heights and positions are known. The force
        // flag only appears in the log line.
        post { updateChildOffsets(0, true) }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    override fun onScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY)
        updateChildOffsets(scrollY)
    }
}
