/*
 * Base image view that maps an integer rank to a background drawable; subclasses supply the
 * mapping, and setting rank applies it at once.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView

abstract class RankLayout : AppCompatImageView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @DrawableRes
    abstract fun getRankResource(rank: Int): Int

    var rank: Int = 0
        set(value) {
            field = value
            // A returned resource of 0 clears the background.
            setBackgroundResource(getRankResource(value))
        }

}
