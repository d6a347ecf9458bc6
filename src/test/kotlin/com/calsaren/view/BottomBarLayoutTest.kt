/*
 * Checks BottomBarLayout's tabs. The bar is built in a plain activity from an empty attribute set,
 * and each tab is clicked through performClick. The Robolectric shadow of the activity then yields
 * the intent that click started. An ANDROID_ID is set before each test.
 */
package com.calsaren.view

import android.app.Activity
import android.provider.Settings
import com.CalsaRen.R
import com.calsaren.global.GlobalSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BottomBarLayoutTest {
    @Before
    fun deviceHasAnAndroidId() {
        // Each tab's click log carries the hashed ANDROID_ID, which a device always has.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
    }

    @Test
    fun eachTabOpensItsScreen() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bar = BottomBarLayout(activity, Robolectric.buildAttributeSet().build())
        val expected = mapOf(
            R.id.layout_home to "ProductFragmentActivity",
            R.id.layout_search to "SearchCategoryActivity",
            R.id.layout_like to "LikeProductActivity",
            R.id.layout_more to "MoreActivity",
        )
        // mapOf keeps insertion order, and nextStartedActivity hands out started intents one at a
        // time, so each click is checked against its own intent.
        for ((tab, screen) in expected) {
            bar.findViewById<android.view.View>(tab).performClick()
            val started = shadowOf(activity).nextStartedActivity
            // Only the started class name is compared, not the intent's extras.
            assertEquals("com.calsaren.activity.$screen", started.component!!.className)
        }
        // After all four clicks, the home tab is still expected to be the selected one.
        assertTrue(bar.findViewById<android.view.View>(R.id.layout_home).isSelected)
    }

    @Test
    fun likesTabOpensTheLoggedOutViewWhenNoOneIsLoggedIn() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bar = BottomBarLayout(activity, Robolectric.buildAttributeSet().build())

        bar.findViewById<android.view.View>(R.id.layout_like).performClick()

        val started = shadowOf(activity).nextStartedActivity
        // A fresh install has no login, so the likes screen opens in its logged-out view type.
        assertEquals(false, GlobalSettings.isLogin())
        // getIntExtra falls back to 0, so a missing extra fails the check rather than passing it.
        assertEquals(2, started.getIntExtra("key_like_product_view_type", 0))
    }
}
