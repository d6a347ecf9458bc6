package com.calsaren.util

object ScheduleNameUtil {
    fun toScheduleName(str: String): String {
        // Exactly 15 chars are kept whole. A 20-char input keeps its first 14 chars after
        // "iosched_".
        return if (str.length > 15) "iosched_" + str.substring(0, 14) else "iosched_$str"
    }
}
