/*
 * Forwards resume, pause and destroy events for one owner activity to an optional popup ad view
 * and an optional mediation banner view, then runs a matching caller-supplied hook. Created,
 * started, stopped and save-state events are ignored, and each handled event reaches both views
 * before the hook runs.
 */
package com.zenrovel.sdk.cashbutton.ui

import android.app.Activity
import android.os.Bundle
import com.zenrovel.sdk.cashbutton.core.entity.miscellaneous.ActivityLifeEventCallbacks
import com.zenrovel.sdk.cashbutton.core.widget.adboard.MediationBannerView
import com.zenrovel.sdk.cashbutton.core.widget.popup.PopupADView

class ActivityEventCallbacks(
    private val ownerActivity: Activity,
    private val popupAdsView: PopupADView? = null,
    private val mediationBannerView: MediationBannerView? = null,
    private val onResumed: () -> Unit = {},
    private val onPaused: () -> Unit = {},
    private val onDestroyed: () -> Unit = {},
) : ActivityLifeEventCallbacks {

    override fun onActivityCreated(appActivity: Activity, bundle: Bundle?) = Unit

    override fun onActivityStarted(appActivity: Activity) = Unit

    override fun onActivityResumed(appActivity: Activity) {
        // Events for any other activity are dropped, so the views and hooks react only to
        // ownerActivity.
        if (ownerActivity == appActivity) {
            this.popupAdsView?.onResume()
            this.mediationBannerView?.onResume()
            this.onResumed()
        }
    }

    override fun onActivityPaused(appActivity: Activity) {
        if (ownerActivity == appActivity) {
            this.popupAdsView?.onPause()
            this.mediationBannerView?.onPause()
            this.onPaused()
        }
    }

    override fun onActivityStopped(appActivity: Activity) = Unit

    override fun onActivitySaveInstanceState(appActivity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(appActivity: Activity) {
        if (ownerActivity == appActivity) {
            // Destroy releases both views instead of pausing them, and a null view is skipped.
            this.popupAdsView?.release()
            this.mediationBannerView?.release()
            this.onDestroyed()
        }
    }
}
