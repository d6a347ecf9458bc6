// Stand-in for the missing rest of the zenvitec ad/reward SDK (native ad media and call-to-action views), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.media

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

/** Where the ad's image or video goes; with no ad server nothing is loaded into it. */
open class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

/** The ad's call-to-action button. */
open class DefaultCtaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs)
