/*
 * Checks that a feed interstitial presenter does nothing on load() until init() gives it a unit
 * and a launcher. After that, a load under the default config ends in the error view and lets the
 * dialog close. A fake of the view contract records each call as a label in the order it happens,
 * so the assertions can compare the exact sequence. The SDK base is set up on a Robolectric
 * activity before the presenter is built.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.interstitial

import android.app.Activity
import android.content.Context
import android.view.View
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitBaseComponent
import com.zenvitec.buzzad.benefit.presentation.DefaultLauncher
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeedInterstitialPresenterTest {
    @Test
    fun withNoFillTheInterstitialShowsItsErrorAndMayClose() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Initialises the SDK base singleton on the activity, with a default config, before the
        // presenter is created or loads.
        BuzzAdBenefitBase.init(BuzzAdBenefitBaseComponent(activity, "app", BuzzAdBenefitBaseConfig()))
        val shown = mutableListOf<String>()
        val view = object : FeedInterstitialContract.View {
            override val interstitialView = View(activity)
            override fun getInterstitialContext(): Context = activity
            override fun showAd(renderer: SdkRenderer, ad: Ad) { shown.add("sdk ad") }
            override fun showAd(nativeAd: NativeAd) { shown.add("native ad") }
            override fun showLoading() { shown.add("loading") }
            override fun hideLoading() { shown.add("hide loading") }
            override fun showError() { shown.add("error") }
        }
        val presenter = FeedInterstitialPresenter(view)
        presenter.load()
        // Before init(), load() records no label, and the presenter reports itself as neither
        // initialised nor closable.
        assertFalse(presenter.isInitialized())
        assertFalse(presenter.canCloseDialog())

        presenter.init("unit", DefaultLauncher())
        presenter.load()
        assertTrue(presenter.isInitialized())
        // Exactly one label is recorded. There is no loading or hide-loading call, so this path
        // goes straight to the error view without a spinner.
        assertEquals(listOf("error"), shown)
        assertTrue(presenter.canCloseDialog())
    }
}
