package com.selvavo.library.base.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {

    /** Day pattern; study-plan keys are built as "$year-$MM-$dd" and compared with it. */
    const val FORMAT_SHORT = "yyyy-MM-dd"

    /** Date and time pattern for order times. */
    const val datePattern = "yyyy-MM-dd HH:mm:ss"

    /** Server date-time texts accepted by [convertDateTime]. */
    private val DATE_TIME_INPUTS = arrayOf(datePattern, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", FORMAT_SHORT)

    private fun formatter(pattern: String) = SimpleDateFormat(pattern, Locale.CHINA)

    fun getNow(pattern: String): String = formatter(pattern).format(Date())

    fun format(date: Date?, pattern: String): String {
        if (date == null) return ""
        return formatter(pattern).format(date)
    }

    fun stringToDate(text: String?, pattern: String): Date? {
        if (text.isNullOrBlank()) return null
        return try {
            formatter(pattern).parse(text.trim())
        } catch (e: ParseException) {
            null
        }
    }

    /** Milliseconds of the text in the pattern, 0 when it cannot be read. */
    fun stringToLong(text: String?, pattern: String): Long = stringToDate(text, pattern)?.time ?: 0L

    fun convertTimeToString(millis: Long, pattern: String): String = formatter(pattern).format(Date(millis))

    /**
     * Server date-time text ("yyyy-MM-dd HH:mm:ss" and the like) shown as its day,
     * e.g. "2025-12-31 23:59:59" -> "2025-12-31". Unreadable text is returned as it is.
     */
    fun convertDateTime(text: String?): String {
        if (text == null) return ""
        for (pattern in DATE_TIME_INPUTS) {
            val date = stringToDate(text, pattern) ?: continue
            return format(date, FORMAT_SHORT)
        }
        return text
    }

    /** Countdown text, e.g. 1799 -> "00时:29分:59秒"; negative counts as 0. */
    fun secondsToHMS(seconds: Long): String {
        val s = if (seconds < 0) 0 else seconds
        return String.format(Locale.CHINA, "%02d时:%02d分:%02d秒", s / 3600, s % 3600 / 60, s % 60)
    }

    /** Duration without units, e.g. 3725 -> "01:02:05"; negative counts as 0. */
    fun secondsToHMSNoUnit(seconds: Long): String {
        val s = if (seconds < 0) 0 else seconds
        return String.format(Locale.CHINA, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60)
    }
}
