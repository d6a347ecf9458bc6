package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

class CHorizontalScrollView : HorizontalScrollView {

	var mScrollX: Int = 0

	fun setonCoochaScrollChanged(onCoochaScrollChanged: ScrollChangedListener) {}

	var onCoochaScrollChanged: ScrollChangedListener?
		get() = null
		set(value) {}

	constructor(context: Context, attrs: AttributeSet, defStyles: Int) : super(context, attrs, defStyles)

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

	/**
	 * Keeps the last horizontal offset so callers can tell whether the view moved sideways.
	 */
	public override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
		super.onScrollChanged(l, t, oldl, oldt)
		// 좌우 움직이는 여부를 체크하기 위한 트릭!!
		// 스크롤 이벤트 리스너에서는 좌우로 움직였는지 여부를 판정하기 힘듦. 마지막에 스크롤된 가로 길이로 판단할 수 있도록 함
		mScrollX = l
	}

	val nowScrollX: Int
		get() = if (mScrollX < 0) 0 else mScrollX

	interface ScrollChangedListener


}
