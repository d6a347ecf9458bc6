/*
 * Checks PopToolbar and DefaultPopToolbarHolder. The first test covers the tint each default menu
 * item gets, the order in which right-menu buttons are added, and the title on both constructors.
 * The second covers the roulette button: it shows only after onFeedInit, once the game is
 * available and privacy consent is granted. It also covers the potto button and its badge, which
 * appear only when the holder is asked for them. Each test initialises BuzzAdBenefitBase before it
 * builds any toolbar.
 */
package com.zenvitec.buzzad.benefit.pop.toolbar

import android.app.Activity
import android.os.Looper
import android.view.View
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitBaseComponent
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeedTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PopToolbarTest {
    @Test
    fun toolbarTintsItsIconAndMenuWithTheFeedThemeAndInquiryGrey() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        BuzzAdBenefitBase.init(BuzzAdBenefitBaseComponent(activity, "app", BuzzAdBenefitBaseConfig()))
        // The default feed theme's primary colour, which the icon and the settings item are
        // expected to carry.
        val primary = BuzzAdFeedTheme.getDefault().colorPrimary(activity)
        val toolbar = PopToolbar(activity)
        toolbar.setTitle("Pop")

        assertEquals(primary, ImageViewCompat.getImageTintList(toolbar.iconView)!!.defaultColor)
        val settings = toolbar.buildDefaultMenuItemView(PopToolbar.PopToolbarItemType.Settings, activity)
        val inquiry = toolbar.buildDefaultMenuItemView(PopToolbar.PopToolbarItemType.Inquiry, activity)
        val roulette = toolbar.buildDefaultMenuItemView(PopToolbar.PopToolbarItemType.Roulette, activity)
        toolbar.addRightMenuButton(settings)
        toolbar.addRightMenuButton(inquiry)

        assertEquals(primary, ImageViewCompat.getImageTintList(settings)!!.defaultColor)
        assertEquals(ContextCompat.getColor(activity, R.color.bzv_gray_light), ImageViewCompat.getImageTintList(inquiry)!!.defaultColor)
        // The roulette item is built without any tint.
        assertNull(ImageViewCompat.getImageTintList(roulette))
        // Buttons go into the right menu in the order they are added, so inquiry follows settings
        // at index 1.
        assertSame(inquiry, toolbar.rightMenuLayout.getChildAt(1))
        assertEquals("Pop", toolbar.titleView.text.toString())
        // The three-argument constructor still sets up the title view.
        val styled = PopToolbar(activity, null, 0)
        styled.setTitle("Styled")
        assertEquals("Styled", styled.titleView.text.toString())
    }

    @Test
    fun rouletteShowsOnlyWhileTheGameIsOpenAndAdsMayBeAllocatedAndPottoOnlyWhenAsked() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        BuzzAdBenefitBase.init(BuzzAdBenefitBaseComponent(activity, "app", BuzzAdBenefitBaseConfig()))
        // Lets the consent-dependent check run on the calling thread.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val privacy = BuzzAdBenefitBase.getInstance().benefitBaseComponent.privacyPolicyManager()
        val holder = DefaultPopToolbarHolder()
        // A game that reports itself available, so only consent decides whether roulette shows.
        holder.setRoulette(object : SdkFeedGame() { override val isAvailable = true })
        val menu = (holder.getView(activity, "unit") as PopToolbar).rightMenuLayout
        // Once a roulette is set, its button is the first child of the right menu.
        val roulette = menu.getChildAt(0) as PopMenuImageView

        // Revoking consent and running onFeedInit again hides roulette. Granting consent and
        // running it again shows roulette. Each check comes after idling the main looper.
        privacy.revokeConsent()
        holder.onFeedInit(activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, roulette.visibility)
        privacy.grantConsent()
        holder.onFeedInit(activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, roulette.visibility)
        roulette.performClick() // no event tracker was set on this holder
        // A count of 3 sets the roulette badge to 3 without adding children; the menu still holds
        // two.
        holder.setCountNotificationBadgeVisibility(PopMenuItemType.Roulette, 3)
        assertEquals(3, roulette.badgeCount)
        assertEquals(2, menu.childCount)
        RxJavaPlugins.reset()

        // setShouldShowPotto is called before getView, and the potto button then heads the right
        // menu with its badge hidden.
        val withPotto = DefaultPopToolbarHolder().apply { setShouldShowPotto(true) }
        val potto = ((withPotto.getView(activity, "unit") as PopToolbar).rightMenuLayout.getChildAt(0) as PopMenuImageView)
        assertFalse(potto.notificationBadgeVisible)
        withPotto.setNotificationBadgeVisibility(PopMenuItemType.Potto, true)
        assertTrue(potto.notificationBadgeVisible)
    }
}
