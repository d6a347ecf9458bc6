// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed's daily reward part), not the real SDK: no reward server.
package com.zenvitec.buzzad.benefit.presentation.feed.dailyreward

import android.view.View
import androidx.fragment.app.Fragment
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeedTheme

/** Shows the feed fragment's daily reward button while the daily reward view model says it can be had. */
class DailyRewardForFeedFragment(private val fragment: Fragment) {
    fun init(viewModel: DailyRewardForFeedViewModel, ctaView: DailyRewardCtaButtonView, unitId: String, theme: BuzzAdFeedTheme) {
        ctaView.setTextColor(theme.colorPrimary(ctaView.context))
        viewModel.isCtaVisible.observe(fragment.viewLifecycleOwner) { ctaView.visibility = if (it == true) View.VISIBLE else View.GONE }
        viewModel.init(null)
    }

    fun onDestroyView() = Unit
}
