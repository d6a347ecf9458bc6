/*
 * Tests the app's ad code under Robolectric: AdxManager's wrapped adapter and fixed ad positions,
 * AdxHolder reloads, and StartupAdManager rounds over ad networks named by integer types. Custom
 * shadows give LorreraNativeAdView.loadAd an instant fill and make AdManView.request do nothing.
 * They are active only in tests whose Config lists them with the package to instrument. startRound
 * fixes a 3000 ms wait, starts a round on a PopupHost and runs the main looper's pending tasks,
 * recording each listener event as a string. Timeouts are then reached by moving the looper clock
 * forward.
 */
package com.calsaren.util

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.OnStartPopupAdClickListener
import com.talralin.ads.nativeads.NativeAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Handler
import android.os.Looper
import com.calsaren.activity.startBackend
import com.calsaren.dialog.NasAdDialog
import com.lorrera.sdk.LorreraNativeAdView
import com.lorrera.sdk.callback.iBannerCallback
import com.mmc.man.view.AdManView
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdManagersTest {
    /**
     * startRound starts rounds on this activity, which is also an OnStartPopupAdClickListener
     * whose index changes are ignored.
     */
    class PopupHost : Activity(), OnStartPopupAdClickListener {
        override fun onIndexChanged(index: Int) = Unit
    }

    /**
     * An adapter of n blank rows; only its item count matters.
     */
    private class Rows(val n: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(parent.context)) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
        override fun getItemCount() = n
    }

    @Test
    fun adxListAdsWithNoFillKeepTheAppsRows() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val manager = AdxManager.getInstance()
        manager.init(activity)
        val wrapped = manager.createAdapter(AdxManager.bestAdId, activity, Rows(7), 2, 0, 3)
        var failed = 0
        var loaded: NativeAd? = null
        manager.loadAd(AdxManager.bestAdId, object : AdxManager.AdCallback {
            override fun onAdLoaded(nativeAd: NativeAd?) { loaded = nativeAd }
            override fun onFailure() { failed++ }
        })
        wrapped.loadAds(AdxManager.bestAdId)

        // With no ad filled, the wrapped adapter still counts exactly the seven rows. The two
        // loads together gave the callback two failures and no ad.
        assertEquals(7, wrapped.itemCount)
        assertNull(loaded)
        assertEquals(2, failed)
    }

    // A holder bound to another ad row of the same list shown loads that row's ad; the same row again keeps its ad.
    @Test
    fun adxHolderBoundToAnotherRowLoadsItsAd() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = com.calsaren.adapter.ProductListAdapter(activity, ImageLoader2(activity))
        adapter.setVisibleTime(1000L)
        val holder = com.calsaren.adapter.holder.AdxHolder(adapter, android.widget.FrameLayout(activity))
        var loads = 0
        // Every load here ends without fill, so counting onFailure calls counts loads.
        com.talralin.ads.nativeads.AdxNativeAdFactory.addListener(object : com.talralin.ads.nativeads.AdxNativeAdFactory.NativeAdListener {
            override fun onSuccess(adId: String, nativeAd: NativeAd) = Unit
            override fun onFailure(adId: String) { loads++ }
        })
        val first = com.calsaren.bean.ADXRow("S_01", "")
        holder.bindItem(first, 0)
        holder.bindItem(first, 0)
        // Rebinding the same row at position 0 loads nothing new, while a new row at position 11
        // loads again, for two loads in all.
        holder.bindItem(com.calsaren.bean.ADXRow("S_01", ""), 11)
        assertEquals(2, loads)
    }

    @Test
    fun adxPositionsFollowTheGivenOnesEverySixInTheGridAndElevenInTheList() {
        val grid = AdxManager().buildFixedPositions(null, 2, 1, 4)
        val list = AdxManager().buildFixedPositions(null, 1, 1)
        // The grid positions start 1, 4 and then step by 6 (10, 16); the list positions start at 1
        // and step by 11 (12, 23).
        assertEquals(listOf(1, 4, 10, 16), grid.fixedPositions.take(4))
        assertEquals(listOf(1, 12, 23), list.fixedPositions.take(3))
        assertTrue(grid.fixedPositions.last() < 300)
    }

    /** The Lorrera SDK with an ad to give (its stand-in has none). */
    @Implements(LorreraNativeAdView::class)
    class FilledLorrera {
        /**
         * RealObject is the LorreraNativeAdView being shadowed. loadAd reads its private listener
         * field and reports a loaded ad at once, passing true and null.
         */
        @RealObject private lateinit var real: LorreraNativeAdView
        @Implementation
        fun loadAd() = ReflectionHelpers.getField<iBannerCallback>(real, "listener").onLoadedAdInfo(true, null)
    }

    @Test
    @Config(shadows = [FilledLorrera::class], instrumentedPackages = ["com.lorrera.sdk"])
    fun startPopupRoundShowsLorrerasAdAndReportsItAsType4() {
        val backend = startBackend("{}")
        // The order the main screen makes of "mezzo,lorrera,cauly,nas": mezzo has no fill, so lorrera's ad shows.
        val (manager, outcome) = startRound(listOf(3, 4, 2))
        assertEquals(listOf("shown 4"), outcome)
        // The round shows its ad in a NasAdDialog, the latest dialog opened.
        assertTrue(ShadowDialog.getLatestDialog() is NasAdDialog)
        manager.destroy()
        backend.stop()
    }

    /** The mezzo SDK when it never answers (its stand-in answers "no fill" at once). */
    @Implements(AdManView::class)
    class SilentAdMan : org.robolectric.shadows.ShadowViewGroup() {
        /**
         * request does nothing, so this network never answers, either with an ad or with no fill.
         */
        @Implementation
        fun request(handler: Handler?) = Unit
    }

    @Test
    @Config(shadows = [FilledLorrera::class, SilentAdMan::class], instrumentedPackages = ["com.lorrera.sdk", "com.mmc.man"])
    fun startPopupRoundShowsTheAdThatCameWhenTheTimeoutPassesOverANetworkThatNeverAnswered() {
        val backend = startBackend("{}")
        // mezzo comes first and never answers; lorrera's ad waits for it until the timeout, then shows.
        val (manager, outcome) = startRound(listOf(3, 4))
        // Right after the start, nothing has been reported, though the network behind the silent
        // one has its ad.
        assertEquals(listOf<String>(), outcome)
        // Four seconds pass the 3000 ms wait set in startRound, so the timeout fires and the
        // waiting ad is shown.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS)
        assertEquals(listOf("shown 4"), outcome)
        manager.destroy()
        backend.stop()
    }

    @Test
    fun startPopupRoundWithEveryNetworkUnfilledEndsInNoFillAndShowsNoDialog() {
        // Without custom shadows, every network in the order reports no fill, and the round
        // reports a single No fill.
        val (manager, outcome) = startRound(listOf(2, 1, 3, 4))
        assertEquals(listOf("No fill"), outcome)

        // The timeout that follows finds the round finished and reports nothing more.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS)
        assertEquals(listOf("No fill"), outcome)
        manager.destroy()
    }

    /** Starts the start ad round over the networks in the given order; the outcome lists what its listener heard. */
    private fun startRound(order: List<Int>): Pair<StartupAdManager, MutableList<String>> {
        GlobalSettings.setStartPopupSdkWaitingTime(3000)
        val activity = Robolectric.buildActivity(PopupHost::class.java).setup().get()
        val outcome = mutableListOf<String>()
        // getOrCreate returns a nullable manager; the !! fails the test if none comes back.
        val manager = StartupAdManager.getOrCreate(object : StartupAdManager.AdResultListener {
            override fun onShown(adType: Int) { outcome.add("shown $adType") }
            override fun onFailed(reason: String) { outcome.add(reason) }
        })!!
        manager.start(activity, order)
        // idle runs the tasks due now without moving the clock, so immediate answers land but no
        // timeout fires.
        shadowOf(Looper.getMainLooper()).idle()
        return manager to outcome
    }
}
