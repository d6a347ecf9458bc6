/*
 * Styles either a plain text or a number followed by a suffix, using spans chosen from XML
 * attributes. applyAttributes stores four SpanAttributes entries (default, first, second, nego) in
 * the inherited attributeSetHashMap and also reads the suffix and a slice offset. applyText and
 * applySliceText then build a spannable in spannedText, style one or two ranges through
 * applyStyle, and set it as the text. Any exception while styling hides the view instead of
 * showing half-styled text.
 */
package com.calsaren.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.CalsaRen.R
import com.calsaren.StyleableAttrIds

class SpannableTextView : AbstractSpannableTextView {
    private val defaultKey: String = "key-default"
    private val firstKey: String = "key-first"
    private val secondKey: String = "key-second"
    private val negoPriceKey: String = "nego-price"
    /**
     * -10.0f is a sentinel meaning no offset was given. applySliceText adds its extra size span
     * only when the value differs from it.
     */
    private var sliceOffset : Float = -10.0f
    private val defaultSuffix = "%"
    /**
     * Null only until applyAttributes runs; a missing or empty attribute becomes "%".
     */
    private var suffix : String? = null

    private var spannedText: SpannableString? = null
    private val singleLineStyle: SpanAttributes?
        get() = attributeSetHashMap!![defaultKey]

    private val sliceLeftStyle: SpanAttributes?
        get() = attributeSetHashMap!![firstKey]

    private val sliceRightStyle: SpanAttributes?
        get() = attributeSetHashMap!![secondKey]

