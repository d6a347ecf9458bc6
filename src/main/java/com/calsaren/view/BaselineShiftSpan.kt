/*
 * Shifts text upward by a fraction of the font ascent, adding the same amount to the paint's
 * baseline shift when measuring and when drawing.
 */
package com.calsaren.view

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class BaselineShiftSpan (var referenceSize: Int, var ratio: Double = 0.6) : MetricAffectingSpan() {

    companion object

    private fun computeBaselineShift(tp: TextPaint): Int =
        ((if (referenceSize > 0) {
            // sizeFix is the smaller size over the larger, so equal sizes give no shift;
            // referenceSize 20 and textSize 10 give 0.6*0.5*ascent.
            val sizeFix = if (referenceSize > tp.textSize) {
                1.0 * tp.textSize / referenceSize
            } else {
                1.0 * referenceSize / tp.textSize
            }
            ratio * (1.0 - sizeFix) * tp.ascent()
        } else {
            ratio * tp.ascent()
        }).toInt())

    override fun updateDrawState(tp: TextPaint) {
        tp.baselineShift += computeBaselineShift(tp)
    }

    override fun updateMeasureState(p: TextPaint) {
        p.baselineShift += computeBaselineShift(p)
    }
}
