/*
 * Holds the terminate time in memory for the process and keeps the highest version seen in
 * GlobalSettings.latestVersion.
 */
package com.calsaren.util

import android.text.TextUtils
import com.calsaren.global.GlobalSettings

object TerminateTimeManager {
    private var terminateTime: String? = null

    /** The app's terminate time from the version check. */
    fun setTerminateTime(time: String?) {
        terminateTime = time
    }

    fun getTerminateTime(): String? = terminateTime

    /**
     * 저장된 최신 버전보다 큰값이면 최신 버전이 갱신된다.
     *
     * @param currentVersion 최신 버전
     */
    fun saveLatestVersion(currentVersion: String?) {
        // An empty or unset stored version is replaced by any value, even null. Otherwise the new
        // version wins when it is equal or greater, so "1.10" replaces "1.9".
        if (TextUtils.isEmpty(GlobalSettings.latestVersion)) {
            GlobalSettings.latestVersion = currentVersion
        } else if (currentVersion != null && (GlobalSettings.latestVersion == null
                    || compareVersions(GlobalSettings.latestVersion!!, currentVersion) <= 0)
        ) {
            GlobalSettings.latestVersion = currentVersion
        }
    }

    /**
     * Compares dot-separated parts from left to right, padding the shorter version with "0": "1.2"
     * equals "1.2.0", and "1.10" beats "1.9" because 10 > 9 numerically. Parts that are not both
     * numbers are compared as strings.
     */
    private fun compareVersions(a: String, b: String): Int {
        val pa = a.split(".")
        val pb = b.split(".")
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val x = pa.getOrElse(i) { "0" }
            val y = pb.getOrElse(i) { "0" }
            val nx = x.toLongOrNull()
            val ny = y.toLongOrNull()
            val c = if (nx != null && ny != null) nx.compareTo(ny) else x.compareTo(y)
            if (c != 0) return c
        }
        return 0
    }
}
