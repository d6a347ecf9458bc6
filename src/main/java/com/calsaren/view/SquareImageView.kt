package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

/**
 * Once a drawable is set, the height spec is ignored: a width spec of 300px gives a 300x300 view.
 */
class SquareImageView(context: Context, attrs: AttributeSet?) : androidx.appcompat.widget.AppCompatImageView(context, attrs)
{
	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		// 이미지가 설정되어 있다면 폭에 맞춘 정사각형으로 측정하자.
		if (drawable != null)
		{
			val width = View.MeasureSpec.getSize(widthMeasureSpec)

			val height = width
			setMeasuredDimension(width, height)
		}
		else
		{
			// 만약 이미지가 없다면 부모의 방식을 이용하여 기본 크기로
			// 보여지게 하자.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec)
		}
	}
}
