/*
 * Drives PopContentActivity under Robolectric with a pop unit wired up the way the SDK wires it.
 * setUpPop starts the base SDK and then builds the pop component from the feed component the base
 * registered, so it must run before any activity is opened. Tests open the screen through the pop
 * service's notification intent, a bare intent, a link, or explicit extras. They then check the
 * feed fragment, the toolbar, the close and exit-ad flow, the scroll behaviour and the landing
 * launch.
 */
package com.zenvitec.buzzad.benefit.pop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.startSdkBase
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature
import com.zenvitec.buzzad.benefit.core.extauth.ExtauthProviderConfig
import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal
import com.zenvitec.buzzad.benefit.pop.di.DaggerPopComponent
import com.zenvitec.buzzad.benefit.pop.di.PopObjectHolder
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.article.Article
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.pop.toolbar.DefaultPopToolbarHolder
import com.zenvitec.buzzad.benefit.pop.toolbar.PopToolbar
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.presentation.feed.interstitial.FeedInterstitialDialog
import com.zenvitec.dagger.base.Injection
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import retrofit2.Retrofit

@RunWith(RobolectricTestRunner::class)
class PopContentActivityTest {
    /**
     * Read on each access, so every test gets the application Robolectric created for that test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Runs io-scheduled Rx work on the calling thread, so its results are in place when the
        // assertions run; tearDown undoes this.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Each test starts without the overlay permission, which decides whether the close button
        // shows at once.
        ShadowSettings.setCanDrawOverlays(false)
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /** Sets the pop unit "pop" (showing feed "feed") up as the SDK does: the base SDK, then the pop component. */
    private fun setUpPop(exitUnitId: String? = null, launcher: Launcher? = null) {
        val feedConfig = FeedConfig("feed", DefaultPopToolbarHolder::class.java)
        val popConfig = PopConfig("pop", feedConfig, PopControlServiceTest.HostPopService::class.java, popExitUnitId = exitUnitId, launcher = launcher)
        val baseConfig = BuzzAdBenefitBaseConfig(listOf(popConfig, feedConfig),
            mapOf(ConfigurableFeature.EXTAUTH_PROVIDER to ExtauthProviderConfig(null)))
        startSdkBase(app, baseConfig)
        val base = BuzzAdBenefitBase.getInstance()
        val privacy = base.benefitBaseComponent.privacyPolicyManager()
        // startSdkBase registers the feed component provider under this key, so the cast only
        // works after that call.
        val feed = (Injection.providerMap["BuzzAdBenefit"] as FeedComponentProvider).getFeedComponent(feedConfig)
        BuzzAdPopInternal.component = DaggerPopComponent.factory().create(app, "pop", "app", base.core.authManager, popConfig,
            baseConfig, privacy.privacyPolicyGrantUseCase, privacy.privacyPolicyUiUseCase, feedConfig, feed.feedHandler(),
            Retrofit.Builder().baseUrl("http://localhost/").build(), feed.feedViewModelFactory(), SdkFeedGame())
    }

    /** The intent the pop service's notification opens. */
    private fun notificationIntent(): Intent {
        val service = Robolectric.buildService(PopControlServiceTest.HostPopService::class.java).get()
        // Pulls out the intent that the service's pending intent for unit "pop" would start.
        return shadowOf(service.getPopPendingIntent("pop", service)).savedIntent
    }

