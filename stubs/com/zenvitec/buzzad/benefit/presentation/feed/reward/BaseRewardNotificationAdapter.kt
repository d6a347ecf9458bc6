// Stand-in for the missing rest of the zenvitec ad/reward SDK (the base-reward notice), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.reward

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenvitec.buzzad.benefit.presentation.feed.R

/** The notice that the feed's base reward was received. */
open class BaseRewardNotificationAdapter {
    open fun onCreateView(context: Context, parent: ViewGroup): View = TextView(context)

    open fun onBindView(view: View, baseReward: Int) {
        (view as? TextView)?.text = view.context.getString(R.string.bz_feed_base_reward_notification, baseReward)
    }
}
