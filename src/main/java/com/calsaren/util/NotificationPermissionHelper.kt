/*
 * Drives the notification-permission flow for one Activity and keeps the app's push-consent flag
 * in step with it. requestPermissionOnStart and requestPermissionWithRationale either show a
 * rationale dialog that leads to the app's notification settings or ask for POST_NOTIFICATIONS,
 * and both mark a request as pending. The host Activity must forward onRequestPermissionsResult
 * and onResume, which settle the outcome: they record or clear consent, sync the push token, tell
 * the listener about a refusal and store the time of the last refusal.
 */
package com.calsaren.util

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import com.CalsaRen.R
import com.calsaren.dialog.NotificationSettingDialog
import com.calsaren.global.GlobalSettings
import java.util.Calendar

class NotificationPermissionHelper(private val activity: Activity) {

    interface PermissionResultListener {
        fun onResult(granted: Boolean)
    }

    companion object {
        private const val PERMISSION_REQUEST_CODE = 100
    }

    /**
     * Set while a system request or a trip to settings is under way; onResume only acts while it
     * is set, and each outcome path clears it.
     */
    private var requestPending: Boolean = false
    /**
     * Enabled state at construction or at the last onResume, used to tell whether the user has
     * just turned notifications on.
     */
    private var wasEnabled: Boolean = areNotificationsEnabled()
    private var listener: PermissionResultListener? = null

    private val isAndroid13OrLater: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    fun isRequestPending(): Boolean = requestPending

    fun areNotificationsEnabled(): Boolean {
        // Below Android 13 this returns true without asking the system, so every caller treats
        // notifications as enabled on those versions.
        return if (isAndroid13OrLater) {
            NotificationManagerCompat.from(activity).areNotificationsEnabled()
        } else {
            true
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
        var result = false
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty grantResults counts as a denial.
            result = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
            if (!result) {
                recordPushConsent(false)
                saveLastPromptTime()
            } else {
                recordPushConsent(true)
            }
        }
        requestPending = false
        return result
    }

    // Re-checks the notification state after a pending request or a visit to the settings screen
    fun onResume() {
        val currentlyEnabled = areNotificationsEnabled()
        // While pending: off before and on now records consent; still off while the stored flag
        // says agreed clears the flag and syncs the token without a toast; still off otherwise
        // tells the listener false. Both refusal cases store the prompt time. If notifications
        // were already on before the request, nothing is recorded.
        if (requestPending) {
            if (!wasEnabled && currentlyEnabled) {
                recordPushConsent(true)
            } else if (GlobalSettings.isPushAgreed() && !wasEnabled && !currentlyEnabled) {
                GlobalSettings.setPushAgreed(false)
                PushTokenManager.syncPushToken(activity)
                saveLastPromptTime()
            } else if (!wasEnabled && !currentlyEnabled) {
                listener?.onResult(false)
                saveLastPromptTime()
            }
            requestPending = false
        }
        // Updated on every resume, pending or not.
        wasEnabled = currentlyEnabled
    }

    fun setListener(listener: PermissionResultListener) {
        this.listener = listener
    }

    fun recordPushConsent(agreed: Boolean) {
        if (activity.isFinishing) return
        val now = Calendar.getInstance()
        if (agreed) {
            GlobalSettings.setPushAgreed(true)
            PushTokenManager.syncPushToken(activity)
            // Calendar months start at zero, so March is 2 and is passed as 3; the format string
            // receives year, month and day in that order.
            val msg = String.format(
                activity.getString(R.string.push_agree_on),
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH)
            )
            ToastUtil.showGlobalMessage(msg)
        } else {
            GlobalSettings.setPushAgreed(false)
            PushTokenManager.syncPushToken(activity)
            val msg = String.format(
                activity.getString(R.string.push_disagree_on),
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH)
            )
            ToastUtil.showGlobalMessage(msg)
        }
    }

    /**
     * global decides whether declining also clears the stored consent and syncs the token; the
     * listener gets false and the prompt time is saved either way.
     */
    private fun showRationaleDialog(global: Boolean) {
        if (activity.isFinishing) return
        val dialog = NotificationSettingDialog(activity)
        dialog.setNoClickListener { v: View ->
            if (global) {
                GlobalSettings.setPushAgreed(false)
                PushTokenManager.syncPushToken(activity)
            }
            if (listener != null) listener!!.onResult(false)
            saveLastPromptTime()
            requestPending = false
            dialog.dismiss()
        }
        dialog.setYesClickListener { v: View ->
            requestPending = true
            openNotificationSettings()
            dialog.dismiss()
        }
        // If showing fails, the exception is swallowed and requestPending is left as it was.
        try {
            dialog.show()
        } catch (e: Exception) {
            // ignore
        }
    }

    private fun openNotificationSettings() {
        if (activity.isFinishing) return
        if (isAndroid13OrLater) {
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
            activity.startActivity(intent)
        } else {
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // On older versions the package name and uid go in as plain string extras instead of
            // EXTRA_APP_PACKAGE.
            intent.putExtra("app_package", activity.packageName)
            intent.putExtra("app_uid", activity.applicationInfo?.uid)
            activity.startActivity(intent)
        }
    }

    fun requestPermissionWithRationale() {
        if (activity.isFinishing) return
        // Below Android 13 neither of the first two branches can be taken, because
        // areNotificationsEnabled returns true, so the call goes straight to
        // recordPushConsent(true).
        if (isAndroid13OrLater && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)) {
            showRationaleDialog(false)
        } else if (!areNotificationsEnabled()) {
            requestPending = true
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), PERMISSION_REQUEST_CODE)
        } else {
            recordPushConsent(true)
        }
    }

    fun requestPermissionOnStart() {
        if (activity.isFinishing) return
        // Unlike requestPermissionWithRationale, the rationale check is not limited to Android 13,
        // and nothing is recorded when notifications are already on.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)) {
            showRationaleDialog(true)
        } else if (isAndroid13OrLater && !areNotificationsEnabled()) {
            requestPending = true
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), PERMISSION_REQUEST_CODE)
        }
    }

    private fun saveLastPromptTime() {
        GlobalSettings.setLastPromptTime(System.currentTimeMillis())
    }
}
