/*
 * Plain JUnit checks of app_utils helpers, several tried both as a top-level function and as an
 * extension: phone validation, the password rule, date parsing and formatting, and metres shown as
 * kilometres.
 */
package com.elraria.app_utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The rules in app_utils that login, sign-up and the sport screens rest on.
 */
class AppUtilsRulesTest {

    @Test
    fun phoneNumbersAreElevenDigitMobileNumbers() {
        assertTrue(ValidationUtils.isValidTelNumber("13812345678"))
        assertTrue("19912345678".isPhone())
        // Eleven digits starting with 1 are not enough: a second digit of 2 is refused, while 3
        // and 9 pass.
        assertFalse("12812345678".isPhone())
        assertFalse("1381234567".isPhone())
        assertFalse("138123456789".isPhone())
        assertFalse("1381234567a".isPhone())
    }

    @Test
    fun passwordsNeedLettersAndDigitsAndMustNotBeThePhone() {
        val phone = "13812345678"
        assertTrue(pwdRule("run2024", phone))
        assertTrue("abc123".pwdRule(phone))
        assertFalse(pwdRule("123456", phone))
        assertFalse(pwdRule("abcdef", phone))
        // Length is bounded on both sides: 6 and 7 characters pass, while 4 and 17 fail.
        assertFalse(pwdRule("ab12", phone))
        assertFalse(pwdRule("abcdefgh12345678x", phone))
        assertFalse(pwdRule(phone, phone))
    }

    @Test
    fun datesParseAndFormat() {
        val time = "2024-03-05 14:30:00".toDateLong()
        assertEquals("3月05日 14:30", time.toDateStr("M月dd日 HH:mm"))
        assertEquals("2024-03-05 14:30:00", toDateStr(time))
        // Parsing the date alone gives midnight, which equals the full time minus 14 h 30 min.
        assertEquals(time - 14 * 3600_000L - 30 * 60_000L, "2024-03-05".toDateLong("yyyy-MM-dd"))
        // Text that cannot be parsed gives 0 instead of throwing.
        assertEquals(0L, "no date".toDateLong())

        val now = System.currentTimeMillis()
        assertTrue(isToday(toDateStr(now)))
        assertFalse(isYesterday(toDateStr(now)))
        assertTrue(isYesterday(toDateStr(now - 24 * 3600_000L)))
        assertFalse(toDateStr(now - 24 * 3600_000L).isToday())

        assertEquals("03-05", "2024-03-05 14:30:00".monthAndDay())
        assertEquals("三月", time.toDateStr("M").monthToText())
    }

    @Test
    fun metresShowAsKilometres() {
        assertEquals("1.23", 1234.m2km())
        assertEquals("0.00", m2km(0))
        // 42195 shows as 42.20 rather than 42.19, so the third decimal is rounded, not cut off.
        assertEquals("42.20", m2km(42195))
    }
}
