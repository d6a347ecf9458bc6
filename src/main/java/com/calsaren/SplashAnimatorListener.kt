package com.calsaren

import android.view.View
import androidx.core.view.ViewPropertyAnimatorListener
import com.calsaren.SplashActivity.GlideImageHandler

/**
 * Cancel and end both mark the image ready, so the flag is set whether or not the animation
 * completes.
 */
class SplashAnimatorListener(private val handler: GlideImageHandler) : ViewPropertyAnimatorListener {

    /**
     * 애니메이션 취소
     *
     * @param view 뷰
     */
    override fun onAnimationCancel(view: View) {
        // handler.activity must be non-null by now.
        handler.activity!!.setImageReady(true)
    }

    /**
     * 애니메이션 종료
     *
     * @param view 뷰
     */
    override fun onAnimationEnd(view: View) {
        handler.activity!!.setImageReady(true)
    }

    /**
     * 애니메이션 시작
     *
     * @param view 뷰
     */
    override fun onAnimationStart(view: View) {    // do nothing
    }
}
