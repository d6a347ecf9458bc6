/*
 * Shows a percentage as digit images: a string or int value is turned into up to two digit images
 * followed by a percent sign, or into a single "free" image at 100 or more, and zero hides the
 * whole view. The constructors inflate the layout and cache the four ImageViews, and setPercent
 * relies on that having happened, since it dereferences them with !!.
 */
package com.calsaren.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.CalsaRen.R

class TodaySpecialPercentLayout : RelativeLayout {

    var tensImage: ImageView? = null
    var onesImage: ImageView? = null
    var percentImage: ImageView? = null
    var freeImage: ImageView? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    fun initViews() {
        View.inflate(context, R.layout.include_today_special_percent_layout_resource, this)
        gravity = Gravity.CENTER

        tensImage = findViewById<View>(R.id.iv_1) as ImageView
        onesImage = findViewById<View>(R.id.iv_2) as ImageView
        percentImage = findViewById<View>(R.id.iv_percent) as ImageView
        freeImage = findViewById<View>(R.id.iv_free) as ImageView
    }

    fun setPercent(percent: String) {
        // An empty or non-numeric string falls back to 0, which hides the whole view; for example
        // "abc" gives 0 and the view becomes GONE.
        val parsedPercent: Int = if (!TextUtils.isEmpty(percent)) {
            try {
                percent.toInt()
            } catch (e: NumberFormatException) {
                0
            }

        } else {
            0
        }

        setPercent(parsedPercent)
    }

    fun setPercent(percent: Int) {
        if (percent == 0) {
            this.visibility = View.GONE
            return
        } else {
            this.visibility = View.VISIBLE
        }

        // Worked cases: 7 hides the tens image and shows 7; 45 shows 4 and 5; 150 hides both
        // digits and shows the free image instead of the percent sign.
        tensImage!!.visibility = if (percent < 100 && percent >= 10) View.VISIBLE else View.GONE
        onesImage!!.visibility = if (percent < 100 && percent > 0) View.VISIBLE else View.GONE

        // Backgrounds are set even on hidden digits; % 100 / 10 and % 10 keep the index within
        // 0..9 for non-negative values.
        tensImage!!.setBackgroundResource(getNumberResource(if (percent >= 10) percent % 100 / 10 else 0))
        onesImage!!.setBackgroundResource(getNumberResource(if (percent > 0) percent % 10 else 0))

        freeImage!!.visibility = if (percent >= 100) View.VISIBLE else View.GONE
        // The percent sign is shown exactly when the free image is hidden, so this line must come
        // after the free image's visibility is set.
        percentImage!!.visibility = if (freeImage!!.visibility != View.VISIBLE) View.VISIBLE else View.GONE
    }

    /**
     * Maps 0..9 to the matching digit drawable; any other value falls back to a separate drawable.
     */
    fun getNumberResource(resourceNum: Int): Int {
        return when (resourceNum) {
            0 -> R.drawable.img_num_0
            1 -> R.drawable.img_num_1
            2 -> R.drawable.img_num_2
            3 -> R.drawable.img_num_3
            4 -> R.drawable.img_num_4
            5 -> R.drawable.img_num_5
            6 -> R.drawable.img_num_6
            7 -> R.drawable.img_num_7
            8 -> R.drawable.img_num_8
            9 -> R.drawable.img_num_9
            else -> R.drawable.img_main_num_0
        }
    }
}
