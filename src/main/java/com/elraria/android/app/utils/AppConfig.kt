/*
 * Resolves color state lists for items on the right of the title bar. The normal and dark getters
 * both read the colorPrimarySecond resource, so they return equal values.
 */
package com.elraria.android.app.utils

import android.content.Context
import android.content.res.ColorStateList

import androidx.core.content.ContextCompat

import com.elraria.android.app.R

class AppConfig {

    companion object{
        fun getTitleRightColor(context: Context): ColorStateList?{
            return ContextCompat.getColorStateList(context,R.color.colorPrimarySecond)
        }

        fun getTitleRightDarkColor(context: Context): ColorStateList?{
            return ContextCompat.getColorStateList(context,R.color.colorPrimarySecond)
        }
    }
}
