/*
 * Opens FeedFragment the way an app does, through the feed navigator and FeedFullscreenActivity.
 * The tests check what the fragment tracks, how it adds up stay time, when it shows its banner and
 * how it shows base-reward notices. setUp starts the SDK with feed unit "123" and clears the
 * tracked events, so each test sees only the events of its own feed.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.zenvitec.buzzad.benefit.BenefitBI
import com.zenvitec.buzzad.benefit.startSdkBase
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature
import com.zenvitec.buzzad.benefit.core.extauth.ExtauthProviderConfig
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedFragmentTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        startSdkBase(app, BuzzAdBenefitBaseConfig(listOf(FeedConfig("123")), mapOf(ConfigurableFeature.EXTAUTH_PROVIDER to ExtauthProviderConfig(null))))
        BenefitBI.trackedEvents.clear()
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    private fun openFeed(entryPoint: EntryPoint?): FeedFragment {
        // open() only starts an activity on the application; the next line builds
        // FeedFullscreenActivity from that started intent.
        BuzzAdFeed.createFeedNavigator(FeedConfig("123")).apply { setEntryPoint(entryPoint) }.open(app)
        val activity = Robolectric.buildActivity(FeedFullscreenActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentByTag(FeedFragment.TAG) as FeedFragment
    }

    @Test
    fun aPushEntryOpensTheFeedScreenWhichLogsItsEntryAndFirstOpen() {
        val feed = openFeed(EntryPoint(EntryPoint.Type.PUSH, "PUSH"))

        assertNotNull(feed.viewModel)
        assertEquals(View.GONE, feed.bannerView.visibility)
        val names = BenefitBI.trackedEvents.map { it.name }
        assertTrue(names.toString(), names.containsAll(listOf("feed_entry_push", "first_open")))
        // first_open is logged exactly once for this opening.
        assertEquals(1, names.count { it == "first_open" })
    }

    @Test
    fun pausesAddUpToTheStayTimeAndTheBannerShowsOnlyWhenLoadedOnAFastScroll() {
        val feed = openFeed(null)
        // Worked case: a resume 1000 ms ago adds about 1000 ms on pause. A resume 60 s in the
        // future adds less than 1000 ms and takes nothing off, so the total stays within
        // 1000..2000.
        feed.resumeTimeMillis = System.currentTimeMillis() - 1000
        feed.sendPauseEvent()
        feed.resumeTimeMillis = System.currentTimeMillis() + 60_000
        feed.sendPauseEvent()
        assertTrue(feed.totalStayDuration in 1000..2000)

        feed.bannerEnabled = true
        // Enabled but not yet loaded, the banner stays hidden even at a scroll value of 25.
        feed.updateBannerVisibility(25)
        assertEquals(View.GONE, feed.bannerView.visibility)
        feed.bannerLoaded = true
        feed.updateBannerVisibility(25)
        assertEquals(View.VISIBLE, feed.bannerView.visibility)
        // A value of 4 hides the loaded banner again, but only once the main looper has been
        // idled.
        feed.updateBannerVisibility(4)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, feed.bannerView.visibility)
    }

    @Test
    fun aSecondBaseRewardReplacesTheFirstNotice() {
        val feed = openFeed(null)
        feed.viewModel.receivedBaseReward.value = 5
        // After idling, only one notice remains, and it shows the latest amount, 7.
        feed.viewModel.receivedBaseReward.value = 7
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, feed.notificationLayout.childCount)
        assertEquals(app.getString(R.string.bz_feed_base_reward_notification, 7), (feed.notificationLayout.getChildAt(0) as TextView).text)
    }
}
