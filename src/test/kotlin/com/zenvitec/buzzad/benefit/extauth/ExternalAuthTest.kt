/*
 * Robolectric tests of two external auth helpers: the comeback activity, and the ticker manager
 * that decides whether to show an external auth message. The ticker reads its provider from a
 * DataStore under the "extauth_provider" key and keeps a click count that hides the message after
 * enough clicks.
 */
package com.zenvitec.buzzad.benefit.extauth

import android.content.Context
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthProvider
import com.zenvitec.buzzad.benefit.extauth.presentation.view.ExternalAuthComebackDummyActivity
import com.zenvitec.buzzad.benefit.extauth.provider.ExternalAuthProviderTickerManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ExternalAuthTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun comebackActivityFinishesAtOnce() {
        // Only create() runs, and the activity is already finishing.
        val activity = Robolectric.buildActivity(ExternalAuthComebackDummyActivity::class.java).create().get()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tickerShowsOnlyWithProviderAndUnderThreeClicks() {
        val ticker = ExternalAuthProviderTickerManager(context)
        // With no stored provider, no ticker is shown.
        assertFalse(ticker.shouldShowTickerMessage())

        // Stores a provider with a code and a display name, which is enough to turn the ticker on.
        DataStore(context, "zenvitec_extauth").set("extauth_provider", ExternalAuthProvider("naverpay", "N포인트"))
        assertTrue(ticker.shouldShowTickerMessage())
        // The message is built from the provider's display name.
        assertEquals("이 광고로 N포인트 받기", ticker.getExternalAuthMessage())

        // The ticker still shows after two clicks and is hidden after the third, so it shows only
        // while the count is under three.
        repeat(2) { ticker.onClicked() }
        assertTrue(ticker.shouldShowTickerMessage())
        ticker.onClicked()
        assertFalse(ticker.shouldShowTickerMessage())
    }
}
