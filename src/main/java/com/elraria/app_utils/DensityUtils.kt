/*
 * Converts pixels to scaled pixels by the display's font-scaled density.
 */
package com.elraria.app_utils

import android.content.Context

object DensityUtils {

    @JvmStatic
    fun px2sp(context: Context, px: Float): Float = px / context.resources.displayMetrics.scaledDensity
}
