/*
 * A TextView base class with helpers that build a SpannableString and attach styling spans over
 * character ranges. Every helper goes through setSpan with SPAN_EXCLUSIVE_EXCLUSIVE, so text
 * inserted at either edge of a styled range does not take that style. The caller creates the
 * spannable, applies helpers with start and end indices, and then sets the result as text.
 */
package com.calsaren.view

import android.content.Context
import android.graphics.Bitmap
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

open class AbstractSpannableTextView : AppCompatTextView {
    var attributeSetHashMap: HashMap<String, SpanAttributes>? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    fun createSpannable(text: String?): SpannableString? {
        // Any pending input-method composing text in this view is cleared before the new spannable
        // is built.
        clearComposingText()
        return SpannableString(text)
    }

    fun setSizeSpan(str: SpannableString, baseSize: Int, lineHeightMultiple: Float, start: Int, end: Int) {
        // The line-height multiple is widened to Double for the BaselineShiftSpan constructor.
        setSpan(str, BaselineShiftSpan(baseSize, lineHeightMultiple.toDouble()), start, end)
    }

    fun setDefaultSizeSpan(str: SpannableString, baseSize: Int, start: Int, end: Int) {
        setSpan(str, BaselineShiftSpan(baseSize), start, end)
    }

    fun setForegroundColor(str: SpannableString, color: Int, start: Int, end: Int) {
        setSpan(str, ForegroundColorSpan(color), start, end)
    }

    fun setImageSpanFromResource(str: SpannableString, resId: Int) {
        // Image spans cover only index 0 to 1, so the string must have at least one placeholder
        // character, which the image then draws over.
        setSpan(str, ImageSpan(getContext(), resId), 0, 1)
    }

    fun setImageSpanFromBitmap(str: SpannableString, bitmap: Bitmap) {
        setSpan(str, ImageSpan(getContext(), bitmap), 0, 1)
    }

    fun setSpan(str: SpannableString, span: Any?, start: Int, end: Int) {
        // start is inclusive and end exclusive; indices outside the text or with end before start
        // make SpannableString throw IndexOutOfBoundsException.
        str.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun setStrikethrough(str: SpannableString, start: Int, end: Int) {
        setSpan(str, StrikethroughSpan(), start, end)
    }

    fun setStyle(str: SpannableString, style: Int, start: Int, end: Int) {
        setSpan(str, StyleSpan(style), start, end)
    }

    fun setSubscript(str: SpannableString, start: Int, end: Int) {
        setSpan(str, SubscriptSpan(), start, end)
    }

    fun setAbsoluteSize(str: SpannableString, fcs: Int, start: Int, end: Int) {
        // dip is false, so fcs is a size in pixels, not density-independent pixels.
        setSpan(str, AbsoluteSizeSpan(fcs, false), start, end)
    }

    /**
     * Holds a text style, size and color together for the map keyed by String.
     */
    class SpanAttributes(var textStyle: Int, var textSize: Int, var textColor: Int)
}
