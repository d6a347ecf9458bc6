/*
 * Arranges child views left to right in rows, starting a new row when the next child would pass
 * the content width (width minus horizontal padding). onMeasure walks the children once to add up
 * the widest row and the summed row heights for the view's own size. onLayout runs only after
 * measuring, because it reads each child's measured size. It rebuilds the per-row lists (mLines,
 * mLineHeights, mLineOffsets) and then places children. The container's gravity shifts whole rows
 * and the whole block of rows, while each child's LayoutParams.gravity aligns it vertically within
 * its row.
 */
package com.calsaren.view

import android.annotation.TargetApi
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.StyleableAttrIds

/**
 * 자식 뷰를 가로로 배치하고, 폭을 넘으면 다음 줄로 넘기는 레이아웃.
 */
@TargetApi(14)
open class FlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {

    companion object {
        // 가로 gravity 기본값으로 START(상대 방향)를 쓸지 여부
        private fun useRelativeGravity(): Boolean = true
    }

    /**
     * Container gravity, START|TOP by default; the setter fills in any missing axis so both the
     * horizontal and the vertical part are always set.
     */
    var gravity = (if (useRelativeGravity()) Gravity.START else Gravity.LEFT) or Gravity.TOP
      @TargetApi(14)
      set(gravity) {
        // Setting the same value again does nothing and skips the relayout. For example,
        // CENTER_VERTICAL alone has no horizontal bits, so it is stored as CENTER_VERTICAL|START.
        if (field != gravity) {
            var result = gravity
            if (gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK == 0) {
                result = result or if (useRelativeGravity()) Gravity.START else Gravity.LEFT
            }
            if (gravity and Gravity.VERTICAL_GRAVITY_MASK == 0) {
                result = result or Gravity.TOP
            }
            field = result
            requestLayout()
        }
    }

    /**
     * Rows from the most recent onLayout, each row holding its visible children in child order;
     * the first row can be empty (see the wrap check in onLayout).
     */
    val mLines: MutableList<List<View>> = ArrayList()
    /**
     * mLineHeights and mLineOffsets run parallel to mLines: the row height includes vertical
     * margins, and the offset is the row's starting x, already shifted for horizontal gravity.
     */
    private val mLineHeights: MutableList<Int> = ArrayList()
    private val mLineOffsets: MutableList<Int> = ArrayList()

