// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed's error view), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.error

import android.view.View
import android.view.ViewGroup
import com.zenvitec.buzzad.benefit.core.ad.AdError

/** The row a feed tab shows when its ads failed to load. */
interface FeedErrorViewHolder {
    fun onCreateView(parent: ViewGroup): View
    fun onBindView(view: View, adError: AdError?)
}
