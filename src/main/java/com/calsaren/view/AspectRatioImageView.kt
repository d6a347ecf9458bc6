/*
 * An image view whose width comes from the width measure spec and whose height follows the
 * drawable's aspect ratio; for example, width 1080 with a 400×300 drawable measures 1080×810.
 * Without a drawable it measures normally.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

/**
 * 너비에 맞추고 이미지 비율대로 높이를 정하는 이미지뷰
 */
class AspectRatioImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(
    context, attrs
) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (drawable != null) {
            val width = View.MeasureSpec.getSize(widthMeasureSpec)
            val height = width * drawable.intrinsicHeight / drawable.intrinsicWidth
            setMeasuredDimension(width, height)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
