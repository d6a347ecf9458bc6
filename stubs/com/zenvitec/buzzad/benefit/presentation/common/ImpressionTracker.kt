// Stand-in for the missing rest of the zenvitec ad/reward SDK (ad impression tracking), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.common

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/** Calls onImpressed once, the first time the view is drawn shown on screen. */
class ImpressionTracker(private val view: View, private val onImpressed: () -> Unit) : ViewTreeObserver.OnPreDrawListener {
    var isImpressed = false
        private set

    init {
        view.viewTreeObserver.addOnPreDrawListener(this)
    }

    override fun onPreDraw(): Boolean {
        if (!isImpressed && view.isShown && view.getGlobalVisibleRect(Rect())) {
            isImpressed = true
            destroy()
            onImpressed()
        }
        return true
    }

    fun destroy() {
        if (view.viewTreeObserver.isAlive) view.viewTreeObserver.removeOnPreDrawListener(this)
    }
}
