/*
 * Shows a screen that asks the user to allow posting notifications, and saves the result in
 * PrefRepository and through Flower.postAppPaused. The request button either opens the app's
 * system settings page or asks for the permission directly. It asks through the runtime dialog
 * when the app targets API 33 or higher, and otherwise assumes a grant. isAppPause records that
 * the user was sent away, so onResume reads the real permission state again, saves it, starts or
 * stops CashNotifyService, and finishes if the permission was granted. Back and close both save
 * the current state and finish. Other code reaches this screen through startCheckBuildSdkVersion.
 */
package com.zenrovel.sdk.cashbutton.ui.common.permission

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.zenrovel.sdk.cashbutton.core.common.NotifyHelper
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.core.flow.Flower
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.service.CashNotifyService
import com.zenrovel.sdk.cashbutton.databinding.AvtNotifyPermissionActivityBinding
import com.zenrovel.sdk.cashbutton.support.ContextExtension
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer
import com.zenrovel.sdk.cashbutton.ui.common.base.AppBaseActivity

internal class AvtNotifyPermissionActivity : AppBaseActivity<AvtNotifyPermissionActivityBinding>() {
    /**
     * Registered in onCreate, so launch may only be called after onCreate has run, which the click
     * listener ensures.
     */
    private lateinit var activityPermissionLauncher: ActivityResultLauncher<String>
    /**
     * Set before the user leaves for settings or an assumed grant, and cleared in onResume once
     * the real state has been read.
     */
    private var isAppPause: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LogTracer.i { "${this.activityName} -> onCreate" }
        // Registered with this activity as owner, so the callback is removed with its lifecycle.
        // Back saves whatever the system reports right now instead of leaving the stored flag
        // stale.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // available comes from AppBaseActivity; every handler here does work only while it
                // is true.
                if (available) {
                    LogTracer.i { "$activityName -> handleOnBackPressed" }
                    val isAllowSystemNotification =
                        NotifyHelper.checkAllowPostNotifyPermission(this@AvtNotifyPermissionActivity)
                    PrefRepository.Account.setAllowNotificationBar(isAllowSystemNotification)
                    Flower.postAppPaused(isAllowSystemNotification)
                    finish()
                }
            }
        })

        activityPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { result ->
                if (available) {
                    LogTracer.i { "${this.activityName} -> registerForActivityResult -> result: $result " }
                    // On a grant the service starts and the screen closes. On a denial the flag is
                    // saved as false but the screen stays open so the user can press the button
                    // again.
                    if (result == true) {
                        PrefRepository.Account.setAllowNotificationBar(true)
                        CashNotifyService.start(this)
                        Flower.postAppPaused(true)
                        finish()
                    } else {
                        PrefRepository.Account.setAllowNotificationBar(false)
                        Flower.postAppPaused(false)
                    }
                }
            }

        /**
         * Sdk 33+ 에서만 Call.
         */
        binding?.avtNpaBtRequestNotify?.setOnClickListener {
            // Both values are read at click time, because the rationale flag changes once the user
            // has denied the dialog.
            val isPermissionAllow = ContextExtension.isGrantedPermission(this, POST_NOTIFICATIONS)
            val isPermissionRationale = shouldShowRequestPermissionRationale(POST_NOTIFICATIONS)

            LogTracer.i {
                "$activityName -> request -> " +
                        "isPermissionAllow: $isPermissionAllow, isPermissionRationale: $isPermissionRationale"
            }

            // If the permission is already granted, or the system wants a rationale after an
            // earlier denial, the settings page is opened. Only the remaining case, where it is
            // not granted and no rationale is needed, asks directly.
            if (isPermissionAllow || isPermissionRationale) { // or application Info Open
                LogTracer.i { "$activityName -> request -> startSystemSettingDetail" }
                isAppPause = true
                NotifyHelper.startSystemSettingDetail(this)
            } else {
                // The decision uses the app's target SDK, not the device's API level. For example,
                // a target of 32 on an API 33 device takes the else branch.
                if (applicationInfo.targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                    /** Target SDK33을 타겟팅 하는 Android 13 이상을 사용하는 유저만 ActivityResultLauncher 적용 */
                    LogTracer.i { "$activityName -> request -> targetSdkVersion 13 -> first request" }
                    // The result arrives in the callback registered above, not in onResume, so
                    // isAppPause stays false here.
                    activityPermissionLauncher.launch(POST_NOTIFICATIONS)
                } else {
                    LogTracer.i { "$activityName -> request -> targetSdkVersion 12 -> first request" }
                    /**
                     * Sdk33- 의 경우
                     * 허용한 것으로 가정하고 처리하며, 앱으로 돌아오면 onResume 에서 현재 값을 다시 확인함.
                     */
                    isAppPause = true
                    // Saved as granted in advance. Because isAppPause is true, the next onResume
                    // replaces this value with the real state.
                    PrefRepository.Account.setAllowNotificationBar(true)
                    CashNotifyService.start(this)
                }
            }
        }

        // Close does the same as back: it saves the current system state, posts it, and finishes.
        binding?.avtNpaBtClose?.setOnClickListener {
            LogTracer.i { "$activityName -> close button click" }
            val isAllowSystemNotification =
                NotifyHelper.checkAllowPostNotifyPermission(this)
            PrefRepository.Account.setAllowNotificationBar(isAllowSystemNotification)
            Flower.postAppPaused(isAllowSystemNotification)
            finish()
        }

    }

    override fun onResume() {
        super.onResume()
        LogTracer.i { "$activityName -> onResume -> isAppPause: $isAppPause" }
        // The isFinishing check stops the permission from being read again while the activity is
        // already closing, for example after a finish from another handler.
        if (isAppPause && !this.isFinishing) {
            if (available) {
                val isAllowSystemNotification = NotifyHelper.checkAllowPostNotifyPermission(this)
                if (isAllowSystemNotification) {
                    LogTracer.i { "$activityName -> onResume -> isAllowSystemNotification -> true" }
                    PrefRepository.Account.setAllowNotificationBar(true)
                    CashNotifyService.start(this)
                    Flower.postAppPaused(true)
                    finish()
                } else {
                    LogTracer.i { "$activityName -> onResume -> isAllowSystemNotification -> false" }
                    PrefRepository.Account.setAllowNotificationBar(false)
                    Flower.postAppPaused(false)
                    // This branch stops the service that may have been started by the assumed
                    // grant in the button handler.
                    CashNotifyService.stop(this)
                }
                // Cleared only when available is true. If it was false, the check runs again on
                // the next resume.
                isAppPause = false
            }
        }
    }

    companion object {
        const val CODE = "00100"
        val NAME = AvtNotifyPermissionActivity::class.java.simpleName

        /**
         * Private so that the API level check in startCheckBuildSdkVersion cannot be skipped.
         * CLEAR_TOP reuses an instance of this screen that is already in the task.
         */
        private fun start(activity: Activity) {
            with(activity) {
                val intent = Intent(this, AvtNotifyPermissionActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                start(intent, ActivityTransitionType.NONE.value)
            }
        }

        /**
         * Returns true only when the screen was started, that is on API 33 or higher. Below that
         * it returns false and starts nothing, so the caller must handle that case itself.
         */
        fun startCheckBuildSdkVersion(activity: Activity): Boolean = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                start(activity)
                true
            }
            else -> false
        }
    }
}
