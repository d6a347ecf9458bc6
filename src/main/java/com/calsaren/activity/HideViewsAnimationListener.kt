package com.calsaren.activity

import android.view.View
import android.view.animation.Animation

/**
 * Hides both views when the animation ends. GONE also removes them from layout.
 */
internal class HideViewsAnimationListener(private val mView1: View, private val mView2: View) : Animation.AnimationListener {

    override fun onAnimationEnd(animation: Animation) {
        mView1.visibility = View.GONE
        mView2.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationStart(animation: Animation) {}

}
