// Stand-in for the missing rest of the zenvitec ad/reward SDK (its permission screens), not the real SDK.
package com.zenvitec.permission.internal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import com.zenvitec.lib.rxbus.RxBus
import com.zenvitec.permission.GrantStatus
import com.zenvitec.permission.PermissionResult
import com.zenvitec.permission.internal.data.model.Permission
import com.zenvitec.permission.internal.eventbus.PermissionCompleteEvent

private const val EXTRA_PERMISSIONS = "permissions"

private fun Context.results(permissions: Array<String>) = permissions.map {
    PermissionResult(it, if (Permission(it).isNeedToRequestPermission(this)) GrantStatus.DENIED else GrantStatus.GRANTED)
}

/** Asks the system for the permissions, then publishes the results and closes. */
class PermissionActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestPermissions(intent.getStringArrayExtra(EXTRA_PERMISSIONS) ?: emptyArray(), 1)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        RxBus.publish(PermissionCompleteEvent(results(intent.getStringArrayExtra(EXTRA_PERMISSIONS) ?: emptyArray())))
        finish()
    }

    companion object {
        @JvmStatic fun getIntent(context: Context, vararg permissions: String): Intent =
            Intent(context, PermissionActivity::class.java).putExtra(EXTRA_PERMISSIONS, permissions)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}

/** Opens the app's system settings; when the user comes back, publishes the permission's state. */
class PermissionForwardSettingsActivity : Activity() {
    private var forwarded = false

    override fun onResume() {
        super.onResume()
        if (!forwarded) {
            forwarded = true
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName")))
        } else {
            RxBus.publish(PermissionCompleteEvent(results(intent.getStringArrayExtra(EXTRA_PERMISSIONS) ?: emptyArray())))
            finish()
        }
    }

    companion object {
        @JvmStatic fun getIntent(context: Context, permission: String): Intent =
            Intent(context, PermissionForwardSettingsActivity::class.java).putExtra(EXTRA_PERMISSIONS, arrayOf(permission))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}

class PermissionMapper {
    fun map(permission: String) = Permission(permission)
    fun map(permissions: List<String>) = permissions.map { Permission(it) }
}
