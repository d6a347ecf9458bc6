// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed header contract), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.header

import android.content.Context
import android.view.View
import android.view.ViewGroup

/** Makes the feed's header view and binds the points still to be earned to it. */
interface FeedHeaderViewAdapter {
    fun onCreateView(context: Context?, parent: ViewGroup): View
    fun onBindView(view: View?, reward: Int)
    fun onDestroyView() = Unit
}
