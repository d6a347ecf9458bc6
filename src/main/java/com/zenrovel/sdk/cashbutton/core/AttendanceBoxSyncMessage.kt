/*
 * Builds, when invoked, the info-log text for a successful attendance box sync, embedding the
 * response's raw value.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.entity.network.response.attendancebox.ResAttendanceBoxUser

internal class AttendanceBoxSyncMessage(private val user: ResAttendanceBoxUser) : () -> String {
    override fun invoke(): String {
        return "AppDataStore#AttendanceBox -> synchronization -> getAttendanceBoxUser -> onSuccess -> ${user.rawValue}"
    }
}
