/*
 * Draws one dot per page of a ViewPager and cross-fades the dot of the selected page. setViewPager
 * must run first, because realCount reads the pager's adapter, and an InfinitePagerAdapter is
 * counted by its realCount rather than its count. The indicator registers itself as the pager's
 * page-change listener and forwards every callback to the listener set through
 * setOnPageChangeListener. Each dot is a RelativeLayout with the unselected drawable, holding one
 * child View with the selected drawable. Selection is shown by animating that child's background
 * alpha between 0 and 255.
 */
package com.calsaren.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.viewpager.widget.ViewPager
import androidx.viewpager.widget.ViewPager.OnPageChangeListener
import com.CalsaRen.R
import com.calsaren.StyleableAttrIds
import com.calsaren.adapter.InfinitePagerAdapter

@Suppress("DEPRECATION")
class CircleIndicator(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), OnPageChangeListener {
    /**
     * Recomputed on each read, and it throws if no pager or adapter is set. It is the modulus that
     * folds pager positions onto dot indexes.
     */
    private val realCount: Int
        get() {
            val adapter = viewPager!!.adapter

            return if (adapter !is InfinitePagerAdapter) adapter!!.count else adapter.realCount
        }

    /**
     * A value of -1 means unset; readAttributes and applyDefaults replace it with a size in
     * pixels.
     */
    private var indicatorMargin = -1
    private var indicatorWidth = -1
    private var indicatorHeight = -1
    @DrawableRes
    private var selectedDrawableRes = R.drawable.btn_swipe_select
    @DrawableRes
    private var unselectedDrawableRes = R.drawable.btn_swipe_normal

    private var pageChangeListener: OnPageChangeListener? = null
    private var viewPager: ViewPager? = null
    /**
     * The dot index that is currently faded in; onPageSelected fades it out before moving to the
     * new index.
     */
    private var currentPosition = 0

    init {
        init(context, attrs)
    }

    /**
     * Fills in any dimension still negative after readAttributes with 5dp, so a layout without
     * ci_width, ci_height or ci_margin still gets visible dots.
     */
    private fun applyDefaults(context: Context) {
        if (indicatorWidth < 0) indicatorWidth = dpToPx(5f)
        if (indicatorHeight < 0) indicatorHeight = dpToPx(5f)
        if (indicatorMargin < 0) indicatorMargin = dpToPx(5f)

        if (selectedDrawableRes == 0) selectedDrawableRes = R.drawable.indicator_circle_selected
        if (unselectedDrawableRes == 0) unselectedDrawableRes = selectedDrawableRes
    }

    /**
     * Rebuilds every dot from scratch, so calling it again after the adapter count changes leaves
     * no stale dots. A count of zero or less leaves the strip empty.
     */
    private fun createIndicators() {
        removeAllViews()
        val count = realCount
        if (count <= 0) return

        for (i in 0 until count) {
            val layout = RelativeLayout(context)
            layout.setBackgroundResource(unselectedDrawableRes)
            addView(layout, indicatorWidth, indicatorHeight)
            // The cast works because addView inside a LinearLayout produces
            // LinearLayout.LayoutParams.
            val params = layout.layoutParams as LayoutParams
            // Every dot gets a left margin and all but the last get a right margin, so with 3 dots
            // and a 5dp margin the inner gaps are 10dp and there is no trailing space.
            params.leftMargin = indicatorMargin
            if (i < count - 1) {
                params.rightMargin = indicatorMargin
            }

            val v = View(context)
            v.setBackgroundResource(selectedDrawableRes)
            // The selected overlay starts fully transparent, so a new dot shows only the
            // unselected drawable until fadeIndicator raises it.
            v.background.alpha = 0
            layout.addView(v)
        }
    }

    /**
     * Adding 0.5 rounds to the nearest pixel: 5dp at density 1.5 gives 7.5 + 0.5 = 8 px, and at
     * density 2.0 gives 10.5, which truncates to 10.
     */
    private fun dpToPx(dp: Float): Int {
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        // Without attributes the field initializers stay in place and only applyDefaults adjusts
        // them.
        if (attrs == null) return

        val typedArray = context.obtainStyledAttributes(attrs, StyleableAttrIds.CircleIndicator)
        indicatorWidth = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_width, -1)
        indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_height, -1)
        indicatorMargin = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_margin, -1)
        selectedDrawableRes = typedArray.getResourceId(R.styleable.CircleIndicator_ci_drawable, R.drawable.indicator_circle_selected)
        unselectedDrawableRes = typedArray.getResourceId(R.styleable.CircleIndicator_ci_drawable_unselected, R.drawable.indicator_circle_unselected)

        typedArray.recycle()
    }

    @SuppressLint("NewApi")
    private fun init(context: Context, attrs: AttributeSet?) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        readAttributes(context, attrs)
        applyDefaults(context)
    }

    /**
     * Fades the overlay child over 200 ms, from 0 to 255 when selecting and from 255 to 0 when
     * deselecting. The argument must be one of the RelativeLayout dots built by createIndicators.
     */
    private fun fadeIndicator(indicatorView: View?, isSelected: Boolean) {
        val childView = (indicatorView as ViewGroup).getChildAt(0)
        val colorFrom = if (isSelected) 0 else 255
        val colorTo = if (isSelected) 255 else 0
        val anim = ValueAnimator.ofInt(colorFrom, colorTo)
        anim.addUpdateListener { animation -> updateAlpha(childView, animation) }
        anim.duration = 200
        anim.start()
    }

    override fun onPageScrollStateChanged(state: Int) {
        if (pageChangeListener != null) {
            pageChangeListener!!.onPageScrollStateChanged(state)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (pageChangeListener != null) {
            pageChangeListener!!.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }
    }

    @SuppressLint("NewApi")
    override fun onPageSelected(position: Int) {
        if (pageChangeListener != null) {
            pageChangeListener!!.onPageSelected(position)
        }

        // Folds an adapter position onto a dot index: with 3 real pages, position 7 maps to dot 1.
        // The old dot is faded out using the stored index before that index is overwritten.
        val currentPosition = position % realCount
        fadeIndicator(getChildAt(this.currentPosition), false)
        fadeIndicator(getChildAt(currentPosition), true)
        this.currentPosition = currentPosition
    }

    fun setOnPageChangeListener(listener: OnPageChangeListener?) {
        pageChangeListener = listener
    }

    fun setViewPager(viewPager: ViewPager?) {
        this.viewPager = viewPager
        // Computes the starting dot from the pager's current item, so a pager already on position
        // 4 with 3 real pages starts on dot 1.
        currentPosition = if (realCount > 0) this.viewPager!!.currentItem % realCount else 0
        createIndicators()
        // Replaces whatever single listener the pager had, which is why outside code must use
        // setOnPageChangeListener here to keep receiving events.
        this.viewPager!!.setOnPageChangeListener(this)
        // Fades in the starting dot; this also forwards onPageSelected to the external listener
        // with the folded index.
        if (realCount > 0) onPageSelected(currentPosition)
    }

    companion object {
        /**
         * Runs on each animation frame and applies the current integer value as the background
         * alpha of the overlay child.
         */
        private fun updateAlpha(view: View, animation: ValueAnimator) {
            val value = animation.animatedValue as Int
            view.background.alpha = value
        }
    }
}
