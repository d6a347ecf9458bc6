/*
 * Subclass of the Mobon SDK RectBannerView that, some time after becoming visible, walks its whole
 * view tree and sets every ImageView to keep its aspect ratio and fit within its bounds.
 */
package com.calsaren.view

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.calsaren.util.AppLog
import com.mobon.sdk.RectBannerView

/**
 * Description: 모본 정사각형 배너뷰. Wrap Content처리를 위해.
 */

class MobonRectBannerView : RectBannerView {

	constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
	constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

	private fun setWrapContent(view: View) {
		// Recurses through ViewGroups; only ImageViews are changed, and other views are just
		// logged with their layout height.
		if (view is ViewGroup) {
			AppLog.traceTagged("ZOO", "ViewGroup " + view.layoutParams.height)
			val count = view.childCount
			for (i in 0 until count) {
				val child = view.getChildAt(i)
				setWrapContent(child)
			}
		} else if (view is ImageView) {
			AppLog.traceTagged("ZOO", "ImageView " + view.layoutParams.height)
			view.adjustViewBounds = true
			view.scaleType = ImageView.ScaleType.FIT_CENTER
		} else {
			AppLog.traceTagged("ZOO", "view " + view.javaClass.name + ", " + view.layoutParams.height)
		}
	}

	override fun setBannerUnitId(unitId: String): MobonRectBannerView {
		// Narrows the return type so chained calls keep MobonRectBannerView.
		return super.setBannerUnitId(unitId) as MobonRectBannerView
	}

	override fun onWindowVisibilityChanged(visibility: Int) {
		super.onWindowVisibilityChanged(visibility)
		if (visibility == View.VISIBLE) {
			// 3초 뒤 하위 뷰 전체에 Wrap Content 적용
			val handler = Handler()
			handler.postDelayed({ setWrapContent(this@MobonRectBannerView) }, 3000)
		}
	}
}
