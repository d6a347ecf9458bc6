/*
 * Requests Android runtime permissions. Permissions that are already granted are recorded as
 * GRANTED, the rest are sent to a permission screen, and the first PermissionCompleteEvent on
 * RxBus supplies their results. The single-permission, settings and notification calls reuse these
 * paths and unwrap the result list. Each activity starts when its method is called, not when the
 * returned Single is subscribed.
 */
package com.zenvitec.permission

import android.Manifest
import android.content.Context
import com.zenvitec.lib.rxbus.RxBus
import com.zenvitec.permission.internal.PermissionActivity
import com.zenvitec.permission.internal.PermissionForwardSettingsActivity
import com.zenvitec.permission.internal.PermissionMapper
import com.zenvitec.permission.internal.data.model.Permission
import com.zenvitec.permission.internal.eventbus.PermissionCompleteEvent
import io.reactivex.Single

internal class BuzzPermission {
    private val permissionMapper = PermissionMapper()

    fun requestPermission(context: Context,
                          manifestPermission: String
    ): Single<PermissionResult> {
        // For one permission, the combined list holds either its GRANTED entry or the screen's
        // results, and the first entry is taken.
        return requestPermissions(context, listOf(manifestPermission))
            .flatMap { Single.just(it.first()) }
    }

    fun requestPermissions(context: Context,
                           manifestPermissionList: List<String>
    ): Single<List<PermissionResult>> {
        // Splits the input: permissions that still need a request go to the screen, and the rest
        // are recorded as GRANTED up front.
        val requestPermissionList = ArrayList<Permission>()
        val resultPermissionList = ArrayList<PermissionResult>()

        permissionMapper.map(manifestPermissionList)
            .forEach { permission ->
                if (permission.isNeedToRequestPermission(context)) {
                    requestPermissionList.add(permission)
                } else {
                    resultPermissionList.add(PermissionResult(
                        permission.manifestPermission,
                        GrantStatus.GRANTED
                    ))
                }
            }

        return requestPermissionsFromActivity(
            context,
            requestPermissionList,
            resultPermissionList
        )
    }

    fun requestPermissionsFromActivity(context: Context,
                                       permissionList: List<Permission>,
                                       permissionResultList: List<PermissionResult>
    ): Single<List<PermissionResult>> {
        // There is nothing to ask for, so the pre-granted results return at once without starting
        // any activity.
        if (permissionList.isEmpty()) {
            return permissionResultList
                .let { Single.just(it) }
        }

        val manifestPermissionList = permissionList
            .map { it.manifestPermission }
            .toTypedArray()
        val activityIntent = PermissionActivity.getIntent(
            context,
            *manifestPermissionList
        )

        // The screen reports back through RxBus rather than through an activity result.
        context.startActivity(activityIntent)

        // Only the first PermissionCompleteEvent is taken, and the Single errors if the bus stream
        // ends before one arrives.
        return RxBus.register(PermissionCompleteEvent::class.java)
            .map<List<PermissionResult>> { event ->
                val newPermissionResultList = ArrayList<PermissionResult>()
                // Screen results come first, then the pre-granted ones: requesting A (already
                // granted) and B yields [B's result, A: GRANTED].
                newPermissionResultList.addAll(event.permissionResultList)
                newPermissionResultList.addAll(permissionResultList)
                newPermissionResultList
            }
            .firstOrError()
    }

    fun startSettingActivityForPermission(context: Context,
                                          manifestPermission: String
    ): Single<PermissionResult> {
        // This holds isNeedToRequestPermission, so hasPermission is true while the permission is
        // still missing, and its negation below is the already-granted case.
        val hasPermission = permissionMapper.map(manifestPermission)
            .isNeedToRequestPermission(context)

        return if (hasPermission.not()) {
            PermissionResult(
                manifestPermission,
                GrantStatus.GRANTED
            ).let { Single.just(it) }
        } else {
            startForwardSettingsForPermission(context, manifestPermission)
        }
    }

    fun startForwardSettingsForPermission(context: Context,
                                          manifestPermission: String
    ): Single<PermissionResult> {
        // Opens the forward-settings screen and reports the first result carried by the next
        // PermissionCompleteEvent.
        context.startActivity(PermissionForwardSettingsActivity.getIntent(
            context,
            manifestPermission
        ))

        return RxBus.register(PermissionCompleteEvent::class.java)
            .map { it.permissionResultList.first() }
            .firstOrError()
    }

    fun requestNotificationPermissionIfNeeded(context: Context): Single<GrantStatus> {
        return requestPermission(context, Manifest.permission.POST_NOTIFICATIONS)
            .flatMap { Single.just(it.grantStatus) }
    }

    fun startSettingsActivityForNotification(context: Context): Single<GrantStatus> {
        val manifestPermission = Manifest.permission.POST_NOTIFICATIONS
        // Skips the settings screen when POST_NOTIFICATIONS is already granted; otherwise it waits
        // for the settings flow's result.
        return startSettingActivityForPermission(context, manifestPermission)
            .flatMap { Single.just(it.grantStatus) }
    }
}
