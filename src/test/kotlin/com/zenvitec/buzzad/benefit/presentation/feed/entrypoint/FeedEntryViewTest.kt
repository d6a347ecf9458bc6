/*
 * Checks what feed entry views track when tapped. setUp initialises the base SDK with feed unit
 * "123" and clears tracked events, so each test's events come from its own tap alone.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.entrypoint

import android.app.Activity
import com.zenvitec.buzzad.benefit.BenefitBI
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitBaseComponent
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.navigation.NativeToFeedLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeedEntryViewTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        BuzzAdBenefitBase.init(BuzzAdBenefitBaseComponent(activity, "app", BuzzAdBenefitBaseConfig()))
        BuzzAdBenefitBase.getInstance().config.feedConfig = FeedConfig("123")
        BenefitBI.trackedEvents.clear()
    }

    @Test
    fun tapOnACustomEntryViewTracksItsNameForTheFeedUnit() {
        // Sets the entry view's name through its custom XML attribute.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.zenvitecFeedEntryViewName, "home_banner").build()
        val view = FeedEntryView(activity, attrs)
        view.performClick()

        val event = BenefitBI.trackedEvents.single()
        // The unit id is the feed unit "123" from the base config, as a number. The name attribute
        // becomes a JSON object in the event's attributes.
        assertEquals(123L, event.unitId)
        assertEquals("click", event.type)
        assertEquals("{\"name\":\"home_banner\"}", event.attributes)
    }

    @Test
    fun nativeEntryWithoutItsNativeUnitIdOpensNothingAndTracksNothing() {
        // This layout was given no native unit id, so its tap records no event.
        NativeToFeedLayout(activity).performClick()
        assertEquals(0, BenefitBI.trackedEvents.size)
    }
}