    /**
     * Children added without params get MATCH_PARENT in both directions; in onLayout a
     * MATCH_PARENT height is stretched to the row height.
     */
    override fun generateDefaultLayoutParams(): FlowLayout.LayoutParams {
        return FlowLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun generateLayoutParams(attrs: AttributeSet): FlowLayout.LayoutParams {
        return FlowLayout.LayoutParams(context, attrs)
    }

    override fun generateLayoutParams(p: ViewGroup.LayoutParams): FlowLayout.LayoutParams {
        return FlowLayout.LayoutParams(p)
    }

    /**
     * When this returns false, ViewGroup replaces the child's params with generateLayoutParams(p),
     * so the casts to FlowLayout.LayoutParams in measure and layout hold for every child.
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean {
        return p is FlowLayout.LayoutParams
    }

    init {
        // Reads the first entry of the FlowLayout attribute set as the gravity; only a positive
        // value replaces the default, so -1 (absent) and 0 keep START|TOP.
        val a = context.obtainStyledAttributes(attrs, StyleableAttrIds.FlowLayout, defStyle, 0)
        try {
            val g = a.getInt(0, -1)
            if (g > 0) {
                gravity = g
            }
        } finally {
            a.recycle()
        }
    }

    /**
     * Runs two passes: the first groups visible children into rows and records each row's height
     * and left offset, and the second positions every child from those lists.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        mLines.clear()
        mLineHeights.clear()
        mLineOffsets.clear()

        val width = width
        val height = height
        var linesSumHeight = paddingTop
        var lineHeight = 0

        var lineWidth = 0
        var lineViews: MutableList<View> = ArrayList<View>()
        // HORIZONTAL_GRAVITY_MASK drops the relative-direction bit, so START reduces to LEFT and
        // END to RIGHT. δx is the share of a row's free space placed before it: 0 for left, 0.5
        // for centered, 1 for right.
        val horizontalGravity = gravity and Gravity.HORIZONTAL_GRAVITY_MASK
        var δx = 0f
        if (horizontalGravity == Gravity.CENTER_HORIZONTAL) {
            δx = 0.5f
        } else if (horizontalGravity == Gravity.RIGHT) {
            δx = 1f
        }
        val childCount = childCount

        for (i in 0 until childCount) {
            val c = getChildAt(i)
            if (c.visibility == View.GONE) {
                continue
            }
            val lp = c.layoutParams as FlowLayout.LayoutParams

            val childLeft = lp.leftMargin + c.measuredWidth + lp.rightMargin
            val childTop = lp.topMargin + c.measuredHeight + lp.bottomMargin

            // Wrapping compares against the view's content width. If the first visible child is
            // already wider, an empty zero-height line is recorded before it.
            if (lineWidth + childLeft > width - paddingLeft - paddingRight) {
                mLineHeights.add(lineHeight)
                mLines.add(lineViews)
                // Closes the current row before this child starts a new one. For example, with
                // paddingLeft 8, content width 200, a row 140 wide and centered gravity, the
                // offset is (60 * 0.5) + 8 = 38.
                mLineOffsets.add(((width - paddingLeft - paddingRight - lineWidth) * δx).toInt() + paddingLeft)

                linesSumHeight += lineHeight

                lineHeight = 0
                lineWidth = 0
                lineViews = ArrayList<View>()
            }
            lineWidth += childLeft
            lineHeight = Math.max(lineHeight, childTop)
            lineViews.add(c)
        }
        mLineHeights.add(lineHeight)
        mLines.add(lineViews)
        mLineOffsets.add(((width - paddingLeft - paddingRight - lineWidth) * δx).toInt() + paddingLeft)

        linesSumHeight += lineHeight

        // linesSumHeight starts at paddingTop but leaves out paddingBottom. For example, with
        // height 300, paddingTop 10 and two rows of 40, the sum is 90. BOTTOM then gives δy 210,
        // and the last row ends at 300. CENTER_VERTICAL gives δy 105.
        val vGravity = gravity and Gravity.VERTICAL_GRAVITY_MASK
        var δy = 0
        when (vGravity) {
            Gravity.BOTTOM -> {
                δy = height - linesSumHeight
            }
            Gravity.CENTER_VERTICAL ->
                δy = (height - linesSumHeight) / 2
            Gravity.TOP,
            Gravity.NO_GRAVITY -> {
            }
        }

        val count = mLines.size
        var left: Int
        var top = paddingTop
        for (i in 0 until count) {
            lineHeight = mLineHeights[i]
            val views = mLines[i]
            left = mLineOffsets[i]
            val lineViewsSize = views.size
            for (j in 0 until lineViewsSize) {
                val child = views[j]
                if (child.visibility != View.GONE) {
                    val lp = child.layoutParams as FlowLayout.LayoutParams
                    // A child that asks for MATCH_PARENT height is measured again here with an
                    // exact height equal to its row height minus its vertical margins. Its width
                    // keeps an explicit size or its already measured width.
                    if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                        child.measure(MeasureSpec.makeMeasureSpec(
                                when {
                                    lp.width == ViewGroup.LayoutParams.MATCH_PARENT -> child.measuredWidth
                                    lp.width >= 0 -> lp.width
                                    else -> child.measuredWidth
                                },
                                when {
                                    lp.width == ViewGroup.LayoutParams.MATCH_PARENT -> MeasureSpec.EXACTLY
                                    lp.width >= 0 -> MeasureSpec.EXACTLY
                                    else -> MeasureSpec.AT_MOST
                                }),
                                MeasureSpec.makeMeasureSpec(lineHeight - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY))
                    }
                    val childWidth = child.measuredWidth
                    val childHeight = child.measuredHeight

                    var childTop = 0
                    // Only the exact values CENTER_VERTICAL, CENTER and BOTTOM move a child within
                    // its row. Combined values such as BOTTOM|LEFT, and the default -1, leave it
                    // at the row top.
                    if (Gravity.isVertical(lp.gravity)) {
                        when (lp.gravity) {
                            Gravity.CENTER_VERTICAL, Gravity.CENTER -> childTop = (lineHeight - childHeight - lp.topMargin - lp.bottomMargin) / 2
                            Gravity.BOTTOM -> childTop = lineHeight - childHeight - lp.topMargin - lp.bottomMargin
                            Gravity.TOP -> {
                            }
                        }
                    }

                    val childLeft = left + lp.leftMargin
                    // Every row is moved by the same container offset δy, so the block of rows
                    // keeps its spacing.
                    childTop += top + lp.topMargin + δy

                    child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight)

                    left += childWidth + lp.leftMargin + lp.rightMargin
                }
            }
            top += lineHeight
        }
    }

    /**
     * Adds up each row's width and height the same way onLayout breaks rows. The size this reports
     * decides how much room the parent gives to the layout pass.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val widthSize = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        var width = 0
        var height = 0

        var lineWidth = 0
        var lineHeight = 0

        val childCount = childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) {
                // A GONE last child still has to close the open row, or that row's width and
                // height would be lost.
                if (i == childCount - 1) {
                    width = Math.max(width, lineWidth)
                    height += lineHeight
                }
                continue
            }
            val prevLineWidth = lineWidth
            // The measurement made here is replaced by the child.measure call below, which uses
            // this layout's own width and height rules.
            measureChildWithMargins(child, widthMeasureSpec, lineWidth, heightMeasureSpec, height)
            val lp = child.layoutParams as FlowLayout.LayoutParams

            var childWidth: Int
            val childWidthMode: Int
            when {
                lp.width == ViewGroup.LayoutParams.MATCH_PARENT -> {
                    childWidth = widthSize - (lp.leftMargin + lp.rightMargin)
                    childWidthMode = MeasureSpec.EXACTLY
                }
                lp.width >= 0 -> {
                    childWidth = lp.width
                    childWidthMode = MeasureSpec.EXACTLY
                }
                else -> {
                    childWidth = widthSize
                    childWidthMode = MeasureSpec.AT_MOST
                }
            }
            var childHeight: Int
            val childHeightMode: Int
            when {
                // This range covers only explicit non-negative heights. MATCH_PARENT and
                // WRAP_CONTENT are negative and fall through to the UNSPECIFIED or AT_MOST cases.
                lp.height in 0..0x7fffffff -> {
                    childHeight = lp.height
                    childHeightMode = MeasureSpec.EXACTLY
                }
                heightMode == MeasureSpec.UNSPECIFIED -> {
                    childHeight = 0
                    childHeightMode = MeasureSpec.UNSPECIFIED
                }
                else -> {
                    childHeight = heightSize
                    childHeightMode = MeasureSpec.AT_MOST
                }
            }
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, childWidthMode), MeasureSpec.makeMeasureSpec(childHeight, childHeightMode))

            // lineHeight is the maximum height among the children of the current line.
            lineWidth = lp.leftMargin + child.measuredWidth + lp.rightMargin
            val childLineHeight = lp.topMargin + child.measuredHeight + lp.bottomMargin

            val afterLineWidth = prevLineWidth + lineWidth

            // Wraps when the row would overflow. For example, with widthSize 100 and children 60
            // and 50 wide, the second child makes 110. The first row then closes at width 60, its
            // height is added, and the 50-wide child starts the new row.
            if (afterLineWidth > widthSize) {
                width = Math.max(width, prevLineWidth)
                height += lineHeight
                lineHeight = childLineHeight
            } else {
                // A line's height is added when it wraps or when the last child is reached.
                lineHeight = Math.max(lineHeight, childLineHeight)
                lineWidth = afterLineWidth
            }
            if (i == childCount - 1) {
                width = Math.max(width, lineWidth)
                height += lineHeight
            }
        }
        width += paddingLeft + paddingRight
        height += paddingTop + paddingBottom

        // EXACTLY modes keep the given size; any other mode reports the padded content size as
        // computed.
        setMeasuredDimension(if (widthMode == MeasureSpec.EXACTLY) MeasureSpec.getSize(widthMeasureSpec) else width,
                if (heightMode == MeasureSpec.EXACTLY) heightSize else height)
    }

    /**
     * Margin-aware child params, plus a per-child vertical alignment within its row; gravity stays
     * -1 unless the attribute is set.
     */
    class LayoutParams : MarginLayoutParams {

        /**
         * Get the alignment constant for this child within its line.
         *
         * @return the gravity
         */
        var gravity = -1

        constructor(c: Context, attrs: AttributeSet) : super(c, attrs) {
            val a = c.obtainStyledAttributes(attrs, StyleableAttrIds.FlowLayout_Layout)
            try {
                // Reads flowLayoutGravity through the R index, while the attribute array comes
                // from StyleableAttrIds; both must describe the same attribute set.
                this.gravity = a.getInt(R.styleable.FlowLayout_Layout_flowLayoutGravity, -1)
            } finally {
                a.recycle()
            }
        }

        constructor(width: Int, height: Int) : super(width, height) {}

        constructor(source: ViewGroup.LayoutParams) : super(source) {}
    }
}
