// Stand-in for the missing rest of the zenvitec ad/reward SDK (a feed tab's generated view binding), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.zenvitec.buzzad.benefit.presentation.feed.R

/**
 * Unlike generated view bindings, this has no bind(View), and a missing view's error names no ID.
 */
class BzFragmentFeedAdTabBinding private constructor(private val rootView: FrameLayout) : ViewBinding {
    val tabContainer: FrameLayout = rootView.findViewById<FrameLayout>(R.id.tabContainer)!!
    val feedListView: RecyclerView = rootView.findViewById<RecyclerView>(R.id.feedListView)!!
    val feedLoadingView: View = rootView.findViewById<View>(R.id.feedLoadingView)!!

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            BzFragmentFeedAdTabBinding(inflater.inflate(R.layout.bz_fragment_feed_ad_tab, parent, attachToParent) as FrameLayout)
    }
}
