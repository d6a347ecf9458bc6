// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed's opt-in button), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.fab

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeedTheme

/** The floating "turn on the pop" button; it stays where it is while the feed scrolls. */
class OptInAndShowPopButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs) {
    fun show() { visibility = View.VISIBLE }
    fun hide() { visibility = View.GONE }
    fun onScroll(dy: Int) = Unit
    fun setBuzzAdTheme(theme: BuzzAdFeedTheme) {
        backgroundTintList = ColorStateList.valueOf(theme.colorPrimary(context))
    }
}
