/*
 * Shows the start and finishing popups that wrap ad views on a bare host activity and checks their
 * buttons: no-more stores a close time, cancel only dismisses, and confirm reports an index to the
 * host before finishing it. Each host() call writes the logging property and ANDROID_ID again
 * before building a fresh activity.
 */
package com.calsaren.dialog

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.view.View
import com.CalsaRen.R
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.OnStartPopupAdClickListener
import com.mitetix.admixer.ads.AdInfo
import com.mitetix.admixer.ads.AdView
import com.mmc.man.view.AdManView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartPopupDialogsTest {
    /**
     * Records every index the dialogs report through OnStartPopupAdClickListener, in order.
     */
    class PopupHost : Activity(), OnStartPopupAdClickListener {
        val indexes = mutableListOf<Int>()
        override fun onIndexChanged(index: Int) { indexes.add(index) }
    }

    private fun host(): PopupHost {
        // The dialogs log their shows and clicks: to a closed local port here, from a device with an ANDROID_ID.
        System.setProperty("calsaren.api.base", "http://127.0.0.1:9")
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        return Robolectric.buildActivity(PopupHost::class.java).setup().get()
    }

    @Test
    fun startPopupWithAnUnfilledAdHidesTheAdAndNoMoreStoresTheChoice() {
        val activity = host()
        // The ad is loaded with retry off before the dialog shows; the test expects the view
        // hidden yet still placed as the target's first child.
        val adView = AdView(activity).apply { setAdInfo(AdInfo.Builder("key").isRetry(false).build()); loadAd() }
        val dialog = NasAdDialog2(activity, adView, true)
        dialog.show()

        assertEquals(View.GONE, adView.visibility)
        assertEquals(adView, dialog.findViewById<android.view.ViewGroup>(R.id.layout_target).getChildAt(0))
        dialog.findViewById<View>(R.id.btnNoMore).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(GlobalSettings.getBannerCloseTime() > 0)
    }

    @Test
    fun finishingPopupConfirmReportsTheIndexAndFinishesTheScreenCancelOnlyCloses() {
        val activity = host()
        val dialog = AdManDialog(activity, AdManView(activity), false)
        dialog.show()
        dialog.findViewById<View>(R.id.tv_cancel).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)

        // A second host gives the confirm path its own empty indexes list.
        val other = host()
        val finishing = NasAdDialog(other, View(other), false)
        finishing.show()
        finishing.findViewById<View>(R.id.tv_confirm).performClick()
        // The main looper is drained before the checks so anything the confirm posted has run.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(finishing.isShowing)
        assertEquals(listOf(400), other.indexes)
        assertTrue(other.isFinishing)
    }
}
