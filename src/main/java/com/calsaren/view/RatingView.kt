/*
 * Horizontal row of five star images showing a whole-number rating; it starts with no stars lit
 * and is rebuilt from scratch on each call.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.CalsaRen.R

class RatingView : LinearLayout {


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initRating(attrs, 0)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initRating(attrs, defStyle)
    }

    fun initRating(attrs: AttributeSet?, defStyle: Int) {
        setRating(0)
    }


    /**
     * Stars with an index below rating are lit, so rating 3 lights indices 0 to 2; 0 or less shows
     * all off and 5 or more all on.
     */
    fun setRating(rating: Int) {
        removeAllViews()

        for (i in 0..4) {
            val imageView = ImageView(context)
            val resId = if (i < rating) R.drawable.icon_piece_star_on else R.drawable.icon_piece_star_off
            imageView.setImageResource(resId)
            addView(imageView)
        }
    }
}