    private val negoPriceStyle: SpanAttributes?
        get() = attributeSetHashMap!![negoPriceKey]

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        applyAttributes(attrs, defStyle)
    }

    /**
     * Replaces the style map. Every entry falls back to the current textSize in pixels, black and
     * style 0, so all four keys are present after this runs.
     */
    fun applyAttributes(attrs: AttributeSet?, defStyle: Int) {
        attributeSetHashMap = HashMap()
        val a = context.obtainStyledAttributes(
                attrs, StyleableAttrIds.spannableTextStyle, defStyle, 0)
        suffix = a.getString(R.styleable.SpannableTextStyle_st_d_suffix)

        if(TextUtils.isEmpty(suffix)) {
            suffix = defaultSuffix
        }

        sliceOffset = a.getFloat(R.styleable.SpannableTextStyle_st_e_sliceOffset, -10.0f)

        val defaultTextSize = a.getDimensionPixelSize(R.styleable.SpannableTextStyle_st_g_defaultSize, textSize.toInt())
        val defaultTextColor = a.getColor(R.styleable.SpannableTextStyle_st_f_defaultColor, Color.BLACK)
        val defaultTextStyle = a.getInt(R.styleable.SpannableTextStyle_st_h_defaultStyle, 0)
        attributeSetHashMap?.let {
            it[defaultKey] = SpanAttributes(defaultTextSize, defaultTextColor, defaultTextStyle)
        }

        val firstTextSize = a.getDimensionPixelSize(R.styleable.SpannableTextStyle_st_j_firstSize, textSize.toInt())
        val firstTextColor = a.getColor(R.styleable.SpannableTextStyle_st_i_firstColor, Color.BLACK)
        val firstTextStyle = a.getInt(R.styleable.SpannableTextStyle_st_k_firstStyle, 0)
        attributeSetHashMap?.let {
            it[firstKey] = SpanAttributes(firstTextSize, firstTextColor, firstTextStyle)
        }

        val secondTextSize = a.getDimensionPixelSize(R.styleable.SpannableTextStyle_st_m_secondSize, textSize.toInt())
        val secondTextColor = a.getColor(R.styleable.SpannableTextStyle_st_l_secondColor, Color.BLACK)
        val secondTextStyle = a.getInt(R.styleable.SpannableTextStyle_st_n_secondStyle, 0)
        attributeSetHashMap?.let {
            it[secondKey] = SpanAttributes(secondTextSize, secondTextColor, secondTextStyle)
        }

        val negoTextSize = a.getDimensionPixelSize(R.styleable.SpannableTextStyle_st_b_negoSize, textSize.toInt())
        val negoTextColor = a.getColor(R.styleable.SpannableTextStyle_st_a_negoColor, Color.BLACK)
        val negoTextStyle = a.getInt(R.styleable.SpannableTextStyle_st_c_negoStyle, 0)
        attributeSetHashMap?.let {
            it[negoPriceKey] = SpanAttributes(negoTextSize, negoTextColor, negoTextStyle)
        }

        a.recycle()
    }

    /**
     * Returns the size unchanged, so sizes in this view are applied exactly as configured.
     */
    fun adjustSize(spannableString: SpannableString?, textSize: Int) : Int {
        return textSize
    }

    /**
     * Case-sensitive search for the first occurrence of the suffix. It returns -1 when the suffix
     * is absent and 0 if the search throws. Because it finds the first match, text that already
     * contains the suffix shifts the split: "5%" becomes "5%%" and splits at 1.
     */
    fun indexOfSuffix(text: String) : Int {
        return try {
            text.indexOf(suffix!!, 0, false)
        } catch (e : Exception) {
            0
        }
    }

    fun appendSuffix(text: String) : String {
        return text.plus(suffix)
    }

    /**
     * Works on spannedText, so the caller must assign it first. A null style throws, and the
     * caller's catch then hides the view.
     */
    fun applyStyle(style: SpanAttributes?, from: Int, to: Int) {
        setForegroundColor(
            spannedText!!,
            style!!.textSize,
            from, to
        )
        setAbsoluteSize(spannedText!!, adjustSize(spannedText, style.textStyle), from, to)
        setStyle(
                spannedText!!,
                style.textColor, from, to
        )
    }

    /**
     * Styles only the range from first to last. isNego picks the nego entry instead of the default
     * one.
     */
    fun applyText(sourceString: String, first: Int, last: Int, isNego: Boolean) {
        try {
            spannedText = createSpannable(sourceString)

            if(isNego) {
                applyStyle(negoPriceStyle, first, last)
            } else {
                applyStyle(singleLineStyle, first, last)
            }

            text = spannedText
        } catch (e: Exception) {
            // No method in this class sets visibility back to visible.
            visibility = View.GONE
            Log.e("Coocha", "setComposeMessage 112 - Text Exception")
        }
    }

    /**
     * Both ranges are offsets into sourceString and are styled with the first and second entries.
     * When sliceOffset is not the sentinel, an extra size span built from the left style and the
     * offset is laid over the second range.
     */
    fun applySliceText(sourceString: String, firstStart: Int, firstEnd: Int, secondStart: Int, secondEnd: Int) {
        try {
            spannedText = createSpannable(sourceString)

            applyStyle(sliceLeftStyle, firstStart, firstEnd)

            applyStyle(sliceRightStyle, secondStart, secondEnd)
            if(sliceOffset != -10.0f) {
                setSizeSpan(
                    spannedText!!,
                    sliceLeftStyle!!.textStyle,
                    sliceOffset,
                    secondStart,
                    secondEnd
                )
            }

            text = spannedText
        } catch (e: Exception) {
            visibility = View.GONE
            Log.e("Coocha", "setComposeMessage 157 - Text Exception")
        }
    }

    fun setMessage(text: String) {
        setSingleLineText(text, 0, text.length)
    }

    fun setSingleLineText(message: String, start: Int, last: Int) {
        applyText(message, start, last, false)
    }

    /**
     * Uses toString, so 1500 shows as "1500" without grouping.
     */
    fun setComposeMessage(message: Int) {
        setComposeMessage(message.toString())
    }

    /**
     * Appends the suffix and splits the text at it: "30" becomes "30%" with the suffix at index 2,
     * so the number gets range 0 to 2 and the suffix gets 2 to 3.
     */
    fun setComposeMessage(text: String) {
        try {
            val suffixAppendedMessage = appendSuffix(text)
            val indexOfSuffix = indexOfSuffix(suffixAppendedMessage)
            applySliceText(
                suffixAppendedMessage,
                0,
                indexOfSuffix,
                indexOfSuffix,
                indexOfSuffix + suffix!!.length
            )
        } catch (e: Exception) {
            visibility = View.GONE
            Log.e("Coocha", "setComposeMessage 138 - Text Exception")
        }
    }
}
