/*
 * Draws the tab strip of a sliding tab layout: its child views are the tabs, and onDraw paints top
 * and bottom border bars, a selected-tab indicator along the bottom edge, and vertical dividers
 * between tabs. A caller feeds scroll progress through setScrollPosition. During a swipe, the
 * indicator's color and edges are interpolated between the selected tab and the next one. Colors
 * come from a CustomTabColorizer, either set by the caller or the internal SimpleTabColorizer.
 * Setting indicator or divider colors on the strip switches back to the internal one. A tab whose
 * tag is Boolean true has its indicator shortened on the right by edgeInsetPx plus its right
 * padding.
 */
package com.calsaren.view

import com.calsaren.activity.ProductFragmentActivity
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import com.CalsaRen.R
import com.calsaren.util.CouponUtils

class CoochaSlidingTabStrip(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Used as a fraction of the strip height after being clamped to 0..1 in onDraw.
     */
    private val dividerHeight: Float
    private var selectedIndicatorThickness = 0f
    private val selectedIndicatorPaint: Paint
    private val dividerPaint: Paint
    private val edgeInsetPx: Int
    private var selectedPosition = 0
    /**
     * Ranges from 0 to 1 and gives how far the swipe has moved from selectedPosition toward the
     * next tab; 0 means resting on selectedPosition.
     */
    private var positionOffset = 0f
    private var customTabColorizer: CoochaSlidingTabLayout.CustomTabColorizer? = null
    private val defaultColorizer: SimpleTabColorizer

    private val bottomBorderPaint: Paint
    private val topBorderPaint: Paint
    private val defaultTranslucentColor = 0x19000000
    private var topBorderColor = 0
    private var topBorderHeight = 0f
    private var bottomBorderHeight = 0f
    private var dividerPadding = 0

    private var showDividers = 0
    /**
     * Set only when the host context is a ProductFragmentActivity; when null, onDraw paints a
     * plain rectangle instead.
     */
    private var indicatorDrawable: ShapeDrawable? = null

    /**
     * Reads divider settings from the theme by index into dividerAttrs: 0 is divider, 1 is
     * showDividers and 2 is dividerPadding.
     */
    constructor(context: Context, themeAttributes: Int) : this(context, null) {
        val a = context.obtainStyledAttributes(null, dividerAttrs, themeAttributes, 0)
        dividerDrawable = a.getDrawable(0)
        dividerPadding = a.getDimensionPixelSize(2, 0)
        showDividers = a.getInteger(1, 0)
        a.recycle()
    }

    /**
     * Stores the swipe state and schedules a redraw; the indicator is positioned only in onDraw.
     */
    fun setScrollPosition(position: Int, positionOffset: Float) {
        selectedPosition = position
        this.positionOffset = positionOffset
        invalidate()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        val height = height
        val childCount = childCount
        // Clamps the divider value to 0..1 and scales it by the height: 0.5 on a 48 px strip gives
        // 24 px, and any value of 1 or more gives the full height.
        val dividerHeightPx = (Math.min(Math.max(0f, dividerHeight), 1f) * height).toInt()
        val colorizer: CoochaSlidingTabLayout.CustomTabColorizer = if (customTabColorizer != null) customTabColorizer!! else defaultColorizer

        // This rectangle spans the top border height at the top of the strip.
        canvas.drawRect(0f, 0f, width.toFloat(), topBorderHeight, topBorderPaint)
        // The bottom border occupies the lowest bottomBorderHeight pixels, and the indicator later
        // draws over it because it is painted afterwards.
        canvas.drawRect(0f, height - bottomBorderHeight, width.toFloat(), height.toFloat(), bottomBorderPaint)
        if (childCount > 0) {
            // Stops drawing entirely, dividers included, if selectedPosition has no child.
            val selectedTitle = getChildAt(selectedPosition) ?: return
            var selectedLeft = selectedTitle.left
            var selectedRight = selectedTitle.right
            var color = colorizer.getIndicatorColor(selectedPosition)
            var isExpanded = false
            if (positionOffset > 0f && selectedPosition < childCount - 1) {
                val nextColor = colorizer.getIndicatorColor(selectedPosition + 1)
                if (color != nextColor) {
                    // Mixes toward the next tab's color by the swipe fraction, so the indicator's
                    // color changes smoothly during the drag.
                    color = blendColors(nextColor, color, positionOffset)
                }

                // Draw the selection partway between the tabs
                val nextTitle = getChildAt(selectedPosition + 1)
                // A non-null tag that is not a Boolean would throw here; null is treated as false.
                isExpanded = if (nextTitle != null && nextTitle.tag != null) nextTitle.tag as Boolean else false
                if (selectedTitle.tag != null) {
                    val isTitleExpanded = selectedTitle.tag as Boolean
                    if (isTitleExpanded) selectedRight -= edgeInsetPx + selectedTitle.paddingRight
                }
                // Linear interpolation of both edges: with offset 0.5, a selected tab spanning
                // 0..100 and the next spanning 100..200, the indicator spans 50..150.
                selectedLeft = (positionOffset * nextTitle!!.left + (1.0f - positionOffset) * selectedLeft).toInt()
                selectedRight = (positionOffset * nextTitle.right + (1.0f - positionOffset) * selectedRight).toInt()
            } else if (positionOffset == 0f) {
                if (selectedTitle.tag != null) {
                    val isTitleExpanded = selectedTitle.tag as Boolean
                    if (isTitleExpanded) selectedRight -= edgeInsetPx + selectedTitle.paddingRight
                }
            } else if (selectedPosition == childCount - 1) {
                if (selectedTitle.tag != null) {
                    val isTitleExpanded = selectedTitle.tag as Boolean
                    if (isTitleExpanded) selectedRight -= edgeInsetPx + selectedTitle.paddingRight
                }
            }
            // Shrinks the right edge in proportion to the swipe when the next tab is tagged true,
            // so the inset is reached fully when the swipe lands on that tab.
            if (isExpanded) {
                selectedRight -= (positionOffset * (edgeInsetPx + selectedTitle.paddingRight)).toInt()
            }
            if (indicatorDrawable != null) {
                selectedIndicatorPaint.color = color
                indicatorDrawable!!.paint.color = color
                // The indicator is selectedIndicatorThickness tall and sits against the bottom
                // edge of the strip.
                indicatorDrawable!!.setBounds(selectedLeft, (height - selectedIndicatorThickness).toInt(), selectedRight, height)
                indicatorDrawable!!.draw(canvas)
            } else {
                selectedIndicatorPaint.color = color
                canvas.drawRect(selectedLeft.toFloat(), height - selectedIndicatorThickness, selectedRight.toFloat(), height.toFloat(), selectedIndicatorPaint)
            }
        }

        // Centers the dividers vertically: with a height of 48 and a divider height of 24, they
        // run from 12 to 36.
        val dividerTop = (height - dividerHeightPx) / 2

        // Vertical separators between the titles
        val lastIdx = childCount - 1
        // Draws one divider at the right edge of each tab except the last, so n tabs get n - 1
        // dividers.
        for (i in 0 until lastIdx) {
            val child = getChildAt(i)
            dividerPaint.color = colorizer.getDividerColor(i)
            canvas.drawLine(child.right.toFloat(), dividerTop.toFloat(), child.right.toFloat(), dividerTop.toFloat() + dividerHeightPx, dividerPaint)
        }
    }

    fun setBottomBorderColor(color: Int) {
        bottomBorderPaint.color = color
    }

    fun setBottomBorderHeight(heightPx: Int) {
        bottomBorderHeight = heightPx.toFloat()
    }

    /**
     * Cycles through its color arrays by position modulo their length, so a single color applies
     * to every tab. Calling a getter before the matching setter throws on the null array.
     */
    internal class SimpleTabColorizer : CoochaSlidingTabLayout.CustomTabColorizer {
        private var selectedIndicatorColors: IntArray? = null
        private var dividerColors: IntArray? = null
        fun setIndicatorColors(vararg colors: Int) {
            selectedIndicatorColors = colors
        }

        fun setDividerColors(vararg colors: Int) {
            dividerColors = colors
        }

        override fun getIndicatorColor(position: Int): Int {
            // With two colors set, positions 0, 1, 2 get colors 0, 1, 0.
            return selectedIndicatorColors!![position % selectedIndicatorColors!!.size]
        }

        override fun getDividerColor(position: Int): Int {
            return dividerColors!![position % dividerColors!!.size]
        }
    }

    fun setCustomTabColorizer(customTabColorizer: CoochaSlidingTabLayout.CustomTabColorizer?) {
        this.customTabColorizer = customTabColorizer
        invalidate()
    }

    /**
     * Clears any custom colorizer so that the default one, which these colors update, is what
     * onDraw uses.
     */
    fun setDividerColors(vararg colors: Int) {
        customTabColorizer = null
        defaultColorizer.setDividerColors(*colors)
        invalidate()
    }

    fun setSelectedIndicatorColors(vararg colors: Int) {
        customTabColorizer = null
        defaultColorizer.setIndicatorColors(*colors)
        invalidate()
    }

    fun setSelectedIndicatorThickness(indicatorThickness: Float) {
        selectedIndicatorThickness = indicatorThickness
    }

    fun setTopBorderColor(color: Int) {
        topBorderPaint.color = color
    }

    fun setTopBorderHeight(heightPx: Int) {
        topBorderHeight = heightPx.toFloat()
    }

    companion object {
        /**
         * Set the alpha value of the `color` to `alpha`
         */
        private fun withAlpha(color: Int, alpha: Byte): Int {
            // Keeps the red, green and blue of the color and replaces only the alpha channel.
            return Color.argb(alpha.toInt(), Color.red(color), Color.green(color), Color.blue(color))
        }

        /**
         * Weights color1 by ratio and color2 by 1 - ratio per channel and drops the alpha. For
         * example, ratio 0.25 with red channels 255 and 0 gives 63.75, which truncates to 63.
         */
        private fun blendColors(color1: Int, color2: Int, ratio: Float): Int {
            val inverseRatio = 1f - ratio
            val r = Color.red(color1) * ratio + Color.red(color2) * inverseRatio
            val g = Color.green(color1) * ratio + Color.green(color2) * inverseRatio
            val b = Color.blue(color1) * ratio + Color.blue(color2) * inverseRatio
            return Color.rgb(r.toInt(), g.toInt(), b.toInt())
        }

        private val dividerAttrs = intArrayOf(
                R.attr.divider,
                R.attr.showDividers,
                R.attr.dividerPadding)
    }

    init {
        // Without this, LinearLayout skips onDraw, and no borders, indicator or dividers would
        // appear.
        setWillNotDraw(false)
        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.colorForeground, outValue, true)
        val themeForegroundColor = outValue.data
        defaultColorizer = SimpleTabColorizer()
        defaultColorizer.setIndicatorColors(0xFFF94E51.toInt())
        // An alpha of 0 makes the default dividers fully transparent even though they are still
        // drawn.
        defaultColorizer.setDividerColors(withAlpha(themeForegroundColor, 0x00.toByte()))
        topBorderPaint = Paint()
        topBorderPaint.color = topBorderColor
        bottomBorderPaint = Paint()
        bottomBorderPaint.color = defaultTranslucentColor
        selectedIndicatorPaint = Paint()
        selectedIndicatorThickness = resources.getDimension(R.dimen.tab_selected_indicator_thickness_dips)

        // Only this host activity gets a rounded-corner indicator, with every corner radius set to
        // the same roundness value.
        if (getContext() is ProductFragmentActivity) {
            val roundness = resources.getDimension(R.dimen.tab_selected_indicator_thickness_round_dips)
            val outerR = floatArrayOf(roundness, roundness, roundness, roundness, roundness, roundness, roundness, roundness)
            val rr = RoundRectShape(outerR, null, null)
            indicatorDrawable = ShapeDrawable(rr)
        }

        dividerHeight = resources.getDimension(R.dimen.tab_default_divider_height_dips)
        dividerPaint = Paint()
        dividerPaint.strokeWidth = resources.getDimension(R.dimen.tab_default_divider_thickness_dips)
        // The inset subtracted from the right edge of indicators under tabs tagged true.
        edgeInsetPx = CouponUtils.dpToPxFloat(context, 2f)
    }
}
