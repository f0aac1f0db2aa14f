/*
 * Converts between date text and epoch milliseconds with one of two fixed patterns chosen by
 * isPreciseTime, using the China locale and a new formatter per call.
 */
package com.elraria.android.app.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 日期字符串与毫秒时间戳互转
 */
object DateFormatUtils {

    private const val DATE_PATTERN = "yyyy-MM-dd"
    private const val DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm"

    /**
     * @param isPreciseTime true 按 "yyyy-MM-dd HH:mm" 解析，false 按 "yyyy-MM-dd"；解析失败返回 0
     */
    @JvmStatic
    fun str2Long(dateStr: String, isPreciseTime: Boolean): Long {
        return try {
            // parse reads only the leading match, so with isPreciseTime false, "2020-03-01 12:30"
            // still parses to midnight of that date; text that does not parse gives 0.
            SimpleDateFormat(pattern(isPreciseTime), Locale.CHINA).parse(dateStr)?.time ?: 0
        } catch (e: ParseException) {
            0
        }
    }

    @JvmStatic
    fun long2Str(timestamp: Long, isPreciseTime: Boolean): String =
        SimpleDateFormat(pattern(isPreciseTime), Locale.CHINA).format(timestamp)

    private fun pattern(isPreciseTime: Boolean) = if (isPreciseTime) DATE_TIME_PATTERN else DATE_PATTERN
}
