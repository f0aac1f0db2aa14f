/*
 * Stores and reads simple settings in one private SharedPreferences file, choosing the typed call
 * from the runtime type of the value or the default. init must run before any put or get, because
 * preferences is lateinit and throws if read first. Writes use apply, so they reach disk
 * asynchronously but are visible to reads at once.
 */
package com.elraria.android.app.utils

import android.content.Context
import android.content.SharedPreferences

class SpHelper private constructor() {

    companion object {

        private lateinit var preferences: SharedPreferences

        fun init(context: Context) {
            preferences =
                context.applicationContext.getSharedPreferences("MOVEIV_SP", Context.MODE_PRIVATE)
        }

        fun put(key: String, value: Any?) {
            // Only String, Boolean and Int are stored; values of any other type, and null, are
            // dropped without error.
            when (value) {
                is String -> putString(key, value)
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
            }
        }

        fun <T> get(key: String, defaultValue: T): T {
            // The type of the default picks the getter. For example, get("k", 0) reads an Int and
            // get("k", false) reads a Boolean.
            return when (defaultValue) {
                is String -> getString(key, defaultValue) as T
                is Int -> getInt(key, defaultValue) as T
                is Boolean -> getBoolean(key, defaultValue) as T
                else -> "0" as T
            }
        }

        private fun putString(key: String, value: String) {
            preferences.edit().putString(key, value).apply()
        }

        private fun putInt(key: String, value: Int) {
            preferences.edit().putInt(key, value).apply()
        }

        private fun putBoolean(key: String, value: Boolean) {
            preferences.edit().putBoolean(key, value).apply()
        }

        private fun getString(key: String, defaultValue: String): String {
            return preferences.getString(key, defaultValue)!!
        }

        private fun getInt(key: String, defaultValue: Int): Int {
            return preferences.getInt(key, defaultValue)
        }

        private fun getBoolean(key: String, defaultValue: Boolean): Boolean {
            return preferences.getBoolean(key, defaultValue)
        }
    }


}
