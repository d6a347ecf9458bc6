/*
 * A vertical LinearLayout that serves as the single content child of AvtUnitScrollView. Its
 * children use the nested LayoutParams type. Any other params type fails checkLayoutParams, so it
 * is rebuilt through generateLayoutParams(p), and only its width and height survive.
 */
package com.zenrovel.sdk.support.ui.widget.scrollview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

class AvtUnitScrollContentView : LinearLayout {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // Orientation is set to vertical in both constructors, so children are stacked top to
        // bottom.
        orientation = VERTICAL
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        orientation = VERTICAL
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
    }

    override fun checkLayoutParams(p: ViewGroup.LayoutParams): Boolean {
        // A plain LinearLayout.LayoutParams also fails this check, because only the nested
        // subclass passes.
        return (p is LayoutParams)
    }

    override fun generateDefaultLayoutParams(): LinearLayout.LayoutParams {
        // Children added without params get wrap_content for both width and height.
        return LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun generateLayoutParams(attrs: AttributeSet): LinearLayout.LayoutParams {
        return LayoutParams(context, attrs)
    }

    override fun generateLayoutParams(p: ViewGroup.LayoutParams): LinearLayout.LayoutParams {
        // Only width and height are copied, so any margins, weight or gravity carried by p are
        // dropped.
        return LayoutParams(p.width, p.height)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    class LayoutParams : LinearLayout.LayoutParams {
        @SuppressLint("CustomViewStyleable")
        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
        constructor(w: Int, h: Int) : super(w, h)
    }
}
