/*
 * Checks FeedPromotionView, which fills a native ad card, media, CTA and title views from a
 * FeedPromotion. setUp starts the SDK afresh with feed unit "123" and a user profile. tearDown
 * clears the provider map and the profile, so each test can restart the SDK with its own
 * BaseRewardUseCase. show() builds the view and idles the main looper, so the text updates it
 * posted are done when it returns.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.entrypoint

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.zenvitec.buzzad.benefit.BenefitBI
import com.zenvitec.buzzad.benefit.startSdkBase
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig
import com.zenvitec.buzzad.benefit.core.models.BaseReward
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.media.CtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.dagger.base.Injection
import io.reactivex.Single
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedPromotionViewTest {
    private lateinit var activity: Activity
    /**
     * Fresh views are created in setUp for every test; show() binds them, and the tests read them
     * back.
     */
    private lateinit var card: NativeAdView
    private lateinit var media: MediaView
    private lateinit var cta: CtaView
    private lateinit var title: TextView
    private lateinit var description: TextView

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        startSdk()
        BenefitBI.trackedEvents.clear()
        card = NativeAdView(activity)
        media = MediaView(activity)
        cta = CtaView(activity)
        title = TextView(activity)
        description = TextView(activity)
    }

    @After
    fun tearDown() {
        // startSdk registers the feed component provider here each time, so clearing it keeps one
        // test's registration out of the next test.
        Injection.providerMap.clear()
        BuzzAdBenefitBase.getInstance().core.userProfile = null
        RxJavaPlugins.reset()
    }

    /** Starts the SDK afresh, as the app does: its base registers the feed component provider, which hands [baseRewardUseCase] on. */
    private fun startSdk(baseRewardUseCase: BaseRewardUseCase = BaseRewardUseCase()) {
        val feedConfig = FeedConfig("123")
        val config = BuzzAdBenefitBaseConfig(listOf(feedConfig)).apply { this.feedConfig = feedConfig }
        startSdkBase(activity, config, baseRewardUseCase)
        BuzzAdBenefitBase.getInstance().core.userProfile = UserProfile("user-1", adId = "ad-1")
    }

    private fun show(promotion: FeedPromotion = FeedPromotionFactory("456").buildForCarousel()): FeedPromotionView {
        val view = FeedPromotionView(promotion, card, media, cta, title, description, ImageView(activity), null, emptyList())
        shadowOf(activity.mainLooper).idle()
        return view
    }

    @Test
    fun carouselPromotionShowsItsCardWithoutRewardAndATapOpensTheFeedFromItsUnit() {
        val view = show()
        assertEquals("광고 보고 포인트 받기", title.text.toString())
        assertEquals("피드 열기", cta.text.toString())
        assertEquals(R.drawable.bzv_feed_promotion_creative, shadowOf(media.background).createdFromResId)

        card.performClick()
        shadowOf(activity.mainLooper).idle()
        // The navigator opened the promotion's own unit "456", not the feed unit "123".
        assertEquals("456", view.viewModel.navigator!!.lastOpened.name)
        val event = BenefitBI.trackedEvents.single()
        assertEquals("click", event.type)
        assertEquals("feed_promotion", event.name)
    }

    @Test
    fun aBaseRewardShowsInTheCtaAndInTheTitleOnlyWhereThePromotionHasARewardTitleAndNoneKeepsThePlainOnes() {
        var amount = 5
        // Replaces the reward lookup with one that returns the current value of amount, so later
        // calls to show() see a changed value.
        startSdk(object : BaseRewardUseCase() {
            override fun fetchFeedBaseReward(userId: String?, adId: String?, userDeviceId: Int, unitId: String) =
                Single.just(BaseReward(amount))
        })
        // Only this copy has a title resource for a reward, so only it shows the reward in the
        // title.
        val withRewardTitle = FeedPromotionFactory("456").buildForCarousel()
            .copy(titleWithBaseRewardId = R.plurals.bz_feed_promotion_cta_with_reward)
        show()
        assertEquals("광고 보고 포인트 받기", title.text.toString())
        assertEquals("5포인트 받기", cta.text.toString())
        // Worked case with 5: the plain promotion keeps its title and puts "5포인트 받기" in the CTA.
        // The copy with a reward title also uses that text as its title.
        show(withRewardTitle)
        assertEquals("5포인트 받기", title.text.toString())

        // An amount of 0 counts as no reward, so the title and CTA go back to the plain texts.
        amount = 0
        show(withRewardTitle)
        assertEquals("광고 보고 포인트 받기", title.text.toString())
        assertEquals("피드 열기", cta.text.toString())
    }

    @Test
    fun clearDetachesTheCardAndItsMedia() {
        val view = show()
        // After clear, a tap on the card tracks nothing and the media loses its background.
        view.clear()
        card.performClick()
        assertEquals(0, BenefitBI.trackedEvents.size)
        assertNull(media.background)
    }

    @Test(expected = IllegalStateException::class)
    fun withoutTheSdkStartedNoPromotionIsBuilt() {
        // With no feed component provider registered, building the promotion throws
        // IllegalStateException.
        Injection.providerMap.clear()
        show()
    }
}
