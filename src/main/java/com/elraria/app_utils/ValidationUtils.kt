package com.elraria.app_utils

object ValidationUtils {

    private val MOBILE = Regex("^1[3-9]\\d{9}$")

    /**
     * A mainland China mobile number: 11 digits, starting 13 to 19.
     */
    fun isValidTelNumber(phone: String): Boolean = MOBILE.matches(phone)
}
