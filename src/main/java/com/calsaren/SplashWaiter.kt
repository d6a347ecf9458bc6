/*
 * Polls a splash activity's readiness flags on a background runnable, then computes tile and
 * banner sizes from the screen and splash view, stores them in GlobalSettings and tells the
 * activity to proceed. run() checks two groups of flags every 100 ms until all are true, and shows
 * a one-time delay toast after 7 seconds of waiting. It then posts applyTileLayout to the UI
 * thread. The activity's flags, startTime and dialog are shared state that this code reads and
 * resets but does not otherwise own.
 */
package com.calsaren

import android.view.View
import com.CalsaRen.R
import com.calsaren.global.GlobalSettings
import com.calsaren.util.DpUtil
import com.calsaren.util.ToastUtil

/**
 * When waitForReady is false, run() skips the polling loop and applies the layout at once, and the
 * same value is passed on as withBanner.
 */
class SplashWaiter(private val waitForReady: Boolean, private val activity: SplashActivity) :
    Runnable {

    override fun run() {
        if (waitForReady) {
            // 모든 준비 상태가 완료될 때까지 대기
            while (true) {
                // Returning here when the activity is finishing also skips applyTileLayout and
                // setSplashFlagAndGo.
                if (activity.isFinishing) return
                if (activity.isAccountCheckDone && activity.isMemberInfoDone && activity.isLoginChecked && activity.isFirstRunFlag && activity.isShortcutChecked &&
                        activity.isAutoLoginChecked && activity.isForceUpdateDone && activity.isFeedbackChecked && activity.isBannerChecked && activity.isFloatingPopupChecked && activity.isAdPopupChecked) {
                    // networkHelper is read only after the first group of flags is all true, and
                    // it must be non-null by then or the !! throws on this background thread.
                    val networkHelper = activity.networkHelper!!
                    if(networkHelper.isAllLoaded && activity.isNoticeDone && activity.isPersonalRecommendChecked && activity.isSampleChecked && activity.isImageReady && activity.isOverseasChecked)
                        break
                }
                // An interrupt during the sleep is caught and ignored, so polling simply
                // continues.
                try {
                    Thread.sleep(100)
                    // 7초 이상 스플래시에 머무르면 지연 안내 토스트 표시
                    if(!activity.isFinishing) {
                        // Resetting startTime to 0 below makes this condition false on later
                        // passes, so the toast shows at most once per nonzero startTime, and only
                        // while a dialog exists but is not showing.
                        if (activity.startTime > 0 && System.currentTimeMillis() - activity.startTime > 7000 && activity.dialog != null) {
                            val dialog = activity.dialog!!
                            if (!dialog.isShowing) {
                                activity.startTime = 0
                                activity.runOnUiThread(DelayErrorToast())
                            }
                        }
                    }
                } catch (e: InterruptedException) {
                }

            }
        }
        // The layout step reads views and the activity, so it is posted to the UI thread rather
        // than run here.
        activity.runOnUiThread { applyTileLayout(activity, waitForReady) }
    }

    internal class DelayErrorToast : Runnable {
        override fun run() {
            ToastUtil.showGlobalResMessage(R.string.toast_splash_delay_error)
        }
    }

    companion object {
        fun applyTileLayout(activity: SplashActivity, withBanner: Boolean) {
            val splash = activity.findViewById<View>(R.id.splash_parent)

            if (GlobalSettings.tileLayoutState == 0 && splash != null) {
                // measuredHeight is 0 when the view has not been measured yet, so a 24 dp top
                // offset is assumed and the splash height is derived from the screen height.
                var splashHeight = splash.measuredHeight
                val topOffset: Int
                if (splashHeight != 0)
                    topOffset = GlobalSettings.screenHeight - splashHeight
                else {
                    topOffset = DpUtil.dpToPx(activity, 24)
                    splashHeight = GlobalSettings.screenHeight - topOffset
                }
                GlobalSettings.splashTopOffset = topOffset
                val tileSeparatorSize = activity.resources.getDimension(R.dimen.style_shop_tile_separator)
                // Three tiles span the width between four separators, e.g. width 1080 and
                // separator 10 give (1080 - 40) / 3 = 346.67.
                var tileWidth = (GlobalSettings.screenWidth.toFloat() - tileSeparatorSize * 4.0f) / 3.0f
                var listHeight = (splashHeight.toFloat() - DpUtil.dpToPx(activity, 42))
                var tileColumnCount = 3
                val tileHeight4Row = (tileWidth + tileSeparatorSize) * 4.0f
                // Example: a listHeight of 1400 against a four-row height of (346.67 + 10) * 4 =
                // 1426.67 overflows by 26.67, which is less than a third of the width (115.56), so
                // the count becomes 4. tileHeight is then 350, and tileGap is 1400 - 1426.67 =
                // -26.67, so the gap can be negative.
                if (listHeight - tileHeight4Row > -tileWidth / 3) tileColumnCount = 4 // 4줄 배치 시 넘치는 높이가 타일 너비의 1/3보다 작으면 4줄 배치
                var tileHeight = listHeight / tileColumnCount
                var tileGap = listHeight - (tileWidth * tileColumnCount + tileSeparatorSize * (tileColumnCount).toFloat())

                // 타일
                GlobalSettings.tileColumnCount = tileColumnCount
                GlobalSettings.tileHeight = tileHeight
                GlobalSettings.tileWidth = tileWidth
                GlobalSettings.tileGap = tileGap

                // 배너
                val bannerMarginLeftRight = DpUtil.dpToPx(activity, 35)
                // e.g. screenWidth 1080 with a 35 dp margin of 105 px gives a width of 243.75 and
                // a height of 390.
                val bannerItemWidth = (GlobalSettings.screenWidth - bannerMarginLeftRight) / 4.0f // 35dp 는 좌우 margin
                GlobalSettings.bannerItemWidth = bannerItemWidth
                val bannerHgRate = 1.6f // 너비와 높이 비율
                val bannerItemHeight = bannerItemWidth * bannerHgRate;
                GlobalSettings.bannerItemHeight = bannerItemHeight
            }

            // Called whether or not the sizes were recomputed, so GlobalSettings keeps its earlier
            // values when tileLayoutState is nonzero or the view is missing.
            activity.setSplashFlagAndGo(withBanner)
        }
    }
}
