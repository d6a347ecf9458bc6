// Stand-in for the missing rest of the zenvitec ad/reward SDK (the pop toolbar's menu button), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.toolbar

import android.content.Context
import android.content.res.ColorStateList
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

/** A toolbar menu icon; [tintColorRes] is a colour resource, or -1 for none. */
class PopMenuImageView(context: Context, drawableRes: Int, tintColorRes: Int) : AppCompatImageView(context) {
    init {
        setImageResource(drawableRes)
        if (tintColorRes != -1) setIconTint(ContextCompat.getColor(context, tintColorRes))
    }

    /** Tints the icon with the colour value [color]. */
    fun setIconTint(color: Int) = ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(color))
}
