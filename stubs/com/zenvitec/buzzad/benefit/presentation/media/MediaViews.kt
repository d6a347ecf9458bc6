// Stand-in for the missing rest of the zenvitec ad/reward SDK (native ad media and call-to-action views), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.media

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DrawableRes

/** Where the ad's image or video goes; with no ad server nothing is loaded into it. */
open class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /** Shows a drawable resource as the media, or none. */
    fun setDrawable(@DrawableRes drawableId: Int?) {
        if (drawableId == null) background = null else setBackgroundResource(drawableId)
    }
}

/** A call-to-action that shows whether the ad still pays a reward; the reward is in the text it is given. */
open class CtaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    open fun renderViewRewardNotAvailableState(cta: String) { text = cta }
    open fun renderViewRewardAvailableState(cta: String, reward: Int) { text = cta }
}

/** The ad's call-to-action button. */
open class DefaultCtaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CtaView(context, attrs)
