/*
 * Robolectric tests of the availability check in IntegratedBuzzAdBenefitRoulette, which answers a
 * RouletteAvailabilityListener whose calls go into results. setUp routes RxJava's io scheduler to
 * the trampoline so background work runs inline, and tearDown resets the plugins. check idles the
 * main looper so results posted there arrive before the assertions. The first test shows that init
 * needs a FeedConfig, and that the roulette is not available and has zero tickets when the default
 * profile use case is used. The second test shows that a fetched profile and the remote flag both
 * reach the game, and that flipping the flag changes the answer on the next check.
 */
package com.zenvitec.buzzad.benefit

import android.app.Activity
import android.content.Context
import android.os.Looper
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.externalprofile.domain.model.ExternalProfile
import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.RouletteAvailabilityListener
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.RouletteAvailableTicketCountListener
import com.zenvitec.buzzad.benefit.remoteconfig.BuzzAdBenefitRemoteConfigService
import com.zenvitec.lib.config.RemoteConfig
import io.reactivex.Single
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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IntegratedBuzzAdBenefitRouletteTest {
    private val results = mutableListOf<String>()
    private val listener = object : RouletteAvailabilityListener {
        override fun onAvailable() { results.add("available") }
        override fun onNotAvailable() { results.add("not available") }
    }

    /**
     * Makes the io scheduler run work on the calling thread, so each check finishes within the
     * call plus one idle.
     */
    @Before fun setUp() { RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() } }
    @After fun tearDown() { RxJavaPlugins.reset() }

    /**
     * Runs the availability check for a fixed user profile, then idles the main looper.
     */
    private fun check(roulette: IntegratedBuzzAdBenefitRoulette, context: Context) {
        roulette.checkRouletteAvailability(context, UserProfile("user", adId = "ad"), listener)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun withoutAProfileServerTheRouletteIsNotAvailableAndNeedsAFeedConfig() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val roulette = IntegratedBuzzAdBenefitRoulette(activity, "app", SdkFeedGame())
        // init accepts a null FeedConfig, but the check then throws IllegalStateException.
        roulette.init(null, GetExternalProfileUseCase(), BuzzAdBenefitRemoteConfigService())
        val error = runCatching { check(roulette, activity) }.exceptionOrNull()
        assertTrue(error is IllegalStateException)

        // init can be called again on the same instance to give it a config.
        roulette.init(FeedConfig("feed"), GetExternalProfileUseCase(), BuzzAdBenefitRemoteConfigService())
        check(roulette, activity)
        // The default profile use case leaves the game without a profile, so the listener hears
        // not available.
        assertEquals(listOf("not available"), results)
        var tickets = -1
        roulette.getAvailableRouletteTicketCount(object : RouletteAvailableTicketCountListener {
            override fun onCountFetched(count: Int) { tickets = count }
        })
        shadowOf(Looper.getMainLooper()).idle()
        // The ticket count arrives as 0 after the idle. Starting the variable at -1 shows that the
        // callback really ran.
        assertEquals(0, tickets)
    }

    @Test
    fun aFetchedProfileAndTheRemoteFlagReachTheGameBeforeItLaunches() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // This game is available only when both its profile flag and its remote-config flag are
        // set, so the listener's answer shows what reached the game.
        val game = object : SdkFeedGame() { override val isAvailable get() = isProfileSet && isZenvitecEnabled }
        val profiles = object : GetExternalProfileUseCase() {
            // Returns a profile at once, so the game gets a profile before the check answers.
            override fun execute(unitId: String): Single<ExternalProfile> = Single.just(ExternalProfile())
        }
        val config = RemoteConfig().apply { put(BuzzAdBenefitRemoteConfigService.KEY_FEED_ROULETTE_ENABLED, true) }
        val roulette = IntegratedBuzzAdBenefitRoulette(activity, "app", game)
        roulette.init(FeedConfig("feed"), profiles, BuzzAdBenefitRemoteConfigService(config))
        check(roulette, activity)
        // A change to the same RemoteConfig object after init is read on the next check, which
        // then reports not available.
        config.put(BuzzAdBenefitRemoteConfigService.KEY_FEED_ROULETTE_ENABLED, false)
        check(roulette, activity)
        assertEquals(listOf("available", "not available"), results)
    }
}
