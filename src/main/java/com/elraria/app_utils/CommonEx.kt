package com.elraria.app_utils

import android.content.Context
import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import java.util.Locale

/**
 * An Int field left at 0 counts as not set (e.g. sex).
 */
fun Int.isEmpty(): Boolean = this == 0

/**
 * Neither null nor "".
 */
fun String?.isNotNull(): Boolean = !isNullOrEmpty()

fun String.isPhone(): Boolean = ValidationUtils.isValidTelNumber(this)

/**
 * Metres as kilometres with two decimals: 1234 gives "1.23".
 */
fun Int.m2km(): String = String.format(Locale.US, "%.2f", this / 1000.0)

@JvmName("metresToKm")
fun m2km(metres: Int): String = metres.m2km()

/**
 * Minutes as hours with one decimal: 90 gives "1.5".
 */
fun Int.min2hour(): String = String.format(Locale.US, "%.1f", this / 60.0)

/**
 * The password rule: 6 to 16 characters with at least one letter and one digit, and not the
 * phone number.
 */
fun String.pwdRule(phone: String): Boolean =
    length in 6..16 && any { it.isLetter() } && any { it.isDigit() } && this != phone

@JvmName("checkPwdRule")
fun pwdRule(pwd: String, phone: String): Boolean = pwd.pwdRule(phone)

/**
 * Hides the middle of a phone or account number: 13812345678 gives 138****5678. Texts shorter
 * than 8 characters keep only their first and last character.
 */
fun String.toHidePhone(): String = when {
    length >= 8 -> take(3) + "****" + takeLast(4)
    length > 2 -> first() + "*".repeat(length - 2) + last()
    else -> this
}

fun Any.toJson(): String = Gson().toJson(this)

/**
 * A LiveData holding this value, null included: the cache read of NetworkBoundResource must
 * answer even when nothing is cached.
 */
fun <T> T?.toLiveData(): LiveData<T> = MutableLiveData<T>().also { it.value = this }

/**
 * dp to px on the device's display.
 */
fun getPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

@JvmName("dpToPx")
fun Int.getPx(): Int = getPx(this)

/**
 * px to dp on the device's display.
 */
fun getDp(px: Int): Int = (px / Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/**
 * Screen width in px.
 */
fun getWidth(context: Context? = null): Int = ScreenUtils.getScreenWidth(context)

/**
 * text without every occurrence of part: delete("175cm", "cm") gives "175".
 */
fun delete(text: String, part: String): String = text.replace(part, "")
