/*
 * Robolectric tests of row binding in FeedCpsCustomAdsAdapter, reading the text and visibility of
 * row views by their IDs. Rows are created with onCreateViewHolder and bound to NativeAd objects
 * with onBindViewHolder. The tests then change the ad's state, through dispatchParticipated or a
 * click, or bind the same holder again. They check how the reward is shown, how taking part
 * changes it, and that rebinding a recycled holder resets it and detaches it from the ad it showed
 * before.
 */
package com.zenrovel.sdk.cashbutton.ui

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.ui.common.feed.adapter.FeedCpsCustomAdsAdapter
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeedCpsCustomAdsAdapterTest {
    @Test
    fun adRowShowsTheRewardAsCashUntilTakenPartInAndHidesItWithoutReward() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = FeedCpsCustomAdsAdapter()
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), 0)
        val row = holder.itemView
        // A reward of 250 is shown as "1,000" below, and 100 as "400" in the last test: four times
        // the reward, grouped with commas.
        val ad = NativeAd(Ad(title = "Shop", reward = 250))
        adapter.onBindViewHolder(holder, ad)

        assertEquals("보기", row.findViewById<TextView>(R.id.avt_cp_cbnl_tv_reward_type_title).text.toString())
        assertEquals("1,000", row.findViewById<TextView>(R.id.avt_cp_cbnl_tv_reward).text.toString())
        assertEquals("Shop", row.findViewById<TextView>(R.id.avt_cp_cbnl_tv_title).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.avt_cp_cbnl_ly_reward).visibility)
        // Marking the ad as taken part in replaces the reward figure with a status text and hides
        // the reward line.
        ad.dispatchParticipated()
        assertEquals("참여 확인 중", row.findViewById<TextView>(R.id.avt_cp_cbnl_tv_reward).text.toString())
        assertEquals(View.GONE, row.findViewById<View>(R.id.avt_cp_cbnl_line_reward).visibility)

        val noReward = adapter.onCreateViewHolder(FrameLayout(activity), 0)
        // With no reward, the reward block is hidden and the label shows the ad's callToAction
        // text instead.
        adapter.onBindViewHolder(noReward, NativeAd(Ad(callToAction = "구매하기")))
        assertEquals(View.GONE, noReward.itemView.findViewById<View>(R.id.avt_cp_cbnl_ly_reward).visibility)
        assertEquals("구매하기", noReward.itemView.findViewById<TextView>(R.id.avt_cp_cbnl_tv_reward_type_title).text.toString())
    }

    @Test
    fun aClickedRowReboundToAnotherAdShowsItsLabelAgain() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = FeedCpsCustomAdsAdapter()
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), 0)
        val label = holder.itemView.findViewById<TextView>(R.id.avt_cp_cbnl_tv_reward_type_title)
        adapter.onBindViewHolder(holder, NativeAd(Ad(title = "Shop", reward = 250)))
        // A click on the row hides its label.
        holder.itemView.performClick()
        assertEquals(View.GONE, label.visibility)

        // Binding the same holder to a new ad makes the label visible again, so binding must reset
        // what the click changed.
        adapter.onBindViewHolder(holder, NativeAd(Ad(title = "Other", reward = 100)))
        assertEquals(View.VISIBLE, label.visibility)
    }

    @Test
    fun aRowReboundToAnotherAdIsNotChangedWhenItsFormerAdIsTakenPartIn() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = FeedCpsCustomAdsAdapter()
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), 0)
        val reward = holder.itemView.findViewById<TextView>(R.id.avt_cp_cbnl_tv_reward)
        val former = NativeAd(Ad(title = "Shop", reward = 250))
        adapter.onBindViewHolder(holder, former)
        adapter.onBindViewHolder(holder, NativeAd(Ad(title = "Other", reward = 100)))

        // The former ad's participation no longer reaches the rebound holder, which keeps showing
        // the new ad's 400.
        former.dispatchParticipated()
        assertEquals("400", reward.text.toString())
    }
}
