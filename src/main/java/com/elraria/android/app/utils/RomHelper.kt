/*
 * Reads the device brand and build display string from Build, and turns dotted version text into
 * an integer of major * 100 + minor * 10 + patch.
 */
package com.elraria.android.app.utils

import android.os.Build

/**
 * 设备品牌与系统版本
 */
object RomHelper {

    @JvmStatic
    fun getBrand(): String = Build.BRAND ?: ""

    /**
     * Android 版本号转成整数：6.0.1 -> 601，9 -> 900
     */
    @JvmStatic
    fun getAndroidVersionInt(): Int = versionToInt(Build.VERSION.RELEASE)

    /**
     * 定制系统名称，取不到时为品牌名
     */
    @JvmStatic
    fun getRomName(): String {
        val name = Build.DISPLAY ?: ""
        // The first word of the display string, cut at a space, underscore or hyphen.
        return if (name.isEmpty()) getBrand() else name.split(" ", "_", "-")[0]
    }

    /**
     * 定制系统版本号（显示版本里的第一个数字串，按 getAndroidVersionInt 同样的规则转整数）
     */
    @JvmStatic
    fun getRomVersionInt(): Int {
        val version = Regex("\\d+(\\.\\d+)*").find(Build.DISPLAY ?: "")?.value ?: return 0
        return versionToInt(version)
    }

    private fun versionToInt(version: String?): Int {
        // Each part keeps its leading digits ("1b" gives 1); only three parts count, and a minor
        // of 10 or more carries into the hundreds: 8.10 gives 900.
        val parts = (version ?: "").split(".").map { it.takeWhile { c -> c.isDigit() }.toIntOrNull() ?: 0 }
        return parts.getOrElse(0) { 0 } * 100 + parts.getOrElse(1) { 0 } * 10 + parts.getOrElse(2) { 0 }
    }
}
