/*
 * Robolectric tests of BaseActivity, run through Screen, a small subclass that supplies views with
 * the toolbar and lottie ids. One test checks that playLikeAnimation shows the lottie view and
 * that destroying the activity hides it again. The other test checks that startActivity copies
 * tracking extras from the intent that opened the screen. Extras the caller already set are kept,
 * alid is added, and the starting screen's class name is recorded.
 */
package com.calsaren.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import com.CalsaRen.R
import com.airbnb.lottie.LottieAnimationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {
    /**
     * Screen builds its views in code instead of from a layout file. The lottie view starts out
     * GONE, so a later VISIBLE can only come from playLikeAnimation.
     */
    class Screen : BaseActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val root = FrameLayout(this)
            root.addView(Toolbar(this).apply { id = R.id.toolbar })
            root.addView(LottieAnimationView(this).apply { id = R.id.lt_img; visibility = View.GONE })
            setContentView(root)
        }
    }

    @Test
    fun likeAnimationShowsTheLoadingViewAndDestroyHidesIt() {
        val controller = Robolectric.buildActivity(Screen::class.java).setup()
        val activity = controller.get()
        val lottie = activity.findViewById<View>(R.id.lt_img)

        activity.playLikeAnimation()
        assertEquals(View.VISIBLE, lottie.visibility)

        // Robolectric runs the lifecycle in order, so the activity is paused and stopped before it
        // is destroyed.
        controller.pause().stop().destroy()
        assertEquals(View.GONE, lottie.visibility)
    }

    @Test
    fun startedScreensGetTheTrackingIdsThisScreenWasOpenedWith() {
        val launch = Intent().putExtra("dpid", "d1").putExtra("pmsgid", "m1")
        // The intent that opens the screen has dpid and pmsgid but no alid. Only the presence of
        // alid is checked later, not its value.
        val activity = Robolectric.buildActivity(Screen::class.java, launch).setup().get()

        // A key the caller already put is kept; the missing ones come from this screen.
        activity.startActivity(Intent().putExtra("pmsgid", "own"))

        val started = shadowOf(activity).nextStartedActivity
        assertEquals("d1", started.getStringExtra("dpid"))
        assertEquals("own", started.getStringExtra("pmsgid"))
        assertTrue(started.hasExtra("alid"))
        // The extra holds the fully qualified class name of the screen that started the activity.
        assertEquals(Screen::class.java.name, started.getStringExtra("key_request_activity"))
    }
}
