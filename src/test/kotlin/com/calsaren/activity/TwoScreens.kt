package com.calsaren.activity

import android.view.View
import org.junit.Assert.assertEquals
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

/** Lays the root out on the screen the test runs on, with the list scrolled to the position; gives that row. */
fun shownRow(root: View, list: androidx.recyclerview.widget.RecyclerView, position: Int): View {
    val metrics = root.resources.displayMetrics
    repeat(2) {
        list.scrollToPosition(position)
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
    }
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

/** Where the view is drawn in its window. */
fun drawnRect(view: View) = IntArray(2).let { view.getLocationInWindow(it); android.graphics.Rect(it[0], it[1], it[0] + view.width, it[1] + view.height) }

/** Asserts the view is shown with a size and drawn inside each of its parents up to the row (so nothing cuts it off). */
fun drawnInside(row: View, view: View) {
    val name = view.resources.getResourceEntryName(view.id)
    assertTrue("$name: shown ${view.isShown}, ${view.width}x${view.height}", view.isShown && view.width > 0 && view.height > 0)
    var parent = view
    while (parent !== row) {
        parent = parent.parent as View
        assertTrue("$name ${drawnRect(view)} lies outside ${parent.javaClass.simpleName} ${drawnRect(parent)}", drawnRect(parent).contains(drawnRect(view)))
    }
}

/** Asserts the row's two cells sit centred: as far from the row's left edge as from its right, with a gap between them. */
fun sitCentred(row: View, left: View, right: View) {
    val (r, a, b) = listOf(row, left, right).map { drawnRect(it) }
    assertTrue("cells $a and $b in the row $r", Math.abs((a.left - r.left) - (r.right - b.right)) <= 2 && a.right < b.left)
}

/** A list deal row: its image fills its box ([boxId]), the [texts] (title, price) sit right of it, all drawn inside the row. */
fun imageBesideTexts(row: View, boxId: Int = com.CalsaRen.R.id.rl_description,
        texts: List<Int> = listOf(com.CalsaRen.R.id.tv_title, com.CalsaRen.R.id.tv_product_price)) {
    val box = drawnRect(row.findViewById(boxId))
    for (id in listOf(com.CalsaRen.R.id.iv_product) + texts) drawnInside(row, row.findViewById(id))
    assertTrue("image in its box $box", drawnRect(row.findViewById(com.CalsaRen.R.id.iv_product)) == box)
    for (id in texts) assertTrue("texts right of $box", drawnRect(row.findViewById(id)).left >= box.right)
}

/** Taps the laid-out root as a finger does, at the middle of where the view is drawn; the touch finds its own target. */
fun tapWhereDrawn(root: View, view: View) {
    val at = drawnRect(view)
    for (action in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP))
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, at.exactCenterX(), at.exactCenterY(), 0))
    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
}

private fun shownTexts(view: View): List<View> = when {
    view is android.view.ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    view is android.widget.TextView && view.isShown && view.text.isNotEmpty() -> listOf(view)
    else -> emptyList()
}

/**
 * A logged-in member's two-cell deal row (deal_left, deal_right; [row] lays it out): the cells sit side by side, centred, each one's
 * image, title, price, other shown texts and like box drawn inside the row; a tap where each like box is drawn likes its
 * deal (/jjimAdd), the next one takes the like back (/jjimDelete).
 */
fun likeTwoCellsWhereDrawn(root: View, row: () -> View, dids: List<String?>) {
    val ids = listOf(com.CalsaRen.R.id.deal_left, com.CalsaRen.R.id.deal_right)
    val (left, right) = ids.map { drawnRect(row().findViewById(it)) }
    assertTrue("cells $left and $right", left.top == right.top && left.right <= right.left)
    row().let { sitCentred(it, it.findViewById(ids[0]), it.findViewById(ids[1])) }
    for ((id, did) in ids.zip(dids)) {
        val shown = row()
        val cell = shown.findViewById<View>(id)
        for (view in listOf(com.CalsaRen.R.id.iv_product, com.CalsaRen.R.id.tv_title, com.CalsaRen.R.id.tv_product_price,
                com.CalsaRen.R.id.rl_like).map { cell.findViewById<View>(it) } + shownTexts(cell)) drawnInside(shown, view)
        for (liked in listOf(true, false)) {
            tapWhereDrawn(root, row().findViewById<View>(id).findViewById(com.CalsaRen.R.id.rl_like))
            waitFor { com.calsaren.util.JjimManager.isContainsDid(did) == liked }
            assertTrue("$did liked: $liked", com.calsaren.util.JjimManager.isContainsDid(did) == liked)
        }
    }
}

