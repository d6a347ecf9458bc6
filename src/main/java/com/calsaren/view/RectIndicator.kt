/*
 * Row of rectangular page indicators kept in step with a ViewPager, one for each real page. Each
 * indicator is a RelativeLayout with the unselected drawable as its background and a child View
 * holding the selected drawable, whose alpha is animated between 0 and 255 to mark the current
 * page. setViewPager must run before anything reads realCount, because realCount dereferences the
 * pager. It builds the indicators, registers this view as the pager's listener and forwards each
 * page event to an optional outside listener. With an InfinitePagerAdapter, positions are reduced
 * modulo the real page count, so the indicators wrap around.
 */
package com.calsaren.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.CalsaRen.R
import com.calsaren.StyleableAttrIds
import com.calsaren.adapter.InfinitePagerAdapter

class RectIndicator : LinearLayout, ViewPager.OnPageChangeListener {

    private var viewPager: ViewPager? = null
    private var currentPosition: Int = 0
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    /**
     * Negative values mean the XML left these unset; initDefaults then replaces each one with 5dp.
     */
    private var spacing = -1
    private var itemWidth = -1
    private var itemHeight = -1
    private var selectedResId: Int = R.drawable.indicator_rect_selected
    private var unselectedResId: Int = R.drawable.indicator_rect_unselected

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    fun init(context: Context, attrs: AttributeSet?) {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
        readAttributes(context, attrs)
        // Runs after readAttributes, so defaults fill in only the values the XML did not provide.
        initDefaults(context)
    }

    fun initDefaults(context: Context) {
        if (itemWidth < 0) {
            itemWidth = dpToPx(5f)
        }
        if (itemHeight < 0) {
            itemHeight = dpToPx(5f)
        }

        if (spacing < 0) {
            spacing = dpToPx(5f)
        }
        if (selectedResId == 0) {
            selectedResId = R.drawable.indicator_rect_selected
        }
        if (unselectedResId == 0) {
            // A zero unselected resource falls back to the selected drawable, so both states then
            // share one drawable.
            unselectedResId = selectedResId
        }
    }

    fun readAttributes(context: Context, attrs: AttributeSet?) {
        // Without attributes, the field initialisers and initDefaults supply every value.
        if (attrs == null) return
        val a = context.obtainStyledAttributes(attrs, StyleableAttrIds.RectIndicator)
        itemWidth = a.getDimensionPixelSize(
                R.styleable.CircleIndicator_ci_width, -1)
        itemHeight = a.getDimensionPixelSize(
                R.styleable.CircleIndicator_ci_height, -1)
        spacing = a.getDimensionPixelSize(
                R.styleable.CircleIndicator_ci_margin, -1)
        selectedResId = a.getResourceId(
                R.styleable.CircleIndicator_ci_drawable, R.drawable.indicator_rect_selected)
        unselectedResId = a.getResourceId(
                R.styleable.CircleIndicator_ci_drawable_unselected, R.drawable.indicator_rect_unselected)
        a.recycle()
    }

    fun createIndicators() {
        removeAllViews()
        val count = realCount
        if (count <= 0) {
            return
        }
        for (i in 0 until count) {
            val frameLayout = RelativeLayout(context)
            frameLayout.setBackgroundResource(unselectedResId)

            // Every indicator gets spacing as its leftMargin, and all but the last also get it as
            // rightMargin. Neighbours are therefore 2 × spacing apart, for example 10px apart when
            // spacing is 5px.
            addView(frameLayout, itemWidth, itemHeight)
            val params = frameLayout.layoutParams as LinearLayout.LayoutParams
            params.leftMargin = spacing
            if (i < count - 1) {
                params.rightMargin = spacing
            }

            // The selected drawable sits on top and is faded in/out on page changes
            val view = View(context)
            view.setBackgroundResource(selectedResId)
            view.background.alpha = 0
            frameLayout.addView(view)
        }
    }

    fun setViewPager(viewPager: ViewPager?) {
        this.viewPager = viewPager
        // The modulo maps a large infinite-adapter position onto an indicator index; item 1003
        // with 4 real pages selects indicator 3. The pager and its adapter must be non-null and
        // have at least one page.
        currentPosition = viewPager!!.currentItem % realCount
        createIndicators()
        // This replaces any listener set directly on the pager, so outside code must register
        // through this view's setOnPageChangeListener to keep receiving events.
        this.viewPager!!.setOnPageChangeListener(this)
        // Marks the starting indicator as selected and also reports that position to any listener
        // already set.
        onPageSelected(currentPosition)
    }

    fun dpToPx(dpValue: Float): Int {
        // Rounds to the nearest pixel: at density 1.5, 5dp gives 7.5 + 0.5 = 8.
        return (dpValue * resources.displayMetrics.density + 0.5f).toInt()
    }

    fun animateAlpha(view: View, isSelected: Boolean) {
        // The argument is the indicator frame, and the alpha is applied to its overlay child.
        // Fading in runs from 0 to 255 and fading out from 255 to 0, each over 200 ms.
        val view = (view as ViewGroup).getChildAt(0)
        val start = intArrayOf(if (isSelected) 0 else 255, if (isSelected) 255 else 0)
        val anim = ValueAnimator.ofInt(start[0], start[1])
        anim.addUpdateListener { animation ->
            updateAlpha(view, animation)
        }
        anim.duration = 200
        anim.start()
    }

    val realCount: Int
        get() {
            var count: Int
            val adapter = viewPager!!.adapter

            if (adapter is InfinitePagerAdapter) {
                count = adapter.realCount
            } else {
                count = adapter!!.count
            }
            return count
        }

    override fun onPageScrollStateChanged(state: Int) {
        if (pageChangeListener != null) {
            pageChangeListener!!.onPageScrollStateChanged(state)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float,
                                positionOffsetPixels: Int) {
        if (pageChangeListener != null) {
            pageChangeListener!!.onPageScrolled(position, positionOffset,
                    positionOffsetPixels)
        }
    }

    override fun onPageSelected(position: Int) {
        if (pageChangeListener != null) {
            pageChangeListener!!.onPageSelected(position)
        }
        var realPosition = position
        // Position 7 with 4 real pages maps to indicator 3.
        realPosition = position % realCount
        // The old indicator fades out while the new one fades in, and both animations run at the
        // same time.
        val currentView = this.getChildAt(currentPosition)
        this.animateAlpha(currentView, false)
        val selectedView = this.getChildAt(realPosition)
        this.animateAlpha(selectedView, true)
        currentPosition = realPosition
    }

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener?) {
        pageChangeListener = listener
    }

    companion object {

        /**
         * Copies the animator's current Int value into the overlay background's alpha.
         */
        fun updateAlpha(view: View?, animation: ValueAnimator) {
            val value = animation.animatedValue as Int
            view!!.background.alpha = value
        }
    }
}
