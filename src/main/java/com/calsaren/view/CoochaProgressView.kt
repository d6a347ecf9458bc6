/*
 * Builds a loading indicator from two stacked ImageViews, one with a dot drawable and one with a
 * progress drawable. It inflates view_coocha_pb into itself, and the drawables can be overridden
 * with cpDot and cpProgress. Visibility changes drive the animations: becoming VISIBLE starts both
 * view animations and any other visibility stops them.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import com.CalsaRen.R
import com.calsaren.StyleableAttrIds

class CoochaProgressView : RelativeLayout {
    private var dotResId = R.drawable.loading_grey_dot
    private var progressResId = R.drawable.loading_grey_c

    private var backgroundView: ImageView? = null
    private var progressView: ImageView? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView(context, attrs)
    }

    /**
     * Must run before the animation methods do anything, because they return early while either
     * ImageView reference is null. findViewById here depends on the inflated layout containing
     * iv_bg and iv_progress.
     */
    fun initView(context: Context, attrs: AttributeSet?) {
        inflate(this.context, R.layout.view_coocha_pb, this)

        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, StyleableAttrIds.CoochaProgress)
            dotResId = ta.getResourceId(R.styleable.CoochaProgress_cpDot, R.drawable.loading_grey_dot)
            progressResId = ta.getResourceId(R.styleable.CoochaProgress_cpProgress, R.drawable.loading_grey_c)
            ta.recycle()
        }

        backgroundView = findViewById(R.id.iv_bg)
        backgroundView!!.setImageResource(dotResId)

        progressView = findViewById(R.id.iv_progress)
        progressView!!.setImageResource(progressResId)
    }

    /**
     * Cancels any running animations first so that repeated calls restart them instead of
     * stacking, then loads fresh animations from resources for each view.
     */
    fun startAnimations() {
        if (backgroundView == null || progressView == null) return
        stopAnimations()
        val bgAnim = AnimationUtils.loadAnimation(context, R.anim.anim_progress_bar_bg)
        backgroundView!!.startAnimation(bgAnim)
        val anim = AnimationUtils.loadAnimation(context, R.anim.anim_progress_bar)
        progressView!!.startAnimation(anim)
    }

    fun stopAnimations() {
        if (backgroundView == null || progressView == null) return
        // Cancelling and then clearing the animation leaves the view at its resting state, and the
        // null check lets this run safely when nothing is playing.
        if (backgroundView!!.animation != null) {
            backgroundView!!.animation.cancel()
            backgroundView!!.animation = null
        }
        if (progressView!!.animation != null) {
            progressView!!.animation.cancel()
            progressView!!.animation = null
        }
    }

    override fun setVisibility(visibility: Int) {
        // Returning on an unchanged value keeps a repeated VISIBLE from restarting the animations.
        // It also means super.setVisibility is skipped in that case.
        if (visibility == getVisibility()) return
        if (visibility == VISIBLE) {
            startAnimations()
        } else {
            stopAnimations()
        }
        super.setVisibility(visibility)
    }
}
