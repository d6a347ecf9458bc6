package com.calsaren.activity

import android.view.View
import org.junit.Assert.assertTrue

/**
 * Lays the screen out on Robolectric's default screen (its display, 320x470 dp) and on a phone-size one (1080x1920 px) and
 * asserts that the view a user taps is shown with a size on both; returns it, for the tap. [find] may scroll a list to the
 * view's row (it gives null while the row is not laid out yet): each size is laid out again after it.
 */
fun sizedOnBothScreens(root: View, find: () -> View?): View {
    val metrics = root.resources.displayMetrics
    var view: View? = null
    for ((w, h) in listOf(metrics.widthPixels to metrics.heightPixels, 1080 to 1920)) {
        repeat(2) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, w, h)
            view = find()
        }
        val v = view ?: throw AssertionError("no view on the ${w}x$h screen")
        assertTrue("${v.resources.getResourceEntryName(v.id)} on the ${w}x$h screen: shown ${v.isShown}, ${v.width}x${v.height}",
            v.isShown && v.width > 0 && v.height > 0)
    }
    return view!!
}

/** The view of the list's row at the position, once the list is scrolled to it and laid out (null before). */
fun rowView(list: androidx.recyclerview.widget.RecyclerView, position: Int, id: Int): View? {
    list.scrollToPosition(position)
    return list.findViewHolderForAdapterPosition(position)?.itemView?.findViewById(id)
}