/**
 * A logged-in member's deal cell ([cellId] in the row that [row] lays out): its image fills its box, its title (not blank), price and
 * like box ([likeId]) are drawn inside the row; a tap where the like box is drawn likes the deal, the next takes it back.
 */
fun cellLikesWhereDrawn(root: View, row: () -> View, cellId: Int, did: String?, likeId: Int = com.CalsaRen.R.id.rl_jjim) {
    val shown = row()
    val cell = shown.findViewById<View>(cellId)
    assertTrue("image in its box", drawnRect(cell.findViewById(com.CalsaRen.R.id.iv_product)) == drawnRect(cell.findViewById(com.CalsaRen.R.id.rl_description)))
    assertTrue("a title", cell.findViewById<android.widget.TextView>(com.CalsaRen.R.id.tv_title).text.isNotBlank())
    for (id in listOf(com.CalsaRen.R.id.iv_product, com.CalsaRen.R.id.tv_title, com.CalsaRen.R.id.tv_product_price, likeId))
        drawnInside(shown, cell.findViewById(id))
    for (liked in listOf(true, false)) {
        tapWhereDrawn(root, row().findViewById<View>(cellId).findViewById(likeId))
        waitFor { com.calsaren.util.JjimManager.isContainsDid(did) == liked }
        assertTrue("$did liked: $liked", com.calsaren.util.JjimManager.isContainsDid(did) == liked)
    }
}

/**
 * The drawer's shop list ([list], in [root], which it lays out on the screen the test runs on): each row's check sits beside its
 * name and count on one line, drawn inside the row. A tap where [name]'s row is drawn shows it picked (the filled check, its name
 * and count in the accent colour) and the others not (the empty check, grey); a second tap shows it unpicked again. The checks'
 * images are told apart by their pixels: run it with NATIVE graphics.
 */
fun shopRowsShowThePick(root: View, list: androidx.recyclerview.widget.RecyclerView, name: String) {
    val colours = root.context.getColorStateList(com.CalsaRen.R.color.selector_txt_style_shop_gender)
    val checks = listOf(com.CalsaRen.R.drawable.but_radio_gray_on to "filled check", com.CalsaRen.R.drawable.but_radio_gray_off to "empty check")
        .map { (id, look) -> (root.resources.getDrawable(id, null) as android.graphics.drawable.BitmapDrawable).bitmap to look }
    val picked = listOf("filled check", colours.getColorForState(intArrayOf(android.R.attr.state_selected), 0))
    val unpicked = listOf("empty check", colours.defaultColor)
    fun rows() = (0 until list.childCount).map { list.getChildAt(it) }
    fun shopOf(row: View) = row.findViewById<android.widget.TextView>(com.CalsaRen.R.id.tv_value).text.toString()
    fun showPicked(shop: String?) {
        val metrics = root.resources.displayMetrics
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        val shown = rows().associate { row ->
            val (check, value, count) = listOf(com.CalsaRen.R.id.img_checker, com.CalsaRen.R.id.tv_value, com.CalsaRen.R.id.tv_count).map { row.findViewById<View>(it) }
            for (view in listOf(check, value, count)) drawnInside(row, view)
            val (c, v, k) = listOf(check, value, count).map { drawnRect(it) }
            assertTrue("${shopOf(row)}: check $c, name $v, count $k", c.right <= v.left && v.right <= k.left && c.centerY() in v.top..v.bottom && k.centerY() in v.top..v.bottom)
            val image = ((check as android.widget.ImageView).drawable?.current as? android.graphics.drawable.BitmapDrawable)?.bitmap
            val colour = (value as android.widget.TextView).currentTextColor
            assertEquals(shopOf(row), colour, (count as android.widget.TextView).currentTextColor)
            shopOf(row) to listOf(checks.firstOrNull { image != null && image.sameAs(it.first) }?.second ?: "no check", colour)
        }
        assertTrue("$name in $shown", shown.size > 1 && name in shown)
        for ((row, look) in shown) assertEquals("$row (picked: $shop)", if (row == shop) picked else unpicked, look)
    }
    fun tap() = tapWhereDrawn(root, sizedOnBothScreens(root) { rows().firstOrNull { shopOf(it) == name }?.findViewById(com.CalsaRen.R.id.tv_value) })
    showPicked(null)
    tap()
    showPicked(name)
    tap()
    showPicked(null)
}
