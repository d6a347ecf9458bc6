package com.calsaren.activity

import android.view.View
import org.junit.Assert.assertTrue

/**
 * Lays the root out on Robolectric's default screen (320x470 dp at mdpi) and on a phone-size one (1080x1920), and
 * asserts that the view a user taps, found again after each layout, has a size on both. Leaves the root at 1080x1920.
 */
fun assertSizedOnBothScreens(root: View, view: () -> View) {
    for ((w, h) in listOf(320 to 470, 1080 to 1920)) {
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, w, h)
        val v = view()
        val name = if (v.id == View.NO_ID) v.toString() else v.resources.getResourceEntryName(v.id)
        assertTrue("$name is ${v.width}x${v.height} on a ${w}x$h screen", v.width in 1..w && v.height in 1..h)
    }
}
