/*
 * Adds iosched_; names over 15 characters keep only 14.
 */
package com.calsaren.util

object ScheduleNameUtil {
    fun toScheduleName(name: String): String {
        return if (name.length > 15) "iosched_" + name.substring(0, 14) else "iosched_$name"
    }
}
