/*
 * Shows a discount rate as images. Below 100 it uses up to two digit images plus a percent sign;
 * from 100 up it shows a single free image instead. Construction inflates a child layout and
 * builds a digit-to-drawable table from styled attributes, each falling back to a built-in
 * drawable. The String overload parses its input and hands it to the Int overload, or hides the
 * whole view when parsing fails.
 */
package com.calsaren.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.CalsaRen.R
import com.calsaren.StyleableAttrIds

public class PercentImageLayout(context: Context, attrs: AttributeSet?, defStyle: Int)
    : LinearLayout(context, attrs, defStyle) {
    private lateinit var ivDiscountOne: ImageView
    private lateinit var ivDiscountTwo: ImageView
    private lateinit var ivPercent: ImageView
    private lateinit var ivFree: ImageView
    /**
     * Holds keys 0–9 only, all filled in initViews.
     */
    private lateinit var resourceMap: SparseArray<ResourceHolder>

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        initViews(attrs, defStyle)
    }

    /**
     * Expects a key from 0 to 9; other keys have no holder in the table. Callers pass only tens or
     * ones digits of values below 100.
     */
    private fun getDigitResource(digit: Int): Int {
        val holder = resourceMap.get(digit)
        return holder.resId
    }

    private fun initViews(attrs: AttributeSet?, defStyle : Int){
        gravity = Gravity.CENTER
        View.inflate(context, R.layout.layout_mdpick_discount_percent, this)
        ivDiscountOne = findViewById(R.id.iv_discount_view_one)
        ivDiscountTwo = findViewById(R.id.iv_discount_view_two)
        ivPercent = findViewById(R.id.iv_percent)
        ivFree = findViewById(R.id.iv_free)
        resourceMap = SparseArray<ResourceHolder>()
        // defStyle is used as the default style attribute; each getResourceId below keeps its
        // built-in drawable when the attribute is unset.
        val typedArray = context.obtainStyledAttributes(
            attrs, StyleableAttrIds.percentImageLayout, defStyle, 0)
        resourceMap.put(0, ResourceHolder(typedArray.getResourceId(R.styleable.PercentImageStyle_pi_num0, R.drawable.img_main_num_0)))
        resourceMap.put(1, ResourceHolder(typedArray.getResourceId(R.styleable.PercentImageStyle_pi_num1, R.drawable.img_main_num_1)))
        resourceMap.put(2, ResourceHolder(typedArray.getResourceId(R.styleable.PercentImageStyle_pi_num2, R.drawable.img_main_num_2)))
        resourceMap.put(3, ResourceHolder(typedArray.getResourceId(R.styleable.PercentImageStyle_pi_num3, R.drawable.img_main_num_3)))
        resourceMap.put(4, ResourceHolder(typedArray.getResourceId(R.styleable.PercentImageStyle_pi_num4, R.drawable.img_main_num_4)))
        resourceMap.put(5, ResourceHolder(typedArray.getResourceId(R.styleable.PercentImageStyle_pi_num5, R.drawable.img_main_num_5)))
        resourceMap.put(6, ResourceHolder(typedArray.getResourceId(R.styleable.PercentImageStyle_pi_num6, R.drawable.img_main_num_6)))
        resourceMap.put(7, ResourceHolder(typedArray.getResourceId(R.styleable.PercentImageStyle_pi_num7, R.drawable.img_main_num_7)))
        resourceMap.put(8, ResourceHolder(typedArray.getResourceId(R.styleable.PercentImageStyle_pi_num8, R.drawable.img_main_num_8)))
        resourceMap.put(9, ResourceHolder(typedArray.getResourceId(R.styleable.PercentImageStyle_pi_num9, R.drawable.img_main_num_9)))
        // The TypedArray is returned to the pool here, so every read has to happen before this
        // call.
        typedArray.recycle()
    }

    /**
     * Hides the view when the rate is empty or not a number.
     */
    public fun setDiscountRate(discountRate: String) {
        if(!TextUtils.isEmpty(discountRate)) {
            try {
                // toInt rejects values such as "12.5" or " 12". The exception is swallowed and
                // control falls through to hiding the view.
                val intValue = discountRate.toInt()
                setDiscountRate(intValue)
                // Returning here skips the GONE below, which applies only to empty or unparsable
                // input.
                return
            } catch (e: Exception) {
            }
        }
        visibility = View.GONE
    }

    /**
     * Shows the rate as digit images, or the free image from 100 up.
     */
    public fun setDiscountRate(discount: Int) {
        // Visibility is set again because an earlier String call may have hidden this view.
        this.visibility = View.VISIBLE
        // For example, 100 or 150 shows only the free image, and the digit backgrounds are left as
        // they were.
        val over100 = discount >= 100
        // For example, 35 shows 3, 5 and the percent sign. 7 hides the first digit. 0 hides both
        // digits, leaving only the percent sign.
        this.ivDiscountOne.visibility =
            if(!over100 && discount >= 10) View.VISIBLE else View.GONE
        this.ivDiscountTwo.visibility =
            if(!over100 && discount > 0) View.VISIBLE else View.GONE
        ivPercent.visibility =
            if(!over100) View.VISIBLE else View.GONE
        ivFree.visibility =
            if(over100) View.VISIBLE else View.GONE
        if(!over100) {
            this.ivDiscountOne.setBackgroundResource(
                getDigitResource(if( discount >= 10) (discount % 100) / 10 else 0))
            this.ivDiscountTwo.setBackgroundResource(
                if( discount > 0) getDigitResource(discount % 10) else 0)
        }
    }

    /**
     * Wraps one drawable id per digit as stored in resourceMap.
     */
    private inner class ResourceHolder(resId: Int) {
        val resId = resId
    }
}
