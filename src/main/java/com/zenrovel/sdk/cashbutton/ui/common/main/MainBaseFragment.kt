/*
 * Base for dashboard fragments. On create it requires the host activity to be
 * AvtDashBoardMainActivity, keeps a weak reference to it and builds a LoadingDialog on it. On stop
 * and on destroy it dismisses that dialog, and on resume it logs and reports the screen.
 * Subclasses override the two empty hooks, and onReceiveEvent calls one of them.
 */
package com.zenrovel.sdk.cashbutton.ui.common.main

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.viewbinding.ViewBinding
import com.zenrovel.sdk.cashbutton.core.flow.FlowerAction
import com.zenrovel.sdk.cashbutton.core.flow.FlowerBroadcast
import com.zenrovel.sdk.cashbutton.core.platform.EventLogger
import com.zenrovel.sdk.cashbutton.core.widget.dialog.LoadingDialog
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer
import com.zenrovel.sdk.cashbutton.ui.common.base.AppBaseFragment
import java.lang.ref.WeakReference

internal abstract class MainBaseFragment<B : ViewBinding> : AppBaseFragment<B>() {

    /**
     * Handler bound to the main looper whose handleMessage ignores every message.
     */
    internal class LeakHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
        }
    }

    open fun receiveFlowerObserver(action: FlowerAction, extras: Bundle) {}

    open fun receiveHaruNotificationSetting() {}

    /**
     * Weak, so the fragment does not keep the activity reachable after it is destroyed; it is null
     * until onCreate runs.
     */
    var weakParentActivity: WeakReference<AvtDashBoardMainActivity>? = null
    val leakHandler = LeakHandler()

    var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Unchecked cast: a fragment hosted in any other activity throws ClassCastException here,
        // so subclasses must live in AvtDashBoardMainActivity.
        val activity = activity as AvtDashBoardMainActivity
        weakParentActivity = WeakReference(activity)
        weakParentActivity?.get()?.let {
            loadingDialog = LoadingDialog(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Any Throwable from dismissing is logged and swallowed, so it cannot escape onDestroy.
        try {
            loadingDialog?.dismiss()
            LogTracer.i { "${javaClass.simpleName} -> LifeCycle -> onDestroy -> loadingDialog:dismiss" }
        } catch (e: Throwable) {
            LogTracer.e { "${javaClass.simpleName} -> onDestroy -> dismiss -> error -> ${e.message}" }
        }
    }


    /**
     * Receive broadcast event
     */
    fun onReceiveEvent(actionName: String) {
        // Only the Haru notification setting action is handled; other names are ignored without a
        // log.
        when (actionName) {
            FlowerBroadcast.ACTION_NAME_CHANGE_HARU_NOTIFICATION_SETTING -> {
                // Returns without calling the hook when weakActivity is null or its referent has
                // been cleared.
                this@MainBaseFragment.weakActivity?.get() ?: return
                receiveHaruNotificationSetting()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        LogTracer.i { "${javaClass.simpleName} -> onResume()" }
        // Reports the concrete subclass's class on every resume.
        EventLogger.sendEvent(javaClass)
    }

    override fun onStop() {
        super.onStop()

        // Dismisses on each stop so the dialog is not left showing while the fragment is not
        // visible; errors are logged, not thrown.
        try {
            loadingDialog?.dismiss()
            LogTracer.i { "${javaClass.simpleName} -> LifeCycle -> onStop -> loadingDialog:dismiss" }
        } catch (e: Throwable) {
            LogTracer.e { "${javaClass.simpleName} -> onStop -> dismiss -> error -> ${e.message}" }
        }
    }

}
