/*
 * Hides two views by setting both to GONE once an animation ends, so they stay visible while it
 * runs; start and repeat events are ignored.
 */
package com.calsaren.activity

import android.view.View
import android.view.animation.Animation

internal class HideViewsAnimationListener(private val firstView: View, private val secondView: View) : Animation.AnimationListener {

    override fun onAnimationEnd(animation: Animation) {
        firstView.visibility = View.GONE
        secondView.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationStart(animation: Animation) {}

}
