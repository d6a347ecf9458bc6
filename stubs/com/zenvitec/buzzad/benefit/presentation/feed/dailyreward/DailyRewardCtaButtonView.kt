// Stand-in for the missing rest of the zenvitec ad/reward SDK (the daily reward button), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.dailyreward

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/** The button that opens the daily reward; hidden until the daily reward says it can be had. */
class DailyRewardCtaButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs)
