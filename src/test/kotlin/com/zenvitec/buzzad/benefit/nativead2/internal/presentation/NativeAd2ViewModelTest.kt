/*
 * Checks how NativeAd2ViewModel reports a pool's outcome to its state listeners and passes view
 * clicks on to its event listeners. The shared stateListener turns each callback into a string in
 * states, so a test can compare the whole sequence at once. The list is cleared between the two
 * scenarios because both view models register the same listener. Each bind is followed by idling
 * the main looper, since results after "requested" only reach the listeners then.
 */
package com.zenvitec.buzzad.benefit.nativead2.internal.presentation

import android.app.Activity
import android.os.Looper
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.nativead2.api.NativeAd2
import com.zenvitec.buzzad.benefit.nativead2.api.NativeAd2EventListener
import com.zenvitec.buzzad.benefit.nativead2.api.NativeAd2StateChangedListener
import com.zenvitec.buzzad.benefit.nativead2.api.NativeAd2View
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NativeAd2ViewModelTest {
    /**
     * Collects one entry per state callback, in call order, from every view model that registers
     * stateListener.
     */
    private val states = mutableListOf<String>()
    private val stateListener = object : NativeAd2StateChangedListener {
        override fun onRequested() { states.add("requested") }
        override fun onNext(nativeAd2: NativeAd2) { states.add("next ${nativeAd2.nativeAd.id}") }
        override fun onComplete() { states.add("complete") }
        override fun onError(adError: AdError) { states.add("error ${adError.adErrorType}") }
    }

    @Test
    fun aPoolWithoutAdsReportsNoFillAfterTheRequestAndAServedAdForwardsItsClicks() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val components = NativeAd2ViewComponents(NativeAd2View(activity))
        val empty = NativeAd2ViewModel().apply { addNativeAd2StateChangedListener(stateListener) }
        empty.bind(NativeAd2PoolInternal("unit"), 0, components)
        // Delivers what bind posted to the main looper; before this, no callback after "requested"
        // has been recorded.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("requested", "error NO_FILL"), states)

        states.clear()
        val clicked = mutableListOf<NativeAd2>()
        val served = NativeAd(Ad(id = 7))
        // Overrides only getNativeAd, so any ad key yields the ad with id 7, and the expected
        // sequence becomes "requested" then "next 7".
        val pool = object : NativeAd2PoolInternal("unit") {
            override fun getNativeAd(adKey: Int): Single<NativeAd> = Single.just(served)
        }
        val viewModel = NativeAd2ViewModel().apply {
            addNativeAd2StateChangedListener(stateListener)
            addNativeAd2EventListener(object : NativeAd2EventListener {
                override fun onImpressed(nativeAd2: NativeAd2) = Unit
                override fun onClicked(nativeAd2: NativeAd2) { clicked.add(nativeAd2) }
                override fun onRewardRequested(nativeAd2: NativeAd2) = Unit
                override fun onRewarded(nativeAd2: NativeAd2, nativeAdRewardResult: RewardResult) = Unit
                override fun onParticipated(nativeAd2: NativeAd2) = Unit
            })
        }
        // Reuses the components bound to the empty pool, so the same view is bound again, this
        // time to the served ad.
        viewModel.bind(pool, 0, components)
        shadowOf(Looper.getMainLooper()).idle()
        components.nativeAd2View.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("requested", "next 7"), states)
        // The click reaches the event listener exactly once, and the NativeAd2 it gets wraps the
        // same NativeAd instance the pool served.
        assertSame(served, clicked.single().nativeAd)
    }
}
