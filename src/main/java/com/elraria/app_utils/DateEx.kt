package com.elraria.app_utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The server's date-time format, and the default of toDateStr/toDateLong.
 */
const val DATE_TIME = "yyyy-MM-dd HH:mm:ss"

/**
 * Epoch milliseconds of this date text; 0 when it does not match pattern.
 */
fun String.toDateLong(pattern: String = DATE_TIME): Long = try {
    SimpleDateFormat(pattern, Locale.getDefault()).parse(this)?.time ?: 0L
} catch (e: ParseException) {
    0L
}

fun Long.toDateStr(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(this))

@JvmName("formatDate")
fun toDateStr(time: Long, pattern: String = DATE_TIME): String = time.toDateStr(pattern)

/**
 * Whether this date text (DATE_TIME, or its date part) falls on the device's today.
 */
fun String.isToday(): Boolean = dayOf(this) == dayFromToday(0)

@JvmName("isTodayDate")
fun isToday(date: String): Boolean = date.isToday()

fun isYesterday(date: String): Boolean = dayOf(date) == dayFromToday(-1)

/**
 * The "MM-dd" of this date text, to tell days apart; the text itself when it is no date.
 */
fun String.monthAndDay(): String {
    val time = parseDay(this) ?: return this
    return time.toDateStr("MM-dd")
}

private val MONTHS = arrayOf("一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月")

/**
 * A month number ("1" to "12") as its name; other texts stay as they are.
 */
fun String.monthToText(): String = toIntOrNull()?.takeIf { it in 1..12 }?.let { MONTHS[it - 1] } ?: this

private fun parseDay(date: String): Long? = try {
    SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date)?.time
} catch (e: ParseException) {
    null
}

private fun dayOf(date: String): String? = parseDay(date)?.toDateStr("yyyy-MM-dd")

private fun dayFromToday(offset: Int): String =
    Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, offset) }.timeInMillis.toDateStr("yyyy-MM-dd")
