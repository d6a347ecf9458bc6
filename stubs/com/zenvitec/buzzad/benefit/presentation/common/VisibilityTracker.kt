// Stand-in for the missing rest of the zenvitec ad/reward SDK (view visibility tracking), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.common

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/** Tells its listeners, on each draw that changes it, whether at least [thresholdFraction] of the view's area is on screen. */
class VisibilityTracker(private val view: View, private val thresholdFraction: Float) : ViewTreeObserver.OnPreDrawListener {
    private val listeners = mutableListOf<(Boolean) -> Unit>()
    private var visible: Boolean? = null

    init {
        view.viewTreeObserver.addOnPreDrawListener(this)
    }

    fun addOnVisibilityChangeListener(listener: (Boolean) -> Unit) {
        listeners.add(listener)
    }

    override fun onPreDraw(): Boolean {
        val rect = Rect()
        val area = view.width.toLong() * view.height
        val isVisible = view.isShown && area > 0 && view.getGlobalVisibleRect(rect) &&
            rect.width().toLong() * rect.height() >= thresholdFraction * area
        if (isVisible != visible) {
            visible = isVisible
            listeners.toList().forEach { it(isVisible) }
        }
        return true
    }

    fun destroy() {
        listeners.clear()
        if (view.viewTreeObserver.isAlive) view.viewTreeObserver.removeOnPreDrawListener(this)
    }
}
