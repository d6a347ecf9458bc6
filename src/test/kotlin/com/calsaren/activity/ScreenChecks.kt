package com.calsaren.activity

import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the check on Robolectric's default screen (320x470dp), then on a phone-size one (411x731dp). */
fun onBothScreens(check: () -> Unit) {
    check()
    RuntimeEnvironment.setQualifiers("w411dp-h731dp")
    check()
}

/** Scrolls the view's scroll container to it, as a swipe does, and asserts it is on screen with a size. */
fun <T : View> reach(view: T): T {
    shadowOf(Looper.getMainLooper()).idle()
    var parent = view.parent
    while (parent != null && parent !is ScrollView && parent !is NestedScrollView) parent = parent.parent
    if (parent is ViewGroup) {
        val rect = Rect()
        view.getDrawingRect(rect)
        parent.offsetDescendantRectToMyCoords(view, rect)
        parent.scrollTo(0, rect.top)
        shadowOf(Looper.getMainLooper()).idle()
    }
    val name = if (view.id == View.NO_ID) view.javaClass.simpleName else view.resources.getResourceEntryName(view.id)
    assertTrue("$name is ${view.width} x ${view.height} px", view.width > 0 && view.height > 0)
    assertTrue("$name is off screen", view.getGlobalVisibleRect(Rect()))
    return view
}
