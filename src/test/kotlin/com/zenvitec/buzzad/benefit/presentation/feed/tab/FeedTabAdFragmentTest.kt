/*
 * Opens the full-screen feed under Robolectric and checks how its ad tabs behave when no ads
 * arrive. It covers the error button's label and action, the tab bar's visibility, tracked
 * analytics events, recovery after the back stack, tab-shown reports and scrolling to a clicked
 * video ad. openFeed() is the path every test shares. It may seed the remote-config cache, opens
 * the feed, counts each tab's load starts in loads and may grant consent. Io work runs on the
 * trampoline scheduler, so a load completes within the main-looper idles that follow it.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.tab

import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.buzzad.benefit.BenefitBI
import com.zenvitec.buzzad.benefit.startSdkBase
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature
import com.zenvitec.buzzad.benefit.core.extauth.ExtauthProviderConfig
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.core.models.CreativeVideo
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeed
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFullscreenActivity
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedRemoteConfigCacheDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedRemoteConfig
import com.zenvitec.buzzad.benefit.presentation.feed.data.valueobject.FeedRemoteConfigRecord
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedAdViewModel
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FeedTabAdFragmentTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Counts onLoadingStarted calls across all tabs. JUnit builds a fresh instance for each test,
     * so the count starts at 0 every time.
     */
    private var loads = 0

    @Before
    fun setUp() {
        // Io-scheduler work runs on the calling thread, so fetches finish inside the looper idles
        // below. tearDown() restores the normal scheduler afterwards.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Configures a single feed unit, "123", which openFeed() also opens and uses as its cache
        // key.
        startSdkBase(app, BuzzAdBenefitBaseConfig(listOf(FeedConfig("123")), mapOf(ConfigurableFeature.EXTAUTH_PROVIDER to ExtauthProviderConfig(null))))
        // The tracked-events list outlives a single test, so it is emptied here to let events()
        // count only this test's events.
        BenefitBI.trackedEvents.clear()
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /** Opens the feed as the app does (a config fetched earlier may sit in the cache); consent then starts the tabs' loads. */
    private fun openFeed(cached: FeedRemoteConfig? = null, consent: Boolean = true): FeedFragment {
        // The record's time value is set one minute ahead of now, and blockingAwait() makes the
        // save finish before the feed opens and reads the cache.
        cached?.let {
            FeedRemoteConfigCacheDataSource(DataStore(app))
                .save("123", FeedRemoteConfigRecord("123", it, System.currentTimeMillis() + 60_000)).blockingAwait()
        }
        BuzzAdFeed.createFeedNavigator(FeedConfig("123")).open(app)
        // open() only starts an activity intent. The shadow hands that intent back, so Robolectric
        // can build and set up the feed activity from it.
        val activity = Robolectric.buildActivity(FeedFullscreenActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val feed = activity.supportFragmentManager.findFragmentByTag(FeedFragment.TAG) as FeedFragment
        // The listeners are attached before consent, so the count includes the first load each tab
        // starts.
        feed.tabFragments.forEach { tab -> tab.loadingListeners.add(object : FeedTabFragment.OnLoadingListener {
            override fun onLoadingStarted() { loads++ }
            override fun onLoadingFinished() {}
        }) }
        // With consent = false no load starts, which lets a test fill the list itself.
        if (consent) BuzzAdBenefitBase.getInstance().benefitBaseComponent.privacyPolicyManager().grantConsent()
        shadowOf(Looper.getMainLooper()).idle()
        return feed
    }

    /**
     * requireView() throws if the tab currently has no view.
     */
    private fun FeedTabFragment.errorButton() = requireView().findViewById<Button>(R.id.bz_feed_error_button)
    private fun events(name: String) = BenefitBI.trackedEvents.count { it.name == name }

    @Test
    fun theFeedsOneTabFindsNoAdsAndItsErrorViewRetriesTheLoad() {
        val feed = openFeed()

        // Without a cached config the feed has exactly one tab, so single() fails if that count
        // changes. The tab bar stays hidden.
        val tab = feed.tabFragments.single() as FeedTabAdFragment
        assertEquals(View.GONE, feed.tabLayout.visibility)
        assertEquals(1, loads)
        val retry = tab.errorButton()
        assertEquals(View.VISIBLE, retry.visibility)
        assertEquals(app.getString(R.string.bz_feed_error_retry), retry.text.toString())
        // Showing the retry button is itself tracked once, as reload_button.
        assertEquals(1, events("reload_button"))

        // A retry starts a second load and tracks reload_on_error once. With still no ads, the
        // error button shows again.
        retry.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, loads)
        assertEquals(1, events("reload_on_error"))
        assertEquals(View.VISIBLE, tab.errorButton().visibility)
    }

    @Test
    fun theErrorViewOffersTheNextTabBeforeTheLastShownTabAndARetryOtherwise() {
        // Two tabs with the tab bar on. The error button's label depends on whether a later tab
        // exists.
        val feed = openFeed(FeedRemoteConfig(listOf("A", "B"), tabUiEnabled = true))
        val (first, last) = feed.tabFragments
        assertEquals(app.getString(R.string.bz_feed_error_next_tab), first.errorButton().text.toString())
        assertEquals(app.getString(R.string.bz_feed_error_retry), last.errorButton().text.toString())
        // Only the retry reports its button; moving on neither reloads nor reports a reload click.
        assertEquals(1, events("reload_button"))
        val loadsBefore = loads
        first.errorButton().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Clicking "next tab" on the first tab moves the pager to index 1 and starts no load.
        assertEquals(1, feed.viewPager.currentItem)
        assertEquals(loadsBefore, loads)
        assertEquals(0, events("reload_on_error"))
    }

    @Test
    fun withTheTabBarHiddenEveryTabOffersARetry() {
        // With the tab bar off, even the first of two tabs offers a retry rather than the next
        // tab.
        val feed = openFeed(FeedRemoteConfig(listOf("A", "B"), tabUiEnabled = false))
        assertEquals(2, feed.tabFragments.size)
        assertEquals(app.getString(R.string.bz_feed_error_retry), feed.tabFragments[0].errorButton().text.toString())
    }

    @Test
    fun theTabsShowTheirListAgainWhenTheFeedComesBackFromTheBackStack() {
        val feed = openFeed(FeedRemoteConfig(listOf("A", "B"), tabUiEnabled = true))
        val fm = feed.parentFragmentManager
        // Replacing the feed with an empty fragment on the back stack destroys the tabs' views.
        // Popping the back stack recreates them, and each tab's error button must then be visible
        // again.
        fm.beginTransaction().replace(R.id.bz_feed_fullscreen_container, Fragment()).addToBackStack(null).commit()
        shadowOf(Looper.getMainLooper()).idle()
        fm.popBackStack()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, feed.tabFragments[0].errorButton().visibility)
    }

    @Test
    fun tappingATabFarAwayReportsThatTabAsShown() {
        // Eight tabs, T1 to T8. Selecting index 7 jumps past the neighbouring tabs, and exactly
        // one feed_tab show event must carry that index as JSON.
        val feed = openFeed(FeedRemoteConfig((1..8).map { "T$it" }, tabUiEnabled = true))
        feed.tabLayout.getTabAt(7)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("{\"tab_index\":7}", BenefitBI.trackedEvents.single { it.name == "feed_tab" && it.type == "show" }.attributes)
    }

    @Test
    fun aClickedVideoAdIsScrolledToAndOtherAdsAreNot() {
        // No consent is granted, so no load runs and the list holds only the 60 ads set below.
        val feed = openFeed(consent = false)
        val tab = feed.tabFragments.single()
        // Ids run from 0 to 59, and only the last, id 59, has a video creative.
        val ads = (0 until 60).map { NativeAd(Ad(id = it.toLong(), title = "ad $it", creative = if (it == 59) CreativeVideo() else Creative())) }
        // ViewModelProvider(tab) gives back the tab's own FeedAdViewModel, so setting its list
        // items drives the tab's RecyclerView.
        ViewModelProvider(tab)[FeedAdViewModel::class.java].feedListItems.value = ads
        shadowOf(Looper.getMainLooper()).idle()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.feedListView)
        val layout = list.layoutManager as LinearLayoutManager
        val lastShown = layout.findLastVisibleItemPosition()
        // The first screen must show some ads but not 58 or 59, so a later scroll to 59 can be
        // seen. The failure message prints the actual position.
        assertTrue("$lastShown", lastShown in 1..57)

        // Clicking ad 58, which has a plain creative, leaves the list where it was even after
        // three seconds of looper time.
        ads[58].dispatchClicked()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(lastShown, layout.findLastVisibleItemPosition())

        // Clicking the video ad, 59, scrolls the list until that ad is the last visible item.
        ads[59].dispatchClicked()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(59, layout.findLastVisibleItemPosition())
    }
}
