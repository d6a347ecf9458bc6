/*
 * Covers the screens that hand a deal off to a shop, each given the deal as the "product_data"
 * extra. OutsideActivity looks the link up from the backend when the deal carries none, then opens
 * it with ACTION_VIEW and finishes. AppToAppActivity fires the "apptoapp_scheme" link. Both must
 * leave a click log in backend.received, found by clickLogFor. The backend serves the sample data,
 * and ANDROID_ID is set before any screen is built.
 */
package com.calsaren.activity

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import com.calsaren.bean.ProductDeal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubBackend
import java.nio.file.Files
import java.nio.file.Paths
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OutsideActivityTest {
    private lateinit var backend: StubBackend

    @Before
    fun setUp() {
        backend = startBackend(String(Files.readAllBytes(Paths.get(StubBackend.SAMPLE_DATA))))
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * True when any received request has this did together with a scid key; the check holds the
     * received list's lock.
     */
    private fun clickLogFor(did: String) = synchronized(backend.received) { backend.received.any { it["did"] == did && it.containsKey("scid") } }

    @Test
    fun aDealWithoutItsLinkIsLookedUpLoggedAndItsShopPageOpened() {
        val deal = ProductDeal().apply { did = "1003"; sid = "13" }
        val activity = Robolectric.buildActivity(OutsideActivity::class.java, Intent().putExtra("product_data", deal)).setup().get()
        // Each poll advances the main looper by 200 ms and then tests isFinishing, so delayed
        // posts run while waiting.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); activity.isFinishing }
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The looked-up link is the backend's deal page, baseUrl + "/deal/1003".
        assertEquals(backend.baseUrl() + "/deal/1003", opened.dataString)
        waitFor { clickLogFor("1003") }
        assertTrue(clickLogFor("1003"))
    }

    @Test
    fun aDealWithoutALinkAndWithABlankIdClosesTheHandOff() {
        // A blank " " id with no link gives nothing to look up: the screen must be finishing
        // straight after setup.
        val deal = ProductDeal().apply { did = " "; sid = "13" }
        val activity = Robolectric.buildActivity(OutsideActivity::class.java, Intent().putExtra("product_data", deal)).setup().get()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theHandOffLogsTheClickAndFiresTheShopAppsLink() {
        val deal = ProductDeal().apply { did = "1001"; sid = "11"; deal_name = "린넨 셔츠 원피스" }
        val intent = Intent().putExtra("product_data", deal).putExtra("apptoapp_scheme", "shopapp://deal?id=1001")
        val activity = Robolectric.buildActivity(AppToAppActivity::class.java, intent).setup().get()
        // Three seconds of main looper time let the delayed launch run and the screen finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(activity.isFinishing)
        // The scheme from the extra is the data of the started intent, unchanged.
        assertEquals("shopapp://deal?id=1001", shadowOf(activity).nextStartedActivity.dataString)
        waitFor { clickLogFor("1001") }
        assertTrue(clickLogFor("1001"))
    }
}
