// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed's ad row adapter), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

/** Makes and fills the feed's ad rows; a publisher's subclass gives its own row layout. */
abstract class AdsAdapter<VH : AdsAdapter.NativeAdViewHolder> {
    open class NativeAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH

    /** The feed's own part of binding: nothing beyond what the subclass binds. */
    open fun onBindViewHolder(holder: VH, nativeAd: NativeAd) = Unit
}
