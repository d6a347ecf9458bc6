/*
 * Row of five star images showing a fractional review score with full, half and empty stars. The
 * stars are created once at construction and then reused, so setScore only swaps drawables and
 * setStarSize only changes their layout params.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.CalsaRen.R
import com.calsaren.util.CouponUtils

class ReviewStarView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val starCount: Int = 5
    private val stars = arrayOfNulls<ImageView>(this.starCount)

    init {

        this.initStars()
    }

    fun initStars() {
        orientation = HORIZONTAL
        for (i in 0 until starCount) {
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            imageView.setImageResource(R.drawable.ic_star_empty)
            addView(imageView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            stars[i] = imageView
        }
    }

    fun setStarSize(star:Int){
        var width = 0
        var height = 0
        var margin = 0

        // A value of 0 picks the large star (25×30dp with a 2dp gap); any other value picks the
        // small one (15×18dp with a 1dp gap).
        if(star == 0){
            width = CouponUtils.dpToPx(context,25)
            height = CouponUtils.dpToPx(context,30)
            margin = CouponUtils.dpToPx(context,2)
        }else{
            width = CouponUtils.dpToPx(context,15)
            height = CouponUtils.dpToPx(context,18)
            margin = CouponUtils.dpToPx(context,1)
        }
        for(i in 0 until starCount){
            val params = stars[i]!!.layoutParams as LinearLayout.LayoutParams
            params.width = width
            params.height = height

            // The first star gets no left margin, so the gap appears only between stars.
            if(i > 0){
                params.leftMargin = margin
            }
        }
    }

    fun setScore(score: Float) {
        // The conversion to Int truncates toward zero, which gives the count of full stars.
        val scoreFull = (score / 1f).toInt()
        // First decimal digit decides whether the next star is half or full
        val scoreHalf = (score * 10f % 10f).toInt()

        for (i in 0 until starCount) {
            if (i < scoreFull) {
                stars[i]!!.setImageResource(R.drawable.ic_star_on)
            } else {
                stars[i]!!.setImageResource(R.drawable.ic_star_empty)
            }
        }
        // Digits 0 to 2 leave the next star empty, 3 to 7 make it half and 8 or 9 fill it. For
        // example, 3.5 gives three full stars and a half fourth, and 3.9 gives four full stars.
        if (scoreHalf >= 3) {
            if (scoreHalf < 8) {
                stars[scoreFull]!!.setImageResource(R.drawable.ic_star_half)
            } else {
                stars[scoreFull]!!.setImageResource(R.drawable.ic_star_on)
            }
        }
    }
}
