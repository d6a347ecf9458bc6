/*
 * Shows a non-negative integer as up to three digit images. Construction inflates a child layout
 * and keeps its three image views, so setNumber can be called at any time after. setNumber hides
 * leading places the number does not reach. It then sets each place's background to a digit
 * drawable taken from a fixed 0–9 table.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.CalsaRen.R

public class NumberingLayout(context: Context, attrs: AttributeSet?, defStyle: Int)
    : LinearLayout(context, attrs, defStyle) {
    private lateinit var hundreds: ImageView
    private lateinit var tens: ImageView
    private lateinit var ones: ImageView

    public constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        this.initViews()
    }

    /**
     * Maps 0–9 to their drawables; any other value falls back to the zero image.
     */
    private fun getDigitResource(digit: Int): Int {
        val resource = when(digit) {
            0 -> R.drawable.img_num_best_0
            1 -> R.drawable.img_num_best_1
            2 -> R.drawable.img_num_best_2
            3 -> R.drawable.img_num_best_3
            4 -> R.drawable.img_num_best_4
            5 -> R.drawable.img_num_best_5
            6 -> R.drawable.img_num_best_6
            7 -> R.drawable.img_num_best_7
            8 -> R.drawable.img_num_best_8
            9 -> R.drawable.img_num_best_9
            else -> R.drawable.img_num_best_0
        }
        return resource
    }

    private fun initViews(){
        gravity = Gravity.CENTER
        // Inflating with this as root attaches the children here, which the findViewById lookups
        // below depend on.
        inflate(context, R.layout.include_numbering_layout, this)
        hundreds = findViewById(R.id.iv_1)
        tens = findViewById(R.id.iv_2)
        ones = findViewById(R.id.iv_3)
    }

    /**
     * Shows the number as up to three digit images.
     */
    public fun setNumber(number: Int) {
        // For example, 7 shows only the ones image, 42 shows tens and ones, and 0 or any negative
        // number hides all three.
        hundreds.visibility = if(number >= 100) View.VISIBLE else View.GONE
        tens.visibility = if(number >= 10) View.VISIBLE else View.GONE
        ones.visibility = if(number > 0) View.VISIBLE else View.GONE
        hundreds.setBackgroundResource(
            getDigitResource(if( number >= 100) number / 100 else 0))
        tens.setBackgroundResource(
            getDigitResource(if( number >= 10) (number % 100) / 10 else 0))
        ones.setBackgroundResource(
            getDigitResource(if( number > 0) number % 10 else 0))
    }
}
