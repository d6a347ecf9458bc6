// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed's default header), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.header

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenvitec.buzzad.benefit.presentation.feed.R

/** A line telling how many points the feed's ads still give. */
open class DefaultFeedHeaderViewAdapter : FeedHeaderViewAdapter {
    override fun onCreateView(context: Context?, parent: ViewGroup): View = TextView(context ?: parent.context).apply {
        visibility = View.GONE
    }

    override fun onBindView(view: View?, reward: Int) {
        (view as? TextView)?.text = view?.context?.getString(R.string.bz_feed_header_total_reward, reward)
    }
}
