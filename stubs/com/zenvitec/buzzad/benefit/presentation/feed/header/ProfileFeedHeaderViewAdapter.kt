// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed's profile banner), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.header

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.zenvitec.buzzad.benefit.presentation.feed.R

/** A banner asking the user for more profile information; its close button tells [closeListener]. */
class ProfileFeedHeaderViewAdapter(unitId: String, private val closeListener: OnCloseListener) : FeedHeaderViewAdapter {
    fun interface OnCloseListener {
        fun onClose()
    }

    override fun onCreateView(context: Context?, parent: ViewGroup): View {
        val ctx = context ?: parent.context
        return LinearLayout(ctx).apply {
            addView(TextView(ctx).apply { setText(R.string.bz_feed_profile_banner_text) },
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(Button(ctx).apply {
                id = R.id.profileBannerCloseButton
                setText(R.string.bz_feed_profile_banner_close)
                setOnClickListener { closeListener.onClose() }
            })
        }
    }

    override fun onBindView(view: View?, reward: Int) = Unit
}
