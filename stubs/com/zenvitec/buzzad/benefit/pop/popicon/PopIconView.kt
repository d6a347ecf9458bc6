// Stand-in for the missing rest of the zenvitec ad/reward SDK (the pop's round icon button), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.popicon

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.zenvitec.buzzad.benefit.pop.BuzzAdPopTheme

/** An icon button; the pop screen hands it the pop's theme and its icon. */
class PopIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    var theme: BuzzAdPopTheme? = null

    fun setIcon(@DrawableRes resId: Int) = setImageResource(resId)
}
