/*
 * Checks the default feed toolbar holder end to end. Menu clicks and showInquiry() both reach the
 * registered listener, and the roulette menu's visibility follows consent each time onFeedInit()
 * runs. The holder gets a menu factory, a click listener and an available roulette before
 * getView() builds its toolbar. Idling the looper after each onFeedInit() lets its result reach
 * the view.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar

import android.app.Activity
import android.os.Looper
import android.view.View
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitBaseComponent
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry.InquiryGetNotificationCountUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry.SettingsGetNotificationCountUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.roulette.RouletteGetNotificationCountUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.MenuType
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DefaultFeedToolbarHolderTest {
    @After
    fun resetRx() = RxJavaPlugins.reset()

    @Test
    fun menuClicksReachTheFeedAndRouletteShowsOnlyWhenOpenAndAdsMayBeAllocated() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        BuzzAdBenefitBase.init(BuzzAdBenefitBaseComponent(activity, "app", BuzzAdBenefitBaseConfig()))
        // This is set after init, so io work started from here on runs synchronously. resetRx()
        // undoes it after the test.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val privacy = BuzzAdBenefitBase.getInstance().benefitBaseComponent.privacyPolicyManager()
        val clicked = mutableListOf<MenuType>()
        val holder = DefaultFeedToolbarHolder().apply {
            setToolbarMenuFactory(FeedToolbarMenuFactory(RouletteGetNotificationCountUseCase(SdkFeedGame()),
                SettingsGetNotificationCountUseCase(), InquiryGetNotificationCountUseCase()))
            setToolbarMenuClickListener(object : BuzzToolbarHolder.MenuClickListener {
                override fun onClick(menuType: MenuType) { clicked.add(menuType) }
            })
            // The game's isAvailable is fixed to true, so consent alone decides whether the
            // roulette shows.
            setRoulette(object : SdkFeedGame() { override val isAvailable = true })
        }
        holder.getView(activity, "unit")
        val menus = holder.toolbar.findViewById<View>(com.zenvitec.buzzad.benefit.presentation.feed.R.id.toolbarRightMenuLayout)
            as android.view.ViewGroup
        // Child 0 is the roulette and child 1 the settings menu, as the recorded click order
        // shows.
        val roulette = menus.getChildAt(0)
        menus.getChildAt(1).performClick()
        // Reports INQUIRY to the listener, just as a click on its menu would.
        holder.showInquiry()

        // With consent revoked, onFeedInit() hides the roulette. Granting consent and calling
        // onFeedInit() again shows it, so visibility is recomputed on every call.
        privacy.revokeConsent()
        holder.onFeedInit(activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, roulette.visibility)
        privacy.grantConsent()
        holder.onFeedInit(activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, roulette.visibility)
        roulette.performClick()
        // The listener sees each click once, in the order the clicks happened.
        assertEquals(listOf(MenuType.SETTINGS, MenuType.INQUIRY, MenuType.ROULETTE), clicked)
    }
}
