package com.elraria.app_utils

import android.content.Context
import android.content.res.Resources

object ScreenUtils {

    /**
     * Screen width in px; without a context (a dialog not attached yet) the system's display.
     */
    fun getScreenWidth(context: Context?): Int =
        (context?.resources ?: Resources.getSystem()).displayMetrics.widthPixels

    fun getScreenHeight(context: Context?): Int =
        (context?.resources ?: Resources.getSystem()).displayMetrics.heightPixels
}
