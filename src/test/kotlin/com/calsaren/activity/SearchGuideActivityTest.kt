/*
 * Robolectric tests of the guide screen. Each builds it from an intent carrying an array of image
 * resources, a guide type and a sendLog flag of false, then drives its close button or its options
 * menu. With two images the pager has pages 0 and 1. The close button moves to the next page until
 * the last one, where a tap finishes the screen. A third test opens the screen with no images at
 * all.
 */
package com.calsaren.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.CalsaRen.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchGuideActivityTest {
    @Test
    fun closeButtonTurnsThePagesThenFinishesOnTheLast() {
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchGuideActivity::class.java)
            .putExtra("guide_img_res", intArrayOf(R.drawable.welcome_exp_01, R.drawable.welcome_loading_i))
            .putExtra("guide_type", 256).putExtra("sendLog", false)
        val activity = Robolectric.buildActivity(SearchGuideActivity::class.java, intent).setup().get()
        // The options menu is built by hand on a RoboMenu before the clicks.
        activity.onCreateOptionsMenu(RoboMenu(activity))
        val close = activity.findViewById<View>(R.id.btnGuideClose)

        // On page 0 of 2 the click moves to page 1 and the screen stays open. The second click, on
        // the last page, finishes it.
        close.performClick()
        assertEquals(1, activity.findViewById<ViewPager>(R.id.pager).currentItem)
        assertFalse(activity.isFinishing)
        close.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aRebuiltOptionsMenuLeavesTheGuideOnItsPage() {
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchGuideActivity::class.java)
            .putExtra("guide_img_res", intArrayOf(R.drawable.welcome_exp_01, R.drawable.welcome_loading_i))
            .putExtra("guide_type", 256).putExtra("sendLog", false)
        val activity = Robolectric.buildActivity(SearchGuideActivity::class.java, intent).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.pager)
        // The close button is tapped only once the pager has an adapter.
        waitFor { pager.adapter != null }
        activity.findViewById<View>(R.id.btnGuideClose).performClick()
        assertEquals(1, pager.currentItem)

        // Rebuilding the menu and idling for a second must not move the pager back from page 1.
        activity.invalidateOptionsMenu()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun guideWithoutImagesCloses() {
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchGuideActivity::class.java).putExtra("sendLog", false)
        // With no guide_img_res extra, create() alone is enough for the screen to mark itself
        // finishing.
        assertTrue(Robolectric.buildActivity(SearchGuideActivity::class.java, intent).create().get().isFinishing)
    }
}
