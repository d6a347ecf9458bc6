/*
 * Date helpers that compare or render timestamps as yyyy-MM-dd strings in the default time zone.
 * Each call builds its own SimpleDateFormat, and parseDate returns null for null, blank or
 * unparseable input instead of throwing.
 */
package com.calsaren.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

object DateUtil {

    /**
     * Two instants count as the same day only when their yyyy-MM-dd strings match, so 23:59 and
     * 00:01 of the following day compare as different.
     */
    fun isSameDay(timeA: Long, timeB: Long): Boolean {
        val format = SimpleDateFormat("yyyy-MM-dd")
        return try {
            val a = Date(timeA)
            val b = Date(timeB)
            format.format(a) == format.format(b)
        } catch (e: Exception) {
            false
        }
    }

    fun isToday(time: Long): Boolean {
        val format = SimpleDateFormat("yyyy-MM-dd")

        return try {
            val a = Date(time)
            val b = Date()

            format.format(a) == format.format(b)
        } catch (e: Exception) {
            false
        }

    }

    fun formatNow(pattern: String?): String = SimpleDateFormat(pattern).format(Date())

    fun todayString(): String = SimpleDateFormat("yyyy-MM-dd").format(Date())

    fun parseDate(dateString: String?, format: String?): Date? = if (dateString != null) {
        val dateTrimmed = dateString.trim { it <= ' ' }
        if (dateTrimmed.isEmpty())
            null
        else try {
            SimpleDateFormat(format).parse(dateString)
        } catch (pe: ParseException) {
            null
        }
    } else null
}