    /**
     * Idles the main looper after setup, so work the screen posted while it was being created has
     * run before the assertions.
     */
    private fun open(intent: Intent): PopContentActivity =
        Robolectric.buildActivity(PopContentActivity::class.java, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun thePopNotificationOpensTheFeedUnderThePopToolbarAndCloseClosesIt() {
        setUpPop()
        val activity = open(notificationIntent())

        assertSame(activity, activity.feedFragment.eventListener)
        assertTrue(activity.feedFragment.isAdded)
        assertEquals(View.VISIBLE, activity.toolbarLayout.visibility)
        assertTrue(activity.toolbarLayout.getChildAt(0) is PopToolbar)
        // Without the overlay permission the close button shows at once.
        assertEquals(View.VISIBLE, activity.closeButton.visibility)
        activity.closeButton.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withAnExitUnitCloseShowsTheExitAdOnceAndOnlyItsOkCloses() {
        setUpPop("exit")
        val activity = open(notificationIntent())

        // The second click must not start a second exit ad, as the null check on the next started
        // activity shows.
        activity.closeButton.performClick()
        activity.closeButton.performClick()
        val shadow = shadowOf(activity)
        val exitAd = shadow.nextStartedActivityForResult
        assertEquals(FeedInterstitialDialog::class.java.name, exitAd.intent.component!!.className)
        assertEquals("exit", exitAd.intent.getStringExtra(FeedInterstitialDialog.KEY_UNIT_ID))
        assertEquals(32400, exitAd.requestCode)
        assertNull(shadow.nextStartedActivityForResult)

        // A cancelled result leaves the screen open; only RESULT_OK finishes it.
        shadow.receiveResult(exitAd.intent, Activity.RESULT_CANCELED, null)
        assertFalse(activity.isFinishing)
        shadow.receiveResult(exitAd.intent, Activity.RESULT_OK, null)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutAUnitIdTheScreenEndsBeforeItsLayoutAndALinksUnitIdServesAsOne() {
        setUpPop()
        // An activity that finishes in onCreate gets no onStart.
        val none = Robolectric.buildActivity(PopContentActivity::class.java, Intent(app, PopContentActivity::class.java)).create().get()
        assertTrue(none.isFinishing)
        assertNull(none.toolbarLayout)

        // With no unit id extra, the unit_id query parameter of the data URI is used as the unit
        // id.
        val linked = open(Intent(app, PopContentActivity::class.java).setData(Uri.parse("https://pop.example/?unit_id=pop")))
        assertFalse(linked.isFinishing)
        assertEquals("pop", linked.getUnitId())
    }

    @Test
    fun afterLayoutTheToolbarHidesPastHalfItsHeightOnScrollAndShowsAgainAbove() {
        setUpPop()
        val activity = open(notificationIntent())
        val height = activity.toolbarLayout.height
        assertTrue(height > 0)
        assertEquals(height, activity.headerHeight)
        val scroll = activity.feedFragment.feedScrollListener!!

        // Worked through with a layout height h: an offset of h with a second argument of 0 keeps
        // the toolbar shown. h / 2 with 1000 hides it, and h / 2 - 1 with 1000 shows it again, so
        // the switch sits at half the height.
        scroll.onScroll(height, 0)
        assertTrue(activity.isToolbarVisible)
        scroll.onScroll(height / 2, 1000)
        assertFalse(activity.isToolbarVisible)
        scroll.onScroll(height / 2 - 1, 1000)
        assertTrue(activity.isToolbarVisible)
    }

    @Test
    fun theRequestedLandingOpensOnceAndNotAgainWhenTheUserComesBack() {
        val opened = mutableListOf<Uri>()
        // The launcher records each URI it is asked to open instead of starting anything.
        setUpPop(launcher = object : Launcher { override fun launch(context: Context, uri: Uri) { opened += uri } })
        BuzzAdBenefitBase.getInstance().core.userProfile = UserProfile("user")
        // Fully qualified because the dagger Injection is imported under the same simple name.
        // This stores an article object for unit "pop" whose creative carries the landing URL.
        com.zenvitec.buzzad.benefit.pop.di.Injection.popObjectsHolder.put("pop",
            PopObjectHolder.PopObject(NativeArticle(Article(Creative("https://ad.example/landing")))))
        val intent = Intent(app, PopContentActivity::class.java).putExtra(PopContentActivity.EXTRA_UNIT_ID, "pop")
        // EXTRA_SHOW_LANDING asks for the landing; setup() runs create through resume, and the
        // landing is opened once.
        val screen = Robolectric.buildActivity(PopContentActivity::class.java, intent.putExtra(PopContentActivity.EXTRA_SHOW_LANDING, true)).setup()
        assertEquals(1, opened.size)

        // A full pause-to-resume round trip must not launch the landing a second time.
        screen.pause().stop().restart().start().resume()
        assertEquals(1, opened.size)
    }
}
