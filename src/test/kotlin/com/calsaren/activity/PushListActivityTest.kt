/*
 * Robolectric test of the push list screen: setUp starts a StubBackend with two pushes, only the
 * first with an image, and tearDown stops it. The test sets the new-push flag, opens the list and
 * waits for rows. It then checks the row count and that opening the list cleared the flag. Last,
 * it checks that the open button of the row with an image flips that image's visibility and then
 * restores it.
 */
package com.calsaren.activity

import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.global.GlobalSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubBackend

@RunWith(RobolectricTestRunner::class)
class PushListActivityTest {
    private lateinit var backend: StubBackend

    @Before
    fun setUp() {
        backend = startBackend("""{"push_list": [{"did": "2001", "title": "Price down", "body": "A liked deal is cheaper.", "send_date": "20261210", "img_path": "/img/2001.png"},
            {"did": "2002", "title": "Back in stock", "body": "It is back.", "send_date": "20261211"}]}""")
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theSentPushesAreListedAndMarkedSeen() {
        GlobalSettings.setHasNewPush(true)
        val activity = Robolectric.buildActivity(PushListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_main)
        // More than one item means the pushes have arrived beyond the padding row.
        waitFor { list.adapter!!.itemCount > 1 }
        // A padding row, then one row a push.
        assertEquals(3, list.adapter!!.itemCount)
        assertFalse(GlobalSettings.hasNewPush())

        // A push with an image has the open button, which shows and hides the image.
        val row = { (0 until list.adapter!!.itemCount).firstNotNullOf { list.findViewHolderForAdapterPosition(it) as? com.calsaren.adapter.holder.PushProductHolder }.itemView }
        // The row is looked up anew on each call, taking the first bound PushProductHolder, so
        // each check reads the holder that is at its position at that moment.
        sizedOnBothScreens(activity.window.decorView) { row().findViewById(R.id.rl_open) }
        val image = row().findViewById<android.view.View>(R.id.iv_img).visibility
        row().findViewById<android.view.View>(R.id.rl_open).performClick()
        // The first click must change the image's visibility, and the second click must bring back
        // the value read before the clicks.
        assertFalse(image == row().findViewById<android.view.View>(R.id.iv_img).visibility)
        row().findViewById<android.view.View>(R.id.rl_open).performClick()
        assertEquals(image, row().findViewById<android.view.View>(R.id.iv_img).visibility)
    }
}
